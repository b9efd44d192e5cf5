/*
 * Turns whatever system broadcast this receiver is registered for into the app's local
 * ACTION_BACKGROUND_CHANGED broadcast. EntranceActivity listens for that and reloads the current
 * wallpaper.
 */
package com.talteto.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.talteto.util.ConfigManager;

/**
 * 存储卡插拔后，重新读取壁纸列表
 */
public class UsbBroadCastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A local broadcast reaches only receivers registered through LocalBroadcastManager in
		// this process.
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ConfigManager.ACTION_BACKGROUND_CHANGED));
	}
}
