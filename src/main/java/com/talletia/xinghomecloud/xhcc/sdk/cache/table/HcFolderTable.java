/*
 * Holds a list of HcFile items, looked up by getFileid. setList stores the caller's list itself,
 * so later add, update, delete and clear change that same list. With a null list every call does
 * nothing, and get returns null.
 */
package com.talletia.xinghomecloud.xhcc.sdk.cache.table;

import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;

import java.util.ArrayList;
import java.util.List;

public class HcFolderTable {

	private List<HcFile> mList = new ArrayList<HcFile>();

	public List<HcFile> getList() {
		return mList;
	}

	public void setList(List<HcFile> list) {
		mList = list;
	}

	public HcFile get(String fileId) {
		if (mList != null) {
			for (HcFile hcFile : mList) {
				if (hcFile.getFileid().equals(fileId)) {
					return hcFile;
				}
			}
		}
		return null;
	}

	public void add(HcFile hcFile) {
		if (mList != null && hcFile != null) {
			mList.add(hcFile);
		}
	}

	/**
	 * Matching here uses HcFile.equals, not the file id. An item that equals no existing element
	 * is appended to the end.
	 */
	public void update(HcFile hcFile) {
		if (mList != null && hcFile != null) {
			for (int i = 0; i < mList.size(); i++) {
				if (hcFile.equals(mList.get(i))) {
					mList.set(i, hcFile);
					return;
				}
			}
			mList.add(hcFile);
		}
	}

	public void delete(String fileid) {
		HcFile file = get(fileid);
		if (file != null) {
			mList.remove(file);
		}
	}

	public void clear() {
		if (mList != null) {
			mList.clear();
		}
	}
}
