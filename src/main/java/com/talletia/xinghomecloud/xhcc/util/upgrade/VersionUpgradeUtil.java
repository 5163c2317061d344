/*
 * Decides whether the installed app needs an upgrade. It parses a server version JSON, finds this
 * app's package name in its AppID array, and compares the installed versionCode against the Lowest
 * and Latest entries at that same index. getVersionInfo drives the flow: it resets the shared
 * upgrade fields, calls parseVersionInfoJson to turn the JSON arrays into a map of String arrays,
 * then calls compareVersionInfo. When an upgrade is due, compareVersionInfo calls
 * getUpdateTextInfo to parse a nested per-language JSON and setUpdateTextInfo to pick the texts
 * for the device language. Results land in static fields read through the getters, so the state is
 * process-wide and each check overwrites what the previous one left.
 */
package com.talletia.xinghomecloud.xhcc.util.upgrade;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The upgrade data lives in static fields; setUpgradeMsg is the only instance method.
 */
public class VersionUpgradeUtil {
	private static final String TAG = "VersionUpgradeUtil";

	/**
	 * Keys of the top-level server JSON. Each must map to a JSON array, and the arrays are
	 * parallel: index i of Lowest, Latest, VersionName, URL and UpdateInfo describes the app whose
	 * package name sits at index i of AppID.
	 */
	private static final String VERSION_APP_ID = "AppID";
	private static final String VERSION_APP_NAME = "AppName";
	private static final String VERSION_INFO_LOWEST = "Lowest";
	private static final String VERSION_INFO_LATEST = "Latest";
	private static final String VERSION_INFO_VERSION_NAME = "VersionName";
	private static final String VERSION_INFO_URL = "URL";
	private static final String VERSION_INFO_UPDATEINFO = "UpdateInfo";

	private static final String VERSION_INFO_HTTPURL = "HttpURL";
	private static final String VERSION_INFO_STOREURL = "StoreURL";
	private static final String VERSION_INFO_TYPE = "Type";

	/**
	 * Keys of the nested JSON held in one UpdateInfo entry. lang lists language codes, and ua, ub,
	 * fa, fb and desc are arrays parallel to it, holding one text per language.
	 */
	private static final String VERSION_INFO_LANG = "lang";
	private static final String VERSION_INFO_UA = "ua";
	private static final String VERSION_INFO_UB = "ub";
	private static final String VERSION_INFO_FA = "fa";
	private static final String VERSION_INFO_FB = "fb";
	private static final String VERSION_INFO_DESC = "desc";

	/**
	 * 升级信息参数
	 */
	private static String mstrUrl = "";
	private static String mstrStoreUrl = "";
	private static String mstrHttpUrl = "";
	private static String mstrUa = "";
	private static String mstrUb = "";
	private static String mstrFa = "";
	private static String mstrFb = "";
	private static String mstrDesc = "";
	
	/**
	 * Set in compareVersionInfo. setUpgradeInfoDefault does not clear these two, so they keep the
	 * values of an earlier check until a later check reaches the point where it sets them.
	 */
	private static String mstrLatestVerison = "";
	private static String mstrVersionName = "";

	public static String getUrl() {
		return mstrUrl;
	}

	public static void setUrl(String strUrl) {
		VersionUpgradeUtil.mstrUrl = strUrl;
	}

	public static String getStoreUrl() {
		return mstrStoreUrl;
	}

	public static void setStoreUrl(String strStoreUrl) {
		VersionUpgradeUtil.mstrStoreUrl = strStoreUrl;
	}

	public static String getHttpUrl() {
		return mstrHttpUrl;
	}

	public static void setHttpUrl(String strHttpUrl) {
		VersionUpgradeUtil.mstrHttpUrl = strHttpUrl;
	}

	public static String getUa() {
		return mstrUa;
	}

	public static void setUa(String strUa) {
		VersionUpgradeUtil.mstrUa = strUa;
	}

	public static String getUb() {
		return mstrUb;
	}

