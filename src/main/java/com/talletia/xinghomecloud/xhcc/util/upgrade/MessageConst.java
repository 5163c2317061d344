/*
 * Holds the integer message codes and two broadcast action strings that other code compares
 * against when it sends or dispatches messages; the class only declares constants and can be
 * neither instantiated nor subclassed. Codes are grouped into numeric blocks by feature: 500s for
 * common operations, 1500s for VOD, 3000s for live channels, 3500s for playback, 5000s for
 * favorites, 6500 to 6800s for recording, 8000s for user info and 8500s for DLNA. Most blocks pair
 * a request with a response one higher. Every field is a static final initialized with a literal,
 * so Java copies its value into each class that reads it, and a changed value only reaches callers
 * that are recompiled.
 */
package com.talletia.xinghomecloud.xhcc.util.upgrade;

/**
 * 消息标识常量值
 *
 */
public final class MessageConst {

    public static final int MSG_MESSAGE_TRANSFER = 1000;//消息传输的消息请求

    /**
     * The value 1 also appears as MESSAGE_ITEMUPLOAD_FINISH and MESSAGE_SENDTYPE_KEYCODE, so a
     * receiver has to know which channel a code came from before comparing it with this one.
     */
    public static final int MSG_SESSION_TIMEOUT = 1;//if SESSIONID invalid,we will get

    // <!-- 公共基本操作消息 -->
    public static final int MSG_START_REFRESH_REQ = 504; // 观察者注册通知消息
    /**
     * Together with MSG_IMAGE_RSP 500 and MSG_COMMON_REQ/RSP 502/503 further down, these two codes
     * fill the 500s block of common operations.
     */
    public static final int MSG_STOP_REFRESH_REQ = 505; // 观察者撤销通知消息

    // <!-- 用户认证消息 -->
    public static final int MSG_LOGIN_REQ = 1000;
    /**
     * The authentication responses step by 100 from the request rather than by 1: 1000, then 1100
     * for login, 1200 for logout and 1300 for heartbeat.
     */
    public static final int MSG_LOGIN_RSP = 1100;
    public static final int MSG_LOGOUT_RSP = 1200;
    public static final int MSG_HEARTBEAT_RESULT_RSP = 1300;//心跳包的消息

    // <!-- 基础VOD消息 -->
    public static final int MSG_VOD_BEGIN = 1500;
    /**
     * MSG_VOD_BEGIN shares 1500 with the first VOD request, so the VOD block starts at its first
     * request. Within it a request is usually even and its response is the next odd value, for
     * example 1504 for the program list and 1505 for its reply.
     */
    public static final int MSG_COLUMN_LIST_REQ = 1500;//栏目列表
    public static final int MSG_COLUMN_LIST_RSP = 1501;
    public static final int MSG_VOD_LIST_REQ = 1504;//特定分类节目列表
    public static final int MSG_VOD_LIST_RSP = 1505;
    public static final int MSG_VOD_DETAIL_QUERY_BY_CONTENT_REQ = 1506;//节目单查询
    public static final int MSG_VOD_DETAIL_QUERY_BY_CONTENT_RSP = 1507;
    public static final int MSG_VOD_SEARCH_REQ = 1508;//内容搜索
    public static final int MSG_VOD_SEARCH_RSP = 1509;
    public static final int MSG_SUSPENDED_LIST_REQ = 1510;//轮播广告
    public static final int MSG_SUSPENDED_LIST_RSP = 1511;

    /**
     * These pairs are declared out of numeric order. 1512/1513 follows 1510/1511, while 1502/1503
     * fills the gap between the column list 1500/1501 and the VOD list 1504/1505.
     */
    public static final int MSG_VOD_DETAIL_QUERY_BY_PROGRAM_REQ = 1512;//点播节目单查询
    public static final int MSG_VOD_DETAIL_QUERY_BY_PROGRAM_RSP = 1513;
    public static final int MSG_COLUMN_ONE_REQ = 1502;//栏目查询
    public static final int MSG_COLUMN_ONE_RSP = 1503;

    /**
     * The genre pair 1518/1519 is declared before the hot list pair 1516/1517 that precedes it
     * numerically.
     */
    public static final int MSG_VOD_GENRE_LIST_REQ = 1518;//类型列表查询
    public static final int MSG_VOD_GENRE_LIST_RSP = 1519;
    public static final int MSG_VOD_HOT_LIST_REQ = 1516;//热门视频查询
    public static final int MSG_VOD_HOT_LIST_RSP = 1517;
    public static final int MSG_VOD_HISTORY_LIST_REQ = 1520;//查询用户历史收藏
    public static final int MSG_VOD_HISTORY_LIST_RSP = 1521;
    /**
     * The history delete request 1522 has no response constant declared in this class.
     */
    public static final int MSG_VOD_HISTORY_DELETE_REQ = 1522;//删除用户历史收藏
    public static final int MSG_COLUMN_DETAIL_QUERY_REQ = 1521;//栏目详情查询
    /**
     * Unlike its neighbours, the country list pair has an odd request and an even response, 1523
     * and 1524.
     */
    public static final int MSG_COUNTRY_LIST_QUERY_REQ = 1523 ;
    public static final int MSG_COUNTRY_LIST_QUERY_RSP = 1524 ;
    public static final int MSG_VOD_IFNO_AUTH_REQ = 1526 ;//VOD授权信息查询
    public static final int MSG_VOD_IFNO_AUTH_RSP = 1527 ;
    public static final int MSG_VOD_DETAIL_RECOMMEND_REQ = 1528;//猜您喜欢查询
    public static final int MSG_VOD_DETAIL_RECOMMEND_RSP = 1529;

