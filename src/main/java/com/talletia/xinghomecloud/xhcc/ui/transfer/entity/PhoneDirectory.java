package com.talletia.xinghomecloud.xhcc.ui.transfer.entity;

/**
 * One row of the phone file browser: the entry's path and whether it is selected.
 */
public class PhoneDirectory {

	private String path;
	private boolean select;

	public PhoneDirectory(String path, boolean select) {
		this.path = path;
		this.select = select;
	}

	public String getPath() {
		return path;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
