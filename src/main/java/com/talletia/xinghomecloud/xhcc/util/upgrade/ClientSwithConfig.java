/*
 * Holds the client's feature switches and settings in static fields, which two loaders fill.
 * readSwitchConfig copies values from the client init config through
 * BaseClientUtil.getIptvClientInitConfig, and readSwitchConfigFormPortal copies portal settings
 * through BaseClientUtil.getPortalConfig. The getters and is-methods read those fields, except
 * four getters near the end, which query the init config again on every call and store the result.
 * Until a loader runs, each getter returns its field's initializer. Every portal value overwrites
 * its field only when it is non-empty, while several init values are copied even when the lookup
 * comes back empty.
 */
package com.talletia.xinghomecloud.xhcc.util.upgrade;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;

public class ClientSwithConfig {

	private static final String LOG_TAG = "ClientSwithConfig";
	/**
	 * Most of these constants are lookup keys passed to getIptvClientInitConfig;
	 * STR_IPTVCLIENTSYS_SHOW_LOGO_FLAG_ZTE is instead the value isShowZTELogo compares against,
	 * and STR_IPTVCLIENTSYS_PLAYER_NEXPLAYER is the default player.
	 */
	public static final String STR_IPTVCLIENTSYS_FLURRY_API_KEY = "FlurryAPIKey";
	public static final String STR_IPTVCLIENTSYS_GUEST_NAME = "GuestName";
	public static final String STR_IPTVCLIENTSYS_GUEST_PASSWORD = "GuestPassword";
	public static final String STR_IPTVCLIENTSYS_SIGN_UP_URL = "SignUpUrl";
	public static final String STR_IPTVCLIENTSYS_SHOW_LOGO_FLAG = "ShowLogoFlag";
	public static final String STR_IPTVCLIENTSYS_SHOW_LOGO_FLAG_ZTE = "ZTE";
	public static final String STR_IPTVCLIENTSYS_HOW_TO_IS_HIDE = "HowToIsHide";
	public static final String STR_IPTVCLIENTSYS_PLAYER = "Player";
	public static final String STR_IPTVCLIENTSYS_SHOW_PLAY_LOAD_PAGE = "ShowPlayLoadPage";
	public static final String STR_IPTVCLIENTSYS_PLAYER_NEXPLAYER = "NexPlayer";
	public static final String STR_IPTVCLIENTSYS_PLAYER_MEDIAPLAYER = "MediaPlayer";
	public static final String STR_IPTVCLIENTSYS_3DES_KEY = "3DESKey";
	public static final String STR_IPTVCLIENTSYS_UPGRADE_SERVER_IP_PORT = "UpgradeServerIpPort";
	public static final String STR_IPTVCLIENTSYS_CLOUD_PLATFORM_URL = "CloudPlatformUrl";
	public static final String STR_IPTVCLIENTSYS_LOGIN_TYPE = "LoginType";
	public static final String STR_LOGIN_NEED_60_SERVICE = "Need60Service";
	public static final String STR_RECOMMEND_URL = "RecommendUrl";
	/**
	 * These four keys are not read by readSwitchConfig; their getters look them up on every call.
	 */
	public static final String STR_ISMEIBAO_VERSION = "mebox2";
	public static final String STR_VIDEO_CLASS = "video_class";
	public static final String STR_XHCS_VERSION = "XHCS_Version";
	public static final String STR_XHCS_UPDATE_URL = "XHCS_UPDATE_URL";
	
