/*
 * Binds a list of transfer groups to an expandable list. Each group header shows the group name, a
 * count picked by the group's type code and, for some types, a free-space line; each child row
 * shows one Transfer filled in by convert. The counts are only stored through the setters and read
 * when headers are drawn, so the caller must set them before the list redraws. Status codes of
 * transfer types other than upload and download are remapped by transStatus onto one code set, and
 * convert draws each row from that code. Selection is kept on each Transfer object, and the
 * select-mode flag decides whether a row shows its checkbox or its pause/start button.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Transfer;
import com.talletia.xinghomecloud.xhcc.sdk.entity.TransferGroup;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.NetworkUtil;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class TransferAdapter extends BaseExpandableListAdapter {

    private static final String tag = TransferAdapter.class.getSimpleName();
    /**
     * Held by reference, so changes the caller makes to this list are seen on the next redraw; the
     * group and child positions the list view passes in index straight into it.
     */
    private List<TransferGroup> mList;

    /**
     * One of the TYPE_ constants; any value other than TYPE_UPLOAD or TYPE_DOWNLOAD turns on
     * status remapping in transStatus and the fail-code text in convert.
     */
    private int type;

    private Context mContext;
    private LayoutInflater inflater;
    public static final int TYPE_UPLOAD = 1;
    public static final int TYPE_DOWNLOAD = 2;
    public static final int TYPE_JD_DOWNLOAD = 3;
    /**
     * Counts shown in the headers of groups of type 4 and 5.
     */
    private int dlNum;
    private int completeNum;

    /**
     * Counts shown in the headers of groups of type 0, 1 and 6.
     */
    private int updlNum;
    private int upcompleteNum;
    private int upfailedNum;

    /**
     * Counts shown in the headers of groups of type 2, 3 and 7.
     */
    private int downdlNum;
    private int downcompleteNum;
    private int downfailedNum;
    private boolean isInSelectState = false;
    /**
     * Overwritten on every getGroupView and getChildView call, so each holds only the row bound
     * most recently.
     */
    private GroupHolder groupHolder;
    private ChildHolder childHolder;
    private CheckBoxClickLisner mcheckboxClickLisner;
    /**
     * Set by changeTextWaiting; while true, waiting rows show the Wi-Fi waiting text instead of
     * the plain waiting text.
     */
    private boolean mchangeTextWaiting = false;

    /**
     * Used to stamp completed transfers that have no transfer time yet.
     */
    private SimpleDateFormat dateFormat;

    private ColorStateList mFailColor;
    private ColorStateList mCommonColor;

    /*********
     * 此处为自定义事件监听器
     *********/
    private OnDownLoadCheckBoxClickListener onDownloadCheckBoxClickListener;
    private OnUploadCheckBoxClickListener onUploadCheckBoxClickListener;

    public TransferAdapter(Context context, int type, List<TransferGroup> list) {
        super();
        mContext = context;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Both colours are resolved once here so each row bind reuses them; convert switches the
        // speed text between them.
        mFailColor = mContext.getResources().getColorStateList(R.color.online_download_fail);
        mCommonColor = mContext.getResources().getColorStateList(R.color.text_secondary);
        this.type = type;
        mList = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Fills a recycled row from one Transfer. The general text goes in first, then the status
     * blocks below overwrite parts of it. position is the child index inside its group only, and
     * it is the value handed to the pause/start listeners.
     */
    public void convert(final ChildHolder viewHolder, final Transfer transfer, final int position) {
        // In select mode the select checkbox takes the place of the pause/start button.
        if (isInSelectState) {
            viewHolder.imgSelect.setVisibility(View.VISIBLE);
            viewHolder.imgTransfer.setVisibility(View.GONE);
        } else {
            viewHolder.imgSelect.setVisibility(View.GONE);
            viewHolder.imgTransfer.setVisibility(View.VISIBLE);
        }
        // A null transfer, which getChild returns for an out-of-range index, leaves every view as
        // the previous binding left it.
        if (transfer != null) {
            viewHolder.speed.setVisibility(View.VISIBLE);
            viewHolder.size.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.VISIBLE);

            viewHolder.name.setText(transfer.getFileName());
            viewHolder.speed.setText(transfer.getTransSpeed());
            // The size text is "transferred/total", joined with File.separator; for example,
            // "1.2MB" of "5MB" becomes "1.2MB/5MB", an empty total gives "0B/0B", and an empty
            // transferred size gives "0B/5MB".
            if (TextUtils.isEmpty(transfer.getFileSize())){
                viewHolder.size.setText("0B" + File.separator + "0B");
            } else {
                if (TextUtils.isEmpty(transfer.getTransferredSize())) {
                    viewHolder.size.setText("0B" + File.separator + transfer.getFileSize());
                } else {
                    viewHolder.size.setText(transfer.getTransferredSize() + File.separator
                            + transfer.getFileSize());
                }
            }
            double progress;
            // Reset first so that a recycled row, or a percentage that fails to parse, shows 0 and
            // not the value of the row bound before.
            viewHolder.progressBar.setProgress(0);
            try {
                if (!TextUtils.isEmpty(transfer.getTransPercent())) {
                    // For example, "45.7%" loses its percent sign, parses to 45.7 and is cut to
                    // 45. Text that does not parse is caught below, and the bar stays at 0.
                    progress = Double.parseDouble(transfer.getTransPercent().replace("%", ""));
                    viewHolder.progressBar.setProgress((int) progress);
                }
            } catch (NumberFormatException e) {
                LogEx.d(tag, "exception:" + e.toString());

                e.printStackTrace();
            }
            // Made final so the click listener below can capture the remapped status that this
            // bind drew.
            final String status = transStatus(transfer.getTransStatus());
            viewHolder.imgTransfer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // suspend ends up true only for status "2" or "1"; every other status,
                    // including "0" and "5", sends false. If both listeners are set, both are
                    // called.
                    boolean suspend = false;
                    if (status.equals("3")
                            || status.equals("4")) {
                        suspend = false;
                    }
                    if (status.equals("2")
                            || status.equals("1")) {
                        suspend = true;
                    }
                    if (onUploadCheckBoxClickListener != null) {
                        onUploadCheckBoxClickListener.onUploadCheckBoxClicked(position, suspend);
                    }

                    if (onDownloadCheckBoxClickListener != null) {
                        onDownloadCheckBoxClickListener.onDownLoadCheckBoxClicked(position, suspend);
                    }
                }
            });
            // Each status block is a separate if, but status holds one string, so at most one of
            // the blocks "0" to "4" runs.
            if (status.equals("3")) {
                viewHolder.imgTransfer.setBackgroundResource(R.drawable.icon_transfer_start_normal);
                viewHolder.speed.setTextColor(mCommonColor);
                viewHolder.size.setText("");
                viewHolder.speed.setText(R.string.text_suspend);
            }
            // The fail colour is set here, but a failed folder row switches back to the common
            // colour further down.
            if (status.equals("4")) {
                viewHolder.imgTransfer.setBackgroundResource(R.drawable.icon_transfer_start_normal);
                viewHolder.speed.setTextColor(mFailColor);
                if (type == TYPE_UPLOAD) {

                    // For an upload adapter transStatus returns the error code unchanged; "203001"
                    // selects the upload-error text and any other code the generic upload-fail
                    // text.
                    String errorDetail = transStatus(transfer.getErrorCode());
                    if (errorDetail != null && errorDetail.equals("203001")) {
                        viewHolder.speed.setText(R.string.text_upload_error);
                    } else {
                        viewHolder.speed.setText(R.string.text_upload_fail);
                    }
                } else if (type == TYPE_DOWNLOAD) {
                    viewHolder.speed.setText(R.string.text_download_fail);
                } else {
                    // With an empty fail code, the speed text set at the top stays, now drawn in
                    // the fail colour. Otherwise the message from XUtils.BTErrorCode is shown, or,
                    // if it is empty, the generic fail text with the code appended, e.g. code "7"
                    // gives "…(#7)".
                    if (!TextUtils.isEmpty(transfer.getFailCode())) {
                        String errorcode = "(#" + transfer.getFailCode() + ")";
                        if (!TextUtils.isEmpty(XUtils.BTErrorCode(transfer.getFailCode()))) {
                            viewHolder.speed.setText(XUtils.BTErrorCode(transfer.getFailCode()));
                        } else {
                            viewHolder.speed.setText(mContext.getResources().getString(R.string.text_download_fail)
                                    + errorcode);
                        }
                    }
                }
            }
            if (status.equals("2")) {
                viewHolder.speed.setTextColor(mCommonColor);
                viewHolder.imgTransfer.setBackgroundResource(R.drawable.icon_transfer_pause_normal);
            }
            // The waiting text is replaced by the Wi-Fi waiting text when the flag from
            // changeTextWaiting is set.
            if (status.equals("1")) {
                viewHolder.imgTransfer.setBackgroundResource(R.drawable.icon_transfer_pause_normal);
                viewHolder.size.setText("");
                viewHolder.speed.setTextColor(mCommonColor);
                viewHolder.speed.setText(R.string.text_waiting);
                if (mchangeTextWaiting) {
                    viewHolder.speed.setText(R.string.text_waiting_Wifi);
                }
            }
            // A completed row hides its button and progress bar; the size view shows the time and
            // the speed view shows the file size.
            if (status.equals("0")) {
                viewHolder.imgTransfer.setVisibility(View.GONE);
                // 已完成条目的时间显示
                if (TextUtils.isEmpty(transfer.getTransferTime())) {
                    // The current time is stored on the Transfer the first time the row is shown,
                    // so later binds keep showing the same time.
                    String transferDate = DateUtil.getCurTime(dateFormat);
                    transfer.setTransferTime(transferDate);
                }
                viewHolder.size.setText(transfer.getTransferTime());
                viewHolder.speed.setTextColor(mCommonColor);
                viewHolder.speed.setText(transfer.getFileSize());
                viewHolder.progressBar.setVisibility(View.GONE);
            }
            final String foldertype = transfer.getFileType();
            LogEx.w(tag, "foldertype:" + foldertype);
            // Folder transfers that failed or finished show their success and failure counts
            if ((status.equals("4") || status
                    .equals("0"))
                    && "2".equals(foldertype)) {
                String folderfilenum = transfer.getfolderfilenum();
                String folderfileoknum = transfer.getfolderfileoknum();
                // Both counts must be decimal integer strings, or parseInt throws. For example, 10
                // files with 7 done gives 3 failed.
                final int failnum = Integer.parseInt(folderfilenum)
                        - Integer.parseInt(folderfileoknum);
                String failnum1 = String.valueOf(failnum);
                LogEx.w(
                        tag,
                        "foldertype:"
                                + (String.format(
                                        mContext.getResources().getString(R.string.text_upload_folder_sucess_size),
                                        folderfileoknum) + String.format(
                                        mContext.getResources().getString(R.string.text_upload_folder_fail_size),
                                        failnum1)));
                // For folder rows the success count replaces whatever status text was set above,
                // and the detail line carries the failure count.
                viewHolder.speed.setText(String.format(
                        mContext.getResources().getString(R.string.text_upload_folder_sucess_size),
                        folderfileoknum));
                viewHolder.detail.setText(String.format(
                        mContext.getResources().getString(R.string.text_upload_folder_fail_size),
                        failnum1));
                viewHolder.detail.setVisibility(View.VISIBLE);
                if (status.equals("4")) {
                    viewHolder.speed.setTextColor(mCommonColor);
                }
            } else {
                // Hidden here because a recycled row may still show the detail line from an
                // earlier folder row.
                viewHolder.detail.setVisibility(View.GONE);
            }
            // Flips the selection stored on the Transfer. The listener receives true on both
            // branches, so it only learns that the selection changed and has to recount through
            // getSelectAllCount.
            viewHolder.imgSelectlLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (transfer.isSelected()) {
                        transfer.setSelected(false);
                        if (mcheckboxClickLisner != null) {
                            mcheckboxClickLisner.checkBoxIsChecked(true);
                        }
                        viewHolder.imgSelect.setBackgroundResource(R.drawable.icon_video_episode_edit_unselect);
                    } else {
                        transfer.setSelected(true);
                        if (mcheckboxClickLisner != null) {
                            mcheckboxClickLisner.checkBoxIsChecked(true);
                        }
                        viewHolder.imgSelect.setBackgroundResource(R.drawable.icon_video_edit_selected);
                    }
                }
            });
            // The checkbox image is set from the model on every bind, so a recycled row never
            // keeps another item's check state.
            if (transfer.isSelected()) {
                viewHolder.imgSelect.setBackgroundResource(R.drawable.icon_video_edit_selected);
            } else {
                viewHolder.imgSelect.setBackgroundResource(R.drawable.icon_video_episode_edit_unselect);
            }
        }
    }

    public void setCheckBoxClickLisener(CheckBoxClickLisner lisener) {
        mcheckboxClickLisner = lisener;
    }

    // Maps the status codes of other transfer types onto the upload/download status codes
    private String transStatus(String status) {
        // Upload and download codes pass through unchanged. Other types are mapped, e.g. "11" to
        // "0", "9" or "10" to "3", "37" to "4" and "15" to "5"; no branch in convert draws "5"
        // specially, and unlisted codes pass through as they are.
        if (type != TYPE_UPLOAD && type != TYPE_DOWNLOAD) {
            if (status.equals("11")) {
                status = "0";
            } else if (status.equals("0")) {
                status = "2";
            } else if (status.equals("8")) {
                status = "1";
            } else if (status.equals("9") || status.equals("10")) {
                status = "3";
            } else if (status.equals("12") || status.equals("37")
                    || status.equals("38")) {
                status = "4";
            } else if (status.equals("15")) {
                status = "5";
            }
        }
        return status;
    }

    /**
     * The counters below are only stored; getGroupView reads them, so new values appear in the
     * headers after the next redraw.
     */
    public int getDlNum() {
        return dlNum;
    }

    public void setDlNum(int dlNum) {
        this.dlNum = dlNum;
    }

    public int getCompleteNum() {
        return completeNum;
    }

    public void setCompleteNum(int completeNum) {
        this.completeNum = completeNum;
    }

    public int getUpDlNum() {
        return updlNum;
    }

    public void setUpDlNum(int dlNum) {
        this.updlNum = dlNum;
    }

    public int getUpCompleteNum() {
        return upcompleteNum;
    }

    public void setUpCompleteNum(int completeNum) {
        this.upcompleteNum = completeNum;
    }

    public int getUpFailedNum() {
        return upfailedNum;
    }

    public void setUpFailedNum(int failedNum) {
        this.upfailedNum = failedNum;
    }

    public int getDownDlNum() {
        return downdlNum;
    }

    public void setDownDlNum(int dlNum) {
        this.downdlNum = dlNum;
    }

    public int getDownCompleteNum() {
        return downcompleteNum;
    }

    public void setDownCompleteNum(int completeNum) {
        this.downcompleteNum = completeNum;
    }

    public int getDownFailedNum() {
        return downfailedNum;
    }

    public void setDownFailedNum(int failedNum) {
        this.downfailedNum = failedNum;
    }

    /**
     * Takes effect on the next bind; the stored selections on the transfers are left as they are.
     */
    public void setSelectState(boolean b) {
        if (b) {
            isInSelectState = true;
        } else {
            isInSelectState = false;
        }
    }

    public boolean getSelectState() {
        return isInSelectState;
    }

    /**
     * Sets the flag on every transfer in every group. It neither notifies the checkbox listener
     * nor redraws the list.
     */
    public void selectAll(boolean isSelect) {
        for (int i = 0; i < mList.size(); i++) {
            for (int j = 0; j < mList.get(i).getTransferList().size(); j++) {
                ((Transfer) mList.get(i).getTransferList().get(j)).setSelected(isSelect);
            }
        }
    }

    /**
     * Here type is an index into mList, not a TYPE_ constant, and it hides the field of the same
     * name; an index out of range throws.
     */
    public void selectAll(boolean isSelect, int type) {
        for (int j = 0; j < mList.get(type).getTransferList().size(); j++) {
            ((Transfer) mList.get(type).getTransferList().get(j)).setSelected(isSelect);
        }
    }

    /**
     * type is a group index and pos a child index within that group; the listener is told, always
     * with true, that the selection changed.
     */
    public void selectItem(boolean isSelect, int type, int pos) {
        ((Transfer) mList.get(type).getTransferList().get(pos)).setSelected(isSelect);
        if (mcheckboxClickLisner != null) {
            mcheckboxClickLisner.checkBoxIsChecked(true);
        }
    }

    /**
     * The flag becomes true only when Wi-Fi is not connected, the "onlyWifi" preference (default
     * true) is on, and the adapter is for upload or download; it is read by convert on the next
     * bind.
     */
    public void changeTextWaiting() {
        Boolean onlyWifi = mContext.getSharedPreferences("setNetWork", Context.MODE_PRIVATE).getBoolean("onlyWifi",
                true);
        LogEx.w(tag, "changeTextWaiting onlyWifi:" + onlyWifi);
        if (!NetworkUtil.isWifiConnected(mContext)) {
            LogEx.w(tag, "changeTextWaiting type:" + type);
            if (onlyWifi && (type == TYPE_UPLOAD || type == TYPE_DOWNLOAD)) {
                mchangeTextWaiting = true;
            } else {
                mchangeTextWaiting = false;
            }
        } else {
            mchangeTextWaiting = false;
        }
    }

    /**
     * Counts selected transfers over all groups.
     */
    public int getSelectAllCount() {
        int count = 0;
        for (int i = 0; i < mList.size(); i++) {
            for (int j = 0; j < mList.get(i).getTransferList().size(); j++) {
                if (((Transfer) mList.get(i).getTransferList().get(j)).isSelected()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * type is a group index into mList, as in selectAll(boolean, int).
     */
    public int getSelectAllCount(int type) {
        int count = 0;
        for (int j = 0; j < mList.get(type).getTransferList().size(); j++) {
            if (((Transfer) mList.get(type).getTransferList().get(j)).isSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * ***监听器**
     *
     */
    public void setOnCheckBoxClickListener(OnDownLoadCheckBoxClickListener mOnCheckBoxClickListener) {
        this.onDownloadCheckBoxClickListener = mOnCheckBoxClickListener;
    }

    public void setOnUploadCheckBoxClickListener(OnUploadCheckBoxClickListener mOnCheckBoxClickListener) {
        this.onUploadCheckBoxClickListener = mOnCheckBoxClickListener;
    }

    /**
     * ***接口监听器**
     *
     */
    public interface OnDownLoadCheckBoxClickListener {
        /**
         * The second argument carries the suspend value from convert, true when the row's status
         * was "2" or "1".
         */
        void onDownLoadCheckBoxClicked(int position, boolean isChecked);
    }

    public interface OnUploadCheckBoxClickListener {
        void onUploadCheckBoxClicked(int position, boolean isChecked);
    }

    /**
     * This adapter always calls it with true, as a signal that the selection changed.
     */
    public interface CheckBoxClickLisner {
        public void checkBoxIsChecked(boolean isChecked);
    }

    /**
     * Child view references, stored as the row view's tag so that recycled rows skip findViewById.
     */
    class ChildHolder {
        TextView name;
        TextView speed;
        TextView size;
        ProgressBar progressBar;
        ImageView imgSelect;
        ImageView imgTransfer;
        LinearLayout imgSelectlLayout;
        TextView detail;
    }

    class GroupHolder {
        TextView groupName;
        TextView groupSpace;
        ImageView groupImg;
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mList.get(groupPosition).getTransferList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    /**
     * Returns null for an out-of-range child index instead of throwing; convert leaves such rows
     * untouched.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (getChildrenCount(groupPosition) > 0 && getChildrenCount(groupPosition) > childPosition) {
            return mList.get(groupPosition).getTransferList().get(childPosition);
        }
        return null;
    }

    /**
     * Ids are plain positions, matching hasStableIds returning false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new header view is inflated only when the list has none to recycle; otherwise its
        // holder comes back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_transfer_group_item, null);
            groupHolder = new GroupHolder();
            groupHolder.groupName = (TextView) convertView.findViewById(R.id.transfer_group_item_name);
            groupHolder.groupSpace = (TextView) convertView.findViewById(R.id.transfer_group_item_space);
            groupHolder.groupImg = (ImageView) convertView.findViewById(R.id.transfer_group_img);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        TransferGroup group = (TransferGroup) getGroup(groupPosition);

        // This local, the group's own type code, hides the adapter's type field and chooses the
        // counter. For example, a type 3 group with downcompleteNum 5 reads "Name  (5)". Codes 0,
        // 2 and 4 also show free space, and a code outside 0–7 leaves a recycled header's old
        // text.
        int type = group.getType();
        switch (type) {
            case 0:
                groupHolder.groupName.setText(group.getGroupName() + "  (" + updlNum + ")");
                groupHolder.groupSpace.setText(String.format(mContext.getResources().getString(R.string.text_hc_space),
                        group.getFreeSpace()));
                break;
            case 1:
                groupHolder.groupName.setText(group.getGroupName() + "  (" + upcompleteNum + ")");
                groupHolder.groupSpace.setText("");
                break;
            case 2:
                groupHolder.groupName.setText(group.getGroupName() + "  (" + downdlNum + ")");
                groupHolder.groupSpace.setText(String.format(
                        mContext.getResources().getString(R.string.phone_space_left), group.getFreeSpace()));
                break;
            case 3:
                groupHolder.groupName.setText(group.getGroupName() + "  (" + downcompleteNum + ")");
                groupHolder.groupSpace.setText("");
                break;
            case 4:
                groupHolder.groupName.setText(group.getGroupName() + "  (" + dlNum + ")");
                groupHolder.groupSpace.setText(String.format(mContext.getResources().getString(R.string.text_hc_space),
                        group.getFreeSpace()));
                break;
            case 5:
                groupHolder.groupName.setText(group.getGroupName() + "  (" + completeNum + ")");
                groupHolder.groupSpace.setText("");
                break;
            case 6:
                groupHolder.groupName.setText(group.getGroupName() + "  (" + upfailedNum + ")");
                groupHolder.groupSpace.setText("");
                break;
            case 7:
                groupHolder.groupName.setText(group.getGroupName() + "  (" + downfailedNum + ")");
                groupHolder.groupSpace.setText("");
                break;
        }
        // The arrow icon follows the expanded state passed in by the list.
        if (isExpanded) {
            groupHolder.groupImg.setImageResource(R.drawable.icon_list_open);
        } else {
            groupHolder.groupImg.setImageResource(R.drawable.icon_list_fold);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        // Views are looked up once per new row and cached in the holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_transfer_item, null);
            childHolder = new ChildHolder();
            childHolder.name = (TextView) convertView.findViewById(R.id.transfer_item_name);
            childHolder.speed = (TextView) convertView.findViewById(R.id.transfer_item_rate);
            childHolder.size = (TextView) convertView.findViewById(R.id.transfer_item_size);
            childHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.linear_progress);
            childHolder.imgTransfer = (ImageView) convertView.findViewById(R.id.img_transfer_pause);
            childHolder.imgSelect = (ImageView) convertView.findViewById(R.id.img_slect_unselect);
            childHolder.imgSelectlLayout = (LinearLayout) convertView.findViewById(R.id.img_select_layout);
            childHolder.detail = (TextView) convertView.findViewById(R.id.transfer_item_detail);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        Transfer child = (Transfer) getChild(groupPosition, childPosition);
        // Only the child index is passed, so listeners called from convert cannot tell which group
        // was clicked.
        convert(childHolder, child, childPosition);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
