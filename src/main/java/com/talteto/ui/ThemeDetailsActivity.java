package com.talteto.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.talteto.R;

public class ThemeDetailsActivity extends Activity implements View.OnClickListener {

	private RelativeLayout returnRel;
	private RelativeLayout transmitRel;
	private TextView titleText;
	private ImageView image;
	private Button useBtn;
	private ProgressBar mProgressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.themedetail_layout);
		init();
	}
	
	private void init(){
		returnRel = (RelativeLayout)findViewById(R.id.title_layout_leftRel);
		returnRel.setVisibility(View.VISIBLE);
		returnRel.setOnClickListener(this);
		transmitRel = (RelativeLayout)findViewById(R.id.title_layout_rightRel);
		transmitRel.setOnClickListener(this);
		titleText = (TextView)findViewById(R.id.title_layout_text);
		titleText.setVisibility(View.VISIBLE);
		image = (ImageView)findViewById(R.id.themedetail_layout_image);
		useBtn = (Button)findViewById(R.id.themedetail_layout_btn);
		useBtn.setOnClickListener(this);
		mProgressBar = (ProgressBar)findViewById(R.id.themedetail_layout_progessBar);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_layout_leftRel:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			result=false;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
