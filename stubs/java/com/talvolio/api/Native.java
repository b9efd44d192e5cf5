/*
 * Results are fixed: init gives -1, handles 0, setters -1 and detection an empty array, and
 * release does nothing.
 */
package com.talvolio.api;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the face detector SDK's JNI bridge (libfaceppapi / libofflineapi), which cannot be
 * had. Only the members FaceDetecter calls. init checks the API key with the vendor, so as a
 * licence check's stand-in it always refuses; no handle is then made and no face is ever found.
 */
public class Native {

	/** 0 means the key was accepted; this stand-in never accepts. */
	public static int init(Context context, String key) {
		return -1;
	}

	public static int createDTHandle() {
		return 0;
	}

	public static int createDTResult() {
		return 0;
	}

	public static void release(Context context, int handle, int result) {
	}

	public static int setTrackingMode(int handle, boolean trackingmode) {
		return -1;
	}

	public static int setMinFaceSize(int handle, int minsize) {
		return -1;
	}

	public static int setHighAccuracy(int handle, boolean accuracy) {
		return -1;
	}

	/** five floats per face: left, top, right, bottom, trackingID; none here */
	public static float[] detectFaceFromGraybyte(int handle, int result, byte[] gray, int width, int height) {
		return new float[0];
	}

	public static float[] detectFaceFromBitmap(int handle, int result, Bitmap bitmap) {
		return new float[0];
	}
}