	/**
	 * Public, and readSwitchConfig assigns it without an emptiness check, so it holds whatever the
	 * lookup returned, empty included.
	 */
	public static String strFlurryAPIKey				= "";
	public static String strRecommendUrl				= "";
	/**
	 * Read through supportSearchDevicesType, which falls back to "3" when this is empty; the
	 * portal's Search_devices_type replaces it only with a non-empty value.
	 */
	private static String strSearchDevices				= "3";
	/**
	 * Replaced only by a non-empty Player init value, so an empty or absent key keeps this
	 * default.
	 */
	private static String strPlayer						= STR_IPTVCLIENTSYS_PLAYER_NEXPLAYER;
	/**
	 * Compared with "1" ignoring case by isShowPlayLoadPage; only a non-empty init value replaces
	 * it.
	 */
	private static String strShowPlayLoadPage			= "1";
	/**
	 * The feature booleans become true only when the portal value equals "1" exactly; any other
	 * non-empty value sets them false, and an empty value leaves them unchanged.
	 */
	private static boolean bIsSupportFavDir				= false;
	private static boolean bIsSupportPlayNow			= false;
	private static boolean bIsSupportLiveTv 			= false;
	private static boolean bIsSupportVideoOnDemand		= false;
	private static boolean bIsSupportGuide				= false;
	private static boolean bIsSupportRecording			= false;
	private static String mstrBlockRatingsLevel			= "";
	private static boolean bIsSupportHomePage			= false;
	/**
	 * Returned as a string, not a boolean, by isHomePageSupportRTSPorHLS; the portal value is
	 * stored as it arrives.
	 */
	private static String mstrSupportRTSPorHLS			= "1";
	/**
	 * Unlike the other feature booleans this starts true, so recommendation stays on unless the
	 * portal sends a non-empty value other than "1".
	 */
	private static boolean bIsSupportRecommendation		= true;
	private static String mstrSupportEPGorSearch        = "1";
	private static String strPlayUseConfigURL			= "0";
	private static String strInteractiveWithSTB 		= "1";
	/**
	 * Read inversely by isSupportLookBack: anything except "0" counts as supported, so the default
	 * "1" means on.
	 */
	private static String strIsSupportLookBack			= "1";
	private static String strIsRecommendEnableGenre		= "0";
	
	/**
	 * Each ad switch counts as enabled only when it holds exactly "1"; the default "0" means off.
	 */
	private static String strVODSupportAds 		 = "0";
	private static String strTVSupportAds 		 = "0";
	private static String strTVODSupportAds 	 = "0";
	/**
	 * Joined "ip:port" text, set only when the portal gives both parts; an address A and port B
	 * become "A:B".
	 */
	public static String strAdvertiseServerIpPort= "";
	private static String strCheckChannelLockPrePlayEnable = "1";
	private static String strAdvertiseServerIP = "";
	private static String strAdvertiseServerPort = "";
	public static String strAdvertiseServerURL = "";
	
	/**
	 * String form of the search page size, parsed again on each getPageNum call; while it is empty
	 * getPageNum returns 10.
	 */
	private static String mstrPageNum = "";
	public static String strLiveTimeShift 		 = "0";
	private static String strRatingIDMode		 = "1";
	/**
	 * Parsed from the LoginType init value; stays 0 when that value is empty or not an integer.
	 */
	private static int iLoginType = 0;
	private static String strNeed60Service = "0";
	
	/**
	 * Filled from the portal's VAS_* keys only when those are non-empty, and returned unchanged by
	 * the getVas* methods.
	 */
	private static String mstrvasnpvra = "";
	private static String mstrvasnpvrb = "";
	private static String mstrvastvoda = "";
	private static String mstrvastvodb = "";
	
	/**
	 * Hint texts from the portal's TV, TVOD and NPVR *_Auth_Fail_Hint keys, returned by the
	 * matching get*DoauthHint methods.
	 */
	private static String mstrtvdoauth = "";
	private static String mstrvastvoddoauth = "";
	private static String mstrvasnpvrdoauth = "";
	

	public static String strGuestName	= "";  
	public static String strGuestPassword	= "";  
	public static String strSignUpUrl	= "";  
	/**
	 * readSwitchConfig replaces this unconditionally, so the initializer only lasts until that
	 * call; isShowZTELogo checks for null before comparing.
	 */
	public static String strShowLogoFlag = "mtel";
	public static String strHowToIsHide = "0";
	private static String strSupportGuideRecommend = "0";
	
