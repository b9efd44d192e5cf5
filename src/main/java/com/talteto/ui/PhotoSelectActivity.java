package com.talteto.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.talteto.R;
import com.talteto.adapter.PhotoSelectAdapter;

/**
 * 人脸照片选择：扫描相册裁出的照片，打钩的留作壁纸
 */
public class PhotoSelectActivity extends AnimationActivity implements View.OnClickListener {

	private GridView mGridView;
	private PhotoSelectAdapter mPhotoSelectAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoselect_layout);
		((Button) findViewById(R.id.photoselect_layout_leftbtn)).setOnClickListener(this);
		((Button) findViewById(R.id.photoselect_layout_reightbtn)).setOnClickListener(this);
		((TextView) findViewById(R.id.photoselect_layout_text)).setText("选择要保留的壁纸");
		mGridView = (GridView) findViewById(R.id.photoselect_layout_gridview);
		mPhotoSelectAdapter = new PhotoSelectAdapter(this);
		mGridView.setAdapter(mPhotoSelectAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.photoselect_layout_leftbtn:
			case R.id.photoselect_layout_reightbtn:
				finish();
				break;
		}
	}
}
