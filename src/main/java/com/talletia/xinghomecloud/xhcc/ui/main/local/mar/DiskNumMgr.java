/*
 * Hands out per-device numbers from one shared instance. Each new device name gets the next disk
 * number, starting at 1, and a separate per-device counter counts calls to getDiskPartNum. clear
 * resets both maps and the counter, so numbering starts again at 1.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.mar;

import java.util.HashMap;
import java.util.Map;

public class DiskNumMgr {
	private static DiskNumMgr mInstance = null;
	private Map<String, Integer> mDiskNums = new HashMap<String, Integer>();
	private Map<String, Integer> mPartNums = new HashMap<String, Integer>();
	private int mDiskMaxNum = 0;

	private DiskNumMgr() {
		mDiskNums.clear();
		mPartNums.clear();
		mDiskMaxNum = 0;
	}

	public static DiskNumMgr getInstance() {
		if (mInstance == null) {
			mInstance = new DiskNumMgr();
		}

		return mInstance;
	}

	public void clear() {
		mDiskNums.clear();
		mPartNums.clear();
		mDiskMaxNum = 0;
	}

	/**
	 * Example: first calls with devices a and then b return 1 and 2; a later call with a returns 1
	 * again.
	 */
	public int getDiskNum(String device) {
		int num = 0;
		if (mDiskNums.containsKey(device)) {
			num = mDiskNums.get(device).intValue();
		}else {
			mDiskMaxNum ++;
			mDiskNums.put(device, mDiskMaxNum);
			num = mDiskMaxNum;
		}

		return num;
	}

	/**
	 * The first call for a device returns 1, the second 2, and so on, counted separately for each
	 * device.
	 */
	public int getDiskPartNum(String device) {
		int num = 1;
		if(!mPartNums.containsKey(device)){
			mPartNums.put(device, 1);
		}else {
			num = mPartNums.get(device).intValue() + 1;
			mPartNums.put(device, num);
		}
		
		return num;
	}
	
}
