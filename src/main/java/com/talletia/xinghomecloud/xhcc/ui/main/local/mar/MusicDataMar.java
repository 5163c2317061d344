/*
 * Holds one shared music list. saveData replaces its contents with the given tracks, and getData
 * returns that same live list, so callers see later saves.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.mar;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;

import java.util.ArrayList;

public class MusicDataMar {
	
	private static MusicDataMar mInstance = null;
	
	private ArrayList<Music> mMusicList = new ArrayList<Music>();
	
	private MusicDataMar(){
		
	}
	
	public static MusicDataMar getInstance(){
		
		// Creation is synchronized on the class, so concurrent first calls share one instance.
		synchronized (MusicDataMar.class) {
			
			if (mInstance != null) {
				return mInstance;
			}
			
			mInstance = new MusicDataMar();
			
			return mInstance;
		}
	}
	
	
	public void saveData(ArrayList<Music> musicList){
		
		if (null == mMusicList) {
			return;
		}
		
		mMusicList.clear();
		mMusicList.addAll(musicList);
	}
	
	/**
	 * @return the MusicList
	 */
	public ArrayList<Music> getData(){
		
		return mMusicList;
	}

	
}
