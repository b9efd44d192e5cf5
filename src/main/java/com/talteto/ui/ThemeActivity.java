package com.talteto.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talteto.R;
import com.talteto.adapter.ThemeAdapter;
import com.talteto.data.bean.AppRecoBean;
import com.talteto.http.IDownLoadListener;
import com.talteto.http.PropertyInfo;
import com.talteto.http.RequestManager;
import com.talteto.util.Common;
import com.talteto.util.ConUtil;
import com.talteto.util.Constant;

import java.util.ArrayList;

public class ThemeActivity extends BaseActivity implements View.OnClickListener ,IDownLoadListener{

	private ThemeAdapter mThemeAdapter ;
	
	private GridView mGridView;
	private Button pictureBtn;
	private RelativeLayout numberRel;
	private TextView numberText;
	private ArrayList<AppRecoBean> data;
	private MainActivityGroup mGroup;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGroup = (MainActivityGroup) getParent();
		setContentView(R.layout.theme_layout);
		init();
		new Thread(new Runnable() {
			@Override
			public void run() {
				onRequestSiftData();
			}
		}).start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MainActivityGroup mGroup = (MainActivityGroup) getParent();
		mGroup.isShowEditBtn(false);
		mGroup.clickItem(mGroup.themeBtn);
		pictureBtn.post(new Runnable() {
			public void run() {
				onInItDB();
			}
		});
	}
	
	public void onInItDB(){
		mThemeAdapter.initDB();
		mThemeAdapter.notifyDataSetChanged();
	}
	
	private void init(){
		mGridView = (GridView) findViewById(R.id.theme_layout_gridview);
		mThemeAdapter = new ThemeAdapter(this,null);
		mGridView.setAdapter(mThemeAdapter);
		pictureBtn = (Button) findViewById(R.id.theme_layout_bottom_btn);
		pictureBtn.setOnClickListener(this);
		numberText = (TextView)findViewById(R.id.teme_layout_numberText);
		numberRel = (RelativeLayout)findViewById(R.id.teme_layout_numberRel);
		numberRel.setOnClickListener(this);

	}

	public void onRequestSiftData() {
		RequestManager requestManager = RequestManager.getInstence(this);

		PropertyInfo prInfo = new PropertyInfo(Constant.APPRECOLIST, null, null, PropertyInfo.PAGE_TYPE_DOWNLOADAPP, this, PropertyInfo.XML_READ_WRITE);
		ConUtil.fillHeader(this, prInfo);
		requestManager.sendRequest(prInfo, false, false, true);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	         case R.id.theme_layout_bottom_btn:
	        	mGroup.selectItem(0);
	        	break;
	        case R.id.teme_layout_numberRel:
	        	Intent intent = new Intent(this,AppRecoActivity.class);
	        	Common.appData = data;
	        	startActivity(intent);
	        	break;
			default:
				break;
		}

	}
	@Override
	public void onDownLoadComplete(Object obj) {
		if (obj != null && obj instanceof ArrayList) {
			@SuppressWarnings("unchecked")
			ArrayList<AppRecoBean> tmp = (ArrayList<AppRecoBean>)obj;
			data = tmp;
			numberText.setText(String.valueOf(data.size()));
		}
	}

	@Override
	public void onDownLoadError(Object obj, int errType) {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mThemeAdapter = null;
	}
}
