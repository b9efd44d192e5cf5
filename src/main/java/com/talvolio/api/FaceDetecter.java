/*
 * Wraps native face detection behind a handle and a result object that init creates and release
 * frees. Both findFaces overloads decode the native float output into Face objects. The bitmap
 * overload also stores the bitmap and its faces, so getImageByteArray and getResultJsonString work
 * from the last picture detected. A small Logger counts detection calls and passes the counts to
 * Utils when the detector is released.
 */
package com.talvolio.api;

import android.content.Context;
import android.graphics.Bitmap;

import org.json.JSONArray;

public class FaceDetecter {

	private int mDTHandle; //人脸检测的handler
	private int mDTResult; //人脸检测的result
	private String apikey;  //用户在注册后，开发的时候可以直接获得apikey
	private String apisecret = "YOUR_API_SECRET"; //用户在注册后，开发的时候可以直接获得apisecret
	private boolean isTracking = false;

	//for timely detection
	private Bitmap bitmap;
	private Face[] faceinfo;

	//build-in logger
	private Logger mLogger = new Logger();

	public boolean init(Context context, String apikey) {
		this.apikey = apikey;
		System.loadLibrary("faceppapi");
		System.loadLibrary("offlineapi");
		
		//the native side receives the api key hashed with MD5 three times
		int result = Native.init(context, 
				Utils.MD5(Utils.MD5(Utils.MD5(apikey))));
		// Returns true only when native init returns 0 and both the handle and the result are
		// nonzero. If creating the result fails, the handle is released; if the handle is 0,
		// nothing is released.
		if (result == 0) {
			//if success, synchronize previous log
			mLogger.syncLog(context);

			mDTHandle = Native.createDTHandle();
			if (mDTHandle != 0) {
				mDTResult = Native.createDTResult();
				if (mDTResult == 0) {
					Native.release(context, mDTHandle, mDTResult);
				} else {
					return true;
				}
			}
		}
		return false;
	}

	public boolean release(Context context) {
		Native.release(context, mDTHandle, mDTResult);
		mLogger.saveLog(context);
		// With both values at 0, findFaces returns null until init succeeds again.
		mDTHandle = mDTResult = 0x00;
		return true;
	}

	public int setTrackingMode(boolean trackingmode) {
		isTracking = trackingmode;
		return Native.setTrackingMode(mDTHandle, trackingmode);
	}

	public int setMinFaceSize(int minsize) {
		return Native.setMinFaceSize(mDTHandle, minsize);
	}

	public int setHighAccuracy(boolean accuracy) {
		return Native.setHighAccuracy(mDTHandle, accuracy);
	}

	/**
	 * for video detecting
	 */
	public Face[] findFaces(byte[] graybytes, int width, int height) {
		if (mDTHandle == 0 || mDTResult == 0) {
			return null;
		}

		float[] nativefaceinfo = Native.detectFaceFromGraybyte(mDTHandle, mDTResult, graybytes, width, height);
		mLogger.updateCount(isTracking, true);

		// The native side returns five floats per face: left, top, right and bottom, then the
		// tracking id. Ten floats give two faces; a length that is not a multiple of 5 gives null.
		if (nativefaceinfo != null && nativefaceinfo.length % 5 == 0) {
			// This is a local array, so video results never reach the faceinfo field or
			// getResultJsonString.
			Face[] faceinfo = new Face[nativefaceinfo.length/5];
			for (int i = 0; i < faceinfo.length; i++) {
				Face tmp = new Face();
				tmp.initial((int)nativefaceinfo[i*5+4], nativefaceinfo[i*5], 
						nativefaceinfo[i*5+1], nativefaceinfo[i*5+2], nativefaceinfo[i*5+3]);
				faceinfo[i] = tmp;
			}
			return faceinfo;
		}
		return null;
	}

	/**
	 * for picture detecting
	 */
	public Face[] findFaces(Bitmap bitmap) {
		faceinfo = null;
		this.bitmap = bitmap;
		if (mDTHandle == 0 || mDTResult == 0) {
			return faceinfo;
		}

		float[] nativefaceinfo = Native.detectFaceFromBitmap(mDTHandle, mDTResult, bitmap);
		mLogger.updateCount(isTracking, true);

		if (nativefaceinfo != null && nativefaceinfo.length % 5 == 0) {
			faceinfo = new Face[nativefaceinfo.length/5];
			for (int i = 0; i < faceinfo.length; i++) {
				Face tmp = new Face();
				tmp.initial((int)nativefaceinfo[i*5+4], nativefaceinfo[i*5], 
						nativefaceinfo[i*5+1], nativefaceinfo[i*5+2], nativefaceinfo[i*5+3]);
				faceinfo[i] = tmp;
			}
			return faceinfo;
		}
		return faceinfo;
	}

	public byte[] getImageByteArray() {
		if (bitmap == null) {
			return null;
		}

		// The longer side is cut to 600 pixels at most: 1200x800 gives a ratio of 2.0, so the
		// image becomes 600x400, while 400x300 is not scaled. The field is replaced, which changes
		// the sizes later used by getResultJsonString.
		float ratio = 1.0f;
		if (bitmap.getWidth() > bitmap.getHeight()) {
			ratio = bitmap.getWidth() / 600.0f;
		} else {
			ratio = bitmap.getHeight() / 600.0f;
		}
		if (ratio > 1.0f) {
			bitmap = Bitmap.createScaledBitmap(bitmap, 
					(int)(bitmap.getWidth() / ratio), (int)(bitmap.getHeight() / ratio), true);
		}
		return Utils.getByteArrayFromBitmap(bitmap);
	}

	public String getResultJsonString() {
		if (bitmap == null || faceinfo == null) {
			return null;
		}

		// Coordinates are multiplied by the bitmap size, so they are used as fractions of it: left
		// 0.25 and right 0.75 on a width of 800 give x 200 and width 400.
		int width = bitmap.getWidth(), 
				height = bitmap.getHeight();
		JSONArray faces = new JSONArray();
		for (Face face : faceinfo) {
			JSONArray ja = new JSONArray();
			ja.put((int)(width * face.left));
			ja.put((int)(height * face.top));
			ja.put((int)(width * (face.right-face.left)));
			ja.put((int)(height * (face.bottom-face.top)));
			faces.put(ja);
		}
		return faces.toString();
	}

	public static class Face {
		public int trackingID;
		public float left, top, right, bottom;

		public void initial(int trackingID, float left, float top, float right, float bottom) {
			this.trackingID = trackingID;
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}
	}

	private class Logger {
		private int mSTotalCount = 0;
		private int mSSuccessCount = 0;
		private int mDTotalCount = 0;
		private int mDSuccessCount = 0;

		/**
		 * Calls made in tracking mode go to the D counters and all others to the S counters.
		 */
		void updateCount(boolean isDetecting, boolean isSuccess) {
			if (isDetecting) {
				mDTotalCount++;
				mDSuccessCount += isSuccess?1:0;
			} else {
				mSTotalCount++;
				mSSuccessCount += isSuccess?1:0;
			}
		}

		void saveLog(Context context) {
			Utils.saveLog(context, mDTotalCount, mDSuccessCount,
					mSTotalCount, mSSuccessCount);
		}

		void syncLog(Context context) {
			Utils.syncLog(context, apikey, apisecret);
		}

	}
}
