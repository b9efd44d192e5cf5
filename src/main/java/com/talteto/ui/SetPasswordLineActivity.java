/*
 * Lets the user style the lock pattern's connecting path: whether it is shown, its width, its
 * alpha and its colour. A fixed sample pattern drawn with the passed cell images and scale
 * reflects every change live, with touch input disabled. Each setting is written to SharedUtil
 * under the keys SetPasswordActivity reads in onResume. Width and alpha are saved when a seek bar
 * is released, the hide flag when it is toggled, and the colour when the preview opens and on
 * every pause. Each pause also broadcasts "action_lockpattern_pathchanged".
 */
package com.talteto.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.talteto.R;
import com.talteto.util.ConUtil;
import com.talteto.util.SharedUtil;
import com.talteto.utilclass.PreviewClass;
import com.talteto.utilclass.TextColor;
import com.talteto.view.LockPatternUtils;
import com.talteto.view.LockPatternView;

public class SetPasswordLineActivity extends Activity implements
		View.OnClickListener, TextColor.textColourListener, SeekBar.OnSeekBarChangeListener {

	private RelativeLayout leftRel;
	private TextView titileText;
	private Button tabBtn;
	private RelativeLayout mPreviewRel;
	private Intent intent;

	private RelativeLayout mTopRel;
	private ScrollView mScrollView;

	private TextColor mTextColor;
	private LinearLayout colorLinear;

	private SharedUtil mSharedUtil;
	
	private LockPatternView mLockpattern;
	/**
	 * Width factor applied to the path; the default 0.1 corresponds to seek bar progress 10.
	 */
	private float mDiameterFactor = 0.1f; //路径直径
	/**
	 * Path alpha from 0 to 255; the default 128 corresponds to progress 128 × 100 / 255 = 50 in
	 * integer math.
	 */
	private int mStrokeAlpha = 128; //路径透明度
	private SeekBar widthSeekBar, alphaSeekBar;
	/**
	 * Holds -1 when no colour has been stored and none has been picked yet.
	 */
	private int colourId;
	
	private String normalFilePath;
	private String pressedFilePath;
	
	private Bitmap defalut;
	private Bitmap pressed;

	private PreviewClass mPreviewClass;// 预览类

	/**
	 * True means the path is hidden; the toggle button's drawable follows it.
	 */
	private boolean hidePath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setpasswordline_layout);
		intent = getIntent();
		normalFilePath = intent
				.getStringExtra("setpasswordiconkeyone");
		pressedFilePath = intent
				.getStringExtra("setpasswordiconkeytwo");
		init();
	}

	private void init() {
		mSharedUtil = new SharedUtil(this);
		
		leftRel = (RelativeLayout) findViewById(R.id.title_layout_leftRel);
		leftRel.setVisibility(View.VISIBLE);
		leftRel.setOnClickListener(this);

		Button rightBtn = (Button) findViewById(R.id.title_layout_reightbtn2);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
		rightBtn.setBackgroundResource(R.drawable.bg_preview_select);

		titileText = (TextView) findViewById(R.id.title_layout_text);
		titileText.setVisibility(View.VISIBLE);
		titileText.setText("设置连接线");

		mTopRel = (RelativeLayout) findViewById(R.id.setpasswordline_layout_top);
		mScrollView = (ScrollView) findViewById(R.id.setpasswordline_layout_scrollView);
		
		mPreviewRel = (RelativeLayout) findViewById(R.id.setpasswordline_layout_preview_rel);
		mPreviewRel.setOnClickListener(this);
		mPreviewClass = new PreviewClass(this, mSharedUtil, mPreviewRel, -1);

		final RelativeLayout tabBtnRel = (RelativeLayout) findViewById(R.id.passwordtab_layout_btn_rel);
		tabBtnRel.setOnClickListener(this);
		tabBtn = (Button) findViewById(R.id.passwordtab_layout_btn);
		hidePath = mSharedUtil.getBooleanValueByKey("lockpatternhidepath");
		if (!hidePath){
			tabBtn.setBackgroundResource(R.drawable.set_password_n);
		} else {
			tabBtn.setBackgroundResource(R.drawable.set_password_p);
		}
		
		final RelativeLayout widthSeek = (RelativeLayout) findViewById(R.id.setpasswordline_layout_seekBar_rel1);
		widthSeekBar = (SeekBar)widthSeek.findViewById(R.id.seekbar_layout_seekbar); // 控制宽度
		widthSeekBar.setMax(100);
		widthSeekBar.setOnSeekBarChangeListener(this);
		
		final RelativeLayout alphaSeek = (RelativeLayout) findViewById(R.id.setpasswordline_layout_seekBar_rel2);
		alphaSeekBar = (SeekBar)alphaSeek.findViewById(R.id.seekbar_layout_seekbar); // 控制透明度
		alphaSeekBar.setMax(100);
		alphaSeekBar.setOnSeekBarChangeListener(this);
		
		colorLinear = (LinearLayout) findViewById(R.id.setpasswordline_layout_colorLinear);
		mTextColor = new TextColor(this, colorLinear);
		mTextColor.setColourListener(this);
		
		mLockpattern = (LockPatternView)findViewById(R.id.setpasswordline_lockpattern);
		// A fixed sample pattern in Correct mode with input disabled, so the view only previews
		// styling.
		mLockpattern.setPattern(LockPatternView.DisplayMode.Correct, LockPatternUtils.stringToPattern("4037524"));
		mLockpattern.setShowPath(hidePath ? false : true);
		mLockpattern.setEnabled(false);
		
		//加载上次设置的缩放比例
		int scale = intent.getIntExtra("key_setpasswordiconscale", 70);
		mLockpattern.setScale(((float)scale)/100f);
		
		defalut = BitmapFactory.decodeFile(this.normalFilePath);
		pressed = BitmapFactory.decodeFile(this.pressedFilePath);
		mLockpattern.setBitmap(defalut, pressed);
		
		// The listeners are already attached, so setProgress below also fires onProgressChanged
		// when the value differs from the current progress, applying the same values again.
		int widthProgress = mSharedUtil
				.getIntValueByKey("key_passworddiameterfactor");
		if(widthProgress != -1){
			mDiameterFactor = ((float)widthProgress)/100f;
			mLockpattern.setPathScale(mDiameterFactor);
			widthSeekBar.setProgress(widthProgress);
		} else {
			// No saved width, so the seek bar is set from the default factor: 0.1 × 100 = 10.
			int progress = (int)(mDiameterFactor*100f);
			widthSeekBar.setProgress(progress);
		}
		
		int AlphaProgress = mSharedUtil
				.getIntValueByKey("key_passwordstrokealpha");
		if(AlphaProgress != -1){
			// The stored 0–100 value becomes 0–255 alpha, e.g. 40 gives 102.
			mStrokeAlpha = (int)(((float)AlphaProgress)*2.55f);
			mLockpattern.setPathAlpha(mStrokeAlpha);
			alphaSeekBar.setProgress(AlphaProgress);
		} else {
			int progress = mStrokeAlpha*100 / 255;
			alphaSeekBar.setProgress(progress);
		}
		
		colourId = mSharedUtil.getIntValueByKey("key_passworddcolor");
		// The colour is applied only when one has been stored.
		if(colourId != -1){
			mLockpattern.setPathColor(colourId);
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
		case R.id.title_layout_reightbtn2:// 预览
			// Persists the current colour before the preview is built, so stored settings match
			// what the view shows.
			mSharedUtil.saveIntValue("key_passworddcolor", colourId);
			isPreview(true);
			mPreviewClass.setBitMap(defalut, pressed);
			mPreviewClass.Show();// 显示预览
			break;
		case R.id.setpasswordline_layout_preview_rel:
			isPreview(false);
			break;
		case R.id.passwordtab_layout_btn_rel:
			// Flips the hide flag, saves it at once and updates both the button drawable and the
			// sample path.
			if (hidePath) {
				hidePath = false;
				tabBtn.setBackgroundResource(R.drawable.set_password_n);
			} else {
				hidePath = true;
				tabBtn.setBackgroundResource(R.drawable.set_password_p);
			}
			mSharedUtil.saveBooleanValue("lockpatternhidepath", hidePath);
			mLockpattern.setShowPath(hidePath ? false : true);
			break;
		default:
			break;
		}
	}
	

	/**
	 * 按下返回
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(mPreviewRel.getVisibility() == View.VISIBLE) {
				isPreview(false);
			} else {
				finish();
			}
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Session tracking for the analytics library, paired with the call in onPause.
		MobclickAgent.onResume(this); 
	}
	
	private void widthSeekBarChanged(SeekBar seek, int progress, boolean fromUser) {
		// Maps progress to the width factor, e.g. 25 gives 0.25.
		mDiameterFactor = ((float)progress)/100f;
		mLockpattern.setPathScale(mDiameterFactor);
	}
	
	private void alphaSeekBarChanged(SeekBar seek, int progress, boolean fromUser) {
		// Maps progress to alpha, e.g. 50 × 2.55 = 127.5, truncated to 127.
		mStrokeAlpha = (int)(((float)progress)*2.55f);
		mLockpattern.setPathAlpha(mStrokeAlpha);
	}
	
	private void widthSeekBarStop(SeekBar seek) {
		int progress = seek.getProgress();
		// Saved only on release, as the raw 0–100 progress that SetPasswordActivity converts
		// itself.
		mSharedUtil.saveIntValue("key_passworddiameterfactor", progress);
	}
	
	private void alphaSeekBarStop(SeekBar seek) {
		int progress = seek.getProgress();
		mSharedUtil.saveIntValue("key_passwordstrokealpha", progress);
	}

	@Override
	public void getTextColourId(int colourId) {
		// The colour is shown at once but stored only on preview or pause.
		this.colourId = colourId;
		mLockpattern.setPathColor(colourId);
	}

	@Override
	public void getTextColoursId(int[] coloursId) {
		// Uses the first entry, so the array needs at least one element.
		colourId = coloursId[0];// 取第一个颜色
		mLockpattern.setPathColor(colourId);
	}
	
	@Override
	protected void onPause() {

		// Runs on every pause, including leaving with Back: listeners are told the path style
		// changed and the latest colour is stored.
		super.onPause();
		MobclickAgent.onPause(this); 
		// 发送广播刷新
		LocalBroadcastManager.getInstance(this).sendBroadcast(
				new Intent("action_lockpattern_pathchanged"));
		mSharedUtil.saveIntValue("key_passworddcolor", colourId);
	}
	
	/**
	 * flag= true 开始预览 注意事项：flag为false的时候，是关闭预览状态
	 * */
	private void isPreview(boolean flag) {
		// The editing panels are hidden while the preview covers the screen and restored when it
		// closes.
		if (flag == true) {// 预览
			mTopRel.setVisibility(View.GONE);
			mScrollView.setVisibility(View.GONE);
			mPreviewRel.setVisibility(View.VISIBLE);

		} else if (flag == false) {// 关闭 预览
			mTopRel.setVisibility(View.VISIBLE);
			mScrollView.setVisibility(View.VISIBLE);
			mPreviewRel.setVisibility(View.GONE);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Both seek bars share this listener and are told apart by identity.
		if (seekBar == widthSeekBar) {
			widthSeekBarChanged(seekBar, progress, fromUser);
		} else if (seekBar == alphaSeekBar) {
			alphaSeekBarChanged(seekBar, progress, fromUser);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Each seek bar saves only its own setting when released.
		if (seekBar == widthSeekBar) {
			widthSeekBarStop(seekBar);
		} else if(seekBar == alphaSeekBar) {
			alphaSeekBarStop(seekBar);
		}
	}
	
}
