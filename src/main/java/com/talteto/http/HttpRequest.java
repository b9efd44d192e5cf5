/*
 * Holds one HTTP request's settings, its lifecycle state and the response it collects, and passes
 * response events to an IHttpResponse handler. HttpURLClient's worker moves the state with
 * setState, stores headers through appendResponseHeader and fills length, respCode, conn and
 * receiveData. It then fires raiseResponseHeader, raiseResponseBodyPart, raiseResponseError and
 * finally raiseResponseBody. That last call disposes the request: the response data is cleared and
 * the request is dropped from its client, so handlers must read receiveData inside onResponseBody.
 * Cancellation is sticky, and once the state is STATE_CANCEL, setState ignores every later change.
 */
package com.talteto.http;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public final class HttpRequest {

	public static final byte CONNTYPE_PURE_HTTP = 0;

	public static final byte CONNTYPE_PURE_HTTPS = 1;

	public static final byte CONNTYPE_SOCKET_HTTP = 2;

	public static byte STATE_IDLE = 0;

	public static byte STATE_REQUESTING = 1;

	public static byte STATE_HEADER_RESPONSE = 2;

	public static byte STATE_BODY_RESPONSE = 3;

	public static byte STATE_CANCEL = 4;

	public URL url;

	public HttpRequest(PropertyInfo info, IHttpResponse resHandler, byte connType) {
        try {
            // A malformed address is only printed and leaves url null; parseRequest then throws
            // NullPointerException, which RequestRunner reports as a failed body.
            url = new URL(info.requestUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
		this.resHandler = resHandler;
		propInfo = info;
		method = info.method;
		this.connType = connType;
		// -1 marks a length not yet known; cleanup sets 0, and the worker later stores
		// getContentLength, which is -1 when the server sends none.
		length = -1;
	}

	/**
	 * propInfo stays null here, and the worker reads propInfo.postData for any method other than
	 * GET, so this form only works with GET.
	 */
	public HttpRequest(String url, IHttpResponse resHandler, String method, byte connType) {
	    try {
            this.url = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
		this.resHandler = resHandler;
		this.method = method;
		this.connType = connType;
		length = -1;
	}

	public final void cancel() {
		setState(STATE_CANCEL);
	}

	public final boolean isCancel() {
		return state == STATE_CANCEL;
	}

	public final HttpHeader getResponseHeader(final String key) {
		if (respHeaders != null) {
			// Returns the first stored header whose key matches by isKeyEquals, or null when none
			// matches or nothing was received.
			synchronized (respHeaders) {
				for (int n = 0; n < respHeaders.size(); n++) {
					final HttpHeader header = respHeaders.get(n);
					if (header != null && header.isKeyEquals(key)) {
						return header;
					}
				}
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Once cancelled, no later state replaces STATE_CANCEL, not even STATE_IDLE from cleanup.
	 */
	protected final void setState(final byte state) {
		if (this.state != STATE_CANCEL) {
			this.state = state;
		}
	}

	public final synchronized void registerRequestHeader(final String key, final String value) {
		if (reqHeaders == null) {
			reqHeaders = new ArrayList<HttpHeader>();
		}

		if (key != null && value != null) {
			final HttpHeader header = new HttpHeader(key, value);
			reqHeaders.add(header);
		}
	}

	public final synchronized void registerRequestHeader(final Hashtable<String, String> header) {
		if (header != null) {
			if (reqHeaders == null) {
				reqHeaders = new ArrayList<HttpHeader>();
			}
			final Enumeration<String> key = header.keys();
			final Enumeration<String> value = header.elements();
			// Pairs keys with values by walking Hashtable's key and element enumerations side by
			// side, which visit entries in the same order.
			while (key.hasMoreElements() && value.hasMoreElements()) {
				final String k = key.nextElement();
				final String v = value.nextElement();
				if (k != null && v != null) {
					final HttpHeader h = new HttpHeader(k, v);
					reqHeaders.add(h);
				}
			}
		}
	}

	public final void cleanupResponseData() {
		cleanupResponseData(true);
	}

	/**
	 * respCode is left untouched, so a listener can still read the last status after cleanup.
	 */
	public final void cleanupResponseData(final boolean isResetState) {
		if (respHeaders != null) {
			synchronized (respHeaders) {
				respHeaders.clear();
				respHeaders.trimToSize();
			}
		}
		receiveData = null;
		HttpURLClient.connectionClose(conn);
		length = 0;

		if (isResetState) {
			setState(STATE_IDLE);
		}
	}

	protected final synchronized void appendResponseHeader(final String key, final String value) {
		if (respHeaders == null) {
			respHeaders = new ArrayList<HttpHeader>();
		}

		if (key != null && value != null) {
			final HttpHeader header = new HttpHeader(key, value);

			synchronized (respHeaders) {
				if (!respHeaders.contains(header)) {
					respHeaders.add(header);
				}
			}
		}
	}

	/**
	 * Locking the handler as well as this request serializes callbacks from different requests
	 * that share one handler, such as the RequestManager singleton.
	 */
	protected final synchronized boolean raiseResponseHeader(final byte state) {
		boolean resume = true;
		if (resHandler != null) {
			synchronized (resHandler) {
				// the handler's answer is not used; reading always continues
				resHandler.onResponseHeader(this, state);
			}
		}
		return resume;
	}

	protected final synchronized void raiseResponseBodyPart(final int bytes, final byte[] part, final byte state) {
		if (resHandler != null) {
			synchronized (resHandler) {
				resHandler.onResponseBodyPart(this, bytes, part, state);
			}
		}
	}

	protected final synchronized void raiseResponseBody(final byte state) {
		setState(STATE_BODY_RESPONSE);
		if (resHandler != null) {
			synchronized (resHandler) {
				resHandler.onResponseBody(this, state);
			}
		}
		// Runs after the handler returns, so receiveData is still set during onResponseBody and is
		// cleared right after it.
		dispose();
	}

	public final void dispose() {
		// While the worker is still connecting, the request is only marked cancelled; the worker
		// sees the flag after getResponseCode and releases the connection itself.
		if (state == STATE_REQUESTING) {
			cancel();
		} else {
			cleanupResponseData(state != STATE_CANCEL);
		}

		if (mHttpURLClient != null) {
			mHttpURLClient.onRequestDispose(this);
		}
	}

	protected final synchronized void raiseResponseError() {
		if (resHandler != null) {
			synchronized (resHandler) {
				resHandler.onError(this);
			}
		}
	}

	@Override
	public String toString() {
		return super.toString() + (url != null ? " URL: " + url.toString() : "");
	}

	public boolean isDownload;
	public final IHttpResponse resHandler;
	public HttpURLConnection conn;

	public byte state = STATE_IDLE;
	public PropertyInfo propInfo;
	public String method;
	public byte connType;
	public int length;
	public int respCode;

	public HttpURLClient mHttpURLClient;
	public ArrayList<HttpHeader> respHeaders;
	public ArrayList<HttpHeader> reqHeaders;
	public byte[] receiveData;
}
