/*
 * Lets the user choose a lock pattern by drawing it twice on a LockPatternView whose cells use two
 * images. The images come either from local file paths or from two URLs that SudokuImageLoader
 * downloads, depending on the launching intent. onPatternDetected moves mStatus from NORMAL to
 * SETTLED to SUCCESS, and only SUCCESS lets the confirm button save anything. Confirming stores
 * the pattern through LockPatternUtils and the image paths, scale and enable flag through
 * SharedUtil, then broadcasts the change and opens EntranceActivity. On each resume it re-reads
 * the path style that SetPasswordLineActivity stores.
 */
package com.talteto.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talteto.R;
import com.talteto.http.SudokuImageLoader;
import com.talteto.util.Common;
import com.talteto.util.ConUtil;
import com.talteto.util.Constant;
import com.talteto.util.FileUtil;
import com.talteto.util.SharedUtil;
import com.talteto.utilclass.PreviewClass;
import com.talteto.view.LockPatternUtils;
import com.talteto.view.LockPatternView;

import java.util.List;

public class SetPasswordActivity extends AnimationActivity implements
		View.OnClickListener, SudokuImageLoader.SudokuImageCallback, LockPatternView.OnPatternListener,
		SeekBar.OnSeekBarChangeListener {

	private RelativeLayout leftRel;
	private TextView titileText;
	private Button rightBtn;
	private Button setPWLineBtn = null;
	private Button sureBtn;
	private Button resetBtn = null;
	private LinearLayout linear;
	private ProgressBar mProgressBar;
	private Button errorBtn;
	private RelativeLayout errorRel;
	private Intent intent;
	/**
	 * Chooses how the two icon extras are read: true means they are URLs to download, false means
	 * they are already file paths.
	 */
	private boolean isNetWork = false;
	/**
	 * Decoded cell images, kept so the preview can be given the same bitmaps as the pattern view.
	 */
	private Bitmap defalut;
	private Bitmap pressed;
	/**
	 * Local image paths. In network mode they are set only once both downloads finish, and they
	 * are passed to the line screen and saved on confirm.
	 */
	private String normalFilePath;
	private String pressedFilePath;
	private String icon_1;
	private String icon_2;

	private RelativeLayout mPreviewRel;
	private SharedUtil mSharedUtil;

	private PreviewClass mPreviewClass;// 预览类
	private SeekBar mSeekBar;

	private LockPatternView lockPatternView;

	// 当前进度步骤状态
	private final int STATUS_NORMAL = 0;
	private final int STATUS_SETTLED = 1;
	private final int STATUS_SUCCESS = 2;
	/**
	 * Current step of the draw-twice flow. It is reset to NORMAL only by the Reset button.
	 */
	private int mStatus = STATUS_NORMAL;

	/**
	 * String form of the first drawing, which the second drawing must equal.
	 */
	private String curPassword = null;
	private TextView mStatusText = null;
	/**
	 * Seek bar value from 0 to 100, divided by 100 to give the view scale; the default 70 gives
	 * 0.7.
	 */
	private int scaleProgress = 70;
	private Handler mHandler = null;
	/**
	 * Posted 500 ms after each finished drawing so the pattern stays briefly visible;
	 * onPatternStart cancels it so a new stroke is not wiped.
	 */
	private Runnable clearLockPattern = new Runnable() {

		@Override
		public void run() {
			lockPatternView.clearPattern();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		// Defaults to false, so a launch through startSetPasswdActivity, which sets no such extra,
		// uses local-file mode.
		isNetWork = intent.getBooleanExtra("isnetworksetpassword", false);
		setContentView(R.layout.setpassword_layout);
		// Views must be bound before either branch, because requestIcon and initLockPattern toggle
		// them.
		init();
		if (isNetWork) {
			icon_1 = intent.getStringExtra("setpasswordiconkeyone");
			icon_2 = intent.getStringExtra("setpasswordiconkeytwo");
			requestIcon();
		} else {
			normalFilePath = intent.getStringExtra("setpasswordiconkeyone");
			pressedFilePath = intent.getStringExtra("setpasswordiconkeytwo");
			initLockPattern();
		}
		mHandler = new Handler();
	}

	private void init() {
		mSharedUtil = new SharedUtil(this);

		leftRel = (RelativeLayout) findViewById(R.id.title_layout_leftRel);
		leftRel.setVisibility(View.VISIBLE);
		leftRel.setOnClickListener(this);

		rightBtn = (Button) findViewById(R.id.title_layout_reightbtn2);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
		rightBtn.setBackgroundResource(R.drawable.bg_preview_select);

		titileText = (TextView) findViewById(R.id.title_layout_text);
		titileText.setVisibility(View.VISIBLE);
		titileText.setText("设置图形密码");

		mPreviewRel = (RelativeLayout) findViewById(R.id.setpassword_layout_preview_rel);
		mPreviewRel.setOnClickListener(this);
		mPreviewClass = new PreviewClass(this, mSharedUtil, mPreviewRel, -1);
		
		mSeekBar = ((SeekBar) findViewById(R.id.seekbar_layout_seekbar));
		mSeekBar.setMax(100);
		// 加载上次设置的缩放比例
		int scale = mSharedUtil.getIntValueByKey("lockpatternscale");
		if(scale != -1){
			scaleProgress = scale;
		}
		mSeekBar.setProgress(scaleProgress);
		mSeekBar.setOnSeekBarChangeListener(this);
		
		setPWLineBtn = (Button) findViewById(R.id.setpassword_layout_setPasswordLine_btn);
		setPWLineBtn.setOnClickListener(this);
		resetBtn = (Button) findViewById(R.id.setpassword_layout_bottom_resetBtn);
		resetBtn.setClickable(false);
		resetBtn.setOnClickListener(this);
		sureBtn = (Button) findViewById(R.id.setpassword_layout_bottom_sureBtn);
		sureBtn.setClickable(false);
		sureBtn.setOnClickListener(this);
		linear = (LinearLayout) findViewById(R.id.setpassword_layout_linear);
		mProgressBar = (ProgressBar) findViewById(R.id.setpassword_layout_progessBar);

		errorRel = (RelativeLayout) findViewById(R.id.setpassword_layout_error);
		errorBtn = (Button) findViewById(R.id.error_layout_rel_btn);
		errorBtn.setOnClickListener(this);

		lockPatternView = (LockPatternView) findViewById(R.id.setpassword_lockpattern);
		lockPatternView.setOnPatternListener(this);
		lockPatternView.setTactileFeedbackEnabled(false);
		curPassword = null;

		mStatusText = (TextView) findViewById(R.id.setpassword_status);
		// The progress was set before the listener was attached, so onProgressChanged did not run;
		// the scale is applied here directly.
		lockPatternView.setScale(((float) scaleProgress)/100f);
	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean hidePath = mSharedUtil
				.getBooleanValueByKey("lockpatternhidepath");
		// The stored flag means hide, so it is inverted for setShowPath.
		lockPatternView.setShowPath(hidePath ? false : true);
		
		int widthProgress = mSharedUtil
				.getIntValueByKey("key_passworddiameterfactor");
		if(widthProgress != -1){
			float mDiameterFactor = ((float)widthProgress)/100f;
			lockPatternView.setPathScale(mDiameterFactor);
		}
		
		int AlphaProgress = mSharedUtil
				.getIntValueByKey("key_passwordstrokealpha");
		if(AlphaProgress != -1){
			// Maps 0–100 to the 0–255 alpha range, e.g. 50 × 2.55 = 127.5, truncated to 127.
			int mStrokeAlpha = (int)(((float)AlphaProgress)*2.55f);
			lockPatternView.setPathAlpha(mStrokeAlpha);
		}
		
		int colourId = mSharedUtil
				.getIntValueByKey("key_passworddcolor");
		// Unlike width and alpha, the stored colour is passed on without a -1 check.
		lockPatternView.setPathColor(colourId);
		
	}

	private void requestIcon() {
		// Content stays hidden until imageSussesBitMap has seen both images or imageFailLoaded
		// reports an error.
		mProgressBar.setVisibility(View.VISIBLE);
		linear.setVisibility(View.GONE);
		// The last argument tags which image finished, 1 for the normal icon and 2 for the pressed
		// icon.
		SudokuImageLoader.getInstence(this).inflateImage(icon_1, this, 1);
		SudokuImageLoader.getInstence(this).inflateImage(icon_2, this, 2);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_layout_leftRel://返回键
			this.finish();
			break;
		case R.id.title_layout_rightRel:
			ConUtil.shareActivitySnapshot(SetPasswordActivity.this);
			break;
		case R.id.title_layout_reightbtn2://预览
			isPreview(true);
			mPreviewClass.setBitMap(defalut, pressed);
			mPreviewClass.Show();
			break;
		case R.id.error_layout_rel_btn:// 出错网络重新连接按钮
			// Retries the download only when Common.isConn reports a connection; otherwise it
			// hands off to Common.intoNetWork.
			if (Common.isConn(this)) {
				errorRel.setVisibility(View.GONE);
				requestIcon();
			} else {
				Common.intoNetWork(this);
			}
			break;
		case R.id.setpassword_layout_setPasswordLine_btn://设置连接线
			// Passes scaleProgress, the value last set on seek bar release, so the line screen
			// draws cells at the same size.
			this.startActivity(new Intent(this, SetPasswordLineActivity.class)
					.putExtra("setpasswordiconkeyone", normalFilePath)
					.putExtra("setpasswordiconkeytwo", pressedFilePath)
					.putExtra("key_setpasswordiconscale", scaleProgress));
			break;
		case R.id.setpassword_layout_bottom_resetBtn:
			// Makes the view editable and visible again and returns to the first-drawing step;
			// curPassword is overwritten by the next first drawing.
			lockPatternView.setInStealthMode(false);
			lockPatternView.setEnabled(true);
			lockPatternView.clearPattern();
			mStatus = STATUS_NORMAL;
			mStatusText.setText(R.string.passwordset);
			break;
		case R.id.setpassword_layout_bottom_sureBtn:
			// Saving is refused until two matching drawings have set SUCCESS.
			if(mStatus != STATUS_SUCCESS){
				Toast.makeText(this, "请完成密码设置", Toast.LENGTH_LONG).show();
				break;
			}

			SharedUtil sharedUtil = new SharedUtil(this);

			new LockPatternUtils(this).savePattern(LockPatternUtils.stringToPattern(curPassword));
			new SharedUtil(this).saveStringValue("lockpattern_normal",
					normalFilePath);
			new SharedUtil(this).saveStringValue("lockpattern_presed",
					pressedFilePath);

			// The scale is read from the seek bar itself, not from scaleProgress.
			sharedUtil.saveIntValue("lockpatternscale", mSeekBar.getProgress());

			sharedUtil.saveBooleanValue("enablelockpattern", true);
			// Receivers learn of the new pattern through these two local broadcasts before the
			// entrance screen opens.
			LocalBroadcastManager.getInstance(this).sendBroadcast(
					new Intent("restart"));
			LocalBroadcastManager.getInstance(this).sendBroadcast(
					new Intent("lockpattern_changed"));
			final Intent intent = new Intent(this, EntranceActivity.class);
			startActivity(intent);

			break;
		case R.id.setpassword_layout_preview_rel:
			isPreview(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Each flag is set when its image loads. Both must be true before the paths are built, and
	 * they are not cleared on retry.
	 */
	boolean index1 = false;
	boolean index2 = false;

	@Override
	public void imageSussesBitMap(int index) {
		if (index == 1) {
			index1 = true;
		}
		if (index == 2) {
			index2 = true;
		}
		if (index1 && index2) {
			// Rebuilds each cached file's path from its URL under Constant.cacheSudoku.
			String filename_1 = FileUtil.convertUrlToImageName(icon_1);
			String filename_2 = FileUtil.convertUrlToImageName(icon_2);
			String filePath_1 = Constant.cacheSudoku + "/" + filename_1;
			String filePath_2 = Constant.cacheSudoku + "/" + filename_2;
			normalFilePath = filePath_1;
			pressedFilePath = filePath_2;
			defalut = BitmapFactory.decodeFile(filePath_1);
			pressed = BitmapFactory.decodeFile(filePath_2);
			lockPatternView.setBitmap(defalut, pressed);
			mProgressBar.setVisibility(View.GONE);
			errorRel.setVisibility(View.GONE);
			linear.setVisibility(View.VISIBLE);
		}
	}

	private void initLockPattern() {

		// BitmapFactory.decodeFile returns null when the path cannot be decoded, so setBitmap may
		// receive null images.
		defalut = BitmapFactory.decodeFile(this.normalFilePath);
		pressed = BitmapFactory.decodeFile(this.pressedFilePath);
		lockPatternView.setBitmap(defalut, pressed);

		mProgressBar.setVisibility(View.GONE);
		errorRel.setVisibility(View.GONE);
		linear.setVisibility(View.VISIBLE);
	}

	@Override
	public void imageFailLoaded() {
		mProgressBar.setVisibility(View.GONE);
		errorRel.setVisibility(View.VISIBLE);
		linear.setVisibility(View.GONE);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Guards against a progress callback arriving before init has bound the view.
		if (lockPatternView != null) {
			// Rescales live while dragging, e.g. 85 gives 0.85; the value is recorded only on
			// release.
			lockPatternView.setScale(((float) progress) / 100f);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// 记录 进度
		scaleProgress = seekBar.getProgress();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back closes an open preview first and leaves the screen only when no preview is
			// showing.
			if (mPreviewRel.getVisibility() == View.VISIBLE) {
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
	
	/**
	 * Launches in local-file mode with the two image paths.
	 */
	public static void startSetPasswdActivity(Context context, String normal, String pressed) {
		Intent i = new Intent(context, SetPasswordActivity.class);
		i.putExtra("setpasswordiconkeyone", normal);
		i.putExtra("setpasswordiconkeytwo", pressed);
		context.startActivity(i);
	}

	@Override
	public void onPatternStart() {
		// 取消已经提交的清下操作
		mHandler.removeCallbacks(clearLockPattern);
	}

	@Override
	public void onPatternCleared() {

	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

	}


	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		// Each finished drawing is cleared half a second later.
		mHandler.postDelayed(clearLockPattern, 500);
		if(mStatus != STATUS_SUCCESS) {
			// The first drawing is stored and the prompt asks for confirmation.
			if (mStatus == STATUS_NORMAL) {
				mStatusText.setText(R.string.passwdconfirm);
				curPassword = LockPatternUtils.patternToString(pattern);
				mStatus = STATUS_SETTLED;
			} else {
				// On a mismatch the status stays SETTLED with the first drawing kept, so the user
				// can try the confirmation again.
				if (mStatus == STATUS_SETTLED
						&& curPassword.equals(LockPatternUtils
								.patternToString(pattern))) {
					mStatusText.setText(R.string.passwdsuccess);
					mStatus = STATUS_SUCCESS;
					sureBtn.setClickable(true);//设置确定按钮可点击
					// After success the view hides further strokes, and later drawings are ignored
					// because the status is SUCCESS.
					lockPatternView.setInStealthMode(true);
				} else {
					mStatusText.setText(R.string.passwderror);
					mHandler.postDelayed(clearLockPattern, 500);
				}
			}
		}
	}	
	
	
	/**
	 * flag= true 开始预览 
	 * 注意事项：flag为false的时候，是关闭预览状态
	 * */
	private void isPreview(boolean flag){
		// Only the overlay's visibility changes; PreviewClass fills and shows it separately.
		if(flag == true){// 预览
			mPreviewRel.setVisibility(View.VISIBLE);
			
		}else if(flag == false){// 关闭 预览
			mPreviewRel.setVisibility(View.GONE);
		}
	}
}
