/*
 * Runs HttpRequest objects on a thread pool and tracks the live ones so they can be cancelled.
 * registerRequest resets a request, links it to this client, tracks it and queues a RequestRunner.
 * The runner calls parseRequest, which goes through processRequest to processNetworkRequest for
 * the connection, upload, status check, header capture and body read. parseRequest then raises the
 * final body callback unless the request was cancelled; that callback disposes the request, whose
 * onRequestDispose drops it from the list. Cancellation is only a flag, checked after the status
 * code and again after the headers.
 */
package com.talteto.http;

import com.talteto.util.ILogPrinter;
import com.talteto.util.StreamHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;

public final class HttpURLClient {
	public static final String HTTP_GET = "GET";
	public static final String HTTP_POST = "POST";
	private final ArrayList<HttpRequest> requests;
	public final ThreadPool threadPool;

	public HttpURLClient(int threadCount, int workerPriority) {
		threadPool = new ThreadPool(0, threadCount, threadCount, workerPriority);
		requests = new ArrayList<HttpRequest>();
	}

	public synchronized void onRequestDispose(final HttpRequest request) {
		requests.remove(request);
	}

	/**
	 * Flags each tracked request as cancelled; a running request stops only at its next cancel
	 * check.
	 */
	public final synchronized void cancelAll() {
		for (int n = 0; n < requests.size(); n++) {
			final HttpRequest req = requests.get(n);
			if (req != null) {
				req.cancel();
			}
		}
		threadPool.removeQueueRunners();
	}

	/**
	 * Matches by identity, so only the very HttpRequest passed in is cancelled; any other object
	 * does nothing.
	 */
	public final synchronized void cancel(final Object object) {
		for (int n = 0; n < requests.size(); n++) {
			final HttpRequest req = requests.get(n);
			if (req != null) {
				if (req == object) {
					req.cancel();
				}
			}
		}
	}

	/**
	 * Runners queued here are not added to the tracked list, so cancel does not reach them.
	 */
	public final void registerRequest(final Runnable runner, boolean isForceCreateThread) {
		threadPool.imagePriority = Thread.NORM_PRIORITY;
		threadPool.run(runner, isForceCreateThread);
	}

	public final synchronized void registerRequest(final HttpRequest request, boolean isCancelAll, boolean isCreateThread) {
		if (request == null) {
			throw new NullPointerException("request");
		} else {
			request.cleanupResponseData();
			if (isCancelAll) {
				// Runs before the new request is added, so only requests already tracked are
				// cancelled.
				cancelAll();
			}
			request.mHttpURLClient = this;
			requests.add(request);
			final RequestRunner runner = new RequestRunner(request);
			threadPool.pagePriority = Thread.MAX_PRIORITY;
			threadPool.run(runner, isCreateThread);
		}
	}

	public final class RequestRunner implements Runnable {
		public RequestRunner(final HttpRequest info) {
			reqInfo = info;
		}

		public HttpRequest reqInfo;

		@Override
		public final void run() {
			if (reqInfo != null) {
				try {
					parseRequest(reqInfo);
				} catch (final Throwable ex) {
					ex.printStackTrace();
					reqInfo.raiseResponseBody(IHttpResponse.RESPONSE_STATE_FAILED);
				}
			}
		}
	}

	public final void parseRequest(final HttpRequest request) throws Exception {
		if (request == null) {
			throw new NullPointerException("request");
		}
		final URL url = request.url;
		if (url == null) {
			throw new NullPointerException("request");
		}
		ILogPrinter.URL("URL++++===" + url);
		boolean isSuccess = processRequest(request);
		// Skipped once cancelled: a cancel seen at either check has already raised the canceled
		// callback, and a cancel arriving during the body read gets no final callback.
		if (request.state != HttpRequest.STATE_CANCEL) {
			request.raiseResponseBody(isSuccess ? IHttpResponse.RESPONSE_STATE_SUCCESS : IHttpResponse.RESPONSE_STATE_FAILED);
		}
	}

