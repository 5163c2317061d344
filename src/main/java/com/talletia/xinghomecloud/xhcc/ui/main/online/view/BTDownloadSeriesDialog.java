/*
 * A dialog for choosing episodes of a series and sending them to a download. It builds one grid
 * entry per episode number, and the user toggles single entries or uses the right-hand label to
 * select or clear all of them. Each entry carries its own selected flag, which the grid adapter
 * reads to draw it, and the dialog keeps a separate list of the selected entries; every handler
 * updates both and then refreshes the grid. The positive button first asks BTDownloadMgr for the
 * links of the chosen indexes, then starts a multi-download. Progress goes to the registered
 * listener as INT_START and, on any failure, INT_STOP.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.CustomAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.main.online.entity.BTDownloadResourceLinkByMultiReq;
import com.talletia.xinghomecloud.xhcc.ui.main.online.entity.BTDownloadResourceLinkInfo;
import com.talletia.xinghomecloud.xhcc.ui.main.online.manager.BTDownloadMgr;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BTDownloadSeriesDialog extends CommonDialog {
    private static final String LOG_TAG = BTDownloadSeriesDialog.class.getSimpleName();

    /**
     * Sent to the positive-button listener as the string "0" once a request has been started.
     */
    public static final int INT_START = 0;

    /**
     * Sent to the listener as the string "-1" when the link query fails, returns no links, or the
     * download start reports a non-"0" code.
     */
    public static final int INT_STOP = -1;

    /**
     * Tag values that hold selection state, both on each entry's flag and on the select-all
     * label's tag.
     */
    private static final String STR_SELECTED_FLAG = "selected";

    private static final String STR_UNSELECT_FLAG = "unselect";

    private OnPositiveButtonClickReturnListener m_OnPositiveButtonClickReturnListener;

    private TextView m_txtvewSelectLeft, m_txtvewSelectRight;

    private GridView m_gridvewSelect;

    private Drawable m_selectDrawable, m_unselectDrawable;

    private BTDownloadSelectAdapter m_BTDownloadSelectAdapter;

    private ArrayList<BTDownloadSelectInfo> m_lstBTDownloadAllInfo = new ArrayList<BTDownloadSelectInfo>();

    /**
     * Holds selected entries in the order they were picked, not in episode order; this order
     * becomes the order of the indexes sent in the request.
     */
    private ArrayList<BTDownloadSelectInfo> m_lstBTDownloadSelectedInfo = new ArrayList<BTDownloadSelectInfo>();

    private String m_resourceid;

    private String m_picurl = "";

    private String m_seriesname = "";

    public BTDownloadSeriesDialog(Context context, int episode, String res_id, String picurl, String seriesname) {
        super(context);
        LogEx.w(LOG_TAG, "episode = " + episode);
        init(episode);
        this.m_resourceid = res_id;
        this.m_picurl = picurl;
        this.m_seriesname = seriesname;
    }

    /**
     * Builds the data before the views, so the adapter is created over a full list; an episode
     * count of 0 or less gives an empty grid.
     */
    public void init(int episode) {
        // Episode labels start at 1, so a count of 3 gives "1", "2" and "3";
        // getBTDownloadSelectedIndexes later turns these labels back into integers.
        for (int i = 1; i <= episode; i++) {
            BTDownloadSelectInfo info = new BTDownloadSelectInfo();
            info.setContent(String.valueOf(i));
            m_lstBTDownloadAllInfo.add(info);
        }

        this.setContentView(R.layout.view_btdownload_series_select);

        m_selectDrawable = mContext.getResources().getDrawable(R.drawable.icon_video_edit_selected);
        m_selectDrawable.setBounds(0, 0, m_selectDrawable.getMinimumWidth(), m_selectDrawable.getMinimumHeight());
        m_unselectDrawable = mContext.getResources().getDrawable(R.drawable.icon_video_edit_unselect);
        m_unselectDrawable.setBounds(0, 0, m_unselectDrawable.getMinimumWidth(), m_unselectDrawable.getMinimumHeight());

        m_txtvewSelectLeft = (TextView) findViewById(R.id.txtvew_select_left);
        m_txtvewSelectRight = (TextView) findViewById(R.id.txtvew_select_right);

        m_gridvewSelect = (GridView) findViewById(R.id.gridvew_series_select);

        m_BTDownloadSelectAdapter = new BTDownloadSelectAdapter(mContext,
                R.layout.view_btdownload_series_select_item, m_lstBTDownloadAllInfo);
        m_gridvewSelect.setAdapter(m_BTDownloadSelectAdapter);

        setTitle(null);
        setBottomLineVisible(true);
        setBottomBackgroud(mContext.getResources().getColor(R.color.bottom_menu_bg));

        setPositiveButton(R.string.btdownload_download2box, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected the dialog stays open and only shows a toast.
                if (m_lstBTDownloadSelectedInfo.size() <= 0) {
                    ToastUtils.showToast(R.string.btdownload_select_toast);
                } else {
                    // A login status of -1 also keeps the dialog open with a not-connected toast,
                    // and no request is made.
                    if (-1 == Cache.loginStatus) {
                        ToastUtils.showToast(R.string.text_stb_not_connect);
                    } else {
                    // The dialog closes and INT_START is reported before the link request goes
                    // out, so later outcomes come back only through INT_STOP and toasts.
                    dismiss();

                    if (null != m_OnPositiveButtonClickReturnListener) {
                        String returncode = String.valueOf(INT_START);
                        m_OnPositiveButtonClickReturnListener.OnPositiveButtonClickReturn(returncode, "");
                    }

                    BTDownloadResourceLinkByMultiReq req = new BTDownloadResourceLinkByMultiReq(m_resourceid);
                    // The selection is non-empty at this point, so the index list is never null
                    // here.
                    req.setIndexes(getBTDownloadSelectedIndexes());

                    BTDownloadMgr.getInstance().getResourceLinkByMulti(req,
                            new BTDownloadMgr.OnBTDownloadResourceLinkReturnListener() {

                                @Override
                                public void OnBTDownloadResourceLinkReturn(String returncode, String errormsg) {
                                    LogEx.w(LOG_TAG, "OnBTDownloadResourceDetailReturn: returncode = " + returncode
                                            + "; errormsg = " + errormsg);

                                    // The links are read back from BTDownloadMgr's own state after
                                    // the callback, not from the callback's arguments.
                                    if (StringUtil.isSameString(returncode, "0")) {
                                        ArrayList<BTDownloadResourceLinkInfo> lstInfo = BTDownloadMgr.getInstance()
                                                .getBTDownloadResourceLinkInfo();
                                        if (lstInfo.isEmpty()) {
                                            if (null != m_OnPositiveButtonClickReturnListener) {
                                                m_OnPositiveButtonClickReturnListener
                                                        .OnPositiveButtonClickReturn(String.valueOf(INT_STOP), "");
                                            }

                                            ToastUtils.showToast(R.string.toast_query_bt_link_fail);
                                        } else {
                                            // Only a non-"0" result from this step is reported; a
                                            // successful start sends no further listener call.
                                            BTDownloadMgr.getInstance().startJDMutiDownload(
                                                    m_resourceid, m_picurl, m_seriesname,
                                                    new BTDownloadMgr.OnBTDownloadJDMutiDownloadReturnListener() {

                                                        @Override
                                                        public void OnBTDownloadJDMutiDownloadReturn(String returncode,
                                                                String errormsg) {
                                                            LogEx.w(LOG_TAG,
                                                                    "OnBTDownloadJDMutiDownloadReturn: returncode = "
                                                                            + returncode + "; errormsg = " + errormsg);

                                                            // The failure toast fills the server's return code
                                                            // into the format string.
                                                            if (!StringUtil.isSameString(returncode, "0")) {
                                                                if (null != m_OnPositiveButtonClickReturnListener) {
                                                                    m_OnPositiveButtonClickReturnListener
                                                                            .OnPositiveButtonClickReturn(
                                                                                    String.valueOf(INT_STOP), "");
                                                                }

                                                                // 下载失败Toast
                                                                ToastUtils.showToast(String.format(mContext
                                                                        .getResources().getString(
                                                                                R.string.btdownload_download_toast),
                                                                        returncode));
                                                            }
                                                        }
                                                    });
                                        }
                                    } else {
                                        if (null != m_OnPositiveButtonClickReturnListener) {
                                            m_OnPositiveButtonClickReturnListener
                                                    .OnPositiveButtonClickReturn(String.valueOf(INT_STOP), "");
                                        }

                                        ToastUtils.showToast(R.string.btdownload_resourcelink_fail_toast);
                                    }
                                }
                            });
                    }
                }
            }
        });

        m_txtvewSelectLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        m_txtvewSelectRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tag other than the selected flag takes the select-all branch, so the label
                // acts as a toggle between selecting every entry and clearing every entry.
                if (StringUtil.isSameString((String) m_txtvewSelectRight.getTag(), STR_SELECTED_FLAG)) {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_video_edit_unselect);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    m_txtvewSelectRight.setCompoundDrawables(drawable, null, null, null);
                    m_txtvewSelectRight.setTag(STR_UNSELECT_FLAG);

                    // Every entry's flag is cleared and the selected list emptied together, so the
                    // grid and the request stay in step.
                    for (int i = 0; i < m_lstBTDownloadAllInfo.size(); i++) {
                        m_lstBTDownloadAllInfo.get(i).setFlag(STR_UNSELECT_FLAG);
                    }

                    m_lstBTDownloadSelectedInfo.clear();
                } else {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_video_edit_selected);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    m_txtvewSelectRight.setCompoundDrawables(drawable, null, null, null);
                    m_txtvewSelectRight.setTag(STR_SELECTED_FLAG);

                    for (int i = 0; i < m_lstBTDownloadAllInfo.size(); i++) {
                        m_lstBTDownloadAllInfo.get(i).setFlag(STR_SELECTED_FLAG);
                    }

                    m_lstBTDownloadSelectedInfo.clear();
                    // The list is cleared before addAll, so entries already picked are not added
                    // twice; after this the indexes follow episode order.
                    m_lstBTDownloadSelectedInfo.addAll(m_lstBTDownloadAllInfo);
                }

                m_BTDownloadSelectAdapter.notifyDataSetChanged();
            }
        });

        m_gridvewSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggling one entry updates only that entry and the selected list; the select-all
                // label's tag and icon are left as they are.
                if (StringUtil.isSameString(m_lstBTDownloadAllInfo.get(position).getFlag(), STR_SELECTED_FLAG)) {
                    m_lstBTDownloadAllInfo.get(position).setFlag(STR_UNSELECT_FLAG);
                    // BTDownloadSelectInfo does not override equals, so remove matches this exact
                    // instance, which is the one that was added.
                    m_lstBTDownloadSelectedInfo.remove(m_lstBTDownloadAllInfo.get(position));
                } else {
                    m_lstBTDownloadAllInfo.get(position).setFlag(STR_SELECTED_FLAG);
                    m_lstBTDownloadSelectedInfo.add(m_lstBTDownloadAllInfo.get(position));
                }

                m_BTDownloadSelectAdapter.notifyDataSetChanged();
            }
        });
    }

    public ArrayList<BTDownloadSelectInfo> getBTDownloadSelectedInfo() {
        return m_lstBTDownloadSelectedInfo;
    }

    /**
     * Returns null, not an empty list, when nothing is selected. Otherwise each entry's label is
     * parsed back to an integer in selection order, so picking 3 and then 1 gives [3, 1].
     */
    public ArrayList<Integer> getBTDownloadSelectedIndexes() {
        String index = null;
        ArrayList<Integer> indexes = new ArrayList<Integer>();

        if (m_lstBTDownloadSelectedInfo.isEmpty()) {
            indexes = null;
        } else {
            for (int i = 0; i < m_lstBTDownloadSelectedInfo.size(); i++) {
                index = m_lstBTDownloadSelectedInfo.get(i).getContent();
                indexes.add(Integer.valueOf(index));
            }
        }

        return indexes;
    }

    /**
     * Replaces the list that the positive button and getBTDownloadSelectedIndexes read. The entry
     * flags, and so the grid's highlighting, are not changed by this call.
     */
    public void setBTDownloadSelectedInfo(ArrayList<BTDownloadSelectInfo> m_lstBTDownloadSelectedInfo) {
        this.m_lstBTDownloadSelectedInfo = m_lstBTDownloadSelectedInfo;
    }

    public OnPositiveButtonClickReturnListener getOnPositiveButtonClickReturnListener() {
        return m_OnPositiveButtonClickReturnListener;
    }

    public void setOnPositiveButtonClickReturnListener(
            OnPositiveButtonClickReturnListener m_OnDialogDismissReturnListener) {
        this.m_OnPositiveButtonClickReturnListener = m_OnDialogDismissReturnListener;
    }

    public interface OnPositiveButtonClickReturnListener {
        public void OnPositiveButtonClickReturn(String returncode, String errormsg);
    }

    /**
     * A single grid entry: its episode label and a selected flag that starts as unselected.
     */
    private class BTDownloadSelectInfo {
        private String content;

        private String flag = STR_UNSELECT_FLAG;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }
    }

    /**
     * Draws each grid cell from the entry's flag alone, choosing background and text colour, so
     * every change to a flag needs notifyDataSetChanged before it shows.
     */
    private class BTDownloadSelectAdapter extends CustomAdapter<BTDownloadSelectInfo> {
        public BTDownloadSelectAdapter(Context context, int resLayoutId, List<BTDownloadSelectInfo> list) {
            super(context, resLayoutId, list);
        }

        @Override
        public void convert(ViewHolder viewHolder, BTDownloadSelectInfo info, int position) {
            TextView txtvew_select_item = viewHolder.getTextView(R.id.txtvew_select_item);
            txtvew_select_item.setText(info.getContent());
            if (StringUtil.isSameString(info.getFlag(), STR_SELECTED_FLAG)) {
                txtvew_select_item.setBackgroundResource(R.drawable.download_epi_selected);
                txtvew_select_item
                        .setTextColor(mContext.getResources().getColor(R.color.btdownload_series_select_item_color));
            } else {
                txtvew_select_item.setBackgroundResource(R.drawable.download_epi_normal);
                txtvew_select_item.setTextColor(mContext.getResources().getColor(R.color.btdownload_series_select_color));
            }
        }
    }
}
