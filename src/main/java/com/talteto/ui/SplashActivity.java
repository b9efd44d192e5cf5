package com.talteto.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.talteto.R;
import com.talteto.service.LockerService;
import com.talteto.util.Common;
import com.talteto.util.ConUtil;
import com.talteto.util.ConfigManager;
import com.talteto.util.Constant;
import com.talteto.util.Screen;
import com.talteto.util.SharedUtil;
import com.talteto.util.YueScreenLocker;
import com.talteto.utilclass.TextColor;

import java.io.File;
import java.util.Calendar;

public class SplashActivity extends Activity{
	// //定义延迟任务 Handler
	private Handler mHandler = null;
	// //进入主界面 Runnable
	private Runnable mStartActivity = new Runnable() {

		@Override
		public void run() {
			// // 第一次进入引导页，以后进入主界面
			startActivity(new Intent(SplashActivity.this, hasstarted ? EntranceActivity.class : IntroActivity.class));
			SplashActivity.this.finish();
		}
	};
	
	private HandlerThread handleThread;
	private Handler handleHandler;
	private boolean hasstarted;
	
	private SharedUtil sharedUtil;

	@Override
	public void onBackPressed() {
		Up.showOverlay(this, 1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		sharedUtil=new SharedUtil(this);
		
		ConfigManager.getInstance().saveBooleanValue("enable", true);
		
		Intent intent=new Intent(SplashActivity.this,LockerService.class);
		startService(intent);
		hasstarted=sharedUtil.getBooleanValueByKey("firstapplication");
		
		handleThread=new HandlerThread("handler");
		handleThread.start();
		handleHandler=new Handler(handleThread.getLooper());
		
		firstInstall();
		appUpgrade();
		mHandler = new Handler();
		FeedbackAgent agent = new FeedbackAgent(this);
        agent.sync();
	}
	
	private void firstInstall(){
		if (!hasstarted){
			toSave();
		}
	}
	private void appUpgrade(){
		if(ConUtil.isNewVersion(this)){
			sharedUtil.saveBooleanValue("showstatusbar", true);//更新版本后初始化反射按钮在加状态栏的显示状态
			YueScreenLocker.isFirstUpdateSession = true;
			handleHandler.post(moveCache);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		mHandler.postDelayed(mStartActivity, 1500);
	}


	private void toSave(){
		Runnable saveWallpager=new Runnable() {
			
			@Override
			public void run() {
				Bitmap bitmapWallpaper = ConUtil.getWallPaperBitmap(SplashActivity.this);
				if(bitmapWallpaper==null){
					return;
				}
				int width=Screen.mWidth;
				int height=Screen.mHeight;
				int bitWidth=bitmapWallpaper.getWidth();
				int bitHeight=bitmapWallpaper.getHeight();
				try {
					Rect cropRect=new Rect();
					if(bitHeight*width>bitWidth*height){
						cropRect.left=0;
						cropRect.right=bitWidth;
						cropRect.top=bitHeight-(bitWidth*height/width)>>1;
						cropRect.bottom=(bitHeight-cropRect.top);
					} else{
						cropRect.top=0;
						cropRect.bottom = bitHeight;
						cropRect.left = ((bitWidth-(bitHeight*width/height))>>1);
						cropRect.right = (bitWidth - cropRect.left);
					}
					Bitmap tmpBitmap = Bitmap.createBitmap(bitmapWallpaper,cropRect.left,cropRect.top,cropRect.width(),cropRect.height());
					String fileName = ConUtil.saveBitmap(tmpBitmap, Constant.cacheDown);
	    			tmpBitmap.recycle();
					bitmapWallpaper.recycle();
					if(fileName != null){
						Common.copyImage(SplashActivity.this,fileName);
					}
					YueScreenLocker.isFistInstaill = false;
					sharedUtil.saveStringValue("savewallpagekey", fileName);
				}catch (Exception e) {
					YueScreenLocker.isFistInstaill = true;
				}

			}
		};
		handleHandler.post(saveWallpager);
		SharedUtil sharedUtil = new SharedUtil(this);
		sharedUtil.saveBooleanValue("firstapplication", true);
		sharedUtil.saveBooleanValue("openLockBtn", true);
		sharedUtil.saveBooleanValue("goneLockBtn", true);
		YueScreenLocker.isFistInstaill = true;
		ConUtil.saveShadeState(sharedUtil, 0, true);
		ConUtil.saveSecondShadeState(sharedUtil, 1, true);
		ConUtil.saveShadeState(sharedUtil, 1, true);
		sharedUtil.saveIntValue(TextColor.comDialogPositionKey(2), 24);
		ConUtil.saveShadeState(sharedUtil, 3, true);
		ConUtil.saveShadeState(sharedUtil, 4, true);
		
    	Calendar calendar = Calendar.getInstance();
    	calendar.set(2013, 10, 11, 0, 0);
    	sharedUtil.saveLongValue("basetime", calendar.getTimeInMillis());
    	calendar.set(2014, 10, 11, 0, 0);
    	sharedUtil.saveLongValue("dsttime", calendar.getTimeInMillis());
    	
    	Intent intent=new Intent(SplashActivity.this,LockerService.class);
		
		startService(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// 取消延迟启动活动
		mHandler.removeCallbacks(mStartActivity);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(null!=handleThread)
		{
			if(handleThread.isAlive()){
				try {
					handleThread.quit();
					handleThread.join(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private Runnable moveCache = new Runnable() {
		public void run() {
			if(getExternalFilesDir(null)!=null){
				long t = System.currentTimeMillis();		
				File parentDir = getExternalFilesDir(null);
				File dst = new File(getExternalFilesDir(null)+"/talteto_cache");
				if(!dst.exists()){
					String path = sharedUtil.getStringValueByKey("lockpattern_normal");
					File f = new File(path == null ? "" : path);
					if(f.exists()){
						File file = new File(parentDir, "left");
						if (f.renameTo(file))
							sharedUtil.saveStringValue("lockpattern_normal", file.getAbsolutePath());
					}
		    		path = sharedUtil.getStringValueByKey("lockpattern_presed");
		    		f=new File(path == null ? "" : path);
		    		if(f.exists()){
		    			File file = new File(parentDir, "right");
		    			if (f.renameTo(file))
		    				sharedUtil.saveStringValue("lockpattern_presed", file.getAbsolutePath());
		    		}
		    		f = new File(Environment.getExternalStorageDirectory()+"/talteto_cache");
		    		f.renameTo(dst);
		    		long t2 = System.currentTimeMillis();
		    		Log.e("diff", ""+(t2-t));
				}
			}
		}
	};
	
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
		Up.startUpdate(newBase);
	}
}
