package com.talteto.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class Screen {

	public static int mWidth;
	public static int mHeight;
	public static int mScreenWidth;
	public static int mScreenHeight;

	public static void initialize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mWidth = mScreenWidth = dm.widthPixels;
		mHeight = mScreenHeight = dm.heightPixels;
	}
}