	public static void setUb(String strUb) {
		VersionUpgradeUtil.mstrUb = strUb;
	}

	public static String getFa() {
		return mstrFa;
	}

	public static void setFa(String strFa) {
		VersionUpgradeUtil.mstrFa = strFa;
	}

	public static String getFb() {
		return mstrFb;
	}

	public static void setFb(String strFb) {
		VersionUpgradeUtil.mstrFb = strFb;
	}

	public static String getDesc() {
		return mstrDesc;
	}

	public static void setDesc(String strDesc) {
		VersionUpgradeUtil.mstrDesc = strDesc;
	}

	public static String getLatestVersion() {
		return mstrLatestVerison;
	}

	public static void setLatestVersion(String latestversion) {
		VersionUpgradeUtil.mstrLatestVerison = latestversion;
	}

	public static String getVersionName() {
		return mstrVersionName;
	}

	public static void setVersionName(String versionname) {
		VersionUpgradeUtil.mstrVersionName = versionname;
	}

	/**
	 * getVersionInfo calls this before each parse so that a URL or texts from a previous check do
	 * not carry into a new result; the latest version and version name are left as they are.
	 */
	public static void setUpgradeInfoDefault() {
		setUrl("");
		setStoreUrl("");
		setHttpUrl("");

		setUa("");
		setUb("");
		setFa("");
		setFb("");
		setDesc("");
	}

	/**
	 * Fills the five text fields from string resources. upgradeInfos must hold at least five
	 * resource ids in the order ua, ub, fa, fb, desc, or indexing throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@SuppressWarnings({ "rawtypes" })
	private void setUpgradeMsg(Context context, int[] upgradeInfos) {
		mstrUa=context.getResources().getString(upgradeInfos[0]);
		mstrUb=context.getResources().getString(upgradeInfos[1]);
		mstrFa=context.getResources().getString(upgradeInfos[2]);
		mstrFb=context.getResources().getString(upgradeInfos[3]);
		mstrDesc=context.getResources().getString(upgradeInfos[4]);
	}

	/**
	 * 获取服务器最新版本信息
	 * @param context
	 * @param strVersionInfoJson
	 * @param versionInfoResult
	 * @return
	 */
	public static int getVersionInfo(Context context,
			String strVersionInfoJson,
			List<Map<String, Object>> versionInfoResult) {

		String strResponse = strVersionInfoJson;
		LogEx.d(TAG, "strResponse is " + strResponse);
		
		// Result codes: 0 for no upgrade (also returned for empty input or a failed parse), 1 for
		// a forced upgrade and 3 for an optional one, both decided in compareVersionInfo.
		int iCode = 0;
		// This check runs before the reset, so an empty response leaves the fields from the
		// previous check in place.
		if (StringUtil.isEmptyString(strResponse)) {
			LogEx.w(TAG, "strResponseJson is empty!");
			return iCode;
		}

		// 重置升级相关信息
		setUpgradeInfoDefault();
		
		// Parsing appends one map to versionInfoResult without clearing the caller's list, and
		// compareVersionInfo reads only element 0. If the list already holds a map, that earlier
		// map is the one compared.
		int iRet = parseVersionInfoJson(strResponse, versionInfoResult);
		if (iRet != 0) {
			LogEx.w(TAG, "Failed to parse results!");
			return iCode;
		}

		// 比较版本号
		iCode = compareVersionInfo(context, versionInfoResult,
				getVersionCode(context));

		// getVersionCode yields -1 when package info is unavailable, and compareVersionInfo skips
		// both comparisons for a negative current version, so that case ends with 0.
		return iCode;
	}
	
