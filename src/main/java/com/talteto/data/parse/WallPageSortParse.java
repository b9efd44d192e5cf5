/*
 * Parses the wallpaper category list. Each entry of the wallPageSort array becomes a
 * NetWorkSortBean holding its URL, icon URL, Chinese and English names, and a count.
 */
package com.talteto.data.parse;

import com.talteto.data.bean.NetWorkSortBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络壁纸分区信息     破解器
 *
 */
public  class WallPageSortParse extends BaseParser{

	@Override
	public Object parse(String result) throws JSONException {
		
		JSONObject jObject = new JSONObject(result);
		
		NetWorkSortBean.result = jObject.getBoolean("result");
		// Stays null when result is false; a true result with an empty array gives an empty list.
		ArrayList<NetWorkSortBean> list = null;
		if(NetWorkSortBean.result){
			JSONArray jArray = jObject.getJSONArray("wallPageSort");		
			list = new ArrayList<NetWorkSortBean>();
			JSONObject jsonObject = null;
			NetWorkSortBean mNetWorkSortBean;
			for (int i = 0; i < jArray.length(); i++) {
				mNetWorkSortBean = new NetWorkSortBean();
				jsonObject = jArray.getJSONObject(i);
				mNetWorkSortBean.itemUrl = jsonObject.getString("url");
				mNetWorkSortBean.iconUrl = jsonObject.getString("iconUrl");
				mNetWorkSortBean.iconChinaName = jsonObject.getString("iconChineseName");
				mNetWorkSortBean.iconEnglishName = jsonObject.getString("iconEnglishName");
				// The count is kept as the string sent and is not converted to a number.
				mNetWorkSortBean.number = jsonObject.getString("number");
				list.add(mNetWorkSortBean);
			}
		}
		
		return list;
	}

}
