/*
 * Collects the client's error codes: string codes for authentication results and integer codes
 * grouped by feature. It also holds a static error-message map that a broadcast receiver reloads
 * when the device locale changes. The integer values repeat across features: 101, 102 and 103 each
 * stand for different failures in many groups, and the play codes reuse 101 to 106. A code
 * therefore means something only together with the feature or request that produced it, and
 * getPlatformErrorMsg takes a request ID beside the code. Most UI codes are non-final static ints,
 * so code anywhere in the process can reassign them, unlike the final ones. Constructing an
 * instance registers nothing; initClientErrCode must be called to start listening for locale
 * changes.
 */
package com.talletia.xinghomecloud.xhcc.util.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.talletia.iptvclient.android.androidsdk.uiframe.UIErrCode;

import java.util.HashMap;
import java.util.Map;

/**
 * Instances carry only the locale receiver and its filter; every other member is static and shared
 * across the process.
 */
public class ClientErrCode extends UIErrCode
{

    // FOR BOSS AUTHETICATION ERROR
    public static final String BOSS_NONE = "none";
    /**
     * These are string codes, a separate space from the integer codes below, so they must be
     * compared with equals rather than ==.
     */
    public static final String BOSS_UNKNOW_FAILURE = "unknown_failure";
    public static final String BOSS_ARGUMENT_EXCEPTION = "argument_exception";
    public static final String BOSS_AUTHENTICATION_FAILURE = "authentication_failure";
    public static final String BOSS_CANNOT_CONNECT = "cannot_connect";
    public static final String BOSS_INVALID_FORMAT = "invalid_format";
    public static final String BOSS_PAREMETER_MISSING = "parameter_missing";
    public static final String BOSS_NOT_FOUND = "not_found";
    public static final String BOSS_INVALID_TOKEN = "invalid_token";
    public static final String BOSS_INVALID_SERVICENAME = "invalid_servicename";
    public static final String BOSS_INVALID_IMAGE = "invalid_image";
    /**
     * An unexpected server error occurred.
     */
    public static final String BOSS_OAUTH_TOKEN_EXCEPTION = "oauth_token_exception";
    /**
     * The grant type was not specified in the request
     */
    public static final String BOSS_INVALID_GRANT_TYPE = "invalid_grant_type";
    public static final String BOSS_OAUTH_TOKEN_ARGUMENT_EXCEPTION = "oauth_token_argument_exception";
    /**
     * Client credentials were not found in the headers or body
     */
    public static final String BOSS_INVALID_CLIENT_CREDENTIALS = "invalid_client_credentials";

    public static final String BOSS_UNSUPPORTED_RESPONSE_TYPE = "unsupported_response_type";
    /**
     * 成功
     */
    public static final int ERRCODE_OK = 0;
    /**
     * 指定的播放入口URL不正确
     */
    public static final int ERRCODE_PLAY_URL_WRONG = 101;
    /**
     * 指定的入口URL中没有节目CODE
     */
    public static final int ERRCODE_PLAY_PROGRAMECODE_NULL = 102;
    /**
     * 从入口URL中得到的终端门户服务器地址是NULL
     */
    public static final int ERRCODE_PLAY_PORTAP_URL_NULL = 103;
    /**
     * 从终端门户服务器得到的播放URL是NULL
     */
    public static final int ERRCODE_PLAY_URL_IS_NULL = 104;
    /**
     * 调用播放Player或VOD播放URL时返回失败
     */
    public static final int ERRCODE_PLAY_LOAD_FAILED = 105;
    /**
     * 初始化播放Player失败或指定播放的Surface为NULL
     */
    public static final int ERRCODE_PLAYER_INIT_FAILED = 106;
    /**
     * 重定向后的播放URL为空
     */
    public static final int ERRCODE_PLAYER_URL_REDIRECT_NULL = 404;

