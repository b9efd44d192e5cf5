/*
 * Thumbnail grid for one wallpaper category. The category URL and title come from the extras that
 * NSortFragment.toWNSortDetails sets. The list is loaded through RequestManager on a background
 * thread and shown with NSortDetailsAdapter, with a retry panel on error. The adapter calls
 * toWallPageDetails to open the full-size viewer.
 */
package com.talteto.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talteto.R;
import com.talteto.adapter.NSortDetailsAdapter;
import com.talteto.data.bean.NetWorkPictureBean;
import com.talteto.http.IDownLoadListener;
import com.talteto.http.PropertyInfo;
import com.talteto.http.RequestManager;
import com.talteto.util.Common;
import com.talteto.util.Constant;

import java.util.ArrayList;

/**
 * 一个分类的网络壁纸缩略图
 */
public class NSortDetailsActivity extends Activity implements IDownLoadListener, View.OnClickListener {

	private GridView mGridView;
	private ProgressBar mProgressBar;
	private RelativeLayout errorRel;
	/**
	 * Both are taken from the intent once in onCreate. url is requested again on every retry, and
	 * titleName becomes both this title and the viewer's title.
	 */
	private String url, titleName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsortdetails_layout);
		url = getIntent().getStringExtra(Constant.WNSORTFRAGMENT_URL);
		titleName = getIntent().getStringExtra(Constant.PICTUREDETAILS_NAME);
		RelativeLayout returnRel = (RelativeLayout) findViewById(R.id.title_layout_leftRel);
		returnRel.setVisibility(View.VISIBLE);
		returnRel.setOnClickListener(this);
		TextView titleText = (TextView) findViewById(R.id.title_layout_text);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(titleName);
		mGridView = (GridView) findViewById(R.id.nsortdetails_layout_gridview);
		mProgressBar = (ProgressBar) findViewById(R.id.nsortdetails_layout_progessBar);
		errorRel = (RelativeLayout) findViewById(R.id.nsortdetails_layout_rel);
		findViewById(R.id.error_layout_rel_btn).setOnClickListener(this);
		onRequestData();
	}

	private void onRequestData() {
		final RequestManager requestManager = RequestManager.getInstence(this);
		// The page type tells RequestManager to build a list of NetWorkPictureBean for this
		// category. A null url from a missing extra goes into PropertyInfo as it is.
		final PropertyInfo prInfo = new PropertyInfo(url, null, null, PropertyInfo.PAGE_TYPE_WALLPAGESORTDETALIS, this, PropertyInfo.XML_READ_WRITE);
		// 有缓存时sendRequest会等一秒，不放在UI线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				requestManager.sendRequest(prInfo, false, false, true);
			}
		}).start();
	}

	@Override
	public void onDownLoadComplete(Object obj) {
		// Only an ArrayList result replaces the spinner; anything else leaves the page in its
		// loading state.
		if (obj != null && obj instanceof ArrayList) {
			@SuppressWarnings("unchecked")
			ArrayList<NetWorkPictureBean> data = (ArrayList<NetWorkPictureBean>) obj;
			mProgressBar.setVisibility(View.GONE);
			errorRel.setVisibility(View.GONE);
			mGridView.setAdapter(new NSortDetailsAdapter(this, data));
		}
	}

	@Override
	public void onDownLoadError(Object obj, int error) {
		mProgressBar.setVisibility(View.GONE);
		errorRel.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_layout_leftRel:
			finish();
			break;
		case R.id.error_layout_rel_btn:
			// Retrying needs a connection. Without one, the user is sent to Common.intoNetWork and
			// the error panel stays.
			if (Common.isConn(this)) {
				errorRel.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.VISIBLE);
				onRequestData();
			} else {
				Common.intoNetWork(this);
			}
			break;
		}
	}

	/**
	 * 进入网络壁纸大图预览页面
	 */
	public void toWallPageDetails(ArrayList<NetWorkPictureBean> data, int position) {
		// As on the featured page, the list is handed over through the static Common.data field,
		// and position indexes into it. It must be set before the viewer starts.
		Common.data = data;
		Intent intent = new Intent(this, PictureDetailsActivity.class);
		intent.putExtra(Constant.PICTUREDETAILS_POSITION, position);
		intent.putExtra(Constant.PICTUREDETAILS_NAME, titleName);
		startActivity(intent);
	}
}
