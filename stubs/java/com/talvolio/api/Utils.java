/*
 * MD5 gives lowercase hex or null on failure, bitmaps encode as JPEG at quality 90, and the log
 * calls do nothing.
 */
package com.talvolio.api;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;

/**
 * Stand-in for the face detector SDK's helper class. Only the members FaceDetecter calls: a real
 * MD5, a JPEG encode, and the usage log, which the vendor would upload and which is dropped here.
 */
public class Utils {

	public static String MD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	public static byte[] getByteArrayFromBitmap(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	public static void saveLog(Context context, int dTotal, int dSuccess, int sTotal, int sSuccess) {
	}

	public static void syncLog(Context context, String apikey, String apisecret) {
	}
}
