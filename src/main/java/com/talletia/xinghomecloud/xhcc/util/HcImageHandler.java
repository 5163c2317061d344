/*
 * Runs download requests on a background looper against the map of pending image requests it
 * shares with the loader, which passes the map in through init before sending any message. A get
 * message registers the request under its cache path and asks the cloud interface for the data.
 * The other two messages empty the map or drop one view's entries.
 */
package com.talletia.xinghomecloud.xhcc.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudUIInterface;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HcImageHandler extends Handler{
	
	public static final int MSG_GET = 1;
	public static final int MSG_CLEAR_RESOURCE = 2;
	public static final int MSG_CLEAR_IMG = 3;
	/**
	 * Keyed by cache path, with "video" appended for video requests, so a video and a photo with
	 * the same path keep separate entries.
	 */
	private ConcurrentHashMap<String, HcImageLoader.ImageRef> mImageViewMap;
	
	public HcImageHandler(Looper looper) {
		super(looper);
	}
	
	public void init(ConcurrentHashMap<String, HcImageLoader.ImageRef> imageRefs) {
		mImageViewMap = imageRefs;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_GET: {
			HcImageLoader.ImageRef imageRef = (HcImageLoader.ImageRef) msg.obj;
			Iterator<Map.Entry<String, HcImageLoader.ImageRef>> it = mImageViewMap.entrySet()
					.iterator();
			while (it.hasNext()) {
				HcImageLoader.ImageRef ref = it.next().getValue();
				if (ref.imageView == imageRef.imageView) {
					it.remove();
				}
			}
			
			if (imageRef.isVideo) {
				mImageViewMap.put(imageRef.cachePath+"video", imageRef);
			} else {
				mImageViewMap.put(imageRef.cachePath, imageRef);
			}
			
			// A non-empty file type selects the real-time download. Otherwise only a big non-video
			// image fetches the original, so a big video request still gets a thumbnail.
			if(!TextUtils.isEmpty(imageRef.fileType)){
				CloudUIInterface.downloadPhotoRealTime(imageRef.fileId,
						imageRef.url, imageRef.fileName, imageRef.fileType);
			} else{
				//大图or缩略图
				if(imageRef.isBigImg && !imageRef.isVideo){
					CloudUIInterface.downloadPhotoOriginal(imageRef.url,
							imageRef.fileId);
				} else{
					CloudUIInterface.downloadThumnail(imageRef.url,
							imageRef.fileId);
				}
			}
			break;
		}
		case MSG_CLEAR_RESOURCE: {
			mImageViewMap.clear();
			break;
		}
		case MSG_CLEAR_IMG: {
			// Entries whose view has already been collected stay in the map.
			ImageView img = (ImageView)msg.obj;
			Iterator<Map.Entry<String, HcImageLoader.ImageRef>> it = mImageViewMap.entrySet()
					.iterator();
			while (it.hasNext()) {
				ImageView imgview = it.next().getValue().imageView.get();
				if (imgview != null) {
					if (imgview == img) {
						it.remove();
					}
				}
			}
			break;
		}
		default:
			break;
		}
	}

}
