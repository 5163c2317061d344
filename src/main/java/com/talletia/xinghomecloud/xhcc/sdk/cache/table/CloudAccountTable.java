/*
 * Keeps CloudAccount entries in a HashMap keyed by each entry's getAccount value, so lookups,
 * replacements and removals all go by account string. setList rebuilds the whole map, while update
 * inserts or replaces a single entry.
 */
package com.talletia.xinghomecloud.xhcc.sdk.cache.table;

import com.talletia.xinghomecloud.xhcc.sdk.entity.CloudAccount;

import java.util.HashMap;
import java.util.List;

public class CloudAccountTable {
	private HashMap<String, CloudAccount> mMap = new HashMap<String, CloudAccount>();

	public HashMap<String, CloudAccount> getHashMap() {
		return mMap;
	}

	/**
	 * The map is cleared first, so a null list leaves the table empty. If two entries share an
	 * account, the later one in the list wins.
	 */
	public void setList(List<CloudAccount> list) {
		mMap.clear();
		if (list != null) {
			for (CloudAccount en : list) {
				mMap.put(en.getAccount(), en);
			}
		}
	}

	public CloudAccount get(String account) {
		return mMap.get(account);
	}

	public void update(CloudAccount en) {
		if (null != en) {
			mMap.put(en.getAccount(), en);
		}
	}

	public void delete(String account) {
		mMap.remove(account);
	}

	public boolean contains(String account) {
		return mMap.containsKey(account);
	}

	public void clear() {
		mMap.clear();
	}
}