    /**
     * The initializer is the key's own name; readSwitchConfig overwrites it with the looked-up
     * value even when that is empty.
     */
    public static String str3DESKey = "3DESKey";
    public static String strUpgradeServerIpPort  = "";
    /**
     * These four hold only the result of the latest call to their getters, which query the init
     * config each time.
     */
    public static String strIsMeibaoVersion =  "";
    public static String strVideo_class =  "";
    public static String XHCS_Version =  "";
    public static String XHCS_Update_URL =  "";
    private static String strCloudPlatformUrl   = "";
	/**
	 * Copies init-config values into the fields and should run before the getters for these keys
	 * are used. Values assigned straight into a field overwrite the default even when empty, while
	 * Player, ShowPlayLoadPage, LoginType and Need60Service keep their current value on empty
	 * input.
	 */
	public static void readSwitchConfig()
	{	
		String strConfigValue = null;	
		
		strConfigValue = BaseClientUtil.getIptvClientInitConfig(STR_IPTVCLIENTSYS_FLURRY_API_KEY);
		strFlurryAPIKey = strConfigValue;	
		LogEx.i(LOG_TAG, "set flurry api key:"+ strConfigValue );
		
		strConfigValue = BaseClientUtil.getIptvClientInitConfig(STR_RECOMMEND_URL);
		strRecommendUrl = strConfigValue;	
		LogEx.i(LOG_TAG, "set Recommend Url:" + strConfigValue);
		
		strConfigValue = BaseClientUtil.getIptvClientInitConfig(STR_IPTVCLIENTSYS_GUEST_NAME);
		strGuestName = strConfigValue;	
		LogEx.i(LOG_TAG, "set GuestName:" + strConfigValue );
		
		strConfigValue = BaseClientUtil.getIptvClientInitConfig(STR_IPTVCLIENTSYS_GUEST_PASSWORD);
		strGuestPassword = strConfigValue;	
		// Only the fact of setting is logged, not the password itself; the 3DES key below is
		// handled the same way.
		LogEx.i(LOG_TAG, "set GuestPassword");
		
		strConfigValue = BaseClientUtil.getIptvClientInitConfig(STR_IPTVCLIENTSYS_PLAYER);
		if (!StringUtil.isEmptyString(strConfigValue))
		{
			strPlayer = strConfigValue;
		}			
		LogEx.i(LOG_TAG, "strPlayer is： " + strPlayer);
		
		strConfigValue = BaseClientUtil.getIptvClientInitConfig(STR_IPTVCLIENTSYS_SHOW_LOGO_FLAG);	
		strShowLogoFlag = strConfigValue;		
		LogEx.i(LOG_TAG, "strShowLogoFlag:" + strConfigValue );		
		
		// Assigned directly; isHowToIsHide guards against null, so a null lookup result reads as
		// false.
		strHowToIsHide = BaseClientUtil.getIptvClientInitConfig(STR_IPTVCLIENTSYS_HOW_TO_IS_HIDE);			
		LogEx.i(LOG_TAG, "strHowToIsHide:" + strHowToIsHide );

		strConfigValue = BaseClientUtil.getIptvClientInitConfig(STR_IPTVCLIENTSYS_3DES_KEY);		
		str3DESKey = strConfigValue;		
		LogEx.i(LOG_TAG, "set str3DESKey");
		
		strConfigValue = BaseClientUtil.getIptvClientInitConfig(STR_IPTVCLIENTSYS_UPGRADE_SERVER_IP_PORT);		
		strUpgradeServerIpPort = strConfigValue;	
		LogEx.i(LOG_TAG, "set UpgradeServerIpPort:"+ strConfigValue );
		
		strConfigValue = BaseClientUtil.getIptvClientInitConfig(STR_IPTVCLIENTSYS_CLOUD_PLATFORM_URL);		
		strCloudPlatformUrl = strConfigValue;	
		LogEx.i(LOG_TAG, "set CloudPlatformUrl:"+ strConfigValue );
		
		strConfigValue = BaseClientUtil.getIptvClientInitConfig(STR_IPTVCLIENTSYS_SHOW_PLAY_LOAD_PAGE);	
		if (!StringUtil.isEmptyString(strConfigValue))
		{
			strShowPlayLoadPage = strConfigValue;
		}			
		LogEx.i(LOG_TAG, "strShowPlayLoadPage is： " + strShowPlayLoadPage);
		
		// A non-numeric value such as "abc" makes Integer.valueOf throw NumberFormatException; the
		// catch logs it and iLoginType keeps its previous value, which is 0 on the first run.
		strConfigValue = BaseClientUtil.getIptvClientInitConfig(STR_IPTVCLIENTSYS_LOGIN_TYPE);	
		if (!StringUtil.isEmptyString(strConfigValue))
		{
			try{
				iLoginType = Integer.valueOf(strConfigValue);
			}catch (Exception e){
				LogEx.w(LOG_TAG, "get login type Exception e:" + e);
			}
		}
		LogEx.i(LOG_TAG, "iLoginType:" + iLoginType );
		
		strConfigValue = BaseClientUtil.getIptvClientInitConfig(STR_LOGIN_NEED_60_SERVICE);	
		if (!StringUtil.isEmptyString(strConfigValue))
		{
			strNeed60Service = strConfigValue;
		}			
		LogEx.i(LOG_TAG, "strNeed60Service:" + strNeed60Service );
	}
	
