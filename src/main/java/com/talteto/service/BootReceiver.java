/*
 * Restarts LockerService when the "enable" setting is on, and if ShutDownReceiver left
 * "poweroffflag" set, clears it and opens LockerActivity at once.
 */
package com.talteto.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talteto.ui.LockerActivity;
import com.talteto.util.ConfigManager;
import com.talteto.util.YueScreenLocker;

public class BootReceiver extends BroadcastReceiver {


	@Override
	public void onReceive(Context context, Intent intent) {
		ConfigManager mCfm = ConfigManager.getInstance(context
				.getApplicationContext());
		// 开机后重新启动锁屏服务，否则灭屏不会锁屏
		if (mCfm.getBooleanValueByKey("enable")) {
			context.startService(new Intent(context, LockerService.class));
		}
		if (mCfm.getBooleanValueByKey("poweroffflag") && mCfm.getBooleanValueByKey("enable")) {  
			// The flag is cleared before the activity starts, so each saved flag shows the lock
			// screen only once.
			mCfm.saveBooleanValue("poweroffflag", false);
			Intent mIntent = new Intent(context, LockerActivity.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mIntent);
			YueScreenLocker.isUnlockNormal = false;
		}
	}

}
