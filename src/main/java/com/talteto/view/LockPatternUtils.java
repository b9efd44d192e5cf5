/*
 * Stores and checks an unlock pattern in the default SharedPreferences under one fixed key. Each
 * cell is encoded as one digit, row * 3 + column, so a 3-column grid maps to "0" through "8".
 * Checking compares that string with the stored one.
 */
package com.talteto.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class LockPatternUtils {
	private final Context mContext;
	private static String key = "pattern_key";

	public LockPatternUtils(Context context) {
		mContext = context;
	}

	/**
	 * Returns false when the pattern is null or nothing is stored. Cell order matters, since the
	 * strings must match exactly.
	 */
	public boolean checkPattern(List<LockPatternView.Cell> pattern) {
		if (pattern != null) {
			final SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			final String storedPattern = sp.getString(
					key, null);
			if (storedPattern != null)
				return storedPattern.equals(patternToString(pattern));
		}

		return false;
	}
	
	public boolean isPatternSettled(){
		final SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		final String storedPattern = sp.getString(
				key, null);
		if (storedPattern != null)
			return true;
		
		return false;
	}

	public void savePattern(List<LockPatternView.Cell> pattern) {
		if (pattern != null) {
			final SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor editor = sp.edit();
			final String sPattern = LockPatternUtils.patternToString(pattern);
			editor.putString(key, sPattern);
			// commit() writes synchronously before returning, so a following checkPattern sees the
			// new value.
			editor.commit();
		}
	}

	public void clearPattern() {
		final SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * Inverse of patternToString: '5' gives 5, so row 5 / 3 = 1 and column 5 % 3 = 2. Assumes one
	 * digit per cell.
	 */
	public static List<LockPatternView.Cell> stringToPattern(String string) {
		List<LockPatternView.Cell> result = new ArrayList<LockPatternView.Cell>();

		final char[] digits = string.toCharArray();
		for (int i = 0; i < digits.length; i++) {
			byte b = (byte) (digits[i] - '0');
			result.add(LockPatternView.Cell.of(b / 3, b % 3));
		}
		return result;
	}
	
	/**
	 * e.g. cells (0,0), (1,1), (2,2) give "048"; a null list gives an empty string.
	 */
	public static String patternToString(List<LockPatternView.Cell> pattern) {
		if (pattern == null) {
			return "";
		}
		final int patternSize = pattern.size();

		StringBuilder res = new StringBuilder();
		for (int i = 0; i < patternSize; i++) {
			LockPatternView.Cell cell = pattern.get(i);
			res.append(cell.getRow() * 3 + cell.getColumn());
		}
		return res.toString();
	}

}
