/*
 * Describes one request for RequestManager: the full URL with its encoded query, post data that
 * also picks GET or POST, extra headers, a page index and the listener for errors. respondMode
 * tells RequestManager whether to parse the reply, save it, or both.
 */
package com.talteto.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class PropertyInfo {

	public PropertyInfo() {
	}

	/**
	 * Only this constructor creates header; with the no-argument constructor it stays null, and
	 * registerHttpHead has nowhere to store.
	 */
	public PropertyInfo(String requestUrl, HashMap<String, String> params, byte[] postData, int requestPage, IDownLoadListener listener, int respondMode) {
		this.requestUrl = getUrlWithParams(requestUrl, params);
		setPostData(postData);
		this.requestPage = requestPage;
		this.mDownLoadListener = listener;
		this.respondMode = respondMode;
		header = new Hashtable<String, String>();
	}

	/**
	 * XML_READ_ONLY: the response is parsed but not saved.
	 */
	public PropertyInfo(String requestUrl, HashMap<String, String> params, int requestPage, IDownLoadListener listener) {
		this(requestUrl, params, null, requestPage, listener, XML_READ_ONLY);
	}

	public PropertyInfo(String requestUrl, HashMap<String, String> params, byte[] postData, int requestPage, IDownLoadListener listener) {
		this(requestUrl, params, postData, requestPage, listener, XML_READ_ONLY);
	}

	/** 获取http请求的URL&params */
	private String getUrlWithParams(String requestUrl, HashMap<String, String> params) {
		StringBuffer buffer;
		if (requestUrl != null && params != null) {
			buffer = new StringBuffer(requestUrl);
			buffer.append("?");
			for (Map.Entry<String, String> entry : params.entrySet()) {
				try {
					buffer.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "UTF-8") + "&");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (buffer.length() != 0) {
				buffer.deleteCharAt(buffer.length() - 1);
			}
			requestUrl = buffer.toString().trim();
		}
		return requestUrl;
	}

	public void registerHttpHead(final String key, final String value) {
		if (key != null && value != null) {
			// Hashtable replaces the value of an existing key, so the last registration wins.
			header.put(key, value);
		}
	}

	public void registerHttpHead(final String key, final int value) {
		registerHttpHead(key, String.valueOf(value));
	}

	public void setPostData(byte[] postData) {
		// HttpRequest copies method when it is built but reads postData later, so calling this
		// afterwards changes the body but not the method of an already built request.
		this.postData = postData;
		if (postData == null) {
			method = "GET";
		} else {
			method = "POST";
		}
	}

	// 页面的类型
	public static final int PAGE_TYPE_THEMELIST = 0;
	public static final int PAGE_TYPE_THEMEDETAILS = 1;
	public static final int PAGE_TYPE_WALLPAGESIFT = 2;
	public static final int PAGE_TYPE_WALLPAGESORT = 3;
	public static final int PAGE_TYPE_WALLPAGESORTDETALIS = 4;
	public static final int PAGE_TYPE_WALLPAGEDETALIS = 5;
	public static final int PAGE_TYPE_DOWNLOADAPP = 6;
	public static final int PAGE_TYPE_SUDOKULIST = 7;
	public static final int PAGE_TYPE_NETWORKPATTERN = 8;
	public static final int PAGE_TYPE_WEIXINWALLPAPERLIST = 9;

	/**
	 * RequestManager parses the reply unless the mode is XML_WRITE_ONLY and saves it unless the
	 * mode is XML_READ_ONLY, so XML_READ_WRITE does both.
	 */
	public static final int XML_READ_WRITE = 0;
	public static final int XML_READ_ONLY = 1;
	public static final int XML_WRITE_ONLY = 2;

	public int respondMode;
	public String requestUrl;
	public String method; // http请求方式
	public byte[] postData; // 封装到post请求体中的数据
	public Hashtable<String, String> header; // 请求头信息存储列表
	public int requestPage = -1; // 第几次请求listview数据。
	public IDownLoadListener mDownLoadListener;
}
