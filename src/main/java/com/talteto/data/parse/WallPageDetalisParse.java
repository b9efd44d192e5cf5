/*
 * Parser for wallpaper detail responses; returns null whatever the input string.
 */
package com.talteto.data.parse;

import org.json.JSONException;

/**
 * 网络壁纸获取第二页面信息     破解器
 *
 */
public  class WallPageDetalisParse  extends BaseParser{

	@Override
	public Object parse(String result) throws JSONException {
		return null;
	}

}
