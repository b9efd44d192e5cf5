/*
 * Screen for a barcode-style text. The user types into text2, and each edit is passed through
 * ConUtil.analysis and shown in text1, which uses a font loaded from the app's assets. The
 * exchange button cycles text2's font, and the choice is remembered under the "head3typeface" key.
 * Text and shade state are stored under index 4, while the preview and the time module use 5.
 * onPause saves text2 and broadcasts "time_changed", and the bottom buttons add or remove time
 * module "5" and set HeadTextActivity.isTabBtn6Visible to match.
 */
package com.talteto.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.talteto.R;
import com.talteto.util.Common;
import com.talteto.util.ConUtil;
import com.talteto.util.Constant;
import com.talteto.util.SharedUtil;
import com.talteto.utilclass.PreviewClass;
import com.talteto.utilclass.SeekBarUtil;
import com.talteto.utilclass.TextColor;
import com.talteto.utilclass.TextValue;

/**
 * Head6Activity
 */
public class Head6Activity extends AnimationActivity implements View.OnClickListener {
	private View rootView;
	private LayoutInflater mInflater;
	private TextView text1;
	private EditText text2;
	private TextValue mTextValue;
	private SharedUtil mSharedUtil;
	private TextColor mTextColor;
	private Button exchangeBtn;
	private RelativeLayout tabBtnRel;
	private RelativeLayout seekRel1;
	private TextView normalText,shadeText;
	private Button bottomLeftBtn,bottomRightBtn;
	private LinearLayout mBottomLinear;
	private ScrollView mScrollView;
	private PreviewClass	mPreviewClass;
	private RelativeLayout mPreviewRel;
	/**
	 * Slot 4, used for TextValue, TextColor and the shade state. The preview and the time module
	 * use 5 instead.
	 */
	public static final int index = 4;

	private TextView titileText;
	private RelativeLayout	leftRel;
	
	private RelativeLayout mTopRel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
		// The inflated tree is kept in a field because TextColor later receives the whole root
		// view.
		rootView =  mInflater.inflate(R.layout.head6_layout, null);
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
		titileText.setText("自定义条形码");
		
		mTopRel = (RelativeLayout)findViewById(R.id.head6_layout_top);
		mBottomLinear = (LinearLayout)findViewById(R.id.head6_layout_bottom);
		mScrollView = (ScrollView)findViewById(R.id.head6_layout_scrollView);
		mPreviewRel = (RelativeLayout)findViewById(R.id.head6_layout_preview_rel);
		mPreviewRel.setOnClickListener(this);
		mPreviewClass = new PreviewClass(this,mSharedUtil,mPreviewRel,5);
		
		bottomLeftBtn = (Button)findViewById(R.id.head_bottom_leftBtn);
		bottomLeftBtn.setOnClickListener(this);
		bottomRightBtn = (Button)findViewById(R.id.head_bottom_rightBtn);
		bottomRightBtn.setOnClickListener(this);
		exchangeBtn = (Button)findViewById(R.id.head6_btn);
		exchangeBtn.setOnClickListener(this);
		text1 = (TextView) findViewById(R.id.head6_layout_text1);
		// The asset font is created on each onCreate and applied only to text1, the output view;
		// text2's font is handled separately below.
		Typeface typeFace = Typeface.createFromAsset(getAssets(),"tiaoxingma.ttf");
		text1.setTypeface(typeFace);
		text2 = (EditText) findViewById(R.id.head6_layout_text2);
		
		// The watcher is added before TextValue is created, so any text TextValue puts into text2
		// also passes through it and fills text1 at startup.
		initEditTextListener();
		