    /**
     * The 1530/1531 and 1532/1533 pairs continue the even-request pattern after the 1528/1529
     * recommendation pair.
     */
    public static final int MSG_VOD_HOME_LIST_REQ = 1530;//海报栏填充内容查询;
    public static final int MSG_VOD_HOME_LIST_RSP = 1531;

    public static final int MSG_VOD_SERIES_CHILD_LIST_REQ = 1532;//系列节目列表
    public static final int MSG_VOD_SERIES_CHILD_LIST_RSP = 1533;

    /**
     * These constants use a BASIC_ prefix instead of MSG_, but their values 1534/1535 sit in the
     * VOD block right after the series pair.
     */
    public static final int BASIC_VOD_DETAIL_LIST_REQ = 1534;//节目详情
    public static final int BASIC_VOD_DETAIL_LIST_RSP = 1535;

    public static final int MSG_VOD_StarRating_RSQ = 1550;
    public static final int MSG_VOD_StarRating_ADD = 1551;

    public static final int MSG_EPISODE_BEGIN = 2000;

    public static final int MSG_USERINFO_CHANGEPASSWORD = 4600;//修改本地账户密码;

    //xml版本用户认证消息码
    public static final int MSG_USER_INFO_BEGIN = 8000;

    /**
     * From 8000 through 8015 the user-info codes form consecutive request and response pairs, even
     * then odd, regardless of the MSG_, STB_ or SUBACCOUNT_ prefix.
     */
    public static final int MSG_USER_PSD_MODIGY_QUERY_REQ = 8000;//用户密码修改;
    public static final int MSG_USER_PSD_MODIGY_QUERY_RSP = 8001;

    public static final int MSG_EPISODE_BEGIN_QUERY_REQ = 8000;
    public static final int MSG_EPISODE_BEGIN_QUERY_RSP = 8001;

    public static final int MSG_USER_LEVELE_MODIGY_QUERY_REQ = 8002;//用户级别修改;
    public static final int MSG_USER_LEVELE_MODIGY_QUERY_RSP = 8003;

    public static final int STB_LIST_QUERY_REQ = 8004;//机顶盒列表查询;
    public static final int STB_LIST_QUERY_RSP = 8005;

    public static final int STB_NAME_MODIGY_QUERY_REQ = 8006;//机顶盒名称修改;
    public static final int STB_NAME_MODIGY_QUERY_RSP = 8007;

    public static final int SWITCHVALUE_MODIGY_QUERY_REQ = 8008;//开关值修改;
    public static final int SWITCHVALUE_MODIGY_QUERY_RSP = 8009;

    public static final int STB_USERINFO_BIND_REQ = 8010;//用户账号绑定;
    public static final int STB_USERINFO_BIND_RSP = 8011;

    public static final int SUBACCOUNT_LIST_GET_REQ = 8012;//子账号列表获取;
    public static final int SUBACCOUNT_LIST_GET_RSP = 8013;

    public static final int MSG_BATCH_REPLACE_BLOCK_CHANNELS_QUERY_REQ = 8014;//频道锁定;
    public static final int MSG_BATCH_REPLACE_BLOCK_CHANNELS_QUERY_RSP = 8015;

    /**
     * The timestamp pair is declared among the 8000s, but its values 7502/7503 continue the
     * user-data block right after MSG_USER_PROPERTIES_QUERY_REQ/RSP 7500/7501.
     */
    public static final int MSG_TIMESTAMP_QUERY_REQ = 7502;//时间戳查询;
    public static final int MSG_TIMESTAMP_QUERY_RSP = 7503;

    //搜索

    public static final int MSG_SEARCH_COMMON_REQ = 9001;//统一搜索接口（包含VOD、DVR和直播节目单）;
    public static final int MSG_SEARCH_COMMON_RSP = 9010;

    public static final int MSG_PARENTAL_CONTROL_RSP = 7010; // Parental Control;
    public static final int MSG_GETVERSION_REQ = 1030; //自动获取最新版本;
    public static final int MSG_GETVERSION_RSP = 103;
    /**
     * The media service, language type and version info pairs each place the response exactly one
     * above the request: 1400/1401, 1410/1411 and 1460/1461.
     */
    public static final int MSG_MEDIASERVICE_REQ = 1400;
    public static final int MSG_MEDIASERVICE_RSP = 1401;
    public static final int MSG_VERSIONINFO_REQ = 1460;//版本信息
    public static final int MSG_VERSIONINFO_RSP = 1461;
    public static final int MSG_RECOMMENDAPP_REQ = 1310;
    public static final int MSG_RECOMMENDAPP_RSP = 1311;

    public static final int MSG_PLAY_BEGIN = 3500;
    /**
     * MSG_PLAY_BEGIN and the live channel play request share 3500. The playback block then runs
     * 3500 through 3515 with no gaps.
     */
    public static final int MSG_TV_CHANNEL_PLAY_REQ = 3500;
    public static final int MSG_TV_CHANNEL_PLAY_RSP = 3501;
    /**
     * The NPVR watch request 3507 and the invalid-URL notice 3508 are single codes with no
     * response constants of their own.
     */
    public static final int MSG_NPVR_WATCH_REQ = 3507;
    public static final int MSG_PLAY_URL_INVALID = 3508;//url invalid

