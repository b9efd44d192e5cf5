/*
 * Static helpers used across the app. They keep a small time-module table in a local database,
 * opening and closing it on every call. They query installed packages through PackageManager,
 * check the network, open the wireless settings screen, copy a wallpaper (shrink it, then record
 * it in two stores), keep theme and wallpaper ids through SharedUtil, and toggle full screen from
 * a ConfigManager flag. The static lists data and appData are shared state that nothing here
 * assigns. isFullScreen needs ConfigManager.getInstance(Context) to have run first.
 */
package com.talteto.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.WindowManager;

import com.talteto.data.bean.AppRecoBean;
import com.talteto.data.bean.NetWorkPictureBean;
import com.talteto.db.AppDBManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Common{
	public static final String SAVEWALLPAPERID = "savewallpaperid";
	public static ArrayList<NetWorkPictureBean> data ;
	public static ArrayList<AppRecoBean> appData;
	
	/***删除时间模块**/
	public static void deleteTimeModule(Context context,String index){
		// Each call opens its own manager on "timemodule.db" and closes it straight after, so no
		// connection is held between calls.
		AppDBManager locaDatabase = new AppDBManager(context, "timemodule.db", "timemodule");
		locaDatabase.deleteTimeModule(index);
		locaDatabase.close();
	}
	
	
	/***添加时间模块**/
	public static void addTimeModule(Context context,String index){
		AppDBManager locaDatabase = new AppDBManager(context, "timemodule.db", "timemodule");
		locaDatabase.addTimeModuleItem(index);
		locaDatabase.close();
	}
	
	/***查询所有时间模块***/
	public static ArrayList<String> getAllTimeModle(Context context){
		// Stays null when the manager gives back no cursor, so callers get null rather than an
		// empty list and must check for it.
		ArrayList<String>data = null;
		AppDBManager database= new AppDBManager(context, "timemodule.db", "timemodule");
		Cursor cursor =database.getTimeModuleData();
		if(null!=cursor){
			data = new ArrayList<String>();
			while(cursor.moveToNext()){
				// Each row's timemodule_index is read as text and kept in cursor order.
				String index =cursor.getString(cursor.getColumnIndex("timemodule_index"));
				data.add(index);
			}
			cursor.close();
		}
		database.close();
		return data;
	}
		
	public static final int getLastTimeModle(Context context) {
		AppDBManager locaDatabase = new AppDBManager(context, "timemodule.db", "timemodule");
		Cursor locaCursor = locaDatabase.getTimeModuleData();
		// The starting 1 is always overwritten. A null or empty cursor gives 0, text that does not
		// parse (such as "abc") gives 0, and otherwise the first row's value is parsed, so "3"
		// gives 3.
		int result = 1;
		try{
			if(null != locaCursor&&locaCursor.moveToFirst()){
					result=Integer.parseInt(locaCursor.getString(locaCursor.getColumnIndex("timemodule_index")));
			}else
				result = 0;
		}catch(Exception e){
			result =0;
		}finally {
			if(null != locaCursor){
				locaCursor.close();
			}
			locaDatabase.close();
		}
		return result;
	}
	
	/**
	 * 获取手机所有的非系统APP信息
	 * @param context
	 * @return
	 */
	public static ArrayList<PackageInfo> getAllApps(Context context) {
	    ArrayList<PackageInfo> apps=new ArrayList<PackageInfo>();
	    PackageManager pManager = context.getPackageManager();
	    ArrayList<PackageInfo> paklist =(ArrayList<PackageInfo>) pManager.getInstalledPackages(0);
	    for (int i = 0; i < paklist.size(); i++) {
	        PackageInfo pak = paklist.get(i);
	        // Masking leaves either 0 or the FLAG_SYSTEM bit itself, so a result of 0 or less
	        // means the package is not a system app.
	        if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
	            //customs applications
	            apps.add(pak);
	        }   
	    }
	    return apps;
	}
	
	/**
	 * 判断应用是否安装
	 * @param context
	 * @param packagename
	 * @return
	 */
	public static boolean getInstalledApps(Context context , String packagename) {  
        int i;  
        boolean is=false;
        PackageManager pManager;  
        pManager=context.getPackageManager();  
        //获取手机内所有应用  
        List<PackageInfo> packs =pManager.getInstalledPackages(0);   
        for(i=0;i<packs.size();i++){  
            PackageInfo p=packs.get(i);  
            // Packages with a null versionName are skipped, so such a package reports false even
            // when it matches; the scan stops at the first match.
            if (p.versionName == null)   
                continue;     
            String pname=p.packageName;
            if (pname.equals(packagename)) { 
            	is=true;
            	break;
            }
        }   
        return is;  
    }  
	
	
	public static ArrayList<String> getAppName(Context context){
		ArrayList<String>data = new ArrayList<String>();
		
		PackageManager pManager =context.getPackageManager();
		ArrayList<PackageInfo> appList = getAllApps(context);
		PackageInfo pinfo ;
		for (int i = 0; i < appList.size(); i++) {
			pinfo = appList.get(i);
			// Labels come out in the same order as getAllApps, with system apps already left out.
			String name= pManager.getApplicationLabel(pinfo.applicationInfo).toString();
			data.add(name);
		}
		
		return data;
	}
	
	public static boolean isConn(Context context){
		boolean bisConnFlag = false;
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo network = conManager.getActiveNetworkInfo();
		// With no active network the result stays false; otherwise it is whatever the active
		// network reports as available.
		if(network!=null){
			bisConnFlag = conManager.getActiveNetworkInfo().isAvailable();
		}
		return bisConnFlag;
	}
	
	/**
	 * 跳转到设置网络界面
	 * @param mContext
	 */
	public static void intoNetWork(Context mContext){
		Intent intent = null;
		// Above API 10 the public wireless-settings action is used; on older versions the settings
		// component is addressed directly with a VIEW action.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
		} else {
			intent = new Intent();
			ComponentName component = new ComponentName("com.android.settings",
					"com.android.settings.WirelessSettings");
			intent.setComponent(component);
			intent.setAction("android.intent.action.VIEW");
		}
		mContext.startActivity(intent);
	}
	/**
	 * 拷贝图片函数
	 * @param activity
	 * @param name
	 */
	public static void copyImage(final Activity activity ,final String name){
		final String oldFileName = Constant.cacheDown;
		File filePath = new File(oldFileName);
		// The cacheDown directory is created if missing before its path is handed to
		// ConUtil.reduceImage.
		if (!filePath.exists()) {
			filePath.mkdirs();
		}
		final String newFileNme =Constant.cacheDownSmall;
		try {
			// The database records are written only when reduceImage throws no IOException; on
			// failure the stack trace is printed and nothing is stored.
			ConUtil.reduceImage( name, oldFileName, newFileNme);
			saveDB(activity,name);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * First records the file through ConUtil.saveWallPageDB, then adds a row to wallpagetheme.db
	 * tagged with the current theme id.
	 */
	private static void saveDB(Activity activity, String fileName) {
		ConUtil.saveWallPageDB(activity, fileName, true);
		saveThemeWallPage(activity,fileName);
	}
	
	private static void saveThemeWallPage(Activity activity,String fileName){
		AppDBManager database = new AppDBManager(activity, "wallpagetheme.db", "wallpapertheme");
		String themeId = getThemeId(activity);
		// The same file name fills all three name fields of the row.
		database.addThemeWallPagerItem(fileName, fileName, fileName,themeId);
		database.close();
	}
	
	/**
	 * Maps the stored theme index 0–3 to THEMEIDONE to THEMEIDFOUR, so 2 gives THEMEIDTHREE. Both
	 * -1 and any other value fall back to THEMEIDONE.
	 */
	public static String  getThemeId(Activity activity){
		String ThemeId = Constant.THEMEIDONE;
		int _themeId = new SharedUtil(activity).getIntValueByKey(Constant.SAVE_THEMEID_KEY);
		if(_themeId != -1){
			switch(_themeId){
				case 0:
					ThemeId =Constant.THEMEIDONE;
					break;
				case 1:
					ThemeId =Constant.THEMEIDTWO;
					break;
				case 2:
					ThemeId =Constant.THEMEIDTHREE;
					break;
				case 3:
					ThemeId =Constant.THEMEIDFOUR;
					break;
				default:
					ThemeId =Constant.THEMEIDONE;
					break;
			}
		}else{
			ThemeId =Constant.THEMEIDONE;
		}
		return ThemeId;
	}
	
	/**
	 * 保存壁纸id
	 * @param activity
	 * @param iconId
	 */
	public static void saveWallPaperId(Activity activity,String iconId){
		new SharedUtil(activity).saveStringValue(SAVEWALLPAPERID, iconId);
	}
	
	/**
	 * 取出保存的壁纸id
	 * @param activity
	 * @return
	 */
	public static String getWallPaperId(Activity activity){
		return new SharedUtil(activity).getStringValueByKey(SAVEWALLPAPERID);
	}
	/**
	 * 是否全屏
	 */
	public static void isFullScreen(Activity activity) {
		// ConfigManager reads a missing boolean as false, so an unset status-bar key means full
		// screen.
		boolean isShowStatusBar = ConfigManager.getInstance().getBooleanValueByKey(ConfigManager.KEY_SHOWSTATUSBAR);
		if (!isShowStatusBar) {
			setFullScreen(activity);
		} else {
			quitFullScreen(activity);
		}
	}
	/**
	 * 全屏设置
	 * 
	 */
	public static void setFullScreen(Activity activity) {
		// Passing the flag as both value and mask sets only that bit and leaves the other window
		// flags as they are.
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 取消全屏设置
	 */
	public static void quitFullScreen(Activity activity) {
		// 取消全屏设置
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
