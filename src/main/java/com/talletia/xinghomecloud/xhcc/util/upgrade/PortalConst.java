/*
 * Gives each portal and terminal configuration key one Java name. Only constants are defined:
 * nothing here reads, parses or stores a value, and what each key yields is decided by whatever
 * serves the configuration. Some constants share the same key string and so read the same entry.
 * Others look alike but differ in spelling and so name different entries. Key spellings mix
 * CamelCase, underscores and lower case, so each key string has to be copied exactly rather than
 * derived from its constant name.
 */
package com.talletia.xinghomecloud.xhcc.util.upgrade;

/**
 * PortalConst用于定义门户配置常量
 */
public class PortalConst
{

    public static final String MSG_PUSH_SYSTEM_DOMAIN = "MsgPushSystemDomain";

    /* 终端配置常量 */
    public static final String STR_BLOCK_RATINGS_LEVEL = "BlockRatingsLevel"; // 评级收看级别
    public static final String STR_SERVICE_CODE = "ServiceCode"; // 业务编码
    public static final String STR_POSTER_PATH = "PosterPath"; // 海报资源基本路径
    public static final String STR_LANGUAGE_TYPE = "LanguageType"; // 当前语言类型
    public static final String STR_SIGN_UP_URL = "Sign_Up_Url"; // 注册信息服务器地址
    public static final String STR_USER_TEAM_ID = "TeamID"; // 用户组Id
    public static final String STR_SYSTEM_STYPEURL = "StypeUrl"; // 机顶盒类型
    public static final String STR_IS_SUPPORT_FAV_DIR = "IsSupportFavDir"; // 是否支持喜好目录
    public static final String STR_FATHER_USER_ID = "FatherUserID"; // 上级业务帐号
    /**
     * Column_Code_LiveTV, Column_Code_LiveTV_All at STR_LIVETV_ROOT_ALL_COLUMNID and
     * categoryCode_LiveTV at STR_LIVETV_SUB_COLUMN_ROOT are three separate entries for live TV
     * columns.
     */
    public static final String STR_LIVETV_ROOT_COLUMNID = "Column_Code_LiveTV"; // 直播电视根栏目ID
    public static final String STR_LIVETV_PREVIOUS_DAYS = "Live_Tv_Previous_Days"; // 直播电视之前可查询的天数
    public static final String STR_LIVETV_NEXT_DAYS = "Live_Tv_Next_Days"; // 直播电视之后可查询的天数
    public static final String STR_MOVIES_ROOT_COLUMNID = "Column_Code_Movies"; // 点播电影栏目ID
    public static final String STR_SERIES_ROOT_COLUMNID = "Column_Code_Series"; // 点播剧集栏目ID
    public static final String STR_LOOKBACKSWITCH = "LookBackSwitch"; // 回看开关
    public static final String STR_PRE_VALUE = "PreDayOfGuide"; // 回看前天数
    public static final String STR_NEXT_VALUE = "AfterDayOfGuide"; // 回看后天数
    public static final String STR_PLAYNOW_COLUMNCODE = "Column_Code_PlayNow"; // NPVR根栏目的ID
    public static final String STR_RECORDED_LIST_OBJECT_ID = "RecordListRootNodeId"; // 回看录制栏目ID
    public static final String STR_PLAYNOW_PERIODTYPE = "PlayNow_PeriodType"; // NPVR回看时间类型
    public static final String STR_LIVETV_ROOT_ALL_COLUMNID = "Column_Code_LiveTV_All"; // 所有频道栏目
    public static final String STR_LIVETV_ROOT_ALL_NAME = "ALL"; // 所有频道栏目名称
    public static final String STR_LIVETV_SUB_COLUMN_ROOT = "categoryCode_LiveTV";
    /**
     * This key is all lower case, unlike its neighbours, so a search for a CamelCase spelling will
     * not find it.
     */
    public static final String STR_VOD_ADULT_COLUMNCODES = "adultcolumncode"; // 受评级影响的点播栏目
    public static final String STR_GWPROXY_IP = "DLNAproxyHost"; // 代理服务器地址(每个地址以逗号分隔)
    public static final String STR_GWPROXY_PORT = "DLNAproxyPort"; // 代理服务器端口
    public static final String STR_GWPROXY_ENABLE = "DLNAproxyEnable"; // 代理是否开启
    public static final String STR_GWPROXY_NEEDAUTH = "DLNAproxyNeedAuth"; // 是否需要鉴权
    public static final String STR_GWPROXY_PASSWORD = "DLNAproxyPassword"; // 代理鉴权密码
    public static final String STR_GWPROXY_USERNAME = "DLNAproxyUserName"; // 代理鉴权用户名
    public static final String STR_VOD_BITRATE = "BitRate"; // 码流率
    public static final String STR_EPG_SUMMER_START_TIME = "SummerStartTime"; // 夏令时开始时间
    public static final String STR_EPG_SUMMER_END_TIME = "SummerEndTime"; // 夏令时结束时间
    public static final String STR_EPG_ZONE_ID = "ZoneID"; // 默认时区ID
    public static final String STR_EPG_TIME_OFFSET = "TimeOffset"; // 时间补偿
    public static final String STR_EPG_ZONE_OFFSET = "ZoneOffset"; // 时区补偿
    public static final String STR_EPG_IS_SUPPPORT_LIVE_TV = "IsSupportLiveTv"; // 是否支持直播电视业务
    public static final String STR_EPG_IS_SUPPPORT_VIDEO_ON_DEMAND = "IsSupportVideoOnDemand"; // 是否支持点播业务
    public static final String STR_EPG_IS_SUPPPORT_PLAY_NOW = "IsSupportPlayNow"; // 是否支持回看业务
    public static final String STR_EPG_IS_SUPPPORT_GUIDE = "IsSupportGuide"; // 是否支持电子节目单业务
    public static final String STR_EPG_IS_SUPPPORT_RECORDING = "IsSupportRecording";// 是否支持视频预约录制
    public static final String STR_EPG_IS_SUPPPORT_MUTI_TIME_ZONE = "IsSupportMutiTimeZone"; // 是否支持多时区
    public static final String STR_IS_SUPPPORT_HOMEPAGE = "IsSupportHomePage"; // 是否支持首页
    /**
     * The key string does not follow the IsSupport pattern of the keys above it, so a search for
     * IsSupportRecommendation finds nothing.
     */
    public static final String STR_IS_SUPPPORT_RECOMMENDATION = "RecommendServer_Support_Enable"; // 是否支持个性化推荐
    public static final String STR_RECOMMEND_SERVER = "Recommend_Server";// 推荐服务信息
    public static final String STR_VOD_SUPPORT_ADS = "VOD_Support_Ads";// VOD是否展示广告[默认其他也会默认这种方式]
    public static final String STR_TVOD_SUPPORT_ADS = "TVOD_Support_Ads";// TVOD是否展示广告
    public static final String STR_TV_SUPPORT_ADS = "TV_Support_Ads";// 直播频道是否展示广告
    public static final String STR_VAS_TVOD_A = "VAS_TVOD_A";
    public static final String STR_VAS_TVOD_B = "VAS_TVOD_B";
    public static final String STR_VAS_NPVR_A = "VAS_NPVR_A";
    public static final String STR_VAS_NPVR_B = "VAS_NPVR_B";
    /**
     * The TVOD, TV and NPVR hint keys are independent entries, so configuring one hint leaves the
     * other two as they were.
     */
    public static final String STR_TVOD_DOAUTH = "TVOD_Auth_Fail_Hint";
    public static final String STR_TV_DOAUTH = "TV_Auth_Fail_Hint";
    public static final String STR_NPVR_DOAUTH = "NPVR_Auth_Fail_Hint";
    /**
     * ColumnRoot and categoryCode are the guide's keys. categoryCode is also the start of
     * categoryCode_LiveTV, but under exact matching the two are distinct entries.
     */
    public static final String STR_GUIDE_ROOT_COLUMNID = "ColumnRoot";
    public static final String STR_GUIDE_SUB_COLUMN_ROOT = "categoryCode";
    public static final String STR_HOME_RRCOMMEND_COLUMNCODE = "Column_Code_Featured_Recommend"; // 推荐专区
    public static final String STR_HOME_HOT_MOVIES_COLUMNCODE = "Column_Code_Featured_Hot_Movies"; // 热门电影
    public static final String STR_HOME_HOT_SERIES_COLUMNCODE = "Column_Code_Featured_Hot_Series"; // 热门剧集
    public static final String STR_HOME_NEW_ARRIVAL_MOVIES_COLUMNCODE = "Column_Code_Featured_New_Movies"; // 最新电影
    public static final String STR_HOME_NEW_ARRIVAL_SERIES_COLUMNCODE = "Column_Code_Featured_New_Series"; // 最新剧集
    public static final String STR_HOME_RRCOMMEND_COUNT = "Featured_Recommend_Num"; // 推荐内容文件夹显示上限
    public static final String STR_HOME_HOT_COUNT = "Featured_Hot_Num"; // 热门内容文件夹显示上限
    public static final String STR_HOME_NEW_COUNT = "Featured_New_Num"; // 最新内容文件夹显示上限
    public static final String STR_STOP_HEARTBEAT_TIMER_PEROID = "StopHeartBeatTimerPeroid";// 锁定时间
    public static final String STR_STB_DEFAULT_CHANNEL_MIXNO = "StartChannelMixNo";// 机顶盒默认启动频道的mixno
    public static final String STR_FAVORITES_MAX_NUM = "FavoriteMaxNumCount"; // 收藏最大数量