	/**
	 * 解析服务器升级信息jason,提取有用信息
	 * @param strResponseJson
	 * @param versionInfoResult
	 * @return
	 */
	private static int parseVersionInfoJson(String strResponseJson, List<Map<String, Object>> versionInfoResult)
    {
        String strResponse = strResponseJson;
        LogEx.d(TAG, "strResponse is " + strResponse);
        if (StringUtil.isEmptyString(strResponse))
        {
            LogEx.w(TAG, "strResponseJson is null");
            return 1;
        }
        // Requires a '{' with a '}' somewhere after it; otherwise the method returns 1 without
        // touching the result list.
        if (strResponse.indexOf("{") < 0 || strResponse.lastIndexOf("}") < strResponse.indexOf("{"))
        {
            LogEx.w(TAG, "strResponseJson has no json object");
            return 1;
        }
        // Keeps only the text from the first '{' to the last '}', so wrapper text around the
        // object is dropped; for example cb({"AppID":["a"]}); becomes {"AppID":["a"]}.
        strResponse = strResponse.substring(strResponse.indexOf("{"), strResponse.lastIndexOf("}")+1);
        JSONObject jsonobject = null;
        try
        {
            // One map collects a String[] per key. An empty JSON array is stored as null rather
            // than as a zero-length array, and compareVersionInfo treats null as missing data.
            Map<String, Object> results = new HashMap<String, Object>();
            jsonobject = new JSONObject(strResponse);
            //AppID
            String[] strArrayAppID = null;
            // JSONObject.get throws JSONException when a key is absent, so all seven keys must be
            // present for the parse to succeed; the cast expects each value to be a JSON array.
            JSONArray strVersionIDJson = (JSONArray)jsonobject.get(VERSION_APP_ID);
            if(strVersionIDJson != null && strVersionIDJson.length()>0)
            {
                strArrayAppID = new String[strVersionIDJson.length()];
                for(int i=0,length=strVersionIDJson.length();i<length;i++)
                {
                    strArrayAppID[i] = strVersionIDJson.getString(i);
                }
            }
            results.put(VERSION_APP_ID, strArrayAppID);
            
            //AppName
            String[] strArrayAppName = null;
            JSONArray strVersionNameJson = (JSONArray)jsonobject.get(VERSION_APP_NAME);
            if(strVersionNameJson != null && strVersionNameJson.length()>0)
            {
                strArrayAppName = new String[strVersionNameJson.length()];
                for(int i=0,length=strVersionNameJson.length();i<length;i++)
                {
                    strArrayAppName[i] = strVersionNameJson.getString(i);
                }
            }
            results.put(VERSION_APP_NAME, strArrayAppName);
            
            //Lowest
            String[] strArrayLowest = null;
            JSONArray strLowestVersionJson = (JSONArray)jsonobject.get(VERSION_INFO_LOWEST);
            if(strLowestVersionJson != null && strLowestVersionJson.length()>0)
            {
                strArrayLowest = new String[strLowestVersionJson.length()];
                for(int i=0,length=strLowestVersionJson.length();i<length;i++)
                {
                    strArrayLowest[i] = strLowestVersionJson.getString(i);
                }
            }
            results.put(VERSION_INFO_LOWEST, strArrayLowest);

            //Latest
            String[] strArrayLatest = null;
            JSONArray strLatestVersionJson = (JSONArray)jsonobject.get(VERSION_INFO_LATEST);
            if(strLatestVersionJson != null && strLatestVersionJson.length()>0)
            {
                strArrayLatest = new String[strLatestVersionJson.length()];
                for(int i=0,length=strLatestVersionJson.length();i<length;i++)
                {
                    strArrayLatest[i] = strLatestVersionJson.getString(i);
                }
            }
            results.put(VERSION_INFO_LATEST, strArrayLatest);
            
            //VersionName
            String[] strArrayVersionName = null;
            JSONArray strVersionNameJson2 = (JSONArray)jsonobject.get(VERSION_INFO_VERSION_NAME);
            if(strVersionNameJson2 != null && strVersionNameJson2.length()>0)
            {
            	strArrayVersionName = new String[strVersionNameJson2.length()];
                for(int i=0,length=strVersionNameJson2.length();i<length;i++)
                {
                	strArrayVersionName[i] = strVersionNameJson2.getString(i);
                }
            }
            results.put(VERSION_INFO_VERSION_NAME, strArrayVersionName);
            
            //URL
            String[] strArrayUrl = null;
            JSONArray newVersionUrlJson = (JSONArray)jsonobject.get(VERSION_INFO_URL);
            if(newVersionUrlJson != null && newVersionUrlJson.length()>0)
            {
                strArrayUrl = new String[newVersionUrlJson.length()];
                for(int i=0,length=newVersionUrlJson.length();i<length;i++)
                {
                    strArrayUrl[i] = newVersionUrlJson.getString(i);
                }
            }
            results.put(VERSION_INFO_URL, strArrayUrl);

            //UpdateInfo
            String[] strArrayUpdateText = null;
            JSONArray strUpdateText = (JSONArray)jsonobject.get(VERSION_INFO_UPDATEINFO);
            if(strUpdateText != null && strUpdateText.length()>0)
            {
                strArrayUpdateText = new String[strUpdateText.length()];
                for(int i=0,length=strUpdateText.length();i<length;i++)
                {
                    strArrayUpdateText[i] = strUpdateText.getString(i);
                }
            }
            results.put(VERSION_INFO_UPDATEINFO, strArrayUpdateText);

            // The map is added only after every key has been read, so a JSONException leaves the
            // list unchanged and 1 is returned.
            versionInfoResult.add(results);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            LogEx.w(TAG, "Failed to parse jason:" + strResponseJson);
            return 1;
        }
        return 0;
    }
	
