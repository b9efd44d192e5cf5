/*
 * Parses the mood album response. The result flag and version go into static fields, and each
 * entry of the picture array becomes a WeiXinNetWorkBean with a name and URL.
 */
package com.talteto.data.parse;

import com.talteto.data.bean.WeiXinNetWorkBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微心情专辑解析器
 */
public  class WeiXinNetWorkParse extends BaseParser{

	@Override
	public Object parse(String result) throws JSONException {
		JSONObject jObject = new JSONObject(result);
		
		WeiXinNetWorkBean.result = jObject.getBoolean("result");
		// Stays null when result is false, so callers get null rather than an empty list.
		ArrayList<?> list = null;
		if(WeiXinNetWorkBean.result){
			// The version is read only on success; otherwise the previous static value stays.
			WeiXinNetWorkBean.version  = jObject.getInt("version");
			JSONArray jArray = jObject.getJSONArray("picture");		
			list = new ArrayList<WeiXinNetWorkBean>();
			JSONObject jsonObject = null;
			WeiXinNetWorkBean mWeiXinNetWorkBean;
			for (int i = 0; i < jArray.length(); i++) {
				mWeiXinNetWorkBean = new WeiXinNetWorkBean();
				jsonObject = jArray.getJSONObject(i);
				mWeiXinNetWorkBean.name = jsonObject.getString("name");
				mWeiXinNetWorkBean.url = jsonObject.getString("url");
				((ArrayList<WeiXinNetWorkBean>) list).add(mWeiXinNetWorkBean);
			}
		}
		return list;
	}
}
