package com.talletia.updateofapp.been;

import java.util.List;

/**
 * Gson bean of the update description: desc.get(i) (";"-separated items) is in language lang.get(i).
 */
public class UpdateInfoBeen {

	private List<String> lang;
	private List<String> desc;

	public List<String> getLang() {
		return lang;
	}

	public List<String> getDesc() {
		return desc;
	}
}
