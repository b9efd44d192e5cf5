/*
 * Parses one wallpaper category's picture list from the wallPageSortDetails array into
 * NetWorkPictureBean items, storing each "url" as rawUrl.
 */
package com.talteto.data.parse;

import com.talteto.data.bean.NetWorkPictureBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络壁纸清新唯美等具体的分区列表信息     破解器
 *
 */
public  class WallPageSortDetalisParse  extends BaseParser{

	@Override
	public Object parse(String result) throws JSONException {
		
		JSONObject jObject = new JSONObject(result);
		
		NetWorkPictureBean.result = jObject.getBoolean("result");
		// Stays null when result is false, so a false response yields null rather than an empty
		// list.
		ArrayList<NetWorkPictureBean> list = null;
		if(NetWorkPictureBean.result){
			list = new ArrayList<NetWorkPictureBean>();
			JSONObject jsonObject = null;
			// The array is fetched only after a true result; a missing array then throws
			// JSONException and reaches the error callback.
			JSONArray jArray = jObject.getJSONArray("wallPageSortDetails");
			NetWorkPictureBean mNetWorkPictureBean;
			for (int i = 0; i < jArray.length(); i++) {
				mNetWorkPictureBean = new NetWorkPictureBean();
				jsonObject = jArray.getJSONObject(i);
				mNetWorkPictureBean.iconId = jsonObject.getString("iconId");
				mNetWorkPictureBean.iconUrl = jsonObject.getString("iconUrl");
				mNetWorkPictureBean.previewUrl = jsonObject.getString("previewUrl");
				mNetWorkPictureBean.rawUrl = jsonObject.getString("url");
				list.add(mNetWorkPictureBean);
			}
		}
		
		return list;
	}

}
