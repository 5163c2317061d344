/*
 * Carries a notification's box id, text and time as public fields and packs them into
 * ContentValues under the keys hcid, content and time.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

import android.content.ContentValues;

public class HcNotification {
	public String hcId;
	public String content;
	public long time;
	
	public HcNotification() {}
	
	public HcNotification(String hcId, String content, long time) {
		this.hcId = hcId;
		this.content = content;
		this.time = time;
	}
	
	public ContentValues getContentValues() {
		ContentValues value = new ContentValues();
		value.put("hcid", hcId);
		value.put("content", content);
		value.put("time", time);
		return value;
	}
}
