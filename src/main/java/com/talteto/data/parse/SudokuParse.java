/*
 * Reads the grid theme response. The result flag and the response version go into static fields of
 * SudokuBean, and each entry of the theme array becomes one bean with id, icon, URL, name and its
 * own version.
 */
package com.talteto.data.parse;

import com.talteto.data.bean.SudokuBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 九宫格主题解析器
 */
public  class SudokuParse extends BaseParser{

	@Override
	public Object parse(String result) throws JSONException {
		JSONObject jObject = new JSONObject(result);
		
		SudokuBean.result = jObject.getBoolean("result");
		// Stays null when result is false, so callers must expect null rather than an empty list.
		ArrayList<?> list = null;
		if(SudokuBean.result){
			SudokuBean.version = jObject.getInt("version");
			JSONArray jArray = jObject.getJSONArray("theme");		
			list = new ArrayList<SudokuBean>();
			JSONObject jsonObject = null;
			SudokuBean mSudokuBean;
			for (int i = 0; i < jArray.length(); i++) {
				mSudokuBean = new SudokuBean();
				jsonObject = jArray.getJSONObject(i);
				mSudokuBean.id = jsonObject.getString("themeid");
				mSudokuBean.icon = jsonObject.getString("icon");
				mSudokuBean.url = jsonObject.getString("themeUrl");
				mSudokuBean.name = jsonObject.getString("name");
				// Each theme's own version goes here, apart from the response-wide static version.
				mSudokuBean.itemVersion = jsonObject.getInt("version");
				((ArrayList<SudokuBean>) list).add(mSudokuBean);
			}
		}
		return list;
	}
}
