/*
 * Shows a lock screen as a full-screen system-error window added through WindowManager, above the
 * keyguard, instead of as normal activity content. onCreate picks pattern unlock when it is
 * enabled and a pattern is saved, and the slider otherwise. Five wrong patterns open a second
 * window, a four-digit backup-password keypad that is also added through WindowManager. Wallpapers
 * from a file list cycle through an ImageSwitcher on failures, stops and taps. The hasAdded and
 * passwordOverlayShowed flags make adding and removing each window idempotent, and in-process
 * broadcasts refresh the background or time module, unlock, or finish the activity.
 */
package com.talteto.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.talteto.R;
import com.talteto.adapter.CustomItemAdapter;
import com.talteto.util.Common;
import com.talteto.util.ConfigManager;
import com.talteto.util.Constant;
import com.talteto.util.FileUtil;
import com.talteto.util.GetKeyValue;
import com.talteto.util.SharedUtil;
import com.talteto.util.YueScreenLocker;
import com.talteto.view.LockPatternUtils;
import com.talteto.view.LockPatternView;
import com.talteto.view.SliderView;
import com.talteto.widget.MyCustomView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 锁屏界面
 */
public class LockerActivity extends Activity implements ViewSwitcher.ViewFactory,LockPatternView.OnPatternListener,SliderView.SliderListener
,MediaPlayer.OnCompletionListener{
	private ImageView background = null;
	private LockPatternView lockPatternView = null;
	private MyCustomView mCustomView = null;
	private ViewPager mViewPager = null;
	private CustomItemAdapter mCustomItemAdapter = null;
	/**
	 * Posted 500 ms after a wrong pattern so the wrong-state display stays visible briefly;
	 * onPatternStart cancels it so a new drawing is not wiped mid-gesture.
	 */
	private Runnable mClearPatternRunnable = new Runnable(){
		public void run() {
			if(lockPatternView != null){
				lockPatternView.clearPattern();
			}
		}
	}; 
	
	/**
	 * Shared by the lock view and the password overlay, so both windows get the same type, flags
	 * and full-screen size.
	 */
	WindowManager.LayoutParams param;
	private BroadcastReceiver mHeheReceiver;
	private MediaPlayer mMediaPlayer = null;
	SharedUtil mSharedUtil = new SharedUtil(this);	
	/**
	 * True while globalView is attached; addView sets it and removeView clears it, so the view is
	 * never added or removed twice.
	 */
	private boolean hasAdded = false;
	private ConfigManager mShareUtil;
    private WindowManager windowManager;
    private View globalView;
    /**
     * Static handler used only to schedule and cancel mClearPatternRunnable.
     */
    private static Handler mHandler = new Handler();
    private SliderView mSliderView;
	private Vibrator vibrator = null;
	private View passwordOverlay = null;
	private boolean passwordOverlayShowed = false;
	private HashMap<String, SoftReference<Bitmap>> mBitmapMapCache = new HashMap<String, SoftReference<Bitmap>>();
	private ArrayList<String> mBackgroundList = null;
	/**
	 * Index into mBackgroundList of the shown wallpaper; -1 means the next pick is seeded from the
	 * clock, and any other value means step to the following entry.
	 */
	private int lastId = -1;
    private RelativeLayout rootRel;
    private ImageSwitcher imageSwitcher;
    
	/*
	 * 尝试密码
	 * */
	private int failedTime = 0;
	/**
	 * Number of backup-password digits entered so far, 0 to 4; doInput advances it, doRemove steps
	 * it back and clearAll resets it.
	 */
	private int current =0;
	private TextView[] mTextViews = new TextView[4];
	/**
	 * Keypad ids by position: 0-9 are digits, 10 is cancel and 11 is delete; getIndex maps a
	 * clicked view id back to this position.
	 */
	private static final int[] ids = new int[]{R.id.passwd_0,R.id.passwd_1,R.id.passwd_2,R.id.passwd_3,R.id.passwd_4,R.id.passwd_5,R.id.passwd_6,R.id.passwd_7,R.id.passwd_8,R.id.passwd_9,R.id.passwd_10, R.id.passwd_11};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Together these flags let the activity show above the system keyguard and dismiss it.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        
        param = new WindowManager.LayoutParams();
 
        param.format = PixelFormat.RGBA_8888;  
        
        // A system-error window type is drawn above other apps, so the inflated layout is attached
        // with windowManager.addView rather than setContentView.
        param.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		param.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
		boolean showStatusBar = ConfigManager.getInstance().getBooleanValueByKey("showstatusbar");

		if(!showStatusBar)//隐藏状态栏
		{
			// With the status bar hidden, the window is laid out over the whole screen, ignoring
			// the decor insets.
			param.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN ;
		}	        

		param.width = ViewGroup.LayoutParams.MATCH_PARENT;
        param.height = ViewGroup.LayoutParams.MATCH_PARENT;
        
        globalView = LayoutInflater.from(this).inflate(
                R.layout.locker_layout, null);
        lockPatternView = (LockPatternView)globalView.findViewById(R.id.locker_lockpattern);
        background = (ImageView) globalView.findViewById(R.id.locker_background);
        rootRel = (RelativeLayout) globalView.findViewById(R.id.locker_layout_rootRel);
        imageSwitcher = (ImageSwitcher) globalView.findViewById(R.id.locker_switcher);
        imageSwitcher.setFactory(this);
		imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,android.R.anim.fade_in));
		imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,android.R.anim.fade_out));
        
        lockPatternView.setOnPatternListener(this);
        
        mViewPager = (ViewPager) globalView.findViewById(R.id.locker_layout_viewPage);
        mSliderView = (SliderView) globalView.findViewById(R.id.locker_slider);
        mCustomView = (MyCustomView) globalView.findViewById(R.id.locker_customview);
        mSliderView.setOnSlideListener(this);
        
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("background_changed");
		intentFilter.addAction("action_lockpattern_pathchanged");
		intentFilter.addAction("lockpattern_changed");
		intentFilter.addAction("restart");
		intentFilter.addAction("time_changed");
        intentFilter.addAction("phone_calling");
        
		mHeheReceiver = new HeheReceiver();
		// Registered with LocalBroadcastManager, so only broadcasts sent inside this process reach
		// HeheReceiver; onDestroy unregisters it.
		LocalBroadcastManager.getInstance(this).registerReceiver(mHeheReceiver, intentFilter);
		
		mShareUtil = ConfigManager.getInstance(getApplicationContext());
		
		/** 随机启动背景 */
		lastId = mShareUtil.getBooleanValueByKey("backgroundrandom") ? -1 : 0;
		setBackground();
		timeChanged();

        if (mShareUtil.getBooleanValueByKey("enablelockpattern") && (new LockPatternUtils(this)).isPatternSettled()) {
		    /** 设置密码线条*/
			lockPatternView.setTactileFeedbackEnabled(false);
			lockPatternView.setVisibility(View.VISIBLE);
			/** 设置图案直径因子*/ 
			int widthProgress = mSharedUtil.getIntValueByKey("key_passworddiameterfactor");
			// -1 means unset; otherwise a 0-100 progress becomes a factor, e.g. 80 gives 0.8.
			if(widthProgress != -1)
			{
				float mDiameterFactor = widthProgress / 100.0f;
				lockPatternView.setPathScale(mDiameterFactor);
			
			}	
			/** 设置密码连线透明度 */
			int AlphaProgress = mSharedUtil.getIntValueByKey("key_passwordstrokealpha");
			if(AlphaProgress != -1)
			{
				// Maps 0-100 progress to 0-255 alpha, e.g. 50 gives 127.5, truncated to 127 by the
				// cast.
				int mStrokeAlpha = (int)(AlphaProgress*2.55f);
				lockPatternView.setPathAlpha(mStrokeAlpha);
			}
			/** 设置图案线条颜色*/
			int colourId =  mSharedUtil.getIntValueByKey("key_passworddcolor");
			lockPatternView.setPathColor(colourId);
			
			mSliderView.setVisibility(View.GONE);
			int scale = mShareUtil.getIntValueByKey("lockpatternscale");
			if(scale != -1){
				// Stored as a percentage, e.g. 120 gives a scale of 1.2; -1 keeps the view's
				// default.
				lockPatternView.setScale(scale/100f);
			}
			boolean hidePath = mShareUtil.getBooleanValueByKey("lockpatternhidepath");
			lockPatternView.setShowPath(!hidePath);
			/** 设置图案格子图片，没有保存则用默认图片 */
			lockPatternView.setBitmap(BitmapFactory.decodeFile(mSharedUtil.getStringValueByKey("lockpattern_normal")),
					BitmapFactory.decodeFile(mSharedUtil.getStringValueByKey("lockpattern_presed")));
		}else{
		    /** 设置滑动解锁*/
			lockPatternView.setVisibility(View.INVISIBLE);
			mSliderView.setVisibility(View.VISIBLE);
		}
		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		// The overlay is inflated here but only added to the window manager after the fifth failed
		// pattern.
		initPasswordOverlay();
	}
	
	/** 当Activity销毁时执行此回调 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mHeheReceiver);
		// Detaches the window view, which otherwise stays on screen after the activity is gone.
		removeView();
	}
	
	/**
	 * Empty override so the Back key cannot dismiss the lock screen.
	 */
	@Override
	public void onBackPressed() {
	}
	
	/** 当Activity重启时执行此回调 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// mCustomItemAdapter is always set here, because onCreate calls timeChanged before any
		// restart.
		int position = GetKeyValue.getTimeModluePosition(mCustomItemAdapter.data,Common.getLastTimeModle(this));
		// Scrolls smoothly back to the saved time module, unlike timeChanged, which jumps without
		// animation.
		mViewPager.setCurrentItem(position,true);
	}
	
	/** 当锁屏界面处于Stop状态时执行此回调 */
	@Override
	protected void onStop() {
		super.onStop();
		// In random mode each stop advances the wallpaper, so the next showing uses a different
		// image.
		if(mShareUtil.getBooleanValueByKey("backgroundrandom")){
			setBackground();
		}
		lockPatternView.clearPattern();
	}
	
	/**
	 * 时间改变或初始化界面时,调用此方法
	 */
	private void timeChanged(){
		/** 刷新视图 */
		mCustomItemAdapter = new CustomItemAdapter(this,-1);
		// A fresh adapter is built on every time change, and the pager jumps to the position of
		// the last chosen time module.
		mViewPager.setAdapter(mCustomItemAdapter);
		int position = GetKeyValue.getTimeModluePosition(mCustomItemAdapter.data,Common.getLastTimeModle(this));
		mViewPager.setCurrentItem(position,false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	    MobclickAgent.onResume(this);
	    //检测并同步反馈内容
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.sync();
		// Called on every resume; the hasAdded guard keeps the lock view from being attached
		// twice.
		addView();
		mCustomView.onresume();
		// Resetting here restarts the five-failure count each time the screen is shown.
		failedTime = 0;
	}
	
    private void addView() {
        if (!hasAdded) {
            windowManager.addView(globalView, param);
            hasAdded = true;
        }
    }
    private void removeView() {
        if (hasAdded) {
            windowManager.removeView(globalView);
            hasAdded = false;
            // Set only when a view was actually removed, whether after an unlock or from
            // onDestroy.
            YueScreenLocker.isUnlockNormal = true;
        }
    }

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// The backup overlay is its own window, so it is removed on pause rather than left over
		// other apps.
		hidePasswordOverlay();
		mCustomView.onpause();
		
	}
	
	/** 密码视图的的事件监听 */
	@Override
	public void onPatternStart() {
		shake();
		// Cancels a pending clear so the pattern now being drawn is not erased.
		mHandler.removeCallbacks(mClearPatternRunnable);
	}
	@Override
	public void onPatternCleared() {}
	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {}
	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		shake();
		LockPatternUtils mLockPatternUtils = new LockPatternUtils(this);
		if (mLockPatternUtils.checkPattern(pattern)){
		    YueScreenLocker.isUnlockNormal = true;
		    playSound();
		    unlockSuccess();
		}else {
			failedTime++;
			// From the fifth wrong pattern on (failedTime 5 > 4) the overlay is shown; later
			// failures keep it up and clear the entered digits.
			if(failedTime > 4){
				showPasswordOverlay();
			}
			// A wrong attempt also advances to another wallpaper.
			setBackground();
			lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			mHandler.postDelayed(mClearPatternRunnable, 500);
		}
	}
	
	/** 滑动条的事件监听*/
	@Override
	public void onSlideStart() {}
	@Override
	public void onSlideFail() {
		setBackground();
	}
	@Override
	public void onSlideSuccess() {
		shake();
		YueScreenLocker.isUnlockNormal = true;
		playSound();		
		unlockSuccess();
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// The player created in playSound releases itself when playback ends.
		mp.release();
	}

	/**
	 * 解锁成功后执行此方法
	 */
	private void unlockSuccess(){
		lockPatternView.clearPattern();
		removeView();
		// Sends the task behind other tasks without finishing the activity, so this instance is
		// reused through onRestart.
		moveTaskToBack(true);
	}
	
	/**
	 * 判断本程序是否设置为默认应用
	 * @return
	 */
	private boolean isDefaultHome() {
	    // Resolves the activity that handles the HOME intent; the result is true only when that
	    // activity belongs to this package.
	    PackageManager pm = getPackageManager();
	    Intent intent = new Intent(Intent.ACTION_MAIN);
	    intent.addCategory(Intent.CATEGORY_HOME);
	    ResolveInfo res = pm.resolveActivity(intent, 0);
	    if (res == null || res.activityInfo == null) {
	        return false;
	    }

	    if (res.activityInfo.packageName == null
	        || !res.activityInfo.packageName.equals(getPackageName())) {
	        return false;
	    }

	    return true;
	}
	
	/**
	 * 随机获取Bitmap
	 * @return
	 */
	private Bitmap getRandomBitmap(){		
		Bitmap bitmap = null;
		// Loaded lazily on first use; HeheReceiver replaces the list on background_changed.
		if (mBackgroundList == null) {
		    mBackgroundList = FileUtil.getWallPageFileName(this);
		}
		int len = mBackgroundList.size();
		if(len != 0){
			if(lastId == -1){
				// The clock modulo the list size picks the start, e.g. 10003 ms with 4 files gives
				// 3; later calls step forward and wrap, 3 to 0.
				lastId = (int)(System.currentTimeMillis() % len);
			}else{
				lastId = (lastId + 1) % len;
			}
			String randomName = mBackgroundList.get(lastId);
			try{
				// Load errors are swallowed and leave bitmap null, which setBackground treats like
				// an empty list.
				bitmap = ImageLoader.getInstance().loadImageSync("file://"+Constant.cacheDown+"/"+randomName);
			}catch (Exception e) {}
		}
		return bitmap;
	}
	
	
	public void onClick(View view) {
		// A tap only cycles the wallpaper.
		setBackground();
	}
	
	/**
	 * 设置锁屏背景图片
	 */
	private void setBackground(){	
			Bitmap tmpBitmap = getRandomBitmap();
		// With no wallpaper available, the switcher is hidden, the plain ImageView is shown and
		// the root stays transparent.
		if(tmpBitmap == null){
			imageSwitcher.setVisibility(View.GONE);
			background.setVisibility(View.VISIBLE);
			
			background.setImageBitmap(tmpBitmap);
			rootRel.setBackgroundColor(Color.TRANSPARENT);		
		}
		else{
			imageSwitcher.setVisibility(View.VISIBLE);
			imageSwitcher.setImageDrawable(new BitmapDrawable(tmpBitmap));
			background.setVisibility(View.GONE);
			
			// The white root background is applied after a 1000 ms delay rather than at once.
			globalView.postDelayed(new Runnable() {
				@Override
				public void run() {
					rootRel.setBackgroundColor(Color.WHITE);
				}
			}, 1000);			
		}		
	}

	/*
	 * 背景音效
	 * 
	 * */
	private void playSound() {
		/** 设置解锁音效 */
		if(ConfigManager.getInstance().getBooleanValueByKey("lockSound")){
			// A new player is created for each unlock when the lockSound setting is on;
			// onCompletion releases it, and start errors are ignored.
			mMediaPlayer = MediaPlayer.create(this, R.raw.unlock);
			try {
				mMediaPlayer.start();
				mMediaPlayer.setOnCompletionListener(this);
			}catch (Exception e) {}
		} 
	}
	
	// ImageSwitcher必须设置ViewFactory
	@Override
	public View makeView() {
		// Each ImageSwitcher child has a black backing, crops to fill, and matches the parent in
		// both dimensions.
		ImageView i = new ImageView(this);
		i.setBackgroundColor(Color.BLACK);
		i.setScaleType(ImageView.ScaleType.CENTER_CROP);
		i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
		return i;
	}
		
	/**
	 * 触碰时,振动反馈
	 */
	private void shake(){
		if(vibrator != null && ConfigManager.getInstance().getBooleanValueByKey("ShakeFeedBack")){
			// A 50 ms pulse, given only when the ShakeFeedBack setting is on.
			vibrator.vibrate(50);
		}
	}
	
	/**
	 * 初始化透视界面
	 */
	private void initPasswordOverlay(){
        passwordOverlay = LayoutInflater.from(this).inflate(R.layout.passwordoverlay, null);
        mTextViews[0] = (TextView)passwordOverlay.findViewById(R.id.passwd_first);
        mTextViews[1] = (TextView)passwordOverlay.findViewById(R.id.passwd_sec);
        mTextViews[2] = (TextView)passwordOverlay.findViewById(R.id.passwd_third);
        mTextViews[3] = (TextView)passwordOverlay.findViewById(R.id.passwd_forth);
        TextView mTitleView = (TextView)passwordOverlay.findViewById(R.id.passwd_title);
        mTitleView.setText("请输入备用密码");
        
        for (TextView view : mTextViews)
            view.setText("");
        // Keypad labels: positions 0-9 show their digit, 10 shows the cancel text and 11 the
        // delete text.
        for (int i = 0; i < ids.length; i++) {
            TextView passwdItem = (TextView) passwordOverlay.findViewById(ids[i]).findViewById(R.id.passwd_item_text);
            if (i == 10) {
                passwdItem.setText("取消");
            } else if (i == 11) {
                passwdItem.setText("删除");
            } else {
                passwdItem.setText(i + "");
            }
        }

	}
	
	/**
	 * 密码分直接输入确认;删除; 取消三种方式,找到相应的处理
	 */
	private int getIndex(int id) {
		int index = 0;
		// Linear search; the id must be in ids, or the index runs past the array and throws
		// ArrayIndexOutOfBoundsException.
		while (ids[index] != id)
			index++;
		return index;
	}

	/**
	 * 最开始,调用次方法,设置输入密码的方式
	 * 
	 */
	private void doInput(int index) {
		// Digits are ignored once four are entered; the fourth raises current to 4 and triggers
		// the check.
		if (current <= 3) {
			mTextViews[current++].setText(index + "");
			if (current > 3) {
				// E.g. digits 1, 2, 3, 4 give "1234" followed by getPackageName(), and that whole
				// string is passed to checkPasswd.
				StringBuffer sb = new StringBuffer();
				for (TextView tmp : mTextViews) {
					sb.append(tmp.getText().toString().trim());
				}
				sb.append(getPackageName());
				doCheck(sb.toString());
			}
		}
	}

	/**
	 * 清除密码
	 */
	private void clearAll() {
		for (int i = 0; i < mTextViews.length; i++) {
			mTextViews[i].setText("");
		}
		current = 0;
	}

	/**
	 * 检查密码是否正确
	 * 
	 * @param passwd
	 */
	private void doCheck(final String passwd) {
		if (ConfigManager.getInstance().checkPasswd(passwd)) {
			hidePasswordOverlay();
			unlockSuccess();
		} 
		else {
			// A wrong code clears all four slots so entry starts over.
			clearAll();
		}
	}

	/**
	 * 取消密码输入
	 */
	private void doCancel() {
		hidePasswordOverlay();
		// Cancelling resets the failure count, so five more wrong patterns are needed before the
		// overlay returns.
		failedTime = 0;
	}

	/**
	 * 删除输入错误
	 */
	private void doRemove() {
		// The guard at 0 keeps --current from going negative.
		if (current > 0) {
			mTextViews[--current].setText("");
		}
	}
	
	/**
	 * 设置按钮点击监听，键盘切换
	 * @param view
	 */
	public void onPassItemClick(View view) {
		int index = getIndex(view.getId());
		if (index < 10) { // 0-9的密码输 触发的事件
			doInput(index);
		}
		else if(index == 10){ //取消输入
			doCancel();
		}
		else {	// 删除输入
			doRemove();
		}
	}

	/**
	 * 输入五次密码错误后,显示输入密码输入视图
	 */
	private void showPasswordOverlay() {
	    if (!passwordOverlayShowed) {
	        // Uses the shared param; the flag keeps the overlay from being added again while it is
	        // showing, but the digits are cleared on every call.
	        windowManager.addView(passwordOverlay, param);
	        passwordOverlayShowed = true;
	    }
		clearAll();
	}
	
	/**
	 * 隐藏输入密码的视图
	 */
	private void hidePasswordOverlay() {
        if (passwordOverlayShowed) {
            // removeViewImmediate detaches the overlay synchronously before returning.
            windowManager.removeViewImmediate(passwordOverlay);
            passwordOverlayShowed = false;
        }
	}

    /**
     * Handles the local actions registered in onCreate; any other action, such as a pattern path
     * change or restart, finishes the activity.
     */
    class HeheReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("background_changed")) {
                // Reloads the wallpaper list and empties the bitmap cache before showing a new
                // background.
                mBackgroundList = FileUtil.getWallPageFileName(getApplicationContext());
                mBitmapMapCache.clear();
                setBackground();
            } else if (action.equals("lockpattern_changed")) {
                // Pattern or slider mode is chosen only in onCreate, so finishing makes a changed
                // pattern apply to the next instance.
                finish();
            } else if (action.equals("time_changed")) {
                timeChanged();
            } else if (action.equals("phone_calling")) {
                // 来电时直接解锁
                unlockSuccess();
            } else {
                finish();
            }
        }
    }
}
