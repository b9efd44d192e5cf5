package com.talteto.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class NetWorkHelper {

	/**
	 * @return 0 无网络，1 wifi，2 移动网络，3 飞行模式
	 */
	public static int checkNetWorkConnection(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
		}
		if (Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
			return 3;
		}
		return 0;
	}
}