    /* 广告服务器配置 */
    public static final String STR_ADVERTISE_SERVER_IP = "Advertise_Server_IP";
    /**
     * The advertising server is described by three separate entries: IP, port and URL.
     */
    public static final String STR_ADVERTISE_SERVER_PORT = "Advertise_Server_Port";
    public static final String STR_ADVERTISE_SERVER_URL = "Advertise_Server_URL";

    /* 摇一摇 */
    public static final String STR_INTERACTIVE_WITH_STB = "Interactive_With_STB";// 摇一摇

    /* 首页电影显示频道号 */
    public static final String STR_VOD_COLUMNCODE = "ColumnVod";
    public static final String STR_VOD_FEATURED_COLUMNCODE = "FeaturedColumnVod";

    /* 首页用户数据频道号显示 */
    public static final String STR_VOD_USERMIXNO = "VodChannelMixNo";
    public static final String STR_VOD_USERMIXNO_LIVETV = "VodChannelMixNo_LiveTV";

    /* 首页随机推荐关键字 */
    public static final String STR_SUPPORT_GUIDE_RECOMMEND = "Support_Guide_Recommend";
    public static final String STR_RECOMMEND_ENABLE_GENRE = "Recommend_Enable_Genre";

    /* drm配置 */
    public static final String DRM_SERVER_IP = "DRM_Boot_Host_IP";
    public static final String DRM_SERVER_COMPANY = "DRM_Company_Name";
    public static final String DRM_SERVER_PORT = "DRM_Boot_Host_Port";
    /**
     * PreDayOfLookBack is a different key from PreDayOfGuide at STR_PRE_VALUE, so the two
     * lookback-day constants read different entries.
     */
    public static final String STR_PREDAY_OF_LOOKBACK = "PreDayOfLookBack";// 回看前天数，单位为天

