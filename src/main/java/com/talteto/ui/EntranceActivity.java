package com.talteto.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talteto.R;
import com.talteto.adapter.CustomItemAdapter;
import com.talteto.util.Common;
import com.talteto.util.ConUtil;
import com.talteto.util.ConfigManager;
import com.talteto.util.Constant;
import com.talteto.util.GetKeyValue;
import com.umeng.analytics.MobclickAgent;

/**
 * 主界面：壁纸、时间元素、解锁图案
 */
public class EntranceActivity extends BaseActivity implements View.OnClickListener {

	// 第一次选择壁纸，选完回到主界面
	public static volatile boolean isFistSelectPicture = false;

	private ImageView backImage;
	private ViewPager mViewPager;
	private CustomItemAdapter mCustomItemAdapter;
	private EntranceReceiver mEntranceReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entrance_layout);

		TextView titleText = (TextView) findViewById(R.id.title_layout_text);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(R.string.app_name);

		backImage = (ImageView) findViewById(R.id.entrance_layout_backimage);
		mViewPager = (ViewPager) findViewById(R.id.entrance_layout_viewPage);
		findViewById(R.id.entrance_recommend_rel).setOnClickListener(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConfigManager.ACTION_BACKGROUND_CHANGED);
		intentFilter.addAction(ConfigManager.ACTION_TIME_CHANGED);
		mEntranceReceiver = new EntranceReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(mEntranceReceiver, intentFilter);

		setBackground();
		timeChanged();
	}

	/**
	 * 当前壁纸
	 */
	private void setBackground() {
		String name = ConUtil.getLastWallPaper(this);
		Bitmap bitmap = null;
		if (name != null) {
			try {
				bitmap = ImageLoader.getInstance().loadImageSync("file://" + Constant.cacheDown + "/" + name);
			} catch (Exception e) {
			}
		}
		backImage.setImageBitmap(bitmap);
	}

	/**
	 * 时间元素改变或初始化界面时，调用此方法
	 */
	private void timeChanged() {
		mCustomItemAdapter = new CustomItemAdapter(this, -1);
		mViewPager.setAdapter(mCustomItemAdapter);
		int position = GetKeyValue.getTimeModluePosition(mCustomItemAdapter.data, Common.getLastTimeModle(this));
		mViewPager.setCurrentItem(position, true);
	}

	/**
	 * 点击时间元素，进入选择时间元素界面
	 */
	public void initoHeadTextActivity() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.entrance_recommend_rel:
			// 网络壁纸
			startActivity(new Intent(this, NetWorkActivity.class));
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
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mEntranceReceiver);
	}

	class EntranceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ConfigManager.ACTION_BACKGROUND_CHANGED.equals(intent.getAction())) {
				setBackground();
			} else {
				timeChanged();
			}
		}
	}
}
