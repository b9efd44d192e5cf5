/*
 * Callbacks that HttpRequest fires from the worker thread: headers, body chunks in download mode,
 * the final body with one of three states, and I/O errors.
 */
package com.talteto.http;

public interface  IHttpResponse {

	public static final byte RESPONSE_STATE_SUCCESS = 0;

	public static final byte RESPONSE_STATE_FAILED = 1;

	public static final byte RESPONSE_STATE_CANCELED = 2;

	boolean onResponseHeader(final HttpRequest requestInfo, final byte state);

	void onResponseBodyPart(final HttpRequest requestInfo, final int bytes, final byte[] data, final byte state);
	
	boolean onResponseBody(final HttpRequest requestInfo, final byte state);

	void onError(final HttpRequest request);
}
