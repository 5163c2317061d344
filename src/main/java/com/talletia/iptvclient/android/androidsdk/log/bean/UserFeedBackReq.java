/*
 * Adds the user's free feedback text to a BaseUploadLogReq upload, with a getter and a setter for
 * it.
 */
package com.talletia.iptvclient.android.androidsdk.log.bean;

/**
 * Upload of the user's feedback text.
 */
public class UserFeedBackReq extends BaseUploadLogReq {

	private String feedbackinfo;

	public String getFeedbackinfo() {
		return feedbackinfo;
	}

	public void setFeedbackinfo(String feedbackinfo) {
		this.feedbackinfo = feedbackinfo;
	}
}
