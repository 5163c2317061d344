/*
 * Asks an upgrade server whether a newer app version exists, then either prompts the user or
 * reports a result code to an ICallBackOfUpgradeResult. checkUpgradeVersion works out the server
 * address from stored preferences and ClientSwithConfig, then loads it through the inner
 * GetVersionInfoOpt loader. onParseResult passes the raw response to
 * VersionUpgradeUtil.getVersionInfo, whose return value becomes the result code. showView maps
 * that code either to a dialog or straight to the callback. The class is also the dialogs'
 * listener: iConfirmFlag records which dialog is open, so onConfirmOK and onConfirmCancel know
 * whether to open the download link or report back.
 */
package com.talletia.xinghomecloud.xhcc.util.upgrade;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.operation.common.BaseRequest;
import com.talletia.iptvclient.android.androidsdk.operation.common.BaseResponse;
import com.talletia.iptvclient.android.androidsdk.uiframe.ActivityMgr;
import com.talletia.iptvclient.android.androidsdk.uiframe.CommonDataLoader;
import com.talletia.iptvclient.android.androidsdk.uiframe.ResponseParseResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VersionUpgradeOpt implements UpdateDialog.IConfirmDialog {
    private static final String LOG_TAG = "VersionUpgradeOpt";
    /**
     * Codes 0 to 3 are the values showView switches on and iConfirmFlag takes; -1 and 4 reach the
     * callback only in UI mode, for results 0 and unknown codes respectively.
     */
    private static final int UPGRADE_FAILED = 0;
    private static final int UPGRADE_FORCIBLE = 1;
    public static final int UPGRADE_NONET = 4;
    public static final int UPGRADE_NOVERSION = -1;
    private static final int UPGRADE_OK = 2;
    private static final int UPGRADE_UPGRADE = 3;
    /**
     * -1 means no dialog is pending; each show method sets 1, 2 or 3, and the first button
     * response resets it to -1, so any later onConfirm call falls to the default case and is
     * ignored.
     */
    private int iConfirmFlag = -1;
    private Context mContext = null;
    /**
     * Loaded from OperationSharePre on every check; m_strUpdateINI holds the configured address,
     * which overrides both of them when it differs from the last stored one.
     */
    private String mLastUpdateUrl = "";
    private GetVersionInfoOpt mreqGetVersionInfoOpt = null;
    private String m_strUpdateINI = "";
    private String m_strUpdateUrl = "";
    private UpdateDialog mOneBtnUpgradeConfirmdlg = null;
    private UpdateDialog mTwoBtnUpgradeConfirmdlg = null;
    private ICallBackOfUpgradeResult mIBackOfUpgradeResult = null;
    /**
     * Chooses which switch in showView runs: dialogs for the user when true, raw codes to the
     * callback when false.
     */
    private boolean mbShowUI = true;
    private String mstrIntentFlag = null;

    public interface ICallBackOfUpgradeResult {

        public void dealResultOfUpgrade(int i);
    }

    /**
     * Loader that fetches the upgrade address once, in raw mode, and keeps only the "RawData"
     * field of the reply.
     */
    class GetVersionInfoOpt extends CommonDataLoader {
        String strUpgradeServerAddress = "";

        public GetVersionInfoOpt(List<String> listResultFields, String strUpgradeAddress) {
            super(listResultFields, -1);
            this.strUpgradeServerAddress = strUpgradeAddress;
        }

        /**
         * Builds a plain HTTP GET to the address captured at construction; the request carries no
         * parameters beyond the method and URL entries.
         */
        public BaseRequest getRequest() {
            BaseRequest req = new BaseRequest();
            Map<String, String> map = req.getRequestParamsMap();
            map.put("Method", "get");
            map.put("HttpURL", this.strUpgradeServerAddress);
            LogEx.d(VersionUpgradeOpt.LOG_TAG, "upgrade address = " + this.strUpgradeServerAddress);
            map.put("requestMethod", "GET");
            return req;
        }

        public ResponseParseResult onParseResult(Map<String, Object> mapResult) {
            LogEx.d(VersionUpgradeOpt.LOG_TAG, "onParseResult");
            // When ActivityMgr reports application status 2, parsing is skipped with null;
            // showView checks the same status and reports 0 to the callback.
            if (2 == ActivityMgr.getActivityMgr().getApplicationStatus()) {
                return null;
            }
            ResponseParseResult result = new ResponseParseResult();
            // A null map produces an error result built by ClientErrCode rather than null, whereas
            // an empty body below returns null.
            if (mapResult == null) {
                LogEx.w(VersionUpgradeOpt.LOG_TAG, "null == mapResult or null == result");
                result.setResultCode(ClientErrCode.getErrCode(1460, 1));
                result.setErrorMsg("null == mapResult or null == result");
                return result;
            }
            String strResponseJson = (String) mapResult.get("RawData");
            if (StringUtil.isEmptyString(strResponseJson)) {
                LogEx.w(VersionUpgradeOpt.LOG_TAG, "strResponse is empty!");
                return null;
            }
            LogEx.d(VersionUpgradeOpt.LOG_TAG, "strResponse:" + strResponseJson);
            List<Map<String, Object>> versionInfoResult = new ArrayList<>();
            // getVersionInfo both fills versionInfoResult and returns the code that showView later
            // reads through rsp.getResultCode(); the show methods then read the version name,
            // description and URL from VersionUpgradeUtil's static getters.
            int igetVersionResult = VersionUpgradeUtil.getVersionInfo(VersionUpgradeOpt.this.mContext, strResponseJson, versionInfoResult);
            LogEx.d(VersionUpgradeOpt.LOG_TAG, "igetVersionResult = " + igetVersionResult);
            LogEx.d(VersionUpgradeOpt.LOG_TAG, "igetVersionResult = " + igetVersionResult);
            result.setResultCode(igetVersionResult);
            result.setResults(versionInfoResult);
            return result;
        }

        public void onUpdateRsp(BaseResponse rsp) {
            super.onUpdateRsp(rsp);
        }

        /**
         * Example: in UI mode, result 0 reports -1, 1 opens the forced dialog, 2 the one-button
         * notice, 3 the optional dialog, and any other code such as 5 reports 4. In silent mode 0
         * to 3 pass through unchanged and any other code reports 0. A null response always reports
         * 0.
         */
        public void showView(BaseRequest req, BaseResponse rsp) {
            if (2 == ActivityMgr.getActivityMgr().getApplicationStatus()) {
                VersionUpgradeOpt.this.mIBackOfUpgradeResult.dealResultOfUpgrade(0);
                return;
            }
            LogEx.d(VersionUpgradeOpt.LOG_TAG, "rsp:" + rsp);
            if (rsp != null) {
                int igetVersionResult = rsp.getResultCode();
                LogEx.d(VersionUpgradeOpt.LOG_TAG, "igetVersionResult:" + igetVersionResult);
                if (VersionUpgradeOpt.this.mbShowUI) {
                    switch (igetVersionResult) {
                        case 0:
                            VersionUpgradeOpt.this.mIBackOfUpgradeResult.dealResultOfUpgrade(-1);
                            return;
                        case 1:
                            VersionUpgradeOpt.this.showForcibleUpgradeMessage();
                            return;
                        case 2:
                            VersionUpgradeOpt.this.showOKUpgradeMessage();
                            return;
                        case 3:
                            VersionUpgradeOpt.this.showUpgradeMessage();
                            return;
                        default:
                            VersionUpgradeOpt.this.mIBackOfUpgradeResult.dealResultOfUpgrade(4);
                            return;
                    }
                } else {
                    switch (igetVersionResult) {
                        case 0:
                            VersionUpgradeOpt.this.mIBackOfUpgradeResult.dealResultOfUpgrade(0);
                            return;
                        case 1:
                            VersionUpgradeOpt.this.mIBackOfUpgradeResult.dealResultOfUpgrade(1);
                            return;
                        case 2:
                            VersionUpgradeOpt.this.mIBackOfUpgradeResult.dealResultOfUpgrade(2);
                            return;
                        case 3:
                            VersionUpgradeOpt.this.mIBackOfUpgradeResult.dealResultOfUpgrade(3);
                            return;
                        default:
                            VersionUpgradeOpt.this.mIBackOfUpgradeResult.dealResultOfUpgrade(0);
                            return;
                    }
                }
            } else {
                VersionUpgradeOpt.this.mIBackOfUpgradeResult.dealResultOfUpgrade(0);
            }
        }

        public void resetView() {
        }
    }

    /**
     * An intentflag of "Common" makes every later check stop early and report 0.
     */
    public VersionUpgradeOpt(Context contxt, String intentflag, ICallBackOfUpgradeResult mIcallback) {
        this.mContext = contxt;
        this.mstrIntentFlag = intentflag;
        this.mIBackOfUpgradeResult = mIcallback;
    }

    /**
     * Address resolution: the configured address wins when it is non-empty and differs from the
     * stored last address, and it is then saved as both last and current. If the stored current
     * address is empty, the configured one is used and saved. If both are empty, 0 is reported.
     * Example: stored last "A", stored current "A", configured "B" gives "B"; configured "A" keeps
     * the stored current.
     */
    public void checkUpgradeVersion(Context context, boolean isShow) {
        this.mbShowUI = isShow;
        OperationSharePre mOperSharePre = OperationSharePre.getInstance(context);
        this.mLastUpdateUrl = mOperSharePre.getLastUpdateUrl();
        LogEx.d(LOG_TAG, "mLastUpdateUrl:" + this.mLastUpdateUrl);
        this.m_strUpdateUrl = mOperSharePre.getUpdateUrl();
        LogEx.d(LOG_TAG, "m_strUpdateUrl:" + this.m_strUpdateUrl);
        // Skips the server entirely for the "Common" flag or when the configuration disables
        // upgrade-server use, reporting 0.
        if ((this.mstrIntentFlag != null && this.mstrIntentFlag.equals("Common")) || !ClientSwithConfig.IsUseUpgradeServerIpPort()) {
            LogEx.d(LOG_TAG, "strIntentFlag = " + this.mstrIntentFlag);
            this.mIBackOfUpgradeResult.dealResultOfUpgrade(0);
            return;
        }
        this.m_strUpdateINI = ClientSwithConfig.getUpgradeServerIpPort();
        LogEx.d(LOG_TAG, "m_strUpdateINI:" + this.m_strUpdateINI);
        if (!TextUtils.isEmpty(this.m_strUpdateINI) && !this.m_strUpdateINI.equals(this.mLastUpdateUrl)) {
            mOperSharePre.setLastUpdateUrl(this.m_strUpdateINI);
            mOperSharePre.setUpdateUrl(this.m_strUpdateINI);
            this.m_strUpdateUrl = this.m_strUpdateINI;
        }
        if (StringUtil.isEmptyString(this.m_strUpdateUrl)) {
            this.m_strUpdateUrl = this.m_strUpdateINI;
            if (!StringUtil.isEmptyString(this.m_strUpdateUrl)) {
                mOperSharePre.setLastUpdateUrl(this.m_strUpdateUrl);
                mOperSharePre.setUpdateUrl(this.m_strUpdateUrl);
            }
        }
        if (StringUtil.isEmptyString(this.m_strUpdateUrl)) {
            this.mIBackOfUpgradeResult.dealResultOfUpgrade(0);
            return;
        }
        // The loader is created only once per instance, so the address captured on the first check
        // is the one used on every later check, even if m_strUpdateUrl changes.
        if (this.mreqGetVersionInfoOpt == null) {
            List<String> listResultFields = new ArrayList<>();
            listResultFields.add("RawData");
            this.mreqGetVersionInfoOpt = new GetVersionInfoOpt(listResultFields, this.m_strUpdateUrl);
        }
        // Clears previous loader state and skips the loader's network check before each load; a
        // non-zero return from load() is reported to the callback as 0.
        this.mreqGetVersionInfoOpt.clear();
        this.mreqGetVersionInfoOpt.setRawMode(true);
        this.mreqGetVersionInfoOpt.setNeedDoNetWorkCheckFlag(false);
        if (this.mreqGetVersionInfoOpt.load() != 0) {
            this.mIBackOfUpgradeResult.dealResultOfUpgrade(0);
        }
    }

    /**
     * Forced upgrade: only the OK button is shown, and the dialog cannot be cancelled by touching
     * outside it.
     */
    public void showForcibleUpgradeMessage() {
        this.iConfirmFlag = 1;
        this.mOneBtnUpgradeConfirmdlg = new UpdateDialog(this.mContext, R.style.pop_dialogTheme, R.layout.updata_dialog, R.id.rlayout_update_bg, R.id.ud_txt_title, R.id.ud_txt_new_feature_title, R.id.ud_txt_new_feature, R.id.btn_update_ok, R.id.btn_update_cancel, Boolean.valueOf(true), this);
        // Swallow the back key so a forced upgrade dialog cannot be dismissed
        this.mOneBtnUpgradeConfirmdlg.getMdlgWaitDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Keycode 4 is KEYCODE_BACK; only its first event (repeat count 0) is consumed by
                // returning true, while other keys and repeats are passed on.
                if (keyCode != 4 || event.getRepeatCount() != 0) {
                    return false;
                }
                return true;
            }
        });
        // The content title is "V" plus the version name plus the feature label, e.g. name "2.1"
        // gives "V2.1" followed by that label; semicolons in the description become line breaks,
        // so "Fix A;Fix B" shows as two lines.
        this.mOneBtnUpgradeConfirmdlg.showByString(this.mContext.getString(com.talletia.updateofapp.R.string.update_title_txtvew), "V" + VersionUpgradeUtil.getVersionName() + this.mContext.getString(R.string.vu_new_feature), VersionUpgradeUtil.getDesc().replace(";", "\n"), this.mContext.getString(com.talletia.updateofapp.R.string.update_btn_ok), this.mContext.getString(com.talletia.updateofapp.R.string.update_btn_cancel));
    }

    /**
     * One-button notice that uses the same title string for the title, content title and content;
     * either response simply reports 0.
     */
    public void showOKUpgradeMessage() {
        this.iConfirmFlag = 2;
        this.mOneBtnUpgradeConfirmdlg = new UpdateDialog(this.mContext, R.style.pop_dialogTheme, R.layout.updata_dialog, R.id.rlayout_update_bg, R.id.ud_txt_title, R.id.ud_txt_new_feature_title, R.id.ud_txt_new_feature, R.id.btn_update_ok, R.id.btn_update_cancel, Boolean.valueOf(true), this);
        this.mOneBtnUpgradeConfirmdlg.showByString(this.mContext.getString(com.talletia.updateofapp.R.string.update_title_txtvew), this.mContext.getString(com.talletia.updateofapp.R.string.update_title_txtvew), this.mContext.getString(com.talletia.updateofapp.R.string.update_title_txtvew), this.mContext.getString(com.talletia.updateofapp.R.string.update_btn_ok), this.mContext.getString(com.talletia.updateofapp.R.string.update_btn_cancel));
    }

    /**
     * Optional upgrade with both buttons and the same texts as the forced dialog; the back key is
     * not intercepted, so backing out cancels the dialog and reaches onConfirmCancel.
     */
    public void showUpgradeMessage() {
        this.iConfirmFlag = 3;
        this.mTwoBtnUpgradeConfirmdlg = new UpdateDialog(this.mContext, R.style.pop_dialogTheme, R.layout.updata_dialog, R.id.rlayout_update_bg, R.id.ud_txt_title, R.id.ud_txt_new_feature_title, R.id.ud_txt_new_feature, R.id.btn_update_ok, R.id.btn_update_cancel, Boolean.valueOf(false), this);
        this.mTwoBtnUpgradeConfirmdlg.showByString(this.mContext.getString(com.talletia.updateofapp.R.string.update_title_txtvew), "V" + VersionUpgradeUtil.getVersionName() + this.mContext.getString(R.string.vu_new_feature), VersionUpgradeUtil.getDesc().replace(";", "\n"), this.mContext.getString(com.talletia.updateofapp.R.string.update_btn_ok), this.mContext.getString(com.talletia.updateofapp.R.string.update_btn_cancel));
    }

    /**
     * True if either the one-button or the two-button dialog is currently showing; dialogs that
     * were never created count as not showing.
     */
    public boolean isUpgradeDlgShowing() {
        if ((this.mOneBtnUpgradeConfirmdlg == null || !this.mOneBtnUpgradeConfirmdlg.isShowing()) && (this.mTwoBtnUpgradeConfirmdlg == null || !this.mTwoBtnUpgradeConfirmdlg.isShowing())) {
            return false;
        }
        return true;
    }

    /**
     * Every pending dialog, forced ones included, reports 0 on cancel and resets the flag; with no
     * pending dialog the call is ignored.
     */
    public void onConfirmCancel() {
        switch (this.iConfirmFlag) {
            case 1:
                this.iConfirmFlag = -1;
                this.mIBackOfUpgradeResult.dealResultOfUpgrade(0);
                return;
            case 2:
                this.iConfirmFlag = -1;
                this.mIBackOfUpgradeResult.dealResultOfUpgrade(0);
                return;
            case 3:
                this.iConfirmFlag = -1;
                this.mIBackOfUpgradeResult.dealResultOfUpgrade(0);
                return;
            default:
                return;
        }
    }

    /**
     * For the forced and optional dialogs, a non-empty URL is opened with an ACTION_VIEW intent
     * and the app's own process is then killed, so no callback follows; an empty URL reports 0
     * instead.
     */
    public void onConfirmOK() {
        switch (this.iConfirmFlag) {
            case 1:
                this.iConfirmFlag = -1;
                String strUrl = VersionUpgradeUtil.getUrl();
                if (StringUtil.isEmptyString(strUrl)) {
                    this.mIBackOfUpgradeResult.dealResultOfUpgrade(0);
                    return;
                }
                this.mContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(strUrl)));
                android.os.Process.killProcess(android.os.Process.myPid());
                return;
            case 2:
                this.iConfirmFlag = -1;
                this.mIBackOfUpgradeResult.dealResultOfUpgrade(0);
                return;
            case 3:
                this.iConfirmFlag = -1;
                String versionUrl = VersionUpgradeUtil.getUrl();
                if (StringUtil.isEmptyString(versionUrl)) {
                    this.mIBackOfUpgradeResult.dealResultOfUpgrade(0);
                    return;
                }
                this.mContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(versionUrl)));
                android.os.Process.killProcess(android.os.Process.myPid());
                return;
            default:
                return;
        }
    }
}
