package com.talletia.androidsdk.http.bean;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * A received HTTP response. The entity is read completely when the object is built, so the body can
 * be taken as text and as a stream any number of times.
 */
public class HttpResponse {

	private final int statusCode;
	private final byte[] content;
	private Map<String, String> headerMap;
	private String charset;

	public HttpResponse(int statusCode, HttpEntity entity) throws IOException {
		this.statusCode = statusCode;
		this.content = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
	}

	public int getStatusCode() {
		return statusCode;
	}

	public int getContentLength() {
		return content.length;
	}

	/** A new stream over the body on every call. */
	public InputStream getInputStream() {
		return new ByteArrayInputStream(content);
	}

	/** The body decoded with the response charset (UTF-8 when unknown). */
	public String getBody() {
		try {
			return new String(content, charset == null ? "UTF-8" : charset);
		} catch (UnsupportedEncodingException e) {
			return new String(content);
		}
	}

	public Map<String, String> getHeaderMap() {
		return headerMap;
	}

	public void setHeaderMap(Map<String, String> headerMap) {
		this.headerMap = headerMap;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}
}
