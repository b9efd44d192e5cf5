/*
 * Wraps android.util.Log behind the static mIsDebug flag; info puts the caller's tag between ###
 * marks, the other methods use fixed tags, and error logs at error level.
 */
package com.talteto.util;

import android.util.Log;

public class ILogPrinter {
	private static boolean mIsDebug = true;

	public static void info(String tag, String info) {
		if (mIsDebug) {
			Log.i("###" + tag + "###", info);
		}
	}

	public static void URL(String url) {
		if (mIsDebug) {
			Log.i("### +++URL+++ ###======= ", url);
		}
	}
	
	public static void Data(String data) {
		if (mIsDebug) {
			Log.i("### +++Data+++ ###======= ", data);
		}
	}
	
	
	public static void error(String e) {
		if (mIsDebug) {
		   Log.e("### dhUstore ### ", e);
		}
	}

}
