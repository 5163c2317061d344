package com.talletia.xinghomecloud.xhcc.ui.main.online.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.http.HotResourceData;
import com.talletia.xinghomecloud.xhcc.sdk.cache.table.HotResourceTable;
import com.talletia.xinghomecloud.xhcc.sdk.callback.LinkCallBack;
import com.talletia.xinghomecloud.xhcc.sdk.manager.MainManager;
import com.talletia.xinghomecloud.xhcc.ui.main.online.BTDownloadDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.online.DownloadActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.online.adapter.SearchAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.online.entity.BTDownloadJDDownloadReq;
import com.talletia.xinghomecloud.xhcc.ui.main.online.entity.BTDownloadResourceDetailInfo;
import com.talletia.xinghomecloud.xhcc.ui.main.online.entity.BTDownloadResourceDetailReq;
import com.talletia.xinghomecloud.xhcc.ui.main.online.entity.BTDownloadResourceLinkByBatchReq;
import com.talletia.xinghomecloud.xhcc.ui.main.online.entity.BTDownloadResourceLinkByMultiReq;
import com.talletia.xinghomecloud.xhcc.ui.main.online.entity.BTDownloadResourceLinkInfo;
import com.talletia.xinghomecloud.xhcc.ui.main.online.entity.BTDownloadResourceLinkRsp;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.XUtils;
import com.talletia.xinghomecloud.xhcc.util.upgrade.ClientSwithConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Client of the online resource server, whose address is the setting RecommendUrl: each call POSTs
 * its request bean as JSON to RecommendUrl/&lt;method name&gt; (getHotResource is a GET) on okhttp's
 * thread; the listener gets returncode/errormsg on the main thread ("-1" when the server could not
 * be reached or answered no JSON) and the results stay readable through the getters.
 * <p>
 * startJDDownload/startJDMutiDownload hand a link or the links of the last link answer to the box: they ask
 * the box for its download paths (261) and master disk name (259), then send the task (13011 or
 * 13018). The box answers come to the handler registered under this class's simple name; the ones
 * that end a task are passed on to the screens that start downloads here.
 */
public class BTDownloadMgr {
	private static final String tag = BTDownloadMgr.class.getSimpleName();

	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	private static BTDownloadMgr mInstance;

	private final Gson mGson = new Gson();

	private final OkHttpClient mClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
			.readTimeout(20, TimeUnit.SECONDS).build();

	private final Handler mHandler = new BoxHandler();

	private final MainManager mMainManager = new MainManager(tag, mHandler);

	private BTDownloadResourceDetailInfo mDetailInfo = new BTDownloadResourceDetailInfo();

	private ArrayList<BTDownloadResourceLinkInfo> mLinkInfo = new ArrayList<BTDownloadResourceLinkInfo>();

	/** task waiting for the box's download path or answer; null when none */
	private BTDownloadJDDownloadReq mJDReq;

	/** last jdpath answer: last segment of a disk's absolute path -> its JD drive name */
	private HashMap<String, String> mPathMap;

	public static synchronized BTDownloadMgr getInstance() {
		if (mInstance == null) {
			mInstance = new BTDownloadMgr();
		}
		return mInstance;
	}

	public BTDownloadResourceDetailInfo getBTDownloadResourceDetailInfo() {
		return mDetailInfo;
	}

	public ArrayList<BTDownloadResourceLinkInfo> getBTDownloadResourceLinkInfo() {
		return mLinkInfo;
	}

	/**
	 * Loads the hot resources into the cache's HotResourceTable, sorted by their videoassort
	 * (1 film, 2 series, 3 variety, 4 animation). Answer: {returncode, errormsg, resources:[...]}.
	 */
	public void getHotResource(final OnBTDownloadHotResourceReturnListener listener) {
		call("getHotResource", null, new Answer() {
			@Override
			public void onAnswer(String returncode, String errormsg, JsonObject body) {
				if ("0".equals(returncode) && body.has("resources")) {
					List<HotResourceData> list = mGson.fromJson(body.get("resources"),
							new TypeToken<List<HotResourceData>>() {}.getType());
					HotResourceTable table = MyApplication.getInstance().getCache().getHotResourceTable();
					table.clear();
					for (HotResourceData data : list) {
						switch (data.getVideoassort()) {
						case 1:
							table.addFilm(data);
							break;
						case 2:
							table.addSeries(data);
							break;
						case 3:
							table.addVariety(data);
							break;
						case 4:
							table.addAnimation(data);
							break;
						default:
							break;
						}
					}
				}
				listener.OnBTDownloadHotResourceReturn(returncode, errormsg);
			}
		});
	}

