package com.talteto.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talteto.R;
import com.talteto.adapter.SudokuAdapter;
import com.talteto.data.bean.SudokuBean;
import com.talteto.http.IDownLoadListener;
import com.talteto.http.PropertyInfo;
import com.talteto.http.RequestManager;
import com.talteto.util.ConUtil;
import com.talteto.util.Constant;
import com.talteto.util.FileUtil;

import java.util.ArrayList;

public class SudokuActivity extends AnimationActivity implements View.OnClickListener, IDownLoadListener {

	private RelativeLayout rightRel;
	private RelativeLayout leftRel;
	private Button rightBtn;
	private TextView titileText;
	public int version = -1;
	private SudokuAdapter mSodokuAdapter;
	private GridView mGridView;
	private ProgressBar mProgressBar;

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mProgressBar.setVisibility(View.GONE);
			mSodokuAdapter = new SudokuAdapter(SudokuActivity.this,null);
			mGridView.setAdapter(mSodokuAdapter);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sudoku_layout);

		init();
		new Thread(new Runnable() {
			@Override
			public void run() {
				onRequestSiftData();
				
			}
		}).start();

	}

	private void init() {
		leftRel = (RelativeLayout) findViewById(R.id.title_layout_leftRel);
		leftRel.setVisibility(View.VISIBLE);
		leftRel.setOnClickListener(this);
		rightRel = (RelativeLayout) findViewById(R.id.title_layout_rightRel);
		rightRel.setVisibility(View.VISIBLE);
		rightRel.setOnClickListener(this);

		rightBtn = (Button) findViewById(R.id.title_layout_reightbtn);
		rightBtn.setBackgroundResource(R.drawable.feekbreak_select);
		rightBtn.setText("分享");

		titileText = (TextView) findViewById(R.id.title_layout_text);
		titileText.setVisibility(View.VISIBLE);
		titileText.setText("选择九宫格类型");
		mGridView = (GridView) findViewById(R.id.sudoku_layout_gridview);
		mProgressBar = (ProgressBar) findViewById(R.id.sudoku_layout_progessBar);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mSodokuAdapter != null) {
			mSodokuAdapter.initNewFodder();
			mSodokuAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_layout_leftRel:
				finish();
				break;
			case R.id.title_layout_rightRel:
				ConUtil.shareActivitySnapshot(this);
				break;
	
			default:
				break;
		}
	}

	public void onClickItem(int itemId) {
	}


	public void onRequestSiftData() {
		RequestManager requestManager = RequestManager.getInstence(this);
		PropertyInfo prInfo = new PropertyInfo(Constant.SUDOKULIST, null, null, PropertyInfo.PAGE_TYPE_SUDOKULIST, this, PropertyInfo.XML_READ_WRITE);
		byte[] text = FileUtil.getTextSdCard(prInfo);
		if (text==null) {
			mHandler.sendEmptyMessage(0);
		}
		requestManager.sendRequest(prInfo, false, false, true);
	}

	@Override
	public void onDownLoadComplete(Object pi) {
		if (pi != null && pi instanceof ArrayList) {
			@SuppressWarnings("unchecked")
			ArrayList<SudokuBean> data = (ArrayList<SudokuBean>) pi;
			if(version !=SudokuBean.version){
				version = SudokuBean.version;
				mProgressBar.setVisibility(View.GONE);
				mSodokuAdapter = new SudokuAdapter(SudokuActivity.this,data);
				mGridView.setAdapter(mSodokuAdapter);
			}
		}
	}

	@Override
	public void onDownLoadError(Object pi, int errType) {
		if(mSodokuAdapter==null){
			mHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
}
