/*
 * Parses the sift album response into NetWorkPictureBean items taken from the wallPageSort array.
 * Each item's "url" is stored as rawUrl, beside its icon id, icon URL and preview URL.
 */
package com.talteto.data.parse;

import com.talteto.data.bean.NetWorkPictureBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络壁纸全部推荐精和心情专辑       破解器
 *
 */
public  class WallPageSiftParse extends BaseParser{

	@Override
	public Object parse(String result) throws JSONException {
		JSONObject jObject = new JSONObject(result);
		
		NetWorkPictureBean.result = jObject.getBoolean("result");
		// A false result returns null. The flag sits in a static field that
		// WallPageSortDetalisParse also writes, so it holds whichever response was parsed last.
		if(NetWorkPictureBean.result){
			JSONArray jArray = jObject.getJSONArray("wallPageSort");		
			ArrayList<NetWorkPictureBean> list = new ArrayList<NetWorkPictureBean>();
			JSONObject jsonObject = null;
			NetWorkPictureBean mNetWorkPictureBean;
			for (int i = 0; i < jArray.length(); i++) {
				mNetWorkPictureBean = new NetWorkPictureBean();
				jsonObject = jArray.getJSONObject(i);
				mNetWorkPictureBean.iconId = jsonObject.getString("iconId");
				mNetWorkPictureBean.iconUrl = jsonObject.getString("iconUrl");
				mNetWorkPictureBean.previewUrl = jsonObject.getString("previewUrl");
				mNetWorkPictureBean.rawUrl = jsonObject.getString("url");
				// isPhoto is left false on every new bean.
				list.add(mNetWorkPictureBean);
			}
			return list;
		}else{
			return null;
		}
	}
}
