/*
 * One shared instance; only code 2 finishes the activity.
 */
package com.talteto.ui;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the plugin SDK: no plugin is loaded. Code 2 is Back, which the host
 * screen does not pass on, so it finishes the screen.
 */
public class PluginLoader {

	private static PluginLoader mInstance;

	public static synchronized PluginLoader getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PluginLoader();
		}
		return mInstance;
	}

	public void invokePluginActivity(Activity activity, int code, String arg) {
		if (code == 2) {
			activity.finish();
		}
	}
}
