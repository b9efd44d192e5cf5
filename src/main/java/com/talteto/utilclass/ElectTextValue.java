/*
 * Fills two text views with their saved strings, or with built-in defaults when nothing is stored,
 * and saves both strings under fixed keys through SharedUtil. The constructor reuses strContent
 * for each view: initText sets the default, a stored non-null value replaces it, and the result is
 * shown.
 */
package com.talteto.utilclass;

import android.content.Context;
import android.widget.TextView;

import com.talteto.util.SharedUtil;

public class ElectTextValue {
	private Context mActivity;
	private String strContent;
	private String defaultText1 = "你若盛开";
	private String defaultText2 = "清风自来";
	// 主题字内容
	private static final String TEXTSTRELECT0 = "textstrelect0";
	// 副主题字内容
	private static final String TEXTSTRELECT1 = "textstrelect1";
	// 保存当前主题字内容的key
	private static String TextStrKey = TEXTSTRELECT0;
	private TextView mTextView1, mTextView2;

	public ElectTextValue(Context context, SharedUtil mSharedUtil,
			TextView textView1, TextView textView2) {
		this.mActivity = context;
		this.mTextView1 = textView1;
		this.mTextView2 = textView2;
		initText(0);
		String saveContent1 = mSharedUtil
				.getStringValueByKey(computeStringKey(0));
		if (saveContent1 != null) {
			strContent = saveContent1;
		}
		if (mTextView1 != null) {
			mTextView1.setText(strContent);
		}

		initText(1);
		String saveContent2 = mSharedUtil
				.getStringValueByKey(computeStringKey(1));
		if (saveContent2 != null) {
			strContent = saveContent2;
		}
		if (mTextView2 != null) {
			mTextView2.setText(strContent);
		}
	}

	/**
	 * Sets and returns the static key for position 0 or 1; any other position returns the key
	 * computed last.
	 */
	private static String computeStringKey(int position) {
		switch (position) {
		case 0:
			TextStrKey = TEXTSTRELECT0;
			break;
		case 1:
			TextStrKey = TEXTSTRELECT1;
			break;
		default:
			break;
		}
		return TextStrKey;
	}

	/**
	 * Static and needs no instance: it builds its own SharedUtil from context and overwrites both
	 * strings, text1 for the first view and text2 for the second.
	 */
	public static void saveTextStr(Context context, String text1, String text2) {
		SharedUtil mSharedUtil = new SharedUtil(context);
		mSharedUtil.saveStringValue(computeStringKey(0), text1);
		mSharedUtil.saveStringValue(computeStringKey(1), text2);
	}

	private void initText(int position) {
		switch (position) {
		case 0:
			strContent = defaultText1;
			break;
		case 1:
			strContent = defaultText2;
			break;
		default:
			break;
		}
	}
}
