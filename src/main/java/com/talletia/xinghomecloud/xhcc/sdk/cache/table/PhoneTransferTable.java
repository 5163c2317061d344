/*
 * Tracks Transfering records in a list. get and delete find a record only when both its hc100
 * value and its local path match. update instead matches with Transfering.equals and appends the
 * record when nothing is equal. setList keeps the caller's list, and a null list turns every call
 * into a no-op.
 */
package com.talletia.xinghomecloud.xhcc.sdk.cache.table;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Transfering;

import java.util.ArrayList;
import java.util.List;

public class PhoneTransferTable {
	private List<Transfering> mList = new ArrayList<Transfering>();

	public List<Transfering> getList() {
		return mList;
	}

	public void setList(List<Transfering> list) {
		mList = list;
	}

	/**
	 * Both fields are compared with equals, and the first match wins. A record with the same path
	 * but a different hc100 value is therefore a separate entry.
	 */
	public Transfering get(String hc100, String localPath) {
		if (mList != null) {
			for (Transfering transfering : mList) {
				if (transfering.getHc100().equals(hc100) && transfering.getLocalPath().equals(localPath)) {
					return transfering;
				}
			}
		}
		return null;
	}

	public void add(Transfering transfer) {
		if (mList != null && transfer != null) {
			mList.add(transfer);
		}
	}

	public void update(Transfering transfer) {
		if (mList != null && transfer != null) {
			for (int i = 0; i < mList.size(); i++) {
				if (transfer.equals(mList.get(i))) {
					mList.set(i, transfer);
					return;
				}
			}
			mList.add(transfer);
		}
	}

	public void delete(String hc100, String localPath) {
		Transfering transfer = get(hc100, localPath);
		if (transfer != null) {
			mList.remove(transfer);
		}
	}

	public void clear() {
		if (mList != null) {
			mList.clear();
		}
	}
}
