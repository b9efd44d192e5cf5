/*
 * Backs a grid of unlock-pattern choices. Positions 0 and 1 are the custom-text and custom-image
 * cells, the last position is the full-screen slide unlock cell, and each cell in between shows
 * the SudokuBean at data index position − 2. The constructor loads the id/version records of items
 * already opened. While the static iconMap is empty, it also loads each item's preview icon URLs.
 * initData shows a six-icon preview when at least six URLs exist, and hides the "new" tag when a
 * stored version equals the item's. Preview bitmaps arrive through imageSussesLoaded, which holds
 * them until six have come in.
 */
package com.talteto.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talteto.R;
import com.talteto.data.bean.SudokuBean;
import com.talteto.db.AppDBManager;
import com.talteto.http.AsyncImageLoader;
import com.talteto.ui.CustomImageActiviy;
import com.talteto.ui.CustomTextActiviy;
import com.talteto.ui.NetWorkPatternActivity;
import com.talteto.ui.SudokuActivity;
import com.talteto.util.ConfigManager;

import java.util.ArrayList;
import java.util.HashMap;

public class SudokuAdapter extends BaseAdapter implements AsyncImageLoader.ImageCallback{

	private LayoutInflater mInflater;
	private ArrayList<SudokuBean> data;
	/**
	 * Extra cells beyond data: two leading and one trailing. For example, 4 beans give a count of
	 * 7, bean k sits at position k + 2, and the trailing cell is at position 6.
	 */
	private int localityNumber = 3;
	private SudokuActivity mActivity;
	private String KEY_ID = "key_id";
	private String KEY_VERSION = "key_version";
	/**
	 * Id and version pairs recorded when an item was opened; used to decide whether the "new" tag
	 * stays hidden.
	 */
	ArrayList<HashMap<String, Object>> newVersiondata;
	/**
	 * Static, so it is shared by all adapters: it is filled once while empty and then reused. It
	 * maps an item id to its preview icon URLs.
	 */
	public static HashMap<String, ArrayList<String>> iconMap = new HashMap<String, ArrayList<String>>();
	private LinearLayout mLinearLayout;
	/**
	 * Position of the last tapped item; initData replays the preview reveal when it redraws that
	 * cell, then resets the value to -1.
	 */
	private int onClickPosition = -1;
	ImageView[] images;

	public SudokuAdapter(SudokuActivity activity, ArrayList<SudokuBean> data) {
		this.mActivity = activity;
		this.data = data;
		this.mInflater = LayoutInflater.from(activity);
		initNewFodder();
		Log.w("ceshi", "iconMap.size()===" + iconMap.size());
		if (iconMap.size() == 0) {
			initSudokuIcon();
		}
	}
	
	/**
	 * 新上线的文件夹
	 * */
	public void initNewFodder() {
		AppDBManager database = new AppDBManager(mActivity, "newfodder.db",
				"newfodder");
		Cursor cursor = database.getNewFodderData();
		if (null != cursor) {
			newVersiondata = new ArrayList<HashMap<String, Object>>();
			while (cursor.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				String id = cursor.getString(cursor
						.getColumnIndex("newfodder_id"));
				int version = cursor.getInt(cursor
						.getColumnIndex("newfodder_version"));
				map.put(KEY_ID, id);
				map.put(KEY_VERSION, version);
				newVersiondata.add(map);
			}
			cursor.close();
		}
		database.close();
	}
	
	/**
	 * 每个图标的url数据
	 * */
	public void initSudokuIcon() {
		AppDBManager database = new AppDBManager(mActivity, "sudokuicon.db",
				"sudokuicon");
		Cursor cursor = database.getSudouIconAllData();
		if (null != cursor) {
			while (cursor.moveToNext()) {
				ArrayList<String> list = new ArrayList<String>();
				String id = cursor.getString(cursor
						.getColumnIndex("newfodder_id"));
				// For each id, a second query fetches its URLs in cursor order; if an id appears
				// twice, the later list replaces the earlier one in the map.
				Cursor cursorIcon = database.getSudouIconItem(id);
				if (null != cursorIcon) {
					while (cursorIcon.moveToNext()) {
						String iconUrl = cursorIcon.getString(cursorIcon
								.getColumnIndex("sudokuicon_icon"));
						list.add(iconUrl);
					}
					cursorIcon.close();
				}
				iconMap.put(id, list);
			}
			cursor.close();
		}
		database.close();
	}

