/*
 * Backs a grid of wallpaper thumbnails. The grid has two fixed leading cells, one to open the
 * local album and one to open the network page, followed by one cell per row of the wallpaper
 * database. init() loads every wallpaper into data, and themeInit() loads the theme-wallpaper rows
 * into locaData. getView ticks a cell when its iconId appears in locaData. Tapping a wallpaper
 * cell adds or removes it for the activity's current ThemeId and reloads locaData. The delete
 * button removes the wallpaper from both databases and reloads both lists before refreshing the
 * grid.
 */
package com.talteto.adapter;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talteto.R;
import com.talteto.data.bean.LocalityPictureBean;
import com.talteto.data.bean.NetWorkPictureBean;
import com.talteto.db.AppDBManager;
import com.talteto.ui.PictureActivity;
import com.talteto.util.Constant;
import com.talteto.util.FileUtil;

import java.util.ArrayList;

public class PictureAdapter extends IBaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<NetWorkPictureBean> data;
	private ArrayList<LocalityPictureBean> locaData;
	/**
	 * Number of fixed leading cells: the wallpaper at data index i sits at grid position i +
	 * localityNumber, so data[0] is shown at position 2.
	 */
	private int localityNumber = 2;
	private PictureActivity mActivity;
	/**
	 * When true, wallpaper cells show their delete button; getCount forces it back to false
	 * whenever the list is empty.
	 */
	public boolean isDelete = false;
	private DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public PictureAdapter(PictureActivity activity) {
		this.mActivity = activity;
		this.mInflater = LayoutInflater.from(activity);

		// The same placeholder is shown while loading, for an empty URI and on failure; RGB_565
		// uses 2 bytes per pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_nothing)
				.showImageForEmptyUri(R.drawable.bg_nothing)
				.showImageOnFail(R.drawable.bg_nothing).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * 初始化数据列表
	 */
	public void init() {
		// Each call builds a fresh list; if the cursor is null, data keeps whatever list it held
		// before.
		AppDBManager database = new AppDBManager(mActivity, "wallpage.db",
				"wallpaper");
		Cursor cursor = database.getWallPaperData();
		if (null != cursor) {
			data = new ArrayList<NetWorkPictureBean>();
			while (cursor.moveToNext()) {
				NetWorkPictureBean mWallPageBean = new NetWorkPictureBean();
				String iconId = cursor.getString(cursor
						.getColumnIndex("wallpaper_iconId"));
				String iconUrl = cursor.getString(cursor
						.getColumnIndex("wallpaper_icon_url"));
				String rawUrl = cursor.getString(cursor
						.getColumnIndex("wallpaper_raw_url"));
				String isPhoto = cursor.getString(cursor
						.getColumnIndex("wallpaper_isphoto"));
				mWallPageBean.iconId = iconId;
				mWallPageBean.iconUrl = iconUrl;
				mWallPageBean.rawUrl = rawUrl;
				// Only the exact stored text "false" marks a network wallpaper; any other text,
				// such as "true", sets isPhoto.
				if (isPhoto.equals("false")) {
					mWallPageBean.isPhoto = false;
				} else {
					mWallPageBean.isPhoto = true;
				}
				data.add(mWallPageBean);
			}
			cursor.close();
		}
		database.close();
	}

	/**
	 * 已经应用的主题壁纸
	 */
	public void themeInit() {
		AppDBManager locaDatabase = new AppDBManager(mActivity,
				"wallpagetheme.db", "wallpapertheme");
		// These rows decide which cells getView ticks; each call replaces locaData with a new
		// list.
		Cursor locaCursor = locaDatabase.getThemeAllData();
		if (locaCursor != null) {
			locaData = new ArrayList<LocalityPictureBean>();
			while (locaCursor.moveToNext()) {
				LocalityPictureBean mLocalityPictureBean = new LocalityPictureBean();
				String iconId = locaCursor
						.getString(locaCursor
								.getColumnIndex("wallpaper_iconId"));
				String iconUrl = locaCursor
						.getString(locaCursor
								.getColumnIndex("wallpaper_icon_url"));
				String rawUrl = locaCursor
						.getString(locaCursor
								.getColumnIndex("wallpaper_raw_url"));
				String themeid = locaCursor
						.getString(locaCursor
								.getColumnIndex("wallpaper_themeid"));
				mLocalityPictureBean.iconId = iconId;
				mLocalityPictureBean.iconUrl = iconUrl;
				mLocalityPictureBean.rawUrl = rawUrl;
				mLocalityPictureBean.themeId = themeid;
				locaData.add(mLocalityPictureBean);
			}
			locaCursor.close();
		}
		locaDatabase.close();

	}

	@Override
	public int getCount() {
		// With no wallpapers, only the two fixed cells remain, so delete mode is switched off and
		// the activity is told through isEditBtnDelete(true).
		if (data == null || data.size() == 0) {
			isDelete = false;
			mActivity.isEditBtnDelete(true);
			return localityNumber;
		}
		return data.size() + localityNumber;
	}

	@Override
	public Object getItem(int position) {
		// The fixed cells have no backing item, so positions 0 and 1 return null.
		return position < localityNumber ? null : data.get(position - localityNumber);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder mHoder = null;
		if (convertView == null) {
			mHoder = new ViewHoder();
			convertView = mInflater.inflate(R.layout.picture_item, null);
			mHoder.image = (ImageView) convertView
					.findViewById(R.id.picture_item_image);
			mHoder.imageTab = (ImageView) convertView
					.findViewById(R.id.picture_item_imageTab);
			mHoder.imageShow = (ImageView) convertView
					.findViewById(R.id.picture_item_imageTab_show);
			mHoder.deleteImage = (ImageView) convertView
					.findViewById(R.id.picture_item_deleteImage);
			convertView.setTag(mHoder);
		} else {
			mHoder = (ViewHoder) convertView.getTag();
		}

		// For example, position 5 gives _position 3 and reads data.get(3); a negative value means
		// a fixed cell.
		int _position = position - localityNumber;
		if (_position > -1) {
			mHoder.imageShow.setVisibility(View.VISIBLE);
			// The view is reset before the load starts, so a recycled view doesn't show the
			// previous cell's picture while the new one loads.
			mHoder.image.setImageResource(R.drawable.bg_nothing);// 清除画面
			boolean isPhoto = data.get(_position).isPhoto;
			String url = Constant.cacheDownSmall
					+ "/"
					+ data.get(_position).iconUrl.trim();
			// 网络下载的壁纸缩略图是网络地址
			imageLoader.displayImage(isPhoto ? "file://" + url : data.get(_position).iconUrl.trim(),
					mHoder.image, options);
			mHoder.image.setVisibility(View.VISIBLE);
		//已经加入壁纸主题的打钩画面的处理
			if (locaData != null && locaData.size() > 0) {
				String all_iconId = data.get(_position).iconId.trim();
				for (int i = 0; i < locaData.size(); i++) {
					String apply_iconId = locaData.get(i).iconId.trim();
					if (all_iconId.equals(apply_iconId)) {
						// 在已经应用的主题列表里面
						mHoder.imageTab.setVisibility(View.VISIBLE);
						mHoder.imageShow
								.setBackgroundResource(R.drawable.headtext_btn_p);
						break;
					}
					mHoder.imageTab.setVisibility(View.GONE);
					mHoder.imageShow
							.setBackgroundResource(R.drawable.headtext_btn_n);
				}
			} else {
				mHoder.imageTab.setVisibility(View.GONE);
				mHoder.imageShow.setBackgroundResource(R.drawable.headtext_btn_n);
			}

			if (isDelete) {
				mHoder.deleteImage.setVisibility(View.VISIBLE);
			} else {
				mHoder.deleteImage.setVisibility(View.GONE);
			}
		} else {
			// Fixed cells hide the tick and frame; position 0 shows the album icon and position 1
			// the network icon.
			mHoder.imageShow.setVisibility(View.GONE);
			mHoder.imageTab.setVisibility(View.GONE);
			mHoder.image.setVisibility(View.GONE);
			mHoder.image.setImageResource(R.drawable.bg_nothing);// 清除画面
			if (position == 0) {
				mHoder.image.setVisibility(View.VISIBLE);
				mHoder.image
						.setImageResource(R.drawable.picture_item_selectphoto);// 预设本地选择相册的默认图标
			} else if (position == 1) {
				mHoder.image.setVisibility(View.VISIBLE);
				mHoder.image
						.setImageResource(R.drawable.picture_item_fromwebsite);// 预设网络图片的默认图标
			}
			mHoder.deleteImage.setVisibility(View.GONE);
		}
		// 设置监听
		convertView.setOnClickListener(new onClick(position, mHoder));
		mHoder.deleteImage.setOnClickListener(new deleteOnClick(position,
				mHoder));
		return convertView;
	}

	class onClick implements View.OnClickListener {
		int position;
		ViewHoder mHoder;

		public onClick(int position, ViewHoder mHoder) {
			this.position = position;
			this.mHoder = mHoder;
		}

		@Override
		public void onClick(View v) {
			if (position == 0) {
				mActivity.toPicture();
			} else if (position == 1) {
				mActivity.toNetWorkPage();
			} else {
				// The tick's visibility serves as the current state: visible removes the wallpaper
				// from the current theme, otherwise it is added. themeInit then reloads locaData
				// so later binds match the database.
				if (mHoder.imageTab.getVisibility() == View.VISIBLE) {
					mHoder.imageShow.setBackgroundResource(R.drawable.headtext_btn_n);
					mHoder.imageTab.setVisibility(View.INVISIBLE);
					deleteThemeWallpage(position - localityNumber);
				} else {
					mHoder.imageShow.setBackgroundResource(R.drawable.headtext_btn_p);
					mHoder.imageTab.setVisibility(View.VISIBLE);
					addThemeWallpage(position - localityNumber);
				}
				themeInit();
			}
		}
	}

	class deleteOnClick implements View.OnClickListener {
		int position;
		ViewHoder mHoder;

		public deleteOnClick(int position, ViewHoder mHoder) {
			this.position = position;
			this.mHoder = mHoder;
		}

		@Override
		public void onClick(View v) {
			// Only wallpaper cells (position 2 and up) can be deleted. Both removals read
			// data.get(position) before init() replaces data, so the theme rows go first, then the
			// wallpaper row.
			if (position > localityNumber - 1) {
				// 从壁纸主题数据里面删除
				deleteThemeAllWallpage(position - localityNumber);
				themeInit();
				// 删除壁纸数据
				deleteWallpage(position - localityNumber);
				init();
				// Redraws using the reloaded data and locaData.
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Each helper opens its database, does one change and closes it again.
	 */
	private void deleteWallpage(int position) {
		AppDBManager database = new AppDBManager(mActivity, "wallpage.db",
				"wallpaper");
		database.deleteWallPaper(data.get(position).iconId);
		database.close();
	}

	private void deleteThemeAllWallpage(int position) {
		AppDBManager locaDatabase = new AppDBManager(mActivity,
				"wallpagetheme.db", "wallpapertheme");
		locaDatabase.deleteThemeAllWallPaper(data.get(position).iconId);
		locaDatabase.close();
	}

	private void deleteThemeWallpage(int position) {
		AppDBManager locaDatabase = new AppDBManager(mActivity,
				"wallpagetheme.db", "wallpapertheme");
		// Removes only this wallpaper's pairing with the activity's current ThemeId, whereas
		// deleteThemeAllWallpage passes the iconId alone.
		locaDatabase.deleteThemeWallPaper(mActivity.ThemeId, data.get(position).iconId);
		locaDatabase.close();
	}

	private void addThemeWallpage(int position) {
		AppDBManager locaDatabase = new AppDBManager(mActivity,
				"wallpagetheme.db", "wallpapertheme");
		// Stores the image name derived from rawUrl, not the raw URL, together with the thumbnail
		// URL and the current ThemeId.
		String rawUrlName=FileUtil.convertUrlToImageName(data.get(position).rawUrl);
		locaDatabase.addThemeWallPagerItem(data.get(position).iconId,
				data.get(position).iconUrl, rawUrlName, mActivity.ThemeId);
		locaDatabase.close();
	}

	/**
	 * Views of one cell, cached in the view's tag so they are looked up only when a cell is
	 * inflated.
	 */
	class ViewHoder {
		ImageView image;
		ImageView imageTab;
		ImageView imageShow;
		ImageView deleteImage;
	}

}