	/**
	 * True once readSwitchConfig has stored a non-empty key; false before that call and whenever
	 * the stored key is empty.
	 */
	public static boolean IsUseFlurry()
	{
		return !StringUtil.isEmptyString(strFlurryAPIKey);
	}
		
	public static String getFlurryAPIKey()
	{
		return strFlurryAPIKey;
	}
	
	public static String getRecommendUrl()
	{
		return strRecommendUrl;
	}
	
	/**
	 * Falls back to "3" when the stored value is empty.
	 */
	public static String supportSearchDevicesType()
	{
		if(StringUtil.isEmptyString(strSearchDevices))
		{
			return "3";
		}
		else
		{
			return strSearchDevices;
		}
	}

	
	/**
	 * Copies portal settings into the fields; each one is overwritten only by a non-empty value,
	 * so a later call with missing keys keeps the earlier results. It writes none of the fields
	 * readSwitchConfig writes, so the two loaders can run in either order.
	 */
	public static void readSwitchConfigFormPortal() {
		String strValue = null;
		
		strValue = BaseClientUtil.getPortalConfig("Interactive_With_STB");
		if (!StringUtil.isEmptyString(strValue)) {
			strInteractiveWithSTB = strValue;
		}
		LogEx.i(LOG_TAG, "strInteractiveWithSTB:" + strInteractiveWithSTB);

		strValue = BaseClientUtil
				.getPortalConfig("LookBackSwitch");
		if (!StringUtil.isEmptyString(strValue)) {
			strIsSupportLookBack = strValue;
		}
		LogEx.i(LOG_TAG, "strIsSupportLookBack:" + strIsSupportLookBack);
		
		strValue = BaseClientUtil
				.getPortalConfig("Recommend_Enable_Genre");
		if (!StringUtil.isEmptyString(strValue)) {
			strIsRecommendEnableGenre = strValue;
		}
		LogEx.i(LOG_TAG, "strIsRecommendEnableGenre:"
				+ strIsRecommendEnableGenre);
		
		strValue = BaseClientUtil.getPortalConfig("Search_devices_type");
		if (!StringUtil.isEmptyString(strValue)) {
			strSearchDevices = strValue;
		}
		LogEx.i(LOG_TAG, "strSearchDevices:" + strSearchDevices);

		strValue = BaseClientUtil.getPortalConfig("IsSupportFavDir");
		LogEx.i(LOG_TAG, "strValue:" + strValue);
		if (!StringUtil.isEmptyString(strValue)) {
			// equals("1") is exact: "1" gives true, while " 1" or "true" give false.
			bIsSupportFavDir = strValue.equals("1") ? true : false;
		}
		LogEx.i(LOG_TAG, "bIsSupportFavDir:" + bIsSupportFavDir);

		strValue = BaseClientUtil.getPortalConfig("IsSupportLiveTv");
		LogEx.i(LOG_TAG, "strValue:" + strValue);
		if (!StringUtil.isEmptyString(strValue)) {
			bIsSupportLiveTv = strValue.equals("1") ? true : false;
		}
		LogEx.i(LOG_TAG, "bIsSupportLiveTv:" + bIsSupportLiveTv);

		strValue = BaseClientUtil.getPortalConfig("IsSupportPlayNow");
		LogEx.i(LOG_TAG, "strValue:" + strValue);
		if (!StringUtil.isEmptyString(strValue)) {
			bIsSupportPlayNow = strValue.equals("1") ? true : false;
		}
		LogEx.i(LOG_TAG, "bIsSupportPlayNow:" + bIsSupportPlayNow);

		strValue = BaseClientUtil.getPortalConfig("IsSupportVideoOnDemand");
		LogEx.i(LOG_TAG, "strValue:" + strValue);
		if (!StringUtil.isEmptyString(strValue)) {
			bIsSupportVideoOnDemand = strValue.equals("1") ? true : false;
		}
		// The two home-page values are stored raw, and any non-empty string is accepted.
		strValue = BaseClientUtil.getPortalConfig("Home_RTSPorHLS");
		LogEx.i(LOG_TAG, "strValue:" + strValue);
		if (!StringUtil.isEmptyString(strValue)) {
			mstrSupportRTSPorHLS = strValue;
		}
		strValue = BaseClientUtil.getPortalConfig("Home_EPGorSearch");
		LogEx.i(LOG_TAG, "strValue:" + strValue);
		if (!StringUtil.isEmptyString(strValue)) {
			mstrSupportEPGorSearch = strValue;
		}
		// This logs the video-on-demand flag, which was set before the two home-page lookups
		// above.
		LogEx.i(LOG_TAG, "bIsSupportVideoOnDemand:" + bIsSupportVideoOnDemand);

		strValue = BaseClientUtil.getPortalConfig("IsSupportHomePage");
		LogEx.i(LOG_TAG, "strValue:" + strValue);
		if (!StringUtil.isEmptyString(strValue)) {
			bIsSupportHomePage = strValue.equals("1") ? true : false;
		}
		strValue = BaseClientUtil.getPortalConfig("RecommendServer_Support_Enable");
		LogEx.i(LOG_TAG, "strValue:" + strValue);
		if (!StringUtil.isEmptyString(strValue)) {
			bIsSupportRecommendation = strValue.equals("1") ? true : false;
		}
		LogEx.i(LOG_TAG, "bIsSupportRecommendation:" + bIsSupportRecommendation);
		strValue = BaseClientUtil.getPortalConfig("IsSupportGuide");
		LogEx.i(LOG_TAG, "strValue:" + strValue);
		if (!StringUtil.isEmptyString(strValue)) {
			bIsSupportGuide = strValue.equals("1") ? true : false;
		}
		LogEx.i(LOG_TAG, "bIsSupportGuide:" + bIsSupportGuide);

		strValue = BaseClientUtil
				.getPortalConfig("IsSupportRecording");
		LogEx.i(LOG_TAG, "strValue:" + strValue);
		if (!StringUtil.isEmptyString(strValue)) {
			bIsSupportRecording = strValue.equals("1") ? true : false;
		}		
		LogEx.i(LOG_TAG, "bIsSupportRecording:" + bIsSupportRecording);
		
		strValue = BaseClientUtil.getPortalConfig("Support_Guide_Recommend");
		if (!StringUtil.isEmptyString(strValue))
		{
			strSupportGuideRecommend = strValue;
		}
		LogEx.i(LOG_TAG, "strSupportGuideRecommend:" + strSupportGuideRecommend);
		
		strValue = BaseClientUtil.getPortalConfig("BlockRatingsLevel");
		if (!StringUtil.isEmptyString(strValue))
		{
			mstrBlockRatingsLevel = strValue;
		}
		LogEx.i(LOG_TAG, "mstrBlockRatingsLevel:" + mstrBlockRatingsLevel);
		strValue = BaseClientUtil.getPortalConfig("VOD_Support_Ads");
		if (!StringUtil.isEmptyString(strValue))
		{
			strVODSupportAds = strValue;
		}
		LogEx.i(LOG_TAG, "strVODSupportAds:" + strVODSupportAds);
		strValue = BaseClientUtil.getPortalConfig("TV_Support_Ads");
		if (!StringUtil.isEmptyString(strValue))
		{
			strTVSupportAds = strValue;
		}
		LogEx.i(LOG_TAG, "strTVSupportAds:" + strTVSupportAds);
		
		strValue = BaseClientUtil.getPortalConfig("TVOD_Support_Ads");
		if (!StringUtil.isEmptyString(strValue))
		{
			strTVODSupportAds = strValue;
		}
		LogEx.i(LOG_TAG, "strTVODSupportAds:" + strTVODSupportAds);
		
		// Address and port are fetched here only to build the combined string; if either is empty,
		// the previous combined value stays. The same keys are fetched again below for the
		// separate fields, and each of those updates on its own, so the three fields can disagree
		// when only one of the pair is present.
		strValue = BaseClientUtil.getPortalConfig("Advertise_Server_IP");
		String strPort = BaseClientUtil.getPortalConfig("Advertise_Server_Port");
		if (!StringUtil.isEmptyString(strValue) && !StringUtil.isEmptyString(strPort))
		{
			strAdvertiseServerIpPort = strValue + ":" + strPort;
		}
		LogEx.i(LOG_TAG, "strAdvertiseServerIpPort:" + strAdvertiseServerIpPort);
		
		strValue = BaseClientUtil.getPortalConfig("Advertise_Server_IP");
		if (!StringUtil.isEmptyString(strValue))
		{
			strAdvertiseServerIP = strValue;
		}
		LogEx.i(LOG_TAG, "strAdvertiseServerIP:" + strAdvertiseServerIP);
		
		strValue = BaseClientUtil.getPortalConfig("Advertise_Server_Port");
		if (!StringUtil.isEmptyString(strValue))
		{
			strAdvertiseServerPort = strValue;
		}
		LogEx.i(LOG_TAG, "strAdvertiseServerPort:" + strAdvertiseServerPort);
		
		strValue = BaseClientUtil.getPortalConfig("Advertise_Server_URL");
		if (!StringUtil.isEmptyString(strValue))
		{
			strAdvertiseServerURL = strValue;
		}
		LogEx.i(LOG_TAG, "strAdvertiseServerURL:" + strAdvertiseServerURL);
		
		// Stored as text; getPageNum does the parsing and supplies the fallback.
		strValue = BaseClientUtil.getPortalConfig("Search_Page_Num");
		if (!StringUtil.isEmptyString(strValue))
		{
			mstrPageNum = strValue;
		}
		LogEx.i(LOG_TAG, "mstrPageNum:" + mstrPageNum);
		
		
		// The A and B values for TVOD and NPVR are each replaced independently, so one can update
		// while the other keeps its old value.
		strValue = BaseClientUtil.getPortalConfig("VAS_TVOD_A");
		if (!StringUtil.isEmptyString(strValue)) {
			mstrvastvoda = strValue;
		}
		LogEx.i(LOG_TAG, "mstrvastvoda:" + mstrvastvoda);
		strValue = BaseClientUtil.getPortalConfig("VAS_TVOD_B");
		if (!StringUtil.isEmptyString(strValue)) {
			mstrvastvodb = strValue;
		}
		LogEx.i(LOG_TAG, "mstrvastvodb:" + mstrvastvodb);
		
		strValue = BaseClientUtil.getPortalConfig("VAS_NPVR_A");
		if (!StringUtil.isEmptyString(strValue)) {
			mstrvasnpvra = strValue;
		}
		LogEx.i(LOG_TAG, "mstrvasnpvra:" + mstrvasnpvra);
		strValue = BaseClientUtil.getPortalConfig("VAS_NPVR_B");
		if (!StringUtil.isEmptyString(strValue)) {
			mstrvasnpvrb = strValue;
		}
		LogEx.i(LOG_TAG, "mstrvasnpvrb:" + mstrvasnpvrb);
		
		// Each hint is replaced only by non-empty portal text, so a hint cleared on the portal
		// keeps its old value here.
		strValue = BaseClientUtil.getPortalConfig("TV_Auth_Fail_Hint");
		if (!StringUtil.isEmptyString(strValue)) {
			mstrtvdoauth = strValue;
		}
		LogEx.i(LOG_TAG, "mstrtvdoauth:" + mstrtvdoauth);
		strValue = BaseClientUtil.getPortalConfig("TVOD_Auth_Fail_Hint");
		if (!StringUtil.isEmptyString(strValue)) {
			mstrvastvoddoauth = strValue;
		}
		LogEx.i(LOG_TAG, "mstrvastvoddoauth:" + mstrvastvoddoauth);
		strValue = BaseClientUtil.getPortalConfig("NPVR_Auth_Fail_Hint");
		if (!StringUtil.isEmptyString(strValue)) {
			mstrvasnpvrdoauth = strValue;
		}
		LogEx.i(LOG_TAG, "mstrvasnpvrdoauth:" + mstrvasnpvrdoauth);
	}
	public static String getTVDoauthHint(){
		return mstrtvdoauth;
	}
	public static String getTVODDoauthHint(){
		return mstrvastvoddoauth;
	}
	public static String getNPVRDoauthHint(){
		return mstrvasnpvrdoauth;
	}
	/**
	 * True only when the field holds exactly "1"; the initializer "0" gives false.
	 */
	public static boolean isPlayUseConfigURL()
	{	
		return (!StringUtil.isEmptyString(strPlayUseConfigURL) && strPlayUseConfigURL.equals("1"))?true:false;
	}
	public static String getBlockRatingsLevel()
	{	
		return mstrBlockRatingsLevel;
	}
	