	public void setData(ArrayList<SudokuBean> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		if (data == null || data.size() == 0) {
			return localityNumber;
		}

		return data.size() + localityNumber;// 多出3个默认是自定义文字、自定义图片和全屏滑动解锁
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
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
			convertView = mInflater.inflate(R.layout.sodoku_item, null);
			mHoder.image = (ImageView) convertView
					.findViewById(R.id.sodoku_item_image);
			mHoder.sodoLinear = (LinearLayout) convertView
					.findViewById(R.id.sodoku_item_SodokuLinear);

			mHoder.linear1 = (LinearLayout) convertView
					.findViewById(R.id.sodoku_item_linear1);
			mHoder.linear2 = (LinearLayout) convertView
					.findViewById(R.id.sodoku_item_linear2);
			mHoder.image1 = (ImageView) convertView
					.findViewById(R.id.sodoku_item_image1);
			mHoder.image2 = (ImageView) convertView
					.findViewById(R.id.sodoku_item_image2);
			mHoder.image3 = (ImageView) convertView
					.findViewById(R.id.sodoku_item_image3);
			mHoder.image4 = (ImageView) convertView
					.findViewById(R.id.sodoku_item_image4);
			mHoder.image5 = (ImageView) convertView
					.findViewById(R.id.sodoku_item_image5);
			mHoder.image6 = (ImageView) convertView
					.findViewById(R.id.sodoku_item_image6);
			images = new ImageView[] { mHoder.image1, mHoder.image2,
					mHoder.image3, mHoder.image4, mHoder.image5, mHoder.image6 };

			mHoder.newTabImage = (ImageView) convertView
					.findViewById(R.id.sodoku_item_newTabImage);
			mHoder.text = (TextView) convertView
					.findViewById(R.id.sodoku_item_text);
			convertView.setTag(mHoder);
		} else {
			mHoder = (ViewHoder) convertView.getTag();
		}
		initData(mHoder, position);
		convertView.setOnClickListener(new onClick(position));

