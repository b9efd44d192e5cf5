/*
 * Shows one thumbnail per NetWorkPictureBean, loaded by AsyncImageLoader from the bean's trimmed
 * iconUrl, and reuses rows through a ViewHoder stored in each view's tag. Tapping a thumbnail
 * passes the whole list and the tapped index to NSortDetailsActivity.toWallPageDetails.
 */
package com.talteto.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talteto.R;
import com.talteto.data.bean.NetWorkPictureBean;
import com.talteto.http.AsyncImageLoader;
import com.talteto.ui.NSortDetailsActivity;

import java.util.ArrayList;

public class NSortDetailsAdapter extends IBaseAdapter {

	private NSortDetailsActivity mActivity;
	private ArrayList<NetWorkPictureBean> data;
	private LayoutInflater mInflater;

	public NSortDetailsAdapter(NSortDetailsActivity mActivity,
			ArrayList<NetWorkPictureBean> data) {
		this.mActivity = mActivity;
		this.data = data;
		mInflater = LayoutInflater.from(mActivity);

	}

	public int getCount() {
		// A null list yields zero cells.
		return data == null ? 0 : data.size();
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
			convertView = mInflater.inflate(R.layout.nsifi_item, null);
			mHoder.image = (ImageView) convertView
					.findViewById(R.id.nsift_item_image);

			convertView.setTag(mHoder);
		} else {
			mHoder = (ViewHoder) convertView.getTag();
		}
		// iconUrl must be non-null, since trim() is called on it before loading.
		AsyncImageLoader.getInstence(mActivity).inflateImage(mActivity,
				data.get(position).iconUrl.trim(), mHoder.image, this, true,
				false);

		// Rebound on each call, so a recycled image view carries the position it shows now; the
		// activity receives the full list together with that index.
		mHoder.image.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				mActivity.toWallPageDetails(data, position);

			}
		});

		return convertView;
	}

	class ViewHoder {
		ImageView image;
	}

}