	/**
	 * 解析服务器升级信息jason,提取有用信息
	 * @param strResponseJson
	 * @param upgradeInfoResult
	 * @return
	 */
	@SuppressWarnings("null")
	private static int parseUpgradeInfoJson(String strResponseJson, List<Map<String, Object>> upgradeInfoResult)
    {
        // Same trimming and per-key array extraction as parseVersionInfoJson, applied to the
        // nested text JSON from one UpdateInfo entry; all six keys lang, ua, ub, fa, fb and desc
        // must be present.
        String strResponse = strResponseJson;

        LogEx.d(TAG, "strResponseJson:" + strResponse);
        if(StringUtil.isEmptyString(strResponse)) 
        {
            LogEx.w(TAG, "strResponseJson is null");
            return 1;
        }

        if (strResponse.indexOf("{") < 0 || strResponse.lastIndexOf("}") < strResponse.indexOf("{"))
        {
            LogEx.w(TAG, "strResponseJson has no json object");
            return 1;
        }
        strResponse = strResponse.substring(strResponse.indexOf("{"), strResponse.lastIndexOf("}") + 1);
        JSONObject jsonobject = null;
 
        try
        {
            Map<String, Object> results = new HashMap<String, Object>();
            jsonobject = new JSONObject(strResponse);

            /*****
             * 提取语言信息
             */
            String[] strArrayLanguage = null;
            JSONArray strLanguage = (JSONArray)jsonobject.get(VERSION_INFO_LANG);
            if(strLanguage != null && strLanguage.length()>0)
            {
            	strArrayLanguage = new String[strLanguage.length()];

                for(int i=0,length=strLanguage.length();i<length;i++)
                {
                	strArrayLanguage[i] = strLanguage.getString(i);
                }
            }
            results.put(VERSION_INFO_LANG, strArrayLanguage);

            /*****
             * 提取ua信息
             */
            String[] strArrayUa = null;
            JSONArray strUa = (JSONArray)jsonobject.get(VERSION_INFO_UA);
            if(strUa != null && strUa.length()>0)
            {
            	strArrayUa = new String[strUa.length()];

                for(int i=0,length=strUa.length();i<length;i++)
                {
                	strArrayUa[i] = strUa.getString(i);
                }
            }
            results.put(VERSION_INFO_UA, strArrayUa);

            /*****
             * 提取ub信息
             */
            String[] strArrayUb = null;
            JSONArray strUb = (JSONArray)jsonobject.get(VERSION_INFO_UB);
            if(strUb != null && strUb.length()>0)
            {
            	strArrayUb = new String[strUb.length()];

                for(int i=0,length=strUb.length();i<length;i++)
                {
                	strArrayUb[i] = strUb.getString(i);
                }
            }
            results.put(VERSION_INFO_UB, strArrayUb);

            /*****
             * 提取fa信息
             */
            String[] strArrayFa = null;
            JSONArray strFa = (JSONArray)jsonobject.get(VERSION_INFO_FA);
            if(strFa != null && strFa.length()>0)
            {
            	strArrayFa = new String[strFa.length()];

                for(int i=0,length=strFa.length();i<length;i++)
                {
                	strArrayFa[i] = strFa.getString(i);
                }
            }
            results.put(VERSION_INFO_FA, strArrayFa);

            /*****
             * 提取fb信息
             */
            String[] strArrayFb = null;
            JSONArray strFb = (JSONArray)jsonobject.get(VERSION_INFO_FB);
            if(strFb != null && strFb.length()>0)
            {
            	strArrayFb = new String[strFb.length()];

                for(int i=0,length=strFb.length();i<length;i++)
                {
                	strArrayFb[i] = strFb.getString(i);
                }
            }
            results.put(VERSION_INFO_FB, strArrayFb);

            /*****
             * 提取desc信息
             */
            String[] strArrayDesc = null;
            JSONArray strDesc = (JSONArray)jsonobject.get(VERSION_INFO_DESC);
            if(strDesc != null && strDesc.length()>0)
            {
            	strArrayDesc = new String[strDesc.length()];

                for(int i=0,length=strDesc.length();i<length;i++)
                {
                	strArrayDesc[i] = strDesc.getString(i);
                }
            }
            results.put(VERSION_INFO_DESC, strArrayDesc);

            // Appended to a list that getUpdateTextInfo creates fresh, so setUpdateTextInfo always
            // reads the map built here.
            upgradeInfoResult.add(results);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            LogEx.w(TAG, "Failed to parse jason:" + strResponseJson);
            return 1;
        }
        return 0;
    }
	
