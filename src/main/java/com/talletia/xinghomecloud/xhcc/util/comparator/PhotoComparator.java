package com.talletia.xinghomecloud.xhcc.util.comparator;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;

import java.util.Comparator;

/**
 * Orders the photos of a phone album newest first by their taken time.
 */
public class PhotoComparator implements Comparator<Photo> {

	@Override
	public int compare(Photo lhs, Photo rhs) {
		return compareTimes(lhs.getPhotoDateTime(), rhs.getPhotoDateTime());
	}

	/** Newest first; times are "yyyy-MM-dd HH:mm:ss..." text, missing ones go last. */
	static int compareTimes(String l, String r) {
		if (l == null || r == null) {
			return l == null ? (r == null ? 0 : 1) : -1;
		}
		return r.compareTo(l);
	}
}
