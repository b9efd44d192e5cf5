/*
 * Both methods do nothing here.
 */
package com.talteto.ui;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the update/ad SDK: no update check, no overlay.
 */
public class Up {

	public static void startUpdate(Context context) {
	}

	public static void showOverlay(Activity activity, int type) {
	}
}