	/**
	 * 比较服务器版本号与当前客户端版本号
	 * @param context
	 * @param versionInfoResult
	 * @param iCurVersion
	 * @return
	 */
	private static int compareVersionInfo(Context context,
			List<Map<String, Object>> versionInfoResult, int iCurVersion){
		
		// Worked case: the package is found at index 1 with Lowest[1]="6" and Latest[1]="8". An
		// installed code of 5 gives 1, 7 gives 3, and 8 or higher gives 0. Either upgrade result
		// also needs a non-empty URL and a true result from getUpdateTextInfo.
		int iCode = 0;
		if (versionInfoResult != null && versionInfoResult.size() > 0)
        {
			// Only the first map in the list is consulted.
			Map<String, Object> mapVersionInfo = versionInfoResult.get(0);
            if (mapVersionInfo != null)
            {
            	String[] strArrayAppID = (String[])mapVersionInfo.get(VERSION_APP_ID);
            	String[] strArrayAppName = (String[])mapVersionInfo.get(VERSION_APP_NAME);

            	String[] strArrayLatest = (String[])mapVersionInfo.get(VERSION_INFO_LATEST);
                String[] strArrayLowest = (String[])mapVersionInfo.get(VERSION_INFO_LOWEST);
                String[] strArrayVersionName = (String[])mapVersionInfo.get(VERSION_INFO_VERSION_NAME);
                String[] strArrayUrl = (String[])mapVersionInfo.get(VERSION_INFO_URL);
                
                int iTypeLength = 0;
                if(strArrayAppID!=null)
                {
                	iTypeLength = strArrayAppID.length;
                    // Index of this app's package name in AppID. It stays -1 if the name is
                    // absent, in which case nothing is set and 0 is returned.
                    int iPosition = -1;
                    for(int i=0;i<iTypeLength;i++)
                    {
                    	if(getPackageName(context).equals(strArrayAppID[i]))
                    	{
                    		iPosition = i;
                    		break;
                    	}
                    }
                    
                    // Lowest and Latest must both exist, and the index must fall inside both
                    // arrays, before any version is read.
                    if(iPosition>=0 && strArrayLowest!=null && strArrayLatest!=null)
                    {
                        int iLatestLength = strArrayLatest.length;
                    	int iLowestLength = strArrayLowest.length;
                        if (iPosition < iLatestLength && iPosition < iLowestLength)
                        {
                        	LogEx.w(TAG,"iCurVersion=" + iCurVersion);  
                        	String strLatestVersion = strArrayLatest[iPosition];
                        	// Integer.valueOf needs plain decimal integer strings in Latest and
                        	// Lowest.
                        	int iLatestVersion = Integer.valueOf(strLatestVersion);
                    		// The latest version is stored before the VersionName and URL check,
                    		// so it is updated even when that check returns 0.
                    		setLatestVersion(strLatestVersion);
                        	
                        	String strLowestVersion = strArrayLowest[iPosition];
                        	int iLowestVersion = Integer.valueOf(strLowestVersion);

                        	// If there is no VersionName or URL at this index, no upgrade is
                        	// reported, and the version name and URL fields are not updated.
                        	if (strArrayVersionName == null || strArrayUrl == null
                        			|| iPosition >= strArrayVersionName.length || iPosition >= strArrayUrl.length)
                        	{
                        		return iCode;
                        	}
                        	String strVersionName = strArrayVersionName[iPosition];
                        	setVersionName(strVersionName);

                        	String strUrl = strArrayUrl[iPosition];
                        	// mstrUrl is the field tested for emptiness in both branches below.
                        	setUrl(strUrl);

                        	//版本号为负数或为空的判断
                    		//选择强制升级
                    		if(iCurVersion>=0 && iLowestVersion>=0)
                    		{
                    			// A forced result also needs getUpdateTextInfo to succeed. If it
                    			// fails, control falls through to the optional check instead of
                    			// returning, so a version below Lowest can still yield 3 when it
                    			// is also below Latest.
                    			if(iCurVersion < iLowestVersion)
                    			{
                    				if(StringUtil.isEmptyString(mstrUrl))
                    				{
                    					return iCode;
                    				}
                    				// 促使升级相关参数信息
                    				boolean flag = getUpdateTextInfo(context, versionInfoResult, iPosition);
                    				if (flag) {
                    					return 1;
	    							}
                    			}
                    		}
                    		
                    		//版本号为负数或为空的判断
                    		//选择非强制升级
                    		if(iCurVersion>=0 && iLatestVersion>=0)
                    		{
                    			// A successful optional case sets iCode to 3 and reaches the final
                    			// return. If getUpdateTextInfo fails here, iCode stays 0.
                    			if(iCurVersion < iLatestVersion)
                        		{
	                    			if(StringUtil.isEmptyString(mstrUrl))
	                    			{
	                    				return iCode;
	                    			}
	                    			// 促使升级相关参数信息
                    				boolean flag = getUpdateTextInfo(context, versionInfoResult, iPosition);
                    				if (flag) {
                    					iCode = 3;
	    							}
                        		}
                    		}
                        }
                    }
                }
            }
        }
		
		return iCode;
	}
	
