package com.talteto.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talteto.R;
import com.talteto.data.bean.WeiXinNetWorkBean;
import com.talteto.http.IDownLoadListener;
import com.talteto.http.PropertyInfo;
import com.talteto.http.RequestManager;
import com.talteto.util.Common;
import com.talteto.util.Constant;

import java.util.ArrayList;

/**
 * 微信壁纸专辑列表：点击一行打开该专辑的网页
 */
public class WeiXinNetWorkActivity extends AnimationActivity implements View.OnClickListener,
		IDownLoadListener, AdapterView.OnItemClickListener {

	private RelativeLayout leftRel, errorRel;
	private TextView titileText;
	private ListView mListView;
	private ProgressBar mProgressBar;
	private ArrayList<WeiXinNetWorkBean> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weixinnetwork_layout);
		leftRel = (RelativeLayout) findViewById(R.id.title_layout_leftRel);
		leftRel.setVisibility(View.VISIBLE);
		leftRel.setOnClickListener(this);
		titileText = (TextView) findViewById(R.id.title_layout_text);
		titileText.setText("微信壁纸");
		titileText.setVisibility(View.VISIBLE);
		mListView = (ListView) findViewById(R.id.weixinnetwork_layout_list);
		mListView.setOnItemClickListener(this);
		errorRel = (RelativeLayout) findViewById(R.id.weixinnetwork_layout_error);
		((Button) findViewById(R.id.error_layout_rel_btn)).setOnClickListener(this);
		mProgressBar = (ProgressBar) findViewById(R.id.weixinnetwork_layout_progessBar);
		onRequestData();
	}

	private void onRequestData() {
		PropertyInfo prInfo = new PropertyInfo(Constant.WEIXINWALLPAPERLIST, null, null,
				PropertyInfo.PAGE_TYPE_WEIXINWALLPAPERLIST, this, PropertyInfo.XML_READ_WRITE);
		RequestManager.getInstence(this).sendRequest(prInfo, false, false, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_layout_leftRel:
				finish();
				break;
			case R.id.error_layout_rel_btn:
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.get(position).url.trim())));
	}

	@Override
	public void onDownLoadComplete(Object obj) {
		if (obj != null && obj instanceof ArrayList) {
			@SuppressWarnings("unchecked")
			ArrayList<WeiXinNetWorkBean> list = (ArrayList<WeiXinNetWorkBean>) obj;
			data = list;
			mProgressBar.setVisibility(View.GONE);
			errorRel.setVisibility(View.GONE);
			mListView.setAdapter(new WeiXinAdapter());
		}
	}

	@Override
	public void onDownLoadError(Object obj, int errType) {
		// 已经显示了缓存的列表时不提示错误
		if (data == null) {
			mProgressBar.setVisibility(View.GONE);
			errorRel.setVisibility(View.VISIBLE);
		}
	}

	class WeiXinAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(WeiXinNetWorkActivity.this).inflate(R.layout.weixinnetwork_item, null);
			}
			((TextView) convertView.findViewById(R.id.weixinnetwork_item_text)).setText(data.get(position).name);
			return convertView;
		}
	}
}