	public static boolean isInteractiveWithSTB() {
		return (!StringUtil.isEmptyString(strInteractiveWithSTB) && strInteractiveWithSTB
				.equals("1")) ? true : false;
	}
	
	/**
	 * Inverted test: an empty value, or anything other than "0" such as "2", gives true.
	 */
	public static boolean isSupportLookBack() {
		return (StringUtil.isEmptyString(strIsSupportLookBack) || !strIsSupportLookBack
				.equals("0")) ? true : false;
	}
	
	public static boolean isRecommendEnableGenre() {
		return (!StringUtil.isEmptyString(strIsRecommendEnableGenre) && strIsRecommendEnableGenre
				.equals("1")) ? true : false;
	}

	public static boolean isSupportFavDir() {
		return bIsSupportFavDir;
	}

	public static boolean isSupportVideoOnDemand() {
		return bIsSupportVideoOnDemand;
	}

	public static boolean isSupportPlayNow() {
		return bIsSupportPlayNow;
	}
	
	public static boolean isSupportLiveTv()
	{
		return bIsSupportLiveTv;
	}
	
	public static boolean isSupportGuide()
	{
		return bIsSupportGuide;
	}
	
	public static boolean isSupportRecording()
	{
		return bIsSupportRecording;
	}
	
	public static boolean isSupportHomePage()
	{
		return bIsSupportHomePage;
	}
	
