/*
 * Turns the recommended-app JSON into a list of AppRecoBean and caches the raw response and its
 * version through SharedUtil.
 */
package com.talteto.data.parse;

import android.content.Context;

import com.talteto.data.bean.AppRecoBean;
import com.talteto.util.Constant;
import com.talteto.util.SharedUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐应用下載解析器
 */
public  class DownLoadAppParse extends BaseParser{

	private Context mContext;

	public DownLoadAppParse(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public Object parse(String result) throws JSONException {
		JSONObject jObject = new JSONObject(result);
		// The version lives in a static field shared by all AppRecoBean instances.
		AppRecoBean.version = jObject.getInt("version");
		// 应用推荐页(AppRecoActivity)读的就是这份列表
		SharedUtil sp = new SharedUtil(mContext);
		// The full response is saved before the result array is read, so the cache is written even
		// when a later field is missing and parse throws.
		sp.saveStringValue(Constant.KEY_RECOMMENDLIST, result);
		sp.saveIntValue(Constant.KEY_RECOMMENDVERSION, AppRecoBean.version);
		JSONArray jArray = jObject.getJSONArray("result");		
		ArrayList<AppRecoBean> list = new ArrayList<AppRecoBean>();
		JSONObject jsonObject = null;
		AppRecoBean mAppRecoBean;
		for (int i = 0; i < jArray.length(); i++) {
			mAppRecoBean = new AppRecoBean();
			jsonObject = jArray.getJSONObject(i);
			mAppRecoBean.appName = jsonObject.getString("name");
			mAppRecoBean.appIntr = jsonObject.getString("desc");
			mAppRecoBean.iconUrl = jsonObject.getString("icon");
			mAppRecoBean.appUrl = jsonObject.getString("url");
			// appId is never set from the response.
			list.add(mAppRecoBean);
		}
		return list;
	}

}
