/*
 * Shows network wallpaper icons for NSiftFragment inside NetWorkActivity. Each item loads its
 * iconUrl through the shared AsyncImageLoader, and a tap hands the whole list and the tapped
 * position to the fragment.
 */
package com.talteto.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talteto.R;
import com.talteto.data.bean.NetWorkPictureBean;
import com.talteto.fragment.NSiftFragment;
import com.talteto.http.AsyncImageLoader;
import com.talteto.ui.NetWorkActivity;

import java.util.ArrayList;

public class NSiftAdapter extends IBaseAdapter {
	private LayoutInflater mInflater;
	private NetWorkActivity mActivity;
	private ArrayList<NetWorkPictureBean> data;
	private NSiftFragment mSiftFragment;

	public NSiftAdapter(NetWorkActivity mActivity,
			ArrayList<NetWorkPictureBean> data, NSiftFragment mSiftFragment) {
		this.mActivity = mActivity;
		this.data = data;
		this.mSiftFragment = mSiftFragment;
		mInflater = LayoutInflater.from(mActivity);
	}

	public int getCount() {
		// A null list counts as empty, so getCount returns 0 instead of throwing.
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
			convertView = mInflater.inflate(R.layout.nsifi_item, null);
			mHoder.image = (ImageView) convertView
					.findViewById(R.id.nsift_item_image);
			convertView.setTag(mHoder);
		} else {
			mHoder = (ViewHoder) convertView.getTag();
		}
		AsyncImageLoader imageLoader = AsyncImageLoader.getInstence(mActivity);
		// The icon URL is trimmed of surrounding whitespace before loading, and the adapter is
		// passed to the loader along with the target view.
		imageLoader.inflateImage(mActivity, data.get(position).iconUrl.trim(),
				mHoder.image, this,true,false);
		// The listener is replaced on every bind so that a recycled view opens the position it now
		// shows; it passes the full list, not just the tapped item, to the fragment.
		mHoder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					//点击预览图进入网络壁纸大图预览页面
					mSiftFragment.toPicturePageDetails(data,position);
			}
		});
		return convertView;
	}

	class ViewHoder {
		ImageView image;
	}

}
