/*
 * Shows a contact screen with a back area and a right-hand title button, and sends every tap to
 * onClick. onClick either opens an external page through a browser chooser, closes the screen, or
 * starts SpeThanksActivity. Each external link also logs an analytics event labelled with the
 * channel it opened. onResume and onPause pair the analytics session calls with the activity
 * lifecycle.
 */
package com.talteto.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.talteto.R;

public class AboutActivity extends Activity implements OnClickListener {

	private RelativeLayout returnRel;
	private TextView titleText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		init();
	}

	/**
	 * Must run after setContentView, because every findViewById here looks up ids in about_layout;
	 * the activity registers itself as listener, so both title areas end up in onClick.
	 */
	private void init(){
		returnRel = (RelativeLayout)findViewById(R.id.title_layout_leftRel);
		returnRel.setVisibility(View.VISIBLE);
		returnRel.setOnClickListener(this);
		
		titleText = (TextView)findViewById(R.id.title_layout_text);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText("联系我们");
		//标题右侧按钮进入特别感谢
		RelativeLayout rightRel = (RelativeLayout)findViewById(R.id.title_layout_rightRel);
		rightRel.setVisibility(View.VISIBLE);
		rightRel.setOnClickListener(this);
		((Button)findViewById(R.id.title_layout_reightbtn)).setText("特别感谢");
	}
	
	@Override
	public void onClick(View v) { 
		// Each link case builds an ACTION_VIEW intent and wraps it in a chooser, so the user picks
		// a browser on every tap; the event call after startActivity records which channel was
		// opened.
		Intent intent = null;
		switch(v.getId()){
		case R.id.about_layout_sina_rel:
			intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://tieba.baidu.com/f?ie=utf-8&kw=%E6%82%A6%E9%94%81%E5%B1%8F"));
			this.startActivity(Intent.createChooser(intent, "选择浏览器"));
			MobclickAgent.onEvent(this, "contact", "weibo");
			break;
		case R.id.set_layout_idea_rel:
			intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://mp.weixin.qq.com/s?__biz=MzA5MDIwMDMyMA==&mid=200084199&idx=1&sn=08e7da0b3a2f96c40a6618fa8ee4bffc#rd"));
			this.startActivity(Intent.createChooser(intent, "选择浏览器"));
			MobclickAgent.onEvent(this,"contact","wechat");
			break;
		case R.id.about_layout_websit_rel:
			intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://www.app-site.example"));
			this.startActivity(Intent.createChooser(intent, "选择浏览器"));
			MobclickAgent.onEvent(this,"contact","website");
			break;
		case R.id.title_layout_leftRel:
			finish();
			break;
		case R.id.title_layout_rightRel:
			startActivity(new Intent(this, SpeThanksActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics agent is told about resume and pause from both callbacks so it can time
		// the visit; the two calls stay paired.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and reports the key as consumed (true); any other key gets the
		// default handling and its result.
		boolean result=true;
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK://返回键
				finish();
				break;
			default:
				result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	
}
