package com.talteto.utilclass;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.talteto.R;

/**
 * 形状选择：填充16个形状图片，点击后返回选中形状的drawable id
 */
public class ShapUtil implements View.OnClickListener {

	private static final int[] ids = { R.id.shap_layout_image1, R.id.shap_layout_image2, R.id.shap_layout_image3,
			R.id.shap_layout_image4, R.id.shap_layout_image5, R.id.shap_layout_image6, R.id.shap_layout_image7,
			R.id.shap_layout_image8, R.id.shap_layout_image9, R.id.shap_layout_image10, R.id.shap_layout_image11,
			R.id.shap_layout_image12, R.id.shap_layout_image13, R.id.shap_layout_image14, R.id.shap_layout_image15,
			R.id.shap_layout_image16 };
	private static final int[] drawables = { R.drawable.shap_layout_image1, R.drawable.shap_layout_image2,
			R.drawable.shap_layout_image3, R.drawable.shap_layout_image4, R.drawable.shap_layout_image5,
			R.drawable.shap_layout_image6, R.drawable.shap_layout_image7, R.drawable.shap_layout_image8,
			R.drawable.shap_layout_image9, R.drawable.shap_layout_image10, R.drawable.shap_layout_image11,
			R.drawable.shap_layout_image12, R.drawable.shap_layout_image13, R.drawable.shap_layout_image14,
			R.drawable.shap_layout_image15, R.drawable.shap_layout_image16 };

	private ImageView[] images = new ImageView[ids.length];
	private shapDrawableListener mListener;

	public ShapUtil(Context mContext, View rootView) {
		for (int i = 0; i < ids.length; i++) {
			images[i] = (ImageView) rootView.findViewById(ids[i]);
			images[i].setImageResource(drawables[i]);
			images[i].setOnClickListener(this);
		}
		// 打开时使用第一个形状
		images[0].setBackgroundResource(R.drawable.shap_layout_select);
	}

	public void shapDrawableListener(shapDrawableListener mListener) {
		this.mListener = mListener;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < ids.length; i++) {
			if (images[i] == v) {
				images[i].setBackgroundResource(R.drawable.shap_layout_select);
				if (mListener != null) {
					mListener.getShapDrawableId(drawables[i]);
				}
			} else {
				images[i].setBackgroundResource(0);
			}
		}
	}

	/** 返回选中形状的drawable id **/
	public interface shapDrawableListener {
		void getShapDrawableId(int shapId);
	}
}
