/*
 * Binds each HcNotification to a row that shows its content and its time.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.home.adapter;

import android.content.Context;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcNotification;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.CustomAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;

import java.util.List;

public class NotificationAdapter extends CustomAdapter<HcNotification> {

    public NotificationAdapter(Context context, int resLayoutId, List<HcNotification> list) {
        super(context, resLayoutId, list);
    }

    @Override
    public void convert(ViewHolder viewHolder, HcNotification item, int position) {
        TextView notificationContent = viewHolder.getTextView(R.id.stb_notification);
        notificationContent.setText(item.content);
        TextView notificationTime = viewHolder.getTextView(R.id.stb_notification_time);
        // Concatenating with an empty string turns the time value into text before it is
        // displayed.
        notificationTime.setText("" + item.time);
    }
    
}
