/*
 * Converts a JSON response body into a BaseResponse, reporting problems as result codes and
 * messages. The HttpResponse overload checks the config and response, then hands the body to the
 * String overload. That overload reads the return code, error message and total count through
 * attemptParseField, which tries the configured key first and then a fixed default name. It then
 * builds one map per row from the requested fields; the row count is the mark-field array length
 * when that array is present, otherwise the longest requested field.
 */
package com.talletia.androidsdk.iptvclient.config;

import com.talletia.androidsdk.http.bean.HttpResponse;
import com.talletia.androidsdk.iptvclient.config.bean.ClientRequest;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.operation.common.BaseResponse;
import com.talletia.iptvclient.android.androidsdk.operation.common.ErrCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用格式返回结果解析工具，返回值属性为returncode、errormsg、totalcount等
 */
public class SimpleJsonResponseParser {

	private static final String LOG_TAG = SimpleJsonResponseParser.class
			.getSimpleName();

	/**
	 * Default key names, used when the ClientRequest key is empty or missing from the body.
	 */
	private static final String FIELD_EXPECTED_RETURNCODE = "returncode";
	private static final String FIELD_EXPECTED_ERRORMSG = "errormsg";
	private static final String FIELD_EXPECTED_TOTALCOUNT = "totalcount";

	/**
	 * 按该ClientRequest预备好的设定，解析返回结果
	 * 通常含fields列表，来描述解析的标识结果
	 * 若 config 为 null，将返回错误码 ErrCode.getErrCode(requestId, 2)
	 * @param rsp
	 *            待解析的结果
	 * @param fields
	 *            在结果中要解析的字段
	 * @param config
	 *            预备好的设定，解析方法和字段映射在此
	 * @return 解析结果
	 */
	public static BaseResponse parseJson(HttpResponse rsp, List<String> fields,
										 ClientRequest config) {
		BaseResponse response =  new BaseResponse();
		// requestId stays 0 when config or its request id is null; ErrCode.getErrCode combines it
		// with code 2 for a null config and 99 for a null response.
		int requestId = 0;
		if (config == null) {
			response.setResultCode(ErrCode.getErrCode(requestId, 2));
			response.setErrorMsg("ClientRequest config is null.");
		} else {
			if (config.getRequestID() != null) {
				requestId = Integer.parseInt(config.getRequestID());
			}
			if (rsp == null) {
				response.setResultCode(ErrCode.getErrCode(requestId, 99));
				response.setErrorMsg("Response is null.");
			} else {
				// The String overload checks config and parses the request id again, and its fresh
				// BaseResponse replaces the one built here.
				response = parseJson(rsp.getBody(), fields, config);
			}
		}

		return response;
	}