	/**
	 * Returns the stored string rather than a boolean; the default is "1".
	 */
	public static String isHomePageSupportRTSPorHLS()
	{
		return mstrSupportRTSPorHLS;
	}
	
	public static boolean isSupportRecommendation()
	{
		return bIsSupportRecommendation;
	}
	
	public static String isHomePageSupportEPGorSearch()
	{
		return mstrSupportEPGorSearch;
	}
	
	/**
	 * Parses mstrPageNum on each call. "20" gives 20. An empty value, which is the initial state,
	 * or a non-numeric one makes Integer.valueOf throw NumberFormatException, which is logged, and
	 * 10 is returned. There is no range check, so "0" returns 0.
	 */
	public static int getPageNum(){
		int iNum = 10;
		try  
		{  
			iNum = Integer.valueOf(mstrPageNum);
		}  
		catch (NumberFormatException e)  
		{  
			LogEx.e(LOG_TAG,"-----------NumberFormatException---------"); 

			e.printStackTrace();  
		}
		return iNum;
	}

	public static boolean isVODSupportAds()
	{
		// Only exactly "1" enables ads for this content type; the TV and TVOD checks below follow
		// the same rule.
		return (!StringUtil.isEmptyString(strVODSupportAds) && strVODSupportAds.equals("1"))?true:false;
	}
	
