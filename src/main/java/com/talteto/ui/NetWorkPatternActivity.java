package com.talteto.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talteto.R;
import com.talteto.adapter.NetWorkPatternAdapter;
import com.talteto.adapter.SudokuAdapter;
import com.talteto.data.bean.NetWorkPatternBean;
import com.talteto.db.AppDBManager;
import com.talteto.http.IDownLoadListener;
import com.talteto.http.PropertyInfo;
import com.talteto.http.RequestManager;
import com.talteto.util.Common;

import java.util.ArrayList;

/**
 * 网络九宫格文件夹：显示文件夹里的图案，点击后去设置密码
 */
public class NetWorkPatternActivity extends AnimationActivity implements View.OnClickListener, IDownLoadListener {

	private RelativeLayout leftRel;
	private TextView titileText;
	private GridView mGridView;
	private ProgressBar mProgressBar;
	private RelativeLayout errorRel;
	private Button errorBtn;
	private NetWorkPatternAdapter mAdapter;
	private String sudokuId;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.networkpattern_layout);
		sudokuId = getIntent().getStringExtra("sudokuidkey");
		url = getIntent().getStringExtra("sudokunetworkkey");

		leftRel = (RelativeLayout) findViewById(R.id.title_layout_leftRel);
		leftRel.setVisibility(View.VISIBLE);
		leftRel.setOnClickListener(this);
		titileText = (TextView) findViewById(R.id.title_layout_text);
		titileText.setVisibility(View.VISIBLE);
		titileText.setText(getIntent().getStringExtra("sudokunetworknamekey"));

		mGridView = (GridView) findViewById(R.id.networkpattern_layout_gridview);
		mProgressBar = (ProgressBar) findViewById(R.id.networkpattern_layout_progessBar);
		errorRel = (RelativeLayout) findViewById(R.id.networkpattern_layout_error);
		errorBtn = (Button) findViewById(R.id.error_layout_rel_btn);
		errorBtn.setOnClickListener(this);
		onRequestData();
	}

	/**
	 * 先读缓存再请求网络，与SudokuActivity一样在子线程里发送
	 */
	private void onRequestData() {
		mProgressBar.setVisibility(View.VISIBLE);
		errorRel.setVisibility(View.GONE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				RequestManager.getInstence(NetWorkPatternActivity.this).sendRequest(
						new PropertyInfo(url, null, null, PropertyInfo.PAGE_TYPE_NETWORKPATTERN, NetWorkPatternActivity.this, PropertyInfo.XML_READ_WRITE),
						false, false, true);
			}
		}).start();
	}

	/**
	 * 保存这个文件夹的图标，九宫格类型界面显示前六个
	 */
	public void saveIconUrl() {
		ArrayList<String> urls = new ArrayList<String>();
		for (NetWorkPatternBean bean : mAdapter.data) {
			urls.add(bean.icon_1);
		}
		AppDBManager database = new AppDBManager(this, "sudokuicon.db", "sudokuicon");
		database.addSudokuIconItem(sudokuId, urls);
		database.close();
		SudokuAdapter.iconMap.put(sudokuId, urls);
	}

	@Override
	public void onDownLoadComplete(Object pi) {
		if (pi != null && pi instanceof ArrayList) {
			@SuppressWarnings("unchecked")
			ArrayList<NetWorkPatternBean> data = (ArrayList<NetWorkPatternBean>) pi;
			mProgressBar.setVisibility(View.GONE);
			errorRel.setVisibility(View.GONE);
			mAdapter = new NetWorkPatternAdapter(this, data);
			mGridView.setAdapter(mAdapter);
		}
	}

	@Override
	public void onDownLoadError(Object pi, int errType) {
		if (mAdapter == null) {
			mProgressBar.setVisibility(View.GONE);
			errorRel.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_layout_leftRel:
			finish();
			break;
		case R.id.error_layout_rel_btn:// 出错网络重新连接按钮
			if (Common.isConn(this)) {
				onRequestData();
			} else {
				Common.intoNetWork(this);
			}
			break;
		default:
			break;
		}
	}

}
