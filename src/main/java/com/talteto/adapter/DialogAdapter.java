/*
 * Fills a list of colour swatches taken from TextColorDialog.color and tracks a single selected
 * position. The selected row shows a marker image. Tapping a swatch moves the marker and sets the
 * swatch as the background of the ImageView passed to the constructor.
 */
package com.talteto.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talteto.R;
import com.talteto.util.SharedUtil;
import com.talteto.utilclass.TextColorDialog;

/**  
 * 对话框列表item视图适配器
 */
public class DialogAdapter extends IBaseAdapter {

	// 布局填充器
	private LayoutInflater mInflater;

	// 展示图片
	private ImageView imageView;

	// 资源
	private Resources resources;

	// 选择
	public int selectPosition = 10;

	/**
	 * Row of the currently marked swatch. Keeping it lets a click hide the old marker directly
	 * instead of redrawing the list.
	 */
	private View selectImage;

	// 构造函数
	public DialogAdapter(Context mContext, ImageView imageView, String key) {
		resources = mContext.getResources();
		this.mInflater = LayoutInflater.from(mContext);
		this.imageView = imageView;
		
		// A stored value of -1 keeps the default of 10.
		int savePosition = new SharedUtil(mContext).getIntValueByKey(key);
		if (savePosition != -1) {
			selectPosition = savePosition;
		}
	}

	// 获得数量
	public int getCount() {
		return TextColorDialog.color.length;
	}

	// 获得item数据
	public Object getItem(int position) {
		return TextColorDialog.color[position];
	}

	// 获得item位置
	public long getItemId(int position) {
		return position;
	}

	// 获得视图
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHoder mHoder;

		// Rows are recycled, so the holder from the tag is reused and the marker visibility must
		// be set again on every call.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.dialog_item, null);
			mHoder = new ViewHoder();

			mHoder.mImageView = (ImageView) convertView
					.findViewById(R.id.dialog_item_image);
			mHoder.mImageView1 = (ImageView) convertView
					.findViewById(R.id.dialog_item_image1);

			convertView.setTag(mHoder);

		} else {
			mHoder = (ViewHoder) convertView.getTag();
		}

		if (selectPosition == position) {
			selectImage = (View) mHoder.mImageView.getParent();
			mHoder.mImageView1.setVisibility(View.VISIBLE);

		} else {
			mHoder.mImageView1.setVisibility(View.GONE);
		}

		mHoder.mImageView.setImageResource(TextColorDialog.color[position]);

		mHoder.mImageView.setOnClickListener(new OnClick(position));

		return convertView;
	}

	// 监听类
	class OnClick implements View.OnClickListener {

		int position;

		public OnClick(int position) {
			this.position = position;
		}

		/**
		 * Hides the previous marker, remembers the tapped row, applies the colour, shows the new
		 * marker, and only then updates selectPosition.
		 */
		public void onClick(View v) {

			if (selectImage != null) {

				selectImage.findViewById(R.id.dialog_item_image1)
						.setVisibility(View.GONE);

			}
			selectImage = (View) v.getParent();

			if (selectPosition == 0) {
				notifyDataSetChanged();
			}

			imageView.setBackgroundResource(TextColorDialog.color[position]);

			((View) v.getParent()).findViewById(R.id.dialog_item_image1)
					.setVisibility(View.VISIBLE);

			selectPosition = position;

		}
	}

	class ViewHoder {
		ImageView mImageView;
		ImageView mImageView1;
	}

}
