/*
 * Screen for editing one custom text entry. It loads the stored text and shade setting into an
 * EditText, lets the user switch between normal and shaded styling, adjust it with a seek bar, and
 * switch into a full preview. Text and shade state are stored under index 3, while the preview and
 * the time module use 4. onPause saves the input and then broadcasts "time_changed". The bottom
 * buttons either remove time module "4" and clear HeadTextActivity.isTabBtn5Visible, or add the
 * module, set that flag and return RESULT_OK.
 */
package com.talteto.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.talteto.R;
import com.talteto.util.Common;
import com.talteto.util.ConUtil;
import com.talteto.util.SharedUtil;
import com.talteto.utilclass.PreviewClass;
import com.talteto.utilclass.TextColor;
import com.talteto.utilclass.TextValue;
import com.talteto.utilclass.TwoSeekBarUtil;

/** 备用选项5
 * Head5Activity
 */
public class Head5Activity extends AnimationActivity implements View.OnClickListener {
	private View rootView;
	private LayoutInflater mInflater;
	private EditText text1;
	private SharedUtil mSharedUtil;
	private TextColor mTextColor;
	private Button exchangeBtn;
	private TextView normalText,shadeText;
	private RelativeLayout tabBtnRel;
	private Button bottomLeftBtn,bottomRightBtn;
	private LinearLayout mBottomLinear;
	private ScrollView mScrollView;
	private PreviewClass	mPreviewClass;
	private RelativeLayout mPreviewRel;
	private SeekBar mSeekBar;
	/**
	 * Slot 3, passed to TextValue, TextColor and the shade-state calls below. The preview and the
	 * time module use 4 instead.
	 */
	public static final int index = 3;

