package com.talteto.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talteto.ui.LockerActivity;
import com.talteto.util.ConfigManager;

public class BootReceiver extends BroadcastReceiver {


	@Override
	public void onReceive(Context context, Intent intent) {
		ConfigManager mCfm = ConfigManager.getInstance(context
				.getApplicationContext());
		if (mCfm.getBooleanValueByKey("poweroffflag") && mCfm.getBooleanValueByKey("enable")) {  
			mCfm.saveBooleanValue("poweroffflag", false);
			Intent mIntent = new Intent(context, LockerActivity.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mIntent);
		}
	}

}
