/*
 * Singleton that scans recent large DCIM photos, finds faces with FaceDetecter and saves 9:16
 * portrait crops around a face into a cache directory. startDecode queries MediaStore on the
 * calling thread, and for each photo decodeImage decodes a downsampled copy, picks a face and
 * computes the crop with couldPerfectCrop. decodeFace later does the region decode and JPEG write
 * on a dedicated HandlerThread. The final decodeOver task is posted to the same handler after all
 * crop tasks, so it runs after those saves and then quits the looper. isDecodeStarted is never
 * cleared, so an instance runs one scan.
 */
package com.talteto.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.util.Log;

import com.talvolio.api.FaceDetecter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class RegionDecoder {
	private static RegionDecoder mRegionDecoder = null;
	private FaceDetecter mFaceDetecter = null;

	/**
	 * The save thread started here lives until startDecode's last posted task quits its looper.
	 */
	private RegionDecoder(Context context) {
		mFaceDetecter = new FaceDetecter();
		mFaceDetecter.init(context, "");
		mAddedImage = new ArrayList<String>();
		mSaveThread = new HandlerThread("save image thread");
		mSaveThread.start();
		mSaveHandler = new Handler(mSaveThread.getLooper());
	}

	/**
	 * synchronized so concurrent first calls create only one instance; only the first caller's
	 * Context reaches the detector.
	 */
	public static synchronized RegionDecoder getInstance(Context context) {
		if (mRegionDecoder == null) {
			mRegionDecoder = new RegionDecoder(context);
		}
		return mRegionDecoder;
	}

	private boolean isDecodeStarted = false;
	/**
	 * volatile because cancelDecode can run on another thread while startDecode's loop polls this
	 * flag.
	 */
	private volatile boolean isNeedDecode = true;

	/**
	 * Stops the query loop only between photos; crops already posted to the save thread still run,
	 * and the context argument is unused.
	 */
	public void cancelDecode(Context context) {
		isNeedDecode = false;
	}

	public interface DecoderListener {
		void decodeItemOver(String addedImage);

		void decodeOver(ArrayList<String> addedImages);
	}

	private DecoderListener mDecoderListener = null;
	private ArrayList<String> mAddedImage = null;
	private HandlerThread mSaveThread = null;
	private Handler mSaveHandler = null;

	/**
	 * Runs the query, decoding and face detection on the calling thread, blocking it for the whole
	 * scan; the synchronized flag check makes later calls return at once.
	 */
	public synchronized void startDecode(final Context context) {
		if (isDecodeStarted)
			return;
		isDecodeStarted = true;
		isNeedDecode = true;

		try {
			ContentResolver cr = context.getContentResolver();
			Cursor cursor = null;
			// Selects images wider than 800 and taller than 1000 whose path contains the DCIM
			// directory, newest first, with "Limit 20" appended to the sort order to cap the rows.
			cursor = cr
					.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							null,
							MediaStore.MediaColumns.WIDTH
									+ " > "
									+ 800
									+ " and "
									+ MediaStore.MediaColumns.DATA
									+ " like '%"
									+ Environment
											.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
									+ "%' and " + MediaStore.MediaColumns.HEIGHT
									+ " > 1000 "
									+ " ",
							null, MediaStore.MediaColumns.DATE_ADDED
									+ " Desc Limit 20");
			// mAddedImage grows only on the save thread, so the six-image limit counts the crops
			// queued here.
			int queued = 0;
			while (cursor.moveToNext()) {
				if (!isNeedDecode)
					break;
				// at most six images are collected
				if (queued >= 6)
					break;
				String filePath = cursor.getString(cursor
						.getColumnIndex(MediaStore.MediaColumns.DATA));
				if (decodeImage(context, filePath))
					queued++;
				System.gc();
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Once released and set to null, decodeImage returns false at its first check.
		if (mFaceDetecter != null) {
			mFaceDetecter.release(context);
			mFaceDetecter = null;
		}

		// Posted after every crop task, so decodeOver sees the complete mAddedImage list; quitting
		// the looper then ends the save thread.
		mSaveHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.e("diff", "over");
				if (mDecoderListener != null)
					mDecoderListener.decodeOver(mAddedImage);
				mSaveHandler.getLooper().quit();
			}
		});

	}

	/**
	 * Returns true only when a crop was queued; it returns false for unreadable bounds, images
	 * under 600x1000, a failed decode, no face or no crop.
	 */
	private boolean decodeImage(final Context context, final String filename) {
		if (mFaceDetecter == null)
			return false;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);
		// Bounds stay at -1 when the file cannot be decoded as an image.
		if (options.outWidth == -1 || options.outHeight == -1)
			return false;
		if (options.outWidth < 600 || options.outHeight < 1000)
			return false;
		final float width = options.outWidth;
		final float height = options.outHeight;
		// For example 3000x4000 gives (int)(4000/600 + 0.5) + 1 = 7 + 1 = 8, and 4000x3000 gives
		// (int)(6.67 + 0.5 + 1) = 8.
		options.inSampleSize = options.outWidth > options.outHeight ? (int) (options.outWidth
				* 1.0f / 600 + 0.5f + 1)
				: (int) (options.outHeight * 1.0f / 600 + 0.5f) + 1;
		options.inJustDecodeBounds = false;
		Bitmap tmpBitmap = BitmapFactory.decodeFile(filename, options);
		if (tmpBitmap == null)
			return false;

		// Face edges are used as fractions of the image size, which is why the full-size width and
		// height still apply after downsampling.
		FaceDetecter.Face[] faces = mFaceDetecter.findFaces(tmpBitmap);
		// Only the face fractions are needed after detection, so the bitmap is freed right away.
		tmpBitmap.recycle();
		if (faces == null)
			return false;
		// pick the face whose horizontal center is closest to the image center
		int index = -1;
		float min = 1000;
		for (int i = 0; i < faces.length; i++) {
			// Example: a face spanning 0.2 to 0.4 has center 0.3 and distance 0.2 from the middle.
			float curMin = Math.abs((faces[i].left + faces[i].right) / 2 - 0.5f);
			if (curMin < min) {
				min = curMin;
				index = i;
			}
		}
		// a photo without a face leaves index at -1
		if (index == -1)
			return false;
		final RectF rectF = couldPerfectCrop(faces[index], width, height);
		if (rectF == null)
			return false;

		// The crop rectangle is in full-image pixels, so the save thread decodes from the original
		// file.
		mSaveHandler.post(new Runnable() {
			@Override
			public void run() {
				decodeFace(context, rectF, filename);
			}
		});
		return true;
	}

	public void setDecodeListener(DecoderListener decodeListener) {
		mDecoderListener = decodeListener;
	}

	/**
	 * Runs on the save thread: decodes only the crop region from the file, writes it as a JPEG
	 * named by the current milliseconds into Constant.cacheDown, makes a reduced copy with
	 * ConUtil.reduceImage, then reports and records the name.
	 */
	private boolean decodeFace(Context context, RectF rectF, String filename) {
		boolean result = false;
		Bitmap cropped = null;
		String savedfilename = "" + System.currentTimeMillis();
		try {
			BitmapRegionDecoder bitmapRegionDecoder = BitmapRegionDecoder
					.newInstance(filename, true);
			Rect rect = new Rect();
			rect.top = (int) rectF.top;
			rect.bottom = (int) rectF.bottom;
			rect.left = (int) rectF.left;
			rect.right = (int) rectF.right;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			// Example: a 2250-pixel-tall crop gives (int)(2250/1280 + 0.3 + 1) = (int)3.06 = 3.
			options.inSampleSize = (int) ((rect.bottom - rect.top) * 1.0f / 1280
					+ 0.3f + 1);
			options.inPurgeable = false;
			cropped = bitmapRegionDecoder.decodeRegion(rect, options);
			bitmapRegionDecoder.recycle();
			FileOutputStream out = new FileOutputStream(Constant.cacheDown + "/"
					+ savedfilename);
			result = cropped.compress(
					Bitmap.CompressFormat.JPEG,
					100,
					out);
			out.close();
			cropped.recycle();
			cropped = null;

			// A name is reported and added to mAddedImage only after the JPEG write succeeds.
			if (result) {
				ConUtil.reduceImage(savedfilename, Constant.cacheDown,
						Constant.cacheDownSmall);
				if (mDecoderListener != null)
					mDecoderListener.decodeItemOver(savedfilename);
				mAddedImage.add(savedfilename);
			}
		} catch (IOException e) {
			// An IOException leaves result false, so nothing is reported for this photo.
			e.printStackTrace();
		}
		return result;
	}

	// crops the image to a 9:16 portrait region, keeping the face in view
	private RectF couldPerfectCrop(FaceDetecter.Face faceRect,
			float imageWidth, float imageHeight) {
		// Converts the face's fractional edges to pixels of the full image.
		float top = imageHeight * faceRect.top;
		float bottom = imageHeight * faceRect.bottom;
		float left = imageWidth * faceRect.left;
		float right = imageWidth * faceRect.right;
		float faceWidth = right - left;
		faceWidth = faceWidth * 3;
		RectF retRect = new RectF();
		// Taller than 9:16: keep the full width and trim top and bottom equally; 1000x2000 gives
		// crop height 1777.8 with top 111.1.
		if (imageHeight * 9 >= imageWidth * 16) {
			retRect.left = 0;
			retRect.right = imageWidth;
			retRect.top = (imageHeight - imageWidth * 16 / 9) / 2;
			retRect.bottom = imageHeight - retRect.top;
		} else {
			retRect.top = 0;
			retRect.bottom = imageHeight;
			// Wider than 9:16: keep the full height and take a window 9*height/16 wide, placed to
			// keep the face.
			float desiredwidth = 9 * imageHeight / 16;
			// A face starting within half the window width of the left side pins the window to the
			// left edge; for 4000x3000 the window is 1687.5 wide, so a face left of 843.75 pins
			// left.
			if (left < desiredwidth / 2) {
				retRect.left = 0;
				retRect.right = desiredwidth;
				return retRect;
			}
			// The matching case on the right side pins the window to the right edge.
			if (right > (imageWidth - desiredwidth / 2)) {
				retRect.right = imageWidth;
				retRect.left = imageWidth - desiredwidth;
				return retRect;
			}

			// Here left >= desiredwidth/2 and right <= imageWidth - desiredwidth/2, so the window
			// centered on the face stays within 0..imageWidth.
			float hcenter = (left + right) / 2;
			retRect.left = hcenter - desiredwidth / 2;
			retRect.right = hcenter + desiredwidth / 2;
		}
		return retRect;
	}
}
