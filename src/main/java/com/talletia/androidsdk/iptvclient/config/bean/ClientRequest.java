/*
 * This class is filled field by field through its setters and checks or converts nothing. Only the
 * id, the url and the four response key names can be read back. The method, type, class,
 * data-source, paging, timeout, merge, concurrency and raw-data settings have setters only.
 */
package com.talletia.androidsdk.iptvclient.config.bean;

/**
 * One configured server request of the request config: id, url, method, timeouts, merge mode and the
 * names of the response fields.
 */
public class ClientRequest {

	/**
	 * Whatever the config supplies is kept, including null or an id repeated by another entry;
	 * nothing here enforces uniqueness.
	 */
	private String requestID;
	private String serverUrl;
	private String requestMethod;
	private String requestType;
	private String requestClass;
	private String responseType;
	private String responseClass;
	private String responseValue;
	private String dataFrom;
	private String requestPageNoKey;
	private String requestNumPerPageKey;
	/**
	 * These four key names are stored as plain strings; this class reads no response itself, and a
	 * key that was never set stays null.
	 */
	private String responseReturnCodeKey;
	private String responseErrorMsgKey;
	private String responseTotalCountKey;
	private String responseMarkFieldKey;
	/**
	 * These ints stay 0 until set, and any value is accepted as given, negative or zero included.
	 */
	private int connectTimeout;
	private int socketTimeout;
	private int mergeMode;
	private int concurrentNum;
	/**
	 * This flag is false until setReturnRawData is called, and it has no getter here.
	 */
	private boolean returnRawData;

	/**
	 * This is returned exactly as set, with no trimming or default.
	 */
	public String getRequestID() {
		return requestID;
	}

	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}

	/**
	 * This returns the url as configured, or null if setServerUrl was never called.
	 */
	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public void setRequestMethod(String requestMethod) {
		this.requestMethod = requestMethod;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public void setRequestClass(String requestClass) {
		this.requestClass = requestClass;
	}

	public void setResponseType(String responseType) {
		this.responseType = responseType;
	}

	public void setResponseClass(String responseClass) {
		this.responseClass = responseClass;
	}

	public void setResponseValue(String responseValue) {
		this.responseValue = responseValue;
	}

	public void setDataFrom(String dataFrom) {
		this.dataFrom = dataFrom;
	}

	public void setRequestPageNoKey(String requestPageNoKey) {
		this.requestPageNoKey = requestPageNoKey;
	}

	public void setRequestNumPerPageKey(String requestNumPerPageKey) {
		this.requestNumPerPageKey = requestNumPerPageKey;
	}

	public String getResponseReturnCodeKey() {
		return responseReturnCodeKey;
	}

	public void setResponseReturnCodeKey(String responseReturnCodeKey) {
		this.responseReturnCodeKey = responseReturnCodeKey;
	}

	public String getResponseErrorMsgKey() {
		return responseErrorMsgKey;
	}

	public void setResponseErrorMsgKey(String responseErrorMsgKey) {
		this.responseErrorMsgKey = responseErrorMsgKey;
	}

	public String getResponseTotalCountKey() {
		return responseTotalCountKey;
	}

	public void setResponseTotalCountKey(String responseTotalCountKey) {
		this.responseTotalCountKey = responseTotalCountKey;
	}

	public String getResponseMarkFieldKey() {
		return responseMarkFieldKey;
	}

	public void setResponseMarkFieldKey(String responseMarkFieldKey) {
		this.responseMarkFieldKey = responseMarkFieldKey;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}

	public void setMergeMode(int mergeMode) {
		this.mergeMode = mergeMode;
	}

	public void setConcurrentNum(int concurrentNum) {
		this.concurrentNum = concurrentNum;
	}

	public void setReturnRawData(boolean returnRawData) {
		this.returnRawData = returnRawData;
	}
}
