package com.umeng.analytics;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for the analytics SDK's MobclickAgent: records nothing, sends nothing.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String event) {
	}

	public static void onEvent(Context context, String event, String label) {
	}

	public static void onEvent(Context context, String event, HashMap<String, String> map) {
	}
}