    /**
     * UI 启动木马检查网络不可用
     */
    public static int UIERRCODE_CHECK_NETWORK_NOT_AVAILIABLE = 101;
    /**
     * UI 启动木马检查配置文件错误
     */
    public static int UIERRCODE_CHECK_CONFIGFILE_FAIL = 102;
    /**
     * UI 设置图片缓存路径失败
     */
    public static int UIERRCODE_SET_CACHEIMAGEPATH_FAIL = 103;
    /**
     * VOD搜索请求中ColumnID为SULL
     */
    public static int UIERRCODE_VOD_SEARCH_REQUEST_COLUMNID_NULL = 101;
    /**
     * 启动超时定时器失败
     */
    public static int UIERRCODE_VOD_SEARCH_START_TIMER_FAIL = 102;
    /**
     * VOD 搜索响应数据ResponseData为空
     */
    public static int UIERRCODE_VOD_SEARCH_RESPONSE_DATA_NULL = 101;
    /**
     * VOD 搜索响应数据大小为0
     */
    public static int UIERRCODE_VOD_SEARCH_RESPONSE_DATA_SIZE_ZERO = 102;
    /**
     * VOD 搜索请求超时
     */
    public static int UIERRCODE_VOD_SEARCH_RESPONSE_DATA_TIMEOUT = 103;
    /**
     * Vod观看节目传入启动时为空
     */
    public static int UIERRCODE_VOD_WATCH_REQ_PARAM_NULL = 101;
    /**
     * Vod观看节目传入启动参数少
     */
    public static int UIERRCODE_VOD_WATCH_REQ_PARAM_NOT_ENOUGH = 102;
    /**
     * trailer观看节目传入启动时为空
     */
    public static int UIERRCODE_TRAILER_WATCH_REQ_PARAM_NULL = 101;
    /**
     * trailer观看节目传入启动参数少
     */
    public static int UIERRCODE_TRAILER_WATCH_REQ_PARAM_NOT_ENOUGH = 102;
    /**
     * Vod详情业务中响应详情列表为空
     */
    public static int UIERRCODE_VOD_DETAIL_BATCH_QUERY_RSP_DATA_SIZE_ZERO = 101;

    /**
     * Vod子集详情业务中响应子集详情列表为空
     */
    public static int UIERRCODE_VOD_CHILD_DETAIL_BATCH_QUERY_RSP_DATA_SIZE_ZERO = 101;

    /**
     * 评分等级props转中文失败
     */
    public static int UIERRCODE_VOD_STRING_PARSE_ERROR = 103;

    /**
     * 频道业务中响应数据列表为空
     */
    public static int UIERRCODE_CHANNEL_RESPONSE_DATA_NULL = 101;
    /**
     * 频道业务中响应数据列表大小为0
     */
    public static int UIERRCODE_CHANNEL_RESPONSE_DATA_SIZE_ZERO = 102;
    /**
     * 频道请求超时
     */
    public static int UIERRCODE_CHANNEL_RESPONSE_DATA_TIMEOUT = 103;

    /**
     * 档案业务中响应数据列表为空
     */
    public static int UIERRCODE_ARCHIVE_RESPONSE_DATA_NULL = 101;
    /**
     * 档案业务中响应数据列表大小为0
     */
    public static int UIERRCODE_ARCHIVE_RESPONSE_DATA_SIZE_ZERO = 102;
    /**
     * 档案请求超时
     */
    public static int UIERRCODE_ARCHIVE_RESPONSE_DATA_TIMEOUT = 103;

    /**
     * 收藏查询请求开启查询定时器失败
     */
    public static int UIERRCODE_FAVORITE_QUERY_REQ_START_TIMER_FAIL = 101;
    /**
     * 收藏查询响应列表为空
     */
    public static int UIERRCODE_FAVORITE_RESPONSE_DATA_SIZE_ZERO = 102;
    /**
     * 收藏查询响应的详情信息为空
     */
    public static int UIERRCODE_FAVORITE_RESPONSE_VOD_DETAIL_NULL = 101;
    /**
     * 详情中部分信息请求超时
     */
    public static int UIERRCODE_FAVORITE_RESPONSE_DATA_TIMEOUT = 102;

    /**
     * 收藏更新请求参数为空
     */
    public static int UIERRCODE_FAVORITE_UPDATE_REQ_PARAM_NULL = 101;
    /**
     * 收藏更新请求开启超时定时器失败
     */
    public static int UIERRCODE_FAVORITE_UPDATE_REQ_START_TIMER_FAIL = 102;

