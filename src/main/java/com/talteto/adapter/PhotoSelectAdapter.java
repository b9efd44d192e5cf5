/*
 * Shows a fixed grid of nine photo cells from the photo list stored in wallpagephoto.db, putting a
 * tick on each photo whose iconId is also found in wallpage.db. The constructor loads both lists,
 * photoInit into data and wallPaperInit into locaData, and getView compares them for every cell.
 * Tapping a cell adds the photo to wallpage.db or deletes it there, depending on whether its tick
 * is showing. It then reloads locaData and refreshes the grid so the ticks follow the table.
 */
package com.talteto.adapter;

import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talteto.R;
import com.talteto.data.bean.LocalityPictureBean;
import com.talteto.data.bean.NetWorkPictureBean;
import com.talteto.db.AppDBManager;
import com.talteto.http.AsyncImageLoader;
import com.talteto.ui.PhotoSelectActivity;
import com.talteto.util.FileUtil;

import java.util.ArrayList;

public class PhotoSelectAdapter extends IBaseAdapter {

	private PhotoSelectActivity mActivity;
	public ArrayList<NetWorkPictureBean> data;
	private LayoutInflater mInflater;
	public ArrayList<LocalityPictureBean> locaData;

	public PhotoSelectAdapter(PhotoSelectActivity mActivity) {
		this.mActivity = mActivity;

		mInflater = LayoutInflater.from(mActivity);
		photoInit();
		wallPaperInit();
	}

	/**
	 * 初始化数据
	 */
	public void photoInit() {

		// Each call rebuilds data from every row the cursor returns; if the cursor is null, data
		// keeps its previous value, and the database is closed in both cases.
		AppDBManager database = new AppDBManager(mActivity,
				"wallpagephoto.db", "wallpaperphoto");
		Cursor cursor = database.getPhotoAllData();

		if (cursor != null) {
			data = new ArrayList<NetWorkPictureBean>();
			while (cursor.moveToNext()) {
				NetWorkPictureBean mWallPageBean = new NetWorkPictureBean();
				mWallPageBean.iconId = cursor.getString(cursor
						.getColumnIndex("wallpaper_iconId"));
				mWallPageBean.iconUrl = cursor.getString(cursor
						.getColumnIndex("wallpaper_icon_url"));
				mWallPageBean.rawUrl = cursor.getString(cursor
						.getColumnIndex("wallpaper_raw_url"));

				data.add(mWallPageBean);
			}
			Log.w("ceshi", "data.size()==" + data.size());
			cursor.close();
		}
		database.close();
	}

	public void wallPaperInit() {
		AppDBManager locaDatabase = new AppDBManager(mActivity,
				"wallpage.db", "wallpaper");
		Cursor locaCursor = locaDatabase.getWallPaperData();
		if (locaCursor != null) {

			// Replaced with a fresh list on each call, so repeated calls after clicks do not pile
			// up duplicates.
			locaData = new ArrayList<LocalityPictureBean>();

			while (locaCursor.moveToNext()) {

				LocalityPictureBean mLocalityPictureBean = new LocalityPictureBean();

				mLocalityPictureBean.iconId = locaCursor.getString(locaCursor
						.getColumnIndex("wallpaper_iconId"));
				mLocalityPictureBean.iconUrl = locaCursor.getString(locaCursor
						.getColumnIndex("wallpaper_icon_url"));
				mLocalityPictureBean.rawUrl = locaCursor.getString(locaCursor
						.getColumnIndex("wallpaper_raw_url"));

				locaData.add(mLocalityPictureBean);
			}

			Log.w("ceshi", "locaData.size()==" + locaData.size());

			locaCursor.close();

		}
		locaDatabase.close();
	}

	public int getCount() {
		// Always nine cells, however many photos were loaded; getView leaves cells past the end of
		// data unbound.
		return 9;
	}

	public Object getItem(int position) {

		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder mHoder;
		if (convertView == null) {
			mHoder = new ViewHoder();
			convertView = mInflater.inflate(R.layout.photoselect_item, null);
			mHoder.image = (ImageView) convertView
					.findViewById(R.id.photoselect_item_image);

			mHoder.imageTab = (ImageView) convertView
					.findViewById(R.id.photoselect_item_imageTab);
			convertView.setTag(mHoder);
		} else {
			mHoder = (ViewHoder) convertView.getTag();
		}

		// Positions at or past data.size() get no image, tick state or click listener.
		if (data != null && data.size() > position) {

			String url = data.get(position).iconUrl.trim();
			AsyncImageLoader.getInstence(mActivity).inflateImage(mActivity,
					url, mHoder.image, this, false, true);
			mHoder.image.setVisibility(View.VISIBLE);

			if (locaData != null && locaData.size() > 0) {

				String all_iconId = data.get(position).iconId.trim();
				// The tick ends VISIBLE if any locaData id matches. For example, with this photo's
				// id "a" and stored ids ["b", "a"], the first pass sets GONE and the second sets
				// VISIBLE and breaks.
				for (int i = 0; i < locaData.size(); i++) {
					String apply_iconId = locaData.get(i).iconId.trim();

					if (all_iconId.equals(apply_iconId)) {
						mHoder.imageTab.setVisibility(View.VISIBLE);
						break;
					} else {
						mHoder.imageTab.setVisibility(View.GONE);

					}
				}
			} else {
				mHoder.imageTab.setVisibility(View.GONE);
			}
			// A fresh listener per bind holds this position and holder, so the tick it reads
			// belongs to this cell's current binding.
			convertView.setOnClickListener(new onClick(position, mHoder));

		}

		return convertView;
	}

	class ViewHoder {
		ImageView image;
		ImageView imageTab;
	}

	class onClick implements View.OnClickListener {

		int position;
		ViewHoder mHoder;

		public onClick(int position, ViewHoder mHoder) {
			this.position = position;
			this.mHoder = mHoder;
		}

		public void onClick(View v) {

			if (mHoder.imageTab.getVisibility() == View.VISIBLE) {// 当条目上面有【√】的时候则删除条目

				deleteWallpage(position);

			} else {// 当条目上面没有【√】的时候则添加条目
				addWallpage(position);

			}
			// locaData is reloaded before notifyDataSetChanged so the rebind compares against the
			// table just changed; otherwise the tick would show the old state.
			wallPaperInit();
			notifyDataSetChanged();
		}
	}

	private void deleteWallpage(int position) {

		AppDBManager database = new AppDBManager(mActivity,
				"wallpage.db", "wallpaper");

		database.deleteWallPaper(data.get(position).iconId);
		database.close();

	}

	private void addWallpage(int position) {
		AppDBManager locaDatabase = new AppDBManager(mActivity,
				"wallpage.db", "wallpaper");

		// The raw image is stored under a name derived from rawUrl by FileUtil, while the
		// thumbnail keeps its full iconUrl.
		String rawUrlName = FileUtil
				.convertUrlToImageName(data.get(position).rawUrl);

		locaDatabase.addWallPageItem(data.get(position).iconId,
				data.get(position).iconUrl, rawUrlName, true);
		locaDatabase.close();

	}
}