	public static boolean isTVSupportAds()
	{
		return (!StringUtil.isEmptyString(strTVSupportAds) && strTVSupportAds.equals("1"))?true:false;
	}
	public static boolean isTVODSupportAds()
	{
		return (!StringUtil.isEmptyString(strTVODSupportAds) && strTVODSupportAds.equals("1"))?true:false;
	}

	/**
	 * Returns the combined "ip:port" value, which can lag behind the separate IP and port fields
	 * when the portal gave only one of them.
	 */
	public static String getAdvertiseServerIpPort()
	{
		return strAdvertiseServerIpPort;
	}
	public static String getAdvertiseServerIp()
	{
		return strAdvertiseServerIP;
	}
	
	public static String getAdvertiseServerPort()
	{
		return strAdvertiseServerPort;
	}
	public static String getAdvertiseServerURL()
	{
		return strAdvertiseServerURL;
	}
	
	/**
	 * True when readSwitchConfig stored a non-empty guest name.
	 */
	public static boolean IsUseGuestName()
	{
		return !StringUtil.isEmptyString(strGuestName);
	}	
	
	/**
	 * Logs the value on every call before returning it.
	 */
	public static int getLoginType()
	{
		LogEx.i(LOG_TAG, "iLoginType:" + iLoginType);
		return iLoginType;
	}
	
