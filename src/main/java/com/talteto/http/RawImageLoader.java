/*
 * Downloads a full-size wallpaper into Constant.cacheDown, using a file name built from the URL.
 * Each call starts its own thread and reports only success or failure, on the UI thread of the
 * activity given most recently to getInstence.
 */
package com.talteto.http;

import android.app.Activity;

import com.talteto.util.Constant;
import com.talteto.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载壁纸原图到 Constant.cacheDown/convertUrlToImageName(url)，回调在UI线程
 */
public class RawImageLoader {

	private static RawImageLoader mInstance;
	/**
	 * Overwritten on every getInstence call. inflateImage copies it into a local first, so a later
	 * getInstence call does not redirect the callback of a download that is already running.
	 */
	private Activity mActivity;

	public interface RawImageCallback {
		public void imageSussesBitMap();

		public void imageFailLoaded();
	}

	public static synchronized RawImageLoader getInstence(Activity activity) {
		if (mInstance == null) {
			mInstance = new RawImageLoader();
		}
		mInstance.mActivity = activity;
		return mInstance;
	}

	public void inflateImage(final String url, final RawImageCallback callback) {
		final Activity activity = mActivity;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The download runs off the UI thread; only the callback is posted back with
				// runOnUiThread.
				final boolean isSuccess = download(url);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isSuccess) {
							callback.imageSussesBitMap();
						} else {
							callback.imageFailLoaded();
						}
					}
				});
			}
		}).start();
	}

	private boolean download(String url) {
		File dir = new File(Constant.cacheDown);
		dir.mkdirs();
		File file = new File(dir, FileUtil.convertUrlToImageName(url));
		// Data goes to a ".tmp" sibling first, so the final name only ever refers to a complete
		// file.
		File temp = new File(dir, file.getName() + ".tmp");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return false;
			}
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(temp);
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.close();
			in.close();
			conn.disconnect();
			// The download succeeds only if the rename succeeds. A failed rename returns false and
			// leaves the .tmp file behind.
			return temp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			// Any I/O error removes the partial temp file. A non-200 response returns false
			// earlier, before the temp file is opened.
			temp.delete();
			return false;
		}
	}
}