    /**
     * The ad codes run consecutively from 3509 to 3515. Each FALSE_ variant is its counterpart
     * plus 4: VOD 3509 becomes 3513, TV 3510 becomes 3514 and TVOD 3511 becomes 3515.
     */
    public static final int MSG_VOD_ADS_REQ = 3509;
    public static final int MSG_TV_ADS_REQ = 3510;
    public static final int MSG_TVOD_ADS_REQ = 3511;
    public static final int MSG_ADS_URL_REQ = 3512;
    public static final int MSG_FALSE_VOD_ADS_REQ = 3513;
    public static final int MSG_FALSE_TV_ADS_REQ = 3514;
    public static final int MSG_FALSE_TVOD_ADS_REQ = 3515;

    /**
     * The VOD watch and trailer pairs, 3502/3503 and 3504/3505, sit between the channel play pair
     * and the time-shift request.
     */
    public static final int MSG_VOD_WATCH_REQ = 3502;
    public static final int MSG_VOD_WATCH_RSP = 3503;
    public static final int MSG_VOD_WATCH_TRAILER_REQ = 3504; //点播试看;
    public static final int MSG_VOD_WATCH_TRAILER_RSP = 3505;

    /**
     * The time-shift request 3506 has no response constant, because the next value, 3507, belongs
     * to the NPVR watch request.
     */
    public static final int MSG_TVOD_WATCH_REQ = 3506; //时移点播授权;
    public static final int MSG_CHANNEL_BEGIN = 3000;
    /**
     * MSG_CHANNEL_BEGIN equals the first channel request. The basic channel pairs run from 3000 to
     * 3005, followed by the single request 3006.
     */
    public static final int MSG_CHANNEL_LIST_REQ = 3000;
    public static final int MSG_CHANNEL_LIST_RSP = 3001;
    public static final int MSG_CHANNEL_INFO_REQ = 3002;
    public static final int MSG_CHANNEL_INFO_RSP = 3003;
    public static final int MSG_CHANNEL_PREVUE_LIST_REQ = 3004;
    public static final int MSG_CHANNEL_PREVUE_LIST_RSP = 3005;
    public static final int MSG_CHANNEL_LIST_WITH_FAVOURITE_REQ = 3006;
    /**
     * These values continue the order block, following MSG_ORDER_REQ/RSP 4006/4007 numerically,
     * even though they are declared among the channel codes.
     */
    public static final int MSG_AUTH_VOD_REQ = 4008;
    public static final int MSG_AUTH_VOD_RSP = 4009;

    /**
     * The search block starts at MSG_SEARCH_BEGIN 9000, which it shares with the keyword request.
     * The hot keyword request 9007 follows the DVR info pair 9005/9006.
     */
    public static final int MSG_HOT_KEYWORDS_SEARCH_REQ = 9007;

    public static final int MSG_SEARCH_DVR_REQ = 9003;//录像查询.
    public static final int MSG_SEARCH_DVR_RSP = 9004;

    public static final int MSG_SEARCH_BEGIN = 9000;
    public static final int MSG_SEARCH_KEYWORD_REQ = 9000;

    public static final int MSG_SEARCH_GROGRAMME_REQ = 9002; //搜索节目单.
    /**
     * MSG_USER_DATA_BEGIN equals the user property request, so that request is the first code in
     * the 7500 block.
     */
    public static final int MSG_USER_DATA_BEGIN = 7500;//用户数据消息起始;
    public static final int MSG_USER_PROPERTIES_QUERY_REQ = 7500;//用户属性查询;
    public static final int MSG_USER_PROPERTIES_QUERY_RSP = 7501;
    public static final int MSG_SEARCH_DVRINFO_REQ = 9005;// 单个录像查询请求
    public static final int MSG_SEARCH_DVRINFO_RSP = 9006;

    /**
     * The series record pairs 6510 to 6513 continue the record block directly after the space
     * query pair 6508/6509.
     */
    public static final int MSG_SERIES_RECORD_ADD_REQ = 6510;//新增连续剧录像信息;
    public static final int MSG_SERIES_RECORD_ADD_RSP = 6511;
    public static final int MSG_SERIES_RECORD_DELETE_REQ = 6512;//删除连续剧录像信息;
    public static final int MSG_SERIES_RECORD_DELETE_RSP = 6513;

    /**
     * The disk info pair 6615/6616 continues the 6600 recorded-list block after its delete pair
     * 6613/6614, even though it is declared here.
     */
    public static final int MSG_RECORDING_DISK_INFO_REQ = 6615;//我的录像磁盘信息
    public static final int MSG_RECORDING_DISK_INFO_RSP = 6616;
    public static final int MSG_NETMSG_RSP = 2000;//消息通道断开消息;
    public static final int MSG_ACCOUNTLIST_REQ = 1020; //用户账号信息列表;
    public static final int MSG_ACCOUNTLIST_RSP = 102;
    public static final int MSG_ACCESSTOKEN_REQ = 1010;
    public static final int MSG_ACCESSTOKEN_RSP = 101;
    public static final int MSG_LANGUAGETYPE_REQ = 1410; //获取语音识别的语言配置
    public static final int MSG_LANGUAGETYPE_RSP = 1411;

