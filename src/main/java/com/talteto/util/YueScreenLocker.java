package com.talteto.util;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class YueScreenLocker extends Application {

	// 锁屏没有显示
	public static boolean isUnlockNormal = true;
	public static boolean isFirstUpdateSession = false;
	// 第一次安装
	public static boolean isFistInstaill = false;

	@Override
	public void onCreate() {
		super.onCreate();
		ConfigManager.getInstance(this);
		Constant.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		Screen.initialize(this);
	}
}
