/*
 * Binds IResource items into rows of the layout given to CustomAdapter; each bind finds the row's
 * name text view and sets it to an empty string, so no field of the item is shown.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.adapter;

import android.content.Context;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.IResource;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.CustomAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;

import java.util.List;

public class OnlineResourceAdapter extends CustomAdapter<IResource>
{

    public OnlineResourceAdapter(Context context, int resLayoutId, List<IResource> list)
    {
        super(context, resLayoutId, list);
    }

    @Override
    public void convert(ViewHolder viewHolder, IResource iResource, final int position)
    {

        TextView onlinePostTV = viewHolder.getTextView(R.id.online_resource_name);
        // The item itself is not read here.
        onlinePostTV.setText("");

    }

}
