/*
 * Works like Head3Activity for a second time module: the same layout roles, a ClockTime of type 1,
 * text stored under index 2, the date under "dsttime", the font under "head3typeface" and module
 * id "3". init restores these values and binds the color options, seek bars and preview panel.
 * onClick handles preview, font changes, date picking and adding or removing the module, and
 * onPause saves the text before sending the local "time_changed" broadcast.
 */
package com.talteto.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.talteto.util.Constant;
import com.talteto.util.SharedUtil;
import com.talteto.utilclass.PreviewClass;
import com.talteto.utilclass.TextColor;
import com.talteto.utilclass.TextValue;
import com.talteto.utilclass.TwoSeekBarUtil;
import com.talteto.view.ClockTime;

import java.util.Calendar;

public class Head4Activity extends AnimationActivity implements
		View.OnClickListener, DatePickerDialog.OnDateSetListener {
	/**
	 * Index 2 keys this screen's text, shade state and TextColor entries apart from Head3Activity,
	 * which uses 1.
	 */
	public static final int index = 2;
	private View rootView;
	private LayoutInflater mInflater;

	private SharedUtil mSharedUtil;

	private RelativeLayout tabBtnRel;
	private RelativeLayout leftRel;
	private TextView titileText;
	private Button bottomLeftBtn;
	private Button bottomRightBtn;
	private Button exchangeBtn;
	
	private RelativeLayout seekRel1;
	private SeekBar mSeekBar1;
	private RelativeLayout seekRel2;
	private SeekBar mSeekBar2;
	private EditText text1;
	private ClockTime text2;
	
	private TextView normalText;
	private TextView shadeText;
	private TextColor mTextColor;
	
	private RelativeLayout mTopRel;
	private LinearLayout mBottomLinear;
	private ScrollView mScrollView;
	private RelativeLayout mPreviewRel;
	private PreviewClass mPreviewClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
		// A null parent makes rootView the layout's own top view; TextColor later receives that
		// whole tree.
		rootView = mInflater.inflate(R.layout.head4_layout, null);
		setContentView(rootView);
		init();
	}

	private void init() {
		mSharedUtil = new SharedUtil(Head4Activity.this);

		leftRel = (RelativeLayout) findViewById(R.id.title_layout_leftRel);
		leftRel.setVisibility(View.VISIBLE);
		leftRel.setOnClickListener(this);
		Button rightBtn = (Button) findViewById(R.id.title_layout_reightbtn2);
		rightBtn.setVisibility(View.VISIBLE); 		
		rightBtn.setOnClickListener(this); 
		rightBtn.setBackgroundResource(R.drawable.bg_preview_select); 
		titileText = (TextView) findViewById(R.id.title_layout_text);
		titileText.setVisibility(View.VISIBLE);
		titileText.setText("自定义倒计时");

		mTopRel = (RelativeLayout)findViewById(R.id.head4_layout_top);
		mBottomLinear = (LinearLayout)findViewById(R.id.head4_layout_bottom);
		mScrollView = (ScrollView)findViewById(R.id.head4_layout_scrollView);
		
		mPreviewRel = (RelativeLayout)findViewById(R.id.head4_layout_preview_rel);
		mPreviewRel.setOnClickListener(this);
		// Created once; its Show runs only after isPreview(true) has revealed the panel.
		mPreviewClass = new PreviewClass(Head4Activity.this, mSharedUtil, mPreviewRel, 3);
		
		bottomLeftBtn = (Button) findViewById(R.id.head_bottom_leftBtn);
		bottomLeftBtn.setOnClickListener(this);

		bottomRightBtn = (Button) findViewById(R.id.head_bottom_rightBtn);
		bottomRightBtn.setOnClickListener(this);
		
        exchangeBtn = (Button) findViewById(R.id.head4_btn);
        exchangeBtn.setOnClickListener(this);


		text1 = (EditText)findViewById(R.id.head4_layout_text1);
		// saveTextValue writes the field back under the same index on every pause.
		new TextValue(Head4Activity.this, mSharedUtil, text1, index);

		text2 = (ClockTime) findViewById(R.id.head4_layout_text2);
		text2.setOnClickListener(this);
		text2.setText("119天19时31分20秒");
		text2.setType(1);
		// The target day comes from "dsttime", the key onDateSet writes, so it survives leaving
		// and reopening the screen.
		text2.setDstTime(mSharedUtil.getLongValueByKey("dsttime"));
		// Restores the font saved by the exchange button; the redraw is only requested when a
		// Typeface was actually loaded.
		String fontPath = mSharedUtil.getStringValueByKey("head3typeface");
		if (fontPath != null) {
			Typeface tf = ConUtil.getTypeFace(Head4Activity.this, fontPath);
			if(tf != null){
				text2.setTypeface(tf);
				text2.postInvalidate();
			}
		}
		
		normalText = (TextView)findViewById(R.id.textcolor_elect_text1);
		normalText.setOnClickListener(this);
		shadeText = (TextView)findViewById(R.id.textcolor_elect_text2);
		shadeText.setOnClickListener(this);
		// Button highlight and TextColor both start from the same saved shade flag.
		boolean selectShadeText = ConUtil.getShadeState(mSharedUtil, index);
		if(selectShadeText)
			setTextColor(1);
		else
			setTextColor(0);
		mTextColor = new TextColor(Head4Activity.this, rootView, mSharedUtil, text1, text2, selectShadeText, index);
		
		seekRel1 = (RelativeLayout)findViewById(R.id.head4_layout_seek1);
		mSeekBar1 = (SeekBar)seekRel1.findViewById(R.id.seekbar_layout_seekbar);
		// Last argument 1 here against 0 in Head3Activity; the first int picks text1 (0) or text2
		// (1).
		new TwoSeekBarUtil(Head4Activity.this, seekRel1, mSharedUtil, text1, 0, 1);
		
		seekRel2 = (RelativeLayout)findViewById(R.id.head4_layout_seek2);
		mSeekBar2 = (SeekBar)seekRel2.findViewById(R.id.seekbar_layout_seekbar);
		new TwoSeekBarUtil(Head4Activity.this, seekRel2, mSharedUtil, text2, 1, 1);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		// Text is written before "time_changed" goes out, so listeners see the saved value.
		super.onPause();
		MobclickAgent.onPause(this);
		saveTextValue();
		Intent intent = new Intent("time_changed");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void saveTextValue() {
		String text = text1.getText().toString();
		TextValue.saveTextStr(Head4Activity.this, text, index);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_layout_leftRel:
			finish();
			break;
		case R.id.title_layout_rightRel:	
			ConUtil.shareActivitySnapshot(Head4Activity.this);
			break;
		case R.id.head4_btn:
			// The next font is applied to text2 and its path saved under "head3typeface", which
			// init reads back.
			String fontName = "fonts/"+Constant.getNextFont();
			Typeface typeface = ConUtil.getTypeFace(Head4Activity.this,
					fontName);

			// 改变字体
			text2.setTypeface(typeface);
		    mSharedUtil.saveStringValue("head3typeface", fontName);
			break;
		case R.id.title_layout_reightbtn2:	
			// Panels are hidden first, then the preview is filled in by Show.
			isPreview(true);
			mPreviewClass.Show();
			break;			
		case R.id.head4_layout_preview_rel:
			isPreview(false);
			break;		
		case R.id.head_bottom_leftBtn:
			// Drops module "3", clears isTabBtn4Visible and leaves without a result.
			ConUtil.timeToast(Head4Activity.this, false);
			HeadTextActivity.isTabBtn4Visible = false;
			Common.deleteTimeModule(Head4Activity.this, "3");
			finish();
			break;
		case R.id.head_bottom_rightBtn:
			// Adds module "3", sets isTabBtn4Visible and hands RESULT_OK back to the caller.
			ConUtil.timeToast(Head4Activity.this, true);
			HeadTextActivity.isTabBtn4Visible = true;
			Common.addTimeModule(Head4Activity.this, "3");
			Intent intent = new Intent(Head4Activity.this, HeadTextActivity.class);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.head4_layout_text2:
			//初始化
			long dsttime = mSharedUtil.getLongValueByKey("dsttime");			 
			DatePickerDialog dlg;
			// -1 is read as no date chosen yet and opens a fixed default day; a stored value is
			// split into year, zero-based month and day for the picker.
			if(dsttime != -1){
				Calendar calednar = Calendar.getInstance();
				calednar.setTimeInMillis(dsttime);
				int year = calednar.get(Calendar.YEAR);
				int month = calednar.get(Calendar.MONTH);
				int day = calednar.get(Calendar.DAY_OF_MONTH);
				dlg = new DatePickerDialog(Head4Activity.this, this, year, month, day);
			}else
				dlg = new DatePickerDialog(Head4Activity.this, this, 2014, 10, 11);
			dlg.show();
			break;			
		case R.id.textcolor_elect_text1:
			// The two options are mutually exclusive: each tap highlights one, stores the flag and
			// updates TextColor.
			setTextColor(0);
			ConUtil.saveShadeState(mSharedUtil, index, false);
			mTextColor.setShadeText(false);
			break;
		case R.id.textcolor_elect_text2:
			setTextColor(1);
			ConUtil.saveShadeState(mSharedUtil, index, true);
			mTextColor.setShadeText(true);
			break;
		default:
			break;
		}
	}
	/**
	 * Clears both options to the plain style, then marks one as selected: 0 is normal, 1 is shade,
	 * and other values select nothing.
	 */
	private void setTextColor(int colorIndex){
		normalText.setBackgroundResource(R.drawable.bg_nothing);
		normalText.setTextColor(getResources().getColor(R.color.headtext_elect_textcolor_1));
		shadeText.setBackgroundResource(R.drawable.bg_nothing);
		shadeText.setTextColor(getResources().getColor(R.color.headtext_elect_textcolor_1));
		switch(colorIndex){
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
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		// Midnight of the picked day, seconds and milliseconds included.
		calendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// The view switches to the new target at once; the same time is stored under "dsttime" by
		// a SharedUtil created just for this write.
		text2.setDstTime(calendar.getTimeInMillis());
		//新建base基准时间
	    SharedUtil mSharedUtil = new SharedUtil(Head4Activity.this);
	    mSharedUtil.saveLongValue("dsttime", calendar.getTimeInMillis());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(mPreviewRel.getVisibility() == View.VISIBLE){
				isPreview(false);
			}else
				finish();
			ret = true;
			break;

		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
	
	/**
	 * Swaps between preview mode (only the preview panel) and edit mode (all panels but the
	 * preview); GONE frees the hidden panels' space.
	 */
	private void isPreview(boolean pre){
		if(pre){
			mTopRel.setVisibility(View.GONE);
			mBottomLinear.setVisibility(View.GONE);
			mScrollView.setVisibility(View.GONE);
			mPreviewRel.setVisibility(View.VISIBLE);
		}else{
			mTopRel.setVisibility(View.VISIBLE);
			mBottomLinear.setVisibility(View.VISIBLE);
			mScrollView.setVisibility(View.VISIBLE);
			mPreviewRel.setVisibility(View.GONE);
		}
	}

   
}
