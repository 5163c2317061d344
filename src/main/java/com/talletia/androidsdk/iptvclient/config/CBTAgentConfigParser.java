/*
 * Loads the client agent (proxy) configuration from an XML asset and answers per-request lookups
 * against it. readConfig reads the ProxyEnable and ProxyConfig properties to set mAgentEnabled and
 * the asset path, then streams the asset into parseRequestConfig. That method walks the document
 * with one pull parser, storing top-level values itself. It hands the PRList, CRList and
 * ErrorCodes sections to helpers that consume events on the same parser up to their closing tag,
 * filling the service, request and error maps. Parsing is skipped while mAgentEnabled is false, so
 * readConfig must run first, and a parse failure clears the flag, which makes useAgent,
 * getServiceName and getErrCode report the agent as disabled.
 */
package com.talletia.androidsdk.iptvclient.config;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Xml;

import com.talletia.androidsdk.iptvclient.config.bean.ClientRequest;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Client agent config file parser
 * 
 */
public class CBTAgentConfigParser {
	
	/**CBTAgentConfigParser instance*/
	private static CBTAgentConfigParser mInstance = null;
	
	/** Log tag */
	private static String LOG_TAG = CBTAgentConfigParser.class.getSimpleName();
	
	/** config path */
	private String mConfPath = null;
	
	/** client server proxy url */
	private String mDataProxyUrl = null;
	
	/** image cache proxy url */
	private String mImgProxyUrl = null;
	
	/** get image url requestId*/
	private String mGetImageReqId = null;
	
	/** get token requestId*/
	private String mGetTokenReqId = null;
	
	/** get account list requestId*/
	private String mGetAccountsReqId = null;
	
	/** Get Client Version Info requestId*/
	private String mGetVersionReqId = null;
	
	/** Refresh interval */
	private int mRefreshInverval = 120000;
	
	/** Agent enable?*/
	private boolean mAgentEnabled = false;
	
	/** Client request config map */
	private Map<String, ClientRequest> mRequestMap = new HashMap<String, ClientRequest>();
	
	/** Service name map */
	private Map<String, String> mServiceMap = new HashMap<String, String>();
	
	/** Error code map */
	private Map<String, Integer> mErrMap = new HashMap<String, Integer>();
	
	/**
	 * Creates the shared instance on the first call and returns that same object afterwards, so
	 * every caller reads the same flags and maps.
	 */
	public static CBTAgentConfigParser getInstance() {
		if (null == mInstance) {
			mInstance = new CBTAgentConfigParser();
		} 
		return mInstance;
	}
	