    // <!-- 订购/认证消息 -->
    public static final int MSG_ORDER_AUTH_REQ = 4000;
    /**
     * MSG_ORDER_AUTH_BEGIN and MSG_ORDER_AUTH_REQ share 4000. One request code is followed by five
     * response codes, 4001 through 4005.
     */
    public static final int MSG_ORDER_AUTH_BEGIN = 4000;
    public static final int MSG_ORDER_AUTH_RSP = 4001;
    /**
     * The SD, HD, SD_H and OTHER authorization responses take the consecutive values 4002 to 4005,
     * so a handler can tell each result apart by its exact code.
     */
    public static final int MSG_ORDER_SD_AUTH_RSP = 4002;
    public static final int MSG_ORDER_HD_AUTH_RSP = 4003;
    public static final int MSG_ORDER_SD_H_AUTH_RSP = 4004;
    public static final int MSG_ORDER_OTHER_AUTH_RSP = 4005;
    public static final int MSG_ORDER_REQ = 4006;
    public static final int MSG_ORDER_RSP = 4007;
    public static final int MSG_PRODUCT_REQ = 4007; //产品查询;
    /**
     * The 500s block holds only the image response 500 and the common request/response pair
     * 502/503, apart from the refresh codes 504/505 declared at the top.
     */
    public static final int MSG_IMAGE_RSP = 500;
    public static final int MSG_COMMON_REQ = 502;
    public static final int MSG_COMMON_RSP = 503;

    // <!-- 收藏相关消息 -->

    public static final int MSG_FAVORITE_BEGIN = 5000;//收藏开始消息;

    /**
     * The favorites block holds eleven consecutive pairs from 5000 to 5021, each an even request
     * with the next odd response. MSG_FAVORITE_BEGIN shares 5000 with the directory list request.
     */
    public static final int MSG_FAVORITE_DIR_LIST_REQ = 5000; //收藏目录列表;
    public static final int MSG_FAVORITE_DIR_LIST_RSP = 5001;

    public static final int MSG_FAVORITE_LIST_REQ = 5002; //收藏列表;
    public static final int MSG_FAVORITE_LIST_RSP = 5003;

    public static final int MSG_FAVORITE_CHECK_ISFAVORITE_REQ = 5004; //检查是否收藏;
    public static final int MSG_FAVORITE_CHECK_ISFAVORITE_RSP = 5005;

    public static final int MSG_FAVORITE_ADD_REQ = 5006; //收藏节目;
    public static final int MSG_FAVORITE_ADD_RSP = 5007;

    public static final int MSG_FAVORITE_DEL_REQ = 5008; //取消收藏;
    public static final int MSG_FAVORITE_DEL_RSP = 5009;

    public static final int MSG_FAVORITE_REPLACE_REQ = 5010; //替换收藏;
    public static final int MSG_FAVORITE_REPLACE_RSP = 5011;

    public static final int MSG_FAVORITE_DIR_ADD_REQ = 5012; //添加收藏目录;
    public static final int MSG_FAVORITE_DIR_ADD_RSP = 5013;

    public static final int MSG_FAVORITE_DIR_DEL_REQ = 5014; //删除收藏目录;
    public static final int MSG_FAVORITE_DIR_DEL_RSP = 5015;

    public static final int MSG_FAVORITE_DIR_RENAME_REQ = 5016; //收藏目录重命名;
    public static final int MSG_FAVORITE_DIR_RENAME_RSP = 5017;

    /**
     * The TV and VOD favorite lists extend the same pattern with 5018/5019 and 5020/5021.
     */
    public static final int MSG_FAVORITE_TV_LIST_REQ = 5018;
    public static final int MSG_FAVORITE_TV_LIST_RSP = 5019;

    public static final int MSG_FAVORITE_VOD_LIST_REQ = 5020;
    public static final int MSG_FAVORITE_VOD_LIST_RSP = 5021;

    public static final int MSG_ARCHIVE_BEGIN = 6000;
    /**
     * MSG_ARCHIVE_BEGIN shares 6000 with the archive query request, whose response is 6001.
     */
    public static final int MSG_ARCHIVE_QUERY_REQ = 6000;
    public static final int MSG_ARCHIVE_QUERY_RSP = 6001;

    public static final int MSG_RECORD_BEGIN = 6500;//录制开始消息;
    /**
     * MSG_RECORD_BEGIN equals the add request 6500. The record pairs then run 6500/6501 through
     * 6508/6509 in even-odd order.
     */
    public static final int MSG_RECORD_ADD_REQ = 6500; //添加录像;
    public static final int MSG_RECORD_ADD_RSP = 6501;

    public static final int MSG_RECORD_DELETE_REQ = 6502; //删除录像;
    public static final int MSG_RECORD_DELETE_RSP = 6503;

    public static final int MSG_RECORD_LIST_REQ = 6504; //录像列表;
    public static final int MSG_RECORD_LIST_RSP = 6505;

    public static final int MSG_RECORD_TIME_REQ = 6506; //通过时间耗费录像列表;
    public static final int MSG_RECORD_TIME_RSP = 6507;

    public static final int MSG_RECORD_SPACE_REQ = 6508; //查询录像存储空间;
    public static final int MSG_RECORD_SPACE_RSP = 6509;

