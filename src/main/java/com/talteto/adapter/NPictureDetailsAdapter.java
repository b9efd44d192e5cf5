/*
 * Shows network wallpaper previews for PictureDetailsActivity, one image view per item. It holds
 * the caller's list by reference and loads each item's previewUrl through the shared
 * AsyncImageLoader instance.
 */
package com.talteto.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talteto.R;
import com.talteto.data.bean.NetWorkPictureBean;
import com.talteto.http.AsyncImageLoader;
import com.talteto.ui.PictureDetailsActivity;

import java.util.ArrayList;

public class NPictureDetailsAdapter extends IBaseAdapter {

	private LayoutInflater mInflater;
	private PictureDetailsActivity mActivity;
	private ArrayList<NetWorkPictureBean> data;

	public NPictureDetailsAdapter(PictureDetailsActivity mActivity,
			ArrayList<NetWorkPictureBean> data) {
		this.mActivity = mActivity;
		this.data = data;
		mInflater = LayoutInflater.from(mActivity);
	}

	public int getCount() {
		// A null list counts as empty, so the adapter can be created before the data arrives.
		return data == null ? 0 : data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder mHoder = null;
		if (convertView == null) {
			mHoder = new ViewHoder();
			convertView = mInflater.inflate(R.layout.npicturedetails_item, null);
			mHoder.image = (ImageView) convertView
					.findViewById(R.id.npitcuredetails_item_image);
			convertView.setTag(mHoder);
		} else {
			mHoder = (ViewHoder) convertView.getTag();
		}
		AsyncImageLoader imageLoader = AsyncImageLoader.getInstence(mActivity);
		// The URL is trimmed of surrounding whitespace, and the adapter itself is passed to the
		// loader together with the activity and the target view.
		imageLoader.inflateImage(mActivity, data.get(position).previewUrl
				.trim(), mHoder.image, this, true,false);
		return convertView;
	}

	class ViewHoder {
		ImageView image;
	}

}
