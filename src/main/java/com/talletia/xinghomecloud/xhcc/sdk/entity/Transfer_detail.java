/*
 * Pairs a file name with a reason string; both start null and are read and written through
 * lowercase-named methods.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

public class Transfer_detail {
	private String filename;
	private String reason;
	public Transfer_detail() {

	}

	public void setfilename(String name) {
		filename = name;
	}

	public String getfilename() {
		return filename;
	}

	public void setreason(String reason) {
		this.reason = reason;
	}

	public String getreason() {
		return reason;
	}

}