    public static final int MSG_BOOKMARK_BEGIN = 7000;
    /**
     * Unlike most blocks, MSG_BOOKMARK_BEGIN 7000 matches no request. The bookmark requests are
     * odd and their responses the next even value, for example 7005 to add and 7006 to reply.
     */
    public static final int MSG_BOOKMARK_QUERY_REQ = 7001; //书签查询;
    public static final int MSG_BOOKMARK_QUERY_RSP = 7002;
    public static final int MSG_BOOKMARK_LIST_QUERY_REQ = 7003; //点播书签查询;
    public static final int MSG_BOOKMARK_LIST_QUERY_RSP = 7004;

    public static final int MSG_BOOKMARK_ADD_REQ = 7005; //书签添加;
    public static final int MSG_BOOKMARK_ADD_RSP = 7006;

    public static final int MSG_BOOKMARK_DELETE_REQ = 7007; //书签删除;
    public static final int MSG_BOOKMARK_DELETE_RSP = 7008;

    /**
     * The upload task notifications take the consecutive values 1030 to 1033, in the order
     * progress, finish, error and timeout.
     */
    public static final int MESSAGE_SEND_TASKPROGRESS = 1030;//上传进度通知消息

    public static final int MESSAGE_SEND_TASKFINISH = 1031;//上传传完成通知消息

    public static final int MESSAGE_SEND_TASKERROR = 1032;// 上传错误通知消息

    public static final int MESSAGE_SEND_TASKTIMEOUT = 1033;//上传超时通知消息

    /**
     * Each local playback action is even and its acknowledgement is the next odd value, from start
     * 1040/1041 to seek 1046/1047.
     */
    public static final int MESSAGE_PUSHPLAY_START = 1040;//本地播放开始通知消息

    public static final int MESSAGE_PUSHPLAY_START_RSP = 1041;//本地播放开始通知回应消息

    public static final int MESSAGE_PUSHPLAY_PAUSE = 1042;//本地播放暂停通知消息

    public static final int MESSAGE_PUSHPLAY_PAUSE_RSP = 1043;//本地播放暂停通知回应消息

    public static final int MESSAGE_PUSHPLAY_STOP = 1044;//本地播放停止通知消息

    public static final int MESSAGE_PUSHPLAY_STOP_RSP = 1045;//本地播放停止通知回应消息

    public static final int MESSAGE_PUSHPLAY_SEEK = 1046;//本地播放快进通知消息

    public static final int MESSAGE_PUSHPLAY_SEEK_RSP = 1047;//本地播放快进通知回应消息

    /**
     * The error notification 1048 and the progress notification 1049 have no acknowledgement
     * codes.
     */
    public static final int MESSAGE_PUSHPLAY_ERROR_NOTIFY = 1048;//播放错误通知

    public static final int MESSAGE_PUSHPLAY_PROGRESS_NOTIFY = 1049;//播放进度通知

    /**
     * Together with 1001 through 1004 and the connection results 1006/1007 below, rescan fills a
     * consecutive run from 1001 to 1007 of connection and scan notices.
     */
    public static final int MESSAGE_RESCAN =1005;//上传扫描通知
    /**
     * The upload status codes are the small values 0 through 4. They are the same numbers used by
     * the SENDTYPE codes, so they are only meaningful on the upload channel.
     */
    public static final int MESSAGE_UPLOAD_FINISH =0;//上传结束
    public static final int MESSAGE_ITEMUPLOAD_FINISH =1;//上传一个文件结束
    public static final int MESSAGE_UPLOAD_ERROR =2;//上传出错
    public static final int MESSAGE_UPLOADING =3;//上传中
    public static final int MESSAGE_INSUFFICIENCY =4;//存储空间不足
    /**
     * The push command is 130. The upload command is 120, and its subcommands STOP, RESUME, REMOVE
     * and START take 121 to 124 directly above it.
     */
    public static final int MESSAGE_PUSH_CMD =130;//推送播放消息
    public static final int MESSAGE_UPLOAD_CMD =120;//上传消息

    public static final int MESSAGE_SCANRSP =263;//扫描响应
    public static final int MESSAGE_CONNECT_SUCCESS =1006;//连接成功
    public static final int MESSAGE_CONNECT_FAIL =1007;//连接失败

    public static final int MESSAGE_CONNECTSTB =1003;//连接机顶盒

    public static final int  MESSAGE_SHOWPOINTER=1001;//显示指针
    public static final int MESSAGE_SCABRECVEND =1002;//扫描接收结束
    public static final int MESSAGE_UPDATETITLE =1004;//更新标题

    public static final int MESSAGE_UPLOAD_CMD_STOP = 121;//停止上传
    public static final int MESSAGE_UPLOAD_CMD_RESUME = 122;//恢复上传
    public static final int MESSAGE_UPLOAD_CMD_REMOVE = 123;//移除上传
    public static final int MESSAGE_UPLOAD_CMD_START = 124;//开始上传
    /**
     * The value 16 continues the app-management run of SENDTYPE codes 11 to 15 declared below it:
     * list, uninstall, install, open and icon.
     */
    public static final int MESSAGE_NOTIFY_APPMGR =16; //通知应用程序管理模块更新
    /**
     * The send-type values are not contiguous: 2, 6, 8 and 10 are not declared between 0 and 15.
     * Code that indexes a table by these values has to allow for the gaps.
     */
    public static final int MESSAGE_SENDTYPE_CLIENTINFO =0;//客户端信息
    public static final int MESSAGE_SENDTYPE_KEYCODE =1;//按键信息
    public static final int MESSAGE_SENDTYPE_MOUSEPOS =3;//鼠标点击位置

