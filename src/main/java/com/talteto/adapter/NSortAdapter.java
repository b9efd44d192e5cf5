/*
 * Binds a list of NetWorkSortBean categories to rows that show a Chinese name, an English name, a
 * count and an icon fetched by AsyncImageLoader from the bean's iconUrl. Row views are reused
 * through a ViewHolder kept in the view tag. Tapping a row hands the item's itemUrl and Chinese
 * name to the NSortFragment that the constructor receives alongside the data list.
 */
package com.talteto.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talteto.R;
import com.talteto.data.bean.NetWorkSortBean;
import com.talteto.fragment.NSortFragment;
import com.talteto.http.AsyncImageLoader;
import com.talteto.ui.NetWorkActivity;

import java.util.ArrayList;

public class NSortAdapter extends IBaseAdapter {

	private NetWorkActivity mActivity;
	private ArrayList<NetWorkSortBean> data;
	private NSortFragment mWnSortFragment;
	private LayoutInflater mInflater;

	public NSortAdapter(NetWorkActivity mActivity,
			ArrayList<NetWorkSortBean> data, NSortFragment mWnSortFragment) {

		this.mActivity = mActivity;
		this.data = data;
		this.mWnSortFragment = mWnSortFragment;
		mInflater = LayoutInflater.from(mActivity);
	}

	public int getCount() {

		// A null list is reported as zero rows.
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

			// Inflated with no parent, so the row root's layout_* attributes from the XML are not
			// resolved against the list.
			convertView = mInflater.inflate(R.layout.nsort_item, null);

			viewHoder.root = (RelativeLayout) convertView
					.findViewById(R.id.wnsort_item_root);

			viewHoder.image = (ImageView) convertView
					.findViewById(R.id.nsort_item_image);

			viewHoder.name = (TextView) convertView
					.findViewById(R.id.nsort_item_nameText);
			viewHoder.name_1 = (TextView) convertView
					.findViewById(R.id.nsort_item_nameText_1);

			viewHoder.number = (TextView) convertView
					.findViewById(R.id.nsort_item_numberText);

			// The holder rides in the view's tag so a recycled row skips the findViewById lookups
			// above.
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHolder) convertView.getTag();
		}
		viewHoder.image.setBackgroundResource(R.drawable.ic_launcher);

		if (data != null) {

			viewHoder.name.setText(data.get(position).iconChinaName);
			viewHoder.name_1.setText(data.get(position).iconEnglishName);
			viewHoder.number.setText(data.get(position).number);
			// iconUrl must be non-null, since surrounding whitespace is trimmed off it before the
			// image request.
			AsyncImageLoader.getInstence(mActivity).inflateImage(mActivity,
					data.get(position).iconUrl.trim(), viewHoder.image, this,
					true, false);
		} else {
			viewHoder.name.setText("城市");
			viewHoder.name_1.setText("City");
			viewHoder.number.setText("20");
		}
		// A new listener is attached on each bind so a recycled row reports its current position,
		// not the one it was first built for.
		viewHoder.root.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mWnSortFragment.toWNSortDetails(data.get(position).itemUrl,
						data.get(position).iconChinaName);

			}
		});

		return convertView;
	}

	class ViewHolder {
		RelativeLayout root;

		ImageView image;
		TextView name;
		TextView name_1;
		/** 数量 */
		TextView number;
	}

}
