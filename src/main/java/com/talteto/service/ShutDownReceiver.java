/*
 * Saves "poweroffflag" as true, which BootReceiver later reads to show the lock screen.
 */
package com.talteto.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talteto.util.ConfigManager;

public class ShutDownReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConfigManager.getInstance(context.getApplicationContext()).saveBooleanValue(
				"poweroffflag", true);
	}

}
