/*
 * Sorts HotResourceData into five category lists. Lookup, update and delete act only on the film
 * list, matching films by getRes_id. Series, variety and animation entries can only be appended,
 * read as whole lists, or emptied by clear.
 */
package com.talletia.xinghomecloud.xhcc.sdk.cache.table;

import com.talletia.xinghomecloud.xhcc.http.HotResourceData;

import java.util.ArrayList;
import java.util.List;

public class HotResourceTable {
	private List<HotResourceData> mFilmList = new ArrayList<HotResourceData>();
	private List<HotResourceData> mSeriesList = new ArrayList<HotResourceData>();
	private List<HotResourceData> mVarietyList = new ArrayList<HotResourceData>();
	private List<HotResourceData> mAnimationList = new ArrayList<HotResourceData>();
	private List<HotResourceData> mOtherList = new ArrayList<HotResourceData>();

	public List<HotResourceData> getFilmList() {
		return mFilmList;
	}

	/**
	 * Appends one entry instead of replacing the list, and a null argument is added as well. The
	 * other set methods work the same way, while the add methods skip null.
	 */
	public void setFilmList(HotResourceData resData) {
		mFilmList.add(resData);
	}

	public List<HotResourceData> getSeriesList() {
		return mSeriesList;
	}

	public void setSeriesList(HotResourceData resData) {
		mSeriesList.add(resData);
	}

	public void setVarietyList(HotResourceData resData) {
		mVarietyList.add(resData);
	}

	public List<HotResourceData> getVarietyList() {
		return mVarietyList;
	}

	public void setAnimationList(HotResourceData resData) {
		mAnimationList.add(resData);
	}

	public List<HotResourceData> getAnimationList() {
		return mAnimationList;
	}

	/**
	 * Scans only the film list and returns the first entry whose res id matches. An empty list, or
	 * no match, gives null.
	 */
	public HotResourceData getFilm(String resId) {
		if (mFilmList != null) {
			for (HotResourceData data : mFilmList) {
				if (data.getRes_id().equals(resId)) {
					return data;
				}
			}
		}
		return null;
	}

	public void addFilm(HotResourceData hotResourceData) {
		if (mFilmList != null && hotResourceData != null) {
			mFilmList.add(hotResourceData);
		}
	}

	public void addSeries(HotResourceData hotResourceData) {
		if (mSeriesList != null && hotResourceData != null) {
			mSeriesList.add(hotResourceData);
		}
	}

	public void addVariety(HotResourceData hotResourceData) {
		if (mVarietyList != null && hotResourceData != null) {
			mVarietyList.add(hotResourceData);
		}
	}

	public void addAnimation(HotResourceData hotResourceData) {
		if (mAnimationList != null && hotResourceData != null) {
			mAnimationList.add(hotResourceData);
		}
	}

	/**
	 * A film equal to the argument is replaced in place; otherwise the argument is appended to the
	 * films. The other category lists are never searched.
	 */
	public void update(HotResourceData hotResourceData) {
		if (mFilmList != null && hotResourceData != null) {
			for (int i = 0; i < mFilmList.size(); i++) {
				if (hotResourceData.equals(mFilmList.get(i))) {
					mFilmList.set(i, hotResourceData);
					return;
				}
			}
			mFilmList.add(hotResourceData);
		}
	}

	/**
	 * Removes at most one film, the first whose res id matches. Ids held only in other categories
	 * are not found.
	 */
	public void delete(String resId) {
		HotResourceData media = getFilm(resId);
		if (media != null) {
			mFilmList.remove(media);
		}
	}

	/**
	 * Empties all five lists but keeps the list objects, so lists already obtained through the
	 * getters become empty too.
	 */
	public void clear() {
		if (mFilmList != null) {
			mFilmList.clear();
		}
		if (mSeriesList != null) {
			mSeriesList.clear();
		}
		if (mVarietyList != null) {
			mVarietyList.clear();
		}
		if (mAnimationList != null) {
			mAnimationList.clear();
		}
		if (mOtherList != null) {
			mOtherList.clear();
		}
	}
}
