/*
 * Keeps a user token fresh as a singleton that requests a new token under message code 1204, with
 * named parameters, and parses the raw JSON reply in its own loader. startTokenUpdate stores SPID,
 * user and token in fields and posts refreshToken after a delay. refreshToken arms a 2-minute
 * watchdog, bumps a task id and loads an UpdateUserToken. Only a reply with the latest task id and
 * a non-empty data list cancels the watchdog. That reply tells the listener when the token changed
 * and schedules the next refresh from the expiry time. There is no retry counter: failed or empty
 * replies are left for the watchdog to restart the cycle.
 */
package com.talletia.iptvclient.android.androidsdk;

import android.os.Handler;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.operation.common.BaseRequest;
import com.talletia.iptvclient.android.androidsdk.operation.common.BaseResponse;
import com.talletia.iptvclient.android.androidsdk.operation.common.ServerDate;
import com.talletia.iptvclient.android.androidsdk.uiframe.CommonDataLoader;
import com.talletia.iptvclient.android.androidsdk.uiframe.ResponseParseResult;
import com.talletia.iptvclient.android.androidsdk.uiframe.UIErrCode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TokenUpdateMgr_bak {
	private final static String TAG = "TokenUpdateMgr";
	private static TokenUpdateMgr_bak mTokenUpdateMgr = new TokenUpdateMgr_bak();
	private Handler TokenHandler = new Handler();
	private Handler TimerHandler = new Handler();
	/**
	 * 1000*60*2 = 120,000 ms before TimeRunnable restarts an unanswered cycle.
	 */
	private int TimeOut = 1000 * 60 * 2;
	private UpdateUserToken mTokenUpdateLoader = null;
	private int UserTokenUpdateTaskId = 0;
	private UserTokenListener mUserTokenListener = null;
	private String mOldUserToken = "";
	private String mUserId = "";
	private String mSpId = "";

	/**
	 * Restarts from the stored SPID, user and token after 2 s.
	 */
	Runnable TimeRunnable = new Runnable() {

		@Override
		public void run() {
			startTokenUpdate(mSpId, mUserId, mOldUserToken, 2000);
		}
	};

	private TokenUpdateMgr_bak() {
	}

	public static synchronized TokenUpdateMgr_bak getInstance() {
		return mTokenUpdateMgr;
	}

	/**
	 * The posted Runnable reads the fields at run time, so later calls change what a pending
	 * refresh sends; zero or negative delays become 5 s, and pending posts are not removed.
	 */
	public void startTokenUpdate(String spid, String userid, String olduserToken, long expiredTime) {
		mOldUserToken = olduserToken;
		mUserId = userid;
		mSpId = spid;
		LogEx.i(TAG, "expiredTime=" + expiredTime);
		if (0 >= expiredTime) {
			expiredTime = 5000;
		}
		TokenHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshToken(mSpId, mUserId, mOldUserToken);
			}
		}, expiredTime);

	}

	private void refreshToken(String spid, String userid, String olduserToken) {
		// Armed before loading so that a lost reply still restarts the cycle after TimeOut.
		TimerHandler.postDelayed(TimeRunnable, TimeOut);
		UserTokenUpdateTaskId++;
		mTokenUpdateLoader = new UpdateUserToken(spid, userid, olduserToken, UserTokenUpdateTaskId) {
			@SuppressWarnings("unchecked")
			@Override
			void TokenUpdateOndata(BaseRequest req, BaseResponse rsp, int taskid) {
				LogEx.i(TAG, "token return UserTokenUpdateTaskId=" + UserTokenUpdateTaskId + ",taskid=" + taskid);
				// Replies to superseded requests carry an older id and are dropped.
				if (UserTokenUpdateTaskId == taskid) {

					if (null != rsp && null != rsp.getResponseDataList()) {
						// The watchdog is cancelled only here; a null response or list, or an
						// empty one, leaves it to restart the cycle after TimeOut.
						if (rsp.getResponseDataList().size() > 0 && rsp.getResponseDataList().get(0) != null) {
							TimerHandler.removeCallbacks(TimeRunnable);

							int code = rsp.getResultCode();
							// Entries come from the map built by analysisJson; a missing key gives
							// null, and a null time makes getkExpiredTime fall back to 2000 ms.
							String newToken = (String) ((Map) rsp.getResponseDataList().get(0)).get("NewUserToken");
							String time = (String) ((Map) rsp.getResponseDataList().get(0)).get("TokenExpiredTime");
							LogEx.i(TAG, "code=" + code + ",newToken=" + newToken + ",time=" + time);
							// The listener hears only about a token that differs from the stored
							// one, and its time argument is always null.
							if (!StringUtil.isSameString(mOldUserToken, newToken)) {
								if (null != mUserTokenListener) {
									mUserTokenListener.TokenOndata(newToken, null);
								}
							}
							// The next refresh is scheduled whether or not the token changed.
							startTokenUpdate(mSpId, mUserId, newToken, getkExpiredTime(time));

						}
					} else {
						LogEx.w(TAG, "UpdateUserToken rsp is null");
					}
				}
			}
		};
		mTokenUpdateLoader.load();
	}

	private long getkExpiredTime(String time) {
		long res = 2000;
		Date date;
		try {
			date = fromStrToDate(time);
			Date dtEPG = ServerDate.getEpgTime();
			LogEx.i(TAG, "time=" + time + ",dtEPG=" + dtEPG + ",date=" + date);
			// Delay = expiry − server EPG time + 1 s, so the refresh runs just after the stated
			// expiry; an expiry 5 min ahead gives 300,000 + 1,000 = 301,000 ms, while a parse
			// failure keeps 2000 ms.
			res = date.getTime() - dtEPG.getTime() + 1000;
		} catch (Exception e) {
			LogEx.i(TAG, "e=" + e.getMessage());
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 根据时间格式转换为时间
	 *
	 * @param dateString
	 * @return
	 */
	private static Date fromStrToDate(String dateString) {
		java.util.Date date = null;

		try {
			// Only the dotted form is accepted; any other text, or null, makes parse throw and
			// returns null.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
			date = sdf.parse(dateString);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return date;
	}

	public void setUserTokenListener(UserTokenListener lis) {
		mUserTokenListener = lis;
	}

	public interface UserTokenListener {
		public void TokenOndata(String token, String time);
	}

	/**
	 * Loader that sends the token request under message code 1204 and turns the raw JSON body into
	 * a result list in onParseResult.
	 */
	public abstract static class UpdateUserToken extends CommonDataLoader {
		private static final String LOG_TAG = "UpdateUserToken";
		private String userID = "";
		private String SPID = "";
		private String OldUserToken = "";
		private String Action = "UserTokenExpired";
		private int mTaskid = 0;

		public UpdateUserToken(String spid, String userid, String olduserToken, int taskid) {
			super(getDefaultResultFieldList());
			SPID = spid;
			userID = userid;
			OldUserToken = olduserToken;
			mTaskid = taskid;
			setRawMode(true);
		}

		abstract void TokenUpdateOndata(BaseRequest req, BaseResponse rsp, int taskid);

		@Override
		public BaseRequest getRequest() {
			LogEx.d(LOG_TAG, "UpdateUserToken start set request params");
			BaseRequest request = new BaseRequest();
			// An empty token yields a null request instead of one carrying the parameters.
			if (StringUtil.isEmptyString(OldUserToken)) {
				LogEx.w(LOG_TAG, "OldUserToken can not be all empty");
				request = null;
			} else {
				request.setMsgCode(1204);
				Map<String, String> mapParams = request.getRequestParamsMap();
				if (null != mapParams) {
					// Cleared first so that only these four parameters are sent.
					mapParams.clear();
					mapParams.put("UserID", userID);
					mapParams.put("Action", Action);
					mapParams.put("OldUserToken", OldUserToken);
					mapParams.put("SPID", SPID);
				}
			}
			return request;
		}

		/**
		 * Interface for processing response results
		 * parse the response, and fill the Map to the parse result
		 *
		 * @param mapResult Orignal response
		 * @return ResponseParseResult
		 */
		@Override
		public ResponseParseResult onParseResult(Map<String, Object> mapResult) {
			ResponseParseResult parseResult = new ResponseParseResult();

			// A null map gets an error code built from message 1204; an empty body makes the whole
			// result null; otherwise the JSON Result becomes the result code, and results are
			// attached only when it is 0.
			if (null == mapResult) {
				LogEx.w(LOG_TAG, "null == mapResult");
				parseResult.setResultCode(UIErrCode.getErrCode(1204, 4));
				parseResult.setErrorMsg("null == mapResult or null == result");
			} else {
				LogEx.i(LOG_TAG, "mapResult: " + mapResult);
				String strResponseJson = (String) mapResult.get("RawData");
				if (StringUtil.isEmptyString(strResponseJson)) {
					LogEx.w(LOG_TAG, "null == strResponseJson");
					parseResult = null;
				} else {
					List<Map<String, Object>> returnMap = new ArrayList<Map<String, Object>>();
					Map<String, Object> parseMap = analysisJson(strResponseJson, returnMap);
					if (null != parseMap) {
						//parse the value of the result code
						int returnCode = (Integer) parseMap.get("Result");
						parseResult.setResultCode(returnCode);
						if (returnCode == 0) {
							parseResult.setResults(returnMap);
						}
					} else {
						parseResult.setResultCode(UIErrCode.getErrCode(1204, 4));
						parseResult.setErrorMsg("null == mapResult or null == result");
					}
				}
			}
			return parseResult;
		}

		/**
		 * interface for resetting view data
		 */
		@Override
		public void resetView() {
		}

		/**
		 * The default return information fields,
		 * when no field is specified
		 *
		 * @return the defalt fields
		 */
		public static List<String> getDefaultResultFieldList() {
			List<String> listFields = new ArrayList<String>();
			return listFields;
		}

		/**
		 * Parsing Json data
		 * parse the data and put the parsed result
		 * into the List of common,
		 * if it is a successful analytical return data is not empty,
		 * if it is a failure, the data is empty,
		 * and the return code of the response is encapsulated in the return value
		 *
		 * @param strResponseJson description of strResponseJson
		 * @param commonList      the parsed result
		 * @return Encapsulated return code
		 */
		@SuppressWarnings("unchecked")
		private Map<String, Object> analysisJson(String strResponseJson, List<Map<String, Object>> commonList) {
			LogEx.d(LOG_TAG, "analysisSearchCommonJson start. strResponseJson = " + strResponseJson);
			if (StringUtil.isEmptyString(strResponseJson)) {
				LogEx.w(LOG_TAG, "strResponseJson is null");
				return null;
			}
			LogEx.d(LOG_TAG, "strResponseJson:" + strResponseJson);
			Map<String, Object> programMap = new HashMap<String, Object>();
			try {
				JSONObject jsonobject = new JSONObject(strResponseJson);
				// Result must be a JSON string holding a number; a numeric JSON value fails the
				// String cast and ends in the null return below.
				int intReturnCode = Integer.parseInt((String) jsonobject.get("Result"));
				programMap.put("Result", intReturnCode);
				LogEx.d(LOG_TAG, "intReturnCode:" + intReturnCode);
				// A non-zero code still adds a map, but one that holds only "Result".
				if (intReturnCode != 0) {
					commonList.add(programMap);
				} else {
					if (jsonobject.has("transactionID")) {
						// Each field is copied only when present; a non-string value throws, and
						// the whole parse returns null.
						programMap.put("transactionID", (String) jsonobject.get("transactionID"));
					}
					if (jsonobject.has("UserID")) {
						programMap.put("UserID", (String) jsonobject.get("UserID"));
					}
					if (jsonobject.has("SPID")) {
						programMap.put("SPID", (String) jsonobject.get("SPID"));
					}
					if (jsonobject.has("NewUserToken")) {
						programMap.put("NewUserToken", (String) jsonobject.get("NewUserToken"));
					}
					if (jsonobject.has("TokenExpiredTime")) {
						programMap.put("TokenExpiredTime", (String) jsonobject.get("TokenExpiredTime"));
					}
					commonList.add(programMap);
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogEx.w(LOG_TAG, "Failed to parse jason:" + strResponseJson);
				return null;
			}
			return programMap;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void showView(BaseRequest req, BaseResponse rsp) {
			// Forwards the reply with the task id fixed at construction, which the manager
			// compares with its counter.
			TokenUpdateOndata(req, rsp, mTaskid);

		}


	}

}
