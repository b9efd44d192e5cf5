/*
 * Reads and writes single settings in one private SharedPreferences file, with a getter and setter
 * pair per key. Every setter opens an editor, puts one value and calls commit, which writes
 * synchronously, so a getter called afterwards sees the new value. Getters supply a per-key
 * default when the key is absent. Two methods do more than store a value: setDefaultBackGround
 * also sends a broadcast, and isNeedUpdateImageList also records the current time.
 */
package com.talteto.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class PreferenceHelper {

	/**
	 * Every key lives in this one file; renaming it loses all stored settings.
	 */
	private static final String preferencefilename = "lockscreen";
	private static final String faceunlock = "faceunlock";
	private static final String autounlock = "autounlock";
	private static final String defaulttheme = "defaulttheme";
	private static final String versioncode = "versioncode";
	private static final String defaultbackground = "defaultbackground";
	/**
	 * The stored key string differs from the field name; changing the string orphans values
	 * already saved.
	 */
	private static final String settled = "sttled";
	private static final String previewWidth = "previewWidth";
	private static final String previewHeight = "previewHeight";
	/**
	 * Stored under "passwdsettled", not the field name.
	 */
	private static final String passwordsettled = "passwdsettled";
	private static final String facesettled = "facesettled";
	private static final String firstart = "firstart";
	private static final String imagelist = "imagelist";
	private static final String homeSettled = "homesettled";
	private static final String lastupdateimagelisttime = "lastupdateimagelist";

	public static String getPrefHomePackageName(Context context) {
		// Returns "" when the value was never set.
		return context.getSharedPreferences(preferencefilename, Context.MODE_PRIVATE).getString(
				"pref_home_package_name", "");
	}

	/**
	 * commit returns whether the write succeeded; that result is discarded here.
	 */
	public static void setPrefHomePackageName(Context context,
			String homepackagename) {
		SharedPreferences sp = context.getSharedPreferences(preferencefilename,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("pref_home_package_name", homepackagename);
		editor.commit();
	}

	public static String getPrefHomeClassName(Context context) {
		return context.getSharedPreferences(preferencefilename, Context.MODE_PRIVATE).getString(
				"pref_home_class_name", "");
	}

	/**
	 * Despite the parameter name, the value is stored under the home class name key.
	 */
	public static void setPrefHomeClassName(Context context,
			String homepackagename) {
		SharedPreferences sp = context.getSharedPreferences(preferencefilename,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("pref_home_class_name", homepackagename);
		editor.commit();
	}

	
	/**
	 * Defaults to true, so face unlock counts as enabled until setFaceUnlock(false) is called.
	 */
	public static boolean isenableFaceUnlock(Context context) {
		return context.getSharedPreferences(preferencefilename, Context.MODE_PRIVATE).getBoolean(
				faceunlock, true);
	}

	public static void setFaceUnlock(Context context, boolean flag) {
		SharedPreferences sp = context.getSharedPreferences(preferencefilename,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(faceunlock, flag);
		editor.commit();
	}

	// autounlock
	public static boolean autounlock(Context context) {
		// Also defaults to true when never set.
		return context.getSharedPreferences(preferencefilename, Context.MODE_PRIVATE).getBoolean(
				autounlock, true);
	}

	public static void setautounlock(Context context, boolean flag) {
		SharedPreferences sp = context.getSharedPreferences(preferencefilename,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(autounlock, flag);
		editor.commit();
	}

	/**
	 * True until setFirstStart(false) is stored.
	 */
	public static boolean isFirstStart(Context context) {
		return context.getSharedPreferences(preferencefilename, Context.MODE_PRIVATE).getBoolean(
				firstart, true);
	}

	public static void setFirstStart(Context context, boolean flag) {
		SharedPreferences sp = context.getSharedPreferences(preferencefilename,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(firstart, flag);
		editor.commit();
	}

	/**
	 * Returns an int rather than a boolean, 0 when never set.
	 */
	public static int isSettled(Context context) {
		return context.getSharedPreferences(preferencefilename, Context.MODE_PRIVATE).getInt(
				settled, 0);
	}

	public static void setSettled(Context context, int flag) {
		SharedPreferences sp = context.getSharedPreferences(preferencefilename,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(settled, flag);
		editor.commit();
	}

	/**
	 * Defaults to false until setPasswdSettled(true) is stored.
	 */
	public static boolean isPasswdSettled(Context context) {
		return context.getSharedPreferences(preferencefilename, Context.MODE_PRIVATE).getBoolean(
				passwordsettled, false);
	}

	public static void setPasswdSettled(Context context, boolean flag) {
		SharedPreferences sp = context.getSharedPreferences(preferencefilename,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(passwordsettled, flag);
		editor.commit();
	}

	/**
	 * Defaults to false until setFaceSettled(true) is stored.
	 */
	public static boolean isFaceSettled(Context context) {
		return context.getSharedPreferences(preferencefilename, Context.MODE_PRIVATE).getBoolean(
				facesettled, false);
	}

	public static void setFaceSettled(Context context, boolean flag) {
		SharedPreferences sp = context.getSharedPreferences(preferencefilename,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(facesettled, flag);
		editor.commit();
	}

	/**
	 * Theme id 0 is returned when no theme was stored.
	 */
	public static int getDefaultTheme(Context context) {
		return context.getSharedPreferences(preferencefilename, Context.MODE_PRIVATE).getInt(
				defaulttheme, 0);
	}

	public static void setDefaultTheme(Context context, int theme_id) {
		SharedPreferences sp = context.getSharedPreferences(preferencefilename,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(defaulttheme, theme_id);
		editor.commit();
	}

	public static void setPreviewHeight(Context context, int Height) {
		SharedPreferences sp = context.getSharedPreferences(preferencefilename,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(previewHeight, Height);
		editor.commit();
	}

	public static void setPreviewWidth(Context context, int Width) {
		SharedPreferences sp = context.getSharedPreferences(preferencefilename,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(previewWidth, Width);
		editor.commit();
	}

	/**
	 * 0 means no preview size was saved.
	 */
	public static int getPreviewHeight(Context context) {
		return context.getSharedPreferences(preferencefilename, Context.MODE_PRIVATE).getInt(
				previewHeight, 0);
	}

	public static int getPreviewWidth(Context context) {
		return context.getSharedPreferences(preferencefilename, Context.MODE_PRIVATE).getInt(
				previewWidth, 0);
	}

	/**
	 * Returns null, not an empty string, when unset.
	 */
	public static String getDefaultBackGround(Context context) {
		return context.getSharedPreferences(preferencefilename, Context.MODE_PRIVATE).getString(
				defaultbackground, null);
	}

	public static void setDefaultBackGround(Context context, String name) {
		SharedPreferences sp = context.getSharedPreferences(preferencefilename,
				Context.MODE_PRIVATE);
		// The intent carries no extras, so receivers learn the new name only through this
		// preference.
		context.sendBroadcast(new Intent(
				"com.megvii.screenlocker.RESET_BACKGROUND"));
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(defaultbackground, name);
		editor.commit();
	}

	public static int getVersionCode(Context context) {
		return context.getSharedPreferences(preferencefilename, Context.MODE_PRIVATE).getInt(
				versioncode, 0);
	}

	public static void setVersionCode(Context context, int versioncode) {
		SharedPreferences sp = context.getSharedPreferences(preferencefilename,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Qualified with the class name because the parameter shadows the key constant; the bare
		// name would be the int argument.
		editor.putInt(PreferenceHelper.versioncode, versioncode);
		editor.commit();
	}

	/**
	 * Stores the whole list as one string; its format is set by callers.
	 */
	public static void setImageList(Context context, String _imagelist) {
		SharedPreferences sp = context.getSharedPreferences(preferencefilename,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(imagelist, _imagelist);
		editor.commit();
	}

	/**
	 * Returns null when no list has been stored.
	 */
	public static String getImageList(Context context) {
		return context.getSharedPreferences(preferencefilename, Context.MODE_PRIVATE).getString(
				imagelist, null);
	}

	public static void setHomeSettled(Context context, boolean homesettled) {
		SharedPreferences sp = context.getSharedPreferences(preferencefilename,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(homeSettled, homesettled);
		editor.commit();
	}

	/**
	 * Returns a boxed Boolean, though getBoolean with a false default never yields null.
	 */
	public static Boolean getHomeSettled(Context context) {
		return context.getSharedPreferences(preferencefilename, Context.MODE_PRIVATE).getBoolean(
				homeSettled, false);
	}

	/**
	 * Returns commit's result, true when the value was written to storage.
	 */
	public static boolean setLastUpdateImageListTime(Context context,
			long updatetime) {
		SharedPreferences sp = context.getSharedPreferences(preferencefilename,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(lastupdateimagelisttime, updatetime);
		return editor.commit();
	}

	/**
	 * Answers whether more than 24 hours have passed since the stored time, and in that case
	 * records the current time at once, so an immediate second call returns false. The result is
	 * true only if that write commits. With no stored time lasttime is 0, so the first call
	 * returns true.
	 */
	public static boolean isNeedUpdateImageList(Context context) {
		boolean result = false;
		long lasttime = context.getSharedPreferences(preferencefilename, Context.MODE_PRIVATE)
				.getLong(lastupdateimagelisttime, 0);
		// 24 * 3600 * 1000 = 86,400,000 ms fits in an int, and the subtraction is done in long
		// because currentTimeMillis is long.
		if (lasttime < System.currentTimeMillis() - 24 * 3600 * 1000)
			result = setLastUpdateImageListTime(context,
					System.currentTimeMillis());
		return result;
	}

}
