/*
 * Turns request URLs into cache file names, stores text responses under Constant.cacheText and
 * reads them back as bytes. It also lists wallpaper file names from the theme database and
 * resolves the current theme id. saveTextSdCard and getTextSdCard share convertUrlToFileName, so a
 * response saved for a given page and URL is found again from the same pair. All paths come from
 * Constant, so Constant.init should have run first.
 */
package com.talteto.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.talteto.db.AppDBManager;
import com.talteto.http.HttpRequest;
import com.talteto.http.PropertyInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class FileUtil {
	/**
	 * 获得对应的壁纸文件名
	 * 
	 * @param mContext
	 * @return
	 */
	public static ArrayList<String> getWallPageFileName (Context  mContext){
		// Stays null when no cursor is returned; otherwise it holds one wallpaper_raw_url per row,
		// in cursor order.
		ArrayList<String>data = null;
		AppDBManager locaDatabase = new AppDBManager(mContext, "wallpagetheme.db", "wallpapertheme");
		Cursor locaCursor = locaDatabase.getThemeAllData();
		if (null != locaCursor) {
			data = new  ArrayList<String>();
			while(locaCursor.moveToNext()){
				String rawUrl =locaCursor.getString(locaCursor.getColumnIndex("wallpaper_raw_url"));
				data.add(rawUrl);
			}
			locaCursor.close();
		}
		locaDatabase.close();
		return data;
	}
	
	/**
	 * Uses the same index-to-id mapping as Common.getThemeId but accepts any Context. Missing
	 * values and values outside 0–3 give THEMEIDONE.
	 */
	public static String getThemeId(Context mContext){
		String ThemeId = Constant.THEMEIDONE;
		int _themeId = new SharedUtil(mContext).getIntValueByKey(Constant.SAVE_THEMEID_KEY);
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
	 * 网络列表转化成图片名称
	 * 
	 * @param url
	 * @return
	 */

	public static String convertUrlToImageName(String url) {
		String str = url;
		if (str.contains(":")) {
			int index = str.lastIndexOf(":");
			str = str.substring(index+6, str.length());
		}
		if (str.contains("/")) {
			str = str.replaceAll("/", "-");
		}
		if (str.contains(".")) {
			// Cuts from the last '.' in what remains, so any earlier dots are kept.
			int index = str.lastIndexOf(".");
			str = str.substring(0, index);
		}
		return str;
	}
	
	public static String convertWebViewToImageName(String url) {
		String str = url;
		if (str.contains(":")) {
			int index = str.lastIndexOf(":");
			str = str.substring(index+4, str.length());
		}
		if (str.contains("/")){
			int index = str.lastIndexOf("/");
			str = str.substring(0, index);
		}
		if (str.contains("/")) {
			str = str.replaceAll("/", "-");
		}
		return str;
	}

	// 文字链接转换到本地缓存文件地址的转换
	public static byte[] getTextSdCard(PropertyInfo propinfo) {
		String fileNmae = convertUrlToFileName(propinfo);
		File file = new File(Constant.cacheText + "/" + fileNmae);
		byte[] data = null;
		if (file.exists()) {
			// readLine strips line terminators, so "a\nb" on disk comes back as "ab".
			StringBuilder sb = new StringBuilder();
			BufferedReader bufr;
			try {
				bufr = new BufferedReader(new FileReader(file));
				String line = null;
				while ((line = bufr.readLine()) != null) {
					sb.append(line);
				}
				bufr.close();
				// Stays null when the file is missing or reading fails; getBytes uses the default
				// charset.
				data = sb.toString().getBytes();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	public static void saveTextSdCard(HttpRequest req) {
		byte[] data = req.receiveData;
		String fileNmae = convertUrlToFileName(req.propInfo);
		// Nothing is written when there is no data or storage is not mounted.
		if (null != data) {
			if (isHaveSDCard()) {
				File file = new File(Constant.cacheText + "/" + fileNmae);
				OutputStream outStream;
				try {
					File filePath = new File(Constant.cacheText);
					if (!filePath.exists()) {
						filePath.mkdirs();
					}
					// FileOutputStream replaces any earlier cache file for the same page and URL.
					outStream = new FileOutputStream(file);
					outStream.write(data, 0, data.length);
					outStream.flush();
					outStream.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static String convertUrlToFileName(PropertyInfo propinfo) {
		String fileName = "";
		fileName += propinfo.requestPage;
		String name = convertUrlToImageName(propinfo.requestUrl);
		fileName += name;
		return fileName;
	}

	// 判断是否有SD卡
	private static boolean isHaveSDCard() {
		// Only the MEDIA_MOUNTED state counts, so read-only or absent storage returns false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
}