    public static final int MESSAGE_SENDTYPE_INPUTSTART =4;//文本输入开始
    public static final int MESSAGE_SENDTYPE_INPUTTEXT =5;//文本输入框的内容
    public static final int MESSAGE_SENDTYPE_INPUTEND =7;//文本输入结束
    public static final int MESSAGE_SENDTYPE_TOUCHPOS =9;//移动位置
    public static final int MESSAGE_SENDTYPE_GETAPPLIST =11;//获取应用列表
    public static final int MESSAGE_SENDTYPE_UNINSTALL =12;//卸载应用
    public static final int MESSAGE_SENDTYPE_INSTALL =13;//安装应用
    public static final int MESSAGE_SENDTYPE_OPENAPP =14;//打开应用
    public static final int MESSAGE_SENDTYPE_GETAPPICON =15;//拉取应用的图标
    /**
     * Upload and playback codes interleave here. Upload uses the even values 110 and 112, and
     * playback the odd values 111 and 113.
     */
    public static final int MESSAGE_SENDTYPE_UPLOAD_START =110;//开始上传消息
    public static final int MESSAGE_SENDTYPE_UPLOAD_FINISH =112;//一个上传已结束
    public static final int MESSAGE_SENDTYPE_PUSH_START = 111;//播放开始
    public static final int MESSAGE_SENDTYPE_PUSH_FINISH = 113;//播放停止
    /**
     * The voice result codes 100 and 101 sit just below the upload and playback range 110 to 113.
     */
    public static final int MESSAGE_SENDTYPE_VOICEREG=100;//语音识别直接文字结果
    public static final int MESSAGE_SENDTYPE_VOICESTATUS=101;  //语音部分识别结果
    public static final int MESSAGE_SENDTYPE_SENSORPOS  =1100;  //传感器的数据

    //权限管理
    public static final int MSG_CHILDLOCK_BEGIN = 4500;
    /**
     * MSG_CHILDLOCK_BEGIN equals the list request. The lock pairs run 4500/4501, 4502/4503 and
     * 4504/4505.
     */
    public static final int MSG_CHILDLOCK_LIST_REQ = 4500;//儿童锁消息请求
    public static final int MSG_CHILDLOCK_LIST_RSP = 4501;
    public static final int MSG_CHILDLOCK_ADD_REQ = 4502;//请求添加儿锁
    public static final int MSG_CHILDLOCK_ADD_RSP = 4503;
    public static final int MSG_CHILDLOCK_DEL_REQ = 4504;//请求删除儿锁
    public static final int MSG_CHILDLOCK_DEL_RSP = 4505;

    /**
     * The content lock pair continues the child-lock block with 4506/4507.
     */
    public static final int MSG_CONTENTLOCK_REQ = 4506;//内容锁请求
    public static final int MSG_CONTENTLOCK_RSP = 4507;//内容锁回应

    // 直播预留区
    /**
     * 预约直播节目单列表
     */
    public static final int MSG_CHANNEL_PREVUE_REMIND_LIST_REQ = 3026;
    /**
     * The reserved live codes are declared in descending order, but each pair still has an even
     * request and an odd response, here 3026/3027.
     */
    public static final int MSG_CHANNEL_PREVUE_REMIND_LIST_RSP = 3027;
    /**
     * 直播节目单添加预约
     */
    public static final int MSG_CHANNEL_PREVUE_ADD_REMIND_REQ = 3020;
    public static final int MSG_CHANNEL_PREVUE_ADD_REMIND_RSP = 3021;
    /**
     * 直播节目单删除预约
     */
    public static final int MSG_CHANNEL_PREVUE_DEL_REMIND_REQ = 3022;
    public static final int MSG_CHANNEL_PREVUE_DEL_REMIND_RSP = 3023;
    /**
     * 直播节目单是否已预约
     */
    public static final int MSG_CHANNEL_PREVUE_ISREMIND_REQ = 3024;
    public static final int MSG_CHANNEL_PREVUE_ISREMIND_RSP = 3025;
    /**
     * 直播预约详情
     */
    public static final int MSG_CHANNEL_PREVUE_DETAIL_REQ = 3019;
    /**
     * 多频道节目单查询
     */
    public static final int MSG_CHANNEL_MUTI_PREVUE_REQ = 3016;
    public static final int MSG_CHANNEL_MUTI_PREVUE_RSP = 3017;
    /**
     * 直播回看节目单查询
     */
    public static final int MSG_CHANNEL_LOOKBACK_CHANNEL_LIST_REQ = 3014;
    public static final int MSG_CHANNEL_LOOKBACK_CHANNEL_LIST_RSP = 3015;
    /**
     * 已订购列表
     */
    public static final int MSG_CHANNEL_SUBSCRIBE_CHANNEL_LIST_REQ = 3012;
    public static final int MSG_CHANNEL_SUBSCRIBE_CHANNEL_LIST_RSP = 3013;
    /**
     * 直播频道列表(旧)栏目
     */
    public static final int MSG_CHANNEL_COLUME_LIST_REQ = 3010;
    public static final int MSG_CHANNEL_COLUME_LIST_RSP = 3011;
    /**
     * 直播频道信息批量查询
     */
    public static final int MSG_CHANNEL_INFO_BATCH_REQ = 3008;
    public static final int MSG_CHANNEL_INFO_BATCH_RSP = 3009;
    /**
     * The 3007 response has no matching request declared, and it fills the value between
     * MSG_CHANNEL_LIST_WITH_FAVOURITE_REQ 3006 and the batch info pair 3008/3009.
     */
    public static final int MSG_CHANNEL_PLAY_ON_STB_RSP = 3007;

