/*
 * Converts JSON replies and notifications from the box and the platform into Android Message
 * objects, then hands each one to screens and managers, named by class simple name, through
 * XUtils.sendMessage. Most handlers start from a default what value and read returncode. On "0"
 * they switch to a success what and attach a parsed entity, a list or a status string. List
 * replies arrive as parallel JSON arrays, and a count field gives how many entries to read at each
 * index. dealDownloadResult routes download notifications by msgid, and the one-argument query
 * overloads pass a flag of 1, 2 or 3 into a shared parser. Shared state is limited to the database
 * proxy, the static date formatter, Cache.XHCS_V and SeqUtils entries.
 */
package com.talletia.xinghomecloud.xhcc.sdk.interf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.db.DatabaseProxy;
import com.talletia.xinghomecloud.xhcc.sdk.entity.BoxModel;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Film;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FolderopInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100LinkDevice;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.sdk.entity.MediaNum;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;
import com.talletia.xinghomecloud.xhcc.sdk.entity.PhoneAlbumBackupInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.PhotoDetail;
import com.talletia.xinghomecloud.xhcc.sdk.entity.STBBackup2DiskInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Transfer;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Transfer_detail;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Transfered;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Transfering;
import com.talletia.xinghomecloud.xhcc.sdk.manager.LoginManager;
import com.talletia.xinghomecloud.xhcc.ui.login.LoginActivity;
import com.talletia.xinghomecloud.xhcc.ui.login.ModifyPwdActivity;
import com.talletia.xinghomecloud.xhcc.ui.login.RegisterCodeActivity;
import com.talletia.xinghomecloud.xhcc.ui.login.ResetPwdActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumBrowserActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumPhotoDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumVideoDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalFolderActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalMusicActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalVideoActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalVideoSeriesEditActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.fragment.LocalAlbumPhotoFragment;
import com.talletia.xinghomecloud.xhcc.ui.main.local.fragment.LocalAlbumStarFragment;
import com.talletia.xinghomecloud.xhcc.ui.main.online.DownloadActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.online.manager.BTDownloadMgr;
import com.talletia.xinghomecloud.xhcc.ui.main.online.view.BTDownloadSeriesDialog;
import com.talletia.xinghomecloud.xhcc.ui.setting.MyHC100Activity;
import com.talletia.xinghomecloud.xhcc.ui.setting.OntimeBackupActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.PhoneAlbumBackupActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.STBBackupActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.SettingActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.TargetLocationActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.PhoneDirectoryActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.TransferDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.adapter.PhoneAlbumAdapter;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferBTDownFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferDownFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferUpFragment;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;
import com.talletia.xinghomecloud.xhcc.util.MIMEType;
import com.talletia.xinghomecloud.xhcc.util.SeqUtils;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 星空云的服务
 */
public class CloudInterfaceImpl implements CloudInterface {
	/**
	 * Log tag taken from the simple class name, so every LogEx call in this class is filed under
	 * the same label.
	 */
	private static final String tag = CloudInterfaceImpl.class.getSimpleName();
	/**
	 * Static formatter with the pattern yyyy-MM-dd HH:mm:ss in the device locale, shared by every
	 * instance; only dealQueryJDDownloadTask uses it, to format completion times after converting
	 * seconds to milliseconds.
	 */
	private static SimpleDateFormat YYHH = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
	/**
	 * Used only by dealUploadResult, which writes an upload record each time an item reports
	 * status "0".
	 */
	private DatabaseProxy databaseProxy;

	public CloudInterfaceImpl() {
		// Takes the proxy from the application singleton, so MyApplication must be set up before
		// this class is constructed, or getInstance has nothing to return.
		databaseProxy = MyApplication.getInstance().getDatabaseProxy();
	}

