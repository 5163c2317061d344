/*
 * Holds one shared film list. saveData replaces its contents with the given films, and getData
 * returns that same live list, so callers see later saves.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.mar;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Film;

import java.util.ArrayList;

public class FilmDataMar {
	
	private static FilmDataMar mInstance = null;
	
	private ArrayList<Film> mFilmList = new ArrayList<Film>();
	
	private FilmDataMar(){
		
	}
	
	public static FilmDataMar getInstance(){
		
		// Creation is synchronized on the class, so concurrent first calls share one instance.
		synchronized (FilmDataMar.class) {
			
			if (mInstance != null) {
				return mInstance;
			}
			
			mInstance = new FilmDataMar();
			
			return mInstance;
		}
	}
	
	
	public void saveData(ArrayList<Film> filmList){
		
		if (null == mFilmList) {
			return;
		}
		
		mFilmList.clear();
		mFilmList.addAll(filmList);
	}
	
	/**
	 * @return the FilmList
	 */
	public ArrayList<Film> getData(){
		
		return mFilmList;
	}

	
}
