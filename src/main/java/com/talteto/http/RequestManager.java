/*
 * Singleton that turns a PropertyInfo into an HttpRequest on a shared static HttpURLClient and
 * acts as the response handler for every request. It may parse a cached copy first, then checks
 * connectivity. On success it parses, saves or both according to respondMode. Failures reach the
 * PropertyInfo's listener on the UI thread of the latest Activity passed to getInstence.
 */
package com.talteto.http;

import android.app.Activity;
import android.content.Context;

import com.talteto.data.parse.JsonParserMainager;
import com.talteto.util.Constant;
import com.talteto.util.FileUtil;
import com.talteto.util.ILogPrinter;
import com.talteto.util.NetWorkHelper;

public class RequestManager implements IHttpResponse {
	public static HttpURLClient requestClient = null;
	private static RequestManager reqManager;

	private Context context;
	private Activity mActivity;

	/**
	 * The context must be an Activity, or the cast throws ClassCastException; each call replaces
	 * the context and activity used by all pending requests.
	 */
	public static RequestManager getInstence(Context context) {
		if (reqManager == null) {
			reqManager = new RequestManager(context);
		}
		if (requestClient == null) {
			requestClient = new HttpURLClient(Constant.POOL_THREADS_COUNT, Thread.NORM_PRIORITY);
		}
		reqManager.context = context;
		reqManager.mActivity = (Activity) context;
		return reqManager;
	}

	public static void cancelAll() {
		if (requestClient != null) {
			requestClient.cancelAll();
		}
	}

	public static void cancel(Object object) {
		if (requestClient != null) {
			requestClient.cancel(object);
		}
	}

	private RequestManager(Context context) {
		this.context = context;
	}

	public void sendRequest(final PropertyInfo prop) {
		sendRequest(prop, true, false, true);
	}

	/**
	 * A cached copy is parsed on its own thread and the calling thread then sleeps one second, but
	 * the network request is still sent afterwards.
	 */
	public void sendRequest(final PropertyInfo prop, boolean isSkipCache, boolean isCancelOther, boolean isForceCreateThread) {
		if (prop != null) {
			byte data[] = null;
			if (!isSkipCache) {
				data = FileUtil.getTextSdCard(prop);
			}
			if (data != null) {
				localityDataParser(data, prop);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			final int network_type = NetWorkHelper.checkNetWorkConnection(context);
			Constant.http_type = network_type;
			// Network type 0 reports REQUEST_DISCONNECT and 3 reports REQUEST_AIRPLANE, and no
			// request is queued.
			if (network_type == 0 || network_type == 3) {// 无网络链接的情况
				final IDownLoadListener listener = prop.mDownLoadListener;
				final int errorCode = network_type == 0 ? IDownLoadListener.REQUEST_DISCONNECT : IDownLoadListener.REQUEST_AIRPLANE;
				if (listener != null) {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.onDownLoadError(prop, errorCode);
						}
					});
				}
			} else {
				final HttpRequest req = new HttpRequest(prop, this, HttpRequest.CONNTYPE_PURE_HTTP);
				req.registerRequestHeader(prop.header);
				if (requestClient == null) {
					requestClient = new HttpURLClient(Constant.POOL_THREADS_COUNT, Thread.MAX_PRIORITY);
				}
				requestClient.registerRequest(req, isCancelOther, isForceCreateThread);
			}
		}
	}

	@Override
	public boolean onResponseHeader(HttpRequest requestInfo, byte state) {
		return false;
	}

	@Override
	public void onResponseBodyPart(HttpRequest requestInfo, int bytes, byte[] data, byte state) {
	}

	@Override
	public boolean onResponseBody(final HttpRequest httpRequest, final byte state) {
		if (state == IHttpResponse.RESPONSE_STATE_SUCCESS) {
			// 请求成功
			if (!httpRequest.isCancel()) {
				processReponseSuccess(httpRequest);
			}
		} else {
			// 请求失败
			processReponseFailed(httpRequest, state);
		}
		return false;
	}

	public final void processReponseSuccess(final HttpRequest httpRequest) {
		final PropertyInfo prop = httpRequest.propInfo;
		if (prop != null) {
			if (prop.respondMode != PropertyInfo.XML_WRITE_ONLY) {
				final byte data[] = httpRequest.receiveData;
				dataParser(data, prop);
			}

			if (prop.respondMode != PropertyInfo.XML_READ_ONLY) {
				FileUtil.saveTextSdCard(httpRequest);
			}
		}
	}

	private final void processReponseFailed(final HttpRequest httpRequest, final int state) {
		final PropertyInfo prop = httpRequest.propInfo;
		if (prop != null && prop.mDownLoadListener != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Reports respCode, meaning the stored HTTP status, 0 when none was ever
					// stored, or -1 after failed retries, rather than a REQUEST_ code.
					prop.mDownLoadListener.onDownLoadError(prop, httpRequest.respCode);
				}
			});
		}

	}

	private void localityDataParser(final byte data[], final PropertyInfo prop) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Decodes with the platform default charset.
				String jsonStr = new String(data);
				ILogPrinter.Data("本地存储读出的数据：：data===" + jsonStr);
				new JsonParserMainager(context, prop).parser(jsonStr);
			}
		}).start();
	}

	private void dataParser(final byte data[], final PropertyInfo prop) {
		String jsonStr = new String(data);
		ILogPrinter.Data("网络请求返回的数据：：data===" + jsonStr);
		new JsonParserMainager(context, prop).parser(jsonStr);
	}

	@Override
	public void onError(final HttpRequest request) {
		// Fires for I/O failures; the listener then hears of the same failure again through
		// onResponseBody.
		final PropertyInfo prop = request.propInfo;
		if (prop != null && prop.mDownLoadListener != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					prop.mDownLoadListener.onDownLoadError(prop, request.respCode);
				}
			});
		}
	}

}
