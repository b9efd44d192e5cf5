/*
 * The "featured" page of the online wallpaper screen. When its view is built, it asks
 * RequestManager on a background thread for the recommended-picture list. A list result replaces
 * the spinner with a grid backed by NSiftAdapter, and any error shows the retry panel instead. The
 * adapter calls back into toPicturePageDetails to open the full-size viewer. The fragment must
 * live inside NetWorkActivity, because its host activity is cast to that type.
 */
package com.talteto.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.talteto.R;
import com.talteto.adapter.NSiftAdapter;
import com.talteto.data.bean.NetWorkPictureBean;
import com.talteto.http.IDownLoadListener;
import com.talteto.http.PropertyInfo;
import com.talteto.http.RequestManager;
import com.talteto.ui.NetWorkActivity;
import com.talteto.ui.PictureDetailsActivity;
import com.talteto.util.Common;
import com.talteto.util.Constant;

import java.util.ArrayList;

/**
 * 网络壁纸 精选页：推荐壁纸的缩略图
 */
public class NSiftFragment extends Fragment implements IDownLoadListener, View.OnClickListener {

	private GridView mGridView;
	private ProgressBar mProgressBar;
	private RelativeLayout errorRel;
	private NetWorkActivity mActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast fails with ClassCastException if the fragment is attached to any other
		// activity. The same reference is also passed to the adapter and the viewer intent.
		mActivity = (NetWorkActivity) getActivity();
		View view = inflater.inflate(R.layout.nsift_fragment, container, false);
		mGridView = (GridView) view.findViewById(R.id.nsift_fragment_gridview);
		mProgressBar = (ProgressBar) view.findViewById(R.id.nsift_fragment_progessBar);
		errorRel = (RelativeLayout) view.findViewById(R.id.nsift_fragment_rel);
		view.findViewById(R.id.error_layout_rel_btn).setOnClickListener(this);
		// The request starts as soon as the view exists, so the spinner in the layout is what the
		// user sees until onDownLoadComplete or onDownLoadError runs.
		onRequestSiftData();
		return view;
	}

	private void onRequestSiftData() {
		// A shared RequestManager plus a PropertyInfo that names the URL, the page type used for
		// parsing, this fragment as listener and the cache mode. Retrying from onClick builds a
		// fresh PropertyInfo each time.
		final RequestManager requestManager = RequestManager.getInstence(mActivity);
		final PropertyInfo prInfo = new PropertyInfo(Constant.WNSIFTURL, null, null, PropertyInfo.PAGE_TYPE_WALLPAGESIFT, this, PropertyInfo.XML_READ_WRITE);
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
		// Only an ArrayList counts as success. Any other non-null object, or null, leaves the
		// spinner showing and the grid unchanged.
		if (obj != null && obj instanceof ArrayList) {
			@SuppressWarnings("unchecked")
			ArrayList<NetWorkPictureBean> data = (ArrayList<NetWorkPictureBean>) obj;
			mProgressBar.setVisibility(View.GONE);
			errorRel.setVisibility(View.GONE);
			// A new adapter is installed on every success, so a retry replaces the old grid
			// contents rather than appending to them.
			mGridView.setAdapter(new NSiftAdapter(mActivity, data, this));
		}
	}

	@Override
	public void onDownLoadError(Object obj, int error) {
		mProgressBar.setVisibility(View.GONE);
		errorRel.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Retry only when a connection exists: hide the error panel, show the spinner again and
		// repeat the same request. Without a connection, Common.intoNetWork is called instead.
		if (Common.isConn(mActivity)) {
			errorRel.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			onRequestSiftData();
		} else {
			Common.intoNetWork(mActivity);
		}
	}

	/**
	 * 进入网络壁纸大图预览页面
	 */
	public void toPicturePageDetails(ArrayList<NetWorkPictureBean> data, int position) {
		// The list goes into the static Common.data field rather than the intent.
		// PictureDetailsActivity is expected to read it from there, and position indexes into that
		// same list, so this assignment must happen before startActivity.
		Common.data = data;
		Intent intent = new Intent(mActivity, PictureDetailsActivity.class);
		intent.putExtra(Constant.PICTUREDETAILS_POSITION, position);
		intent.putExtra(Constant.PICTUREDETAILS_NAME, "精选");
		startActivity(intent);
	}
}
