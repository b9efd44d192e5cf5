package com.talteto.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 配置读写，与ConfigManager同一个文件
 */
public class SharedUtil {

	private Context mContext = null;
	private String FileName = "TalteTo";

	public SharedUtil(Context mContext) {
		this.mContext = mContext;
	}

	private SharedPreferences getSharedPreferences() {
		return mContext.getSharedPreferences(FileName, Context.MODE_PRIVATE);
	}

	public void saveIntValue(String key, int value) {
		Editor editor = getSharedPreferences().edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public void saveLongValue(String key, long value) {
		Editor editor = getSharedPreferences().edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public void saveStringValue(String key, String value) {
		Editor editor = getSharedPreferences().edit();
		editor.putString(key, value);
		editor.commit();
	}

	public void saveBooleanValue(String key, boolean value) {
		Editor editor = getSharedPreferences().edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public Integer getIntValueByKey(String key) {
		return getSharedPreferences().getInt(key, -1);
	}

	public Long getLongValueByKey(String key) {
		return getSharedPreferences().getLong(key, -1);
	}

	public String getStringValueByKey(String key) {
		return getSharedPreferences().getString(key, null);
	}

	public Boolean getBooleanValueByKey(String key) {
		return getSharedPreferences().getBoolean(key, false);
	}
}
