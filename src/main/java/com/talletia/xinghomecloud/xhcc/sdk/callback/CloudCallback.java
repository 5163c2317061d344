/*
 * Receives responses from HomeCloudInterface, each a numeric request ID plus JSON text, and routes
 * them to handlers on the registered CloudInterface or LinkInterface. Nothing is dispatched until
 * addCloudInterface has stored both interfaces. Each response is parsed and first checked for four
 * return codes, which become UI messages through XUtils.sendMessage. Otherwise the response goes
 * through a switch on the request ID. Unknown IDs and malformed JSON are dropped.
 */
package com.talletia.xinghomecloud.xhcc.sdk.callback;

import android.os.Message;
import android.text.TextUtils;

import com.homecloud.HomeCloudInterface;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudInterface;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudInterfaceImpl;
import com.talletia.xinghomecloud.xhcc.sdk.interf.LinkInterface;
import com.talletia.xinghomecloud.xhcc.sdk.interf.LinkInterfaceImpl;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudCallback implements HomeCloudInterface.HomeCloudCallBack {

	private final static String tag = CloudCallback.class.getSimpleName();
	/**
	 * These fields are static, so one addCloudInterface call sets the targets for every
	 * CloudCallback instance. Both stay null until that call, and while either is null all
	 * dispatch is blocked.
	 */
	private static CloudInterface mCloudInterface = null;
	private static LinkInterface mLinkInterface = null;

	/**
	 * Takes the concrete implementations but stores them as interfaces, and calling it again
	 * replaces both targets. Only request 9001 uses the link interface, yet dispatch still needs
	 * it to be non-null.
	 */
	public static void addCloudInterface(CloudInterfaceImpl cloudInterface, LinkInterfaceImpl linkInterface) {
		mCloudInterface = cloudInterface;
		mLinkInterface = linkInterface;
	}

	@Override
	public void CallBackInfo(int RequestID, String response) {
		// Logs the request ID and full response before any check. Responses later dropped for
		// missing interfaces or bad JSON still show up in the log.
		LogEx.w(tag, "msg = " + RequestID + "; cloud callback = " + response);

		// Without both interfaces the response is discarded; it is not kept for later delivery.
		if (mCloudInterface != null && mLinkInterface != null) {
			try {
				// TextUtils.isEmpty is true for both null and zero-length text, so such a response
				// is logged and then ignored.
				if (!TextUtils.isEmpty(response)) {
					// Text that is not a JSON object throws JSONException here. The catch at the
					// end prints and swallows it, so the caller never sees the failure.
					JSONObject responseJson = new JSONObject(response);

					// Server-side error codes are forwarded to the UI and end the handling
					String field = "returncode";
					// The return-code check runs before the request-ID switch, so a matching code
					// wins for any request. For example, a 10201 response carrying returncode
					// -1201 posts message 242 and never reaches dealSearchFilmResult. Any other
					// return code falls through to normal dispatch.
					if (responseJson.has(field)) {
						// On Android, org.json getString turns a numeric value into text, so both
						// -1201 and "-1201" in the JSON pass the comparison below.
						String returncode = responseJson.getString(field);
						Message message = Message.obtain();
						if (returncode.equals("-1201")) {
							message.what = 242;
							XUtils.sendMessage(message);
							return;
						} else if (returncode.equals("-1005")) {
							message.what = 243;
							XUtils.sendMessage(message);
							return;
						} else if (returncode.equals("-1300")) {
							message.what = 244;
							XUtils.sendMessage(message);
							return;
						} else if (returncode.equals("-1301")) {
							message.what = 245;
							XUtils.sendMessage(message);
							return;
						}
					}

					// Each request ID calls one handler with the parsed JSON, and some IDs share a
					// handler. The cases are not in numeric order, so search for an ID before
					// adding a case to avoid a duplicate label.
					switch (RequestID) {
						case 1001:
							mCloudInterface.dealKeyLogResult(responseJson);
							break;

						case 9001:
							// The only ID routed to the link interface; every other handler
							// belongs to the cloud interface.
							mLinkInterface.deviceScanResult(responseJson);
							break;

						case 9002:
							mCloudInterface.dealLoginResult(responseJson);
							break;

						case 9003:
							mCloudInterface.dealBindResult(responseJson);
							break;

						case 9016:
							mCloudInterface.dealUpdateBindesResult(responseJson);
							break;

						case 9011:
							mCloudInterface.dealGetSmsResult(responseJson);
							break;

						case 9012:
							mCloudInterface.dealRegisterResult(responseJson);
							break;

						case 9013:
							mCloudInterface.dealLoginPlatResult(responseJson);
							break;

						case 9018:
							mCloudInterface.dealLoginPlatBySmsResult(responseJson);
							break;

						case 9014:
							mCloudInterface.dealResetPwdResult(responseJson);
							break;

						case 9015:
							mCloudInterface.dealModifyPwdResult(responseJson);
							break;

						case 10001:
							mCloudInterface.dealGetMediaFileNums(responseJson);
							break;

						case 10002:
							mCloudInterface.dealSetPhoneAlbumBackup(responseJson);
							break;

						case 10003:
							mCloudInterface.dealDeletePhoneAlbumBackup(responseJson);
							break;

						case 10004:
							mCloudInterface.dealQueryPhoneAlbumAutobackupInfo(responseJson);
							break;

						case 10005:
							mCloudInterface.dealSetPhoneAlbumAutoBackupWiFi(responseJson);
							break;

						case 10006:
							mCloudInterface.dealPhoneAlbumbackupNotify(responseJson);
							break;

						case 10007:
							mCloudInterface.dealSetPhoneAlbumimmediatelybackup(responseJson);
							break;

						case 10008:
							mCloudInterface.dealQueryPhoneAlbumAutobackupProcess(responseJson);
							break;

						case 10103:
							mCloudInterface.dealSearchPhotoResult(responseJson);
							break;

						case 10111:
							mCloudInterface.dealSearchStarPhotoResult(responseJson);
							break;

						case 10121:
							mCloudInterface.dealQueryPhotoDetailResult(responseJson);
							break;

						case 10122:
							mCloudInterface.dealQueryPhotoVideoDetailResult(responseJson);
							break;

						case 10201:
							mCloudInterface.dealSearchFilmResult(responseJson);
							break;

						case 10301:
							mCloudInterface.dealSearchMusicResult(responseJson);
							break;

						case 10401:
							mCloudInterface.dealQueryFileResult(responseJson);
							break;

						case 10402:
							mCloudInterface.dealMkDirResult(responseJson);
							break;

						case 10403:
							mCloudInterface.dealDelFolderOrFile(responseJson);
							break;

						case 10204:
							mCloudInterface.dealDeleteFilmResult(responseJson);
							break;

						case 10106:
							mCloudInterface.dealDeletePhotoResult(responseJson);
							break;

						case 10302:
							mCloudInterface.dealDeleteMusicResult(responseJson);
							break;

						case 10405:
							mCloudInterface.dealCopyResult(responseJson);
							break;

						case 10406:
							mCloudInterface.dealSetSTB2DiskBackup(responseJson);
							break;

						case 10407:
							mCloudInterface.dealStopSTB2DiskBackup(responseJson);
							break;

						case 10408:
							mCloudInterface.dealModifyFileNameResult(responseJson);
							break;

						case 10409:
							mCloudInterface.dealMoveResult(responseJson);
							break;

						case 10105:
							mCloudInterface.dealOptStarResult(responseJson);
							break;

						case 10501:
							mCloudInterface.dealPushToTVResult(responseJson);
							break;

						case 10502:
							mCloudInterface.dealPushSameScreenResult(responseJson);
							break;

						case 10902:
							mCloudInterface.dealQueryHC100ID(responseJson);
							break;

						case 10410:
							mCloudInterface.dealQuerySTB2DiskBackupInfo(responseJson);
							break;

						case 10411:
							mCloudInterface.dealSTB2DiskBackupNotify(responseJson);
							break;

						case 10413:
							mCloudInterface.dealCommonFolderopNotify(responseJson);
							break;

						case 10415:
							mCloudInterface.dealCommonQueryFolderop(responseJson);
							break;

						case 10414:
							mCloudInterface.dealCommonStopFolderop(responseJson);
							break;

						case 10903:
							mCloudInterface.dealQueryDiskFreeSpaceResult(responseJson);
							break;

						case 10935:
							mCloudInterface.dealQuerySettingDiskSpaceResult(responseJson);
							break;

						case 10904:
							mCloudInterface.dealQuerySettingDiskSleepResult(responseJson);
							break;

						case 10905:
							mCloudInterface.dealSetSettingDiskSleepResult(responseJson);
							break;

						case 10906:
							mCloudInterface.dealSetSettingSambaStatus(responseJson);
							break;

						case 10907:
							mCloudInterface.dealQuerySettingSambaStatus(responseJson);
							break;

						case 10908:
							mCloudInterface.dealSetBackupFolder(responseJson);
							break;

						// This case bypasses both interfaces. It ignores the JSON body and posts
						// message 453 whatever the response contains.
						case 10934: {
							Message message = Message.obtain();
							message.what = 453;
							XUtils.sendMessage(message);
							break;
						}

						case 10901:
							mCloudInterface.dealQueryDeviceInfoResult(responseJson);
							break;

						case 10931:
							mCloudInterface.dealGetBoxModel(responseJson);
							break;

						case 10926:
							mCloudInterface.dealQueryMasterDiskName(responseJson);
							break;

						case 10927:
							mCloudInterface.dealMasterDiskChange(responseJson);
							break;

						case 10922:
							mCloudInterface.dealQuerydiskMountList(responseJson);
							break;

						case 11001:
							mCloudInterface.dealDeviceNetDisconnect(responseJson);
							break;

						case 12001:
							mCloudInterface.dealGetHcl00Version(responseJson);
							break;

						case 13001:
							mCloudInterface.dealQueryBTDownloadTask(responseJson);
							break;

						case 13002:
							mCloudInterface.dealAddBTDownloadTask(responseJson);
							break;

						case 13011:
							mCloudInterface.dealAddJDDownloadTask(responseJson);
							break;

						case 13012:
							mCloudInterface.dealQueryJDDownloadTask(responseJson);
							break;

						// Three IDs share one handler, and RequestID is passed along so
						// dealJDDownloadModify can tell them apart. For example, a 13014 response
						// arrives there with 13014 as its second argument.
						case 13013:
						case 13014:
						case 13015:
							mCloudInterface.dealJDDownloadModify(responseJson, RequestID);
							break;

						case 13016:
							mCloudInterface.dealQueryJDDownloadPath(responseJson);
							break;

						case 13003:
							mCloudInterface.dealBTDownloadModify(responseJson);
							break;

						case 13004:
							mCloudInterface.dealBTDownloadNotify(responseJson);
							break;

						case 13018:
							mCloudInterface.dealAddJDDownloadMutiTask(responseJson);
							break;

						// 13017 reuses the handler for 13002, so both responses are parsed the
						// same way.
						case 13017:
							mCloudInterface.dealAddBTDownloadTask(responseJson);
							break;

						case 40001:
							mCloudInterface.dealQueryAllBindDevice(responseJson);
							break;

						case 20021:
							mCloudInterface.dealQueryDownloadInfoResult(responseJson);
							break;

						case 20022:
							mCloudInterface.dealQueryDownloadFailInfoResult(responseJson);
							break;

						case 20013:
							mCloudInterface.dealDeleteDownloadSucessInfoResult(responseJson);
							break;

						case 20023:
							mCloudInterface.dealQueryDownloadSucessInfoResult(responseJson);
							break;

						case 20031:
							mCloudInterface.dealDownloadResult(responseJson);
							break;

						case 30021:
							mCloudInterface.dealQueryUploadInfoResult(responseJson);
							break;

						case 30022:
							mCloudInterface.dealQueryUploadFailInfoResult(responseJson);
							break;

						case 30013:
							mCloudInterface.dealDeleteUploadSucessInfoResult(responseJson);
							break;

						case 30023:
							mCloudInterface.dealQueryUploadSucessInfoResult(responseJson);
							break;

						// These three IDs share dealUploadResult without passing the ID, so the
						// handler cannot tell which request produced the response.
						case 30011:
						case 30012:
						case 30031:
							mCloudInterface.dealUploadResult(responseJson);
							break;

						// 30025 and 20025 share one handler, which receives no request ID to tell
						// them apart.
						case 30025:
						case 20025:
							mCloudInterface.dealQueryUploadFolerDetailInfo(responseJson);
							break;

						// Unknown request IDs are only logged. A new request type needs its own
						// case here before its responses reach any handler.
						default:
							break;
					}
				}
			} catch (JSONException e) {
				// A parse failure is printed and swallowed. No handler or UI message runs, and the
				// callback returns normally.
				e.printStackTrace();
			}
		}
	}

}
