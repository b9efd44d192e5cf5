/*
 * The "categories" page of the online wallpaper screen. It mirrors NSiftFragment: the view is
 * built, a background thread asks RequestManager for the category list, and a list result fills a
 * ListView through NSortAdapter, while an error shows the retry panel. A tapped row comes back
 * through toWNSortDetails, which opens NSortDetailsActivity with that category's URL and display
 * name.
 */
package com.talteto.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.talteto.R;
import com.talteto.adapter.NSortAdapter;
import com.talteto.data.bean.NetWorkSortBean;
import com.talteto.http.IDownLoadListener;
import com.talteto.http.PropertyInfo;
import com.talteto.http.RequestManager;
import com.talteto.ui.NSortDetailsActivity;
import com.talteto.ui.NetWorkActivity;
import com.talteto.util.Common;
import com.talteto.util.Constant;

import java.util.ArrayList;

/**
 * 网络壁纸 分类页：分类列表
 */
public class NSortFragment extends Fragment implements IDownLoadListener, View.OnClickListener {

	private ListView mListView;
	private ProgressBar mProgressBar;
	private RelativeLayout errorRel;
	private NetWorkActivity mActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host must be NetWorkActivity, or this cast throws. The reference is also used for
		// the adapter, the connectivity check and the intents.
		mActivity = (NetWorkActivity) getActivity();
		View view = inflater.inflate(R.layout.nsort_fragment, container, false);
		mListView = (ListView) view.findViewById(R.id.nsort_fragment_list);
		mProgressBar = (ProgressBar) view.findViewById(R.id.nsort_fragment_progessBar);
		errorRel = (RelativeLayout) view.findViewById(R.id.nsort_fragment_rel);
		view.findViewById(R.id.error_layout_rel_btn).setOnClickListener(this);
		// Loading starts straight away, so the layout's spinner stays visible until one of the
		// listener callbacks runs.
		onRequestSortData();
		return view;
	}

	private void onRequestSortData() {
		// The page type given here tells RequestManager which kind of list to build.
		// onDownLoadComplete then casts the result to a list of NetWorkSortBean.
		final RequestManager requestManager = RequestManager.getInstence(mActivity);
		final PropertyInfo prInfo = new PropertyInfo(Constant.WNSORTURL, null, null, PropertyInfo.PAGE_TYPE_WALLPAGESORT, this, PropertyInfo.XML_READ_WRITE);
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
		// Any result that is not an ArrayList is ignored, which leaves the spinner on screen.
		if (obj != null && obj instanceof ArrayList) {
			@SuppressWarnings("unchecked")
			ArrayList<NetWorkSortBean> data = (ArrayList<NetWorkSortBean>) obj;
			mProgressBar.setVisibility(View.GONE);
			errorRel.setVisibility(View.GONE);
			// Each success installs a new NSortAdapter, which replaces whatever the list showed
			// before a retry.
			mListView.setAdapter(new NSortAdapter(mActivity, data, this));
		}
	}

	@Override
	public void onDownLoadError(Object obj, int error) {
		mProgressBar.setVisibility(View.GONE);
		errorRel.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// With a connection, the page goes back to the loading state and the request is repeated;
		// without one, the user is sent to Common.intoNetWork.
		if (Common.isConn(mActivity)) {
			errorRel.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			onRequestSortData();
		} else {
			Common.intoNetWork(mActivity);
		}
	}

	/**
	 * 进入一个分类的壁纸列表
	 */
	public void toWNSortDetails(String itemUrl, String chineseName) {
		// NSortDetailsActivity reads both extras in onCreate: the URL as the address to request
		// and the name as its title.
		Intent intent = new Intent(mActivity, NSortDetailsActivity.class);
		intent.putExtra(Constant.WNSORTFRAGMENT_URL, itemUrl);
		intent.putExtra(Constant.PICTUREDETAILS_NAME, chineseName);
		startActivity(intent);
	}
}
