/*
 * Downloads the normal and pressed cell images of an online lock pattern into
 * Constant.cacheSudoku, with file names built from the URL. The work runs on a two-thread pool,
 * and the result is always posted to the main looper, whatever thread made the call.
 */
package com.talteto.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talteto.util.Constant;
import com.talteto.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 九宫格图片下载：网络图案的两张图片保存到Constant.cacheSudoku，文件名为convertUrlToImageName(url)，
 * 回调在UI线程
 */
public class SudokuImageLoader {

	private static SudokuImageLoader mInstance;
	/**
	 * At most two downloads run at once, which is enough for the normal and pressed image of one
	 * pattern.
	 */
	private final HttpURLClient mHttpURLClient = new HttpURLClient(2, Thread.NORM_PRIORITY);
	/**
	 * Tied to the main looper rather than the caller's looper, so the callbacks below always run
	 * on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public interface SudokuImageCallback {
		// index：1为正常图片，2为按下图片
		public void imageSussesBitMap(int index);

		public void imageFailLoaded();
	}

	public static synchronized SudokuImageLoader getInstence(Context context) {
		if (mInstance == null) {
			mInstance = new SudokuImageLoader();
		}
		return mInstance;
	}

	public void inflateImage(final String url, final SudokuImageCallback callback, final int index) {
		mHttpURLClient.registerRequest(new Runnable() {
			@Override
			public void run() {
				// The index is passed back unchanged on success, so the caller can tell which of
				// the two images finished.
				final boolean isLoaded = loadImage(url);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (isLoaded) {
							callback.imageSussesBitMap(index);
						} else {
							callback.imageFailLoaded();
						}
					}
				});
			}
		}, false);
	}

	/**
	 * 已下载过的图片不再下载
	 */
	private boolean loadImage(String url) {
		File file = null;
		try {
			// The file is created before any network access so that the catch block can delete it.
			// Its name depends only on the URL, so the same URL always maps to the same file.
			file = new File(Constant.cacheSudoku, FileUtil.convertUrlToImageName(url));
			if (file.exists()) {
				return true;
			}
			// Unlike RawImageLoader, this writes straight to the final file. That is why a failure
			// must delete it: otherwise a truncated image would pass the exists() check next time.
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// A non-200 response returns before the file is opened, so no empty file is left
			// behind.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return false;
			}
			InputStream in = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}
			fos.close();
			in.close();
			conn.disconnect();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// 不完整的文件删除，下次重新下载
			if (file != null) {
				file.delete();
			}
			return false;
		}
	}
}