    /**
     * MSG_ORDERED_BEGIN and the ordered query request share 5500. The block holds three even-odd
     * pairs from 5500 to 5505.
     */
    public static final int MSG_ORDERED_QUERY_REQ = 5500; //已订购查询;
    public static final int MSG_ORDERED_BEGIN = 5500; //已订购消息起始;
    public static final int MSG_ORDERED_QUERY_RSP = 5501;
    public static final int MSG_ORDERED_HISTORY_QUERY_REQ = 5502; //订购历史查询;
    public static final int MSG_ORDERED_HISTORY_QUERY_RSP = 5503;
    public static final int MSG_ORDERED_HISTORY_BY_DATE_QUERY_REQ = 5504; //根据时间查询订购记录;
    public static final int MSG_ORDERED_HISTORY_BY_DATE_QUERY_RSP = 5505;
    /**
     * The monthly product response 5506 has no request constant declared in this class.
     */
    public static final int MSG_ORDERED_MONTHPROD_QUERY_RSP = 5506; //包月产品查询回应;

    /**
     * 方案选择
     */
    public static final int MSG_PRODUCTION_BEGIN = 5700; //方案选择
    /**
     * The plan selection codes step by 2 from 5700 (5702, 5704, 5706), and no response values are
     * declared between them.
     */
    public static final int MSG_PRODUCTION_ALL = 5702;
    public static final int MSG_PRODUCTION_CONTENT = 5704;
    public static final int MSG_PRODUCTION_CONTAIN = 5706;


    /**
     * 已录保存为点播
     */
    public static final int MSG_RECORDED_LIST_BEGIN = 6600; //已录保存为点播放
    /**
     * The recorded-list block starts at 6600 but its first request is 6601. Requests are odd and
     * each response is the next even value, through the delete pair 6613/6614.
     */
    public static final int MSG_RECORDED_LIST_REQ = 6601;
    public static final int MSG_RECORDED_LIST_RSP = 6602;
    public static final int MSG_RECORDED_LIST_DETAIL_REQ = 6603;
    public static final int MSG_RECORDED_LIST_DETAIL_RSP = 6604;
    public static final int MSG_RECORDED_LIST_BOOKMARK_REQ = 6605;
    public static final int MSG_RECORDED_LIST_BOOKMARK_RSP = 6606;
    public static final int MSG_RECORDED_LIST_PLAY_REQ = 6607;
    public static final int MSG_RECORDED_LIST_PLAY_RSP = 6608;
    public static final int MSG_RECORDED_LIST_UPCOMING_REQ = 6609;
    public static final int MSG_RECORDED_LIST_UPCOMING_RSP = 6610;
    public static final int MSG_RECORDED_LIST_OPTION_REQ = 6611;
    public static final int MSG_RECORDED_LIST_OPTION_RSP = 6612;
    public static final int MSG_RECORDED_LIST_DELETE_REQ = 6613;
    public static final int MSG_RECORDED_LIST_DELETE_RSP = 6614;

    /**
     * 历史回看
     */
    public static final int MSG_RECORDED_HISTORY_BEGIN = 6700; //历史回看
    /**
     * The history block follows the same odd-request pattern as the recorded list: BEGIN 6700,
     * then 6701/6702 and 6703/6704.
     */
    public static final int MSG_RECORDED_HISTORY_LIST_REQ = 6701;
    public static final int MSG_RECORDED_HISTORY_LIST_RSP = 6702;
    public static final int MSG_RECORDED_HISTORY_DETAIL_REQ = 6703;
    public static final int MSG_RECORDED_HISTORY_DETAIL_RSP = 6704;

    /**
     * MSG_RECORD_SCHEDULE_BEGIN equals the single-schedule add request 6800 declared below.
     */
    public static final int MSG_RECORD_SCHEDULE_BEGIN = 6800;//录像开始消息;
    /**
     * The status pair is declared first, but numerically it sits between the conflict pair
     * 6810/6811 and the series priority pair 6814/6815.
     */
    public static final int MSG_RECORD_SCHEDULE_STATUS_REQ = 6812;
    public static final int MSG_RECORD_SCHEDULE_STATUS_RSP = 6813;

    public static final int MSG_RECORD_SCHEDULE_ADD_REQ = 6800; //录像单次预约;
    public static final int MSG_RECORD_SCHEDULE_ADD_RSP = 6801;

    public static final int MSG_RECORD_SCHEDULE_DELETE_REQ = 6802; //删除预约录像;
    public static final int MSG_RECORD_SCHEDULE_DELETE_RSP = 6803;

    public static final int MSG_RECORD_SCHEDULE_LIST_REQ = 6804; //录像预约列表;
    public static final int MSG_RECORD_SCHEDULE_LIST_RSP = 6805;