	/**
	 * Takes the UpdateInfo entry at the app's index, which is itself JSON text, parses it with
	 * parseUpgradeInfoJson, and passes the result to setUpdateTextInfo. Returns true when the text
	 * fields were set or when the entry is empty.
	 */
	private static boolean getUpdateTextInfo(Context context, List<Map<String, Object>> versionInfoResult, int iPosition){
		
		if (versionInfoResult != null && versionInfoResult.size() > 0)
        {
			Map<String, Object> mapVersionInfo = versionInfoResult.get(0);
            if (mapVersionInfo != null)
            {
            	String[] strArrayUpdateTextJson = (String[])mapVersionInfo.get(VERSION_INFO_UPDATEINFO);
            	if (strArrayUpdateTextJson == null)
            	{
            		return false;
            	}
            	LogEx.w(TAG,"strUpdateTextJson.length is " + strArrayUpdateTextJson.length);  

            	int iUpdateTextLength = strArrayUpdateTextJson.length;
                // An index beyond the UpdateInfo array ends in false.
                if(iPosition<iUpdateTextLength)
                {
             		// An empty entry counts as success without touching the text fields. When
             		// reached through getVersionInfo, those fields keep the empty values set by
             		// setUpgradeInfoDefault.
             		if(StringUtil.isEmptyString(strArrayUpdateTextJson[iPosition]))
                	{
                		LogEx.w(TAG,"strUpdateTextJson is empty!");
                		return true;
                	}
             		LogEx.w(TAG,"strUpdateTextJson:" + strArrayUpdateTextJson[iPosition]);

            		//存放所有的升级提示信息，保存到map中
            		List<Map<String, Object>> updateTextInfoResult = new ArrayList<Map<String, Object>>();
            		
            		String strUpdateJson = strArrayUpdateTextJson[iPosition];

            		// Any parse failure of the nested JSON, including a missing language key,
            		// makes the whole upgrade check report false.
            		int iRet = parseUpgradeInfoJson(strUpdateJson, updateTextInfoResult);
        			if (iRet != 0) {
        				LogEx.w(TAG, "Failed to parse results!");
        				return false;
        			}
        			
        			//解析升级文件信息文件
        			boolean flag = setUpdateTextInfo(updateTextInfoResult);
        			if (flag) {
        				return true;
					}
                }
            }
        }
		return false;
	}
	
