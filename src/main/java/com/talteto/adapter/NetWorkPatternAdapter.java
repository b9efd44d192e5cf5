/*
 * Lists network pattern icons, drawing each bean's icon_1 through Universal Image Loader with one
 * shared placeholder. Tapping an icon logs a Umeng event carrying the icon id and asks the
 * NetWorkPatternActivity to save its icon URL. It then opens SetPasswordActivity with icon_1,
 * icon_2 and a flag marking the password as set from the network list.
 */
package com.talteto.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.talteto.R;
import com.talteto.data.bean.NetWorkPatternBean;
import com.talteto.ui.NetWorkPatternActivity;
import com.talteto.ui.SetPasswordActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class NetWorkPatternAdapter extends IBaseAdapter {

	private Context mContext;
	private NetWorkPatternActivity mActivity;
	public ArrayList<NetWorkPatternBean> data;

	private LayoutInflater mLayoutInflater;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public NetWorkPatternAdapter(Context mContext,
			ArrayList<NetWorkPatternBean> data) {
		this.mContext = mContext;
		// mActivity is set only when the context is a NetWorkPatternActivity; the click handler
		// calls saveIconUrl on it, so clicks require that kind of context.
		if (mContext instanceof NetWorkPatternActivity) {
			mActivity = (NetWorkPatternActivity) mContext;
		}
		this.data = data;
		mLayoutInflater = LayoutInflater.from(mContext);

		// The same drawable stands in while loading, for an empty URI and on failure. Images are
		// cached in memory and on disk, EXIF orientation is honoured, and RGB_565 decoding uses
		// two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.log_square)
				.showImageForEmptyUri(R.drawable.log_square)
				.showImageOnFail(R.drawable.log_square).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public int getCount() {
		return data == null ? 0 : data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHoder;
		if (convertView == null) {
			viewHoder = new ViewHolder();
			convertView = mLayoutInflater
					.inflate(R.layout.networkpattern_item, null);
			viewHoder.mImageView = (ImageView) convertView
					.findViewById(R.id.networkpattern_item_image);

			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHolder) convertView.getTag();
		}

		// icon_1 must be non-null because it is trimmed before display; the click handler below
		// sends the untrimmed value.
		imageLoader.displayImage(data.get(position).icon_1.trim(),
				viewHoder.mImageView, options);

		viewHoder.mImageView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("iconID", data.get(position).id);
				MobclickAgent.onEvent(mContext, "iconchange", map);
				mActivity.saveIconUrl();
				mContext.startActivity(new Intent(mContext,
						SetPasswordActivity.class)
						.putExtra("setpasswordiconkeyone",
								data.get(position).icon_1)
						.putExtra("setpasswordiconkeytwo",
								data.get(position).icon_2)
						.putExtra("isnetworksetpassword", true));

			}
		});
		return convertView;
	}

	class ViewHolder {

		ImageView mImageView;
	}

}
