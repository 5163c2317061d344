/*
 * Episode entry exposed through IResource: getFilmName returns seriesName and getFilmURL returns
 * seriesUrl, so IResource consumers see this episode's name and link.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

public class Series implements IResource{
	public String seriesIndex;
	public String seriesUrl;
	public String seriesName;
	public String thumbNailUrl;//每集缩略图
	/**
	 * Neither constructor sets type, so it stays 1 unless assigned directly.
	 */
	public int type = 1;
	public boolean isSelected = false;
	public boolean isWatched = false;
	
	public Series() {
	}
	
	public Series(String seriesIndex, String seriesUrl, String seriesName, String thumbNailUrl, boolean isSelected, boolean isWatched){
		this.seriesIndex = seriesIndex;
		this.seriesUrl = seriesUrl;
		this.seriesName = seriesName;
		this.thumbNailUrl = thumbNailUrl;
		this.isSelected = isSelected;
		this.isWatched = isWatched;
	}
	
	@Override
	public String getFilmName() {
		return seriesName; 
	}

	@Override
	public String getFilmURL() {
		return seriesUrl;
	}

}
