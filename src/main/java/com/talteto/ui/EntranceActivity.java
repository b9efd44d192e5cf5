/*
 * The app's home screen, which previews the current wallpaper, the selected time element and the
 * saved lock-pattern style. Each area opens its own editor. onCreate registers a local receiver
 * for background, time and lock-pattern changes, so other screens can refresh this one by
 * broadcasting. The receiver is removed in onDestroy. The time element is also refreshed when
 * HeadTextActivity returns RESULT_OK.
 */
package com.talteto.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.talteto.util.SharedUtil;
import com.talteto.view.LockPatternUtils;
import com.talteto.view.LockPatternView;
import com.talteto.util.YueScreenLocker;
import com.umeng.analytics.MobclickAgent;

/**
 * 主界面：壁纸、时间元素、解锁图案
 */
public class EntranceActivity extends BaseActivity implements View.OnClickListener {

	// 第一次选择壁纸，选完回到主界面
	public static volatile boolean isFistSelectPicture = false;

	/**
	 * Shows the wallpaper whose file name ConUtil.getLastWallPaper returns, loaded from
	 * Constant.cacheDown.
	 */
	private ImageView backImage;
	/**
	 * Pages through time elements from CustomItemAdapter. The page is set to the element last
	 * chosen.
	 */
	private ViewPager mViewPager;
	private CustomItemAdapter mCustomItemAdapter;
	private EntranceReceiver mEntranceReceiver;
	/**
	 * Banner shown only while YueScreenLocker.isFistInstaill is true; onResume checks the flag.
	 */
	private View fistInstallRel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entrance_layout);

		TextView titleText = (TextView) findViewById(R.id.title_layout_text);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(R.string.app_name);

		backImage = (ImageView) findViewById(R.id.entrance_layout_backimage);
		mViewPager = (ViewPager) findViewById(R.id.entrance_layout_viewPage);
		// 还没有时间元素时没有页面可点，点击时间区域同样进入选择时间元素界面
		findViewById(R.id.entrance_layout_linear_reltop_rel).setOnClickListener(this);
		// 网络壁纸
		findViewById(R.id.entrance_recommend_rel).setOnClickListener(this);
		// 解锁图案区域进入选择九宫格类型
		findViewById(R.id.entrance_layout_linear_relbottom_rel).setOnClickListener(this);
		// 壁纸区域进入壁纸和主题页；第一次安装时提示选择壁纸
		findViewById(R.id.entrance_layout_backRel).setOnClickListener(this);
		fistInstallRel = findViewById(R.id.entrance_layout_fistInstallbackRel);
		findViewById(R.id.entrance_layout_fistInstallBtn).setOnClickListener(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConfigManager.ACTION_BACKGROUND_CHANGED);
		intentFilter.addAction(ConfigManager.ACTION_TIME_CHANGED);
		intentFilter.addAction(ConfigManager.ACTION_LOCKPATTERN_CHANGED);
		mEntranceReceiver = new EntranceReceiver();
		// Registered before the initial loads, and unregistered in onDestroy, so change broadcasts
		// reach this screen for its whole lifetime.
		LocalBroadcastManager.getInstance(this).registerReceiver(mEntranceReceiver, intentFilter);

		setBackground();
		timeChanged();
		lockPatternChanged();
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
		// A null bitmap clears the image, which happens when no wallpaper is saved or loading
		// fails.
		backImage.setImageBitmap(bitmap);
	}

	/**
	 * 时间元素改变或初始化界面时，调用此方法
	 */
	private void timeChanged() {
		// A new adapter is built each time, so changes to the time-element data show up. -1 is
		// passed as the adapter's second argument unchanged.
		mCustomItemAdapter = new CustomItemAdapter(this, -1);
		mViewPager.setAdapter(mCustomItemAdapter);
		// GetKeyValue.getTimeModluePosition works out which page holds the element returned by
		// Common.getLastTimeModle. Smooth scrolling is turned off so the page jumps there
		// directly.
		int position = GetKeyValue.getTimeModluePosition(mCustomItemAdapter.data, Common.getLastTimeModle(this));
		mViewPager.setCurrentItem(position, false);
	}

	/**
	 * 点击时间元素，进入选择时间元素界面
	 */
	public void initoHeadTextActivity() {
		startActivityForResult(new Intent(this, HeadTextActivity.class), HEADTEXT_REQUEST);
	}

	/**
	 * Request code that marks results from HeadTextActivity in onActivityResult.
	 */
	private static final int HEADTEXT_REQUEST = 100;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择时间元素界面返回，刷新时间元素
		if (requestCode == HEADTEXT_REQUEST && resultCode == RESULT_OK) {
			timeChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.entrance_layout_linear_reltop_rel:
			initoHeadTextActivity();
			break;
		case R.id.entrance_recommend_rel:
			startActivity(new Intent(this, NetWorkActivity.class));
			break;
		case R.id.entrance_layout_linear_relbottom_rel:
			startActivity(new Intent(this, SudokuActivity.class));
			break;
		case R.id.entrance_layout_backRel:
			startActivity(new Intent(this, MainActivityGroup.class));
			break;
		case R.id.entrance_layout_fistInstallBtn:
			// Both flags change before the directory list opens. isFistSelectPicture marks this
			// wallpaper pick as the first one, and clearing isFistInstaill hides the banner on the
			// next onResume.
			isFistSelectPicture = true;
			YueScreenLocker.isFistInstaill = false;
			startActivity(new Intent(this, ImageDirectoryListActivity.class));
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		fistInstallRel.setVisibility(YueScreenLocker.isFistInstaill ? View.VISIBLE : View.GONE);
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

	/**
	 * 解锁图案区域显示保存的图案样式（格子图片、大小、连接线），与锁屏读取同样的设置
	 */
	private void lockPatternChanged() {
		LockPatternView lockPatternView = (LockPatternView) findViewById(R.id.entrance_lockpattern);
		// 只作示例，点击交给外面的区域
		lockPatternView.setEnabled(false);
		SharedUtil sharedUtil = new SharedUtil(this);
		// The cell images are read from the file paths stored under these keys. decodeFile gives
		// null when a path is missing or unreadable.
		lockPatternView.setBitmap(BitmapFactory.decodeFile(sharedUtil.getStringValueByKey("lockpattern_normal")),
				BitmapFactory.decodeFile(sharedUtil.getStringValueByKey("lockpattern_presed")));
		int scale = sharedUtil.getIntValueByKey("lockpatternscale");
		// -1 means the setting was never saved, and the view keeps its default. Stored values are
		// percentages: for example, 150 gives a scale of 1.5.
		if (scale != -1) {
			lockPatternView.setScale(scale / 100f);
		}
		int widthProgress = sharedUtil.getIntValueByKey("key_passworddiameterfactor");
		if (widthProgress != -1) {
			lockPatternView.setPathScale(widthProgress / 100.0f);
		}
		int alphaProgress = sharedUtil.getIntValueByKey("key_passwordstrokealpha");
		if (alphaProgress != -1) {
			// Alpha is stored as 0–100 and turned into 0–255: 100 gives 255, and 50 gives 127
			// after the cast truncates.
			lockPatternView.setPathAlpha((int) (alphaProgress * 2.55f));
		}
		lockPatternView.setPathColor(sharedUtil.getIntValueByKey("key_passworddcolor"));
		// The stored flag means "hide", so it is negated before it is passed on.
		lockPatternView.setShowPath(!sharedUtil.getBooleanValueByKey("lockpatternhidepath"));
		// 示例图案，显示连接线的样式
		lockPatternView.setPattern(LockPatternView.DisplayMode.Correct, LockPatternUtils.stringToPattern("4037524"));
	}

	class EntranceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ConfigManager.ACTION_BACKGROUND_CHANGED.equals(intent.getAction())) {
				setBackground();
			} else if (ConfigManager.ACTION_LOCKPATTERN_CHANGED.equals(intent.getAction())) {
				lockPatternChanged();
			} else {
				// Any other action, which here can only be ACTION_TIME_CHANGED, rebuilds the
				// time-element pages.
				timeChanged();
			}
		}
	}
}