	public final boolean processRequest(final HttpRequest request) throws Exception {
		final String protocol = request.url.getProtocol();
		if ("http".equals(protocol)) {
			return processNetworkRequest(request, request.url);
		} else {
			if ("https".equals(protocol)) {
				return processNetworkRequest(request, request.url);
			} else {
				if ("ftp".equals(protocol)) {
					return processNetworkRequest(request, request.url);
				} else {
					// Schemes other than http, https and ftp throw, and RequestRunner turns that
					// into a failed result.
					throw new Exception(request.url.toString());
				}
			}
		}
	}

	private final boolean processNetworkRequest(final HttpRequest request, final URL url) {
		HttpURLConnection conn = null;

		// Only the two pure types open a connection; CONNTYPE_SOCKET_HTTP or any other value
		// leaves conn null, and the check below throws.
		switch (request.connType) {
		case HttpRequest.CONNTYPE_PURE_HTTP:
		case HttpRequest.CONNTYPE_PURE_HTTPS:
			try {
				conn = (HttpURLConnection) url.openConnection();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			break;
		default:
			break;
		}

		if (conn == null) {
			throw new NullPointerException("conn");
		}

		attachRequestProperty(conn, request.reqHeaders);
		conn.setConnectTimeout(20000);
		// Any method other than GET is sent as POST, taking its body from propInfo.postData.
		if (HTTP_GET.equals(request.method)) {
			try {
				conn.setRequestMethod(HTTP_GET);
			} catch (ProtocolException e) {
				e.printStackTrace();
			}
		} else {
			try {
				conn.setRequestMethod(HTTP_POST);
			} catch (ProtocolException e) {
				e.printStackTrace();
			}

			OutputStream out = null;
			byte data[] = null;
			int dataLen = 0;
			if (request.propInfo.postData == null) {
				data = null;
				dataLen = 0;
			} else {
				data = request.propInfo.postData;
				dataLen = data.length;
			}

			// Without post data, a POST goes out with no body and no Content-Length.
			if (data != null) {
				conn.setRequestProperty("Content-Length", Integer.toString(dataLen));

				conn.setDoOutput(true);
				conn.setDoInput(true);

				try {
					out = conn.getOutputStream();
					StreamHelper.write(out, data);
				} catch (IOException e) {
					e.printStackTrace();
					connectionClose(conn);
					return false;
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		if (request.state != HttpRequest.STATE_CANCEL) {
			request.setState(HttpRequest.STATE_REQUESTING);
		}

		try {
			conn.connect();
			final int respCode = conn.getResponseCode();

			if (checkRequestIsCancel(request, conn)) {
				return true;
			}

			// -1 means the reply was not valid HTTP. The listed codes 500, 404, 505, 502, 401 and
			// 504 fail at once with respCode stored; other codes read on, and a status such as 403
			// makes getInputStream throw, which the catch below handles.
			if (respCode != -1) {
				if (respCode == HttpURLConnection.HTTP_INTERNAL_ERROR || respCode == HttpURLConnection.HTTP_NOT_FOUND
						|| respCode == HttpURLConnection.HTTP_VERSION || respCode == HttpURLConnection.HTTP_BAD_GATEWAY
						|| respCode == HttpURLConnection.HTTP_UNAUTHORIZED || respCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
					request.respCode = respCode;
					connectionClose(conn);
					return false;
				}
			} else {
				// httpTimeCount is shared by all requests of this client. The first -1 raises it
				// to 1 and retries, the second raises it to 2 and retries, and the third finds 2,
				// resets it to 0 and fails, so there are three attempts in all.
				if (httpTimeCount < 2) {
					httpTimeCount++;
					connectionClose(conn);
					return processNetworkRequest(request, url);
				}
				httpTimeCount = 0;
				request.respCode = respCode;
				connectionClose(conn);
				return false;
			}

			storeResponseHeaders(conn, request);

			if (checkRequestIsCancel(request, conn)) {
				return true;
			}

			// conn is kept on the request so that cleanupResponseData can disconnect it when the
			// request is disposed.
			request.length = conn.getContentLength();
			request.respCode = respCode;
			request.conn = conn;

			if (request.state != HttpRequest.STATE_CANCEL) {
				request.setState(HttpRequest.STATE_HEADER_RESPONSE);
			}

			final boolean isContinue = request.raiseResponseHeader(IHttpResponse.RESPONSE_STATE_SUCCESS);
			if (isContinue) {
				InputStream input = null;
				int count = 0;

				input = conn.getInputStream();
				final ByteArrayOutputStream baos = new ByteArrayOutputStream();
				final byte[] cache = new byte[2048];
				// read returns -1 at end of stream, which ends the loop. In download mode each
				// chunk goes to the handler in the same reused 2048-byte buffer, with only the
				// first count bytes valid, so the handler must copy them before returning;
				// receiveData then ends up empty.
				while ((count = input.read(cache)) > 0) {
					if (!request.isDownload) {
						baos.write(cache, 0, count);
					} else {
						request.raiseResponseBodyPart(count, cache, IHttpResponse.RESPONSE_STATE_SUCCESS);
					}
				}

				if (input != null) {
					try {
						input.close();
					} catch (final IOException ex) {
						ex.printStackTrace();
					}
				}

				connectionClose(conn);
				request.receiveData = baos.toByteArray();
				try {
					baos.close();
				} catch (final IOException ex) {
					ex.printStackTrace();
				}
				return true;

			} else {
				request.setState(HttpRequest.STATE_CANCEL);
				processRequestCancel(request, conn);
				return false;
			}
		} catch (final IOException ex) {
			ex.printStackTrace();
			connectionClose(conn);
			request.raiseResponseError();
			return false;
		}
	}

	private final boolean checkRequestIsCancel(final HttpRequest request, final HttpURLConnection conn) {
		if (request.state == HttpRequest.STATE_CANCEL) {
			processRequestCancel(request, conn);
			return true;
		}
		return false;

	}

	private void processRequestCancel(final HttpRequest request, final HttpURLConnection connection) {
		connectionClose(connection);
		request.raiseResponseBody(IHttpResponse.RESPONSE_STATE_CANCELED);
	}

	public static final void connectionClose(final HttpURLConnection connection) {
		if (connection != null) {
			connection.disconnect();
		}
	}

	private static final void storeResponseHeaders(final HttpURLConnection conn, final HttpRequest info) {
		if (conn == null) {
			throw new NullPointerException("conn");
		} else if (info == null) {
			throw new NullPointerException("info");
		} else {

			// Index 0 may have a null key (the status line on common implementations), so a null
			// key ends the loop only after index 0; appendResponseHeader drops that null-keyed
			// entry.
			for (int n = 0;; ++n) {
				final String key = conn.getHeaderFieldKey(n);
				if (key == null && n != 0) {
					// End of headers
					return;
				} else {
					final String value = conn.getHeaderField(n);
					info.appendResponseHeader(key, value);
				}
			}
		}
	}

	/**
	 * Null values become empty strings and null keys are skipped; setRequestProperty replaces an
	 * earlier value, so when two headers share a key the later one wins.
	 */
	private final void attachRequestProperty(final HttpURLConnection conn, final ArrayList<HttpHeader> headers) {
		if (conn == null) {
			throw new NullPointerException("conn");
		} else {
			if (headers != null) {
				synchronized (headers) {
					for (int n = 0; n < headers.size(); n++) {
						final HttpHeader header = headers.get(n);
						if (header != null) {
							final String key = header.key;
							String value = header.value;
							if (key != null) {
								if (value == null) {
									value = "";
								}
								conn.setRequestProperty(key, value);
							}
						}
					}
				}
			}
		}
	}

	public int httpTimeCount;
}
