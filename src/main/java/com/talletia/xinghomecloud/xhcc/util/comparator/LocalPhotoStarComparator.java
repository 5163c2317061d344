package com.talletia.xinghomecloud.xhcc.util.comparator;

import android.text.TextUtils;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.util.Comparator;

/**
 * Orders the starred photos newest first by the time the star list is sorted on (preference
 * "star_album_sort_type": "0" taken time, otherwise upload time), falling back to the modify time.
 */
public class LocalPhotoStarComparator implements Comparator<Photo> {

	private final boolean byTaken = "0".equals(XUtils.getDefaultPref().getString("star_album_sort_type", "2"));

	@Override
	public int compare(Photo lhs, Photo rhs) {
		return PhotoComparator.compareTimes(time(lhs), time(rhs));
	}

	private String time(Photo photo) {
		String time = byTaken ? photo.getPhotoDateTime() : photo.getPhotoUploadTime();
		return TextUtils.isEmpty(time) ? photo.getPhotoModifyTime() : time;
	}
}
