/*
 * Preference keys, intent extras, storage paths and server URLs for the app. The path fields are
 * first set from the external storage root when the class loads. init(Context) then rebuilds them
 * under the app's external files directory when one exists, and builds every server URL from the
 * manifest's "server" meta-data. The URLs therefore stay null until init runs, and it should run
 * before any of them is used. getNextFont cycles through the fonts array using the shared counter
 * current.
 */
package com.talteto.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

public class Constant {

	/**
	 * Set only inside init, from the application's "server" meta-data.
	 */
	private static String DOMAIN;// 域名，取自清单的meta-data "server"

	public static String APPRECOMMENDLIST; // 应用列表
	public static String APPRECOLIST; // 应用列表
	/** sudoku图片列表 **/
	public static String SUDOKULIST;
	/**http请求类型，0代表get，1代表post**/
	public static int http_type=0;

	/** 获取主页热点数据接口 **/
	public static String URL;
	public static String WNSIFTURL;// 主页上端推送数据
	public static String WNSORTURL;// 网络壁纸分类接口
	// 首页微信按钮点击后跳转图片列表
	public static String WEIXINWALLPAPERLIST;

	public static final String VERSIONCODE = "versioncode";
	public static final String KEY_RECOMMENDVERSION = "recommendversion";
	public static final String KEY_RECOMMENDLIST = "recommendlist";
	public static final String FIRSTAPPLICATION = "firstapplication";
	public static final String KEY_WEIXINNETWORKURL = "key_weixinnetworkurl";
	public static final String KEY_WEIXINNETWORKIMAGEURL = "key_weixinnetworkimageurl";
	
	
	// 网络壁纸
	public static final String WNSORTFRAGMENT_URL = "wnsortfragment_url";
	 public static final String PHOTOGRAPH_KEY="photograph_key";
	 public static final String PHOTOGRAPH_NAME="photograph_name";
	 public static final String PICTUREDETAILS_DATA ="picturedetails_data";
	 public static final String PICTUREDETAILS_POSITION ="picturedetails_position";
	 public static final String PICTUREDETAILS_NAME ="wallpaperdetails_name";
	 public static final String SAVEWALLPAGEKEY = "savewallpagekey";
	 public static final String BACKGROUNDPATH ="backgroundpath";//保存背景图片的path
	 
	 public static final String THEMEIDONE ="themeidone";
	 public static final String THEMEIDTWO ="themeidtwo";
	 public static final String THEMEIDTHREE ="themeidthree";
	 public static final String THEMEIDFOUR ="themeidfour";
	 
	 public static final String SAVE_THEMEID_KEY ="save_themeid_key";
	 public static final String ISNETWORKSETPASSWORD ="isnetworksetpassword";
	 public static final String SETPASSWORDICONKEYONE ="setpasswordiconkeyone";
	 public static final String SETPASSWORDICONKEYTWO ="setpasswordiconkeytwo";
	 public static final String KEY_SETPASSWORDICONSCALE ="key_setpasswordiconscale";  //保存IconScale的信息
	 
	 public static final String SUDOKUIDKEY ="sudokuidkey";
	 public static final String SUDOKUNETWORKKEY ="sudokunetworkkey";  //保存，网络密码图片Id
	 
	 public static final String SUDOKUNETWORKNAMEKEY="sudokunetworknamekey"; //网络密码的名字
	 
	 //保存字体
	 public static final String HEAD1TYPEFACE ="head1typeface";
	 public static final String HEAD2TYPEFACE ="head2typeface";
	 public static final String HEAD3TYPEFACE ="head3typeface";
	 public static final String HEAD4TYPEFACE ="head4typeface";
	 public static final String HEADELECTYPEFACE ="headelectypeface";
	 
