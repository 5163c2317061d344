/*
 * A static bridge that turns app requests into JSON command text and passes that text, with a
 * numeric code, to one shared HomeCloudInterface held in a static field. init must run first,
 * because it creates that instance and registers the CloudCallback on it, and the public methods
 * use the field without a null check. Most request builders fill a JSONObject with a cmd name, a
 * seq from XUtils.getMessageSeq and the request fields, log it, and then hand its toString() to
 * SendMessage, RemoteAccess, FileUpload or SetSDKCfg. Every public method returns void. Wherever
 * fields are put, a JSONException is caught here and printed or dropped, never rethrown.
 */
package com.talletia.xinghomecloud.xhcc.sdk.interf;

import android.text.TextUtils;
import android.util.Base64;

import com.homecloud.HomeCloudInterface;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.callback.CloudCallback;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.util.SeqUtils;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudUIInterface {

    /**
     * Log tag used by most LogEx calls in this class; a few upload-debug and timing logs pass
     * their own literal tags instead.
     */
    private static final String                  tag           = CloudUIInterface.class.getSimpleName();
    /**
     * The single instance that all request methods call into. It stays null until init runs, and a
     * second init call replaces it, along with its registered callback, with a fresh instance.
     */
    private static HomeCloudInterface            mHomeCloudInterface;

    // 默认平台地址
    private static final String PLAT_URL = "203.0.113.10:8101";
    /**
     * Pipe-separated list of field names, sent as the userdefined value by both photoquery
     * builders: the paged searchPhoto and the month-filtered searchPhoto. Editing it changes the
     * payload of both requests at once.
     */
    private static final String                  userdefined   = "fileid|pathname|filesize|filetype|thumbnail|thumbnailpath|filename|thumbnailid|photodatetime|clientuploadtime|modifytime|star|bigthumbnail|bigthumbnailid|urlwgetpath";

    /**
     * Must come before every other public call: it creates the HomeCloudInterface and registers
     * onNotifyListener on it through setCallBackObject. Nothing here checks whether init has
     * already run.
     */
    public static void init(CloudCallback onNotifyListener) {
        LogEx.d(tag, "HomeCloudInterface init");
        mHomeCloudInterface = new HomeCloudInterface();
        mHomeCloudInterface.setCallBackObject(onNotifyListener);
    }

    /**
     * Builds a setpiccachesize command that carries the two size strings unchanged. It goes to
     * SetSDKCfg rather than SendMessage, and no seq is added to this payload.
     */
    public static void setSDKCfg(String bigpicsize, String subpicsize) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "setpiccachesize");
            json.put("bigpicsize", bigpicsize);
            json.put("subpicsize", subpicsize);
            LogEx.d(tag, "delele music = " + json.toString());
            // Configuration code 60001 goes with this command; the same JSON sent through
            // SendMessage would take a different path.
            mHomeCloudInterface.SetSDKCfg(60001, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Normalizes its inputs and then calls HCEnvInit once. strLocalIP is only logged and never
     * passed on. The device name is read from Cache.deviceName at call time, so it must be set
     * beforehand for the intended name to be sent.
     */
    public static void homecloudInit(String strPlatformUrl, String strCachePath, String strLocalIP, String strDeviceId, String strDataBasePath) {

        // TextUtils.isEmpty treats null and an empty string alike, so both end up as an empty
        // string and no null reaches HCEnvInit.
        if (TextUtils.isEmpty(strLocalIP))
            strLocalIP = "";

        if (TextUtils.isEmpty(strDeviceId))
            strDeviceId = "";

        // A null or empty platform address falls back to the PLAT_URL constant; a non-empty one is
        // passed through unchecked. For example, homecloudInit(null, cache, null, null, db) sends
        // empty local IP and device id values along with the PLAT_URL default.
        if (TextUtils.isEmpty(strPlatformUrl))
            strPlatformUrl = PLAT_URL;
        LogEx.d(tag, "init homecloud : localIp:" + strLocalIP + "deviceId:" + strDeviceId + "devicename:" + Cache.deviceName + "   --- " + strPlatformUrl);

        // The argument order differs from this method's own: cache path, database path, device id,
        // device name, platform URL, then the fixed value 2.
        mHomeCloudInterface.HCEnvInit(strCachePath, strDataBasePath, strDeviceId, Cache.deviceName, strPlatformUrl, 2);
    }

    /**
     * strLocalIP only appears in the log line; HCDeviceSeek is called with no arguments.
     */
    public static void startScan(String strLocalIP) {
        LogEx.d(tag, "start scan:" + strLocalIP);
        mHomeCloudInterface.HCDeviceSeek();
    }

    /**
     * Passes hcid, hcname, hcip, port, httpsport and mode to HCDeviceBind. The call puts the name
     * before the IP, unlike this signature.
     */
    public static void BindDevice(String strUserId, int bindtype, String strDeviceId, String strHcid, String strHcip, int port, int httpsport, String strSeq, String strHcname, String strMode) {
        mHomeCloudInterface.HCDeviceBind(strHcid, strHcname, strHcip, port, httpsport, strMode);
    }

    /**
     * HCDeviceLogin receives just the hub id and mode from this parameter list, and the hub id is
     * logged at warning level.
     */
    public static void Login2HC(String strLocalip, String strDeviceId, int connnecttype, String strHcid, String strhcintranetip, String strhcinternetip, int hcinternetport, int hcport, String strSeq, String strHcname, String strMode) {
        LogEx.w(tag, "login hc100:" + strHcid);
        mHomeCloudInterface.HCDeviceLogin(strHcid, strMode);
    }

    /**
     * Only the user id is logged; the password goes straight to HCPlatFormLogin without being
     * written anywhere.
     */
    public static void LoginPlat(String strUserid, String strPasswd) {

        LogEx.d(tag, "LoginPlat: userid" + strUserid);
        mHomeCloudInterface.HCPlatFormLogin(strUserid, strPasswd);
    }

    /**
     * Pass-through to HCPlatFormLoginBySms with the account and SMS code; no JSON is built.
     */
    public static void LoginPlayBySms(String strUserid, String strSmsCode) {
        mHomeCloudInterface.HCPlatFormLoginBySms(strUserid, strSmsCode);
    }

    /**
     * Pass-through that logs in with a device code through HCDeviceLoginByDeviceCode.
     */
    public static void LoginByDeviceCode(String strDevicecode) {
        mHomeCloudInterface.HCDeviceLoginByDeviceCode(strDevicecode);
    }

    /**
     * Passes the account, SMS code and new password to HCPlatFormResetPwd in the order they
     * arrive.
     */
    public static void LoginResetPwdPlat(String strAccount, String strSmsCode, String strNewpwd) {
        mHomeCloudInterface.HCPlatFormResetPwd(strAccount, strSmsCode, strNewpwd);
    }

    /**
     * Requests an SMS code for the account through HCPlatFormGetSmsCode.
     */
    public static void LoginGetSms(String strAccount) {
        mHomeCloudInterface.HCPlatFormGetSmsCode(strAccount);

    }

    /**
     * Forwards the user id, password and SMS code unchanged to HCPlatformUpdateAllBindings.
     */
    public static void UpdateAllBindings(String strUserid, String strPasswd, String strSmsCode) {
        mHomeCloudInterface.HCPlatformUpdateAllBindings(strUserid, strPasswd, strSmsCode);
    }

    /**
     * Forwards the account, SMS code and password unchanged to HCPlatFormRegister.
     */
    public static void RegisterPlat(String strAccount, String strSmsCode, String strPwd) {
        mHomeCloudInterface.HCPlatFormRegister(strAccount, strSmsCode, strPwd);
    }

    /**
     * Forwards the account, old password and new password unchanged to HCPlatFormModifyPwd.
     */
    public static void ModifyPwd(String strAccount, String strOldPwd, String strNewPwd) {
        mHomeCloudInterface.HCPlatFormModifyPwd(strAccount, strOldPwd, strNewPwd);
    }

    /**
     * Platform logout with no arguments. The static interface instance stays in place afterwards,
     * so later calls still reach it.
     */
    public static void Logout() {
        mHomeCloudInterface.HCPlatFormLogout();
    }

    /**
     * *************************** 图片相关接口 *********************************
     */

    public static void searchPhoto(int pageNo, String sortType, String version) {
        // Paged photo search with the page size fixed at 1000; delegates to searchPhoto(int, int,
        // String, String).
        searchPhoto(pageNo, 1000, sortType, version);
    }

    public static void searchPhoto(String sortType, String month, String type) {
        // Month-filtered photo search with the page size fixed at 1000; delegates to
        // searchPhoto(String, String, String, int).
        searchPhoto(sortType, month, type, 1000);
    }

    public static void searchStarPhoto(int pageNo, String sortType, String type, String version) {
        // Paged starred-photo search with 1000 per page; delegates to the five-argument
        // searchStarPhoto.
        searchStarPhoto(pageNo, 1000, sortType, type, version);
    }

    public static void searchStarPhoto(String sortType, String month, String type) {
        // Month-filtered starred-photo search with 1000 per page; delegates to
        // searchStarPhoto(String, String, String, int).
        searchStarPhoto(sortType, month, type, 1000);
    }

    /**
     * 分页查询图片
     */
    public static void searchPhoto(int pagerNo, int numpager, String sortType, String version) {
        // Builds a photoquery for one page. filesourceid and month are sent empty, the page number
        // and size become decimal strings, and version plus the userdefined field list are sent
        // unchanged. For pagerNo 2 and numpager 1000, the payload holds pageno "2" and numperpage
        // "1000".
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "photoquery");
            json.put("seq", XUtils.getMessageSeq());
            json.put("filesourceid", "");
            json.put("month", "");
            json.put("sorttype", sortType);
            // ordertype is fixed at "1" here whatever sortType is, unlike the music and film
            // queries, which derive it from sortType.
            json.put("ordertype", "1");
            json.put("pageno", Integer.toString(pagerNo));
            json.put("numperpage", Integer.toString(numpager));
            json.put("version", version);
            json.put("userdefined", userdefined);
            LogEx.d(tag, "search photo msg = " + json.toString());
            // Code 10103 is the same code the month-filtered photoquery uses, so the two requests
            // differ only in their fields.
            mHomeCloudInterface.SendMessage(10103, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 照片，视频详细信息
    public static void queryPhotoDetail(String path) {
        // Requests picturedetail for one path with code 10121. The payload is sent before it is
        // logged, so the log line appears only after SendMessage returns.
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "picturedetail");
            json.put("seq", XUtils.getMessageSeq());
            json.put("path", path);
            mHomeCloudInterface.SendMessage(10121, json.toString());
            LogEx.d(tag, "search photo msg = " + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void queryPhotoVideoDetail(String path) {
        // Same shape as queryPhotoDetail, but with cmd videodetail and code 10122; only seq and
        // path are sent.
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "videodetail");
            json.put("seq", XUtils.getMessageSeq());
            json.put("path", path);
            mHomeCloudInterface.SendMessage(10122, json.toString());
            LogEx.d(tag, "search photo video msg = " + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void searchStarPhoto(int pagerNo, int numpager, String sortType, String type, String version) {
        // Builds a paged querystarlist with filetype "1", a fixed ordertype "1", the page and size
        // as strings, and the caller's datetimetype and version. No userdefined list is added,
        // unlike photoquery. It is sent with code 10111, as is the month-filtered variant.
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "querystarlist");
            json.put("seq", XUtils.getMessageSeq());
            json.put("filesourceid", "");
            json.put("filetype", "1");
            json.put("sorttype", sortType);
            json.put("ordertype", "1");
            json.put("pageno", Integer.toString(pagerNo));
            json.put("numperpage", Integer.toString(numpager));
            json.put("datetimetype", type);
            json.put("version", version);
            LogEx.d(tag, "search star photo msg = " + json.toString());
            mHomeCloudInterface.SendMessage(10111, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void searchPhoto(String sortType, String month, String type, int numpager) {
        // Month-filtered photoquery. pageno is the literal "-1" instead of a page index, and type
        // becomes datetimetype. The month argument travels under photodatetime while the month key
        // itself stays empty. No version key is set, whereas the paged variant sends one.
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "photoquery");
            json.put("seq", XUtils.getMessageSeq());
            json.put("filesourceid", "");
            json.put("month", "");
            json.put("filetype", "1");
            json.put("sorttype", sortType);
            json.put("ordertype", "1");
            // The literal "-1" is used here in place of a page index; numperpage still carries the
            // caller's size, 1000 when reached through the three-argument overload.
            json.put("pageno", "-1");
            json.put("numperpage", Integer.toString(numpager));
            json.put("photodatetime", month);
            json.put("datetimetype", type);
            json.put("userdefined", userdefined);
            LogEx.d(tag, "search photo msg = " + json.toString());
            mHomeCloudInterface.SendMessage(10103, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void searchStarPhoto(String sortType, String month, String type, int numpager) {
        // Month-filtered querystarlist with pageno "-1" and code 10111. The key that carries the
        // month value depends on type.
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "querystarlist");
            json.put("seq", XUtils.getMessageSeq());
            json.put("filesourceid", "");
            json.put("filetype", "1");
            json.put("sorttype", sortType);
            json.put("ordertype", "1");
            json.put("pageno", "-1");
            json.put("numperpage", Integer.toString(numpager));
            json.put("datetimetype", type);
            // type must be non-null, because equals is called on it. "0" puts the month under
            // photodatetime and "1" puts it under clientuploadtime. Any other value, such as "2",
            // leaves the month out, and only datetimetype carries type.
            if (type.equals("0")) {// 按拍摄时间
                json.put("photodatetime", month);
            } else if (type.equals("1")) {// 按上传时间
                json.put("clientuploadtime", month);
            }
            LogEx.d(tag, "search star photo msg = " + json.toString());
            mHomeCloudInterface.SendMessage(10111, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void downloadThumnail(String path, String thumbnailid) {
        // Requests a file through filebrowse with the path and thumbnail id. downloadPhotoOriginal
        // uses the same cmd and keys; only the RemoteAccess code, 20001 here, separates the two.
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "filebrowse");
            json.put("seq", XUtils.getMessageSeq());
            json.put("filenamepath", path);
            json.put("fileid", thumbnailid);
            LogEx.d(tag, "downloadThumnail = " + json.toString());
            mHomeCloudInterface.RemoteAccess(20001, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds filebrowserealtime with the id, path, name and type, and sends it with RemoteAccess
     * code 20005. The broad Exception catch also absorbs runtime failures during building, in
     * which case nothing is sent and the caller is not told.
     */
    public static void downloadPhotoRealTime(String fileid, String filepath, String filename, String filetype) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "filebrowserealtime");
            json.put("seq", XUtils.getMessageSeq());
            json.put("fileid", fileid);
            json.put("filepath", filepath);
            json.put("filename", filename);
            json.put("filetype", filetype);
            LogEx.d(tag, "downloadPhotoRealTime = " + json.toString());
            mHomeCloudInterface.RemoteAccess(20005, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * filebrowse with a path and file id, like downloadThumnail, but sent with RemoteAccess code
     * 20002.
     */
    public static void downloadPhotoOriginal(String path, String fileid) {

        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "filebrowse");
            json.put("seq", XUtils.getMessageSeq());
            json.put("filenamepath", path);
            json.put("fileid", fileid);
            LogEx.d(tag, "download original = " + json.toString());
            mHomeCloudInterface.RemoteAccess(20002, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a photostar command for the given ids, with op passed through as given. Before
     * building the payload, it records the first id in SeqUtils, keyed by the integer value of the
     * new seq. fileid must be non-empty and op non-null, and seq must parse as an int. Otherwise
     * an IndexOutOfBoundsException, NullPointerException or NumberFormatException escapes the
     * JSONException catch before anything is sent.
     */
    public static void startPhoto(List<String> fileid, String op) {

        JSONObject json = new JSONObject();
        try {
            String seq = XUtils.getMessageSeq();
            if (op.equals("add")) {
                SeqUtils.put(Integer.parseInt(seq), fileid.get(0));
            } else {
                SeqUtils.put(Integer.parseInt(seq), fileid.get(0));
            }
            json.put("cmd", "photostar");
            json.put("seq", seq);
            json.put("op", op);

            // Ids are copied in list order into the fileidlist array, and totalnum is their count
            // as a string; three ids give totalnum "3".
            JSONArray jSONArray = getFileIdListArray(fileid);
            json.put("fileidlist", jSONArray);
            json.put("totalnum", Integer.toString(fileid.size()));
            LogEx.d(tag, "start photo = " + json.toString());
            mHomeCloudInterface.SendMessage(10105, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * deletephoto for the listed ids, sent with code 10106. totalnum is the list size as a string.
     * A null list throws a NullPointerException, which the JSONException catch does not handle.
     */
    public static void delelePhoto(List<String> fileid) {

        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "deletephoto");
            json.put("seq", XUtils.getMessageSeq());

            json.put("fileidlist", getFileIdListArray(fileid));
            json.put("totalnum", Integer.toString(fileid.size()));
            LogEx.d(tag, "delelePhoto photo = " + json.toString());
            mHomeCloudInterface.SendMessage(10106, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete request that names no ids: fileidlist is an empty string rather than an array and
     * totalnum is "-1", still with code 10106.
     */
    public static void deleleAllPhoto() {

        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "deletephoto");
            json.put("seq", XUtils.getMessageSeq());

            json.put("fileidlist", "");
            json.put("totalnum", "-1");
            LogEx.d(tag, "deleleall photo = " + json.toString());
            mHomeCloudInterface.SendMessage(10106, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * ************************** 音乐相关 *********************************
     */

    public static void searchMusic(int pageNo, String sortType, String version) {

        // Paged musicquery with 1000 per page and the caller's version, sent with code 10301.
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "musicquery");
            json.put("seq", XUtils.getMessageSeq());
            json.put("pageno", Integer.toString(pageNo));
            json.put("sorttype", sortType);
            // ordertype follows sortType: "0" gives "0" and "2" gives "1". Any other value,
            // including null or empty, leaves ordertype out of the payload, so for sortType "1"
            // only sorttype is sent.
            if (!TextUtils.isEmpty(sortType) && sortType.equals("0"))
                json.put("ordertype", "0");
            else if (!TextUtils.isEmpty(sortType) && sortType.equals("2"))
                json.put("ordertype", "1");
            json.put("numperpage", Integer.toString(1000));
            json.put("version", version);
            LogEx.d(tag, "qurey local music info = " + json.toString());
            mHomeCloudInterface.SendMessage(10301, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按文件名和上传时间查询音乐
     */
    public static void searchMusic(String searchkey, String sortType, String clientuploadtime) {

        // Non-paged musicquery with pageno "-1". The search key goes under filename and
        // clientuploadtime is passed as given. ordertype follows the same sortType rule as the
        // paged search, and no version key is set.
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "musicquery");
            json.put("seq", XUtils.getMessageSeq());
            json.put("pageno", "-1");
            json.put("sorttype", sortType);
            if (!TextUtils.isEmpty(sortType) && sortType.equals("0"))
                json.put("ordertype", "0");
            else if (!TextUtils.isEmpty(sortType) && sortType.equals("2"))
                json.put("ordertype", "1");
            json.put("numperpage", Integer.toString(1000));
            json.put("filename", searchkey);
            json.put("clientuploadtime", clientuploadtime);
            LogEx.d(tag, "qurey local music info = " + json.toString());
            mHomeCloudInterface.SendMessage(10301, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * deletemusic for the listed ids with code 10302; totalnum is derived from the list size.
     */
    public static void deleteMusic(List<String> fileid) {

        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "deletemusic");
            json.put("seq", XUtils.getMessageSeq());
            json.put("fileidlist", getFileIdListArray(fileid));
            json.put("totalnum", Integer.toString(fileid.size()));
            LogEx.d(tag, "delele music = " + json.toString());
            mHomeCloudInterface.SendMessage(10302, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same deletemusic payload and code as deleteMusic; only the text of its log line
     * differs.
     */
    public static void deleleMusic(List<String> fileid) {

        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "deletemusic");
            json.put("seq", XUtils.getMessageSeq());
            json.put("fileidlist", getFileIdListArray(fileid));
            json.put("totalnum", Integer.toString(fileid.size()));
            LogEx.d(tag, "delele Film = " + json.toString());
            mHomeCloudInterface.SendMessage(10302, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * deletemusic with no ids: an empty fileidlist string and totalnum "-1", code 10302.
     */
    public static void deleleAllMusic() {

        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "deletemusic");
            json.put("seq", XUtils.getMessageSeq());

            json.put("fileidlist", "");
            json.put("totalnum", "-1");
            LogEx.d(tag, "delele all Film = " + json.toString());
            mHomeCloudInterface.SendMessage(10302, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * pushfiletotv with the path and the integer type converted to a string, so type 2 becomes
     * "2"; sent with code 10501.
     */
    public static void send2Tv(int type, String path) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "pushfiletotv");
            json.put("seq", XUtils.getMessageSeq());
            json.put("path", path);
            json.put("type", Integer.toString(type));

            LogEx.d(tag, "send 2 tv = " + json.toString());
            mHomeCloudInterface.SendMessage(10501, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * samescreenop passes path, left path, right path, direction and length as strings, with code
     * 10502. With Android's org.json, a null value removes its key, so null arguments simply drop
     * out of the payload.
     */
    public static void send2TvSameScreen(int type, String path, String leftpath, String rightpath, String direction, String length) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "samescreenop");
            json.put("seq", XUtils.getMessageSeq());
            json.put("type", Integer.toString(type));
            json.put("path", path);
            json.put("leftpath", leftpath);
            json.put("rightpath", rightpath);
            json.put("direction", direction);
            json.put("length", length);
            LogEx.d(tag, "send 2 tv same screen= " + json.toString());
            mHomeCloudInterface.SendMessage(10502, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * **********************************************************************
     * 电影相关
     **********************************************************************/

    public static void searchFilm(int pageNo, String sortType, String version) {
        // Paged film search with 1000 per page; delegates to searchFilm(int, int, String, String).
        searchFilm(pageNo, 1000, sortType, version);
    }

    /**
     * Keyword film search with 1000 per page; delegates to searchFilm(String, int, String,
     * String).
     */
    public static void searchFilm(String searchkey, String sortType, String clientuploadtime) {
        searchFilm(searchkey, 1000, sortType, clientuploadtime);
    }

    /**
     * Series lookup with 1000 per page; delegates to the five-argument searchFilmSerial, which
     * reorders nothing but inserts the size.
     */
    public static void searchFilmSerial(String name, String resourceid, String oldserialpath, String sortType) {
        searchFilmSerial(name, 1000, resourceid, oldserialpath, sortType);
    }

    /**
     * 查询系列电影
     */
    public static void searchFilmSerial(String serialName, int numpager, String resourceId, String oldserialpath, String sortType) {
        // videoquery for one series: serialtype "2", a fixed ordertype "0", the series name, the
        // resource id and the previous series path, with code 10201.
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "videoquery");
            json.put("seq", XUtils.getMessageSeq());
            json.put("serialtype", "2");
            json.put("serialname", serialName);
            json.put("sorttype", sortType);
            json.put("ordertype", "0");
            // pageno is put as the number 0 rather than a string, so it serializes unquoted, while
            // numperpage is a string.
            json.put("pageno", 0);
            json.put("numperpage", Integer.toString(numpager));
            json.put("resourceid", resourceId);
            json.put("serialpath", oldserialpath);
            LogEx.d(tag, "search film msg = " + json.toString());
            mHomeCloudInterface.SendMessage(10201, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Paged videoquery over serialtype "0|1", with an empty series name, resource id and series
     * path plus the caller's version; code 10201.
     */
    public static void searchFilm(int pageNo, int numpager, String sortType, String version) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "videoquery");
            json.put("seq", XUtils.getMessageSeq());
            json.put("serialtype", "0|1");
            json.put("serialname", "");
            json.put("sorttype", sortType);
            // ordertype is "0" only when sortType is "0"; any other value, including null or
            // empty, gives "1". For example, sortType "3" sends ordertype "1". Unlike the music
            // queries, the key is always present.
            if (!TextUtils.isEmpty(sortType) && sortType.equals("0"))
                json.put("ordertype", "0");
            else
                json.put("ordertype", "1");
            json.put("pageno", Integer.toString(pageNo));
            json.put("numperpage", Integer.toString(numpager));
            json.put("resourceid", "");
            json.put("serialpath", "");
            json.put("version", version);
            LogEx.d(tag, "search film msg = " + json.toString());
            mHomeCloudInterface.SendMessage(10201, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void searchFilm(String searchkey, int numpager, String sortType, String clientuploadtime) {
        // Non-paged videoquery with pageno "-1". The search key goes under filename and
        // clientuploadtime is passed as given. It uses the same ordertype rule as the paged search
        // and sends no version key.
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "videoquery");
            json.put("seq", XUtils.getMessageSeq());
            json.put("serialtype", "0|1");
            json.put("serialname", "");
            json.put("sorttype", sortType);
            if (!TextUtils.isEmpty(sortType) && "0".equals(sortType))
                json.put("ordertype", "0");
            else
                json.put("ordertype", "1");
            json.put("pageno", "-1");
            json.put("numperpage", Integer.toString(numpager));
            json.put("filename", searchkey);
            json.put("clientuploadtime", clientuploadtime);
            json.put("resourceid", "");
            json.put("serialpath", "");
            LogEx.d(tag, "search film msg = " + json.toString());
            mHomeCloudInterface.SendMessage(10201, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * videoquery with code 10201 in which every filter key is sent as an empty string and only
     * videoname carries a value.
     */
    public static void searchBTFilmURL(String videoname, String filepath) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "videoquery");
            json.put("seq", XUtils.getMessageSeq());
            json.put("serialtype", "");
            json.put("serialname", "");
            json.put("sorttype", "");
            json.put("ordertype", "");
            json.put("pageno", "");
            json.put("numperpage", "");
            json.put("filename", "");
            json.put("downloadtime", "");
            json.put("clientuploadtime", "");
            json.put("videoname", videoname);
            json.put("filepath", "");
            LogEx.d(tag, "search bt url msg = " + json.toString());
            mHomeCloudInterface.SendMessage(10201, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * filebrowse for a batch: the path and filetype arrays go in as JSON arrays and dstfilepath
     * names the target, sent with RemoteAccess code 20003.
     */
    public static void downloadFilm(JSONArray path, JSONArray filetype, String dstpath) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "filebrowse");
            json.put("seq", XUtils.getMessageSeq());
            json.put("filenamepath", path);
            json.put("filetype", filetype);
            json.put("dstfilepath", dstpath);
            // totalcount is the length of path, so path must be non-null. The length of the
            // filetype array is not compared with it.
            json.put("totalcount", Integer.toString(path.length()));
            LogEx.w(tag, "download film msg = " + json.toString());
            mHomeCloudInterface.RemoteAccess(20003, json.toString());
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * deletevideo for the listed ids with code 10204; totalnum counts the ids.
     */
    public static void deleleFilm(List<String> fileid) {

        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "deletevideo");
            json.put("seq", XUtils.getMessageSeq());
            JSONArray jSONArray = getFileIdListArray(fileid);
            json.put("fileidlist", jSONArray);
            json.put("totalnum", Integer.toString(fileid.size()));
            LogEx.d(tag, "delele Film = " + json.toString());
            mHomeCloudInterface.SendMessage(10204, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * deletevideo with an empty fileidlist string and totalnum "-1", code 10204.
     */
    public static void deleleAllFilm() {

        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "deletevideo");
            json.put("seq", XUtils.getMessageSeq());

            json.put("fileidlist", "");
            json.put("totalnum", "-1");
            LogEx.d(tag, "delele all Film = " + json.toString());
            mHomeCloudInterface.SendMessage(10204, json.toString());
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Copies a string list into a JSONArray in order. Besides file ids, it also serves folder
     * lists, time options, URLs and file names. An empty list gives [] and a null list throws a
     * NullPointerException.
     */
    private static JSONArray getFileIdListArray(List<String> fileid) {
        JSONArray jSONArray = new JSONArray();

        for (int i = 0; i < fileid.size(); i++) {

            jSONArray.put(fileid.get(i));
        }
        return jSONArray;
    }

    // 将整数列表转换成JSONArray
    private static JSONArray getIntListArray(List<Integer> fileid) {
        // Integer counterpart of getFileIdListArray, used for episode numbers so that they
        // serialize as JSON numbers rather than strings.
        JSONArray jSONArray = new JSONArray();

        for (int i = 0; i < fileid.size(); i++) {

            jSONArray.put(fileid.get(i));
        }
        return jSONArray;
    }

    /**
     * querydownload with the page, size and hub id as given strings, sent with RemoteAccess code
     * 20021. Nothing is logged for this request.
     */
    public static void queryDownloadInfo(String strpageno, String strperpage, String strhcid) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "querydownload");
            json.put("seq", XUtils.getMessageSeq());
            json.put("pageno", strpageno);
            json.put("numperpage", strperpage);
            json.put("hcid", strhcid);
            mHomeCloudInterface.RemoteAccess(20021, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * type chooses both the cmd and the RemoteAccess code: "1" gives querydownload with 20021, "2"
     * gives querydownloadsuccess with 20023, and "3" gives querydownloadfail with 20022. For any
     * other type, the payload has no cmd and no call is made. type must be non-null.
     */
    public static void queryDownloadInfo(String strpageno, String strperpage, String strhcid, String pos, String type) {
        JSONObject json = new JSONObject();
        try {
            if (type.equals("1")) {
                json.put("cmd", "querydownload");
            } else if (type.equals("3")) {
                json.put("cmd", "querydownloadfail");
            } else if (type.equals("2")) {
                json.put("cmd", "querydownloadsuccess");
            }
            json.put("seq", XUtils.getMessageSeq());
            json.put("pageno", strpageno);
            json.put("numperpage", strperpage);
            json.put("hcid", strhcid);
            json.put("pos", pos);
            LogEx.w(tag, "query download info = " + json.toString());
            // This chain must stay in step with the one that sets cmd above; otherwise a cmd could
            // be sent under another query's code.
            if (type.equals("1")) {
                mHomeCloudInterface.RemoteAccess(20021, json.toString());
            } else if (type.equals("3")) {
                mHomeCloudInterface.RemoteAccess(20022, json.toString());
            } else if (type.equals("2")) {
                mHomeCloudInterface.RemoteAccess(20023, json.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * removedownload for an explicit task id array, with type fixed to "0". clearDownloadTask uses
     * the same cmd and code 20013 but sends the caller's type and no taskid.
     */
    public static void deleteDownloadTask(JSONArray taskidarray) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "removedownload");
            json.put("seq", XUtils.getMessageSeq());
            json.put("taskid", taskidarray);
            json.put("type", "0");
            LogEx.d(tag, "delete download task = " + json.toString());
            mHomeCloudInterface.RemoteAccess(20013, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * removedownload without a taskid, passing status through as type. The broad catch prints and
     * swallows any exception.
     */
    public static void clearDownloadTask(String status) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "removedownload");
            json.put("seq", XUtils.getMessageSeq());
            json.put("type", status);
            LogEx.w(tag, "clear download file = " + json.toString());
            mHomeCloudInterface.RemoteAccess(20013, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pausedownload for the given task ids, with totalcount set to the array length, using
     * RemoteAccess code 20011. taskidarray must be non-null, because length() is called on it.
     */
    public static void pauseDownloadTask(JSONArray taskidarray) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "pausedownload");
            json.put("seq", XUtils.getMessageSeq());
            json.put("taskid", taskidarray);
            json.put("totalcount", Integer.toString(taskidarray.length()));
            LogEx.d(tag, "suspend download task = " + json.toString());
            mHomeCloudInterface.RemoteAccess(20011, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * pausedownload with no taskid and totalcount "-1", code 20011, in place of the per-task form
     * above.
     */
    public static void pauseAllDownloadTask() {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "pausedownload");
            json.put("seq", XUtils.getMessageSeq());
            json.put("totalcount", Integer.toString(-1));
            LogEx.d(tag, "suspend download task = " + json.toString());
            mHomeCloudInterface.RemoteAccess(20011, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * continuedownload for the given ids with type "0", RemoteAccess code 20012. No totalcount is
     * sent, unlike the pause request.
     */
    public static void resumeDownloadTask(JSONArray taskidarray) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "continuedownload");
            json.put("seq", XUtils.getMessageSeq());
            json.put("taskid", taskidarray);
            json.put("type", "0");
            LogEx.d(tag, "continue download task = " + json.toString());
            mHomeCloudInterface.RemoteAccess(20012, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * continuedownload with no taskid and the caller's status as type, code 20012.
     */
    public static void resumeAllDownloadTask(String status) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "continuedownload");
            json.put("seq", XUtils.getMessageSeq());
            json.put("type", status);
            LogEx.d(tag, "continue all download task = " + json.toString());
            mHomeCloudInterface.RemoteAccess(20012, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Convenience upload that marks each file with uploadtype "1" and delegates to the
     * five-argument uploadFile. If either filepath or phototime is null, nothing is sent and
     * nothing is logged.
     */
    public static void uploadFile(String dstpath, String filetype, JSONArray filepath, JSONArray phototime) {
        if (filepath != null && phototime != null) {
            JSONArray arrayType = new JSONArray();
            // Adds one "1" per entry of filepath, so three paths give ["1","1","1"] and uploadtype
            // matches the length of filepath.
            for (int i = 0; i < filepath.length(); i++) {
                arrayType.put("1");
            }

            CloudUIInterface.uploadFile(dstpath, filetype, arrayType, filepath, phototime);
        }

    }

    /**
     * fileupload for a batch, sent through FileUpload with code 30001. The path, phototime and
     * uploadtype arrays go in as given. A null filepath or phototime skips the request silently.
     */
    public static void uploadFile(String dstpath, String filetype, JSONArray uploadtype, JSONArray filepath, JSONArray phototime) {
        if (filepath != null && phototime != null) {

            JSONObject json = new JSONObject();
            try {
                json.put("cmd", "fileupload");
                json.put("seq", XUtils.getMessageSeq());
                json.put("filetype", filetype);
                json.put("remotefilepath", dstpath);
                json.put("localfilepath", filepath);
                json.put("phototime", phototime);
                // totalcount is taken from filepath alone, so two paths give "2" whatever the
                // lengths of phototime or uploadtype.
                json.put("totalcount", Integer.toString(filepath.length()));
                json.put("uploadtype", uploadtype);
                LogEx.d(tag, "upload file = " + json.toString());
                // Extra error-level log under its own tag, recording the wall-clock time in
                // milliseconds just before the upload call.
                LogEx.e("uploadtimetest", "upload time:" + System.currentTimeMillis());
                mHomeCloudInterface.FileUpload(30001, json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Single-file fileupload with the same cmd and code 30001 as the batch form, but localfilepath
     * is a plain string and there is no totalcount or uploadtype. A null or empty filepath only
     * logs a message and sends nothing.
     */
    public static void uploadFile(String dstpath, String filetype, String filepath, String phototime) {
        if (TextUtils.isEmpty(filepath))
            LogEx.d(tag, "upload file local file can not be null");
        else {
            JSONObject json = new JSONObject();
            try {
                json.put("cmd", "fileupload");
                json.put("seq", XUtils.getMessageSeq());
                json.put("filetype", filetype);
                json.put("remotefilepath", dstpath);
                json.put("localfilepath", filepath);
                json.put("phototime", phototime);
                LogEx.w(tag, "upload file = " + json.toString());
                mHomeCloudInterface.FileUpload(30001, json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * pauseupload for the given task ids, with totalcount set to the array length, FileUpload code
     * 30011. taskidarray must be non-null.
     */
    public static void pauseUploadTask(JSONArray taskidarray) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "pauseupload");
            json.put("seq", XUtils.getMessageSeq());
            json.put("taskid", taskidarray);
            json.put("totalcount", Integer.toString(taskidarray.length()));
            LogEx.d(tag, "pause upload file = " + json.toString());
            mHomeCloudInterface.FileUpload(30011, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pauseupload with no taskid and totalcount "-1", code 30011.
     */
    public static void pauseAllUploadTask() {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "pauseupload");
            json.put("seq", XUtils.getMessageSeq());
            json.put("totalcount", Integer.toString(-1));
            LogEx.d(tag, "pause upload file = " + json.toString());
            mHomeCloudInterface.FileUpload(30011, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * continueupload for the given ids with type "0", code 30012.
     */
    public static void resumeUploadTask(JSONArray taskidarray) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "continueupload");
            json.put("seq", XUtils.getMessageSeq());
            json.put("taskid", taskidarray);
            json.put("type", "0");
            LogEx.d(tag, "resume upload file = " + json.toString());
            mHomeCloudInterface.FileUpload(30012, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * continueupload with no taskid and the caller's status as type, code 30012.
     */
    public static void resumeAllUploadTask(String status) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "continueupload");
            json.put("seq", XUtils.getMessageSeq());
            json.put("type", status);
            LogEx.d(tag, "resume all upload file = " + json.toString());
            mHomeCloudInterface.FileUpload(30012, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * removeupload for the given ids with type "0", code 30013.
     */
    public static void deleteUploadTask(JSONArray taskidarray) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "removeupload");
            json.put("seq", XUtils.getMessageSeq());
            json.put("taskid", taskidarray);
            json.put("type", "0");
            LogEx.w(tag, "delete upload file = " + json.toString());
            mHomeCloudInterface.FileUpload(30013, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * removeupload with no taskid and the caller's status as type, code 30013.
     */
    public static void clearUploadTask(String status) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "removeupload");
            json.put("seq", XUtils.getMessageSeq());
            json.put("type", status);
            LogEx.w(tag, "clear upload file = " + json.toString());
            mHomeCloudInterface.FileUpload(30013, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * uploadquery with the page, size and hub id as given, FileUpload code 30021.
     */
    public static void queryUploadInfo(String strpageno, String strperpage, String strhcid) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "uploadquery");
            json.put("seq", XUtils.getMessageSeq());
            json.put("pageno", strpageno);
            json.put("numperpage", strperpage);
            json.put("hcid", strhcid);
            LogEx.w(tag, "query upload info 0 = " + json.toString());
            mHomeCloudInterface.FileUpload(30021, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Upload counterpart of the five-argument queryDownloadInfo: "1" selects uploadquery with
     * 30021, "2" selects queryuploadsuccess with 30023, and "3" selects queryuploadfail with
     * 30022. Any other type builds a payload without a cmd and sends nothing. type must be
     * non-null.
     */
    public static void queryUploadInfo(String strpageno, String strperpage, String strhcid, String pos, String type) {
        JSONObject json = new JSONObject();
        try {
            if (type.equals("1")) {
                json.put("cmd", "uploadquery");
            } else if (type.equals("3")) {
                json.put("cmd", "queryuploadfail");
            } else if (type.equals("2")) {
                json.put("cmd", "queryuploadsuccess");
            }
            // Logs go to the uploaddebug tag rather than the class tag, both before and after the
            // fields are filled.
            LogEx.w("uploaddebug", "query upload info pageNo:" + strpageno + " numPerPage:" + strperpage + " pos:" + pos);
            json.put("seq", XUtils.getMessageSeq());
            json.put("pageno", strpageno);
            json.put("numperpage", strperpage);
            json.put("hcid", strhcid);
            json.put("pos", pos);
            LogEx.w("uploaddebug", "query upload info = " + json.toString());
            if (type.equals("1")) {
                mHomeCloudInterface.FileUpload(30021, json.toString());
            } else if (type.equals("3")) {
                mHomeCloudInterface.FileUpload(30022, json.toString());
            } else if (type.equals("2")) {
                mHomeCloudInterface.FileUpload(30023, json.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 查询目录下子目录和文件
    public static void queryFileList(String folderName, int pageNo) {
        // queryfolder for one folder and page, with 1000 entries per page, code 10401.
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "queryfolder");
            json.put("seq", XUtils.getMessageSeq());
            json.put("foldername", folderName);
            json.put("pageno", Integer.toString(pageNo));
            json.put("numperpage", Integer.toString(1000));
            LogEx.d(tag, "query file list = " + json.toString());
            mHomeCloudInterface.SendMessage(10401, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * mkdirfolder with the folder name as given, code 10402.
     */
    public static void mkDir(String folderName) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "mkdirfolder");
            json.put("seq", XUtils.getMessageSeq());
            json.put("foldername", folderName);
            LogEx.d(tag, "mk dir = " + json.toString());
            mHomeCloudInterface.SendMessage(10402, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * deletefolder for HcFile entries, code 10403. Each entry becomes its folder, a separator and
     * its name in the pathname array.
     */
    public static void delFolderOrFile(List<HcFile> filelist) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "deletefolder");
            json.put("seq", XUtils.getMessageSeq());
            json.put("pathname", getFileListArray(filelist));
            // totalcount is the list size, which matches the array length, because
            // getFileListArray adds one path per entry.
            json.put("totalcount", Integer.toString(filelist.size()));
            LogEx.d(tag, "del dir or file: " + json.toString());
            mHomeCloudInterface.SendMessage(10403, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins each HcFile's folder and file name with File.separator, in list order; folder "/a" and
     * name "b.jpg" give "/a/b.jpg". No separator is trimmed, so a folder that already ends in one
     * yields two in a row.
     */
    private static JSONArray getFileListArray(List<HcFile> fileList) {
        JSONArray jsonScanfolder = new JSONArray();
        for (int i = 0; i < fileList.size(); i++) {
            HcFile bean = fileList.get(i);
            String scanfolder = bean.getFolderName() + File.separator + bean.getFileName();
            jsonScanfolder.put(scanfolder);

        }
        return jsonScanfolder;
    }

    /**
     * filecopy: the source paths come from getFileListArray, the destination path is passed as
     * given, and totalcount is the list size; code 10405.
     */
    public static void copyFile(List<HcFile> filelist, String DestFilePath) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "filecopy");
            json.put("seq", XUtils.getMessageSeq());
            json.put("srcfilepath", getFileListArray(filelist));
            json.put("dstfilepath", DestFilePath);
            json.put("totalcount", Integer.toString(filelist.size()));
            LogEx.d(tag, "copy file: " + json.toString());
            mHomeCloudInterface.SendMessage(10405, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * filemove with the same payload shape as copyFile, but with cmd filemove and code 10409.
     */
    public static void moveFile(List<HcFile> filelist, String DestFilePath) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "filemove");
            json.put("seq", XUtils.getMessageSeq());
            json.put("srcfilepath", getFileListArray(filelist));
            json.put("dstfilepath", DestFilePath);
            json.put("totalcount", Integer.toString(filelist.size()));
            LogEx.d(tag, "move file: " + json.toString());
            mHomeCloudInterface.SendMessage(10409, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * filerename with the source and target names as given, code 10408.
     */
    public static void modifyFileName(String sourcefilename, String targetfilename) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "filerename");
            json.put("seq", XUtils.getMessageSeq());
            json.put("srcfilename", sourcefilename);
            json.put("dstfilename", targetfilename);
            LogEx.d(tag, "modify file name: " + json.toString());
            mHomeCloudInterface.SendMessage(10408, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * folderdownload for one remote path into downloadfilepath, RemoteAccess code 20004.
     */
    public static void downloadDir(String path, String downloadfilepath) {

        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "folderdownload");
            json.put("seq", XUtils.getMessageSeq());
            json.put("filenamepath", path);
            json.put("dstfilepath", downloadfilepath);
            LogEx.w(tag, "download Dir: " + json.toString());
            mHomeCloudInterface.RemoteAccess(20004, json.toString());
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * medianum carrying only cmd and seq, code 10001.
     */
    public static void getMediaFileNums() {

        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "medianum");
            json.put("seq", XUtils.getMessageSeq());
            LogEx.d(tag, "get media file num: " + json.toString());
            mHomeCloudInterface.SendMessage(10001, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * getfilespace carrying only cmd and seq, code 10935.
     */
    public static void queryDiskInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "getfilespace");
            json.put("seq", XUtils.getMessageSeq());
            LogEx.d(tag, "query disk info = " + json.toString());
            mHomeCloudInterface.SendMessage(10935, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * getdiskinfo carrying only cmd and seq, code 10903.
     */
    public static void queryDiskFreeSpace() {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "getdiskinfo");
            json.put("seq", XUtils.getMessageSeq());
            LogEx.d(tag, "query Disk Free Space = " + json.toString());
            mHomeCloudInterface.SendMessage(10903, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * getdeviceinfo carrying only cmd and seq, code 10901.
     */
    public static void queryHcDeviceinfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "getdeviceinfo");
            json.put("seq", XUtils.getMessageSeq());
            LogEx.d(tag, "query device info = " + json.toString());
            mHomeCloudInterface.SendMessage(10901, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * querydiskinfo carrying only cmd and seq, code 10922. Its log text matches queryDiskInfo's,
     * so tell the two apart by cmd.
     */
    public static void querydiskMountList() {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "querydiskinfo");
            json.put("seq", XUtils.getMessageSeq());
            LogEx.d(tag, "query disk info = " + json.toString());
            mHomeCloudInterface.SendMessage(10922, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * getdisksleep for one device path, code 10904.
     */
    public static void queryDiskSleepInfo(String path) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "getdisksleep");
            json.put("seq", XUtils.getMessageSeq());
            json.put("devicepath", path);
            LogEx.d(tag, "qurey disk sleep info = " + json.toString());
            mHomeCloudInterface.SendMessage(10904, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * setdisksleep, with attribute under the key type and time under timeout, both as given; code
     * 10905.
     */
    public static void setDiskSleepStatus(String devicepath, String attribute, String time) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "setdisksleep");
            json.put("seq", XUtils.getMessageSeq());
            json.put("devicepath", devicepath);
            json.put("type", attribute);
            json.put("timeout", time);
            LogEx.d(tag, "set disk sleep status = " + json.toString());
            mHomeCloudInterface.SendMessage(10905, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * getsambastatus carrying only cmd and seq, code 10907.
     */
    public static void queryDiskSambaStatus() {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "getsambastatus");
            json.put("seq", XUtils.getMessageSeq());
            LogEx.d(tag, "qurey disk samba info = " + json.toString());
            mHomeCloudInterface.SendMessage(10907, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * setsamba with attribute under the key type, code 10906.
     */
    public static void setDiskSambaStatus(String attribute) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "setsamba");
            json.put("seq", XUtils.getMessageSeq());
            json.put("type", attribute);
            LogEx.d(tag, "set disk samba info = " + json.toString());
            mHomeCloudInterface.SendMessage(10906, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * querystb2diskbackupfolder carrying only cmd and seq, code 10410.
     */
    public static void searchSTBBackup2DiskInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "querystb2diskbackupfolder");
            json.put("seq", XUtils.getMessageSeq());
            LogEx.d(tag, "query stb to usb backup info = " + json.toString());
            mHomeCloudInterface.SendMessage(10410, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * filecopystb2disk carrying the source folders and time options as arrays plus several caller
     * strings, code 10406. Both lists must be non-null.
     */
    public static void setSTBBackup2Disk(List<String> srcfolder, String totalcount, String dstfolder, String curtime, String autobackup, String backuptype,
                    List<String> optionoftime, String optionofcnt, String status) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "filecopystb2disk");
            json.put("seq", XUtils.getMessageSeq());
            JSONArray jSONArray = getFileIdListArray(srcfolder);
            json.put("srcpathname", jSONArray);
            // totalcount and optioncnt are sent exactly as passed, not computed from srcfolder or
            // optionoftime, so the caller keeps them consistent with the arrays.
            json.put("totalcount", totalcount);
            json.put("dstdiskpath", dstfolder);
            json.put("curbackuptime", curtime);
            json.put("timingbackup", autobackup);
            json.put("timecycle", backuptype);
            JSONArray jSONArray1 = getFileIdListArray(optionoftime);
            json.put("optionoftime", jSONArray1);
            json.put("optioncnt", optionofcnt);
            json.put("timingbackupstatus", status);
            LogEx.d(tag, "set stb backup to disk = " + json.toString());
            mHomeCloudInterface.SendMessage(10406, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * updatestb2diskinfo with the source folder array, a caller-supplied totalcount and the
     * destination, code 10412. Its log text matches setSTBBackup2Disk's.
     */
    public static void updateSTBBackup2DiskInfo(List<String> srcfolder, String totalcount, String dstfolder) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "updatestb2diskinfo");
            json.put("seq", XUtils.getMessageSeq());
            JSONArray jSONArray = getFileIdListArray(srcfolder);
            json.put("srcpathname", jSONArray);
            json.put("totalcount", totalcount);
            json.put("dstdiskpath", dstfolder);
            LogEx.d(tag, "set stb backup to disk = " + json.toString());
            mHomeCloudInterface.SendMessage(10412, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * stopfilecopystb2disk with type under the key stoptype, code 10407.
     */
    public static void stopSTBBackup2Disk(String type) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "stopfilecopystb2disk");
            json.put("seq", XUtils.getMessageSeq());
            json.put("stoptype", type);
            LogEx.d(tag, "stop file copy stb to disk = " + json.toString());
            mHomeCloudInterface.SendMessage(10407, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * setstb2diskbackupfolder with the path under the key folder, sent with code 10908.
     */
    public static void setBackupFolder(String path) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "setstb2diskbackupfolder");
            json.put("seq", XUtils.getMessageSeq());
            json.put("folder", path);
            LogEx.d(tag, "set backup folder = " + json.toString());
            mHomeCloudInterface.SendMessage(10908, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * getdeviceid carrying only cmd and seq, code 10902.
     */
    public static void queryHC100ID() {

        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "getdeviceid");
            json.put("seq", XUtils.getMessageSeq());
            LogEx.d(tag, "get hc100 id = " + json.toString());
            mHomeCloudInterface.SendMessage(10902, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * queryautobackup for the hub id passed as homecode, code 10004.
     */
    public static void queryPhoneAlbumAutoBackupInfo(String homecode) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "queryautobackup");
            json.put("seq", XUtils.getMessageSeq());
            json.put("hcid", homecode);
            LogEx.d(tag, "get phone album backup info = " + json.toString());
            mHomeCloudInterface.SendMessage(10004, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * querybackupprocess carrying only cmd and seq, code 10008.
     */
    public static void queryPhoneAlbumAutoBackupProcess() {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "querybackupprocess");
            json.put("seq", XUtils.getMessageSeq());
            LogEx.d(tag, "get phone album backup process = " + json.toString());
            mHomeCloudInterface.SendMessage(10008, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * addautobackup with the array of monitored folders, the backup folder, the hub id, and
     * totalcount set to the array length via String.valueOf; code 10002. jsonArray must be
     * non-null.
     */
    public static void setPhoneAlbumBackup(JSONArray jsonArray, String folder, String homecode) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "addautobackup");
            json.put("seq", XUtils.getMessageSeq());
            json.put("monitorfolder", jsonArray);
            json.put("backupfolder", folder);
            json.put("totalcount", String.valueOf(jsonArray.length()));
            json.put("hcid", homecode);
            LogEx.d(tag, "set phone album backup = " + json.toString());
            mHomeCloudInterface.SendMessage(10002, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * delautobackup for one backup id, code 10003.
     */
    public static void deletePhoneAlbumBackup(String backupID) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "delautobackup");
            json.put("seq", XUtils.getMessageSeq());
            json.put("backupid", backupID);
            LogEx.d(tag, "delete phone album backup = " + json.toString());
            mHomeCloudInterface.SendMessage(10003, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * enablewifiautobackup with open sent under the key enable as given, code 10005.
     */
    public static void setPhoneAlbumAutoBackupWiFi(String open) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "enablewifiautobackup");
            json.put("seq", XUtils.getMessageSeq());
            json.put("enable", open);
            LogEx.d(tag, "set phone album auto backup under wifi = " + json.toString());
            mHomeCloudInterface.SendMessage(10005, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * immediatelybackup carrying only cmd and seq, code 10007.
     */
    public static void setPhoneAlbumimmediatelybackup() {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "immediatelybackup");
            json.put("seq", XUtils.getMessageSeq());
            LogEx.d(tag, "set phone album immediatelybackup = " + json.toString());
            mHomeCloudInterface.SendMessage(10007, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * allbinddevice carrying only cmd and seq, code 40001.
     */
    public static void queryAllBindDevice() {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "allbinddevice");
            json.put("seq", XUtils.getMessageSeq());
            LogEx.d(tag, "query all bind device = " + json.toString());
            mHomeCloudInterface.SendMessage(40001, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * getdevicename carrying only cmd and seq, code 10915.
     */
    public static void queryDeviceName() {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "getdevicename");
            json.put("seq", XUtils.getMessageSeq());
            LogEx.d(tag, "query device name= " + json.toString());
            mHomeCloudInterface.SendMessage(10915, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * gethc100version carrying only cmd and seq, code 12001.
     */
    public static void getHc100Version() {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "gethc100version");
            json.put("seq", XUtils.getMessageSeq());
            LogEx.d(tag, "get hc100 version= " + json.toString());
            mHomeCloudInterface.SendMessage(12001, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * restartbackup with code 10009. A JSONException here is dropped without any print or log.
     */
    public static void restartBackup() {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "restartbackup");
            json.put("seq", XUtils.getMessageSeq());
            LogEx.d(tag, "restart backup= " + json.toString());
            mHomeCloudInterface.SendMessage(10009, json.toString());
        } catch (JSONException e) {
        }
    }

    /**
     * Pass-through of the network type, state and description to NotifyNetworkState after logging
     * them.
     */
    public static void notifyNetworkState(int iNetworkType, int iNetState, String strNetDesc) {
        LogEx.d(tag, "notifyNetworkState network type = " + iNetworkType + "; state = " + iNetState + "; des = " + strNetDesc);

        mHomeCloudInterface.NotifyNetworkState(iNetworkType, iNetState, strNetDesc);
    }

    /**
     * addtask with the destination, the source path array and totalcount set to its length, code
     * 13002. srcpath must be non-null, and errors are dropped silently.
     */
    public static void startBTDownload(String destpath, JSONArray srcpath) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "addtask");
            json.put("seq", XUtils.getMessageSeq());
            json.put("dstfilepath", destpath);
            json.put("downloadfilepath", srcpath);
            json.put("totalcount", String.valueOf(srcpath.length()));
            LogEx.d(tag, "start bt download " + json.toString());
            mHomeCloudInterface.SendMessage(13002, json.toString());
        } catch (JSONException e) {
        }
    }

    /**
     * jdcreatetask with the url, destination path, picture url and file name, code 13011. Errors
     * are dropped silently.
     */
    public static void startJDDownload(String url, String dstfilepath, String pic, String filename) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "jdcreatetask");
            json.put("seq", XUtils.getMessageSeq());
            json.put("url", url);
            json.put("dstpath", dstfilepath);
            json.put("picurl", pic);
            json.put("filename", filename);
            LogEx.w(tag, "start jd download " + json.toString());
            mHomeCloudInterface.SendMessage(13011, json.toString());
        } catch (JSONException e) {
        }
    }

    // 多文件下载
    public static void startJDMutiDownload(ArrayList<String> url, String dstfilepath, String pic, ArrayList<String> filename,
                    ArrayList<Integer> episodeno, String resourceid) {
        // jdcreatemultitask: URLs and file names go in as string arrays and episode numbers as a
        // numeric array, plus one destination, picture url and resource id; code 13018.
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "jdcreatemultitask");
            json.put("seq", XUtils.getMessageSeq());
            JSONArray jsonurl = new JSONArray();
            jsonurl = getFileIdListArray(url);
            json.put("url", jsonurl);
            json.put("dstpath", dstfilepath);
            json.put("picurl", pic);
            JSONArray jsonfilename = new JSONArray();
            jsonfilename = getFileIdListArray(filename);
            json.put("filename", jsonfilename);
            JSONArray jsonepno = new JSONArray();
            // The three lists are converted independently, and their lengths are not compared with
            // each other.
            jsonepno = getIntListArray(episodeno);
            json.put("episodeno", jsonepno);
            json.put("resourceid", resourceid);
            LogEx.d(tag, "start JD Muti Download " + json.toString());
            mHomeCloudInterface.SendMessage(13018, json.toString());
        } catch (JSONException e) {
        }
    }

    /**
     * jdcreatebttask with the url and destination, code 13017.
     */
    public static void AddJDDownload(String url, String dstfilepath) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "jdcreatebttask");
            json.put("seq", XUtils.getMessageSeq());
            json.put("url", url);
            json.put("dstpath", dstfilepath);
            LogEx.d(tag, "add jd download " + json.toString());
            mHomeCloudInterface.SendMessage(13017, json.toString());
        } catch (JSONException e) {
        }
    }

    /**
     * jdgetpathinfo carrying only cmd and seq, code 13016.
     */
    public static void queryJDPathInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "jdgetpathinfo");
            json.put("seq", XUtils.getMessageSeq());
            LogEx.d(tag, "query jd path info " + json.toString());
            mHomeCloudInterface.SendMessage(13016, json.toString());
        } catch (JSONException e) {
        }
    }

    /**
     * querytask with an empty taskid and totalcount "-1", code 13001.
     */
    public static void queryBTDownloadTask() {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "querytask");
            json.put("seq", XUtils.getMessageSeq());
            json.put("taskid", "");
            json.put("totalcount", "-1");
            LogEx.d(tag, "query bt download task" + json.toString());
            mHomeCloudInterface.SendMessage(13001, json.toString());
        } catch (JSONException e) {
        }
    }

    /**
     * jdquerytask starting at offset pos for 100 entries, code 13012. pos, number and type go in
     * as JSON numbers, not strings.
     */
    public static void queryJDDownloadTask(String type, int pos) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "jdquerytask");
            json.put("seq", XUtils.getMessageSeq());
            json.put("pos", pos);
            json.put("number", 100);
            // Integer.valueOf parses type, so a null or non-numeric value throws; the catch
            // swallows it silently and nothing is sent.
            json.put("type", Integer.valueOf(type));
            LogEx.d(tag, "query jd download:" + json.toString());
            mHomeCloudInterface.SendMessage(13012, json.toString());
        } catch (Exception e) {
        }
    }

    /**
     * jdquerytask from offset 0 for 100 entries with type fixed at the number 1, the same payload
     * as queryJDDownloadTask("1", 0).
     */
    public static void queryJDFinishedDownloadTask() {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "jdquerytask");
            json.put("seq", XUtils.getMessageSeq());
            json.put("pos", 0);
            json.put("number", 100);
            json.put("type", 1);
            LogEx.d(tag, "query jd download:" + json.toString());
            mHomeCloudInterface.SendMessage(13012, json.toString());
        } catch (Exception e) {
        }
    }

    /**
     * The same payload as queryJDDownloadTask("0", 0): offset 0, 100 entries, type 0.
     */
    public static void queryJDUnFinishedDownloadTask() {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "jdquerytask");
            json.put("seq", XUtils.getMessageSeq());
            json.put("pos", 0);
            json.put("number", 100);
            json.put("type", 0);
            LogEx.d(tag, "query jd download:" + json.toString());
            mHomeCloudInterface.SendMessage(13012, json.toString());
        } catch (Exception e) {
        }
    }

    /**
     * The BT task calls share cmd modifytaskstate and code 13003, and action picks the operation:
     * "0" in both pause calls, "1" in both resume calls and "2" here. The per-task forms send
     * taskid with its length as totalcount; the all-task forms omit taskid and send "-1".
     */
    public static void deleteBTDownloadTask(JSONArray taskidarray) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "modifytaskstate");
            json.put("seq", XUtils.getMessageSeq());
            json.put("taskid", taskidarray);
            json.put("action", "2");
            json.put("totalcount", Integer.toString(taskidarray.length()));
            LogEx.d(tag, "delete download task = " + json.toString());
            mHomeCloudInterface.SendMessage(13003, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 删除离线下载任务
    public static void deleteJDDownloadTask(JSONArray taskidarray, JSONArray filename, JSONArray filepath, String deletefile) {
        // jddeletetask with the task ids under the key task, the name and path arrays, and
        // deletefile as given; code 13013. The array lengths are not compared.
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "jddeletetask");
            json.put("seq", XUtils.getMessageSeq());
            json.put("deletefile", deletefile);
            json.put("task", taskidarray);
            json.put("filename", filename);
            json.put("filepath", filepath);
            LogEx.d(tag, "delete jd download task = " + json.toString());
            mHomeCloudInterface.SendMessage(13013, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * modifytaskstate with action "0", no taskid and totalcount "-1".
     */
    public static void pauseAllBTDownloadTask() {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "modifytaskstate");
            json.put("seq", XUtils.getMessageSeq());
            json.put("action", "0");
            json.put("totalcount", Integer.toString(-1));
            LogEx.d(tag, "pause all download task = " + json.toString());
            mHomeCloudInterface.SendMessage(13003, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * modifytaskstate with action "0" for the given ids; totalcount is the array length.
     */
    public static void pauseBTDownloadTask(JSONArray taskidarray) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "modifytaskstate");
            json.put("seq", XUtils.getMessageSeq());
            json.put("taskid", taskidarray);
            json.put("action", "0");
            json.put("totalcount", Integer.toString(taskidarray.length()));
            LogEx.d(tag, "pause download task = " + json.toString());
            mHomeCloudInterface.SendMessage(13003, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * jdpausetask for the given ids under the key task, code 13014; no count is sent.
     */
    public static void pauseJDDownloadTask(JSONArray taskidArray) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "jdpausetask");
            json.put("seq", XUtils.getMessageSeq());
            json.put("task", taskidArray);
            LogEx.d(tag, "pause jd download task = " + json.toString());
            mHomeCloudInterface.SendMessage(13014, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * modifytaskstate with action "1", no taskid and totalcount "-1".
     */
    public static void resumeAllBTDownloadTask() {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "modifytaskstate");
            json.put("seq", XUtils.getMessageSeq());
            json.put("action", "1");
            json.put("totalcount", Integer.toString(-1));
            LogEx.d(tag, "resume all download task = " + json.toString());
            mHomeCloudInterface.SendMessage(13003, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * modifytaskstate with action "1" for the given ids, with their count as totalcount.
     */
    public static void resumeBTDownloadTask(JSONArray taskidarray) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "modifytaskstate");
            json.put("seq", XUtils.getMessageSeq());
            json.put("taskid", taskidarray);
            json.put("action", "1");
            json.put("totalcount", Integer.toString(taskidarray.length()));
            LogEx.d(tag, "resume  download task = " + json.toString());
            mHomeCloudInterface.SendMessage(13003, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * jdresumetask for the given ids under the key task, code 13015.
     */
    public static void resumeJDDownloadTask(JSONArray taskidarray) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "jdresumetask");
            json.put("seq", XUtils.getMessageSeq());
            json.put("task", taskidarray);
            LogEx.d(tag, "resume jd download task = " + json.toString());
            mHomeCloudInterface.SendMessage(13015, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * getmasterdiskname carrying only cmd and seq, code 10926.
     */
    public static void queryMasterDiskName() {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "getmasterdiskname");
            json.put("seq", XUtils.getMessageSeq());
            LogEx.d(tag, "get master disk name = " + json.toString());
            mHomeCloudInterface.SendMessage(10926, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * getboxmodel with code 10931, with index folded into the seq field.
     */
    public static void queryBoxModel(String index) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "getboxmodel");
            // seq here is not the bare sequence but the sequence, a comma and index, so sequence
            // "17" and index "2" give "17,2".
            json.put("seq", XUtils.getMessageSeq() + "," + index);
            LogEx.w(tag, "query Box Model = " + json.toString());
            mHomeCloudInterface.SendMessage(10931, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an empty JSON object, the text {}, with RemoteAccess code 20014. There is no cmd or
     * seq, and no try block, because nothing is put.
     */
    public static void cancelThumbnailDownload() {
        JSONObject json = new JSONObject();
        LogEx.d(tag, "downloadThumnail = " + json.toString());
        mHomeCloudInterface.RemoteAccess(20014, json.toString());
    }

    // 设置小站升级服务器的URL
    public static void setXHCSUpdateURL(String url) {
        // setupgradeurl with the url as given, code 10932.
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "setupgradeurl");
            json.put("seq", XUtils.getMessageSeq());
            json.put("url", url);
            LogEx.d(tag, "setupgradeurl = " + json.toString());
            mHomeCloudInterface.SendMessage(10932, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * startupgrade with type fixed to "0", code 10933.
     */
    public static void startXHCSupgrade() {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "startupgrade");
            json.put("seq", XUtils.getMessageSeq());
            json.put("type", "0");
            LogEx.d(tag, "startXHCSupgrade = " + json.toString());
            mHomeCloudInterface.SendMessage(10933, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the flag to the int that SetCellularDataTranferStatus takes: true sends 1 and false
     * sends 0.
     */
    public static void SetCellularDataTranferStatus(boolean offlinedownload) {
        LogEx.w(tag, "SetCellularDataTranferStatus = " + offlinedownload);
        if (offlinedownload) {
            mHomeCloudInterface.SetCellularDataTranferStatus(1);
        } else {
            mHomeCloudInterface.SetCellularDataTranferStatus(0);
        }
    }

    /**
     * smarthomectrl with the Base64-encoded token under the key value, code 40101. token must be
     * non-null.
     */
    public static void startZchatTransfer(String token) {
        JSONObject json = new JSONObject();
        try {
            // getBytes uses the platform default charset, and Base64.DEFAULT wraps long output and
            // ends it with a newline, so the token "ab" becomes YWI= followed by a newline.
            String value = Base64.encodeToString(token.getBytes(), Base64.DEFAULT);
            json.put("cmd", "smarthomectrl");
            json.put("seq", XUtils.getMessageSeq());
            json.put("value", value);
            LogEx.w(tag, "startZchattransfer = " + json.toString());
            mHomeCloudInterface.SendMessage(40101, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Folder transfer detail query: seq and taskid are put first, then type picks the cmd and
     * code. type 1 sends queryfolderuploaddetail with 30025; any other value sends
     * queryfolderdownloaddetail with 20025. Both go through FileUpload rather than RemoteAccess.
     */
    public static void queryFolderDetail(String taskid, int type) {
        JSONObject json = new JSONObject();
        try {
            json.put("seq", XUtils.getMessageSeq());
            json.put("taskid", taskid);
            if (type == 1) {
                json.put("cmd", "queryfolderuploaddetail");
                LogEx.w(tag, "queryFolderDetail = " + json.toString());
                mHomeCloudInterface.FileUpload(30025, json.toString());
            } else {
                json.put("cmd", "queryfolderdownloaddetail");
                LogEx.w(tag, "queryFolderDetail = " + json.toString());
                mHomeCloudInterface.FileUpload(20025, json.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * stopfolderop with the task id and type as given, code 10414.
     */
    public static void stopFolderop(String taskid, String type) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "stopfolderop");
            json.put("seq", XUtils.getMessageSeq());
            json.put("taskid", taskid);
            json.put("type", type);
            LogEx.d(tag, "stopFolderop = " + json.toString());
            mHomeCloudInterface.SendMessage(10414, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * queryfolderop carrying only cmd and seq, code 10415.
     */
    public static void queryFolderop() {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "queryfolderop");
            json.put("seq", XUtils.getMessageSeq());
            LogEx.d(tag, "queryFolderop = " + json.toString());
            mHomeCloudInterface.SendMessage(10415, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