		mTextValue = new TextValue(this,mSharedUtil,text2,index);
		// This key is shared with the head6_btn handler, which saves the chosen path. A null value
		// means no font was chosen yet and text2 keeps its layout font. A stored name whose
		// typeface cannot be created is skipped as well.
		String currentFontStr = mSharedUtil.getStringValueByKey("head3typeface");
		if (null !=  currentFontStr) {
			Typeface typeface = ConUtil.getTypeFace(this, currentFontStr);
			if (null != typeface) {
				text2.setTypeface(typeface);
				text2.postInvalidate();
			}
		}
		
		normalText = (TextView)findViewById(R.id.textcolor_elect_text1);
		normalText.setOnClickListener(this);
		shadeText = (TextView)findViewById(R.id.textcolor_elect_text2);
		shadeText.setOnClickListener(this);
		
		// The stored shade flag sets both the highlighted toggle (1 shaded, 0 normal) and
		// TextColor's starting mode.
		boolean isShadeText = ConUtil.getShadeState(mSharedUtil, index);

		if (isShadeText) {
			setTextColor(1);
		}else {
			setTextColor(0);
		}
		// Both views are passed, so shading applies to the barcode output as well as the input.
		mTextColor = new TextColor(this, rootView, mSharedUtil, text1,text2, isShadeText, index);
		
		seekRel1 = (RelativeLayout)findViewById(R.id.head6_layout_seek1);
		// SeekBarUtil also receives both text views, and no reference to it is kept.
		new SeekBarUtil(this,seekRel1,mSharedUtil,text1,text2,1);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Analytics pause is reported before saving here; the broadcast still follows the save
		// call.
		MobclickAgent.onPause(this);
		saveTextValue();
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("time_changed"));
	}
	
	private void saveTextValue() {
		String str = text2.getText().toString();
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
		case R.id.head6_layout_preview_rel:
			isPreview(false);
			break;
		// This screen toggles isTabBtn6Visible and time module "5". The left button finishes
		// without setResult, so the caller gets RESULT_CANCELED.
		case  R.id.head_bottom_leftBtn:
			ConUtil.timeToast(this, false);
			HeadTextActivity.isTabBtn6Visible = false;
			Common.deleteTimeModule(this, "5");
			finish();
			break;
		// Adds module "5", sets the static flag read by HeadTextActivity and returns RESULT_OK
		// with an intent that carries no extras.
		case  R.id.head_bottom_rightBtn:
			ConUtil.timeToast(this, true);
			HeadTextActivity.isTabBtn6Visible = true;// 备用选项可见
			Common.addTimeModule(this, "5");
			Intent intent = new Intent(Head6Activity.this,HeadTextActivity.class);
			setResult(RESULT_OK, intent);
			finish();
			break;
		// getNextFont supplies a file name, which is looked up under the fonts/ folder. For
		// example, a name "a.ttf" becomes "fonts/a.ttf". That full path is saved, so the next
		// onCreate can restore it from "head3typeface".
		case R.id.head6_btn:
			String fontName = Constant.getNextFont();// 获取下一个字体的文件名称
			String nextFontName = "fonts/" +fontName;
			Typeface nextTypeface = ConUtil.getTypeFace(Head6Activity.this, nextFontName);
			text2.setTypeface(nextTypeface);
			mSharedUtil.saveStringValue("head3typeface", nextFontName);// 保存字体
			break;
	    // Each toggle updates the highlight, stores the choice under index 4 and tells TextColor,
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
	 * leaves both unselected. For example, setTextColor(0) gives normalText the left background
	 * and textcolor_2, and leaves shadeText on bg_nothing.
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
	private void initEditTextListener() {
		TextWatcher textWatcher = new TextWatcher() {
			private boolean isNull = true;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			// Runs after every change to text2, including text set from code. The trimmed input
			// goes through ConUtil.analysis and replaces text1 entirely, so leading and trailing
			// spaces never reach analysis and text1 follows the latest input.
			@Override
			public void afterTextChanged(Editable s) {
				String str =  ConUtil.analysis(text2.getText().toString().trim());
				text1.setText(str);
			}
		};
		text2.addTextChangedListener(textWatcher);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
