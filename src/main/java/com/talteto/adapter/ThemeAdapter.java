/*
 * Fills a list of theme tiles for ThemeActivity. initDB copies the first row of the local
 * theme-wallpaper table into one LocalityPictureBean, and getView loads that single record's icon
 * into every row, so rows get no image until initDB has run. The chosen theme is kept as a row
 * position through SharedUtil under "save_themeid_key". getView shows the tick overlay on the row
 * matching that value, or on row 0 when it is -1. Tapping a row's second image stores its
 * position, sends a local "restart" broadcast and redraws the list.
 */
package com.talteto.adapter;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talteto.R;
import com.talteto.data.bean.LocalityPictureBean;
import com.talteto.data.bean.ThemeListBean;
import com.talteto.db.AppDBManager;
import com.talteto.http.AsyncImageLoader;
import com.talteto.ui.ThemeActivity;
import com.talteto.util.SharedUtil;

import java.util.ArrayList;

public class ThemeAdapter extends IBaseAdapter{
	
	private ArrayList<ThemeListBean> data;
	private LayoutInflater mInflater;
	private ThemeActivity mActivity;
	/**
	 * Set only by initDB; while it is null, getView skips both image loading and tick handling.
	 */
	private LocalityPictureBean mLocalityPictureBean;
	private SharedUtil mSharedUtil;
	
	public ThemeAdapter(ThemeActivity mActivity, ArrayList<ThemeListBean> data){
		this.mActivity=mActivity;
		this.data = data;
		mInflater = LayoutInflater.from(mActivity);
		mSharedUtil=new SharedUtil(mActivity);
	}
	
	/**
	 * Opens the wallpaper-theme database and copies the first cursor row's icon id, icon URL, raw
	 * URL and theme id into mLocalityPictureBean, then closes the cursor and the database. The
	 * loop ends with break, so its body runs at most once, and an empty cursor leaves the field as
	 * it was. previewUrl is not filled.
	 */
	public void initDB() {
		AppDBManager locaDatabase = new AppDBManager(mActivity,"wallpagetheme.db","wallpapertheme");
		Cursor locaCursor = locaDatabase.getThemeWallPaperData();
		if(locaCursor != null){
			while(locaCursor.moveToFirst()){
				// 本地数据存在
				mLocalityPictureBean = new LocalityPictureBean();
				mLocalityPictureBean.iconId = locaCursor.getString(locaCursor.getColumnIndex("wallpaper_iconId"));
				mLocalityPictureBean.iconUrl = locaCursor.getString(locaCursor.getColumnIndex("wallpaper_icon_url"));
				mLocalityPictureBean.rawUrl = locaCursor.getString(locaCursor.getColumnIndex("wallpaper_raw_url"));
				mLocalityPictureBean.themeId = locaCursor.getString(locaCursor.getColumnIndex("wallpaper_themeid"));
				break;
			}
			locaCursor.close();
		}
		locaDatabase.close();
	}

	@Override
	public int getCount() {
		// With no list, the adapter still reports four rows.
		return data==null?4:data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder mHoder;
		// A recycled row keeps its child views in its tag, so findViewById runs only when a row is
		// first inflated.
		if (convertView == null) {
			mHoder = new ViewHoder();
			convertView = mInflater.inflate(R.layout.theme_item, null);
			mHoder.image = (ImageView) convertView.findViewById(R.id.theme_item_image);
			mHoder.image_1 = (ImageView) convertView.findViewById(R.id.theme_item_image_1);
			mHoder.imageTab = (ImageView) convertView.findViewById(R.id.theme_item_imageTab);
			mHoder.name = (TextView) convertView.findViewById(R.id.theme_item_name);
			convertView.setTag(mHoder);

		} else {
			mHoder = (ViewHoder) convertView.getTag();
		}
		if(mLocalityPictureBean!=null){
			/** 默认主题的图片需要从网络下载，地址信息从本地数据库中读取 */
			AsyncImageLoader.getInstence(mActivity).inflateImage(mActivity, mLocalityPictureBean.iconUrl.trim(), mHoder.image, this,false,true);
			// Tick and name are hidden on every bind, so a recycled row never keeps the previous
			// row's tick.
			mHoder.imageTab.setVisibility(View.GONE);
			mHoder.name.setVisibility(View.GONE);
			
			Log.w("ceshi", "position==="+position);
			
			/** 配置主题被选择时应该显示的图片 */
			switch (position){
			default:
				// Example: a stored 2 ticks row 2 only, and a stored -1 ticks row 0 only.
				int themeId = mSharedUtil.getIntValueByKey("save_themeid_key");
				if(themeId == position){
					mHoder.imageTab.setVisibility(View.VISIBLE);
				}else if(position==0&& themeId==-1){
					mHoder.imageTab.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
		
		// Each bind sets a new listener holding this row's position, which replaces the one from
		// the row's earlier use.
		mHoder.image_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//选择icon回写本地进行存储
				mSharedUtil.saveIntValue("save_themeid_key", position);
				// 锁屏界面收到后结束, 下次灭屏时按新主题重建
				LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("restart"));
				// Makes every visible row rebind, so the tick moves to the newly stored position.
				notifyDataSetInvalidated();
			}
		});
		return convertView;
	}

	class ViewHoder {
		ImageView image;
		TextView name;
		ImageView imageTab;
		ImageView image_1;
	}
}
