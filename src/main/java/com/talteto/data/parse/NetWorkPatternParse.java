/*
 * Reads the pattern album response. The result flag and version go into static fields of
 * NetWorkPatternBean, and each entry of the picture array becomes one bean holding iconId, icon_a
 * and icon_b.
 */
package com.talteto.data.parse;

import com.talteto.data.bean.NetWorkPatternBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络壁纸图案专辑解析器
 */
public  class NetWorkPatternParse extends BaseParser{

	@Override
	public Object parse(String result) throws JSONException {
		JSONObject jObject = new JSONObject(result);
		
		NetWorkPatternBean.result = jObject.getBoolean("result");
		// Stays null when result is false, so callers get null rather than an empty list.
		ArrayList<?> list = null;
		if(NetWorkPatternBean.result){
			// The version is read only on success; a false result leaves the previous static
			// version in place.
			NetWorkPatternBean.version  = jObject.getInt("version");
			JSONArray jArray = jObject.getJSONArray("picture");		
			list = new ArrayList<NetWorkPatternBean>();
			JSONObject jsonObject = null;
			NetWorkPatternBean mNetWorkPatternBean;
			for (int i = 0; i < jArray.length(); i++) {
				mNetWorkPatternBean = new NetWorkPatternBean();
				jsonObject = jArray.getJSONObject(i);
				mNetWorkPatternBean.id = jsonObject.getString("iconId");
				mNetWorkPatternBean.icon_1 = jsonObject.getString("icon_a");
				mNetWorkPatternBean.icon_2 = jsonObject.getString("icon_b");
				((ArrayList<NetWorkPatternBean>) list).add(mNetWorkPatternBean);
			}
		}
		return list;
	}
}
