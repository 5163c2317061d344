/*
 * Shows the files that failed within a folder transfer, one row per file with its name and a
 * reason text. The reason code picks a specific string resource, and codes without a match fall
 * back to the upload-fail or download-fail text chosen by the type given at construction.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.adapter;

import android.content.Context;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Transfer_detail;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.CustomAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;

import java.util.List;

public class TransferDetailAdapter extends CustomAdapter<Transfer_detail> {

    private static final String tag = TransferDetailAdapter.class.getSimpleName();
    /**
     * The reason codes that showReason compares against each row's reason string.
     */
    private static final String upload_error_type = "203001";
    private static final String upload_error_net= "203002";
    private static final String upload_error_nospace = "203003";
    private static final String download_error_type= "203101";
    private static final String download_error_time = "203102";
    private static final String download_error_create = "203103";
    private static final String download_error_opt = "203104";
    /**
     * Static, so it is shared by every instance, and the type from the most recently built adapter
     * applies to all of them.
     */
    private static int mtype = 1;

    public TransferDetailAdapter(Context context, int resLayoutId, List<Transfer_detail> list,int type) {
        super(context, resLayoutId, list);
        mContext=context;
        mtype = type;
    }

    @Override
    public void convert(ViewHolder viewHolder, Transfer_detail detail, int position) {
        TextView foldername = viewHolder.getTextView(R.id.foldername);
        TextView reason = viewHolder.getTextView(R.id.reason);
        // A null detail leaves both views as the recycled row had them.
        if (detail != null) {

            foldername.setText(detail.getfilename());
            reason.setText(showReason(detail.getreason()));
        }
    }

    /**
     * Returns a string resource id that setText resolves. A null reason fails every equals call
     * and reaches the fallback; for example, "203102" gives the time reason, and "999" with mtype
     * 1 gives the upload-fail text.
     */
    private int showReason(String reason) {
        if (upload_error_type.equals(reason) || download_error_type.equals(reason)) {

            return R.string.text_upload_folder_reason;
        } else if (download_error_time.equals(reason)) {

            return R.string.text_upload_folder_reason_time;
        } else if (download_error_create.equals(reason)) {

            return R.string.text_upload_folder_reason_create;
        } else if (download_error_opt.equals(reason)) {

            return R.string.text_upload_folder_reason_opt;
        } else if (upload_error_net.equals(reason)) {
            
            return R.string.text_upload_folder_reason_net;
        } else if (upload_error_nospace.equals(reason)) {

            return R.string.text_upload_folder_reason_nospace;
        } else {
            // mtype 1 selects the upload-fail text; any other value selects the download-fail
            // text.
            if (1 == mtype) {
                return R.string.text_upload_fail;
            } else {
                return R.string.text_download_fail;
            }
        }
    }

}