	/** Answer: the fields of BTDownloadResourceDetailInfo beside returncode and errormsg. */
	public void getResourceDetail(BTDownloadResourceDetailReq req, final OnBTDownloadResourceDetailReturnListener listener) {
		call("getResourceDetail", req, new Answer() {
			@Override
			public void onAnswer(String returncode, String errormsg, JsonObject body) {
				mDetailInfo = "0".equals(returncode) ? mGson.fromJson(body, BTDownloadResourceDetailInfo.class)
						: new BTDownloadResourceDetailInfo();
				listener.OnBTDownloadResourceDetailReturn(returncode, errormsg);
			}
		});
	}

	public void getResourceLinkByBatch(BTDownloadResourceLinkByBatchReq req, OnBTDownloadResourceLinkReturnListener listener) {
		call("getResourceLinkByBatch", req, new LinkAnswer(listener));
	}

	public void getResourceLinkByMulti(BTDownloadResourceLinkByMultiReq req, OnBTDownloadResourceLinkReturnListener listener) {
		call("getResourceLinkByMulti", req, new LinkAnswer(listener));
	}

	/**
	 * Downloads the first link of the last link answer to the box's movie folder. With no link the
	 * screens get what 269; otherwise the listener gets "0" and the box answer comes as 255/256.
	 */
	public void startJDDownload(String resid, String picurl, OnBTDownloadJDDownloadReturnListener listener) {
		BTDownloadResourceLinkInfo link = mLinkInfo.isEmpty() ? null : mLinkInfo.get(0);
		if (link == null || TextUtils.isEmpty(link.getBt_link())) {
			notifyScreens(269, null);
			return;
		}
		startJDDownload(resid, link.getBt_link(), link.getName(), picurl);
		listener.OnBTDownloadJDDownloadReturn("0", "");
	}

	/** Downloads the link to the box's movie folder as a file of that name; the box answer comes as 255/256. */
	public void startJDDownload(String resid, String linkurl, String name, String picurl) {
		BTDownloadJDDownloadReq req = new BTDownloadJDDownloadReq(resid);
		req.setTag(BTDownloadJDDownloadReq.STR_JDDOWNLOAD);
		req.setLinkurl(linkurl);
		req.setName(name);
		req.setPoster_img(picurl);
		queryDownloadPath(req);
	}

	/**
	 * Downloads every link of the last link answer as the episodes of one series (file names
	 * "&lt;seriesname&gt;_&lt;episode&gt;"); the box answer comes as 267/268.
	 */
	public void startJDMutiDownload(String resid, String picurl, String seriesname,
			OnBTDownloadJDMutiDownloadReturnListener listener) {
		ArrayList<String> links = new ArrayList<String>();
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<Integer> episodes = new ArrayList<Integer>();
		for (BTDownloadResourceLinkInfo link : mLinkInfo) {
			if (!TextUtils.isEmpty(link.getBt_link())) {
				links.add(link.getBt_link());
				names.add(seriesname + "_" + link.getIndex());
				episodes.add(link.getIndex());
			}
		}
		if (links.isEmpty()) {
			listener.OnBTDownloadJDMutiDownloadReturn("-1", "no link");
			return;
		}
		BTDownloadJDDownloadReq req = new BTDownloadJDDownloadReq(resid);
		req.setTag(BTDownloadJDDownloadReq.STR_JDDOWNLOAD_MUTI);
		req.setLstlinkurl(links);
		req.setLstname(names);
		req.setLstepisode(episodes);
		req.setPoster_img(picurl);
		queryDownloadPath(req);
		listener.OnBTDownloadJDMutiDownloadReturn("0", "");
	}

	private void queryDownloadPath(BTDownloadJDDownloadReq req) {
		mJDReq = req;
		mPathMap = null;
		LinkCallBack.getLinkInterface().startResponseTimer();
		mMainManager.queryJDPathInfo();
	}

	/** Sends the waiting task to the box, into the movie folder of the given JD drive. */
	private void sendTask(String drive) {
		String dstpath = drive + ":/movie/";
		mJDReq.setDownloadpath(dstpath);
		LogEx.w(tag, "send jd task " + mJDReq.getTag() + " to " + dstpath);
		if (BTDownloadJDDownloadReq.STR_JDDOWNLOAD.equals(mJDReq.getTag())) {
			mMainManager.startJDDownload(mJDReq.getLinkurl(), dstpath, mJDReq.getPoster_img(), mJDReq.getName());
		} else {
			mMainManager.startJDMutiDownload(mJDReq.getLstlinkurl(), dstpath, mJDReq.getPoster_img(),
					mJDReq.getLstname(), mJDReq.getLstepisode(), mJDReq.getResource_id());
		}
	}

