/*
 * Keeps a list of Music items, looked up by getMusicId. setList stores the given list rather than
 * a copy, so this table and the caller see each other's changes. With a null list every mutator is
 * skipped and get returns null.
 */
package com.talletia.xinghomecloud.xhcc.sdk.cache.table;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;

import java.util.ArrayList;
import java.util.List;

public class HcMusicTable {

	private List<Music> mList = new ArrayList<Music>();

	public List<Music> getList() {
		return mList;
	}

	public void setList(List<Music> list) {
		mList = list;
	}

	public Music get(String fileId) {
		if (mList != null) {
			for (Music music : mList) {
				if (music.getMusicId().equals(fileId)) {
					return music;
				}
			}
		}
		return null;
	}

	public void add(Music music) {
		if (mList != null && music != null) {
			mList.add(music);
		}
	}

	/**
	 * The first element equal to music is replaced at its own position, so order is kept. When no
	 * element is equal, music is appended, so update also acts as add.
	 */
	public void update(Music music) {
		if (mList != null && music != null) {
			for (int i = 0; i < mList.size(); i++) {
				if (music.equals(mList.get(i))) {
					mList.set(i, music);
					return;
				}
			}
			mList.add(music);
		}
	}

	public void delete(String fileid) {
		Music music = get(fileid);
		if (music != null) {
			mList.remove(music);
		}
	}

	public void clear() {
		if (mList != null) {
			mList.clear();
		}
	}
}
