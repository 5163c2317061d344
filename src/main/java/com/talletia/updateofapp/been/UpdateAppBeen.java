package com.talletia.updateofapp.been;

import java.util.List;

/**
 * Gson bean of the update-check JSON; every field is a list whose first entry is used.
 */
public class UpdateAppBeen {

	private List<String> lowest;
	private List<String> latest;
	private List<String> versionName;
	private List<String> URL;
	private List<UpdateInfoBeen> updateInfo;

	public List<String> getLowest() {
		return lowest;
	}

	public List<String> getLatest() {
		return latest;
	}

	public List<String> getVersionName() {
		return versionName;
	}

	public List<String> getURL() {
		return URL;
	}

	public List<UpdateInfoBeen> getUpdateInfo() {
		return updateInfo;
	}
}
