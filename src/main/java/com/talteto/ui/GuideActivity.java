/*
 * Help screen with two buttons that open system settings: one for the security settings and one
 * for this app's settings page.
 */
package com.talteto.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.talteto.R;
import com.talteto.util.ConUtil;

/**
 * <p>标题: 使用说明 </p>
 * 引导用户关闭系统锁屏、允许本应用自启动
 */
public class GuideActivity extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_activity);
		findViewById(R.id.dis_sys_locker_btn).setOnClickListener(this);
		findViewById(R.id.miui_enautorun_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Exceptions from opening the settings screens are printed and swallowed, so the page
		// stays open if a screen cannot be started.
		try {
			// Any view other than the system-lock button opens the app's settings page.
			if (v.getId() == R.id.dis_sys_locker_btn)
				ConUtil.gotoSecuritySetting(this);//关闭系统锁屏
			else
				ConUtil.gotoAppSetting(this);//允许自启动
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