	public static String getNeed60Service()
	{
		LogEx.i(LOG_TAG, "strNeed60Service:" + strNeed60Service);
		return strNeed60Service;
	}
	
	public static String getGuestName()
	{
		return strGuestName;
	}
	
	public static String getGuestPassword()
	{
		return strGuestPassword;
	}	
	
	public static String getSignUpUrl()
	{
		return strSignUpUrl;
	}
	
	public static String getPlayer()
	{
		return strPlayer;
	}	
		
	/**
	 * Matches "1" ignoring case; the field only ever receives non-empty values.
	 */
	public static boolean isShowPlayLoadPage()
	{
		return (strShowPlayLoadPage != null && strShowPlayLoadPage.equalsIgnoreCase("1"));
	}
	
	public static boolean IsCheckChannelLockBeforePlay()
	{
		return (!StringUtil.isEmptyString(strCheckChannelLockPrePlayEnable) && strCheckChannelLockPrePlayEnable.equals("1"))?true:false;
	}
	
	/**
	 * True when the logo flag equals the constant ignoring case; false for the default "mtel" and
	 * for null.
	 */
	public static boolean isShowZTELogo()
	{
		return (strShowLogoFlag != null && strShowLogoFlag.equalsIgnoreCase(STR_IPTVCLIENTSYS_SHOW_LOGO_FLAG_ZTE));
	}
	
	/**
	 * Only "1", ignoring case, hides it; null or any other value returns false.
	 */
	public static boolean isHowToIsHide()
	{
		return (strHowToIsHide != null && strHowToIsHide.equalsIgnoreCase("1"));
	}
	
	public static boolean isSupportGuideRecommend(){
		return (!StringUtil.isEmptyString(strSupportGuideRecommend) && strSupportGuideRecommend.equals("1"));
	}
	
	public static String get3DESKey()
	{
		return str3DESKey;
	}
	
	public static String getUpgradeServerIpPort()
	{
		return strUpgradeServerIpPort;
	}
	/**
	 * Each call queries the init config again and overwrites the public cache field, so that field
	 * reflects only the most recent call.
	 */
	public static String getMeibaoVersion()
	{
		strIsMeibaoVersion=BaseClientUtil.getIptvClientInitConfig(STR_ISMEIBAO_VERSION);
		return strIsMeibaoVersion;
	}
	/**
	 * Same pattern as getMeibaoVersion: query again, cache, return.
	 */
	public static String getVideo_class(){
		strVideo_class=BaseClientUtil.getIptvClientInitConfig(STR_VIDEO_CLASS);
		return strVideo_class;
	}
	/**
	 * Same query-again-and-cache pattern; the public field holds the last result.
	 */
	public static String getXHCSVersion(){
		XHCS_Version=BaseClientUtil.getIptvClientInitConfig(STR_XHCS_VERSION);
		return XHCS_Version;
	}
	/**
	 * Same query-again-and-cache pattern; the public field holds the last result.
	 */
	public static String getXHCSUpdateURL(){
		XHCS_Update_URL=BaseClientUtil.getIptvClientInitConfig(STR_XHCS_UPDATE_URL);
		return XHCS_Update_URL;
	}
	
	public static String getCloudPlatformUrl() {
		return strCloudPlatformUrl;
	}
	/**
	 * True once readSwitchConfig has stored a non-empty upgrade address.
	 */
	public static boolean IsUseUpgradeServerIpPort()
	{
		return !StringUtil.isEmptyString(strUpgradeServerIpPort);
	}
	
	/**
	 * Only exactly "1" enables time shift; the default "0" gives false.
	 */
	public static boolean isSupportLiveTimeShift()
	{	
		return (!StringUtil.isEmptyString(strLiveTimeShift) && strLiveTimeShift.equals("1"))?true:false;
	}
	/**
	 * Returns the field's value as it stands; neither loader in this class assigns it.
	 */
	public static String getRatingIdMode(){
		return strRatingIDMode;
	}	
	/**
	 * These return empty strings until the portal supplies the matching VAS_* values.
	 */
	public static String getVasTvodA(){
		return mstrvastvoda;
	}
	public static String getVasTvodB(){
		return mstrvastvodb;
	}
	public static String getVasNpvrA(){
		return mstrvasnpvra;
	}
	public static String getVasNpvrB(){
		return mstrvasnpvrb;
	}
	
	
}
