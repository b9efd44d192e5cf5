/*
 * Loads thumbnails either from a local file or over HTTP. Decoding runs on a shared thread pool
 * and the result is handed to the caller's callback on the UI thread. A single process-wide
 * instance keeps bitmaps in an in-memory cache of soft references keyed by URL. HTTP images can
 * also be kept in a disk cache under Constant.cacheImage. The order of lookup is memory first,
 * then local file or disk cache, then network.
 */
package com.talteto.http;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.talteto.util.Constant;
import com.talteto.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 缩略图加载：网络图片或本地缓存文件，在线程池里解码，回调在UI线程
 */
public class AsyncImageLoader {

	/**
	 * Lazily created by getInstence. The Activity argument there is not stored, so callers pass
	 * their activity on each inflateImage call instead.
	 */
	private static AsyncImageLoader mInstance;
	/**
	 * Values are soft references, so the VM may clear bitmaps under memory pressure; a cleared
	 * entry then counts as a miss. Access is synchronized because the pool threads write entries
	 * while the caller reads them.
	 */
	private final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * A thread pool sized by Constant.POOL_THREADS_COUNT. Every cache miss becomes one task queued
	 * here.
	 */
	private final HttpURLClient mHttpURLClient = new HttpURLClient(Constant.POOL_THREADS_COUNT, Thread.NORM_PRIORITY);

	public interface ImageCallback {
		public void imageSussesLoaded(ImageView imgView, Bitmap bmp);
	}

	public static synchronized AsyncImageLoader getInstence(Activity activity) {
		if (mInstance == null) {
			mInstance = new AsyncImageLoader();
		}
		return mInstance;
	}

	/**
	 * @param isSaveCache 网络图片保存一份到Constant.cacheImage
	 * @param isLocality url可能是Constant.cacheDownSmall(或cacheDown)下的文件名
	 */
	public void inflateImage(Activity activity, String url, ImageView imageView, ImageCallback callback,
			boolean isSaveCache, boolean isLocality) {
		Bitmap bitmap = null;
		synchronized (imageCache) {
			// A hit requires both an entry and a bitmap that has not yet been collected.
			SoftReference<Bitmap> ref = imageCache.get(url);
			if (ref != null) {
				bitmap = ref.get();
			}
		}
		if (bitmap != null) {
			// On a hit the callback runs right away on the calling thread, not through
			// runOnUiThread, so callers are expected to be on the UI thread already.
			callback.imageSussesLoaded(imageView, bitmap);
		} else {
			mHttpURLClient.registerRequest(new Runn(activity, url, imageView, callback, isSaveCache, isLocality), false);
		}
	}

	/**
	 * One load job for one URL and target view. Results from different jobs are not ordered, so a
	 * recycled ImageView may get the bitmap of whichever job finishes last.
	 */
	public class Runn implements Runnable {
		private final Activity activity;
		private final String url;
		private final ImageView imageView;
		private final ImageCallback callback;
		private final boolean isSaveCache;
		private final boolean isLocality;

		Runn(Activity activity, String url, ImageView imageView, ImageCallback callback, boolean isSaveCache,
				boolean isLocality) {
			this.activity = activity;
			this.url = url;
			this.imageView = imageView;
			this.callback = callback;
			this.isSaveCache = isSaveCache;
			this.isLocality = isLocality;
		}

		@Override
		public void run() {
			final Bitmap bitmap = loadBitmap();
			// A failed load returns quietly: the callback is never called and the view keeps
			// whatever it showed before.
			if (bitmap == null) {
				return;
			}
			synchronized (imageCache) {
				imageCache.put(url, new SoftReference<Bitmap>(bitmap));
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					callback.imageSussesLoaded(imageView, bitmap);
				}
			});
		}

		private Bitmap loadBitmap() {
			// Anything not starting with "http" is a file path. With isLocality it is a file name
			// looked up first under cacheDownSmall and then under cacheDown. For example, "a.jpg"
			// tries cacheDownSmall/a.jpg, then cacheDown/a.jpg.
			if (!url.startsWith("http")) {
				File file = new File(url);
				if (isLocality) {
					file = new File(Constant.cacheDownSmall, url);
					if (!file.exists()) {
						file = new File(Constant.cacheDown, url);
					}
				}
				return BitmapFactory.decodeFile(file.getAbsolutePath());
			}
			// For HTTP, the disk cache file name comes from convertUrlToImageName. An existing
			// file is decoded without touching the network, even when isSaveCache is false.
			File cacheFile = new File(Constant.cacheImage, FileUtil.convertUrlToImageName(url));
			if (cacheFile.exists()) {
				return BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
			}
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					conn.disconnect();
					return null;
				}
				InputStream in = conn.getInputStream();
				// The whole body is buffered in memory so the same bytes can be written to the
				// disk cache and decoded.
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				in.close();
				conn.disconnect();
				byte[] data = out.toByteArray();
				if (isSaveCache) {
					cacheFile.getParentFile().mkdirs();
					FileOutputStream fos = new FileOutputStream(cacheFile);
					fos.write(data);
					fos.close();
				}
				// decodeByteArray returns null for data it cannot decode; run() then gives up
				// quietly.
				return BitmapFactory.decodeByteArray(data, 0, data.length);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}
}
