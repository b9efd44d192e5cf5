package com.talteto.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.ConversationActivity;
import com.talteto.R;

public class SpeThanksActivity extends Activity implements View.OnClickListener {

	
	private RelativeLayout leftRel;
	private RelativeLayout rightRel;
	private TextView titileText;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spethanks_layout);
		init();
	}
	
	private void init(){
		leftRel = (RelativeLayout)findViewById(R.id.title_layout_leftRel);
		leftRel.setVisibility(View.VISIBLE);
		leftRel.setOnClickListener(this);
		rightRel = (RelativeLayout)findViewById(R.id.title_layout_rightRel);
		rightRel.setVisibility(View.VISIBLE);
		rightRel.setOnClickListener(this);
		Button btn = (Button)findViewById(R.id.title_layout_reightbtn);
		btn.setBackgroundResource(R.drawable.feekbreak_select);
		btn.setText("反馈");
		titileText = (TextView)findViewById(R.id.title_layout_text);
		titileText.setText("特别感谢");
		titileText.setVisibility(View.VISIBLE);
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_layout_leftRel:
			finish();
			break;
		case R.id.title_layout_rightRel:
			Intent intent=new Intent(this,ConversationActivity.class);
			startActivity(intent);
			break;
			
		case R.id.about_layout_websit_rel:
		{
			
			Intent inent=new Intent();
			inent.setAction(Intent.ACTION_VIEW);      
			Uri uri=Uri.parse("http://site.example");
			inent.setData(uri);
			startActivity(inent);
			break;
		}

		default:
			break;
		}
		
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			result=true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
}