    /**
     * record预约录制下载列表过程中当前curID下面的列表数据为空
     */
    public static int UIERRCODE_RECORD_RESPONSE_DATA_NULL = 101;
    /**
     * record预约录制下载列表过程中当前curID下面的列表大小为0
     */
    public static int UIERRCODE_RECORD_RESPONSE_DATA_SIZE_ZERO = 102;
    /**
     * record预约录制下载列表超时未获取到数据
     */
    public static int UIERRCODE_RECORD_RESPONSE_DATA_TIMEOUT = 103;
    /**
     * record预约录制添加过程中当前节目关键内容为空
     */
    public static int UIERRCODE_RECORD_ADD_DATA_NULL = 101;
    /**
     * record预约录制添加过程中添加超时
     */
    public static int UIERRCODE_RECORD_ADD_DATA_TIMEOUT = 102;
    /**
     * record预约录制删除过程中当前节目关键内容为空
     */
    public static int UIERRCODE_RECORD_DEL_DATA_NULL = 101;
    /**
     * record预约录制删除过程中删除超时
     */
    public static int UIERRCODE_RECORD_DEL_DATA_TIMEOUT = 102;
    /**
     * record预约录制定时器启动时间校验过程中当前节目存在
     */
    public static int UIERRCODE_RECORD_TIME_DATA_NULL = 101;
    /**
     * record预约录制定时器启动时间校验过程中超时未获取到数据
     */
    public static int UIERRCODE_RECORD_TIME_DATA_TIMEOUT = 102;
    /**
     * 预约录制,日程转节目不允许,提示"预约录制记录存在"
     */
    public static int RECORD_SCHEDULE_FAILED_CONFLICT = 70200000;

    /**
     * 增加预定失败 未找到vod详情
     */
    public static int UIERRCODE_ORDERED_NO_VOD_DETAIL = 101;

    /**
     * 增加预定失败 回包异常
     */
    public static int UIERRCODE_ORDERED_RESPONSE_DATA_SIZE_ZERO = 102;

    /**
     * 增加预定失败 回包超时
     */
    public static int UIERRCODE_ORDERED_TIME_DATA_TIMEOUT = 103;

    /**
     * 增加预定失败 未查询出正常记录
     */
    public static int UIERRCODE_ORDERED_RESPONSE_DATA_NULL = 104;

    /**
     * Null until the first initClientErrCode call; kept so that a later call can unregister it
     * before replacing it.
     */
    private BroadcastReceiver mReceiver = null;
    /**
     * Rebuilt on every initClientErrCode call and holds only the locale-changed action.
     */
    private IntentFilter mFilter = null;
    /**
     * Shared by all instances and static callers. The locale receiver reassigns the field, so a
     * map reference obtained earlier does not see the reloaded contents.
     */
    public static Map<String, String> mapErrorMsgConfigure = null;

    /**
     * The context argument is not used here; call initClientErrCode afterwards to register the
     * locale listener.
     */
    public ClientErrCode(Context ctx)
    {
        super();
    }

    /**
     * Each call replaces the receiver registered by an earlier call, so one receiver per instance
     * reloads the map on a locale change.
     */
    public void initClientErrCode(Context ctx)
    {
        // Unregistering first stops a second call from leaving the old receiver registered, where
        // both receivers would fire on each locale change.
        if (mReceiver != null)
        {
            // Goes through the application context because that is where the receiver was
            // registered; unregistering a receiver not registered on that context throws
            // IllegalArgumentException.
            ctx.getApplicationContext().unregisterReceiver(mReceiver);
        }
        // 语言切换时重新读取错误消息配置
        mReceiver = new BroadcastReceiver()
        {

            @Override
            public void onReceive(Context context, Intent intent)
            {
                String strAction = intent.getAction();
                // The filter admits only the locale action, but the null check and comparison
                // still reject any other intent delivered to this receiver.
                if (strAction != null && strAction.equals(Intent.ACTION_LOCALE_CHANGED))
                {
                    // Runs on the main thread, as onReceive does for a receiver registered without
                    // a handler. It writes the static field, so every instance and static caller
                    // sees the change.
                    mapErrorMsgConfigure = readPlatformErrorMsgConfigure();
                }
            }
        };

        mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        // The receiver is registered on the application context, so it outlives ctx.
        ctx.getApplicationContext().registerReceiver(mReceiver, mFilter);
    }

    /**
     * 获取错误码与错误消息对照
     */
    public static Map<String, String> getPlatformErrorMsgConfigure()
    {
        // Loads the map lazily on first use. Once the field is non-null it is returned as is until
        // the locale receiver replaces it.
        if (mapErrorMsgConfigure == null)
        {
            mapErrorMsgConfigure = new HashMap<String, String>();
            mapErrorMsgConfigure = readPlatformErrorMsgConfigure();
        }
        return mapErrorMsgConfigure;
    }


    private static Map<String, String> readPlatformErrorMsgConfigure()
    {
        Map<String, String> mapErrorMsg = null;
        return mapErrorMsg;
    }

    /**
     * getPlatformErrorMsg:(获取错误消息)
     */
    public static String getPlatformErrorMsg(int iErrorCode, int iRequestID)
    {
        String strErrorMsg = null;
        return strErrorMsg;
    }

}