	public void readConfig(Context ctx) {
		/** 判断是否配置了代理 **/
		String strUseAgent = ConfigMgr.readPropertie("ProxyEnable");
		
		// Only the exact string "1" enables the agent; null or any other value leaves
		// mAgentEnabled false and mConfPath null.
		if ("1".equals(strUseAgent)) {
			/** config file name **/
			mConfPath = ConfigMgr.readPropertie("ProxyConfig");
			if (mConfPath != null && !"".equals(mConfPath)) {
				mAgentEnabled = true;
			}
		}

		/** parse client agent config file **/
		if (null == mConfPath) {
			// When ProxyConfig is an empty string, mConfPath is "" and passes this check, but
			// mAgentEnabled is still false, so parseRequestConfig logs and ignores the stream.
			return;
		}
		
		AssetManager assetManager = ctx.getAssets();

		InputStream configInput = null;
		try {
			// The path is resolved inside the app's bundled assets, not the file system; an
			// IOException from opening or parsing turns the agent off.
			configInput = assetManager.open(mConfPath);
			parseRequestConfig(configInput);
		} catch (IOException e) {
			e.printStackTrace();
			mAgentEnabled = false;
		} finally {
			// The stream is closed whatever the parse outcome; a failure to close is only printed
			// and does not change mAgentEnabled.
			if (null != configInput) {
				try {
					configInput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * @return true if agent enabled, otherwise false.
	 */
	public boolean agentEnabled() {
		// True only if both config properties were set and no parse step has cleared the flag
		// since.
		boolean ret = mAgentEnabled;
		
		return ret;
	}
	
	/**
	 * Parse requestconfig.xml file
	 * 
	 * @param conf
	 *            the config file handle
	 */
	public void parseRequestConfig(File conf) {
		// Because the flag is checked first, a file passed in before readConfig has enabled the
		// agent is ignored.
		if (!mAgentEnabled) {
			LogEx.w(LOG_TAG, "Config not use agent. Ignore.");
		} else if (conf == null || !conf.exists()) {
			LogEx.w(LOG_TAG, "Parse requestconfig.xml failed! File is null or not exist.");
		} else {
			InputStream is = null;
			try {
				is = new FileInputStream(conf);
				parseRequestConfig(is);
			} catch (FileNotFoundException e) {
				LogEx.w(LOG_TAG, "Parse abnormal! " + e.getMessage());
				mAgentEnabled = false;
			} finally {
				if (null != is) {
					try {
						is.close();
					} catch (IOException e) {
						LogEx.w(LOG_TAG, "Close abnormal! " + e.getMessage());
					}
				}
			}
		}
	}
	
	/**
	 * Parse requestconfig.xml file
	 * 
	 * @param confIO
	 *            the InputStream handle
	 */
	public void parseRequestConfig(InputStream confIO) {
		if (!mAgentEnabled) {
			LogEx.w(LOG_TAG, "Config not use agent. Ignore.");
		} else if (null == confIO) {
			LogEx.w(LOG_TAG, "InputStream is null.Parse abnormal!");
		} else {
			XmlPullParser parser = Xml.newPullParser();
			try {
				// The encoding is forced to UTF-8 regardless of the XML declaration.
				parser.setInput(confIO, "UTF-8");
				int eventType = parser.getEventType();
				while (XmlPullParser.END_DOCUMENT != eventType) {
					switch (eventType) {
					// Tags are matched ignoring case; if a tag appears twice, the later value
					// overwrites the earlier one. nextText reads the element's text and leaves the
					// parser on its end tag.
					case XmlPullParser.START_TAG: {
						String tag = parser.getName();
						if ("proxy".equalsIgnoreCase(tag)) {
							mDataProxyUrl = parser.nextText();
						} else if ("imageproxy".equalsIgnoreCase(tag)) {
							mImgProxyUrl = parser.nextText();
						} else if ("getimageid".equalsIgnoreCase(tag)) {
							mGetImageReqId = parser.nextText();
						} else if ("gettokenid".equalsIgnoreCase(tag)) {
							mGetTokenReqId = parser.nextText();
						} else if ("getaccountsid".equalsIgnoreCase(tag)) {
							mGetAccountsReqId = parser.nextText();
						} else if ("getversioninfoid".equalsIgnoreCase(tag)) {
							mGetVersionReqId = parser.nextText();
						} else if ("refreshinverval".equalsIgnoreCase(tag)) {
							try {
								// A non-numeric value is logged and the previous value kept,
								// 120000 unless an earlier refreshinverval tag parsed.
								mRefreshInverval = Integer.parseInt(parser.nextText());
							} catch (NumberFormatException e) {
								LogEx.w(LOG_TAG, "refreshinverval invalid! Use default! Should check configure!");
							}
						} else if ("PRList".equalsIgnoreCase(tag)) {
							// Each helper returns with the parser on its section's end tag, so the
							// next() call at the bottom of this loop moves past the whole section.
							parsePRList(parser);
						} else if ("CRList".equalsIgnoreCase(tag)) {
							parseCRList(parser);
						} else if ("ErrorCodes".equalsIgnoreCase(tag)) {
							parseErrorCodes(parser);
						}
						break;
					}
					default:
						break;
					}
					eventType = parser.next();
				}
			} catch (XmlPullParserException e) {
				LogEx.w(LOG_TAG, "Parse abnormal! requestconfig.xml maybe has syntax error! " + e.getMessage());
				// Clearing the flag does not undo values and map entries already stored before the
				// error.
				mAgentEnabled = false;
			} catch (IOException e) {
				LogEx.w(LOG_TAG, "Parse abnormal!" + e.getMessage());
				mAgentEnabled = false;
			}
		}
	}
	
	/**
	 * Parse PR config list
	 * @param parser xml parser
	 */
	private void parsePRList(XmlPullParser parser) {
		// The parser arrives positioned on the PRList start tag itself, which the check at the top
		// of the START_TAG branch skips.
		if (null == parser) {
			return;
		}
		try {
			int eventType = parser.getEventType();
			String tagName = "PRList";
			while (XmlPullParser.END_DOCUMENT != eventType) {
				switch (eventType) {
				case XmlPullParser.START_TAG: {
					String tag = parser.getName();
					if (tagName.equalsIgnoreCase(tag)) {
						break;
					}
					// An entry without requestID is skipped. A missing servicename is stored as
					// null, so useAgent returns true for that id while getServiceName returns
					// null. Repeated ids overwrite earlier ones.
					if ("ProxyRequst".equalsIgnoreCase(tag)) {
						String requestId = parser.getAttributeValue(null, "requestID");
						if (null == requestId) {
							LogEx.w(LOG_TAG, "requestId is null! Will Ignore!");
							break;
						}
						String servicName = parser.getAttributeValue(null, "servicename");
						mServiceMap.put(requestId, servicName);
					}
					break;
				}
				case XmlPullParser.END_TAG: {
					String tag = parser.getName();
					if (tagName.equalsIgnoreCase(tag)) {
						// Stops on the section's own end tag, leaving the parser there for the
						// caller.
						return;
					}
					break;
				}
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			// Errors here are only printed and leave mAgentEnabled unchanged.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parse CR config list
	 * @param parser xml parser
	 */
	private void parseCRList(XmlPullParser parser) {
		if (null == parser) {
			return;
		}
		try {
			int eventType = parser.getEventType();
			String tagName = "CRList";
			// Holds the ClientRequest being filled across events. Child tags seen before the first
			// ClientRequest start tag are skipped by the null checks below.
			ClientRequest crConf = null;
			while (XmlPullParser.END_DOCUMENT != eventType) {
				switch (eventType) {
				case XmlPullParser.START_TAG: {
					String tag = parser.getName();
					if (tagName.equalsIgnoreCase(tag)) {
						break;
					} else if ("ClientRequest".equalsIgnoreCase(tag)) {
						crConf = new ClientRequest();
						// The object becomes current even without a requestID, so its child tags
						// are still read into it.
						String requestId = parser.getAttributeValue(null, "requestID");
						if (null == requestId) {
							LogEx.w(LOG_TAG, "requestId is null! Will Ignore!");
							break;
						}
						crConf.setRequestID(requestId);
					} else if ("conntimeout".equalsIgnoreCase(tag)) {
						if (null == crConf) {
							break;
						}
						String strTimeout = parser.nextText();
						// A non-numeric timeout is logged and the ClientRequest keeps whatever
						// value it had.
						if (null == strTimeout) {
							break;
						}
						try {
							crConf.setConnectTimeout(Integer.parseInt(strTimeout));
						} catch (NumberFormatException e1) {
							LogEx.w(LOG_TAG, "conntimeout configure is error:" + strTimeout);
						}
					} else if ("readtimeout".equalsIgnoreCase(tag)) {
						if (null == crConf) {
							break;
						}
						String strTimeout = parser.nextText();
						if (null == strTimeout) {
							break;
						}
						try {
							crConf.setSocketTimeout(Integer.parseInt(strTimeout));
						} catch (NumberFormatException e1) {
							LogEx.w(LOG_TAG, "readtimeout configure is error:" + strTimeout);
						}
					} else if ("requestMethod".equalsIgnoreCase(tag)) {
						if (null == crConf) {
							break;
						}
						String method = parser.nextText();
						if (null == method) {
							break;
						}
						crConf.setRequestMethod(method);
					} else if ("request".equalsIgnoreCase(tag)) {
						if (null == crConf) {
							break;
						}
						// Type and class are set together: if either attribute is missing, neither
						// is applied.
						String type = parser.getAttributeValue(null, "type");
						if (null == type) {
							break;
						}
						String rqstClass = parser.getAttributeValue(null, "class");
						if (null == rqstClass) {
							break;
						}
						crConf.setRequestType(type);
						crConf.setRequestClass(rqstClass);
					} else if ("response".equalsIgnoreCase(tag)) {
						if (null == crConf) {
							break;
						}
						// markfield is applied before the type and class checks, so it is kept
						// even when those attributes are missing.
						String markField = parser.getAttributeValue(null, "markfield");
						if (null != markField) {
							crConf.setResponseMarkFieldKey(markField);
						}
						String type = parser.getAttributeValue(null, "type");
						if (null == type) {
							break;
						}
						String rspnClass = parser.getAttributeValue(null, "class");
						// value may be absent and is stored as null.
						String value = parser.getAttributeValue(null, "value");
						if (null == rspnClass) {
							break;
						}
						crConf.setResponseType(type);
						crConf.setResponseClass(rspnClass);
						crConf.setResponseValue(value);
					} else if ("MergeMode".equalsIgnoreCase(tag)) {
						if (null == crConf) {
							break;
						}
						// The attribute is read before nextText because nextText moves the parser
						// off the start tag, after which its attributes are no longer available.
						String concurrentNum = parser.getAttributeValue(null, "concurrentnum");
						String configStr = parser.nextText();
						if (null == configStr) {
							break;
						}
						try {
							crConf.setMergeMode(Integer.parseInt(configStr));
						} catch (NumberFormatException e) {
							LogEx.w(LOG_TAG, "MergeMode configure is error:" + configStr);
						}
						// Merge mode and concurrentnum are parsed independently. A bad mode is
						// logged and concurrentnum is still applied.
						if (null == concurrentNum) {
							LogEx.w(LOG_TAG, "concurrentnum is null! Ignore!");
							break;
						}
						try {
							crConf.setConcurrentNum(Integer.parseInt(concurrentNum));
						} catch (NumberFormatException e) {
							LogEx.w(LOG_TAG, "concurrentnum configure is error:" + concurrentNum);
						}
					} else if ("IsReturnRawData".equalsIgnoreCase(tag)) {
						if (null == crConf) {
							break;
						}
						String configStr = parser.nextText();
						boolean b = false;
						// Only the text "1" yields true; "true", an empty element or anything else
						// yields false.
						if ("1".equals(configStr)) {
							b = true;
						}
						crConf.setReturnRawData(b);
					} else if ("ServerUrl".equalsIgnoreCase(tag)) {
						if (null == crConf) {
							break;
						}
						crConf.setServerUrl(parser.nextText());
					} else if ("datafrom".equalsIgnoreCase(tag)) {
						if (null == crConf) {
							break;
						}
						crConf.setDataFrom(parser.nextText());
					} else if ("pageno".equalsIgnoreCase(tag)) {
						if (null == crConf) {
							break;
						}
						// The alias attribute overrides the key name. Without it the tag name is
						// used as written in the document, so <PageNo> stores "PageNo".
						String alias = parser.getAttributeValue(null, "alias");
						if (null == alias) {
							crConf.setRequestPageNoKey(tag);
							break;
						}
						crConf.setRequestPageNoKey(alias);
					} else if ("numperpage".equalsIgnoreCase(tag)) {
						if (null == crConf) {
							break;
						}
						String alias = parser.getAttributeValue(null, "alias");
						if (null == alias) {
							crConf.setRequestNumPerPageKey(tag);
							break;
						}
						crConf.setRequestNumPerPageKey(alias);
					} else if ("returncode".equalsIgnoreCase(tag)) {
						if (null == crConf) {
							break;
						}
						String alias = parser.getAttributeValue(null, "alias");
						if (null == alias) {
							crConf.setResponseReturnCodeKey(tag);
							break;
						}
						crConf.setResponseReturnCodeKey(alias);
					} else if ("errormsg".equalsIgnoreCase(tag)) {
						if (null == crConf) {
							break;
						}
						String alias = parser.getAttributeValue(null, "alias");
						if (null == alias) {
							crConf.setResponseErrorMsgKey(tag);
							break;
						}
						crConf.setResponseErrorMsgKey(alias);
					} else if ("totalcount".equalsIgnoreCase(tag)) {
						if (null == crConf) {
							break;
						}
						String alias = parser.getAttributeValue(null, "alias");
						if (null == alias) {
							crConf.setResponseTotalCountKey(tag);
							break;
						}
						crConf.setResponseTotalCountKey(alias);
					} else if ("response".equalsIgnoreCase(tag)) {
						if (null == crConf) {
							break;
						}
						String markField = parser.getAttributeValue(null, "markfield");
						if (null != markField) {
							crConf.setResponseMarkFieldKey(markField);
						}
					}
					break;
				}
				// Each ClientRequest is stored at its own closing tag. One without requestID is
				// dropped here.
				case XmlPullParser.END_TAG: {
					String tag = parser.getName();
					if (tagName.equalsIgnoreCase(tag)) {
						return;
					} else if ("ClientRequest".equalsIgnoreCase(tag)) {
						if (null == crConf) {
							break;
						}
						String requestId = crConf.getRequestID();
						if (null == requestId) {
							LogEx.w(LOG_TAG, "requestId is null! Ignore! Should check configure!");
							break;
						}
						// With duplicate ids, the later ClientRequest replaces the earlier one.
						if (mRequestMap.containsKey(requestId)) {
							LogEx.w(LOG_TAG, "requestId " + requestId + " conflict!Cover last one! Need check configure!");
						}
						mRequestMap.put(requestId, crConf);
					}
					break;
				}
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			// Here a syntax error disables the agent, while an IOException is only printed.
			mAgentEnabled = false;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads each ErrorCode element as a name attribute mapped to its integer text, stopping at the
	 * ErrorCodes end tag and only printing parse errors.
	 */
	private void parseErrorCodes(XmlPullParser parser) {
		if (null == parser) {
			return;
		}
		try {
			int eventType = parser.getEventType();
			final String tagName = "ErrorCodes";
			while (XmlPullParser.END_DOCUMENT != eventType) {
				switch (eventType) {
				case XmlPullParser.START_TAG: {
					String tag = parser.getName();
					if (tagName.equalsIgnoreCase(tag)) {
						break;
					}
					if ("ErrorCode".equalsIgnoreCase(tag)) {
						// A missing name is stored under a null key, which HashMap permits. A
						// repeated name keeps the last code, and non-numeric text skips the entry.
						String name = parser.getAttributeValue(null, "name");
						String code = parser.nextText();
						try {
							mErrMap.put(name, Integer.parseInt(code));
						} catch (NumberFormatException e) {
							LogEx.w(LOG_TAG, "ErrorCode code is not expected! Will Ignore![" + code + "]");
						}
					}
					break;
				}
				case XmlPullParser.END_TAG: {
					String tag = parser.getName();
					if (tagName.equalsIgnoreCase(tag)) {
						return;
					}
					break;
				}
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Get ClientRequest config by requestId
	 *
	 * @param requestId request id
	 * @return ClientRequest
	 */
	public ClientRequest getRequestCofig(String requestId) {
		// Unlike the other lookups, this one does not check mAgentEnabled, so it can return
		// entries stored before a parse failure disabled the agent.
		ClientRequest ret = null;
		
		if (null == requestId) {
			LogEx.w(LOG_TAG, "RequestId is null.");
		} else if (null == mRequestMap) {
			LogEx.w(LOG_TAG, "requestconfig.xml maybe parse failed. Please check previous log.");
		} else if (mRequestMap.containsKey(requestId)) {
			LogEx.w(LOG_TAG, "Found RequestId " + requestId);
			ret = mRequestMap.get(requestId);
		} else {
			LogEx.w(LOG_TAG, requestId + " not found. Maybe forget configured.");
		}
		
		return ret;
	}
	
	/**
	 *  Whether use client agent.
	 *  
	 * @param requestId Request id
	 * @return true if use agent, otherwise false.
	 */
	public boolean useAgent(String requestId) {
		// The four ids from the top-level tags go through the agent even when PRList does not list
		// them. An id that was never configured stays null and matches nothing, so only PRList
		// entries count.
		boolean ret = false;
		if (null == requestId) {
			LogEx.w(LOG_TAG, "RequestId is null.");
		} else if (!mAgentEnabled) {
			LogEx.w(LOG_TAG, "Agent disabled.");
		} else if (requestId.equals(mGetTokenReqId) || requestId.equals(mGetAccountsReqId)
				 || requestId.equals(mGetVersionReqId) || requestId.equals(mGetImageReqId)) {
			ret = true;
		} else if (null == mServiceMap) {
			LogEx.w(LOG_TAG, mConfPath + " maybe parse failed. Please check previous log.");
		} else if (mServiceMap.containsKey(requestId)) {
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Get service name on client PR config file.
	 * 
	 * @param requestId  request id
	 * @return service name
	 */
	public String getServiceName(String requestId) {
		String ret = null;
		if (null == requestId) {
			LogEx.w(LOG_TAG, "RequestId is null.");
		} else if (!mAgentEnabled) {
			LogEx.w(LOG_TAG, "Agent disabled.");
		} else if (null == mServiceMap) {
			LogEx.w(LOG_TAG, mConfPath + " maybe parse failed. Please check previous log.");
		} else {
			// Returns null both for unknown ids and for ids listed without a servicename.
			ret = mServiceMap.get(requestId);
		}
		
		return ret;
	}

	/**
	 * Get error code on client PR config file.
	 *
	 * @param error  error string
	 * @return if cannot get error code, return 999; if agent disabled, return 0.
	 *
	 */
	public int getErrCode(String error) {
		// Returns 999 for a null or unknown name and 0 when the agent is disabled; if "timeout"
		// was mapped to 5, getErrCode("timeout") returns 5.
		int ret = 999;

		if (null == error) {
			LogEx.w(LOG_TAG, "Error is null.");
		} else if (!mAgentEnabled) {
			LogEx.w(LOG_TAG, "Agent disabled.");
			ret = 0;
		} else if (null == mErrMap) {
			LogEx.w(LOG_TAG, mConfPath + " maybe parse failed. Please check previous log.");
		} else if (mErrMap.containsKey(error)) {
			Integer code = mErrMap.get(error);
			ret = code.intValue();
		} else {
			LogEx.w(LOG_TAG, "Unknown error occurred");
		}

		return ret;
	}
	
	/**
	 * Null until a parsed config supplied the proxy tag.
	 */
	public String getDataProxyUrl() {
		return mDataProxyUrl;
	}

	public String getImgProxyUrl() {
		return mImgProxyUrl;
	}

	public String getGetTokenReqId() {
		return mGetTokenReqId;
	}

	public String getGetAccountsReqId() {
		return mGetAccountsReqId;
	}

	public String getGetVersionReqId() {
		return mGetVersionReqId;
	}
	
	public String getGetImageReqId() {
		return mGetImageReqId;
	}

	/**
	 * 120000 unless the config supplied a valid refreshinverval.
	 */
	public int getRefreshInverval() {
		return mRefreshInverval;
	}
	
}
