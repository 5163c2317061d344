/*
 * Holds one album of the phone's media: its folder path, a name cut from that path, a cover image
 * path, a count, a selection flag and a list of Photo entries that callers fill. Equality and hash
 * depend only on dir, so a folder can serve as a set or map key while its other fields change.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.entity;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * A phone album: a folder holding photos or videos. Two folders are equal when their dirs are.
 */
public class PhoneImageFolder {

	private String dir;
	/** Last path segment with its slash, e.g. "/Camera". */
	private String name;
	private String firstImagePath;
	private int count;
	private boolean selected;
	private List<Photo> listInFolder = new ArrayList<Photo>();

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
		// Keeps name in step with dir by cutting from the last slash. A dir with no slash keeps
		// the whole string as its name, and a null dir clears the name.
		this.name = dir == null ? null : dir.substring(dir.lastIndexOf('/') < 0 ? 0 : dir.lastIndexOf('/'));
	}

	public String getName() {
		return name;
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public List<Photo> getListInFolder() {
		return listInFolder;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof PhoneImageFolder)) {
			return false;
		}
		String other = ((PhoneImageFolder) o).dir;
		return dir == null ? other == null : dir.equals(other);
	}

	@Override
	public int hashCode() {
		// Matches equals: every folder with a null dir hashes to 0.
		return dir == null ? 0 : dir.hashCode();
	}
}
