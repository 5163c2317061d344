/*
 * Keeps a user token fresh by repeatedly requesting a new one over HTTP and timing each next
 * request from the expiry time the server returns. startTokenUpdate stores the URL, user and
 * current token in shared fields and posts refreshToken after a delay. refreshToken arms a
 * 30-minute watchdog, bumps a task id and loads an UpdateUserToken request; its callback acts only
 * on the reply carrying the latest id. A reply is read either as an HTML page with a redirect or
 * as JSON, and a new token goes to the listener before the cycle restarts. Failures retry every 5
 * s up to MAXCOUNT times, and initTokenUpdateInfo should supply the SPID before the first refresh
 * fires.
 */
package com.talletia.iptvclient.android.androidsdk;

import android.os.Handler;
import android.util.Log;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.operation.common.BaseRequest;
import com.talletia.iptvclient.android.androidsdk.operation.common.BaseResponse;
import com.talletia.iptvclient.android.androidsdk.operation.common.ServerDate;
import com.talletia.iptvclient.android.androidsdk.uiframe.CommonDataLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import requestconfigxml.MarkCode;

public class TokenUpdateMgr {
	private final static String TAG = "TokenUpdateMgr";
	/**
	 * Created when the class is initialised, so the Handlers below bind to that thread's Looper,
	 * and the first access must come from a thread that has one.
	 */
	private static TokenUpdateMgr mTokenUpdateMgr = new TokenUpdateMgr();
	private Handler TokenHandler = new Handler();
	private Handler TimerHandler = new Handler();
	/**
	 * 1000*60*30 = 1,800,000 ms: if the latest request has not answered by then, TimeRunnable
	 * restarts the cycle.
	 */
	private int TimeOut = 1000 * 60 * 30; //超时时间
	private UpdateUserToken mTokenUpdateLoader = null;
	/**
	 * Each refreshToken increments this, and replies carrying an older id are ignored, so a late
	 * answer to a superseded request cannot notify or reschedule.
	 */
	private int UserTokenUpdateTaskId = 0;
	private UserTokenListener mUserTokenListener = null;
	private String mOldUserToken = "";
	private String mUserId = "";
	private String mSpId = "";
	private String mUrl = "";

	/**
	 * Watchdog run when no matching reply cancelled it; it restarts from the stored URL, user and
	 * token after 2 s, first removing any other queued copies of itself.
	 */
	Runnable TimeRunnable = new Runnable() {

		@Override
		public void run() {
			TimerHandler.removeCallbacks(TimeRunnable);
			//自动定时拉取token
			startTokenUpdate(mUrl, mUserId, mOldUserToken, 2000);
		}
	};
	private int mTryCount = 0;//Token拉取失败重试次数
	private int MAXCOUNT = 3;//Token拉取失败最大次数

	public class OtherInfo {
		String expiredTime = "";

		public String getExpiredTime() {
			return expiredTime;
		}

	}

	;

	class TokenInfo {
		String token;
		String time;
	}

	;

	private TokenUpdateMgr() {
	}

	public static synchronized TokenUpdateMgr getInstance() {
		return mTokenUpdateMgr;
	}

	/**
	 * 获取必要的信息，如SPID，之后会一直公用这些属性
	 *
	 * @param info
	 */
	public void initTokenUpdateInfo(HashMap<String, String> info) {
		// A null map keeps the previous SPID; a map without "SPID" sets it to null, which string
		// concatenation then writes as "null" in the request URL.
		if (null != info) {
			mSpId = info.get("SPID");
		}
	}