	@SuppressWarnings("null")
	private static boolean setUpdateTextInfo(List<Map<String, Object>> updateTextInfoResult){

		if (updateTextInfoResult != null && updateTextInfoResult.size() > 0)
        {
			Map<String, Object> mapVersionInfo = updateTextInfoResult.get(0);
            if (mapVersionInfo != null)
            {
            	String[] strArrayLanguage = (String[])mapVersionInfo.get(VERSION_INFO_LANG);
            	String[] strArrayUa = (String[])mapVersionInfo.get(VERSION_INFO_UA);

            	String[] strArrayUb = (String[])mapVersionInfo.get(VERSION_INFO_UB);
                String[] strArrayFa = (String[])mapVersionInfo.get(VERSION_INFO_FA);
                String[] strArrayFb = (String[])mapVersionInfo.get(VERSION_INFO_FB);
                String[] strArrayDesc = (String[])mapVersionInfo.get(VERSION_INFO_DESC);
                  
                int iLangLength = 0;
                // Without a lang array, no fields are set and the method returns false.
                if(strArrayLanguage!=null)
                {
                	iLangLength = strArrayLanguage.length;
                    int iPosition = -1;
                    //获取当前手机语言环境
                    String strLanguage = (Locale.getDefault()).getLanguage();
                    LogEx.d(TAG,"strLanguage=" + strLanguage); 
                    for(int i=0;i<iLangLength;i++)
                    {
                    	if(strLanguage.equals(strArrayLanguage[i]))
                    	{
                    		iPosition = i;
                    		break;
                    	}
                    }
                    // When the language is found, each of the five arrays must have an entry at
                    // its index. If any array is too short the method returns false; it does not
                    // fall back to index 0 in that case.
                    if(iPosition>=0)
                    {
                    	if(strArrayUa!=null && strArrayUb!=null && strArrayFa!=null && 
                    			strArrayFb!=null && strArrayDesc!=null)
                    	{
	                    	int iUaLength = strArrayUa.length;
	                        int iUbLength = strArrayUb.length;
	                        int iFaLength = strArrayFa.length;
	                        int iFbLength = strArrayFb.length;
	                        int iDescLength = strArrayDesc.length;
	                        if (iPosition < iUaLength && iPosition < iUbLength && iPosition < iFaLength
	                        		&& iPosition < iFbLength && iPosition < iDescLength)
                    		{
	                        	mstrUa = strArrayUa[iPosition];
	                    		mstrUb = strArrayUb[iPosition];
	                    		mstrFa = strArrayFa[iPosition];
	                    		mstrFb = strArrayFb[iPosition];
	                    		mstrDesc = strArrayDesc[iPosition];
	                    		return true;
	                    	}
                    	}
                    }
                    else
                    {
                    	// An unmatched language falls back to the first entry of each array. For
                    	// example, with lang ["zh","en"] and device language "fr", index 0 is
                    	// used, provided all five arrays are non-empty.
                    	if(strArrayUa!=null && strArrayUb!=null && 
                    			strArrayFa!=null && strArrayFb!=null && strArrayDesc!=null)
                    	{
                    		int iUaLength = strArrayUa.length;
	                        int iUbLength = strArrayUb.length;
	                        int iFaLength = strArrayFa.length;
	                        int iFbLength = strArrayFb.length;
	                        int iDescLength = strArrayDesc.length;
	                        if (iUaLength > 0 && iUbLength > 0 && iFaLength > 0
	                        && iFbLength > 0 && iDescLength > 0)
	                        {
	                        	mstrUa = strArrayUa[0];
	                    		mstrUb = strArrayUb[0];
	                    		mstrFa = strArrayFa[0];
	                    		mstrFb = strArrayFb[0];
	                    		mstrDesc = strArrayDesc[0];
	                    		return true;
	                    	}
                    	}
                    }
                }
            }
        }
        return false;
	}
	