    public static final int MSG_RECORD_SCHEDULE_MODIFY_REQ = 6806; //修改录像预约;
    public static final int MSG_RECORD_SCHEDULE_MODIFY_RSP = 6807;

    public static final int MSG_RECORD_SCHEDULE_PRIORITY_MODIFY_REQ = 6808; //修改录像优先级;
    public static final int MSG_RECORD_SCHEDULE_PRIORITY_MODIFY_RSP = 6809;

    /**
     * The conflict management pair 6810/6811 continues the schedule run of even requests and odd
     * responses.
     */
    public static final int MSG_RECORD_SCHEDULE_CONFLICT_MANAGE_REQ = 6810; //获取冲突预约录像最大优先级;
    public static final int MSG_RECORD_SCHEDULE_CONFLICT_MANAGE_RSP = 6811;

    public static final int MSG_RECORD_SCHEDULE_SERIES_PRIORITY_LIST_REQ = 6814; //录制优先级查询;
    public static final int MSG_RECORD_SCHEDULE_SERIES_PRIORITY_LIST_RSP = 6815;

    public static final int MSG_RECORD_SCHEDULE_SERIES_PRIORITY_LIST_MODIFY_REQ = 6816; //录制优先级修改;
    public static final int MSG_RECORD_SCHEDULE_SERIES_PRIORITY_LIST_MODIFY_RSP = 6817;

    /**
     * The STB DVR property, episode, prevue and hub pairs continue the same run up to 6826/6827.
     */
    public static final int MSG_RECORD_SCHEDULE_STB_DVR_PROPERTY_REQ = 6818; //机顶盒DVR属性查询;
    public static final int MSG_RECORD_SCHEDULE_STB_DVR_PROPERTY_RSP = 6819;

    public static final int MSG_RECORD_SCHEDULE_EPISODE_OF_SERIES_REQ = 6820; //连续剧剧集查询;
    public static final int MSG_RECORD_SCHEDULE_EPISODE_OF_SERIES_RSP = 6821;

    public static final int MSG_RECORD_SCHEDULE_PREVUE_INFO_REQ = 6822; //节目单信息查询;
    public static final int MSG_RECORD_SCHEDULE_PREVUE_INFO_RSP = 6823;

    public static final int MSG_RECORD_SCHEDULE_STB_DVR_HUB_SET_REQ = 6824; //机顶盒DVR HUB设置;
    public static final int MSG_RECORD_SCHEDULE_STB_DVR_HUB_SET_RSP = 6825;

    public static final int MSG_RECORD_SCHEDULE_STB_DVR_HUB_QUERY_REQ = 6826; //机顶盒DVR HUB查询;
    public static final int MSG_RECORD_SCHEDULE_STB_DVR_HUB_QUERY_RSP = 6827;

    // DLNA相关消息
    public static final int MSG_DLNA_BEGIN = 8500;
    /**
     * MSG_DLNA_BEGIN shares 8500 with the first request. Ten request/response pairs follow
     * consecutively through 8518/8519.
     */
    public static final int MSG_DLNA_GETDMRLIST_REQ = 8500;
    public static final int MSG_DLNA_GETDMRLIST_RSP = 8501;
    public static final int MSG_DLNA_GETDMSLIST_REQ = 8502;
    public static final int MSG_DLNA_GETDMSLIST_RSP = 8503;
    public static final int MSG_DLNA_SENDDMRKEYCODE_REQ = 8504;
    public static final int MSG_DLNA_SENDDMRKEYCODE_RSP = 8505;
    public static final int MSG_DLNA_SENDDMRTXT_REQ = 8506;
    public static final int MSG_DLNA_SENDDMRTXT_RSP = 8507;
    public static final int MSG_DLNA_SENDDMRSETTRANSPORTURI_REQ = 8508;
    public static final int MSG_DLNA_SENDDMRSETTRANSPORTURI_RSP = 8509;
    public static final int MSG_DLNA_SENDDMRPLAY_REQ = 8510;
    public static final int MSG_DLNA_SENDDMRPLAY_RSP = 8511;
    public static final int MSG_DLNA_GETVOLUMN_REQ = 8512;
    public static final int MSG_DLNA_GETVOLUMN_RSP = 8513;
    public static final int MSG_DLNA_GETCURRCHANNELINFO_REQ = 8514;
    public static final int MSG_DLNA_GETCURRCHANNELINFO_RSP = 8515;
    public static final int MSG_DLNA_SENDDMSCMD_REQ = 8516;
    public static final int MSG_DLNA_SENDDMSCMD_RSP = 8517;
    public static final int MSG_DLNA_GETBOOKMARK_REQ = 8518;
    public static final int MSG_DLNA_GETBOOKMARK_RSP = 8519;

    //广播动作
    public static final String MESSAGE_BROADCAST_CONNECT = "com.talletia.remoteclient.net.connect";
    /**
     * Both broadcast actions share the same prefix and differ only in the last segment, so a
     * receiver must compare the full string to tell connect from rescan.
     */
    public static final String MESSAGE_BROADCAST_RESCAN = "com.talletia.remoteclient.net.rescan";

    /**
     * The private constructor stops other code from creating instances, so the constants are only
     * read through the class name.
     */
    private MessageConst() {
    }
}