	/**
	 * 开启token拉取
	 *
	 * @param url
	 * @param userid
	 * @param olduserToken
	 * @param expiredTime
	 */
	public void startTokenUpdate(String url, String userid, String olduserToken, long expiredTime) {
		// The posted Runnable reads these fields when it fires, not the arguments, so a later call
		// before the delay ends changes what an earlier pending refresh sends.
		mOldUserToken = olduserToken;
		mUserId = userid;
		mUrl = url;
		LogEx.i(TAG, "expiredTime=" + expiredTime + ",url=" + url);
		// An expiry already past gives a zero or negative delay, which becomes 5 s; no earlier
		// post is removed, so each call adds another pending refresh.
		if (0 >= expiredTime) {
			expiredTime = 5000;
		}
		TokenHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshToken(mUrl, mSpId, mUserId, mOldUserToken);
			}
		}, expiredTime);

	}

	public String getResponseContent(BaseResponse rsp) {
		String strContent = "";

		try {
			// Any exception (null response, empty list, entry that is not a map) is caught and
			// leaves the result "".
			Map<String, Object> mapContent = (Map<String, Object>) rsp.getResponseDataList().get(0);
			if (null != mapContent) {
				strContent = (String) mapContent.get("RawData");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogEx.i(TAG, "strContent=" + strContent);
		return strContent;

	}

	private TokenInfo parse(String html) {
		String newUserToken = "";
		String expiredTime = "";

		// Example: document.location='p?a=1&NewUserToken=abc&TokenExpiredTime=t' gives ret[1] =
		// the quoted URL and tokenfiels = ["p?a=1", "NewUserToken=abc", "TokenExpiredTime=t"], so
		// token "abc" and time "t"; a missing marker, missing quote or fewer than three fields
		// throws and the method returns null.
		String[] start = html.split("document.location=");
		TokenInfo info;
		try {

			String[] ret = start[1].split("'");

			String[] tokenfiels = ret[1].split("&");
			for (int i = 0; i < tokenfiels.length; i++) {
				Log.v("xmlparse", "---l:" + tokenfiels[i]);
			}
            /* NewUserToken */
			if (tokenfiels[1].startsWith("NewUserToken")) {
				newUserToken = tokenfiels[1].split("=")[1];
			}
			/*TokenExpiredTime*/
			if (tokenfiels[2].startsWith("TokenExpiredTime")) {
				expiredTime = tokenfiels[2].split("=")[1];
			}
			Log.v("xmlparse", "---userToken=" + newUserToken);
			Log.v("xmlparse", "---TokenExpiredTime=" + expiredTime);

			info = new TokenInfo();
			info.token = newUserToken;
			info.time = expiredTime;
			return info;
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("xmlparse", "parse Exception");
		}
		return null;

	}

	/**
	 * @param url          URL
	 * @param spid         SPID
	 * @param userid       UserID
	 * @param olduserToken OldUserToken
	 */
	private void refreshToken(String url, String spid, String userid, String olduserToken) {

		// Armed before the request so that a reply that never arrives still restarts the cycle
		// after TimeOut.
		TimerHandler.postDelayed(TimeRunnable, TimeOut);
		UserTokenUpdateTaskId++;
		mTokenUpdateLoader = new UpdateUserToken(url, spid, userid, olduserToken, UserTokenUpdateTaskId) {
			@Override
			void TokenUpdateOndata(BaseRequest req, BaseResponse rsp, int taskid) {
				LogEx.i(TAG, "token return UserTokenUpdateTaskId=" + UserTokenUpdateTaskId + ",taskid=" + taskid);
				String paresContent = getResponseContent(rsp);
				LogEx.i(TAG, "paresContent=" + paresContent);
				if (UserTokenUpdateTaskId == taskid) {
					// Only the response to the latest request cancels the watchdog armed in refreshToken.
					TimerHandler.removeCallbacks(TimeRunnable);
					// A reply containing "<html>" is parsed for the redirect URL; anything else is
					// treated as JSON.
					if (paresContent.contains("<html>")) {
						TokenInfo info = parse(paresContent);
						if (info != null && !StringUtil.isEmptyString(info.token)) {
							mTryCount = 0;
							LogEx.i(TAG, ",mOldUserToken=" + mOldUserToken + ",newToken=" + info.token + ",time=" + info.time);
							OtherInfo otherInfo = new OtherInfo();
							otherInfo.expiredTime = info.time;
							if (null != mUserTokenListener) {
								mUserTokenListener.TokenOndata(true, "0", "", info.time, info.token, otherInfo);
							}
							// The next refresh is timed from the returned expiry, and the new
							// token becomes that request's OldUserToken.
							startTokenUpdate(mUrl, mUserId, info.token, getkExpiredTime(info.time));

						} else {
							LogEx.w(TAG, "mTryCount =" + mTryCount);
							// Trace: a failure at count 0 notifies the listener, sets 1 and
							// retries in 5 s; failures at 1 and 2 only retry; a failure at 3
							// notifies again and resets to 0 with no request scheduled, so the
							// cycle stops until startTokenUpdate is called again.
							if (null != mUserTokenListener && (0 == mTryCount || MAXCOUNT == mTryCount)) {
								mUserTokenListener.TokenOndata(false, "", "2001", "", "", "");
							}
							if (mTryCount < MAXCOUNT) {
								mTryCount++;
								startTokenUpdate(mUrl, mUserId, mOldUserToken, 5000);
							} else {
								mTryCount = 0;
							}

						}
					} else {
						// Success needs a non-empty NewUserToken; ParseJson gives "" for invalid
						// JSON or a missing key, which sends the reply down the failure path.
						if (null != rsp && null != rsp.getResponseDataList() && !StringUtil.isEmptyString(ParseJson(paresContent, "NewUserToken"))) {
							mTryCount = 0;
							String newUserToken = ParseJson(paresContent, "NewUserToken");
							String TokenExpiredTime = ParseJson(paresContent, "TokenExpiredTime");
							int mResultCode = rsp.getResultCode();
							LogEx.i(TAG, "code=" + mResultCode + ",mOldUserToken=" + mOldUserToken + ",newToken=" + newUserToken + ",time=" + TokenExpiredTime);
							OtherInfo otherInfo = new OtherInfo();
							otherInfo.expiredTime = TokenExpiredTime;
							if (null != mUserTokenListener) {
								mUserTokenListener.TokenOndata(true, "0", "", TokenExpiredTime, newUserToken, otherInfo);
							}
							startTokenUpdate(mUrl, mUserId, newUserToken, getkExpiredTime(TokenExpiredTime));

						} else {
							LogEx.w(TAG, "UpdateUserToken rsp is null mTryCount =" + mTryCount);
							if (null != mUserTokenListener && (0 == mTryCount || MAXCOUNT == mTryCount)) {
								mUserTokenListener.TokenOndata(false, "", "2001", "", "", "");
							}
							if (mTryCount < MAXCOUNT) {
								mTryCount++;
								startTokenUpdate(mUrl, mUserId, mOldUserToken, 5000);
							} else {
								mTryCount = 0;
							}

						}
					}
				}
			}

		};

		mTokenUpdateLoader.load();

	}

	private String ParseJson(String JSONString, String Name) {
		String res = "";
		try {
			JSONObject json = new JSONObject(JSONString);
			// getString throws when the key is absent, so the caught exception turns a missing key
			// into "".
			res = json.getString(Name);


			LogEx.e("TokenUpdateMgr", "res = " + res);

		} catch (Exception e) {
			e.printStackTrace();

			LogEx.e("TokenUpdateMgr", "json parse fail");

		}
		return res;

	}

	/**
	 * 根据平台返回的token过期时间计算超时时间
	 *
	 * @param time
	 * @return
	 */
	private long getkExpiredTime(String time) {
		// Stays 2000 ms when the expiry cannot be parsed: a null date makes getTime throw, which
		// is caught here.
		long res = 2000;
		Date date;
		try {
			date = fromStrToDate(time);
			Date dtEPG = ServerDate.getEpgTime();
			LogEx.i(TAG, "time=" + time + ",dtEPG=" + dtEPG + ",date=" + date + ",markcode=" + MarkCode.markcode);
			// Delay = expiry − server EPG time + 1 s − 10 min, so the refresh runs about ten
			// minutes early; an expiry 30 min ahead gives 1,800,000 + 1,000 − 600,000 = 1,201,000
			// ms, and one under ten minutes ahead goes negative, which startTokenUpdate turns into
			// 5 s.
			res = date.getTime() - dtEPG.getTime() + 1000 - 1000 * 60 * 10;
		} catch (Exception e) {
			LogEx.i(TAG, "e=" + e.getMessage());
			e.printStackTrace();
		}
		LogEx.i(TAG, "res=" + res);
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
			String format = "yyyy.MM.dd HH:mm:ss";
			// Text without ":" is read in the compact yyyyMMddHHmmss form, otherwise in the dotted
			// form; a null or unparsable string returns null.
			if (!dateString.contains(":")) {
				format = "yyyyMMddHHmmss";
			}
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			date = sdf.parse(dateString);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return date;
	}

	/**
	 * 注册token更新成功的监听事件
	 *
	 * @param lis
	 */
	public void setUserTokenListener(UserTokenListener lis) {
		mUserTokenListener = lis;
	}

	public interface UserTokenListener {
		public void TokenOndata(boolean isSuccess, String resultCode, String errorCode, String expiredTime, String token, Object otherInfo);
	}

	/**
	 * One token request: the URL is built once in the constructor, getRequest sends it as a plain
	 * GET, and showView passes the reply to TokenUpdateOndata with the task id fixed at
	 * construction.
	 */
	public abstract static class UpdateUserToken extends CommonDataLoader {
		private static final String LOG_TAG = "UpdateUserToken";
		private String userID = "";
		private int mTaskid = 0;
		private String mstrURL = "";

		public UpdateUserToken(String url, String spid, String userid, String olduserToken, int taskid) {
			super(getDefaultResultFieldList(), -1);
			mstrURL = initUrl(url, spid, userid, olduserToken);
			mTaskid = taskid;
			setRawMode(false);
		}

		public void Load(String ipadd) {
			load();
		}

		private String initUrl(String url, String spid, String userid, String olduserToken) {
			String session = SDKLoginMgr.getInstance().getHTTPSessionID();
			LogEx.i(TAG, "session=" + session);
			String returnUrl = "&ReturnURL=http://iptvdomain/sp/portal.jsp";
			// Example: url "u", spid "s", user "x", token "t" gives
			// u?SPID=s&UserID=x&OldUserToken=t&Action=UserTokenExpired followed by the ReturnURL
			// parameter; values are appended as given.
			url = url + "?" + "SPID=" + spid + "&UserID=" + userid + "&OldUserToken=" + olduserToken + "&Action=UserTokenExpired" + returnUrl;
			LogEx.i(TAG, "url=" + url);
			return url;
		}

		abstract void TokenUpdateOndata(BaseRequest req, BaseResponse rsp, int taskid);

		@Override
		public BaseRequest getRequest() {
			LogEx.d(LOG_TAG, "UpdateUserToken start set request params");
			BaseRequest request = new BaseRequest();
			Map<String, String> mapParams = request.getRequestParamsMap();
			//GET
			mapParams.put("Method", "get");
			//URL
			mapParams.put("HttpURL", mstrURL);
			return request;

		}

		@Override
		public void resetView() {
		}

		public static List<String> getDefaultResultFieldList() {
			List<String> listFields = new ArrayList<String>();
			return listFields;
		}

		@Override
		public void showView(BaseRequest req, BaseResponse rsp) {
			// The id captured at construction is what the manager compares with its current
			// counter.
			TokenUpdateOndata(req, rsp, mTaskid);

		}


	}


}
