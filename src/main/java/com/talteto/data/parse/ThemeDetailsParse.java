/*
 * Parser for theme detail responses; returns null whatever the input string.
 */
package com.talteto.data.parse;

import org.json.JSONException;

/**
 * 主题请求       破解器
 *
 */
public  class ThemeDetailsParse extends BaseParser{

	@Override
	public Object parse(String result) throws JSONException {
		return null;
	}
}