	/**
	 * 按该ClientRequest预备好的设定，解析返回结果
	 * 通常含fields列表，来描述解析的标识结果
	 * 若 config 为 null，将返回错误码 ErrCode.getErrCode(requestId, 2)
	 * @param content
	 *            待解析的结果
	 * @param fields
	 *            在结果中要解析的字段
	 * @param config
	 *            预备好的设定，解析方法和字段映射在此
	 * @return 解析结果
	 */
	public static BaseResponse parseJson(String content, List<String> fields,
										 ClientRequest config) {
		BaseResponse response = new BaseResponse();
		int requestId = 0;
		if (config == null) {
			response.setResultCode(ErrCode.getErrCode(requestId, 2));
			response.setErrorMsg("ClientRequest config is null.");
		} else {
			if (config.getRequestID() != null) {
				requestId = Integer.parseInt(config.getRequestID());
			}
			// An empty body is treated the same as a null one and gets code 99.
			if (content == null || "".equals(content)) {
				response.setResultCode(ErrCode.getErrCode(requestId, 99));
				response.setErrorMsg("Response body is null or empty.");
			} else {
				JSONObject body = null;
				try {
					body = new JSONObject(content);
				} catch (JSONException e) {
					e.printStackTrace();
					LogEx.w(LOG_TAG, "Not Json - " + e.getMessage() + ":" + content);
					response.setResultCode(ErrCode.getErrCode(requestId, 202));
					response.setErrorMsg("Result is not json.");
					// Returns early with code 202; no data list is set on this path.
					return response;

				}

				LogEx.d(LOG_TAG, "Prepare parse json :" + content);
				// 获取 业务无关 代码
				try {
					// The result code is set only when the value is present and numeric; otherwise
					// BaseResponse keeps whatever it starts with.
					String strRetCode = attemptParseField(body,
							config.getResponseReturnCodeKey(),
							FIELD_EXPECTED_RETURNCODE);
					if (strRetCode != null) {
						response.setResultCode(Integer.parseInt(strRetCode));
					} else {
						LogEx.d(LOG_TAG, "No returncode");
					}
				} catch (NumberFormatException e) {
					LogEx.d(LOG_TAG, "returncode not number." + e.getMessage());
				}
				// 获取 业务无关 消息体
				String strErrMsg = attemptParseField(body,
						config.getResponseErrorMsgKey(),
						FIELD_EXPECTED_ERRORMSG);
				if (strErrMsg != null) {
					response.setErrorMsg(strErrMsg);
				} else {
					LogEx.d(LOG_TAG, "No errormsg");
				}

				// -1 marks "no usable total"; a value of 0 or more is copied into every row under
				// the configured total count key.
				int sumCnt = -1;
				// 获取返回数据总行数 业务无关
				try {
					String strTotalCount = attemptParseField(body,
							config.getResponseTotalCountKey(),
							FIELD_EXPECTED_TOTALCOUNT);
					if (strTotalCount != null) {
						sumCnt = Integer.parseInt(strTotalCount);
					}
					else {
						LogEx.d(LOG_TAG, "No totalcount");
					}
				} catch (NumberFormatException e) {
					LogEx.d(LOG_TAG, "No totalcount");
				}

				// Stays -1 when there is no mark key or it does not name a readable array, which
				// makes the field scan choose the row count.
				int markFieldLen = -1;
				// 若有 MarkFieldKey，以其数组长度作为数据循环次数
				if (config.getResponseMarkFieldKey() != null
						&& !"".equals(config.getResponseMarkFieldKey())) {
					try {
						JSONArray markField = body.getJSONArray(config
								.getResponseMarkFieldKey());
						if (markField != null) {
							markFieldLen = markField.length();
						}
					} catch (JSONException e) {
						LogEx.d(
								LOG_TAG,
								"Json has no MarkFieldKey: "
										+ config.getResponseMarkFieldKey());
					}
				}

				List<Map<String, Object>>  listData = new ArrayList<Map<String, Object>>();
				if (fields != null) {
					// 暂存每个字段的数组JSONArray或单个String值,处理完所有的主要字段，同时获知循环次数
					Map<String, Object> json2Map = new HashMap<String, Object>();
					int fieldCnt = 0;
					// Each field is stored as a JSONArray if possible, otherwise as a single
					// String counting as one row; fields that are neither are left out of the
					// rows.
					for (String key : fields) {
						if (key != null && !"".equals(key)) {
							JSONArray tmp;
							try {
								tmp = body.getJSONArray(key);
								json2Map.put(key, tmp);
								fieldCnt = Math.max(fieldCnt, tmp.length());
							} catch (JSONException e) { // json 异常，非（key，json数组）结构，可能不是json数组，或者值为空
								LogEx.d(LOG_TAG, key + " Not Array.");
								// 若为单个值，按String存入map
								try {
									String tmpStr = body.getString(key);
									json2Map.put(key, tmpStr);
									fieldCnt = Math.max(fieldCnt, 1);

								} catch (JSONException ex) {
									LogEx.d(LOG_TAG, key
											+ " Not String. Failed Parse "
											+ key);
								}
							}
						}
					}
					// Example: fields a=[1,2,3] and b="x" with no mark key give 3 rows, each
					// carrying b="x". A mark array of length 2 gives only 2 rows; a mark array of
					// length 5 gives rows 3 and 4 with a=null.
					if (markFieldLen < 0) {
						markFieldLen = fieldCnt;
					}
					// 循环次数即为返回数据行数
					for (int j = 0; j < markFieldLen; j++) {
						Map<String, Object> data = new HashMap<String, Object>();
						if (sumCnt >= 0) {
							data.put(config.getResponseTotalCountKey(), sumCnt);
						}
						for (String key : json2Map.keySet()) {
							Object obj = json2Map.get(key);
							if (obj == null){
								continue;
							}
							if (obj instanceof String){
									data.put(key, obj.toString());
							}
							else if (obj instanceof JSONArray) {
									JSONArray tmp = (JSONArray) obj;
									// Padding rule: past the end of the array the value is null,
									// while an element that cannot be read as a string becomes "".
									if (j >= tmp.length()) { // 数组长度不足，该行取值默认为null
										LogEx.w(LOG_TAG, key + " length < " + j + ". Default null");
										data.put(key, null);
									} else {
										try {
											String tmpStr = tmp.getString(j);
											data.put(key, tmpStr);
										} catch (JSONException e) {
											LogEx.w(LOG_TAG, key + "[" + j
														+ "] Parse Failed: " + e.getMessage());
											data.put(key, "");
									}

								}
							}
						}
						listData.add(data);
					}
				}

				// The list is empty rather than null when fields is null or no rows were produced.
				response.setResponseDataList(listData);
			}
		}
		return response;
	}

	/**
	 * 尝试预解析 json里的一个字段，以String形式返回其值
	 * @param filedName 优先尝试获取值的字段名
	 * @param expectedName 若filedName 为空 或 取值失败，尝试获取的默认名
	 * @return 获取到的值；未取到，返回null
	 */
	private static String  attemptParseField(JSONObject json, String filedName, String expectedName) {
		// A missing default name or JSON object yields null before any lookup.
		if (json == null || expectedName == null || "".equals(expectedName)) {
			LogEx.d(LOG_TAG, "Parameter error - json:" + json
					+ " Default field:" + expectedName + ". Step over.");
			return null;
		}
		String ret = null;

		if (filedName != null && !"".equals(filedName)) {
			LogEx.d(LOG_TAG, "Try to parse \"" + filedName + "\"");
			try {
				// Returning here means the default name is consulted only when the configured name
				// is empty or its lookup throws.
				ret = json.getString(filedName);
				return ret;
			} catch (JSONException e) {
				LogEx.d(LOG_TAG, "No \"" + filedName + "\". Try \""
						+ expectedName + "\"");
			}
		}

		try {
			ret = json.getString(expectedName);
		} catch (JSONException e) {
			LogEx.d(LOG_TAG, "No " + expectedName);
		}
		return ret;
	}
}
