/*
 * Caches Hc100 objects in a ConcurrentHashMap keyed by their hcId field, so different threads can
 * read and write it. update replaces any entry with the same hcId and ignores a null argument.
 */
package com.talletia.xinghomecloud.xhcc.sdk.cache.table;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;

import java.util.concurrent.ConcurrentHashMap;

public class Hc100Table {
	private ConcurrentHashMap<String, Hc100> mMap = new ConcurrentHashMap<String, Hc100>();

	public ConcurrentHashMap<String, Hc100> getHashMap() {
		return mMap;
	}

	public Hc100 get(String hcid) {
		return mMap.get(hcid);
	}

	public void update(Hc100 hc100) {
		if (null != hc100) {
			mMap.put(hc100.hcId, hc100);
		}
	}

	public void delete(String hcid) {
		mMap.remove(hcid);
	}

	public boolean contains(String hcid) {
		return mMap.containsKey(hcid);
	}

	public void clear() {
		mMap.clear();
	}
}
