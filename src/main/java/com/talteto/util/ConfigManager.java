/*
 * Settings store for the whole process, backed by one private SharedPreferences file named by
 * FileName. The singleton is created by the first getInstance(Context) call, and later calls
 * return it whatever context they pass. Every getter and setter fetches the preferences again, and
 * writes use commit, so each write is stored before the method returns. Missing keys read as -1
 * for int and long, null for strings and false for booleans. The password is kept as an MD5 digest
 * written out byte by byte, and it is checked the same way.
 */
package com.talteto.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import org.json.JSONObject;

public class ConfigManager {
	//主页
	public static final String KEY_LOCKPATTERN_ENABLED = "enablelockpattern";
	public static final String KEY_VERSIONCODE = "versioncode";
	public static final String KEY_RANDOMBACKGROUND = "backgroundrandom";
	public static final String KEY_ENABLE = "enable";
	public static final String KEY_SHOWSTATUSBAR = "showstatusbar";
	
	
	public static final String KEY_LOCKPATTERN_HIDEPATH = "lockpatternhidepath";
	public static final String KEY_PASSWORDSTROKEALPHA = "key_passwordstrokealpha";
	public static final String KEY_LOCKPATTERN_SCALE = "lockpatternscale";
	public static final String KEY_SHAKEFEEDBACK = "ShakeFeedBack";
	public static final String KEY_LOCKSOUND = "lockSound";
	
	//行为
	public static final String KEY_POWEROFF = "poweroffflag";
	public static final String KEY_PASSWORDDIAMETERFACTOR = "key_passworddiameterfactor";
	public static final String KEY_PASSWORDDCOLOR = "key_passworddcolor";
	//密码
	public static final String KEY_PASSWORD = "passwd";
	
	/**
	 * Holds the single shared instance; it stays null until getInstance(Context) first runs.
	 */
	private static ConfigManager mInstance = null;
	public static final String ACTION_LOCKPATTERN_CHANGED = "lockpattern_changed";
	public static final String ACTION_LOCKPATTERN_PATHCHANGED = "action_lockpattern_pathchanged";
	public static final String ACTION_TIME_CHANGED = "time_changed";
	public static final String ACTION_PHONE_CALLING = "phone_calling";

	private Context mContext = null;
	private String FileName = "TalteTo";
	private ConfigManager(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Only the context passed on the very first call is kept; contexts passed later are ignored.
	 */
	public static synchronized ConfigManager getInstance(Context mContext) {
		if (mInstance == null) {
			mInstance = new ConfigManager(mContext);
		}
		return mInstance;
	}
	/**
	 * Returns null until getInstance(Context) has run once, so every caller of this overload
	 * relies on that earlier call.
	 */
	public static synchronized ConfigManager getInstance() {
		return mInstance;
	}
	
	//重启
	public static final String ACTION_RESTART ="restart";
	//背景
	public static final String ACTION_BACKGROUND_CHANGED  = "background_changed";

	public void saveIntValue(String key, int value) {
		SharedPreferences sharePre = mContext.getSharedPreferences(FileName,
				Context.MODE_PRIVATE);
		Editor editor = sharePre.edit();
		editor.putInt(key, value);
		// commit writes synchronously, so a read straight after sees the new value.
		editor.commit();
	}

	public void saveLongValue(String key, long value) {
		SharedPreferences sharePre = mContext.getSharedPreferences(FileName,
				Context.MODE_PRIVATE);
		Editor editor = sharePre.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	
	/**
	 * @param key
	 * @param value
	 */
	public void saveBooleanValue(String key, boolean value) {
		SharedPreferences sharePre = mContext.getSharedPreferences(FileName,
				Context.MODE_PRIVATE);
		Editor editor = sharePre.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	/**
	 * @param key
	 */
	public void removeSharePreferences(String key) {
		SharedPreferences sharePre = mContext.getSharedPreferences(FileName,
				Context.MODE_PRIVATE);
		Editor editor = sharePre.edit();
		editor.remove(key);
		editor.commit();
	}
	
	/**
	 * @param key
	 */
	public boolean contains(String key) {
		SharedPreferences sharePre = mContext.getSharedPreferences(FileName,
				Context.MODE_PRIVATE);
		return sharePre.contains(key);
	}
	
	public Map<String, Object> getAllMap() {
		SharedPreferences sharePre = mContext.getSharedPreferences(FileName,Context.MODE_PRIVATE);
		// Returns every stored entry with its stored type, whatever that type is.
		return (Map<String, Object>)sharePre.getAll();
	}
	
	public Integer getIntValueByKey(String key) {
		// An absent key yields -1, so a stored -1 cannot be told apart from a missing value.
		return mContext.getSharedPreferences(FileName, Context.MODE_PRIVATE).getInt(key, -1);
	}
	
	public Long getLongValueByKey(String key) {
		return mContext.getSharedPreferences(FileName, Context.MODE_PRIVATE).getLong(key, -1);
	}
	
	public void saveStringValue(String key, String value) {
		SharedPreferences sharePre = mContext.getSharedPreferences(FileName,Context.MODE_PRIVATE);
		Editor editor = sharePre.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public String getStringValueByKey(String key) {
		// Returns null for an absent key.
		return mContext.getSharedPreferences(FileName, Context.MODE_PRIVATE).getString(key, null);
	}
	
	public Boolean getBooleanValueByKey(String key) {
		SharedPreferences sharePre = mContext.getSharedPreferences(FileName, Context.MODE_PRIVATE);
		return sharePre.getBoolean(key, false);
	}
	
	public void importConfig(JSONObject jsonObject){
		
	}
	

	public void savePasswd(String passstr)
	{
			try {
				MessageDigest messageDigest = MessageDigest.getInstance("MD5");
				// getBytes uses the platform default charset, and a null passstr throws
				// NullPointerException here.
				messageDigest.update(passstr.getBytes());
				byte[] digested = messageDigest.digest();
				StringBuffer sb = new StringBuffer();
				for (byte tmpbyte:digested) {
				    // Each signed byte is appended in decimal with no separator, so bytes 0x1F and
				    // 0xC0 become "31" and "-64", giving "31-64".
				    sb.append(tmpbyte);
				}
				saveStringValue(ConfigManager.KEY_PASSWORD, sb.toString());				
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
	}
	public boolean checkPasswd(String passstr)
	{
		// Starts true, so when no password is stored, or when MD5 is unavailable, any input is
		// accepted.
		boolean isequal = true;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(passstr.getBytes());
			byte[] digested = messageDigest.digest();
			StringBuffer sb = new StringBuffer();
			for (byte tmpbyte:digested) {
			    sb.append(tmpbyte);
			}
			String passSaved = getStringValueByKey(ConfigManager.KEY_PASSWORD);
			if(passSaved != null)
			{
				// Compares the digest built above with the stored one, using the same byte-by-byte
				// decimal form that savePasswd writes.
				isequal = sb.toString().equals(passSaved);
			}		
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return isequal;
	}
}
