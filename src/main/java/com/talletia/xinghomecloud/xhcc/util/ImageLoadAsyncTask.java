/*
 * Builds the phone's local album by querying MediaStore first for images and then for videos, and
 * grouping each row into a PhoneImageFolder keyed by its decoded parent directory. Rows are
 * skipped when they have no path or no parent, and image rows are also skipped when the file is
 * missing on disk. The video pass, and the per-folder counting and sorting, run only if the
 * earlier query returned a cursor. The finished list is stored in the application cache and then
 * posted as a Mail addressed to PhoneAlbumActivity.
 */
package com.talletia.xinghomecloud.xhcc.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.common.view.mailotto.Mail;
import com.talletia.xinghomecloud.xhcc.ui.common.view.mailotto.Mailbox;
import com.talletia.xinghomecloud.xhcc.ui.transfer.PhoneAlbumActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.entity.PhoneImageFolder;
import com.talletia.xinghomecloud.xhcc.util.comparator.PhotoComparator;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ImageLoadAsyncTask extends AsyncTask<Void, Void, List<PhoneImageFolder>> {


	private final static String tag = ImageLoadAsyncTask.class.getSimpleName();
	/**
	 * An instance field, so each task has its own formatter, and every date string built in
	 * doInBackground uses it.
	 */
	private  SimpleDateFormat format =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.sss", Locale.getDefault());

	@Override
	protected void onPreExecute() {
		
	}

	@Override
	protected List<PhoneImageFolder> doInBackground(Void... params) {
		LogEx.d(tag,"start load image");
		List<PhoneImageFolder> phoneImageFolders = new ArrayList<PhoneImageFolder>();
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver mContentResolver = MyApplication.getInstance()
				.getContentResolver();
		// Newest-first order means each folder is created by its most recent image, so the folder
		// list follows the order of each folder's latest image.
		Cursor cursor = mContentResolver.query(mImageUri, null, null, null,
				MediaStore.Images.Media.DATE_TAKEN + " desc");

		// A null cursor returns the empty list and skips the video query entirely.
		if (cursor != null) {

			LogEx.d(tag,"image start");
			while (cursor.moveToNext()) {
				String path = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
				if (TextUtils.isEmpty(path)) {
					continue;
				}
				String parnetPath =FileUtils.getParentPath(path);
				if (TextUtils.isEmpty(parnetPath)) {
					continue;
				}
				File testFile = new File(path);

				if (!testFile.exists())
					continue;
				long times = cursor.getLong(cursor
						.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
				Photo phoneImage = new Photo();
				phoneImage.setPhotoDateTime(DateUtil.parseTimeToYM(times,format));
				// A zero or missing DATE_TAKEN formats as a 1970 date, so DATE_MODIFIED is tried
				// next; it is in seconds, hence the *1000 (1500000000 becomes 1500000000000 ms),
				// and if that is also 1970 the current time is used.
				if(phoneImage.getPhotoDateTime().contains("1970")){
					times = cursor
							.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)) * 1000;
					phoneImage.setPhotoDateTime(DateUtil.parseTimeToYM(times,format));
					if(phoneImage.getPhotoDateTime().contains("1970")){
						phoneImage.setPhotoDateTime(DateUtil.getCurTime(format));
					}
				}

				// Lone '%' becomes %25 and '+' becomes %2B, so URLDecoder neither rejects a bad
				// escape nor turns '+' into a space; "a+b%zz.jpg" becomes "a%2Bb%25zz.jpg", which
				// decodes back to "a+b%zz.jpg", while real %XX sequences are still decoded.
				path = path.replaceAll("%(?![0-9a-fA-F]{2})", "%25").replace("+", "%2B");
				try {
					path = URLDecoder.decode(path, "utf-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				phoneImage.photoUrl = path;
				phoneImage.setPhotoId(path);
				phoneImage.photoModifyTime = DateUtil.paserTimeToYM(times);
				
				PhoneImageFolder imageFolder = new PhoneImageFolder();
				try {
					imageFolder.setDir(java.net.URLDecoder.decode(parnetPath.replace("+", "%2B"), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// contains and indexOf rely on PhoneImageFolder.equals, so grouping follows
				// whatever that compares; when a match exists, the new imageFolder is dropped.
				if (phoneImageFolders.contains(imageFolder)) {
					int index = phoneImageFolders.indexOf(imageFolder);
					if(index!=-1){
						phoneImageFolders.get(index).getListInFolder()
								.add(phoneImage);
					}
				} else {
					// Only the first row seen for a folder sets its cover path, which is the
					// newest item because of the query order.
					imageFolder.setFirstImagePath(path);
					imageFolder.getListInFolder().add(phoneImage);
					phoneImageFolders.add(imageFolder);
				}

			}
			cursor.close();
			LogEx.d(tag,"image end");
			cursor = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
					MediaStore.Video.Media.DATE_TAKEN + " desc");

			if (cursor != null) {
				LogEx.d(tag,"video start");
				while (cursor.moveToNext()) {
					String path = cursor.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
					if (TextUtils.isEmpty(path)) {
						continue;
					}
					String parnetPath =FileUtils.getParentPath(path);
					if (TextUtils.isEmpty(parnetPath)) {
						continue;
					}


					PhoneImageFolder videoFolder = new PhoneImageFolder();
					try {
						videoFolder.setDir(java.net.URLDecoder.decode(parnetPath, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}




					Photo videoPhoto = new Photo();
					long time = cursor.getLong(cursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
					videoPhoto.setPhotoDateTime(DateUtil.parseTimeToYM(time,format));
					// Video dates also fall back when the formatted string is empty, not only when
					// it is 1970.
					if(TextUtils.isEmpty(videoPhoto.getPhotoDateTime())||videoPhoto.getPhotoDateTime().contains("1970")){
						time =cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED)) * 1000;
						videoPhoto.setPhotoDateTime(DateUtil.parseTimeToYM(time,format));
						if(videoPhoto.getPhotoDateTime().contains("1970")){
							videoPhoto.setPhotoDateTime(DateUtil.getCurTime(format));
						}

					}
					videoPhoto.photoModifyTime = DateUtil.paserTimeToYM(time);
					path = path.replaceAll("%(?![0-9a-fA-F]{2})", "%25").replace("+", "%2B");
					try {
						path = URLDecoder.decode(path, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					videoPhoto.photoUrl = path;
					videoPhoto.setPhotoId(path);
					videoPhoto.setVideo(true);
					PhoneImageFolder imageFolder = new PhoneImageFolder();
					try {
						imageFolder.setDir(java.net.URLDecoder.decode(parnetPath.replace("+", "%2B"), "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// Videos join folders that images created, appended after them until the sort
					// below reorders each list.
					if (phoneImageFolders.contains(imageFolder)) {
						int index = phoneImageFolders.indexOf(imageFolder);
						if(index!=-1){
							phoneImageFolders.get(index).getListInFolder()
									.add(videoPhoto);
						}
					} else {
						imageFolder.setFirstImagePath(path);
						imageFolder.getListInFolder().add(videoPhoto);
						phoneImageFolders.add(imageFolder);
					}

				}
				cursor.close();
				LogEx.d(tag,"video end");

				// Counts are taken after both passes so they include images and videos, and each
				// folder's list is then ordered by PhotoComparator.
				int len =phoneImageFolders.size();
				for(int i=0;i<len;i++){
					PhoneImageFolder folder =phoneImageFolders.get(i);
					folder.setCount(folder.getListInFolder().size());
					LogEx.d(tag,"folder size:"+folder.getListInFolder().size());
					Collections.sort(folder.getListInFolder(),new PhotoComparator());
				}
				LogEx.d(tag,"compare end:");

			}
		}
		
		return phoneImageFolders;
	}



	@Override
	protected void onPostExecute(List<PhoneImageFolder> result) {
		LogEx.d(tag,"end image load size:"+result.size());
		MyApplication.getInstance().getCache()
				.getHcPhotoTable().setFolders(result);
		// The cache is updated before the Mail is posted, so a receiver that reads the cache sees
		// the new folders.
		Mailbox.getInstance().post(new Mail(result, PhoneAlbumActivity.class));

	}

	
	@Override
	protected void onProgressUpdate(Void... values) {
		
	}

}
