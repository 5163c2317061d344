/*
 * Holds two separate lists: Photo items found by getPhotoId, and PhoneImageFolder entries that are
 * only stored and handed back. Both setters keep the list reference they are given. clear empties
 * only the photo list and leaves folders untouched.
 */
package com.talletia.xinghomecloud.xhcc.sdk.cache.table;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.transfer.entity.PhoneImageFolder;

import java.util.ArrayList;
import java.util.List;

public class HcPhotoTable {

	private List<Photo> mList = new ArrayList<Photo>();

	private List<PhoneImageFolder> folders = new ArrayList<>();

	public List<PhoneImageFolder> getFolders() {
		return folders;
	}

	public void setFolders(List<PhoneImageFolder> folders) {
		this.folders = folders;
	}

	public List<Photo> getList() {
		return mList;
	}

	public void setList(List<Photo> list) {
		mList = list;
	}

	public Photo get(String fileId) {
		if (mList != null) {
			for (Photo photo : mList) {
				if (photo.getPhotoId().equals(fileId)) {
					return photo;
				}
			}
		}
		return null;
	}

	public void add(Photo photo) {
		if (mList != null && photo != null) {
			mList.add(photo);
		}
	}

	/**
	 * An equal photo is replaced at its existing index, so ordering stays stable. Otherwise the
	 * photo goes to the end, so callers can use update in place of add.
	 */
	public void update(Photo photo) {
		if (mList != null && photo != null) {
			for (int i = 0; i < mList.size(); i++) {
				if (photo.equals(mList.get(i))) {
					mList.set(i, photo);
					return;
				}
			}
			mList.add(photo);
		}
	}

	public void delete(String fileid) {
		Photo photo = get(fileid);
		if (photo != null) {
			mList.remove(photo);
		}
	}

	public void clear() {
		if (mList != null) {
			mList.clear();
		}
	}
}