	/** Passes a box answer to the screens that start downloads here. */
	private void notifyScreens(int what, Object obj) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		XUtils.sendMessage(msg, BTDownloadDetailActivity.class.getSimpleName(), SearchAdapter.class.getSimpleName(),
				DownloadActivity.class.getSimpleName());
	}

	/** Runs the call on okhttp's thread and gives the answer to answer on the main thread. */
	private void call(String method, Object req, final Answer answer) {
		Request request;
		try {
			Request.Builder builder = new Request.Builder().url(ClientSwithConfig.getRecommendUrl() + "/" + method);
			request = (req == null ? builder.get() : builder.post(RequestBody.create(JSON, mGson.toJson(req)))).build();
		} catch (IllegalArgumentException e) {
			deliver(answer, "-1", "bad RecommendUrl: " + e.getMessage(), null);
			return;
		}
		mClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				LogEx.w(tag, call.request().url() + " failed: " + e);
				deliver(answer, "-1", e.toString(), null);
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					if (!response.isSuccessful()) {
						throw new IOException("HTTP " + response.code());
					}
					JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
					JsonElement code = body.get("returncode");
					JsonElement msg = body.get("errormsg");
					deliver(answer, code == null || code.isJsonNull() ? null : code.getAsString(),
							msg == null || msg.isJsonNull() ? "" : msg.getAsString(), body);
				} catch (Exception e) {
					LogEx.w(tag, call.request().url() + " bad answer: " + e);
					deliver(answer, "-1", e.toString(), null);
				} finally {
					response.close();
				}
			}
		});
	}

	private void deliver(final Answer answer, final String returncode, final String errormsg, final JsonObject body) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				answer.onAnswer(returncode, errormsg, body);
			}
		});
	}

	/** Answer of a server call, on the main thread; body is null when the call failed. */
	private interface Answer {
		void onAnswer(String returncode, String errormsg, JsonObject body);
	}

	/** Keeps the links of a link answer ({count, links:[{index, name, size, bt_link}]}). */
	private class LinkAnswer implements Answer {
		private final OnBTDownloadResourceLinkReturnListener mListener;

		LinkAnswer(OnBTDownloadResourceLinkReturnListener listener) {
			mListener = listener;
		}

		@Override
		public void onAnswer(String returncode, String errormsg, JsonObject body) {
			mLinkInfo = new ArrayList<BTDownloadResourceLinkInfo>();
			BTDownloadResourceLinkRsp rsp = body == null ? null : mGson.fromJson(body, BTDownloadResourceLinkRsp.class);
			if ("0".equals(returncode) && rsp.getLinks() != null) {
				mLinkInfo = mGson.fromJson(rsp.getLinks(), new TypeToken<ArrayList<BTDownloadResourceLinkInfo>>() {}.getType());
			}
			mListener.OnBTDownloadResourceLinkReturn(returncode, errormsg);
		}
	}

	/** Box answers of the download chain; answers for tasks started elsewhere are ignored. */
	private class BoxHandler extends Handler {
		BoxHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (mJDReq == null) {
				return;
			}
			int what = msg.what;
			switch (what) {
			case 261:
				mPathMap = msg.obj == null ? new HashMap<String, String>() : (HashMap<String, String>) msg.obj;
				mMainManager.queryMasterDiskName();
				return;
			case 259:
				// waits for the path answer if another screen's disk name query came first; the map
				// is used once, so a later 259 cannot send the task twice
				if (mPathMap == null) {
					return;
				}
				String drive = mPathMap.get(FileUtils.getEndPath((String) msg.obj));
				mPathMap = null;
				if (drive != null) {
					sendTask(drive);
					return;
				}
				what = 260;
				break;
			case 4:
			case 255:
			case 256:
			case 260:
			case 262:
			case 267:
			case 268:
				break;
			default:
				return;
			}
			mJDReq = null;
			LinkCallBack.getLinkInterface().clearScanTimer();
			notifyScreens(what, msg.obj);
		}
	}

	public interface OnBTDownloadHotResourceReturnListener {
		void OnBTDownloadHotResourceReturn(String returncode, String errormsg);
	}

	public interface OnBTDownloadResourceDetailReturnListener {
		void OnBTDownloadResourceDetailReturn(String returncode, String errormsg);
	}

	public interface OnBTDownloadResourceLinkReturnListener {
		void OnBTDownloadResourceLinkReturn(String returncode, String errormsg);
	}

	public interface OnBTDownloadJDDownloadReturnListener {
		void OnBTDownloadJDDownloadReturn(String returncode, String errormsg);
	}

	public interface OnBTDownloadJDMutiDownloadReturnListener {
		void OnBTDownloadJDMutiDownloadReturn(String returncode, String errormsg);
	}
}