	/**
	 * 本地文件服务，使系统马上扫描该文件
	 * 
	 * @param file
	 */
	private void fileScan(String file) {
		LogEx.d(tag, "filescan:" + file);
		Uri data = Uri.parse("file://" + file);
		MyApplication.getInstance().sendBroadcast(
				new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));

	}

	/**
	 * 上报日志信息
	 * 
	 * @param obj
	 */
	public void dealKeyLogResult(JSONObject obj) {
		// Logs a report only when errorcode is present and non-empty; errordesc is read with
		// getString, so if it is missing a JSONException is thrown and swallowed with the rest,
		// and the caller never sees any failure from this method.
		try {
			if (obj.has("errorcode")) {
				String key = obj.getString("errorcode");
				if (!TextUtils.isEmpty(key)) {
					LogEx.p(tag, obj.getString("errordesc"), obj.getString("errorcode"));
				}
			}
		} catch (Exception e) {
			
		}

	}
	
	/**
	 * Parses the media count reply into a MediaNum for MainActivity: what starts at 47 and moves
	 * to 46 only when returncode is "0"; -1000 and -1001 keep 47 but copy the code into arg1, and
	 * any other code leaves arg1 at 0.
	 */
	@Override
	public void dealGetMediaFileNums(JSONObject obj) {
		LogEx.d(tag, "dealGetMediaFileNums");
		Message msg = Message.obtain();
		msg.what = 47;
		try {

			if (obj.has("returncode")) {
				String returncode = obj.getString("returncode");

				if (returncode.equals("0")) {
					MediaNum mediaNum = new MediaNum();
					// Each count is stored as the string received; a missing key leaves that field
					// unset rather than zero, so readers of MediaNum must handle an absent value.
					if (obj.has("videonum")) {
						String videonum = obj.getString("videonum");
						mediaNum.setVideoNum(videonum);
					}
					if (obj.has("picnum")) {
						String pic_num = obj.getString("picnum");
						mediaNum.setPicNum(pic_num);
					}
					if (obj.has("musicnum")) {
						String music_num = obj.getString("musicnum");
						mediaNum.setMusicNum(music_num);
					}
					LogEx.d(tag, "media file size = " + mediaNum.toString());
					msg.what = 46;
					msg.obj = mediaNum;
				} else if (returncode.equals("-1000")) {
					msg.arg1 = -1000;
				} else if (returncode.equals("-1001")) {
					msg.arg1 = -1001;
				}
				// The P_31000 report runs for every returncode, success included, as long as the
				// returncode key exists.
				LogEx.p(tag, "get media file num", "P_31000");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sent even when returncode is missing or parsing threw, so MainActivity gets exactly one
		// message for every call.
		XUtils.sendMessage(msg, MainActivity.class.getSimpleName());
	}

	/**
	 * Turns a page of album search results into Photo objects for LocalAlbumPhotoFragment: what 32
	 * by default, 31 with the list on success; arg1 carries totalcount and arg2 the number of
	 * records in this page.
	 */
	@Override
	public void dealSearchPhotoResult(JSONObject obj) {
		LogEx.d(tag, "dealSearchPhotoResult");
		Message msg = Message.obtain();
		msg.what = 32;
		try {

			if (obj.has("returncode")) {
				String returncode = obj.getString("returncode");

				if (returncode.equals("0")) {
					int count = 0; // 该请求返回的当前个数
					int totalcount = 0;
					String version = "-1";
					// Both args are set to zero before the optional fields are read, so a reply
					// with no totalcount or currecord still reports 0 and 0 together with the
					// list.
					msg.arg1 = totalcount;
					msg.arg2 = count;
					if (obj.has("totalcount")) {
						String _totalcount = obj.getString("totalcount");
						totalcount = Integer.parseInt(_totalcount);
						msg.arg1 = totalcount;
						LogEx.d(tag, "total Count = " + totalcount);
					}
					// Defaults to "-1" when the reply has no version; the same value is stamped on
					// every photo in the page.
					if (obj.has("version")) {
						version = obj.getString("version");
					}

					List<Photo> photoList = new ArrayList<Photo>();
					// currecord, not totalcount, bounds the loop, and every present field array is
					// read at index i; each array needs at least currecord entries, or getString
					// throws, the list is dropped and what 32 goes out with the counts already
					// set.
					if (obj.has("currecord")) {
						String _totalcount = obj.getString("currecord");
						count = Integer.parseInt(_totalcount);
						LogEx.d(tag, "current Count = " + count);
						msg.arg2 = count;
						StringBuilder sbBuilder = new StringBuilder();
						for (int i = 0; i < count; i++) {
							Photo photo = new Photo();
							if (obj.has("fileid")) {
								JSONArray array = obj.optJSONArray("fileid");
								String fileid = array.getString(i);
								if (!TextUtils.isEmpty(fileid)) {

									photo.setPhotoId(fileid);
								}
							}
							if (obj.has("pathname")) {
								JSONArray array = obj.optJSONArray("pathname");
								String pathname = array.getString(i);
								if (!TextUtils.isEmpty(pathname)) {

									photo.setPhotoPath(pathname);
								}
							}
							// The size is parsed twice, once into a display string through
							// FileUtils.showFileSize and once as the raw long; a non-numeric value
							// throws NumberFormatException, caught below, which discards the whole
							// page.
							if (obj.has("filesize")) {
								JSONArray array = obj.optJSONArray("filesize");
								String filesize = array.getString(i);
								if (!TextUtils.isEmpty(filesize)) {

									photo.setFilesize(FileUtils.showFileSize(Long.parseLong(filesize)));
									photo.setOriginalfilesize(Long.parseLong(filesize));
								}
							}
							if (obj.has("filename")) {
								JSONArray array = obj.optJSONArray("filename");
								String filename = array.getString(i);
								if (!TextUtils.isEmpty(filename)) {

									photo.setPhotoName(filename);
								}
							}
							// A file type that MIMEType.isVideoByExt accepts in lower case marks
							// the photo as a video; nothing in this method sets the flag back to
							// false.
							if (obj.has("filetype")) {
								JSONArray array = obj.optJSONArray("filetype");
								String filetype = array.getString(i);
								if (!TextUtils.isEmpty(filetype)) {
									photo.setFileType(filetype);
									if(MIMEType.isVideoByExt(filetype.toLowerCase(Locale.getDefault()))){
										photo.setVideo(true);
									}
								}
							}
							if (obj.has("thumbnail")) {
								JSONArray array = obj.optJSONArray("thumbnail");
								String thumbnail = array.getString(i);
								if (!TextUtils.isEmpty(thumbnail)) {

									photo.setThumbNailName(thumbnail);
								}
							}
							if (obj.has("thumbnailid")) {
								JSONArray array = obj.optJSONArray("thumbnailid");
								String thumbnailid = array.getString(i);
								if (!TextUtils.isEmpty(thumbnailid)) {

									photo.setThumbNailId(thumbnailid);
								}
							}
							if (obj.has("thumbnailpath")) {
								JSONArray array = obj.optJSONArray("thumbnailpath");
								String thumbnailpath = array.getString(i);
								if (!TextUtils.isEmpty(thumbnailpath)) {

									photo.setThumbNailPath(thumbnailpath);
								}
							}
							if (obj.has("photodatetime")) {
								JSONArray array = obj.optJSONArray("photodatetime");
								String time = array.getString(i);
								if (!TextUtils.isEmpty(time)) {

									photo.setPhotoDateTime(time);
								}
							}
							if (obj.has("clientuploadtime")) {
								JSONArray array = obj.optJSONArray("clientuploadtime");
								String uploadtime = array.getString(i);
								if (!TextUtils.isEmpty(uploadtime)) {
									photo.setPhotoUploadTime(uploadtime);
								}
							}

							if (obj.has("modifytime")) {
								JSONArray array = obj.optJSONArray("modifytime");
								String time = array.getString(i);
								if (!TextUtils.isEmpty(time)) {
									photo.setPhotoModifyTime(time);
								}
							}
							// Only this field checks for null: optJSONArray returns null when the
							// value is not an array, so a scalar urlwgetpath is skipped instead of
							// read.
							if (obj.has("urlwgetpath")) {
								JSONArray array = obj.optJSONArray("urlwgetpath");
								if (array != null) {
									String wgetpath = array.getString(i);
									if (!TextUtils.isEmpty(wgetpath)) {
										photo.setUrlWgetPath(wgetpath);
									}
								}
							}
							// Only the exact string "1" gives a starred photo; any other text and
							// an empty string both clear the flag, while a missing star key leaves
							// the Photo default.
							if (obj.has("star")) {
								JSONArray array = obj.optJSONArray("star");
								String star = array.getString(i);
								if (!TextUtils.isEmpty(star)) {
									if (star.equals("1")) {
										photo.setStar(true);
									} else {
										photo.setStar(false);
									}
								} else {
									photo.setStar(false);
								}
							}
							if (obj.has("bigthumbnail")) {
								JSONArray array = obj.optJSONArray("bigthumbnail");
								String bigthumbnailName = array.getString(i);
								if (!TextUtils.isEmpty(bigthumbnailName)) {

									photo.setBigthumbnailName(bigthumbnailName);
								}
							}
							if (obj.has("bigthumbnailid")) {
								JSONArray array = obj.optJSONArray("bigthumbnailid");
								String bigthumbnailid = array.getString(i);
								if (!TextUtils.isEmpty(bigthumbnailid)) {

									photo.setBigthumbnailid(bigthumbnailid);
								}
							}
							// Path and name are joined with File.separator, e.g. /DCIM and a.jpg
							// give /DCIM/a.jpg; setLength(0) after each build empties the shared
							// builder so the next URL does not start with the previous one.
							photo.setVersion(version);
							photo.setPhotoUrl(sbBuilder.append(photo.getPhotoPath()).append(File.separator).append(photo.getPhotoName()).toString());
							sbBuilder.setLength(0);
							photo.setThumbNailUrl(sbBuilder.append(photo.getThumbNailPath()).append(File.separator)
									.append(photo.getThumbNailName()).toString());
							sbBuilder.setLength(0);
							// The big thumbnail URL reuses the thumbnail directory and joins it
							// with the big thumbnail file name; the reply carries no separate big
							// thumbnail path.
							photo.setBigthumbnailUrl(sbBuilder.append(photo.getThumbNailPath()).append(File.separator)
									.append(photo.getBigthumbnailName()).toString());
							sbBuilder.setLength(0);
							photoList.add(photo);
						}
					}
					msg.what = 31;
					msg.obj = photoList;
				} else {
					// Return code "10" ends the handler before any message is built into a send,
					// so the fragment receives nothing for that reply.
					if (returncode.equals("10")) {
						return;
					}
					// -1001 and -1000 replace arg1, which still holds 0 from obtain; every
					// non-zero code except "10" also logs P_32000.
					if (returncode.equals("-1001")) {
						msg.arg1 = -1001;
					} else if (returncode.equals("-1000")) {
						msg.arg1 = -1000;
					}
					LogEx.p(tag,"photo thumbnail search fail","P_32000");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		LogEx.d(tag, "dealSearchPhotoResult end");
		XUtils.sendMessage(msg, LocalAlbumPhotoFragment.class.getSimpleName());
	}

	/**
	 * Parses starred photo results the same way as dealSearchPhotoResult, but with what 49 by
	 * default and 48 on success, no big thumbnail fields, and delivery to LocalAlbumStarFragment.
	 */
	public void dealSearchStarPhotoResult(JSONObject obj) {
		Message msg = Message.obtain();
		msg.what = 49;
		try {
			if (obj.has("returncode")) {
				String returncode = obj.getString("returncode");
				if (returncode.equals("0")) {
					int count = 0; // 该请求返回的当前个数
					int totalcount = 0; // 总数
					String version = "-1";
					msg.arg1 = totalcount;
					msg.arg2 = count;
					if (obj.has("totalcount")) {
						String _totalcount = obj.getString("totalcount");
						totalcount = Integer.parseInt(_totalcount);
						msg.arg1 = totalcount;
						LogEx.d(tag, "total Count = " + totalcount);
					}
					if (obj.has("version")) {
						version = obj.getString("version");
					}
					List<Photo> photoList = new ArrayList<Photo>();
					if (obj.has("currecord")) {
						String _totalcount = obj.getString("currecord");
						count = Integer.parseInt(_totalcount);
						LogEx.d(tag, "current Count = " + count);
						msg.arg2 = count;
						StringBuilder sb = new StringBuilder();
						// Each record is read at index i from parallel arrays, so fileid[i],
						// filename[i] and the other arrays must all describe the same photo.
						for (int i = 0; i < count; i++) {
							Photo photo = new Photo();
							if (obj.has("fileid")) {
								JSONArray array = obj.optJSONArray("fileid");
								String fileid = array.getString(i);
								if (!TextUtils.isEmpty(fileid)) {
									photo.setPhotoId(fileid);
								}
							}
							if (obj.has("pathname")) {
								JSONArray array = obj.optJSONArray("pathname");
								String pathname = array.getString(i);
								if (!TextUtils.isEmpty(pathname)) {
									photo.setPhotoPath(pathname);
								}
							}
							if (obj.has("filename")) {
								JSONArray array = obj.optJSONArray("filename");
								String filename = array.getString(i);
								if (!TextUtils.isEmpty(filename)) {
									photo.setPhotoName(filename);
									// Video detection here also checks the file name: a name whose
									// lower-cased form ends in mp4, 3gp or mov, such as clip.MOV,
									// is marked as a video before filetype is checked.
									if(filename.toLowerCase(Locale.getDefault()).endsWith("mp4")
											|| filename.toLowerCase(Locale.getDefault()).endsWith("3gp")
											|| filename.toLowerCase(Locale.getDefault()).endsWith("mov")){
										photo.setVideo(true);
									}
								}
							}
							if (obj.has("filetype")) {
								JSONArray array = obj.optJSONArray("filetype");
								String filetype = array.getString(i);
								if (!TextUtils.isEmpty(filetype)) {
									photo.setFileType(filetype);
									// A positive check on either the name or the file type is
									// enough; the two tests only ever set the flag, never clear
									// it.
									if(MIMEType.isVideoByExt(filetype.toLowerCase(Locale.getDefault()))){
										photo.setVideo(true);
									}
								}
							}
							if (obj.has("filesize")) {
								JSONArray array = obj.optJSONArray("filesize");
								String filesize = array.getString(i);
								if (!TextUtils.isEmpty(filesize)) {
									photo.setFilesize(FileUtils.showFileSize(Long.parseLong(filesize)));
									photo.setOriginalfilesize(Long.parseLong(filesize));
								}
							}
							if (obj.has("thumbnail")) {
								JSONArray array = obj.optJSONArray("thumbnail");
								String thumbnail = array.getString(i);
								if (!TextUtils.isEmpty(thumbnail)) {
									photo.setThumbNailName(thumbnail);
								}
							}
							if (obj.has("thumbnailid")) {
								JSONArray array = obj.optJSONArray("thumbnailid");
								String thumbnailid = array.getString(i);
								if (!TextUtils.isEmpty(thumbnailid)) {
									photo.setThumbNailId(thumbnailid);
								}
							}
							if (obj.has("thumbnailpath")) {
								JSONArray array = obj.optJSONArray("thumbnailpath");
								String thumbnailpath = array.getString(i);
								if (!TextUtils.isEmpty(thumbnailpath)) {
									photo.setThumbNailPath(thumbnailpath);
								}
							}
							if (obj.has("photodatetime")) {
								JSONArray array = obj.optJSONArray("photodatetime");
								String time = array.getString(i);
								if (!TextUtils.isEmpty(time)) {
									photo.setPhotoDateTime(time);
								}
							}
							if (obj.has("clientuploadtime")) {
								JSONArray array = obj.optJSONArray("clientuploadtime");
								String uploadtime = array.getString(i);
								if (!TextUtils.isEmpty(uploadtime)) {
									photo.setPhotoUploadTime(uploadtime);
								}
							}
							if (obj.has("modifytime")) {
								JSONArray array = obj.optJSONArray("modifytime");
								String time = array.getString(i);
								if (!TextUtils.isEmpty(time)) {
									photo.setPhotoModifyTime(time);
								}
							}
							if (obj.has("urlwgetpath")) {
								JSONArray array = obj.optJSONArray("urlwgetpath");
								if (array != null) {
									String wgetpath = array.getString(i);
									if (!TextUtils.isEmpty(wgetpath)) {
										photo.setUrlWgetPath(wgetpath);
									}
								}
							}
							if (obj.has("star")) {
								JSONArray array = obj.optJSONArray("star");
								String star = array.getString(i);
								if (!TextUtils.isEmpty(star)) {
									if (star.equals("1")) {
										photo.setStar(true);
									} else {
										photo.setStar(false);
									}
								} else {
									photo.setStar(false);
								}
							}
							// Only the photo URL and small thumbnail URL are built here, with the
							// builder cleared between the two.
							photo.setVersion(version);
							photo.setPhotoUrl(sb.append(photo.getPhotoPath()).append(File.separator)
									.append(photo.getPhotoName()).toString());
							sb.setLength(0);
							photo.setThumbNailUrl(sb.append(photo.getThumbNailPath()).append(File.separator)
									.append(photo.getThumbNailName()).toString());
							sb.setLength(0);

							photoList.add(photo);
						}
					}
					msg.what = 48;
					msg.obj = photoList;
				} else if (returncode.equals("10")) {
					return;
				} else if (returncode.equals("-1001")) {
					msg.arg1 = -1001;
				} else if (returncode.equals("-1000")) {
					msg.arg1 = -1000;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		XUtils.sendMessage(msg, LocalAlbumStarFragment.class.getSimpleName());

	}

	/**
	 * 下载结果通知，按msgid分发处理
	 * 
	 * @param json
	 */
	public void dealDownloadResult(JSONObject json) {

		// Dispatches by msgid: 20001 goes to dealDownloadThumbNailResult, 20002 to
		// dealDownloadPhotoResult, 20003, 20004, 20011 and 20012 to dealDownloadOtherResult, and
		// 20005 to dealDowanloadPhotoRealTime; a missing or unknown msgid does nothing.
		try {
			if (json.has("msgid")) {
				String msgid = json.getString("msgid");
				// A non-numeric msgid throws NumberFormatException here, caught below, so nothing
				// is dispatched.
				int msgidInt = Integer.parseInt(msgid);
				switch (msgidInt) {
				case 20001:
					dealDownloadThumbNailResult(json);
					break;
				case 20002:
					dealDownloadPhotoResult(json);
					break;
				case 20003:
				case 20004:
				case 20011:
				case 20012:
					dealDownloadOtherResult(json);
					break;
				case 20005:
					dealDowanloadPhotoRealTime(json);
					break;
				default:
					break;
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles msgid 20001: for each item with status "0" and a non-empty file name it sends what
	 * 35 with that file name to HcImageLoader; nothing is sent otherwise, so the starting what 36
	 * never leaves this method.
	 */
	@Override
	public void dealDownloadThumbNailResult(JSONObject json) {
		Message msg = Message.obtain();
		msg.what = 36;
		try {
			String returncode;
			if (json.has("returncode")) {
				returncode = json.getString("returncode");
				if (returncode.equals("0")) {
					if (json.has("currentcount")) {
						String _currentcount = json.getString("currentcount");
						int count = Integer.parseInt(_currentcount);
						// currentcount gives the number of items; the filename and status arrays
						// are looked up again on each pass and must have at least that many
						// entries.
						for (int i = 0; i < count; i++) {
							if (json.has("filename")) {
								JSONArray filenameArray = json.getJSONArray("filename");
								String filename = filenameArray.getString(i);
								if (json.has("status")) {
									JSONArray statusArray = json.getJSONArray("status");
									String status = statusArray.getString(i);
									if (status.equals("0")) {// 下载成功了
										if (!TextUtils.isEmpty(filename)) {
											// The same Message instance is filled and sent once
											// per successful file, so several sends can go out for
											// a single reply.
											msg.what = 35;
											msg.obj = filename;
											XUtils.sendMessage(msg, HcImageLoader.class.getSimpleName());
										}
									}
								}
							}
						}
					}
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 照片实时更新处理
	 * 
	 * @param json
	 */
	public void dealDowanloadPhotoRealTime(JSONObject json) {
		// Handles msgid 20005: status "0" sends what 50 with the file name, status "4" sends what
		// 51, and other statuses are skipped; all sends go to HcImageLoader.
		Message msg = Message.obtain();
		msg.what = 51;
		try {
			String returncode;
			if (json.has("returncode")) {
				returncode = json.getString("returncode");
				if (returncode.equals("0")) {
					if (json.has("currentcount")) {
						String _currentcount = json.getString("currentcount");
						int count = Integer.parseInt(_currentcount);
						// Each item must have a non-empty file name to produce a message,
						// whichever status it has.
						for (int i = 0; i < count; i++) {
							if (json.has("filename")) {
								JSONArray filenameArray = json.getJSONArray("filename");
								String filename = filenameArray.getString(i);
								if (json.has("status")) {
									JSONArray statusArray = json.getJSONArray("status");
									String status = statusArray.getString(i);
									if (status.equals("0")) {
										if (!TextUtils.isEmpty(filename)) {
											msg.what = 50;
											msg.obj = filename;
											XUtils.sendMessage(msg, HcImageLoader.class.getSimpleName());
										}
									} else if (!TextUtils.isEmpty(filename)) {
										// Status "4" is forwarded with the failure what 51.
										if (status.equals("4")) {
											msg.what = 51;
											msg.obj = filename;
											XUtils.sendMessage(msg, HcImageLoader.class.getSimpleName());
										}
									}
								}
							}
						}
					}
				} else {
					// When returncode is not "0" the reply carries one scalar filename; getString
					// throws if it is missing, and the catch below sends nothing.
					String cachePath = json.getString("filename");// 服务器告诉我的是原图的路径
					LogEx.d(tag, "original cache path = " + cachePath);
					msg.obj = cachePath;
					XUtils.sendMessage(msg, HcImageLoader.class.getSimpleName());
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 大图下载处理
	 * 
	 * @param json
	 */
	public void dealDownloadPhotoResult(JSONObject json) {
		// Handles msgid 20002 with the same shape as the real-time handler: what 37 for status
		// "0", what 38 for status "4", and what 38 with the top-level filename when returncode is
		// not "0".
		LogEx.d(tag, "dealDownloadPhotoResult");
		Message msg = Message.obtain();
		msg.what = 38;
		try {
			String returncode;
			if (json.has("returncode")) {
				returncode = json.getString("returncode");
				if (returncode.equals("0")) {
					if (json.has("currentcount")) {
						String _currentcount = json.getString("currentcount");
						int count = Integer.parseInt(_currentcount);
						for (int i = 0; i < count; i++) {
							if (json.has("filename")) {
								JSONArray filenameArray = json.getJSONArray("filename");
								String filename = filenameArray.getString(i);
								if (json.has("status")) {
									JSONArray statusArray = json.getJSONArray("status");
									String status = statusArray.getString(i);
									// Success needs both a non-empty name and status "0"; a
									// non-empty name with any status other than "0" or "4" is
									// skipped.
									if (!TextUtils.isEmpty(filename) && status.equals("0")) {
										msg.what = 37;
										msg.obj = filename;
										XUtils.sendMessage(msg, HcImageLoader.class.getSimpleName());
									} else if (!TextUtils.isEmpty(filename)) {
										// Status "4" is forwarded with the failure what 38.
										if (status.equals("4")) {
											msg.what = 38;
											msg.obj = filename;
											XUtils.sendMessage(msg, HcImageLoader.class.getSimpleName());
										}
									}
								}
							}
						}
					}
				} else {
					String cachePath = json.getString("filename");// 服务器告诉我的是原图的路径
					LogEx.d(tag, "original cache path = " + cachePath);
					msg.obj = cachePath;
					XUtils.sendMessage(msg, HcImageLoader.class.getSimpleName());
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Result of a photo delete: success sends what 39 with no payload; any other code keeps 40
	 * and, when fileidlist is present, attaches Photo objects that carry only the IDs listed in
	 * the reply.
	 */
	@Override
	public void dealDeletePhotoResult(JSONObject obj) {
		LogEx.d(tag, "dealDeletePhotoResult");
		Message msg = Message.obtain();
		msg.what = 40;
		try {
			if (obj.has("returncode")) {
				if (obj.getString("returncode").equals("0")) {
					msg.what = 39;
				} else {
					if (obj.has("fileidlist")) {
						JSONArray array = obj.optJSONArray("fileidlist");
						List<Photo> list = new ArrayList<Photo>();
						// optJSONArray is used without a null check, so fileidlist must be an
						// array whenever the key exists.
						for (int i = 0; i < array.length(); i++) {
							Photo photo = new Photo();
							photo.setPhotoId(array.getString(i));
							list.add(photo);
						}
						msg.obj = list;
					}
					if (obj.has("errormsg")) {
						LogEx.e(tag, "delete photo err msg = " + obj.getString("errormsg"));
						LogEx.p(tag, "delete phot error", "P_32001");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The same message goes to three receivers, so the browser and both album fragments all
		// see each delete result.
		XUtils.sendMessage(msg, LocalAlbumBrowserActivity.class.getSimpleName(),
				LocalAlbumPhotoFragment.class.getSimpleName(), LocalAlbumStarFragment.class.getSimpleName());
	}

	/**
	 * Star toggle result for LocalAlbumBrowserActivity: only returncode "0" with a seq field gives
	 * what 41 and the file id; every other case, including a non-numeric seq, sends what 42 with
	 * no payload.
	 */
	@Override
	public void dealOptStarResult(JSONObject obj) {
		LogEx.d(tag, "dealOptStarResult");
		Message msg = Message.obtain();
		msg.what = 42;
		try {
			if (obj.has("returncode")) {
				if (obj.getString("returncode").equals("0")) {
					if (obj.has("seq")) {
						String seq = obj.getString("seq");
						// 根据请求序号取回对应的文件id
						String fileid = SeqUtils.get(Integer.parseInt(seq));
						msg.what = 41;
						msg.obj = fileid;
						SeqUtils.del(Integer.parseInt(seq));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		XUtils.sendMessage(msg, LocalAlbumBrowserActivity.class.getSimpleName());
	}

	/**
	 * Parses a page of video results into Film objects: what 82 by default, 81 with the list on
	 * success; arg1 is totalcount, arg2 the page count, and the message goes to the video list,
	 * the BT transfer fragment and the series editor.
	 */
	@Override
	public void dealSearchFilmResult(JSONObject obj) {
		LogEx.d(tag, "dealSearchFilmResult");
		Message msg = Message.obtain();
		msg.what = 82;
		try {
			if (obj.has("returncode")) {
				String returncode = obj.getString("returncode");
				if (returncode.equals("0")) {
					int count = 0; // 该请求返回的当前个数
					int totalcount = 0; // 总数
					String version = "-1";
					msg.arg1 = totalcount;
					msg.arg2 = count;
					if (obj.has("totalcount")) {
						String _totalcount = obj.getString("totalcount");
						totalcount = Integer.parseInt(_totalcount);
						LogEx.d(tag, "total Count = " + totalcount);
						msg.arg1 = totalcount;
					}
					if (obj.has("version")) {
						version = obj.getString("version");
					}
					List<Film> filmList = new ArrayList<Film>();
					if (obj.has("currecord")) {
						String _totalcount = obj.getString("currecord");
						count = Integer.parseInt(_totalcount);
						LogEx.d(tag, "current Count = " + count);
						msg.arg2 = count;
						StringBuilder sb = new StringBuilder();
						// Most field arrays here are null-checked through optJSONArray, so a
						// scalar value is skipped; filetype is the one field read without that
						// check.
						for (int i = 0; i < count; i++) {
							Film film = new Film();
							if (obj.has("fileid")) {
								JSONArray array = obj.optJSONArray("fileid");
								if (array != null) {
									String fileid = array.getString(i);
									if (!TextUtils.isEmpty(fileid)) {
										film.setFileId(fileid);
									}
								}
							}
							if (obj.has("pathname")) {
								JSONArray array = obj.optJSONArray("pathname");
								if (array != null) {
									String pathname = array.getString(i);
									if (!TextUtils.isEmpty(pathname)) {
										film.setFilePath(pathname);
									}
								}
							}
							if (obj.has("filename")) {
								JSONArray array = obj.optJSONArray("filename");
								if (array != null) {
									String filename = array.getString(i);
									if (!TextUtils.isEmpty(filename)) {
										film.setFileName(filename);
									}
								}
							}
							if (obj.has("srcfrom")) {
								JSONArray array = obj.optJSONArray("srcfrom");
								if (array != null) {
									String srcfrom = array.getString(i);
									if (!TextUtils.isEmpty(srcfrom)) {
										film.setSrcFrom(srcfrom);
									}
								}
							}
							if (obj.has("videotitle")) {
								JSONArray array = obj.optJSONArray("videotitle");
								if (array != null) {
									String videotitle = array.getString(i);
									if (!TextUtils.isEmpty(videotitle)) {
										film.setVideotitle(videotitle);
									}
								}
							}
							if (obj.has("thumbnail")) {
								JSONArray array = obj.optJSONArray("thumbnail");
								if (array != null) {
									String thumbnail = array.getString(i);
									if (!TextUtils.isEmpty(thumbnail)) {
										film.setThumbNailName(thumbnail);
									}
								}
							}
							if (obj.has("thumbnailid")) {
								JSONArray array = obj.optJSONArray("thumbnailid");
								if (array != null) {
									String thumbnailid = array.getString(i);
									if (!TextUtils.isEmpty(thumbnailid)) {
										film.setThumbNailId(thumbnailid);
									}
								}
							}
							if (obj.has("thumbnailpath")) {
								JSONArray array = obj.optJSONArray("thumbnailpath");
								if (array != null) {
									String thumbnailpath = array.getString(i);
									if (!TextUtils.isEmpty(thumbnailpath)) {
										film.setThumbNailPath(thumbnailpath);
									}
								}
							}
							if (obj.has("filetype")) {
								JSONArray array = obj.optJSONArray("filetype");
								String filetype = array.getString(i);
								if (!TextUtils.isEmpty(filetype)) {
									film.setFileType(filetype);
								}
							}
							if (obj.has("urlwgetpath")) {
								JSONArray array = obj.optJSONArray("urlwgetpath");
								if (array != null) {
									String wgetpath = array.getString(i);
									if (!TextUtils.isEmpty(wgetpath)) {
										film.setUrlWgetPath(wgetpath);
									}
								}
							}
							if (obj.has("serialtype")) {
								JSONArray array = obj.optJSONArray("serialtype");
								if (array != null) {
									String serialtype = array.getString(i);
									if (!TextUtils.isEmpty(serialtype)) {
										film.setSerialType(serialtype);
									}
								}
							}
							// Both serialPath and serialpath spellings are read; when a reply has
							// both, the lower-case key is read second and its value wins.
							if (obj.has("serialPath")) {
								JSONArray array = obj.optJSONArray("serialPath");
								if (array != null) {
									String serialpath = array.getString(i);
									if (!TextUtils.isEmpty(serialpath)) {
										film.setSerialPath(serialpath);
									}
								}
							}
							if (obj.has("serialpath")) {
								JSONArray array = obj.optJSONArray("serialpath");
								if (array != null) {
									String serialpath = array.getString(i);
									if (!TextUtils.isEmpty(serialpath)) {
										film.setSerialPath(serialpath);
									}
								}
							}
							if (obj.has("resourceid")) {
								JSONArray array = obj.optJSONArray("resourceid");
								if (array != null) {
									String resourceid = array.getString(i);
									if (!TextUtils.isEmpty(resourceid)) {
										film.setResourceId(resourceid);
									}
								}
							}
							if (obj.has("serialnum")) {
								JSONArray array = obj.optJSONArray("serialnum");
								if (array != null) {
									String serialnum = array.getString(i);
									if (!TextUtils.isEmpty(serialnum)) {
										film.setSerialNum(serialnum);
									}
								}
							}
							if (obj.has("serialnow")) {
								JSONArray array = obj.optJSONArray("serialnow");
								if (array != null) {
									String serialnow = array.getString(i);
									if (!TextUtils.isEmpty(serialnow)) {
										film.setSerialNow(serialnow);
									}
								}
							}
							if (obj.has("serialname")) {
								JSONArray array = obj.optJSONArray("serialname");
								if (array != null) {
									String serialname = array.getString(i);
									if (!TextUtils.isEmpty(serialname)) {
										film.setSerialName(serialname);
									}
								}
							}
							if (obj.has("serialno")) {
								JSONArray array = obj.optJSONArray("serialno");
								if (array != null) {
									String serialno = array.getString(i);
									if (!TextUtils.isEmpty(serialno)) {
										film.setSetSerialNo(serialno);
									}
								}
							}
							// The upload time is stored twice, once as the original value and once
							// as the client upload time, from the same string.
							if (obj.has("clientuploadtime")) {
								JSONArray array = obj.optJSONArray("clientuploadtime");
								if (array != null) {
									String uploadtime = array.getString(i);
									if (!TextUtils.isEmpty(uploadtime)) {
										film.setOriginaluploadtime(uploadtime);
										film.setClientuploadtime(uploadtime);
									}
								}
							}
							if (obj.has("filesize")) {
								JSONArray array = obj.optJSONArray("filesize");
								if (array != null) {
									String filesize = array.getString(i);
									if (!TextUtils.isEmpty(filesize)) {
										// Parsing once into a long feeds both the raw size and the
										// display string from FileUtils.showFileSize; a
										// non-numeric size discards the page through the
										// NumberFormatException catch.
										long size = Long.parseLong(filesize);
										film.setlFileSize(size);
										film.setFileSize(FileUtils.showFileSize(size));
									}
								}
							}
							// The URLs are built the same way as for photos: directory,
							// File.separator, name, with the builder cleared after each.
							film.setVersion(version);
							film.setFileUrl(sb.append(film.getFilePath()).append(File.separator)
									.append(film.getFileName()).toString());
							sb.setLength(0);
							film.setThumbNailUrl(sb.append(film.getThumbNailPath()).append(File.separator)
									.append(film.getThumbNailName()).toString());
							sb.setLength(0);
							LogEx.d(tag, film.toString());
							filmList.add(film);
						}
					}
					msg.what = 81;
					msg.obj = filmList;
				} else {
					// "10" returns without sending; -1001 and -1000 go to arg1, and every other
					// non-zero code also logs P_33000.
					if (returncode.equals("10")) {
						return;
					}
					if (returncode.equals("-1001")) {
						msg.arg1 = -1001;
					} else if (returncode.equals("-1000")) {
						msg.arg1 = -1000;
					}
					LogEx.p(tag, "film search fail", "P_33000");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		XUtils.sendMessage(msg, LocalVideoActivity.class.getSimpleName(),
				TransferBTDownFragment.class.getSimpleName(), LocalVideoSeriesEditActivity.class.getSimpleName());
	}

	/**
	 * Result of a film delete: what 83 on success, 84 otherwise, with Film objects carrying only
	 * IDs when fileidlist is an array; a scalar fileidlist leaves obj empty.
	 */
	@Override
	public void dealDeleteFilmResult(JSONObject obj) {
		LogEx.d(tag, "dealDeleteFilmResult");
		Message msg = Message.obtain();
		msg.what = 84;
		try {
			if (obj.has("returncode")) {
				if (obj.getString("returncode").equals("0")) {
					msg.what = 83;
				} else {
					if (obj.has("fileidlist")) {
						JSONArray array = obj.optJSONArray("fileidlist");
						if (array != null) {
							List<Film> list = new ArrayList<Film>();
							for (int i = 0; i < array.length(); i++) {
								Film film = new Film();
								film.setFileId(array.getString(i));
								list.add(film);
							}
							msg.obj = list;
						}
					}
					if (obj.has("errormsg")) {
						LogEx.e(tag, "delete film err msg = " + obj.getString("errormsg"));
						LogEx.p(tag, "delet film fail", "P_33001");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		XUtils.sendMessage(msg, LocalVideoActivity.class.getSimpleName(),
				LocalVideoSeriesEditActivity.class.getSimpleName());
	}

	/**
	 * Parses a page of music results into Music objects for LocalMusicActivity: what 122 by
	 * default, 121 with the list on success, arg1 and arg2 as in the other searches.
	 */
	@Override
	public void dealSearchMusicResult(JSONObject obj) {
		LogEx.d(tag, "dealSearchMusicResult");
		Message msg = Message.obtain();
		msg.what = 122;
		try {
			if (obj.has("returncode")) {
				String returncode = obj.getString("returncode");
				if (returncode.equals("0")) {
					int count = 0; // 该请求返回的当前个数
					int totalcount = 0; // 总数
					String version = "-1";
					msg.arg1 = totalcount;
					msg.arg2 = count;
					if (obj.has("totalcount")) {
						String _totalcount = obj.getString("totalcount");
						totalcount = Integer.parseInt(_totalcount);
						LogEx.d(tag, "total Count = " + totalcount);
						msg.arg1 = totalcount;
					}
					if (obj.has("version")) {
						version = obj.getString("version");
					}
					List<Music> musicList = new ArrayList<Music>();
					if (obj.has("currecord")) {
						String _totalcount = obj.getString("currecord");
						count = Integer.parseInt(_totalcount);
						LogEx.d(tag, "current Count = " + count);
						msg.arg2 = count;
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < count; i++) {
							Music music = new Music();
							if (obj.has("fileid")) {
								JSONArray array = obj.optJSONArray("fileid");
								String fileid = array.getString(i);
								if (!TextUtils.isEmpty(fileid)) {
									music.setMusicId(fileid);
								}
							}
							if (obj.has("pathname")) {
								JSONArray array = obj.optJSONArray("pathname");
								String pathname = array.getString(i);
								if (!TextUtils.isEmpty(pathname)) {
									music.setMusicPath(pathname);
								}
							}
							if (obj.has("filename")) {
								JSONArray array = obj.optJSONArray("filename");
								String filename = array.getString(i);
								if (!TextUtils.isEmpty(filename)) {
									music.setMusicName(filename);
								}
							}
							if (obj.has("musicactor")) {
								JSONArray array = obj.optJSONArray("musicactor");
								String musicactor = array.getString(i);
								if (!TextUtils.isEmpty(musicactor)) {
									music.setMusicActor(musicactor);
								}
							}
							if (obj.has("filetype")) {
								JSONArray array = obj.optJSONArray("filetype");
								String filetype = array.getString(i);
								if (!TextUtils.isEmpty(filetype)) {
									music.setFileType(filetype);
								}
							}
							if (obj.has("clientuploadtime")) {
								JSONArray array = obj.optJSONArray("clientuploadtime");
								String uploadtime = array.getString(i);
								if (!TextUtils.isEmpty(uploadtime)) {
									// The upload time fills both the original and the client
									// upload time fields.
									music.setOriginaluploadtime(uploadtime);
									music.setClientuploadtime(uploadtime);
								}
							}
							if (obj.has("musicsnappath")) {
								JSONArray array = obj.optJSONArray("musicsnappath");
								String musicsnappath = array.getString(i);
								if (!TextUtils.isEmpty(musicsnappath)) {
									music.setMusicSnapPath(musicsnappath);
								}
							}
							if (obj.has("musicsnapfile")) {
								JSONArray array = obj.optJSONArray("musicsnapfile");
								String musicsnapfile = array.getString(i);
								if (!TextUtils.isEmpty(musicsnapfile)) {
									music.setMusicSnapFile(musicsnapfile);
								}
							}
							if (obj.has("filesize")) {
								JSONArray array = obj.optJSONArray("filesize");
								String filesize = array.getString(i);
								if (!TextUtils.isEmpty(filesize)) {
									// The size string is parsed twice, into the display text and
									// the raw long; a non-numeric value throws and the whole page
									// is dropped with what 122.
									music.setMusicSize(FileUtils.showFileSize(Long.parseLong(filesize)));
									music.setMusicOriginalSize(Long.parseLong(filesize));
								}
							}
							if (obj.has("timelength")) {
								JSONArray array = obj.optJSONArray("timelength");
								String timelength = array.getString(i);
								if (!TextUtils.isEmpty(timelength)) {
									// The length is parsed as an int and formatted by
									// DateUtil.parseTime; a value that is not an integer throws
									// NumberFormatException and discards the page.
									music.setMusicDuration(DateUtil.parseTime(Integer.parseInt(timelength)));
								}
							}
							if (obj.has("urlwgetpath")) {
								JSONArray array = obj.optJSONArray("urlwgetpath");
								if (array != null) {
									String wgetpath = array.getString(i);
									if (!TextUtils.isEmpty(wgetpath)) {
										music.setUrlWgetPath(wgetpath);
									}
								}
							}
							music.setVersion(version);
							music.setMusicUrl(sb.append(music.getMusicPath()).append(File.separator)
									.append(music.getMusicName()).toString());
							sb.setLength(0);
							// The cover URL is set only when both the snap file and snap path are
							// non-empty, so a track without a cover leaves the thumbnail URL unset
							// instead of holding a half-built path.
							if (!TextUtils.isEmpty(music.getMusicSnapFile())
									&& !TextUtils.isEmpty(music.getMusicSnapPath())) {
								music.setThumbNailUrl(sb.append(music.getMusicSnapPath()).append(File.separator)
										.append(music.getMusicSnapFile()).toString());
								sb.setLength(0);
							}
							musicList.add(music);
						}
					}
					msg.what = 121;
					msg.obj = musicList;
				} else {
					// "10" returns with nothing sent; the two error codes are tested separately,
					// and this handler logs no report for failures.
					if (returncode.equals("10")) {
						return;
					}
					if (returncode.equals("-1001")) {
						msg.arg1 = -1001;
					}
					if (returncode.equals("-1000")) {
						msg.arg1 = -1000;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		XUtils.sendMessage(msg, LocalMusicActivity.class.getSimpleName());
	}

	/**
	 * Result of a music delete: what 123 on success, 124 otherwise with Music objects that carry
	 * only the IDs from fileidlist.
	 */
	@Override
	public void dealDeleteMusicResult(JSONObject obj) {
		LogEx.d(tag, "dealDeleteMusicResult");
		Message msg = Message.obtain();
		msg.what = 124;
		try {
			if (obj.has("returncode")) {
				if (obj.getString("returncode").equals("0")) {
					msg.what = 123;
				} else {
					if (obj.has("fileidlist")) {
						JSONArray array = obj.optJSONArray("fileidlist");
						List<Music> list = new ArrayList<Music>();
						for (int i = 0; i < array.length(); i++) {
							Music music = new Music();
							music.setMusicId(array.getString(i));
							list.add(music);
						}
						msg.obj = list;
					}
					if (obj.has("errormsg")) {
						LogEx.e(tag, "delete music err msg = " + obj.getString("errormsg"));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		XUtils.sendMessage(msg, LocalMusicActivity.class.getSimpleName());
	}

	/**
	 * Handles msgids 20003, 20004, 20011 and 20012. Nothing happens unless totalrunningcount is
	 * present; the three totals are then sent to TransferDownFragment as what 107, and each item
	 * follows as its own what 91 message. returncode is copied into each item but never branched
	 * on.
	 */
	@Override
	public void dealDownloadOtherResult(JSONObject json) {
		LogEx.w(tag, "dealDownloadOtherResult");
		Message msg = Message.obtain();
		msg.what = 93;
		try {
			if (json.has("returncode")) {
				String returncode = json.getString("returncode");
				if (json.has("totalrunningcount")) {
					// currentcount and the other two totals are read with getString, so if any is
					// missing a JSONException ends the method before even the totals message is
					// sent.
					int dataSize = Integer.parseInt(json.getString("currentcount"));
					String totalfailcount = json.getString("totalfailcount");
					String totalsuccesscount = json.getString("totalsuccesscount");
					String totalrunningcount = json.getString("totalrunningcount");
					msg.what = 107;
					Bundle bundle = new Bundle();
					bundle.putString("totalrunningcount", totalrunningcount);
					bundle.putString("totalsuccesscount", totalsuccesscount);
					bundle.putString("totalfailcount", totalfailcount);
					msg.setData(bundle);
					XUtils.sendMessage(msg, TransferDownFragment.class.getSimpleName());

					LogEx.w(tag, "dealUploadResult: 00");
					// The totals message is the same Message instance that is refilled for each
					// item below; what 93 here is overwritten with 91 before every item send.
					msg.what = 93;
					String type = "";
					if (json.has("filetype")) {
						type = json.getString("filetype");
					}

					for (int i = 0; i < dataSize; i++) {
						Transfering transfer = new Transfering();
						transfer.setReturnCode(returncode);
						if (json.has("filename")) {
							// filetype "2" marks every item in this reply as a folder, and its
							// display name then comes from getUrlFolderName instead of
							// getUrlFileName on the local path.
							if (!TextUtils.isEmpty(type) && type.equals("2")) {
								transfer.setFile(false);
							}
							JSONArray filenameArray = json.getJSONArray("filename");
							if (!TextUtils.isEmpty(filenameArray.getString(i))) {
								transfer.setLocalPath(filenameArray.getString(i));
								if (transfer.isFile()) {
									transfer.setFileName(FileUtils.getUrlFileName(transfer.getLocalPath()));
								} else {
									transfer.setFileName(FileUtils.getUrlFolderName(transfer.getLocalPath()));
								}
							}
						}
						if (json.has("rate")) {
							JSONArray rateArray = json.getJSONArray("rate");
							transfer.setRate(rateArray.getString(i));
						}
						if (json.has("status")) {
							JSONArray statusArray = json.getJSONArray("status");
							LogEx.d(tag, "status:" + statusArray.getString(i));
							transfer.setStatus(statusArray.getString(i));
							// Status "5" returns at once, so this item and every later one are not
							// sent, while items before it have already gone out.
							if (transfer.getStatus().equals("5")) {
								return;
							}
							// A finished item, status "0", triggers a media scan of its local path
							// so the downloaded file becomes visible to other apps.
							if (transfer.getStatus().equals("0")) {
								fileScan(transfer.getLocalPath());
							}
						}
						if (json.has("taskid")) {
							JSONArray taskidArray = json.getJSONArray("taskid");
							transfer.setTaskId(taskidArray.getString(i));
						}
						if (json.has("speed")) {
							JSONArray speedArray = json.getJSONArray("speed");
							String speedString = speedArray.getString(i);
							if (!TextUtils.isEmpty(speedString)) {
								try {
									// The speed arrives in KB/s: "120KB/s" becomes "120", times
									// 1024 gives 122880 bytes, and showFileSize formats that with
									// "/s" added; a value such as "1.5kb/s" fails parseInt and is
									// kept as the stripped text "1.5".
									speedString = speedString.toLowerCase(Locale.getDefault()).replace("kb/s", "");
									int downloadSpeed = Integer.parseInt(speedString) * 1024;
									speedString = FileUtils.showFileSize(downloadSpeed) + "/s";
									transfer.setSpeed(speedString);
								} catch (NumberFormatException e) {
									e.printStackTrace();
									transfer.setSpeed(speedString);
								}
							}
						}
						if (json.has("downloadsize")) {
							JSONArray speedArray = json.getJSONArray("downloadsize");
							String downloadsize = speedArray.getString(i);
							// downloadsize and totalsize are parsed without an empty check; a
							// NumberFormatException is not caught here and goes up to
							// dealDownloadResult, which catches it, so the remaining items are not
							// sent.
							transfer.setDownloadSize(FileUtils.showFileSize(Long.parseLong(downloadsize)));
						}
						if (json.has("totalsize")) {
							JSONArray speedArray = json.getJSONArray("totalsize");
							String downloadsize = speedArray.getString(i);
							transfer.setTotalSize(FileUtils.showFileSize(Long.parseLong(downloadsize)));
						}

						msg.what = 91;
						msg.obj = transfer;

						// Each item is sent to both transfer fragments and the album browser, one
						// message per item.
						XUtils.sendMessage(msg, TransferDownFragment.class.getSimpleName(),
								TransferUpFragment.class.getSimpleName(), LocalAlbumBrowserActivity.class.getSimpleName());
					}
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Delegates with flag 1; the fail and success queries further down reuse the same parser with
	 * flags 3 and 2.
	 */
	@Override
	public void dealQueryDownloadInfoResult(JSONObject json) {
		dealQueryDownloadInfoResult(json, 1);

	}

	/**
	 * flag is copied into arg1 of the list message unchanged, so the receiver can tell which of
	 * the three queries a list answers.
	 */
	public void dealQueryDownloadInfoResult(JSONObject json, int flag) {
		// flag 标记是下载进行中、成功还是失败的
		LogEx.w(tag, "dealQueryDownloadResult" + json.toString());
		Message msg = Message.obtain();
		// what 95 is sent when returncode is absent or not "0", or when currentcount is missing.
		msg.what = 95;
		try {
			if (json.has("returncode")) {
				String returncode = json.getString("returncode");
				if (returncode.equals("0")) {
					if (json.has("currentcount")) {
						List<Transfering> transfer_list = new ArrayList<Transfering>();
						String _totalcount = json.getString("currentcount");
						int count = Integer.parseInt(_totalcount);
						LogEx.w(tag, "dealQueryDownloadResult currentcount:" + count);
						// The totals are read before anything is sent; a missing total throws and
						// what 95 goes out with no data.
						String totalfailcount = json.getString("totalfailcount");
						String totalsuccesscount = json.getString("totalsuccesscount");
						String totalrunningcount = json.getString("totalrunningcount");
						msg.what = 107;
						Bundle bundle = new Bundle();
						bundle.putString("totalrunningcount", totalrunningcount);
						bundle.putString("totalsuccesscount", totalsuccesscount);
						bundle.putString("totalfailcount", totalfailcount);
						msg.setData(bundle);
						XUtils.sendMessage(msg, TransferDownFragment.class.getSimpleName());

						// Once the totals have been sent, a parse error inside the loop still
						// leads to a send, now what 97 with arg1 set to flag and no list.
						msg.what = 97;
						msg.arg1 = flag;
						for (int i = 0; i < count; i++) {
							Transfering transfer = new Transfering();
							if (json.has("hcid")) {
								JSONArray array = json.optJSONArray("hcid");
								String hcid = array.getString(i);
								if (!TextUtils.isEmpty(hcid)) {
									transfer.setHc100(hcid);
								}
							}
							if (json.has("downloadsize")) {
								JSONArray array = json.optJSONArray("downloadsize");
								String downloadsize = array.getString(i);
								if (!TextUtils.isEmpty(downloadsize)) {
									transfer.setDownloadSize(FileUtils.showFileSize(Long.parseLong(downloadsize)));
								}
							}
							if (json.has("totalsize")) {
								JSONArray array = json.optJSONArray("totalsize");
								String totalsize = array.getString(i);
								if (!TextUtils.isEmpty(totalsize)) {
									transfer.setTotalSize(FileUtils.showFileSize(Long.parseLong(totalsize)));
								}
							}
							if (json.has("localpath")) {
								JSONArray array = json.optJSONArray("localpath");
								String localpath = array.getString(i);
								if (!TextUtils.isEmpty(localpath)) {
									transfer.setLocalPath(localpath);
								}
							}

							if (json.has("status")) {
								JSONArray array = json.optJSONArray("status");
								String status = array.getString(i);
								if (!TextUtils.isEmpty(status)) {
									transfer.setStatus(status);
								}
							}
							if (json.has("rate")) {
								JSONArray array = json.optJSONArray("rate");
								String rate = array.getString(i);
								if (!TextUtils.isEmpty(rate)) {
									transfer.setRate(rate);
								}
							}
							if (json.has("taskid")) {
								JSONArray array = json.optJSONArray("taskid");
								String taskid = array.getString(i);
								if (!TextUtils.isEmpty(taskid)) {
									transfer.setTaskId(taskid);
								}
							}
							if (json.has("lastdownloadtime")) {
								JSONArray array = json.optJSONArray("lastdownloadtime");
								String lastdownloadTime = array.getString(i);
								if (!TextUtils.isEmpty(lastdownloadTime)) {
									transfer.setLastdownloadtime(lastdownloadTime);
								}
							}
							// filetype is read before remotepath, so the "2" check below sees this
							// item's type; moving that block after the remote path would name
							// folders as files.
							if (json.has("filetype")) {
								JSONArray array = json.getJSONArray("filetype");
								String filetype = array.getString(i);
								if (!TextUtils.isEmpty(filetype)) {
									transfer.setFileType(filetype);
								}
							}
							if (json.has("remotepath")) {
								JSONArray array = json.optJSONArray("remotepath");
								String remotepath = array.getString(i);
								if (!TextUtils.isEmpty(remotepath)) {
									transfer.setRemotePath(remotepath);
									// Type "2" takes the name from getUrlFolderName on the remote
									// path; any other or missing type takes getUrlFileName.
									if ("2".equals(transfer.getFileType())) {
										transfer.setFileName(FileUtils.getUrlFolderName(remotepath));
									} else {
										transfer.setFileName(FileUtils.getUrlFileName(remotepath));
									}
								}
							}
							if (json.has("downloadfilenum")) {
								JSONArray array = json.getJSONArray("downloadfilenum");
								String filenum = array.getString(i);
								if (!TextUtils.isEmpty(filenum)) {
									transfer.setfolderfilenum(filenum);
								}
							}
							if (json.has("downloadnumok")) {
								JSONArray array = json.getJSONArray("downloadnumok");
								String fileokmum = array.getString(i);
								if (!TextUtils.isEmpty(fileokmum)) {
									transfer.setfolderfileoknum(fileokmum);
								}
							}
							transfer_list.add(transfer);
						}
						// An empty list still takes this branch, so the receiver gets what 96 with
						// zero items when currentcount is "0".
						if (transfer_list.size() >= 0) {
							msg.what = 96;
							msg.obj = transfer_list;
						}
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		XUtils.sendMessage(msg, TransferDownFragment.class.getSimpleName());
	}

	/**
	 * Upload progress notification. With totalrunningcount present it sends the totals as what 104
	 * to TransferUpFragment, then one what 92 message per item to both transfer fragments; without
	 * that key nothing is sent, and a parse error stops sending.
	 */
	@Override
	public void dealUploadResult(JSONObject json) {

		Message msg = Message.obtain();
		msg.what = 92;
		try {
			if (json.has("returncode")) {
				if (json.has("totalrunningcount")) {
					String error = json.getString("currentcount");
					// currentcount gives the number of items to read from each parallel array.
					int dataSize = Integer.parseInt(error);
					String totalfailcount = json.getString("totalfailcount");
					String totalsuccesscount = json.getString("totalsuccesscount");
					String totalrunningcount = json.getString("totalrunningcount");
					msg.what = 104;
					Bundle bundle = new Bundle();
					bundle.putString("totalrunningcount", totalrunningcount);
					bundle.putString("totalsuccesscount", totalsuccesscount);
					bundle.putString("totalfailcount", totalfailcount);
					msg.setData(bundle);
					XUtils.sendMessage(msg, TransferUpFragment.class.getSimpleName());
					LogEx.w("tracer", "dealUploadResult: 00");
					msg.what = 92;
					for (int i = 0; i < dataSize; i++) {
						Transfered transfer = new Transfered();
						// returncode is read again on every pass and stored on each transfer,
						// without deciding anything here.
						String returncode = json.getString("returncode");
						transfer.setReturnCode(returncode);

						if (json.has("taskid")) {
							JSONArray taskidArray = json.getJSONArray("taskid");
							transfer.setTaskId(taskidArray.getString(i));
							// An empty task ID returns at once, so this item and all later ones
							// are never sent or stored.
							if (TextUtils.isEmpty(transfer.getTaskId())) {
								return;
							}
						}
						if (json.has("srcfilepath")) {
							JSONArray filepathArray = json.getJSONArray("srcfilepath");
							transfer.setSrcFilePath(filepathArray.getString(i));
							transfer.setFileName(FileUtils.getUrlFileName(transfer.getSrcFilePath()));
						}
						if (json.has("uploadrate")) {
							JSONArray rateArray = json.getJSONArray("uploadrate");
							transfer.setUploadRate(rateArray.getString(i));
						}
						if (json.has("status")) {
							JSONArray statusArray = json.getJSONArray("status");
							transfer.setStatus(statusArray.getString(i));
							// Status "0" writes the transfer to the database through
							// getContentValues before speed, size, block count and error detail
							// are set, so the stored record holds only the fields filled up to
							// this point.
							if (transfer.getStatus().equals("0")) {
								LogEx.d(tag, "上传成功插入数据库");
								databaseProxy.inSertUploadPhoto(transfer.getContentValues());
							} else if (transfer.getStatus().equals("5")) {
								// Status "5" returns and drops this item and every later one, as
								// in the download handler.
								return;
							}
						}
						if (json.has("speed")) {
							JSONArray speedArray = json.getJSONArray("speed");
							String speedString = speedArray.getString(i);
							if (!TextUtils.isEmpty(speedString)) {
								try {
									speedString = speedString.toLowerCase(Locale.getDefault()).replace("kb/s", "");
									// Same KB/s conversion as for downloads: "64kb/s" gives 64 ×
									// 1024 = 65536 bytes formatted per second; text that is not an
									// integer is kept as it is.
									int downloadSpeed = Integer.parseInt(speedString);
									downloadSpeed *= 1024;
									speedString = FileUtils.showFileSize(downloadSpeed) + "/s";
									transfer.setSpeed(speedString);
								} catch (NumberFormatException e) {
									e.printStackTrace();
									transfer.setSpeed(speedString);
								}

							}
						}
						if (json.has("filesize")) {
							JSONArray speedArray = json.getJSONArray("filesize");
							String filesize = speedArray.getString(i);
							transfer.setFileSize(FileUtils.showFileSize(Long.parseLong(filesize)));

						}
						if (json.has("uploadblocknum")) {
							JSONArray speedArray = json.getJSONArray("uploadblocknum");
							String filesize = speedArray.getString(i);
							// The block count is formatted by showFileSize as if it were a byte
							// count.
							transfer.setUploadBlockNum(FileUtils.showFileSize(Long.parseLong(filesize)));
						}
						if (json.has("errordetail")) {
							JSONArray errorArray = json.getJSONArray("errordetail");
							String errordetail = errorArray.getString(i);
							LogEx.w(tag, "dealUploadResult: errordetail" + errordetail);
							transfer.setErrorCode(errordetail);
						}
						msg.obj = transfer;

						XUtils.sendMessage(msg, TransferDownFragment.class.getSimpleName(),
								TransferUpFragment.class.getSimpleName());
					}
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses flag 3 with the shared upload parser.
	 */
	@Override
	public void dealQueryUploadFailInfoResult(JSONObject json) {
		LogEx.w(tag, "dealQueryUploadFailInfoResult:" + json.toString());
		dealQueryUploadInfoResult(json, 3);
	}

	/**
	 * Uses flag 2 with the shared upload parser.
	 */
	@Override
	public void dealQueryUploadSucessInfoResult(JSONObject json) {
		LogEx.w(tag, "dealQueryUploadSucessInfoResult:" + json.toString());
		dealQueryUploadInfoResult(json, 2);
	}

	/**
	 * Shared parser for the three upload queries: the totals go to TransferUpFragment as what 104,
	 * then the list as what 98 with arg1 = flag; what 97 is sent when returncode is absent or not
	 * "0".
	 */
	public void dealQueryUploadInfoResult(JSONObject json, int flag) {
		// flag 标记是上传进行中的还是失败成功的
		LogEx.d(tag, "dealQueryUploadInfoResult:" + json.toString());
		Message msg = Message.obtain();
		msg.what = 97;
		try {
			if (json.has("returncode")) {
				String returncode = json.getString("returncode");
				if (returncode.equals("0")) {
					if (json.has("currentcount")) {
						List<Transfered> transfer_list = new ArrayList<Transfered>();
						String _totalcount = json.getString("currentcount");
						String totalfailcount = json.getString("totalfailcount");
						String totalsuccesscount = json.getString("totalsuccesscount");
						String totalrunningcount = json.getString("totalrunningcount");
						msg.what = 104;
						Bundle bundle = new Bundle();
						bundle.putString("totalrunningcount", totalrunningcount);
						bundle.putString("totalsuccesscount", totalsuccesscount);
						bundle.putString("totalfailcount", totalfailcount);
						msg.setData(bundle);
						XUtils.sendMessage(msg, TransferUpFragment.class.getSimpleName());

						msg.what = 97;
						msg.arg1 = flag;
						// currentcount is parsed only after the totals message is sent, so a
						// non-numeric value makes the catch send the message again as what 97 with
						// arg1 = flag.
						int count = Integer.parseInt(_totalcount);
						LogEx.w(tag, "dealQueryUploadInfoResult currentcount:" + count);
						for (int i = 0; i < count; i++) {
							Transfered transfer = new Transfered();
							if (json.has("uploadblocknum")) {
								JSONArray array = json.optJSONArray("uploadblocknum");
								String uploadblocknum = array.getString(i);
								if (!TextUtils.isEmpty(uploadblocknum)) {
									transfer.setUploadBlockNum(FileUtils.showFileSize(Long.parseLong(uploadblocknum)));
								}
							}
							if (json.has("srcfilepath")) {
								JSONArray array = json.optJSONArray("srcfilepath");
								String srcfilepath = array.getString(i);
								if (!TextUtils.isEmpty(srcfilepath)) {
									transfer.setSrcFilePath(srcfilepath);
									transfer.setFileName(FileUtils.getUrlFileName(srcfilepath));
								}
							}
							if (json.has("filesize")) {
								JSONArray array = json.optJSONArray("filesize");
								String totalsize = array.getString(i);
								// A size of "0" is skipped as well as an empty one, leaving the
								// display size unset rather than showing zero.
								if (!TextUtils.isEmpty(totalsize) && !totalsize.equals("0")) {
									transfer.setFileSize(FileUtils.showFileSize(Long.parseLong(totalsize)));
								}
							}
							if (json.has("status")) {
								JSONArray array = json.optJSONArray("status");
								String status = array.getString(i);
								if (!TextUtils.isEmpty(status)) {
									transfer.setStatus(status);
								}
							}
							if (json.has("uploadrate")) {
								JSONArray array = json.optJSONArray("uploadrate");
								String rate = array.getString(i);
								if (!TextUtils.isEmpty(rate)) {
									transfer.setUploadRate(rate);
								}
							}
							if (json.has("taskid")) {
								JSONArray array = json.optJSONArray("taskid");
								String taskid = array.getString(i);
								if (!TextUtils.isEmpty(taskid)) {
									transfer.setTaskId(taskid);
								}
							}
							if (json.has("lastuploadtime")) {
								JSONArray array = json.optJSONArray("lastuploadtime");
								String lastuploadTime = array.getString(i);
								if (!TextUtils.isEmpty(lastuploadTime)) {
									transfer.setLastUploadTime(lastuploadTime);
								}
							}
							if (json.has("errordetail")) {
								JSONArray errorArray = json.getJSONArray("errordetail");
								String errordetail = errorArray.getString(i);
								if (errordetail != null) {
									LogEx.w(tag, "dealQueryUploadInfoResult: errordetail" + errordetail);
									transfer.setErrorCode(errordetail);
								}
							}
							// The upload type is stored as the file type, so folder uploads can be
							// told apart with the folder counts read below.
							if (json.has("uploadtype")) {
								JSONArray array = json.getJSONArray("uploadtype");
								String filetype = array.getString(i);
								if (!TextUtils.isEmpty(filetype)) {
									transfer.setFileType(filetype);
								}
							}
							if (json.has("uploadfilenum")) {
								JSONArray array = json.getJSONArray("uploadfilenum");
								String filenum = array.getString(i);
								if (!TextUtils.isEmpty(filenum)) {
									transfer.setfolderfilenum(filenum);
								}
							}
							if (json.has("uploadnumok")) {
								JSONArray array = json.getJSONArray("uploadnumok");
								String fileokmum = array.getString(i);
								if (!TextUtils.isEmpty(fileokmum)) {
									transfer.setfolderfileoknum(fileokmum);
								}
							}
							transfer_list.add(transfer);
						}
						// An empty list still takes this branch, so zero items are delivered as
						// what 98.
						if (transfer_list.size() >= 0) {
							msg.what = 98;
							msg.obj = transfer_list;
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		XUtils.sendMessage(msg, TransferUpFragment.class.getSimpleName());

	}

	/**
	 * Uses flag 1 with the shared upload parser.
	 */
	@Override
	public void dealQueryUploadInfoResult(JSONObject json) {
		dealQueryUploadInfoResult(json, 1);

	}

	/**
	 * Disk usage for SettingActivity: what 201 with a DiskSpaceInfo when returncode is "0",
	 * otherwise 202; every space value is kept as the string received and empty strings are
	 * skipped.
	 */
	@Override
	public void dealQuerySettingDiskSpaceResult(JSONObject json) {
		LogEx.d(tag, "dealQuerySettingDiskSpaceResult");
		Message msg = Message.obtain();
		msg.what = 202;
		try {
			String returnCode;
			DiskSpaceInfo diskSpaceInfo;
			if (json.has("returncode")) {
				returnCode = json.getString("returncode");
				if (returnCode.equals("0")) {
					diskSpaceInfo = new DiskSpaceInfo();
					if (json.has("devicepath")) {
						String devicepath = json.getString("devicepath");
						if (!TextUtils.isEmpty(devicepath)) {
							diskSpaceInfo.setDevicepath(devicepath);
						}
					}

					if (json.has("mountpath")) {
						String mountpath = json.getString("mountpath");
						if (!TextUtils.isEmpty(mountpath)) {
							diskSpaceInfo.setMountpath(mountpath);
						}
					}

					if (json.has("disktotalspace")
							&& !TextUtils.isEmpty(json.getString("disktotalspace"))) {
						diskSpaceInfo.setDisktotalspace(json.getString("disktotalspace"));
					}
					if (json.has("diskfreespace")
							&& !TextUtils.isEmpty(json.getString("diskfreespace"))) {
						diskSpaceInfo.setDiskfreespace(json.getString("diskfreespace"));
					}
					if (json.has("videospace")
							&& !TextUtils.isEmpty(json.getString("videospace"))) {
						diskSpaceInfo.setVideospace(json.getString("videospace"));
					}

					if (json.has("musicspace")
							&& !TextUtils.isEmpty(json.getString("musicspace"))) {
						diskSpaceInfo.setMusicspace(json.getString("musicspace"));
					}

					if (json.has("picspace")
							&& !TextUtils.isEmpty(json.getString("picspace"))) {
						diskSpaceInfo.setPicspace(json.getString("picspace"));
					}

					if (json.has("otherspace")
							&& !TextUtils.isEmpty(json.getString("otherspace"))) {
						diskSpaceInfo.setOtherspace(json.getString("otherspace"));
					}
					// diskSpaceInfo was created above on this path, so the success what and
					// payload are always set once returncode is "0".
					if (diskSpaceInfo != null) {
						msg.what = 201;
						msg.obj = diskSpaceInfo;
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		XUtils.sendMessage(msg, SettingActivity.class.getSimpleName());
	}

	/**
	 * Free-space query sent to four receivers: what 265 with DiskSpaceInfo including the alarm
	 * space value on success; other codes keep 266 and log P_31001.
	 */
	@Override
	public void dealQueryDiskFreeSpaceResult(JSONObject obj) {
		LogEx.d(tag, "dealQueryDiskFreeSpaceResult");
		Message msg = Message.obtain();
		msg.what = 266;
		try {
			String returnCode;
			DiskSpaceInfo diskSpaceInfo;
			if (obj.has("returncode")) {
				returnCode = obj.getString("returncode");
				if (returnCode.equals("0")) {
					diskSpaceInfo = new DiskSpaceInfo();
					if (obj.has("devicepath")) {
						String devicepath = obj.getString("devicepath");
						if (!TextUtils.isEmpty(devicepath)) {
							diskSpaceInfo.setDevicepath(devicepath);
						}
					}

					if (obj.has("mountpath")) {
						String mountpath = obj.getString("mountpath");
						if (!TextUtils.isEmpty(mountpath)) {
							diskSpaceInfo.setMountpath(mountpath);
						}
					}

					if (obj.has("disktotalspace") && !TextUtils.isEmpty(obj.getString("disktotalspace"))) {
						diskSpaceInfo.setDisktotalspace(obj.getString("disktotalspace"));
					}
					if (obj.has("diskfreespace") && !TextUtils.isEmpty(obj.getString("diskfreespace"))) {
						diskSpaceInfo.setDiskfreespace(obj.getString("diskfreespace"));
					}
					if (obj.has("alarmspacevalue") && !TextUtils.isEmpty(obj.getString("alarmspacevalue"))) {
						diskSpaceInfo.setAlarmspacevalue(obj.getString("alarmspacevalue"));
					}

					if (diskSpaceInfo != null) {
						msg.what = 265;
						msg.obj = diskSpaceInfo;
					}

				}else{
					LogEx.p(tag, "get disk free space fail", "P_31001");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		XUtils.sendMessage(msg, MainActivity.class.getSimpleName(), PhoneDirectoryActivity.class.getSimpleName(),TransferUpFragment.class.getSimpleName(),TransferBTDownFragment.class.getSimpleName());
	}

	/**
	 * 设置磁盘空间区域
	 * 
	 * @param obj
	 */
	public void dealQueryDeviceInfoResult(JSONObject obj) {
		// Lists attached storage devices: totalcount drives the loop over parallel devicepath,
		// mountpath, devicetype and space arrays; what 211 with the list only when totalcount is
		// present, otherwise 212.
		LogEx.d(tag, "dealQueryDeviceInfoResult");
		Message msg = Message.obtain();
		msg.what = 212;
		try {
			String returncode;
			if (obj.has("returncode")) {
				returncode = obj.getString("returncode");
				if (returncode.equals("0")) {
					List<DiskSpaceInfo> list_device = new ArrayList<DiskSpaceInfo>();
					if (obj.has("totalcount")) {
						String _currentcount = obj.getString("totalcount");
						int count = Integer.parseInt(_currentcount);
						// Every present array needs totalcount entries; a short array throws
						// JSONException and what 212 is sent.
						for (int i = 0; i < count; i++) {
							DiskSpaceInfo device = new DiskSpaceInfo();
							if (obj.has("devicepath")) {
								JSONArray array = obj.optJSONArray("devicepath");
								String devicepath = array.getString(i);
								if (!TextUtils.isEmpty(devicepath)) {
									device.setDevicepath(devicepath);
								}
							}

							if (obj.has("mountpath")) {
								JSONArray array = obj.optJSONArray("mountpath");
								String mountpath = array.getString(i);
								if (!TextUtils.isEmpty(mountpath)) {
									device.setMountpath(mountpath);
								}
							}

							if (obj.has("devicetype")) {
								JSONArray array = obj.optJSONArray("devicetype");
								String devicetype = array.getString(i);
								if (!TextUtils.isEmpty(devicetype)) {
									device.setDeviceType(devicetype);
								}
							}

							if (obj.has("disktotalspace")) {
								JSONArray array = obj.optJSONArray("disktotalspace");
								String disktotalspace = array.getString(i);
								if (!TextUtils.isEmpty(disktotalspace)) {
									device.setDisktotalspace(disktotalspace);
								}
							}
							if (obj.has("diskfreespace")) {
								JSONArray array = obj.optJSONArray("diskfreespace");
								String diskfreespace = array.getString(i);
								if (!TextUtils.isEmpty(diskfreespace)) {
									device.setDiskfreespace(diskfreespace);
								}
							}
							LogEx.d(tag, "device info = " + device.toString());
							list_device.add(device);
						}
						msg.what = 211;
						msg.obj = list_device;
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		XUtils.sendMessage(msg, LocalFolderActivity.class.getSimpleName(), TargetLocationActivity.class.getSimpleName(),
				STBBackupActivity.class.getSimpleName(), SettingActivity.class.getSimpleName());

	}

	/**
	 * 设置盘状态区域
	 * 
	 * @param obj
	 */
	public void dealQuerydiskMountList(JSONObject obj) {
		// Disk mount list: the length of disklist sets how many DiskSpaceInfo entries are built;
		// what 240 with the list when disklist is present, 241 otherwise.
		LogEx.d(tag, "dealQuerydiskMountList");
		Message msg = Message.obtain();
		msg.what = 241;
		try {
			String returncode;
			if (obj.has("returncode")) {
				returncode = obj.getString("returncode");
				if (returncode.equals("0")) {
					List<DiskSpaceInfo> list_disk = new ArrayList<DiskSpaceInfo>();

					if (obj.has("disklist")) {
						JSONArray disklist = obj.optJSONArray("disklist");
						int count = disklist.length();
						for (int i = 0; i < count; i++) {
							DiskSpaceInfo device = new DiskSpaceInfo();
							String mountpath = disklist.getString(i);
							if (!TextUtils.isEmpty(mountpath)) {
								device.setMountpath(mountpath);
							}

							// masterdisk and builtin are single values and are copied into every
							// entry, while devicetype, mountlist and multipartitionflag are arrays
							// read at index i.
							if (obj.has("masterdisk")) {
								String masterdisk = obj.getString("masterdisk");
								if (!TextUtils.isEmpty(masterdisk)) {
									device.setMasterdisk(masterdisk);
								}
							}

							if (obj.has("builtin")) {
								String builtin = obj.getString("builtin");
								if (!TextUtils.isEmpty(builtin)) {
									device.setBuiltin(builtin);
								}
							}

							if (obj.has("devicetype")) {
								JSONArray array = obj.optJSONArray("devicetype");
								String devicetype = array.getString(i);
								if (!TextUtils.isEmpty(devicetype)) {
									device.setDeviceType(devicetype);
								}
							}

							if (obj.has("mountlist")) {
								JSONArray array = obj.optJSONArray("mountlist");
								String mountlistname = array.getString(i);
								if (!TextUtils.isEmpty(mountlistname)) {
									device.setMountlistName(mountlistname);
								}
							}
							if (obj.has("multipartitionflag")) {
								JSONArray array = obj.optJSONArray("multipartitionflag");
								String multipartitionflag = array.getString(i);
								if (!TextUtils.isEmpty(multipartitionflag)) {
									device.setMultipartitionflag(multipartitionflag);
								}
							}
							LogEx.d(tag, "device info = " + device.toString());
							list_disk.add(device);
						}
						msg.what = 240;
						msg.obj = list_disk;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		XUtils.sendMessage(msg, LocalFolderActivity.class.getSimpleName(), PhoneAlbumBackupActivity.class.getSimpleName(),
				STBBackupActivity.class.getSimpleName(), TargetLocationActivity.class.getSimpleName());

	}

	/**
	 * Disk sleep state: on returncode "0" the state is parsed into arg1 and what becomes 203;
	 * state is read with getString, so if it is missing the throw keeps what 204.
	 */
	@Override
	public void dealQuerySettingDiskSleepResult(JSONObject obj) {
		LogEx.d(tag, "dealQuerySettingDiskSleepResult");
		Message msg = Message.obtain();
		msg.what = 204;
		try {
			String returncode;
			if (obj.has("returncode")) {
				returncode = obj.getString("returncode");
				if (returncode.equals("0")) {
					if (!TextUtils.isEmpty(obj.getString("state"))) {
						// A non-numeric state throws NumberFormatException before what changes, so
						// the caller sees 204.
						msg.arg1 = Integer.valueOf(obj.getString("state"));
					}
					msg.what = 203;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		XUtils.sendMessage(msg, SettingActivity.class.getSimpleName(), MainActivity.class.getSimpleName());
	}

	/**
	 * Set disk sleep result for SettingActivity: what 205 on returncode "0", 206 in every other
	 * case.
	 */
	@Override
	public void dealSetSettingDiskSleepResult(JSONObject obj) {
		LogEx.d(tag, "dealSetSettingDiskSleepResult");
		Message msg = Message.obtain();
		msg.what = 206;
		try {
			String returncode;
			if (obj.has("returncode")) {
				returncode = obj.getString("returncode");
				if (returncode.equals("0")) {
					msg.what = 205;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		XUtils.sendMessage(msg, SettingActivity.class.getSimpleName());
	}

	/**
	 * Samba state query with the same pattern as the sleep query: state in arg1 and what 207 on
	 * success, what 208 if state is missing, not numeric, or returncode is not "0".
	 */
	@Override
	public void dealQuerySettingSambaStatus(JSONObject obj) {
		LogEx.d(tag, "dealQuerySettingSambaStatus");
		Message msg = Message.obtain();
		msg.what = 208;
		try {
			String returncode;
			if (obj.has("returncode")) {
				returncode = obj.getString("returncode");
				if (returncode.equals("0")) {
					if (!TextUtils.isEmpty(obj.getString("state"))) {
						msg.arg1 = Integer.valueOf(obj.getString("state"));
					}
					LogEx.d(tag, "MSG_SETTING_QUERY_SAMBA_STATUS_SUCCESS");
					msg.what = 207;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		XUtils.sendMessage(msg, SettingActivity.class.getSimpleName());

	}

	/**
	 * Set samba result: what 209 on "0"; any other code stays 210 and carries the returncode
	 * string in obj.
	 */
	@Override
	public void dealSetSettingSambaStatus(JSONObject obj) {
		LogEx.d(tag, "dealSetSettingDiskSleepResult");

		Message msg = Message.obtain();
		msg.what = 210;
		try {
			String returncode;
			if (obj.has("returncode")) {
				returncode = obj.getString("returncode");
				if (obj.getString("returncode").equals("0")) {
					msg.what = 209;
				} else {
					msg.obj = returncode;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		XUtils.sendMessage(msg, SettingActivity.class.getSimpleName());

	}

	/**
	 * Backup-to-disk status: whenever returncode exists, what becomes 213 with an
	 * STBBackup2DiskInfo, even for a non-zero code, in which case the info has no fields filled;
	 * 214 is sent only when the key is absent or parsing threw.
	 */
	@Override
	public void dealQuerySTB2DiskBackupInfo(JSONObject obj) {
		LogEx.d(tag, "dealQuerySTB2DiskBackupInfo");
		Message msg = Message.obtain();
		msg.what = 214;
		try {
			String returncode;
			STBBackup2DiskInfo status2DiskInfo;
			if (obj.has("returncode")) {
				status2DiskInfo = new STBBackup2DiskInfo();
				returncode = obj.getString("returncode");
				if (returncode.equals("0")) {
					if (obj.has("srcpathname") && !TextUtils.isEmpty(obj.getString("srcpathname"))) {
						status2DiskInfo.setSrcpathname(obj.getString("srcpathname"));
					}

					if (obj.has("totalcount") && !TextUtils.isEmpty(obj.getString("totalcount"))) {
						status2DiskInfo.setTotalcount(obj.getString("totalcount"));
					}

					if (obj.has("status") && !TextUtils.isEmpty(obj.getString("status"))) {
						status2DiskInfo.setStatus(obj.getString("status"));
					}

					if (obj.has("prevbackuptime") && !TextUtils.isEmpty(obj.getString("prevbackuptime"))) {
						status2DiskInfo.setPrevbackuptime(obj.getString("prevbackuptime"));
					}
					if (obj.has("dstdiskpath") && !TextUtils.isEmpty(obj.getString("dstdiskpath"))) {
						status2DiskInfo.setDstdiskpath(obj.getString("dstdiskpath"));
					}
					if (obj.has("timingbackup") && !TextUtils.isEmpty(obj.getString("timingbackup"))) {
						status2DiskInfo.setTimingbackup(obj.getString("timingbackup"));
					}
					if (obj.has("optionoftime") && !TextUtils.isEmpty(obj.getString("optionoftime"))) {
						status2DiskInfo.setOptionoftime(obj.getString("optionoftime"));
					}
					if (obj.has("timingbackupstatus") && !TextUtils.isEmpty(obj.getString("timingbackupstatus"))) {
						status2DiskInfo.setTimingbackupstatus(obj.getString("timingbackupstatus"));
					}
					if (obj.has("timecycle") && !TextUtils.isEmpty(obj.getString("timecycle"))) {
						status2DiskInfo.setTimecycle(obj.getString("timecycle"));
					}
				}
				msg.what = 213;
				msg.obj = status2DiskInfo;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		XUtils.sendMessage(msg, STBBackupActivity.class.getSimpleName());

	}

	/**
	 * Start-backup result for two screens: on "0" the previous backup time goes in obj and what
	 * becomes 215; other codes keep 216 with the returncode string.
	 */
	@Override
	public void dealSetSTB2DiskBackup(JSONObject obj) {
		LogEx.d(tag, "dealSetSTB2DiskBackup");
		Message msg = Message.obtain();
		msg.what = 216;
		try {
			if (obj.has("returncode")) {
				if (obj.getString("returncode").equals("0")) {
					// prevbackuptime is read with getString, so a success reply without it throws
					// and is delivered as 216 with no obj.
					if (!TextUtils.isEmpty(obj.getString("prevbackuptime"))) {
						msg.obj = obj.getString("prevbackuptime");
					}
					LogEx.d(tag, "MSG_SETTING_SET_STB_TO_DISK_BACKUP_SUCCESS");
					msg.what = 215;
				} else {
					msg.obj = obj.getString("returncode");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		XUtils.sendMessage(msg, STBBackupActivity.class.getSimpleName(), OntimeBackupActivity.class.getSimpleName());
	}

	/**
	 * Stop-backup result: what 229 on "0", otherwise 230, sent to both backup screens.
	 */
	@Override
	public void dealStopSTB2DiskBackup(JSONObject obj) {
		LogEx.d(tag, "dealStopSTB2DiskBackup");
		Message msg = Message.obtain();
		msg.what = 230;
		try {

			if (obj.has("returncode")) {
				if (obj.getString("returncode").equals("0")) {
					msg.what = 229;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		XUtils.sendMessage(msg, STBBackupActivity.class.getSimpleName(), OntimeBackupActivity.class.getSimpleName());
	}

	/**
	 * Backup progress notification: whenever returncode exists, obj holds status, currentnum and
	 * sum, whatever the code value; what is always 250.
	 */
	@Override
	public void dealSTB2DiskBackupNotify(JSONObject obj) {
		Message msg = Message.obtain();
		msg.what = 250;
		try {
			if (obj.has("returncode")) {
				STBBackup2DiskInfo status2DiskInfo = new STBBackup2DiskInfo();
				if (obj.has("status") && !TextUtils.isEmpty(obj.getString("status"))) {
					status2DiskInfo.setStatus(obj.getString("status"));
				}

				if (obj.has("currentnum") && !TextUtils.isEmpty(obj.getString("currentnum"))) {
					status2DiskInfo.setCurrentnum(obj.getString("currentnum"));
				}

				if (obj.has("sum") && !TextUtils.isEmpty(obj.getString("sum"))) {
					status2DiskInfo.setSum(obj.getString("sum"));
				}

				msg.obj = status2DiskInfo;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		XUtils.sendMessage(msg, STBBackupActivity.class.getSimpleName());
	}

	/**
	 * Backup folder result: what 217 on "0", 218 in every other case.
	 */
	@Override
	public void dealSetBackupFolder(JSONObject obj) {
		LogEx.d(tag, "dealSetBackupFolder");
		Message msg = Message.obtain();
		msg.what = 218;
		try {
			if (obj.has("returncode")) {
				if (obj.getString("returncode").equals("0")) {
					LogEx.d(tag, "MSG_SETTING_SET_BACKUP_FOLDER_SUCCESS");
					msg.what = 217;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		XUtils.sendMessage(msg, STBBackupActivity.class.getSimpleName());
	}

	/**
	 * Device ID query for three receivers: on "0" what 219 with deviceid in obj when non-empty;
	 * -1001 keeps 220 and sets arg1; other codes keep 220 with arg1 0.
	 */
	@Override
	public void dealQueryHC100ID(JSONObject obj) {
		LogEx.d(tag, "dealQueryHC100ID");

		Message msg = Message.obtain();
		msg.what = 220;
		try {
			String returncode;
			if (obj.has("returncode")) {
				returncode = obj.getString("returncode");
				if (returncode.equals("0")) {
					if (obj.has("deviceid") && !TextUtils.isEmpty(obj.getString("deviceid"))) {
						msg.obj = obj.getString("deviceid");
					}
					LogEx.d(tag, "MSG_SETTING_QUERY_HC100ID_SUCCESS");
					msg.what = 219;
				} else if (returncode.equals("-1001")) {
					msg.arg1 = -1001;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		XUtils.sendMessage(msg, PhoneAlbumBackupActivity.class.getSimpleName(),
				PhoneAlbumAdapter.class.getSimpleName(), SettingActivity.class.getSimpleName());
	}

	/**
	 * Phone album backup setup: on "0" what 221 with backupid in obj when non-empty; otherwise
	 * 222.
	 */
	@Override
	public void dealSetPhoneAlbumBackup(JSONObject obj) {
		LogEx.d(tag, "dealSetPhoneAlbumBackup");

		Message msg = Message.obtain();
		msg.what = 222;
		try {
			if (obj.has("returncode")) {
				if (obj.getString("returncode").equals("0")) {
					if (obj.has("backupid") && !TextUtils.isEmpty(obj.getString("backupid"))) {
						msg.obj = obj.getString("backupid");
					}
					LogEx.d(tag, "MSG_SETTING_SET_PHONE_ALBUM_BACKUP_SUCCESS");
					msg.what = 221;
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		XUtils.sendMessage(msg, PhoneAlbumBackupActivity.class.getSimpleName());
	}

	/**
	 * Delete phone album backup: what 233 on "0", 234 otherwise, sent to the backup screen and its
	 * adapter.
	 */
	@Override
	public void dealDeletePhoneAlbumBackup(JSONObject obj) {
		LogEx.d(tag, "dealDeletePhoneAlbumBackup");

		Message msg = Message.obtain();
		msg.what = 234;
		try {
			if (obj.has("returncode")) {
				if (obj.getString("returncode").equals("0")) {
					LogEx.d(tag, "MSG_SETTING_DEL_PHONE_ALBUM_BACKUP_SUCCESS");
					msg.what = 233;
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		XUtils.sendMessage(msg, PhoneAlbumBackupActivity.class.getSimpleName(), PhoneAlbumAdapter.class.getSimpleName());

	}

	/**
	 * Wi-Fi auto-backup setting: on "0" what 223 with the enable string in obj; otherwise 224.
	 */
	@Override
	public void dealSetPhoneAlbumAutoBackupWiFi(JSONObject obj) {
		LogEx.d(tag, "dealSetPhoneAlbumAutoBackupWiFi");

		Message msg = Message.obtain();
		msg.what = 224;
		try {
			if (obj.has("returncode")) {
				if (obj.getString("returncode").equals("0")) {
					if (obj.has("enable") && !TextUtils.isEmpty(obj.getString("enable"))) {
						msg.obj = obj.getString("enable");
					}
					LogEx.d(tag, "MSG_SETTING_SET_PHONE_ALBUM_AUTO_BACKUP_SUCCESS");
					msg.what = 223;
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		XUtils.sendMessage(msg, PhoneAlbumBackupActivity.class.getSimpleName());
	}

	/**
	 * Immediate backup request result: what 225 on "0", 226 otherwise, with no payload either way.
	 */
	@Override
	public void dealSetPhoneAlbumimmediatelybackup(JSONObject obj) {
		LogEx.d(tag, "dealSetPhoneAlbumimmediatelybackup");

		Message msg = Message.obtain();
		msg.what = 226;
		try {
			if (obj.has("returncode")) {
				if (obj.getString("returncode").equals("0")) {
					LogEx.d(tag, "MSG_SETING_SET_PHONE_ALBUM_IMMEDIDALJY_BACKUP_ERROR");
					msg.what = 225;
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		XUtils.sendMessage(msg, PhoneAlbumBackupActivity.class.getSimpleName());

	}

	/**
	 * Bound devices list for three screens: on "0" what 235 with a list, empty when deviceid is
	 * absent; any other case sends 236.
	 */
	@Override
	public void dealQueryAllBindDevice(JSONObject obj) {
		LogEx.d(tag, "dealQueryAllBindDevice");
		Message msg = Message.obtain();
		msg.what = 236;
		try {
			if (obj.has("returncode")) {
				if (obj.getString("returncode").equals("0")) {
					List<Hc100LinkDevice> hc100LinkDevicesList = new ArrayList<Hc100LinkDevice>();
					Hc100LinkDevice hc100LinkDevice;
					if (obj.has("deviceid")) {
						JSONArray array = obj.optJSONArray("deviceid");
						// deviceid length drives the loop; devicename, loginstatus and
						// prevlogintime are read at index i without an empty check, and each needs
						// as many entries as deviceid.
						for (int i = 0; i < array.length(); i++) {
							hc100LinkDevice = new Hc100LinkDevice();
							String deviceid = array.getString(i);
							if (!TextUtils.isEmpty(deviceid)) {
								hc100LinkDevice.setLinkDeviceId(deviceid);
							}
							if (obj.has("devicename")) {
								JSONArray array1 = obj.optJSONArray("devicename");
								String devicename = array1.getString(i);
								hc100LinkDevice.setLinkDeviceName(devicename);
							}
							if (obj.has("loginstatus")) {
								JSONArray array1 = obj.optJSONArray("loginstatus");
								String loginstatus = array1.getString(i);
								hc100LinkDevice.setLinkDeviceStatus(loginstatus);
							}
							if (obj.has("prevlogintime")) {
								JSONArray array1 = obj.optJSONArray("prevlogintime");
								String prevlogintime = array1.getString(i);
								hc100LinkDevice.setLinkDevicetime(prevlogintime);
							}
							// hcid is a single value copied into every device in the list.
							if (obj.has("hcid") && !TextUtils.isEmpty(obj.getString("hcid"))) {
								hc100LinkDevice.setHcid(obj.getString("hcid"));
							}
							hc100LinkDevicesList.add(hc100LinkDevice);
						}
					}
					LogEx.d(tag, "MSG_SETTING_QUERY_ALL_BIND_DEVICE_SUCCESS");
					msg.what = 235;
					msg.obj = hc100LinkDevicesList;
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		XUtils.sendMessage(msg, MainActivity.class.getSimpleName(), MyHC100Activity.class.getSimpleName(),
		SettingActivity.class.getSimpleName());
	}

	/**
	 * Auto-backup settings for three receivers: on "0" what 231 with a PhoneAlbumBackupInfo
	 * holding ID, folder and enable lists plus the last backup time; otherwise 232.
	 */
	@Override
	public void dealQueryPhoneAlbumAutobackupInfo(JSONObject obj) {
		LogEx.d(tag, "dealQueryPhoneAlbumAutobackupInfo");

		Message msg = Message.obtain();
		msg.what = 232;
		try {
			if (obj.has("returncode")) {
				if (obj.getString("returncode").equals("0")) {
					PhoneAlbumBackupInfo info = new PhoneAlbumBackupInfo();
					JSONArray array;
					String string;
					List<String> backup_list = new ArrayList<String>();
					if (obj.has("backupid")) {
						array = obj.optJSONArray("backupid");
						// Empty backup IDs are dropped, while folder names below are kept as they
						// are, so positions in the two lists line up only when no backup ID is
						// empty.
						for (int i = 0; i < array.length(); i++) {
							string = array.getString(i);
							if (!TextUtils.isEmpty(string)) {
								backup_list.add(string);
							}
						}
						info.setBackupid(backup_list);
					}

					List<String> backup_foldlist = new ArrayList<String>();
					if (obj.has("monitorfolder")) {
						array = obj.optJSONArray("monitorfolder");
						for (int i = 0; i < array.length(); i++) {
							string = array.getString(i);
							backup_foldlist.add(string);
						}

						info.setMonitorfolder(backup_foldlist);
					}
					if (obj.has("lastbackuptime")) {
						array = obj.optJSONArray("lastbackuptime");
						// Only the first entry of lastbackuptime is used; an empty array leaves
						// the time unset.
						if (array.length() > 0) {
							info.setLastbackuptime(array.getString(0));
						}
					}

					List<String> backup_enable = new ArrayList<String>();
					if (obj.has("backenable")) {
						array = obj.optJSONArray("backenable");
						int length = array.length();
						for (int i = 0; i < length; i++) {
							string = array.getString(i);
							if (!TextUtils.isEmpty(string)) {
								backup_enable.add(string);
							}
						}
						info.setBackenable(backup_enable);
					}
					LogEx.d(tag, "MSG_SETTING_QUERY_PHONE_ALBUM_BACKUP_INFO_SUCCESS");
					msg.obj = info;
					msg.what = 231;
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		XUtils.sendMessage(msg, SettingActivity.class.getSimpleName(), PhoneAlbumBackupActivity.class.getSimpleName(),
				PhoneAlbumAdapter.class.getSimpleName());
	}

	/**
	 * Auto-backup progress query: on "0" what 237 with counts, rate, status and the current file
	 * as strings; otherwise 238.
	 */
	@Override
	public void dealQueryPhoneAlbumAutobackupProcess(JSONObject obj) {
		LogEx.d(tag, "dealQueryPhoneAlbumAutobackupProcess");
		Message msg = Message.obtain();
		msg.what = 238;
		try {
			if (obj.has("returncode")) {
				if (obj.getString("returncode").equals("0")) {
					PhoneAlbumBackupInfo info = new PhoneAlbumBackupInfo();
					if (obj.has("hcid") && !TextUtils.isEmpty(obj.getString("hcid"))) {
						info.setHcid(obj.getString("hcid"));
					}

					if (obj.has("filenumok") && !TextUtils.isEmpty(obj.getString("filenumok"))) {
						info.setFilenumok(obj.getString("filenumok"));
					}

					if (obj.has("filenumfail") && !TextUtils.isEmpty(obj.getString("filenumfail"))) {
						info.setFilenumfail(obj.getString("filenumfail"));
					}

					if (obj.has("totalfiles") && !TextUtils.isEmpty(obj.getString("totalfiles"))) {
						info.setTotalfiles(obj.getString("totalfiles"));
					}

					if (obj.has("rate") && !TextUtils.isEmpty(obj.getString("rate"))) {
						info.setRate(obj.getString("rate"));
					}
					if (obj.has("status") && !TextUtils.isEmpty(obj.getString("status"))) {
						info.setStatus(obj.getString("status"));
					}
					if (obj.has("backupingfile") && !TextUtils.isEmpty(obj.getString("backupingfile"))) {
						info.setBackupingfile(obj.getString("backupingfile"));
					}
					LogEx.d(tag, "MSG_SETTING_PHONE_ALBUM_BACKUP_NOTIFY_SUCCESS");
					msg.what = 237;
					msg.obj = info;
				}

			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		XUtils.sendMessage(msg, PhoneAlbumBackupActivity.class.getSimpleName());
	}

	/**
	 * Backup progress notification: "0" sends 227 with progress fields; "-1" sends 228 with the
	 * fail count as errorcount; any other code sends 228 with no obj.
	 */
	@Override
	public void dealPhoneAlbumbackupNotify(JSONObject obj) {
		LogEx.d(tag, "dealSetPhoneAlbumimmediatelybackup");
		Message msg = Message.obtain();
		msg.what = 228;
		try {
			if (obj.has("returncode")) {
				PhoneAlbumBackupInfo info = new PhoneAlbumBackupInfo();
				if (obj.getString("returncode").equals("0")) {
					if (obj.has("lastbackuptime") && !TextUtils.isEmpty(obj.getString("lastbackuptime"))) {
						info.setLastbackuptime(obj.getString("lastbackuptime"));
					}
					if (obj.has("hcid") && !TextUtils.isEmpty(obj.getString("hcid"))) {
						info.setHcid(obj.getString("hcid"));
					}

					if (obj.has("filenumok") && !TextUtils.isEmpty(obj.getString("filenumok"))) {
						info.setFilenumok(obj.getString("filenumok"));
					}

					if (obj.has("totalfiles") && !TextUtils.isEmpty(obj.getString("totalfiles"))) {
						info.setTotalfiles(obj.getString("totalfiles"));
					}

					if (obj.has("rate") && !TextUtils.isEmpty(obj.getString("rate"))) {
						info.setRate(obj.getString("rate"));
					}

					if (obj.has("status") && !TextUtils.isEmpty(obj.getString("status"))) {
						info.setStatus(obj.getString("status"));
					}
					if (obj.has("backupingfile") && !TextUtils.isEmpty(obj.getString("backupingfile"))) {
						info.setBackupingfile(obj.getString("backupingfile"));
					}
					msg.obj = info;
					LogEx.d(tag, "MSG_SETTING_PHONE_ALBUM_BACKUP_NOTIFY_SUCCESS");
					msg.what = 227;
				} else {// -1
					if (obj.getString("returncode").equals("-1")) {
						if (obj.has("filenumfail") && !TextUtils.isEmpty(obj.getString("filenumfail"))) {
							info.setErrorcount(obj.getString("filenumfail"));
						}
						msg.obj = info;
						LogEx.d(tag, "MSG_SETTING_PHONE_ALBUM_BACKUP_NOTIFY_ERROR");
						msg.what = 228;
					}

				}
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		XUtils.sendMessage(msg, PhoneAlbumBackupActivity.class.getSimpleName());
	}

	/**
	 * Folder listing for two screens: what 131 with HcFile entries only when returncode is "0" and
	 * currecord is present; otherwise what 82, with arg1 holding totalcount or the -1001/-1000
	 * code.
	 */
	@Override
	public void dealQueryFileResult(JSONObject obj) {
		LogEx.d(tag, "dealQueryFileResult");
		Message msg = Message.obtain();
		msg.what = 82;
		try {

			if (obj.has("returncode")) {
				String returncode = obj.getString("returncode");

				if (returncode.equals("0")) {
					int totalcount = 0; // 总数
					String _totalcount = null;
					String _foldername = null; // 当前目录

					if (obj.has("totalcount")) {
						_totalcount = obj.getString("totalcount");
						totalcount = Integer.parseInt(_totalcount);
						LogEx.d(tag, "total Count = " + totalcount);
						msg.arg1 = totalcount;
					}

					if (obj.has("foldername")) {
						_foldername = obj.getString("foldername");
					}
					List<HcFile> fileList = new ArrayList<HcFile>();
					if (obj.has("currecord")) {
						String currentcount = obj.getString("currecord");
						int count = Integer.parseInt(currentcount);
						LogEx.d(tag, "current Count = " + count);
						msg.arg2 = count;
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < count; i++) {
							HcFile keyValue = new HcFile();
							// Each entry carries the current folder name and the reply's
							// totalcount string, so every item holds the same folder and count.
							keyValue.setFolderName(_foldername);
							keyValue.setSubCount(_totalcount);

							if (obj.has("filename")) {
								JSONArray array = obj.optJSONArray("filename");
								String filename = array.getString(i);
								if (!TextUtils.isEmpty(filename)) {
									keyValue.setFileName(filename);
									// The path joins the folder and file name, e.g. /mnt/sda1 and
									// a.txt give /mnt/sda1/a.txt; the builder is cleared right
									// after.
									keyValue.setPathName(sb.append(_foldername).append(File.separator).append(filename)
											.toString());
									sb.setLength(0);
								}
							}
							if (obj.has("filesize")) {
								JSONArray array = obj.optJSONArray("filesize");
								String filesize = array.getString(i);
								if (!TextUtils.isEmpty(filesize)) {
									keyValue.setFileSize(FileUtils.showFileSize(Long.parseLong(filesize)));
									keyValue.setOriginalfilesize(Long.parseLong(filesize));
								}
							}

							if (obj.has("filecount")) {
								JSONArray array = obj.optJSONArray("filecount");
								String filecount = array.getString(i);
								if (!TextUtils.isEmpty(filecount)) {
									keyValue.setFilecount(filecount);
								}
							}

							if (obj.has("modifytime")) {
								JSONArray array = obj.optJSONArray("modifytime");
								String modifytime = array.getString(i);
								if (!TextUtils.isEmpty(modifytime)) {
									keyValue.setModifyTime(modifytime);
								}
							}
							if (obj.has("folder")) {
								JSONArray array = obj.optJSONArray("folder");
								String folder = array.getString(i);
								if (!TextUtils.isEmpty(folder)) {
									keyValue.setFolder(folder);
									// folder values "0" to "3" mark a directory; any other
									// non-empty value marks a file, and an empty or missing value
									// leaves the HcFile default.
									if (folder.equals("0") || folder.equals("1") || folder.equals("3")
											|| folder.equals("2")) {
										keyValue.setFile(false);
									} else {
										keyValue.setFile(true);
									}
								}
							}

							if (obj.has("urlwgetpath")) {
								JSONArray array = obj.optJSONArray("urlwgetpath");
								String urlwgetpath = array.getString(i);
								if (!TextUtils.isEmpty(urlwgetpath)) {
									keyValue.setUrlWgetPath(urlwgetpath);
								}
							}
							if (obj.has("fileid")) {
								JSONArray array = obj.optJSONArray("fileid");
								String fileid = array.getString(i);
								if (!TextUtils.isEmpty(fileid)) {
									keyValue.setFileid(fileid);
								}
							}
							fileList.add(keyValue);
						}
						msg.what = 131;
						msg.obj = fileList;
					}
				} else if (returncode.equals("-1001")) {
					msg.arg1 = -1001;
				} else if (returncode.equals("-1000")) {
					msg.arg1 = -1000;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		XUtils.sendMessage(msg, LocalFolderActivity.class.getSimpleName(), PhoneAlbumBackupActivity.class.getSimpleName());

	}

	/**
	 * Delete result for LocalFolderActivity: what 87 on "0"; otherwise 88 with HcFile entries
	 * holding only the paths listed in faillist.
	 */
	@Override
	public void dealDelFolderOrFile(JSONObject obj) {
		LogEx.d(tag, "dealDelFolderOrFile");
		Message msg = Message.obtain();
		msg.what = 88;
		try {

			if (obj.has("returncode")) {
				if (obj.getString("returncode").equals("0")) {
					msg.what = 87;
				} else {
					if (obj.has("faillist")) {
						JSONArray array = obj.optJSONArray("faillist");
						List<HcFile> list = new ArrayList<HcFile>();
						for (int i = 0; i < array.length(); i++) {
							HcFile file = new HcFile();
							file.setPathName(array.getString(i));
							list.add(file);
						}
						msg.obj = list;
					}
					if (obj.has("errormsg")) {
						LogEx.e(tag, "delete music err msg = " + obj.getString("errormsg"));
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		XUtils.sendMessage(msg, LocalFolderActivity.class.getSimpleName());

	}

	/**
	 * Create folder result: what 83 on "0"; -1100 keeps 84 and sets arg1; any other code keeps 84
	 * with arg1 0.
	 */
	@Override
	public void dealMkDirResult(JSONObject obj) {
		LogEx.d(tag, "dealMkDirResult");
		Message msg = Message.obtain();
		msg.what = 84;
		try {

			if (obj.has("returncode")) {
				String returncode = obj.getString("returncode");
				if (returncode.equals("0")) {
					msg.what = 83;
				} else if (returncode.equals("-1100")) {
					msg.arg1 = -1100;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		XUtils.sendMessage(msg, LocalFolderActivity.class.getSimpleName());

	}

	/**
	 * 拷贝结果
	 * 
	 * @param obj
	 */
	public void dealCopyResult(JSONObject obj) {
		// Copy result: what 85 on "0", 86 for any other code or a missing returncode.
		LogEx.d(tag, "dealCopyResult");
		Message msg = Message.obtain();
		msg.what = 86;
		try {

			if (obj.has("returncode")) {
				String returnCode = obj.getString("returncode");
				if (returnCode.equals("0")) {
					msg.what = 85;
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		XUtils.sendMessage(msg, LocalFolderActivity.class.getSimpleName());

	}

	/**
	 * 移动结果
	 * 
	 * @param obj
	 */
	public void dealMoveResult(JSONObject obj) {
		// Move result: what 91 on "0", 93 for -1203, 92 for anything else.
		LogEx.d(tag, "dealMoveResult");
		Message msg = Message.obtain();
		msg.what = 92;
		try {

			if (obj.has("returncode")) {
				String returnCode = obj.getString("returncode");
				if (returnCode.equals("0")) {
					msg.what = 91;
				} else if(returnCode.equals("-1203")){
				    msg.what = 93;
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		XUtils.sendMessage(msg, LocalFolderActivity.class.getSimpleName());

	}

	/**
	 * Rename result: what 89 on "0"; -1100 keeps 90 and sets arg1; other codes keep 90 with arg1
	 * 0.
	 */
	@Override
	public void dealModifyFileNameResult(JSONObject obj) {
		LogEx.d(tag, "dealModifyFileNameResult");
		Message msg = Message.obtain();
		msg.what = 90;
		try {

			if (obj.has("returncode")) {
				String returnCode = obj.getString("returncode");
				if (returnCode.equals("0")) {
					msg.what = 89;
				} else {
					
				    if (returnCode.equals("-1100")) {
				        msg.arg1 = -1100;
				    }
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		XUtils.sendMessage(msg, LocalFolderActivity.class.getSimpleName());
	}

	/**
	 * Sends what 401 with the hcid only when a non-empty hcid is present; sendMessage is called
	 * with no receiver names.
	 */
	@Override
	public void dealDeviceNetDisconnect(JSONObject obj) {

		LogEx.d(tag, "dealDeviceNetDisconnect");
		try {
			if (obj.has("hcid")) {
				String hcid = obj.getString("hcid");
				if (!TextUtils.isEmpty(hcid)) {
					Message msg = Message.obtain();
					msg.what = 401;
					msg.obj = hcid;
					XUtils.sendMessage(msg);

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Updates Cache.XHCS_V from versioncode when returncode is "0"; a non-numeric code is caught
	 * and the previous value stays; versionname is only logged.
	 */
	@Override
	public void dealGetHcl00Version(JSONObject obj) {
		LogEx.d(tag, "dealGetHcl00Version");
		try {
			String returnCode;
			if (obj.has("returncode")) {

				returnCode = obj.getString("returncode");
				if (returnCode.equals("0")) {
					if (obj.has("versioncode")) {
						String _versionCode = obj.getString("versioncode");
						Cache.XHCS_V = Integer.valueOf(_versionCode);
					}
					if (obj.has("versionname")) {
						String _versionName = obj.getString("versionname");
						LogEx.d(tag, "versionName = " + _versionName);
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
	/**
     * 主盘变动
     * @param jsonObject
     */
    public void dealMasterDiskChange(JSONObject jsonObject) {
        // Master disk change notice: only returncode "0" produces a message, what 239 with no
        // payload and no receiver names.
        try {
            if (jsonObject.has("returncode")) {
                if (jsonObject.getString("returncode").equals("0")) {
                    Message msg = Message.obtain();
                    msg.what = 239;
                    XUtils.sendMessage(msg);
                }
                
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
    }

	/**
	 * BT task add result: sent only when returncode exists, as 246 on "0" or 247 with the
	 * returncode string, to the download screen and MainActivity.
	 */
	@Override
	public void dealAddBTDownloadTask(JSONObject obj) {
		Message msg = Message.obtain();
		msg.what = 247;
		try {
			if (obj.has("returncode")) {
				String returncode = obj.getString("returncode");
				if (returncode.equals("0")) {
					msg.what = 246;
				} else {
					msg.obj = returncode;
				}
				XUtils.sendMessage(msg, DownloadActivity.class.getSimpleName(), MainActivity.class.getSimpleName());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * BT task list for TransferBTDownFragment: what 99 with Transfering tasks when returncode is
	 * "0" and totalcount is present, otherwise 100.
	 */
	@Override
	public void dealQueryBTDownloadTask(JSONObject obj) {
		LogEx.d(tag, "dealQueryBTDownloadTask");
		Message msg = Message.obtain();
		msg.what = 100;
		try {
			if (obj.has("returncode")) {
				String returncode = obj.getString("returncode");
				if (returncode.equals("0")) {
					if (obj.has("totalcount")) {
						List<Transfering> task_list = new ArrayList<Transfering>();
						String _totalcount = obj.getString("totalcount");
						int count = Integer.parseInt(_totalcount);
						// totalcount sets the loop bound, and each present array needs that many
						// entries.
						for (int i = 0; i < count; i++) {
							Transfering task = new Transfering();
							if (obj.has("taskid")) {
								JSONArray array = obj.optJSONArray("taskid");
								String taskid = array.getString(i);
								if (!TextUtils.isEmpty(taskid)) {
									task.setTaskId(taskid);
								}
							}
							if (obj.has("programtitle")) {
								JSONArray array = obj.optJSONArray("programtitle");
								String programtitle = array.getString(i);
								if (!TextUtils.isEmpty(programtitle)) {
									task.setFileName(programtitle);
								}
							}

							if (obj.has("status")) {
								JSONArray array = obj.optJSONArray("status");
								String status = array.getString(i);
								if (!TextUtils.isEmpty(status)) {
									task.setStatus(status);
								}
							}

							if (obj.has("downloadrate")) {
								JSONArray array = obj.optJSONArray("downloadrate");
								String downloadrate = array.getString(i);
								if (!TextUtils.isEmpty(downloadrate)) {
									task.setRate(downloadrate);
								}
							}

							// filesize becomes the total size and downloadblocknum the transferred
							// size, both formatted by showFileSize; a non-numeric value discards
							// the list with what 100.
							if (obj.has("filesize")) {
								JSONArray array = obj.optJSONArray("filesize");
								String downloadrate = array.getString(i);
								if (!TextUtils.isEmpty(downloadrate)) {
									task.setFileSize(FileUtils.showFileSize(Long.parseLong(downloadrate)));
								}
							}
							if (obj.has("downloadblocknum")) {
								JSONArray array = obj.optJSONArray("downloadblocknum");
								String downloadrate = array.getString(i);
								if (!TextUtils.isEmpty(downloadrate)) {
									task.setTransferredSize(FileUtils.showFileSize(Long.parseLong(downloadrate)));
								}
							}
							// downloadrate is read a second time into the transfer percent, so
							// rate and percent hold the same string.
							if (obj.has("downloadrate")) {
								JSONArray array = obj.optJSONArray("downloadrate");
								String downloadrate = array.getString(i);
								if (!TextUtils.isEmpty(downloadrate)) {
									task.setTransPercent(downloadrate);
								}
							}
							// An empty task list is still delivered as 99 when totalcount is "0".
							task_list.add(task);
						}
						if (task_list.size() >= 0) {
							msg.what = 99;
							msg.obj = task_list;
						}
					}

				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		XUtils.sendMessage(msg, TransferBTDownFragment.class.getSimpleName());

	}

	/**
	 * Task list with counters: dlnum goes to arg1 and completenum to arg2 before the list is
	 * parsed, so both stay set even when a later item fails; the list goes out as 102, while a
	 * non-zero returncode sends 103 with the code string.
	 */
	@Override
    public void dealQueryJDDownloadTask(JSONObject obj) {
        Message msg = Message.obtain();
        msg.what = 103;
        try {
            if (obj.has("returncode")) {
                if (obj.getString("returncode").equals("0")) {
                    if (obj.has("dlnum")) {
                        String dlum=obj.getString("dlnum");
                        if(!TextUtils.isEmpty(dlum)){
                            msg.arg1=Integer.parseInt(dlum);
                        }
                    }
                    if (obj.has("completenum")) {
                        String completenum=obj.getString("completenum");
                        if(!TextUtils.isEmpty(completenum)){
                            msg.arg2=Integer.parseInt(completenum);
                        }
                    }
                    if (obj.has("retnum")) {
                        List<Transfering> task_list = new ArrayList<Transfering>();
                        String _totalcount = obj.getString("retnum");
                        int count = Integer.parseInt(_totalcount);
                        for (int i = 0; i < count; i++) {
                            Transfering task = new Transfering();
                            // failcode holds this item's jdsize value and feeds the
                            // transferred-size calculation; it stays 0 when jdsize is absent,
                            // which makes the transferred size 0.
                            long failcode=0;
                            if (obj.has("jdtaskid")) {
                                JSONArray array = obj.getJSONArray("jdtaskid");
                                String taskid = array.getString(i);
                                if (!TextUtils.isEmpty(taskid)) {
                                    task.setTaskId(taskid);
                                }
                            }
                            if (obj.has("jdname")) {
                                JSONArray array = obj.getJSONArray("jdname");
                                String programtitle = array.getString(i);
                                if (!TextUtils.isEmpty(programtitle)) {
                                    task.setFileName(programtitle);
                                }
                            }

                            if (obj.has("jdstate")) {
                                JSONArray array = obj.getJSONArray("jdstate");
                                // jdstate is read as an int and stored as its decimal string.
                                int status = array.getInt(i);
                                task.setStatus(String.valueOf(status));
                            }

                            if (obj.has("jdspeed")) {
                                JSONArray array = obj.getJSONArray("jdspeed");
                                long downloadrate = array.getLong(i);
                                // A long always formats to a non-empty string, so the speed is set
                                // whenever jdspeed is present, e.g. 2048 formatted by showFileSize
                                // with "/S" added.
                                if (!TextUtils.isEmpty(String.valueOf(downloadrate))) {
                                    task.setTransSpeed(FileUtils.showFileSize(downloadrate)+"/S");
                                }
                            }

                            if (obj.has("jdsize")) {
                                JSONArray array = obj.getJSONArray("jdsize");
                                failcode = array.getLong(i);
                                // Only a positive size is shown; 0 or a negative value leaves the
                                // file size unset.
                                if(failcode>0){
                                task.setFileSize(FileUtils.showFileSize(failcode));
                                }
                            }
                            if (obj.has("jdprogress")) {
                                JSONArray array = obj.getJSONArray("jdprogress");
                                int Progress =  array.getInt(i);
                                // jdprogress is divided by 100 and then used as a percent: 5000
                                // gives 50.0, and with jdsize 2000 the transferred size is 2000 ×
                                // 50.0 / 100 = 1000 bytes; rate and percent both become "50.0".
                                double progress=(double)Progress/100;
                                long transize=(long) (failcode*progress/100);
                                if(transize>=0){
                                task.setRate(String.valueOf(progress));
                                task.setTransferredSize(FileUtils.showFileSize(transize));
                                task.setTransPercent(String.valueOf(progress));
                                }
                               
                            }
                            if (obj.has("jdcompletetime")) {
                                JSONArray array = obj.getJSONArray("jdcompletetime");
                                long downloadrate = array.getLong(i);
                                // The completion time arrives in seconds and is multiplied by 1000
                                // for the formatter, so 60 becomes 60000 ms; 0 or less leaves the
                                // time unset.
                                if (downloadrate>0) {
                                    task.setTransferTime(DateUtil.parseTimeToYM( downloadrate*1000,YYHH));                                   
                                }
                            }
                            if (obj.has("jdfailcode")) {
                                JSONArray array = obj.getJSONArray("jdfailcode");
                                int errorcode = array.getInt(i);
                                // A zero fail code is not stored, so only non-zero codes appear on
                                // the task.
                                if(errorcode!=0){
                                    task.setFailcode(String.valueOf(errorcode));
                                }
                            }
                            if (obj.has("jdpath")) {
                                JSONArray array = obj.getJSONArray("jdpath");
                                String jdpath = array.getString(i);
                                if (!TextUtils.isEmpty(jdpath)) {
                                    task.setLocalPath(jdpath);
                                }
                            }
                            task_list.add(task);
                        }
                        if (task_list.size() >= 0) {
                            msg.what = 102;
                            msg.obj = task_list;
                        }
                    }  
                }else{
                    // A non-zero returncode goes to the fragment in obj as a string, with what
                    // left at 103.
                    msg.obj=obj.getString("returncode");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        XUtils.sendMessage(msg, TransferBTDownFragment.class.getSimpleName());
    }

	/**
	 * BT progress notification: a list is sent as what 101 only when returncode is "0" and
	 * totalcount is present; every other case sends nothing, so the starting 93 never leaves this
	 * method.
	 */
	@Override
	public void dealBTDownloadNotify(JSONObject obj) {
		LogEx.d(tag, "dealBTDownloadNotify");
		Message msg = Message.obtain();
		msg.what = 93;
		try {
			if (obj.has("returncode")) {
				String returncode = obj.getString("returncode");
				if (obj.getString("returncode").equals("0")) {
					if (obj.has("totalcount")) {
						int count = Integer.parseInt(obj.getString("totalcount"));
						ArrayList<Transfer> list = new ArrayList<Transfer>();
						for (int i = 0; i < count; i++) {
							Transfering transfer = new Transfering();
							transfer.setReturnCode(returncode);
							JSONArray array;
							String string;
							if (obj.has("downloadrate")) {
								array = obj.getJSONArray("downloadrate");
								// The length check skips only an empty array; a non-empty array
								// shorter than totalcount still throws at index i and ends the
								// method with nothing sent.
								if (array.length() > 0) {
								    string = array.getString(i);
								    if(!TextUtils.isEmpty(string)){
								        transfer.setTransPercent(array.getString(i));
								    }	
								}

							}
							if (obj.has("status")) {
								array = obj.getJSONArray("status");
								string = array.getString(i);
								if(!TextUtils.isEmpty(string)){
								transfer.setStatus(string);
								}
							}

							if (obj.has("programtitle")) {
								LogEx.d(tag, "has programtitle");
								array = obj.optJSONArray("programtitle");
								if (array.length() > 0) {
									String programtitle = array.getString(i);
									if (!TextUtils.isEmpty(programtitle)) {
										transfer.setFileName(programtitle);
										LogEx.d(tag, "filename:" + transfer.getFileName());
									}
								}
							}
							if (obj.has("taskid")) {
								array = obj.getJSONArray("taskid");
								string=array.getString(i);
								if(!TextUtils.isEmpty(string)){
								transfer.setTaskId(string);
								}
							}

							if (obj.has("downloadspeed")) {
								array = obj.getJSONArray("downloadspeed");
								if (array.length() > 0) {
								    string=array.getString(i);
								    if(!TextUtils.isEmpty(string)){
								        transfer.setSpeed(string);
								    }
								}
							}

							if (obj.has("downloadblocknum")) {
								array = obj.getJSONArray("downloadblocknum");
								if (array.length() > 0) {
								    string=array.getString(i);
								    if(!TextUtils.isEmpty(string)){
								        // A non-numeric block count throws NumberFormatException,
								        // which this method does not catch, so it goes up to the
								        // caller.
								        transfer.setDownloadSize(FileUtils.showFileSize(Long.parseLong(string)));
								    }
								}
							}
							if (obj.has("filesize")) {
								array = obj.getJSONArray("filesize");
								if (array.length() > 0) {
									String filesize=array.getString(i);
									if(!TextUtils.isEmpty(filesize)){
									transfer.setTotalSize(FileUtils.showFileSize(Long.parseLong(filesize)));
									}
								}
							}

							list.add(transfer);
						}
						// The list is always delivered on this path, including an empty one when
						// totalcount is "0".
						if (list.size() >= 0) {
							msg.what = 101;
							msg.obj = list;
							XUtils.sendMessage(msg, TransferBTDownFragment.class.getSimpleName());
						}
					}

				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only a successful BT modify is reported, as what 248; failures send nothing.
	 */
	@Override
	public void dealBTDownloadModify(JSONObject obj) {
		Message msg = Message.obtain();
		msg.what = 249;
		try {
			if (obj.has("returncode")) {
				if (obj.getString("returncode").equals("0")) {
					msg.what = 248;
					XUtils.sendMessage(msg, TransferBTDownFragment.class.getSimpleName());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

    /**
     * Only success is reported, as what 257 with the caller's flag in arg1; failures send nothing.
     */
    @Override
    public void dealJDDownloadModify(JSONObject obj,int flag) {
        Message msg = Message.obtain();
        msg.what = 258;
        try {
            if (obj.has("returncode")) {
                if (obj.getString("returncode").equals("0")) {
                    msg.arg1=flag;
                    msg.what = 257;
                    XUtils.sendMessage(msg, TransferBTDownFragment.class.getSimpleName());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

	/**
	 * Push-to-TV result sent to all four media screens: 251 on "0", 252 otherwise, with P_32005
	 * logged for non-zero codes.
	 */
	@Override
	public void dealPushToTVResult(JSONObject obj) {
		Message msg = Message.obtain();
		msg.what = 252;
		try {
			if (obj.has("returncode")) {
				if (obj.getString("returncode").equals("0")) {
					msg.what = 251;
				}else{
					LogEx.p(tag, "push to tv fail", "P_32005");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		XUtils.sendMessage(msg, LocalAlbumPhotoFragment.class.getSimpleName(),LocalAlbumStarFragment.class.getSimpleName(),
		        LocalVideoActivity.class.getSimpleName(),LocalMusicActivity.class.getSimpleName());
		
	}

	/**
	 * Same-screen push result: 253 on "0", 254 otherwise, with P_32004 logged for non-zero codes.
	 */
	@Override
	public void dealPushSameScreenResult(JSONObject obj) {
		Message msg = Message.obtain();
		msg.what = 254;
		try {
			if (obj.has("returncode")) {
				if (obj.getString("returncode").equals("0")) {
					msg.what = 253;
				}else{
					LogEx.p(tag, "push same screen fail", "P_32004");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		XUtils.sendMessage(msg, LocalAlbumBrowserActivity.class.getSimpleName());
		
	}

	
	/**
	 * Task add result for three receivers, sent only when returncode exists: 255 on "0", or 256
	 * with the returncode string.
	 */
	@Override
	public void dealAddJDDownloadTask(JSONObject obj) {   
        Message msg = Message.obtain();
        msg.what = 256;
        LogEx.w(tag, "dealAddJDDownloadTask");
        try {
            if (obj.has("returncode")) {
                String returncode = obj.getString("returncode");
                if (returncode.equals("0")) {
                    msg.what = 255;
                } else {
                    msg.obj = returncode;
                }
                XUtils.sendMessage(msg, DownloadActivity.class.getSimpleName(),BTDownloadMgr.class.getSimpleName(),MainActivity.class.getSimpleName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Multi-task add result with the same shape: 267 on "0", or 268 with the returncode string,
	 * sent only when returncode exists.
	 */
	@Override
    public void dealAddJDDownloadMutiTask(JSONObject obj) {
        Message msg = Message.obtain();
        msg.what = 268;
        try {
            if (obj.has("returncode")) {
                String returncode = obj.getString("returncode");
                if(returncode.equals("0")){
                    msg.what = 267;
                }else{
                    msg.obj = returncode;
                }
                XUtils.sendMessage(msg,DownloadActivity.class.getSimpleName(),BTDownloadMgr.class.getSimpleName(),MainActivity.class.getSimpleName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 盒子绑定请求
     * @param response
     */
    @Override
    public void dealBindResult(JSONObject response) {
        // Bind reply for LoginManager: what 0 with isBinded set, or -1 otherwise; the Hc100 in obj
        // also carries hcid and seq when present, and arg1 holds the numeric returncode.
        Message msg = Message.obtain();
        msg.what = -1;
        Hc100 hc100 = new Hc100();
        try {
            if (response.has("returncode")) {
                String returncode = response.getString("returncode");
                if (!returncode.equals("0") && !returncode.equals("1000")) { 
                /*返回1000时也视为绑定成功*/
                    LogEx.p(tag,"box bind fail","P_30008");
                }else{
                    hc100.isBinded = true;
                    msg.what = 0;
                }
                if (response.has("hcid") && !TextUtils.isEmpty(response.getString("hcid"))) {
                    hc100.hcId=response.getString("hcid");
                }
                if (response.has("seq") && !TextUtils.isEmpty(response.getString("seq"))) {
                    hc100.setSeq(response.getString("seq"));
                }
                msg.obj = hc100;
                // Integer.valueOf throws NumberFormatException for a non-numeric returncode, and
                // only JSONException is caught here, so such a reply leaves this method with an
                // exception and nothing is sent.
                msg.arg1 = Integer.valueOf(returncode);
            }
        
        } catch (JSONException e) {
            e.printStackTrace();
        }

        XUtils.sendMessage(msg, LoginManager.class.getSimpleName());
    }

	/**
	 * Login reply for LoginManager: what 12 with isBinded on "0", otherwise 11; the Hc100 in obj
	 * carries hcid and seq, and arg1 holds the numeric returncode.
	 */
	@Override
	public void dealLoginResult(JSONObject response) {
		Message msg = Message.obtain();
        msg.what = 11;
        Hc100 hc100 = new Hc100();
        try {
            if (response.has("returncode")) {
                String returncode = response.getString("returncode");
                if (returncode.equals("0")) {
                    hc100.isBinded = true;
                    msg.what = 12;
                } else {
                    LogEx.p(tag,"box login fail","P_30007");
                }
                if (response.has("hcid") && !TextUtils.isEmpty(response.getString("hcid"))) {
                    hc100.hcId=response.getString("hcid");
                }
                if (response.has("versioncode") && !TextUtils.isEmpty(response.getString("versioncode"))) {
                    // Cache.XHCS_V is updated from versioncode whatever the returncode, as long as
                    // the value is non-empty.
                    Cache.XHCS_V=Integer.valueOf(response.getString("versioncode"));
                }
                if (response.has("seq") && !TextUtils.isEmpty(response.getString("seq"))) {
                    hc100.seq=response.getString("seq");
                }
                msg.obj = hc100;
                // A non-numeric returncode throws NumberFormatException out of this method, since
                // only JSONException is caught.
                msg.arg1 = Integer.valueOf(returncode);
            }
        
        } catch (JSONException e) {
            e.printStackTrace();
        }

        XUtils.sendMessage(msg, LoginManager.class.getSimpleName());
	}

	/**
	 * Platform login result for four screens: 14 on "0"; otherwise 13 with the returncode string,
	 * logging P_30000.
	 */
	@Override
	public void dealLoginPlatResult(JSONObject response) {
		Message msg = Message.obtain();
        msg.what = 13;
        try {
            if (response.has("returncode")) {
                String returncode = response.getString("returncode");
                if (returncode.equals("0")) {
                    msg.what = 14;
                } else {
                    msg.obj = returncode;
                    LogEx.p(tag,"login plat fail","P_30000");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XUtils.sendMessage(msg, LoginActivity.class.getSimpleName(), ResetPwdActivity.class.getSimpleName(), RegisterCodeActivity.class.getSimpleName(),MainActivity.class.getSimpleName());
	}

	/**
	 * SMS login for ResetPwdActivity: 20 on "0"; otherwise 21 with the parsed code in arg1; any
	 * non-empty password is put in obj whatever the returncode.
	 */
	@Override
	public void dealLoginPlatBySmsResult(JSONObject response) {
		Message msg = Message.obtain();
        msg.what = 21;
        try {
            if (response.has("returncode")) {
                String returncode = response.getString("returncode");
                if (returncode.equals("0")) {
                    msg.what = 20;
                } else {
                    // parseInt is not inside a NumberFormatException catch, so a non-numeric
                    // failure code leaves the method with an exception.
                    msg.arg1 = Integer.parseInt(returncode);
                    LogEx.p(tag,"login plat by sms fail","P_30004");
                }
                if (response.has("password") && !TextUtils.isEmpty(response.getString("password"))) {
                    msg.obj = response.getString("password");
                }
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XUtils.sendMessage(msg, ResetPwdActivity.class.getSimpleName());
	}

	/**
	 * SMS code request: 16 on "0" with the smscode string in obj when non-empty; other codes keep
	 * 15 and log P_30001.
	 */
	@Override
	public void dealGetSmsResult(JSONObject response) {
		Message msg = Message.obtain();
        msg.what = 15;
        try {
            if (response.has("returncode")) {
                String returncode = response.getString("returncode");
                if (returncode.equals("0")) {
                    msg.what = 16;
                    if (response.has("smscode")) {
                        String smscode=response.getString("smscode");
                        if(!TextUtils.isEmpty(smscode)){
                        msg.obj=smscode;
                        }
                    }
                } else {
                    LogEx.p(tag,"get plat sms fail","P_30001");
                }
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XUtils.sendMessage(msg, ResetPwdActivity.class.getSimpleName(),RegisterCodeActivity.class.getSimpleName());
	}

	/**
	 * Password reset result: 18 on "0"; otherwise 17 with the returncode string, logging P_30002.
	 */
	@Override
	public void dealResetPwdResult(JSONObject response) {
		Message msg = Message.obtain();
        msg.what = 17;
        try {
            if (response.has("returncode")) {
                String returncode = response.getString("returncode");
                if (returncode.equals("0")) {
                    msg.what = 18;
                } else {
                    msg.obj = returncode;
                    LogEx.p(tag,"plat reset pwd fail","P_30002");
                }
                
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XUtils.sendMessage(msg, ResetPwdActivity.class.getSimpleName());
	}
    

	/**
	 * Registration result: 61 on "0"; otherwise 62 with the returncode string, logging P_30006.
	 */
	@Override
	public void dealRegisterResult(JSONObject response) {
		Message msg = Message.obtain();
        msg.what = 62;
        try {
            if (response.has("returncode")) {
                String returncode = response.getString("returncode");
                LogEx.e("dealRegisterResult", "returncode:" + returncode);
                if (returncode.equals("0")) {
                    msg.what = 61;
                } else {
                    msg.obj = returncode;
                    LogEx.p(tag,"plat register fail","P_30006");
                }
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XUtils.sendMessage(msg, RegisterCodeActivity.class.getSimpleName());
	}

	/**
	 * Binding update result: 64 on "0"; otherwise 65 with the returncode string, logging P_30003.
	 */
	@Override
	public void dealUpdateBindesResult(JSONObject response) {
		Message msg = Message.obtain();
        msg.what = 65;
        try {
            if(response.has("returncode")){
                String returncode = response.getString("returncode");
                if (returncode.equals("0")) {
                    msg.what = 64;
                }else{
                    msg.obj = returncode;
                    LogEx.p(tag,"plat update binds fail","P_30003");
                }
                
            }
          
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        XUtils.sendMessage(msg, RegisterCodeActivity.class.getSimpleName());
	}

	/**
	 * Password change result: 71 on "0"; otherwise 72 with the returncode string, logging P_30005.
	 */
	@Override
	public void dealModifyPwdResult(JSONObject response) {
		Message msg = Message.obtain();
        msg.what = 72;
        try {
            if (response.has("returncode")) {
                String returncode = response.getString("returncode");
                LogEx.e("dealRegisterResult", "returncode:" + returncode);
                if (returncode.equals("0")) {
                    msg.what = 71;
                } else {
                    msg.obj = returncode;
                    LogEx.p(tag,"plat modify pwd fail","P_30005");
                }
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XUtils.sendMessage(msg, ModifyPwdActivity.class.getSimpleName());
	}

	/**
	 * Master disk name for six receivers: 259 with the name only when returncode is "0" and
	 * diskname is non-empty; everything else sends 260.
	 */
	@Override
	public void dealQueryMasterDiskName(JSONObject obj) {
		Message msg = Message.obtain();
		msg.what = 260;
		try {
			if (obj.has("returncode")) {
				String returncode = obj.getString("returncode");
				if (returncode.equals("0")) {
					if (obj.has("diskname") && !TextUtils.isEmpty(obj.getString("diskname"))) {
						msg.what = 259;
						String diskname = obj.getString("diskname");
						msg.obj = diskname;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		XUtils.sendMessage(msg, DownloadActivity.class.getSimpleName(), STBBackupActivity.class.getSimpleName(),
		TargetLocationActivity.class.getSimpleName(),BTDownloadSeriesDialog.class.getSimpleName(),BTDownloadMgr.class.getSimpleName(),
		MainActivity.class.getSimpleName());
	}
	
	/**
	 * Download path map for four receivers: on "0" obj maps the last path part of each absolute
	 * path to its relative path, with what 261; a non-zero code sends 262 with the returncode
	 * string.
	 */
	@Override
    public void dealQueryJDDownloadPath(JSONObject obj) {
	    Message msg = Message.obtain();
        msg.what = 262;
        try {
            if (obj.has("returncode")) {
                String returncode =obj.getString("returncode");
                if(returncode.equals("0")){
                    JSONArray array = null;
                    JSONArray abarray = null;
                    HashMap<String, String> endPath_relativeHashMap=new HashMap<String, String>();//返回给界面的hash 
                    String path  = null;
                    String abpath  = null;
                    msg.what = 261;
                    if (obj.has("jdpath")) {
                        array = obj.getJSONArray("jdpath");
                    }
                    if(obj.has("jdabspath")){
                        abarray = obj.getJSONArray("jdabspath");
                    }
                    // A missing or empty jdpath array returns with nothing sent, even though what
                    // was already set to 261.
                    if (array == null || array.length() <= 0) {
                        return;
                    }
                    int len=array.length();
                    for (int i = 0; i < len; i++) {
                        path = array.getString(i);
                        // jdabspath is read at the same index as jdpath, so it must exist and have
                        // at least as many entries.
                        abpath= abarray.getString(i);
                        LogEx.d(tag, "abspath:"+abpath+"endpath:"+FileUtils.getEndPath(abpath.substring(0,abpath.length()-1)));
                        // The last character of the absolute path is dropped before the end path
                        // is taken, so a value like /a/b/ becomes /a/b.
                        abpath=abpath.substring(0,abpath.length()-1);
                        // HashMap.put replaces on a repeated key, so two disks with the same end
                        // path keep only the relative path of the later one.
                        endPath_relativeHashMap.put(FileUtils.getEndPath(abpath), path);
                    }
                    if(endPath_relativeHashMap.size()>0){
                        msg.obj=endPath_relativeHashMap;//所有盘绝对路径的结尾路径对应的hash
                    }
                }else{
                    msg.obj=returncode;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
       XUtils.sendMessage(msg, DownloadActivity.class.getSimpleName(),BTDownloadSeriesDialog.class.getSimpleName(),BTDownloadMgr.class.getSimpleName(),
       MainActivity.class.getSimpleName());
    }

	/**
	 * Box model reply for LoginManager: obj always holds a BoxModel when returncode exists; model,
	 * market and operator codes are filled only on "0" (what 263), while seq is copied for any
	 * code.
	 */
	@Override
	public void dealGetBoxModel(JSONObject obj) {
		Message msg = Message.obtain();
		msg.what = 264;
		try {
			if (obj.has("returncode")) {
				String returncode =obj.getString("returncode");
				 BoxModel boxModel = new BoxModel();
				if(returncode.equals("0")){
					msg.what = 263;
					if (obj.has("modelname") && !TextUtils.isEmpty(obj.getString("modelname"))) {
						boxModel.setModelname(obj.getString("modelname"));
					}
				
					if (obj.has("marketcode") && !TextUtils.isEmpty(obj.getString("marketcode"))) {
						boxModel.setMarketcode(obj.getString("marketcode"));
					}
					
					if (obj.has("operatorcode") && !TextUtils.isEmpty(obj.getString("operatorcode"))) {
						boxModel.setOperatorcode(obj.getString("operatorcode"));
					}
				}
				if (obj.has("seq") && !TextUtils.isEmpty(obj.getString("seq"))) {
					boxModel.setSeq(obj.getString("seq"));
				}
				msg.obj = boxModel;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		XUtils.sendMessage(msg,LoginManager.class.getSimpleName());
		
	}

	
	/**
	 * Update URL result for LoginManager: 451 on "0", 452 for any other code or a missing
	 * returncode.
	 */
	@Override
	public void dealXHCSUpdateURL(JSONObject obj) {
		Message msg = Message.obtain();
		msg.what = 452;
		try {
			if (obj.has("returncode")) {
				String returncode =obj.getString("returncode");
				 if(returncode.equals("0")){
					msg.what = 451;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		XUtils.sendMessage(msg,LoginManager.class.getSimpleName());
		 
	}

	/**
	 * Uses flag 3 with the shared download parser.
	 */
	@Override
	public void dealQueryDownloadFailInfoResult(JSONObject obj) {
		dealQueryDownloadInfoResult(obj, 3);
	}

	/**
	 * Uses flag 2 with the shared download parser.
	 */
	@Override
	public void dealQueryDownloadSucessInfoResult(JSONObject obj) {
		dealQueryDownloadInfoResult(obj, 2);
	}

	/**
	 * Clearing finished uploads: 110 on "0", 112 otherwise, sent to TransferUpFragment.
	 */
	@Override
	public void dealDeleteUploadSucessInfoResult(JSONObject obj) {
		LogEx.w(tag, "dealDeleteUploadSucessInfoResult");
		Message msg = Message.obtain();
		msg.what = 112;
		try {
			if (obj.has("returncode")) {
				String returnCode = obj.getString("returncode");
				if (returnCode.equals("0")) {
					msg.what = 110;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		XUtils.sendMessage(msg, TransferUpFragment.class.getSimpleName());
	}

	/**
	 * Clearing finished downloads: 111 on "0", 113 otherwise, sent to TransferDownFragment.
	 */
	@Override
	public void dealDeleteDownloadSucessInfoResult(JSONObject obj) {
		LogEx.w(tag, "dealDeleteDownloadSucessInfoResult");
		Message msg = Message.obtain();
		msg.what = 113;
		try {
			if (obj.has("returncode")) {
				String returnCode = obj.getString("returncode");
				if (returnCode.equals("0")) {
					msg.what = 111;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		XUtils.sendMessage(msg, TransferDownFragment.class.getSimpleName());
	}

	/**
	 * Only logs; no message is sent, so no screen is told of this result.
	 */
	@Override
	public void dealDeleteBTDownloadSucessInfoResult(JSONObject obj) {
		LogEx.w(tag, "dealDeleteDownloadSucessInfoResult");
	}

	/**
	 * Photo details for LocalAlbumPhotoDetailActivity: on "0" what 52 with a PhotoDetail whose
	 * fields, such as orientation, camera, exposure and GPS values, are stored as strings and
	 * skipped when empty; other codes send 53.
	 */
	@Override
	public void dealQueryPhotoDetailResult(JSONObject obj) {
		LogEx.d(tag, "dealQueryPhotoDetailResult");
		Message msg = Message.obtain();
		msg.what = 53;
		try {
			if (obj.has("returncode")) {
				String returncode = obj.getString("returncode");
				if (returncode.equals("0")) {
					msg.what = 52;
					PhotoDetail photo_Detail = new PhotoDetail();
					if (obj.has("orientation") && !TextUtils.isEmpty(obj.getString("orientation"))) {
						photo_Detail.setOrientation(obj.getString("orientation"));
					}
					if (obj.has("datetime") && !TextUtils.isEmpty(obj.getString("datetime"))) {
						photo_Detail.setDatetime(obj.getString("datetime"));
					}
					if (obj.has("make") && !TextUtils.isEmpty(obj.getString("make"))) {
						photo_Detail.setMake(obj.getString("make"));
					}
					if (obj.has("model") && !TextUtils.isEmpty(obj.getString("model"))) {
						photo_Detail.setModel(obj.getString("model"));
					}
					if (obj.has("flash") && !TextUtils.isEmpty(obj.getString("flash"))) {
						photo_Detail.setFlash(obj.getString("flash"));
					}
					if (obj.has("imagelength") && !TextUtils.isEmpty(obj.getString("imagelength"))) {
						photo_Detail.setImagelength(obj.getString("imagelength"));
					}
					if (obj.has("imagewidth") && !TextUtils.isEmpty(obj.getString("imagewidth"))) {
						photo_Detail.setImagewidth(obj.getString("imagewidth"));
					}
					if (obj.has("gpslatitude") && !TextUtils.isEmpty(obj.getString("gpslatitude"))) {
						photo_Detail.setGpslatitude(obj.getString("gpslatitude"));
					}
					if (obj.has("gpslongitude") && !TextUtils.isEmpty(obj.getString("gpslongitude"))) {
						photo_Detail.setGpslongitude(obj.getString("gpslongitude"));
					}
					if (obj.has("gpslatituderef") && !TextUtils.isEmpty(obj.getString("gpslatituderef"))) {
						photo_Detail.setGpslatituderef(obj.getString("gpslatituderef"));
					}
					if (obj.has("exposuretime") && !TextUtils.isEmpty(obj.getString("exposuretime"))) {
						photo_Detail.setExposuretime(obj.getString("exposuretime"));
					}
					if (obj.has("aperture") && !TextUtils.isEmpty(obj.getString("aperture"))) {
						photo_Detail.setAperture(obj.getString("aperture"));
					}
					if (obj.has("iso") && !TextUtils.isEmpty(obj.getString("iso"))) {
						photo_Detail.setIso(obj.getString("iso"));
					}
					if (obj.has("gpsaltitude") && !TextUtils.isEmpty(obj.getString("gpsaltitude"))) {
						photo_Detail.setGpsaltitude(obj.getString("gpsaltitude"));
					}
					if (obj.has("gpsaltituderef") && !TextUtils.isEmpty(obj.getString("gpsaltituderef"))) {
						photo_Detail.setGpsaltituderef(obj.getString("gpsaltituderef"));
					}
					if (obj.has("gpstimestamp") && !TextUtils.isEmpty(obj.getString("gpstimestamp"))) {
						photo_Detail.setGpstimestamp(obj.getString("gpstimestamp"));
					}
					if (obj.has("gpsdatestamp") && !TextUtils.isEmpty(obj.getString("gpsdatestamp"))) {
						photo_Detail.setGpsdatestamp(obj.getString("gpsdatestamp"));
					}
					if (obj.has("whitebalance") && !TextUtils.isEmpty(obj.getString("whitebalance"))) {
						photo_Detail.setWhitebalance(obj.getString("whitebalance"));
					}
					if (obj.has("focallength") && !TextUtils.isEmpty(obj.getString("focallength"))) {
						photo_Detail.setFocallength(obj.getString("focallength"));
					}
					if (obj.has("gpsprocessingmethod") && !TextUtils.isEmpty(obj.getString("gpsprocessingmethod"))) {
						photo_Detail.setGpsprocessingmethod(obj.getString("gpsprocessingmethod"));
					}
					if (obj.has("gpslongituderef") && !TextUtils.isEmpty(obj.getString("gpslongituderef"))) {
						photo_Detail.setGpslongituderef(obj.getString("gpslongituderef"));
					}
					msg.obj = photo_Detail;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		XUtils.sendMessage(msg, LocalAlbumPhotoDetailActivity.class.getSimpleName());

	}

	/**
	 * Video details for LocalAlbumVideoDetailActivity: success here is 55 and the default 54;
	 * album, artist, size, bitrate, duration and the other fields are stored as strings, skipping
	 * empty values.
	 */
	@Override
	public void dealQueryPhotoVideoDetailResult(JSONObject obj) {
		LogEx.d(tag, "dealQueryPhotoVideoDetailResult");
		Message msg = Message.obtain();
		msg.what = 54;
		try {
			if (obj.has("returncode")) {
				String returnCode = obj.getString("returncode");
				if (returnCode.equals("0")) {
					msg.what = 55;
					PhotoDetail photo_Detail = new PhotoDetail();
					if (obj.has("album") && !TextUtils.isEmpty(obj.getString("album"))) {
						photo_Detail.setAlbum(obj.getString("album"));
					}
					if (obj.has("artist") && !TextUtils.isEmpty(obj.getString("artist"))) {
						photo_Detail.setArtist(obj.getString("artist"));
					}
					if (obj.has("author") && !TextUtils.isEmpty(obj.getString("author"))) {
						photo_Detail.setAuthor(obj.getString("author"));
					}
					if (obj.has("date") && !TextUtils.isEmpty(obj.getString("date"))) {
						photo_Detail.setDate(obj.getString("date"));
					}
					if (obj.has("date") && !TextUtils.isEmpty(obj.getString("date"))) {
						photo_Detail.setDate(obj.getString("date"));
					}
					if (obj.has("genre") && !TextUtils.isEmpty(obj.getString("genre"))) {
						photo_Detail.setGenre(obj.getString("genre"));
					}
					if (obj.has("title") && !TextUtils.isEmpty(obj.getString("title"))) {
						photo_Detail.setTitle(obj.getString("title"));
					}
					if (obj.has("year") && !TextUtils.isEmpty(obj.getString("year"))) {
						photo_Detail.setYear(obj.getString("year"));
					}
					if (obj.has("writer") && !TextUtils.isEmpty(obj.getString("writer"))) {
						photo_Detail.setWriter(obj.getString("writer"));
					}
					if (obj.has("minetype") && !TextUtils.isEmpty(obj.getString("minetype"))) {
						photo_Detail.setMinetype(obj.getString("minetype"));
					}
					if (obj.has("videowidth") && !TextUtils.isEmpty(obj.getString("videowidth"))) {
						photo_Detail.setVideowidth(obj.getString("videowidth"));
					}
					if (obj.has("videoheight") && !TextUtils.isEmpty(obj.getString("videoheight"))) {
						photo_Detail.setVideoheight(obj.getString("videoheight"));
					}
					if (obj.has("bitrate") && !TextUtils.isEmpty(obj.getString("bitrate"))) {
						photo_Detail.setBitrate(obj.getString("bitrate"));
					}
					if (obj.has("location") && !TextUtils.isEmpty(obj.getString("location"))) {
						photo_Detail.setLocation(obj.getString("location"));
					}
					if (obj.has("duration") && !TextUtils.isEmpty(obj.getString("duration"))) {
						photo_Detail.setDuration(obj.getString("duration"));
					}
					msg.obj = photo_Detail;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		XUtils.sendMessage(msg, LocalAlbumVideoDetailActivity.class.getSimpleName());

	}

	/**
     * 处理上传文件夹时的失败文件详情
     * 
     * @param obj
     */
    public void dealQueryUploadFolerDetailInfo(JSONObject obj) {
        // Failed files of a folder upload for TransferDetailActivity: showfolderfailnum sets how
        // many name and reason pairs are read from filename and errordetail; what 114 with the
        // list on "0", otherwise 115.
        LogEx.w(tag, "dealQueryUploadFolerDetailInfo");
        Message msg = Message.obtain();
        msg.what = 115;
        try {
            if (obj.has("returncode")) {
                String returncode = obj.getString("returncode");
                if (returncode.equals("0")) {
                    if (obj.has("showfolderfailnum")) {
                        String _totalcount = obj.getString("showfolderfailnum");
                        int count = Integer.parseInt(_totalcount);
                        List<Transfer_detail> transferfolderdetail_list = new ArrayList<Transfer_detail>();
                        JSONArray folderName = obj.optJSONArray("filename");
                        JSONArray folderReason = obj.optJSONArray("errordetail");
                        // Both arrays are indexed together, so filename[i] and errordetail[i] must
                        // describe the same file, and each needs showfolderfailnum entries.
                        for (int i = 0; i < count; i++) {
                            Transfer_detail transferfolderdetail = new Transfer_detail();
                            String FolderName = folderName.getString(i);
                            String FolderReason = folderReason.getString(i);
                            transferfolderdetail.setfilename(FolderName);
                            transferfolderdetail.setreason(FolderReason);
                            LogEx.w(tag, "dealQueryUploadFolerDetailInfo: " + FolderReason);
                            transferfolderdetail_list.add(transferfolderdetail);
                        }

                        // Zero failures still take this branch and deliver an empty list as 114.
                        if (transferfolderdetail_list.size() >= 0) {
                            msg.what = 114;
                            msg.obj = transferfolderdetail_list;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XUtils.sendMessage(msg, TransferDetailActivity.class.getSimpleName());

    }

	/**
	 * Folder operation progress: whenever returncode exists, obj holds a FolderopInfo with type,
	 * current count, sum and task ID; what is 94 on "0" and 95 otherwise.
	 */
	@Override
	public void dealCommonFolderopNotify(JSONObject obj) {
		LogEx.w(tag, "dealCommonFolderopNotify");
		Message msg = Message.obtain();
		msg.what = 95;
		try {
			if (obj.has("returncode")) {
				FolderopInfo mFolderopInfo = new FolderopInfo();
				if (obj.getString("returncode").equals("0")) {
					msg.what = 94;
				}
				if (obj.has("type")) {
					String _type = obj.getString("type");
					if (!TextUtils.isEmpty(_type)) {
						mFolderopInfo.setType(_type);
					}
				}
				if (obj.has("currentnum")) {
					String _currentnum = obj.getString("currentnum");
					if (!TextUtils.isEmpty(_currentnum)) {
						// The counts are parsed with parseInt and only JSONException is caught, so
						// a non-numeric count leaves the method with an exception and nothing is
						// sent.
						mFolderopInfo.setCurrentSum(Integer.parseInt(_currentnum));
					}
				}
				if (obj.has("sum")) {
					String _sum = obj.getString("sum");
					if (!TextUtils.isEmpty(_sum)) {
						mFolderopInfo.setSum(Integer.parseInt(_sum));
					}
				}
				if (obj.has("taskid")) {
					String _taskid = obj.getString("taskid");
					if (!TextUtils.isEmpty(_taskid)) {
						mFolderopInfo.setTaskId(_taskid);
					}
				}
				msg.obj = mFolderopInfo;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		XUtils.sendMessage(msg, LocalFolderActivity.class.getSimpleName());
	}

	/**
	 * Stop folder operation result: 96 on "0", 97 for any other code or a missing returncode.
	 */
	@Override
	public void dealCommonStopFolderop(JSONObject obj) {
		LogEx.w(tag, "dealCommonStopFolderop");
		Message msg = Message.obtain();
		msg.what = 97;
		try {
			if (obj.has("returncode")) {
				if (obj.getString("returncode").equals("0")) {
					msg.what = 96;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		XUtils.sendMessage(msg, LocalFolderActivity.class.getSimpleName());
	}

	/**
	 * Folder operation query with the same parsing as the progress notification, but with what 98
	 * on "0" and 99 otherwise.
	 */
	@Override
	public void dealCommonQueryFolderop(JSONObject obj) {
		LogEx.w(tag, "dealCommonQueryFolderop");
		Message msg = Message.obtain();
		msg.what = 99;
		try {
			if (obj.has("returncode")) {
				FolderopInfo mFolderopInfo = new FolderopInfo();
				if (obj.getString("returncode").equals("0")) {
					msg.what = 98;
				}
				if (obj.has("type")) {
					String _type = obj.getString("type");
					if (!TextUtils.isEmpty(_type)) {
						mFolderopInfo.setType(_type);
					}
				}
				if (obj.has("currentnum")) {
					String _currentnum = obj.getString("currentnum");
					if (!TextUtils.isEmpty(_currentnum)) {
						mFolderopInfo.setCurrentSum(Integer.parseInt(_currentnum));
					}
				}
				if (obj.has("sum")) {
					String _sum = obj.getString("sum");
					if (!TextUtils.isEmpty(_sum)) {
						mFolderopInfo.setSum(Integer.parseInt(_sum));
					}
				}
				if (obj.has("taskid")) {
					String _taskid = obj.getString("taskid");
					if (!TextUtils.isEmpty(_taskid)) {
						mFolderopInfo.setTaskId(_taskid);
					}
				}
				msg.obj = mFolderopInfo;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		XUtils.sendMessage(msg, LocalFolderActivity.class.getSimpleName());

	}
}