	private TextView titileText;
	private RelativeLayout leftRel;
	private RelativeLayout mTopRel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
		// The inflated tree is kept in a field because TextColor later receives the whole root
		// view.
		rootView =  mInflater.inflate(R.layout.head5_layout, null);
		setContentView(rootView);
		init();
		
	}
	private void init(){
		mSharedUtil = new SharedUtil(this);
		leftRel = (RelativeLayout)findViewById(R.id.title_layout_leftRel);
		leftRel.setVisibility(View.VISIBLE);
		leftRel.setOnClickListener(this);
		Button rightBtn = (Button)findViewById(R.id.title_layout_reightbtn2);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
		rightBtn.setBackgroundResource(R.drawable.bg_preview_select);
		
		titileText = (TextView)findViewById(R.id.title_layout_text);
		titileText.setVisibility(View.VISIBLE);
		titileText.setText("自定义文字");
		mTopRel = (RelativeLayout)findViewById(R.id.head5_layout_top);
		mBottomLinear = (LinearLayout)findViewById(R.id.head5_layout_bottom);
		mScrollView = (ScrollView)findViewById(R.id.head5_layout_scrollView);
		mPreviewRel = (RelativeLayout)findViewById(R.id.head5_layout_preview_rel);
		mPreviewRel.setOnClickListener(this);
		mPreviewClass = new PreviewClass(this,mSharedUtil,mPreviewRel,4);
		bottomLeftBtn = (Button)findViewById(R.id.head_bottom_leftBtn);
		bottomLeftBtn.setOnClickListener(this);
		bottomRightBtn = (Button)findViewById(R.id.head_bottom_rightBtn);
		bottomRightBtn.setOnClickListener(this);
		exchangeBtn = (Button)findViewById(R.id.head5_btn);
		// This button is made non-clickable and gets no listener on this screen.
		exchangeBtn.setClickable(false);
		text1 = (EditText) findViewById(R.id.head5_layout_edittext);
		normalText = (TextView)findViewById(R.id.textcolor_elect_text1);
		normalText.setOnClickListener(this);
		shadeText = (TextView)findViewById(R.id.textcolor_elect_text2);
		shadeText.setOnClickListener(this);
		// No reference is kept; the text is saved later through the static TextValue.saveTextStr
		// in onPause.
		new TextValue(this,mSharedUtil,text1,index);
		
		// The stored shade flag drives both the highlighted toggle (1 shaded, 0 normal) and
		// TextColor's starting mode, so the two start in agreement.
		boolean isShadeText = ConUtil.getShadeState(mSharedUtil, index);
		if (isShadeText) {
			setTextColor(1);
		}else {
			setTextColor(0);
		}
		// Only text1 is passed; the second view slot is null here.
		mTextColor = new TextColor(this, rootView, mSharedUtil, text1,null, isShadeText, index);
		RelativeLayout seekBarRel = (RelativeLayout)findViewById(R.id.head5_layout_seekRel);
		mSeekBar = (SeekBar)seekBarRel.findViewById(R.id.seekbar_layout_seekbar);
		// TwoSeekBarUtil is wired to the seek bar container and text1, and no reference to it is
		// kept.
		new TwoSeekBarUtil(this, seekBarRel, mSharedUtil, text1, 0, 2);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Saving in onPause stores the input however the screen is left, whether by finish or by
		// going to the background, and the "time_changed" broadcast is sent after the save call.
		saveTextValue();
		MobclickAgent.onPause(this);
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("time_changed"));
	}
	
	private void saveTextValue() {
		String str = text1.getText().toString();
		TextValue.saveTextStr(this, str, index);// 保存当前输入框值
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_layout_reightbtn2:
			// The editing views are hidden and the preview container shown before Show runs;
			// tapping the preview container or pressing back returns to editing.
			isPreview(true);
			mPreviewClass.Show();
			break;
		case R.id.title_layout_leftRel:
			finish();
			break;
		case R.id.title_layout_rightRel:
			ConUtil.shareActivitySnapshot(this);
			break;
		case R.id.head5_layout_preview_rel:
			isPreview(false);
			break;
		// Removes module "4" and clears the static flag, then finishes without setResult, so the
		// caller receives RESULT_CANCELED.
		case  R.id.head_bottom_leftBtn:
			ConUtil.timeToast(this, false);
			HeadTextActivity.isTabBtn5Visible = false;
			Common.deleteTimeModule(this, "4");
			finish();
			break;
		// Adds module "4" and sets the static flag read by HeadTextActivity, then returns
		// RESULT_OK with an intent that carries no extras.
		case  R.id.head_bottom_rightBtn:
			ConUtil.timeToast(this, true);
			HeadTextActivity.isTabBtn5Visible = true;// 备用选项可见
			Common.addTimeModule(this, "4");
			Intent intent = new Intent(Head5Activity.this,HeadTextActivity.class);
			setResult(RESULT_OK, intent);
			finish();
			break;
	    // Each toggle updates the highlight, stores the choice under index 3 and tells TextColor,
	    // so the view, storage and styling stay in step.
	    case R.id.textcolor_elect_text1:
			setTextColor(0);
			ConUtil.saveShadeState(mSharedUtil, index, false);// 保存普通状态
			mTextColor.setShadeText(false);
			break;
	    case R.id.textcolor_elect_text2:
			setTextColor(1);
			ConUtil.saveShadeState(mSharedUtil, index, true);// 保存阴影状态
			mTextColor.setShadeText(true);
			break;
		default:
			break;
		}
	}
	/**
	 * Resets both toggles to the unselected look, then highlights one of them. 0 marks normalText
	 * with the left drawable and 1 marks shadeText with the center drawable; any other value
	 * leaves both unselected. For example, setTextColor(1) leaves normalText on bg_nothing with
	 * textcolor_1, and gives shadeText the center background and textcolor_2.
	 */
	private void setTextColor(int position){
		normalText.setBackgroundResource(R.drawable.bg_nothing);
		normalText.setTextColor(getResources().getColor(R.color.headtext_elect_textcolor_1));
		shadeText.setBackgroundResource(R.drawable.bg_nothing);
		shadeText.setTextColor(getResources().getColor(R.color.headtext_elect_textcolor_1));
		switch (position) {
		case 0:
			normalText.setBackgroundResource(R.drawable.headtext_elect_layout_linear2_left);
			normalText.setTextColor(getResources().getColor(R.color.headtext_elect_textcolor_2));
			break;
		case 1:
			shadeText.setBackgroundResource(R.drawable.headtext_elect_layout_linear2_center);
			shadeText.setTextColor(getResources().getColor(R.color.headtext_elect_textcolor_2));
			break;

		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and returns true. In preview it only leaves the preview,
		// otherwise it finishes; other keys go to the superclass.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (mPreviewRel.getVisibility() == View.VISIBLE) {
				isPreview(false);
			}else {
				finish();
			}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	
	/**
	 * <p>
	 * 根据标识位对控件显示设置
	 * </p>
	 * 
	 * @param isPreview
	 *            true:预览状态 false:非预览状态
	 */
	private void isPreview(boolean isPreview) {
		// The top bar, bottom buttons and scroll view always change together and opposite to the
		// preview container, so editing and preview are never visible at once.
		if (isPreview) {
			mTopRel.setVisibility(View.GONE);
			mBottomLinear.setVisibility(View.GONE);
			mScrollView.setVisibility(View.GONE);
			mPreviewRel.setVisibility(View.VISIBLE);
		} else {
			mTopRel.setVisibility(View.VISIBLE);
			mBottomLinear.setVisibility(View.VISIBLE);
			mScrollView.setVisibility(View.VISIBLE);
			mPreviewRel.setVisibility(View.GONE);
		}
	}
}