	/**
	 * At most one replacement applies: a 'V' is removed, otherwise a 'T' becomes '.'. "V1.2.3"
	 * gives ["1","2","3"] and "1.2T5" gives ["1","2","5"]. "V1.2T5" gives ["1","2T5"], because the
	 * T is kept once a V was found. A null argument throws NullPointerException.
	 */
	public static String[] splitVersionInfo(String strVersionInfo) {
		if (strVersionInfo.contains("V")) {
			strVersionInfo = strVersionInfo.replace("V", "");
		} else if (strVersionInfo.contains("T")) {
			strVersionInfo = strVersionInfo.replace("T", ".");
		}

		// split takes a regular expression, so the dot is escaped to split on literal periods.
		String[] strVersionInfoPara = strVersionInfo.split("\\.");

		return strVersionInfoPara;
	}
	
	/**
	 * Looks up this app's own package info and returns "" when the lookup throws.
	 * compareVersionInfo compares the result against each AppID entry.
	 */
	private static String getPackageName(Context contxt)
	{
		String strPackageName = "";
		PackageManager packageManager = contxt.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(contxt.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException ex) {
			ex.printStackTrace();
			LogEx.e(TAG,"Exception occured,msg="+ex.getMessage());
		}
		if (packInfo != null) {
			strPackageName = packInfo.packageName;
		}
		LogEx.i(TAG,"strPackageName=" + strPackageName);
		return strPackageName;
	}
	
	/**
	 * Returns -1 when the lookup fails, which stops both comparisons in compareVersionInfo from
	 * running.
	 */
	private static int getVersionCode(Context contxt)
	{
		int iVersionCode = -1;
		PackageManager packageManager = contxt.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(contxt.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException ex) {
			ex.printStackTrace();
			LogEx.e(TAG,"Exception occured,msg="+ex.getMessage());
		}
		if (packInfo != null) {
			iVersionCode = packInfo.versionCode;
		}
		LogEx.i(TAG,"iVersionCode=" + iVersionCode);
		return iVersionCode;
	}
	
	/**
	 * Reads the installed app's versionName, unlike the no-argument getVersionName, which returns
	 * the server value stored by compareVersionInfo. Returns "" when the lookup fails.
	 */
	public static String getVersionName(Context contxt)
	{
		String strVersionName = "";
		PackageManager packageManager = contxt.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(contxt.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException ex) {
			ex.printStackTrace();
			LogEx.e(TAG,"Exception occured,msg="+ex.getMessage());
		}
		if (packInfo != null) {
			strVersionName = packInfo.versionName;
		}
		LogEx.i(TAG,"strVersionName=" + strVersionName);
		return strVersionName;
	}
}