	 public static final String ISIMAGEEDIT  = "isimageedit";
	 public static final String INTROPAGEKEY = "Intropagekey";
	 //自定义标签字符串
	 public static final String TABBTN1 = "tabBtn1";
	 public static final String TABBTN2 = "tabBtn2";
	 public static final String TABBTN3 = "tabBtn3";
	 public static final String TABBTN4 = "tabBtn4";
	 
	 
	 
	/**
	 * Evaluated at class load, before init, so until init runs every path below is rooted at
	 * public external storage.
	 */
	public static String SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;

	public static String cacheImage = SDCardRoot + "talteto_cache/img";

	public static String cacheText = SDCardRoot + "talteto_cache/text";

	public static String cacheDown = SDCardRoot + "talteto_cache/down";

	public static String cacheApp = SDCardRoot + "talteto_cache/app";
	
	public static String cacheDownSmall = SDCardRoot + "talteto_cache/down_small";
	
	public static String cacheSudoku = SDCardRoot + "talteto_cache/sudoku";
	
	
	/**
	 * At class load these four paths have no extension; init rebuilds them ending in ".png".
	 */
	public static String leftText = cacheDown +"/lefttext";
	public static String rightText = cacheDown +"/righttext";
	public static String leftImage = cacheDown +"/leftImage";
	public static String rightImage = cacheDown +"/rightImage";

	public static void init(Context context) {
		File externalFile =context.getExternalFilesDir(null);
		// getExternalFilesDir can return null, for example when storage is unavailable; in that
		// case the public storage root is used instead.
		if(externalFile!=null){
			 SDCardRoot = externalFile.getAbsolutePath() + File.separator;
		}else{
			 SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
		}
		cacheImage = SDCardRoot + "talteto_cache/img";
		cacheText = SDCardRoot + "talteto_cache/text";
		cacheDown = SDCardRoot + "talteto_cache/down";
		cacheApp = SDCardRoot + "talteto_cache/app";
		cacheDownSmall = SDCardRoot + "talteto_cache/down_small";
		cacheSudoku =  SDCardRoot + "talteto_cache/sudoku";
		leftText = cacheDown +"/lefttext.png";
		rightText = cacheDown + "/righttext.png";
		leftImage = cacheDown + "/leftImage.png";
		rightImage = cacheDown + "/rightImage.png";
		try {
			// If the lookup fails, DOMAIN keeps its earlier value, null on the first run. String
			// concatenation then produces URLs such as "null/list".
			DOMAIN = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("server");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// All the URLs below are DOMAIN plus a fixed path, so they change only when init runs
		// again.
		APPRECOMMENDLIST = DOMAIN + "/list";
		APPRECOLIST = DOMAIN + "/lockers/list.json";
		SUDOKULIST = DOMAIN + "/lockpatternicon/iconlist.json";
		URL = DOMAIN + "/msg/msg_getAllMsgList.action";
		WNSIFTURL = DOMAIN + "/list_recommend";
		WNSORTURL = DOMAIN + "/list_category";
		WEIXINWALLPAPERLIST = DOMAIN + "/wechatlist.json";
	}

	public static final int POOL_THREADS_COUNT = 6;

	public static final String[] fonts = new String[] { "0.ttf", "10.ttf", "1.ttf", "2.ttf", "3.ttf", "4.ttf", "5.ttf", "6.ttf", "7.ttf",
			"8.ttf", "9.ttf", "default", };
	public static int current = 0;

	public static String getNextFont() {
		// The counter is post-incremented and wrapped by the array length of 12. With current at
		// 13 this returns fonts[1], "10.ttf", and leaves current at 14.
		return fonts[current++ % fonts.length];
	}

	public static class Extra {
		/**
		 * Keys for intent extras that carry an image list and a position.
		 */
		public static final String IMAGES = "com.talteto.IMAGES";
		public static final String IMAGE_POSITION = "com.talteto.IMAGE_POSITION";
	}
	
	public static class Config {
	    public static final boolean DEVELOPER_MODE = false;
	}
}