		return convertView;
	}

	private void initData(final ViewHoder mHoder, final int position) {
		// The trailing cell is tested after positions 0 and 1, so with empty data (count 3)
		// position 2 is the trailing cell.
		int lastPosition = getCount() - 1;
		if (position == 0 || position == 1) {
			mHoder.image.setVisibility(View.VISIBLE);
			mHoder.sodoLinear.setVisibility(View.GONE);
			mHoder.newTabImage.setVisibility(View.GONE);
			if (position == 0) {
				mHoder.text.setText("自定义文字");
				mHoder.image.setImageResource(R.drawable.sudoku_item1);
			} else {
				mHoder.text.setText("自定义图片");
				mHoder.image.setImageResource(R.drawable.sudoku_item2);
			}
			mHoder.image.setBackgroundResource(R.drawable.bg_nothing);

		} else if (position == lastPosition) {//全屏滑动解锁
			mHoder.image.setVisibility(View.VISIBLE);
			mHoder.sodoLinear.setVisibility(View.GONE);
			mHoder.newTabImage.setVisibility(View.GONE);
			mHoder.text.setText("全屏滑动解锁");
			mHoder.image.setBackgroundResource(R.drawable.sodoku_itmback_3);
			mHoder.image.setImageResource(R.drawable.bg_nothing);

		}  else {
			mHoder.image.setVisibility(View.VISIBLE);
			mHoder.newTabImage.setVisibility(View.VISIBLE);
			mHoder.image
					.setImageResource(R.drawable.sodoku_item_sodokulinear);
			mHoder.image.setBackgroundResource(R.drawable.bg_nothing);

			//显示每个图标六张信息，如果取不到则显示默认图标。
			if (data != null) {
				// Items occupy the positions between the fixed cells, so data index = position −
				// 2.
				ArrayList<String> iconUrl = this.getImageUrl(data.get(
						position - 2).id);
				// With fewer than six URLs, or none, the cell falls back to the single placeholder
				// image.
				if (iconUrl != null&&iconUrl.size()>=6) {
					mHoder.sodoLinear.setVisibility(View.VISIBLE);	
					mHoder.image.setVisibility(View.INVISIBLE);
					//当position == onClickPosition 时为点击过的图标数据，用于跳转后返回时重画动画。
					if(position == onClickPosition){
						onClickPosition = -1;
						mHoder.sodoLinear.setVisibility(View.INVISIBLE);
						mLinearLayout = mHoder.sodoLinear;
						imageLoader(iconUrl,mHoder);
						mHoder.text.postDelayed(new Runnable() {
							@Override
							public void run() {
								mHoder.sodoLinear.setVisibility(View.VISIBLE);
								
							}
						}, 400);
					}else{
						imageLoader(iconUrl,mHoder);
					}
				} else {
					mHoder.sodoLinear.setVisibility(View.GONE);
					mHoder.image.setVisibility(View.VISIBLE);
				}
				mHoder.text.setText(data.get(position - 2).name);
				// 更新"新"标签
				if (newVersiondata != null) {
					// The tag was made visible earlier in this bind and is hidden only when a
					// record matches both id and version. For example, stored version 2 against
					// item version 3 leaves the tag showing.
					for (int j = 0; j < newVersiondata.size(); j++) {
						HashMap<String, Object> map = newVersiondata.get(j);
						String id = (String) map.get(KEY_ID);
						int version = (Integer) map.get(KEY_VERSION);
						if (id.equals(data.get(position - 2).id)) {
							if (version == data
									.get(position - 2).itemVersion) {
								mHoder.newTabImage.setVisibility(View.GONE);
								break;
							}
						}
					}
				}
			}
		}

	}
	
	private void imageLoader(ArrayList<String> iconUrl,ViewHoder mHoder){
		// Requests the first six URLs in order into image1 to image6; the results come back
		// through imageSussesLoaded, because this adapter is passed as the callback.
		AsyncImageLoader.getInstence(mActivity).inflateImage(mActivity,iconUrl.get(0),
				mHoder.image1, this, false,false);
		AsyncImageLoader.getInstence(mActivity).inflateImage(mActivity,iconUrl.get(1),
				mHoder.image2, this, false,false);
		AsyncImageLoader.getInstence(mActivity).inflateImage(mActivity,iconUrl.get(2),
				mHoder.image3, this, false,false);
		AsyncImageLoader.getInstence(mActivity).inflateImage(mActivity,iconUrl.get(3),
				mHoder.image4, this, false,false);
		AsyncImageLoader.getInstence(mActivity).inflateImage(mActivity,iconUrl.get(4),
				mHoder.image5, this, false,false);
		AsyncImageLoader.getInstence(mActivity).inflateImage(mActivity,iconUrl.get(5),
				mHoder.image6, this, false,false);
	}
	
	/**
	 * The loop body doesn't use i, so the result is iconMap.get(id) whenever the map is non-empty,
	 * and null when it is empty.
	 */
	public ArrayList<String> getImageUrl(String id) {
		ArrayList<String> list = null;
		for (int i = 0; i < iconMap.size(); i++) {
			list = iconMap.get(id);
			if (list != null) {
				break;
			}
		}
		return list;
	}
	
	/**
	 * Records the opened item's id and version; the "new" tag hides once initNewFodder reloads
	 * these records.
	 */
	private void cancleNewFlodder(String id, int version) {
		AppDBManager locaDatabase = new AppDBManager(mActivity,
				"newfodder.db", "newfodder");
		locaDatabase.addNewFodderItem(id, version);
		locaDatabase.close();
	}

	class onClick implements View.OnClickListener {
		int position;

		public onClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (position == 0 || position == 1) {
				if (position == 0) {
					mActivity.startActivity(new Intent(mActivity,
							CustomTextActiviy.class));
				} else {
					mActivity.startActivity(new Intent(mActivity,
							CustomImageActiviy.class));
				}
			} else if (position == getCount() - 1) {
				showDialog();
			} else {
				// The position is remembered for the reveal on return; the intent carries the
				// item's id, url and name, and the item is then marked as seen.
				onClickPosition = position;
				mActivity.startActivity(new Intent(mActivity,NetWorkPatternActivity.class)
							        .putExtra("sudokuidkey", data.get(position - 2).id)
							        .putExtra("sudokunetworkkey",data.get(position - 2).url)
							        .putExtra("sudokunetworknamekey",data.get(position - 2).name));
				cancleNewFlodder(data.get(position - 2).id,
									data.get(position - 2).itemVersion);
				
			}

		}
	}

	class ViewHoder {

		LinearLayout sodoLinear;
		ImageView newTabImage;
		ImageView image;
		TextView text;
		LinearLayout linear1;
		LinearLayout linear2;
		ImageView image1;
		ImageView image2;
		ImageView image3;
		ImageView image4;
		ImageView image5;
		ImageView image6;

	}
	
	
	/**
	 * 给出提示对话框
	 */
	public void showDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage("确认切换到全屏滑动解锁？")
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Confirming writes enablelockpattern = false and sends a local
								// "restart" broadcast; cancelling only closes the dialog.
								ConfigManager.getInstance().saveBooleanValue(
										"enablelockpattern", false);
								LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("restart"));
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();

	}
	
	/**
	 * Batch state shared by every callback from every cell, not kept per cell.
	 */
	ArrayList<ImageView> imageList = new ArrayList<ImageView>();
	ArrayList<Bitmap> bitmapList = new ArrayList<Bitmap>();
	int imgViewIndex = 0;
	@Override
	public void imageSussesLoaded(ImageView imgView, Bitmap bmp) {
		// 六张图片都加载完成后再一起显示
		if(imgViewIndex == 6){
			imageList.clear();
			bitmapList.clear();
			imgViewIndex = 0;
		}
		imgViewIndex ++;
		imageList.add(imgView);
		bitmapList.add(bmp);
		
		if(imgViewIndex == 6){
			for(int i = 0; i < imageList.size(); i++){
				imageList.get(i).setImageBitmap(bitmapList.get(i));
			}
		}
	}
	
}
