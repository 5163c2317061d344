/*
 * Holds one cloud account login together with the box it is tied to, and converts it to
 * ContentValues for a database row. Equality and hash code depend only on the account string, so
 * two instances with different passwords or boxes count as the same entry in a set or map.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

import android.content.ContentValues;

public class CloudAccount {

	private String account = "";

	private String password = "";
	
	private String hcid = "";
	
	private String boxname = "";
	
	private String time = "";

	public String getBoxname() {
		return boxname;
	}

	public void setBoxname(String boxname) {
		this.boxname = boxname;
	}

	public String getHcid() {
		return hcid;
	}

	public void setHcid(String hcid) {
		this.hcid = hcid;
	}
	
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * boxname is stored under the key "name", not "boxname", so code that reads the row must use
	 * that key.
	 */
	public ContentValues getContentValues() {
	    ContentValues values = new ContentValues();
	    values.put("account", account);
	    values.put("password", password);
	    values.put("hcid", hcid);
	    values.put("name", boxname);
	    values.put("time", time);
		return values;
	}

	@Override
	public int hashCode() {
		return account == null ? 0 : account.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		CloudAccount other = (CloudAccount) obj;
		if (account == null) {
			return other.account == null;
		}
		return account.equals(other.account);
	}

	@Override
	public String toString() {
		// Only the account is shown and the password is masked, so the object can be logged
		// without printing the stored password.
		return "CloudAccount [account=" + account + ", password=***"
				+ "]";
	}

}