    /**
     * SystemLockRating is a different key from BlockRatingsLevel at STR_BLOCK_RATINGS_LEVEL.
     */
    public static final String STR_SYSTEM_LOCKRATING = "SystemLockRating"; // 系统评级级别

    public static final String STR_IMP_HOST_IP = "IMP_Host_IP"; // IMP服务器地址
    public static final String STR_IMP_HOST_PORT = "IMP_Host_Port"; // IMP服务器端口

    public static final String STR_TVOD_DATE_NUM = "TVOD_Query_Days";
    /**
     * Same key string as STR_TVOD_DATE_NUM, so both names read one entry.
     */
    public static final String TVOD_QUERY_DAYS = "TVOD_Query_Days";

    public static final String STR_SEARCH_PAGE_NUM = "Search_Page_Num";
    public static final String STR_SEARCH_CLASSIFY_COUNT = "SearchClassifyCount";
    public static final String STR_SEARCH_FILTERCHANNEL_PREFIX = "FilterChannel";

    /**
     * ScheduleServerIP and ScheduleServerPort, and Schedule_ServerIP and Schedule_serverPort at
     * STR_SCHEDULE_SERVERIP and STR_SCHEDULE_SERVERPORT, are four distinct keys. Use the pair the
     * configuration actually contains.
     */
    public static final String STR_SCHEDULESERVER_IP = "ScheduleServerIP"; // 预约录制服务器IP
    public static final String STR_SCHEDULESERVER_PORT = "ScheduleServerPort"; // 预约录制服务器端口

    public static final String STE_ORDER_PHONE_NUMBER = "CustomerServiceTel";

    /**
     * The key begins with Search although the constant name says schedule; look it up by the key
     * string.
     */
    public static final String STR_SCHEDULE_DEVICES_TYPR = "Search_devices_type";

    public static final String STR_COLUMN_LOCK_LIST = "LockColumnList";

    public static final String STR_SCHEDULE_SERVERIP = "Schedule_ServerIP";
    public static final String STR_SCHEDULE_SERVERPORT = "Schedule_serverPort";

    /**
     * LocaleLang is a different key from LanguageType at STR_LANGUAGE_TYPE.
     */
    public static final String STR_LOCALE_LANG = "LocaleLang";
    public static final String STR_USER_ID = "UserID";
    public static final String STR_SERVICE_SEARCHSERVERIP = "Search_Server_IP";
    public static final String STR_SERVICE_SEARCHSERVERPORT = "Search_Server_Port";
    /**
     * These two use the same key strings as STR_HOMEPAGE_HOTCOLUMN_CODES and
     * STR_HOMEPAGE_HOTCOLUMN_TITLES below, so either pair reads the same two entries.
     */
    public static final String STR_HOME_HOTCOLUMN_CODES = "Home_HotColumn_Codes";
    public static final String STR_HOME_HOTCOLUMN_TITLES = "Home_HotColumn_Titles";

    public static final String STR_RATINGID_VALUE_LIST = "RatingId_Value_List";

    /**
     * Same key string as STR_VOD_BITRATE, so both names read one entry, and changing the value of
     * only one of them would split them into two keys.
     */
    public static final String STR_SD_HD_RATE = "BitRate"; // SD、HD码率配置
    public static final String STR_HOMEPAGE_HOTCOLUMN_CODES = "Home_HotColumn_Codes";
    public static final String STR_HOMEPAGE_HOTCOLUMN_TITLES = "Home_HotColumn_Titles";
    public static final String STR_HOMEPAGE_IS_SUPPPORT_RTSP_OR_HLS = "Home_RTSPorHLS";
    public static final String STR_HOMEPAGE_IS_SUPPPORT_EPG_OR_SEARCH = "Home_EPGorSearch";

}
