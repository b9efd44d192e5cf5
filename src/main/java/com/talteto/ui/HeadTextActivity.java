/*
 * Lets the user choose which of six clock-text styles appear and open a detail screen to style
 * each one. The six choices are stored through Common as the strings "0" to "5", and the public
 * static isTabBtnNVisible flags mirror them so the toggle buttons can be repainted on every
 * resume. onCreate finds the views, seeds the first-run defaults and loads the stored choices.
 * onResume then rebuilds every sample row from SharedUtil settings through the helper classes. A
 * detail screen that returns RESULT_OK makes this screen finish with RESULT_OK as well. Every
 * pause sends a "time_changed" local broadcast.
 */
package com.talteto.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.talteto.R;
import com.talteto.util.Common;
import com.talteto.util.ConUtil;
import com.talteto.util.SharedUtil;
import com.talteto.utilclass.ElectSeekBarUtil;
import com.talteto.utilclass.ElectTextColor;
import com.talteto.utilclass.ElectTextValue;
import com.talteto.utilclass.PreviewClass;
import com.talteto.utilclass.SeekBarUtil;
import com.talteto.utilclass.TextColor;
import com.talteto.utilclass.TextValue;
import com.talteto.utilclass.TwoSeekBarUtil;
import com.talteto.view.ClockTime;

import java.util.ArrayList;

public class HeadTextActivity extends AnimationActivity implements View.OnClickListener {

	/**
	 * Row containers; tapping row N starts HeadNActivity for a result.
	 */
	private LinearLayout headLinear1, headLinear2, headLinear3, headLinear4;
	private LinearLayout headLinear5, headLinear6;
	/**
	 * Toggle buttons whose background shows the state: headtext_btn_p when the style is chosen,
	 * headtext_btn_n when it is not.
	 */
	private Button tabBtn1, tabBtn2, tabBtn3, tabBtn4, tabBtn5, tabBtn6;
	/**
	 * Clickable wrappers around the toggle buttons; the click listener sits on these, not on the
	 * buttons.
	 */
	private RelativeLayout tabBtnRel1, tabBtnRel2, tabBtnRel3, tabBtnRel4;
	private RelativeLayout tabBtnRel5, tabBtnRel6;
	/**
	 * Sample views for each row, named by row and then by position in that row; oldOnResume
	 * configures them.
	 */
	private ClockTime headText1_1, headText1_2, headText2_5, headText2_6;
	private ClockTime headText3_1, headText3_2, headText4_1, headText4_2;
	private ClockTime headText6_1, headText6_2, headText5_1;
	/**
	 * Plain TextViews in row 2; only they and headText2_5/2_6 share the "headelectypeface" font.
	 */
	private TextView headText2_1, headText2_2, headText2_3, headText2_4;
	private PreviewClass mPreviewClass;
	private RelativeLayout leftRel;
	private TextView titileText;
	/**
	 * mTopRel and mScrollView are shown together, and mPreviewRel only when both are hidden (see
	 * isPreview).
	 */
	private RelativeLayout mTopRel, mPreviewRel;
	private ScrollView mScrollView;
	private SharedUtil mSharedUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.headtext_layout);

		// init must run before the next two calls, because they use mSharedUtil and the tab
		// buttons it assigns.
		init();

		// Runs before initIndex so that the default modules added on first launch already show as
		// pressed.
		appFirstAction();
		initIndex();
	}

	/**
	 * Assigns all view fields and the shared SharedUtil, and registers this activity as click
	 * listener for the title bar, preview panel, rows and toggle wrappers.
	 */
	private void init() {

		mSharedUtil = new SharedUtil(this);

		leftRel = (RelativeLayout) this.findViewById(R.id.title_layout_leftRel);
		leftRel.setVisibility(View.VISIBLE);
		leftRel.setOnClickListener(this);

		Button rightBtn = (Button) this
				.findViewById(R.id.title_layout_reightbtn2);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
		rightBtn.setBackgroundResource(R.drawable.bg_preview_select);

		titileText = (TextView) this.findViewById(R.id.title_layout_text);
		titileText.setText("选择时间元素");
		titileText.setVisibility(View.VISIBLE);

		mTopRel = (RelativeLayout) this.findViewById(R.id.headtext_layout_title);
		mScrollView = (ScrollView) this.findViewById(R.id.headtext_layout_scrollView);

		mPreviewRel = (RelativeLayout) this.findViewById(R.id.headtext_layout_preview_rel);
		mPreviewRel.setOnClickListener(this);
		// The preview panel starts hidden by nothing here; its visibility is driven by isPreview.
		mPreviewClass = new PreviewClass(this, mSharedUtil, mPreviewRel, -1);

		headLinear1 = (LinearLayout) this
				.findViewById(R.id.headtext_layout_linear1);
		headLinear1.setOnClickListener(this);

		headLinear2 = (LinearLayout) this
				.findViewById(R.id.headtext_layout_linear2);
		headLinear2.setOnClickListener(this);

		headLinear3 = (LinearLayout) this
				.findViewById(R.id.headtext_layout_linear3);
		headLinear3.setOnClickListener(this);

		headLinear4 = (LinearLayout) this
				.findViewById(R.id.headtext_layout_linear4);
		headLinear4.setOnClickListener(this);

		headLinear5 = (LinearLayout) this
				.findViewById(R.id.headtext_layout_linear5);
		headLinear5.setOnClickListener(this);

		headLinear6 = (LinearLayout) this
				.findViewById(R.id.headtext_layout_linear6);
		headLinear6.setOnClickListener(this);

		tabBtn1 = (Button) this.findViewById(R.id.headtext_layout_1_btn);
		tabBtnRel1 = (RelativeLayout) this
				.findViewById(R.id.headtext_layout_1_btn_rel);
		tabBtnRel1.setOnClickListener(this);

		tabBtn2 = (Button) this.findViewById(R.id.headtext_layout_2_btn);
		tabBtnRel2 = (RelativeLayout) this
				.findViewById(R.id.headtext_layout_2_btn_rel);
		tabBtnRel2.setOnClickListener(this);

		tabBtn3 = (Button) this.findViewById(R.id.headtext_layout_3_btn);
		tabBtnRel3 = (RelativeLayout) this
				.findViewById(R.id.headtext_layout_3_btn_rel);
		tabBtnRel3.setOnClickListener(this);

		tabBtn4 = (Button) this.findViewById(R.id.headtext_layout_4_btn);
		tabBtnRel4 = (RelativeLayout) this
				.findViewById(R.id.headtext_layout_4_btn_rel);
		tabBtnRel4.setOnClickListener(this);

		tabBtn5 = (Button) this.findViewById(R.id.headtext_layout_5_btn);
		tabBtnRel5 = (RelativeLayout) this
				.findViewById(R.id.headtext_layout_5_btn_rel);
		tabBtnRel5.setOnClickListener(this);

		tabBtn6 = (Button) this.findViewById(R.id.headtext_layout_6_btn);
		tabBtnRel6 = (RelativeLayout) this
				.findViewById(R.id.headtext_layout_6_btn_rel);
		tabBtnRel6.setOnClickListener(this);

		headText1_1 = (ClockTime) this
				.findViewById(R.id.headtext_layout_linear1_text1);
		headText1_2 = (ClockTime) this
				.findViewById(R.id.headtext_layout_linear1_text2);

		headText2_1 = (TextView) this
				.findViewById(R.id.headtext_layout_linear2_text1);
		headText2_2 = (TextView) this
				.findViewById(R.id.headtext_layout_linear2_text2);
		headText2_3 = (TextView) this
				.findViewById(R.id.headtext_layout_linear2_text3);
		headText2_4 = (TextView) this
				.findViewById(R.id.headtext_layout_linear2_text4);
		headText2_5 = (ClockTime) this
				.findViewById(R.id.headtext_layout_linear2_text5);
		headText2_6 = (ClockTime) this
				.findViewById(R.id.headtext_layout_linear2_text6);

		headText3_1 = (ClockTime) this
				.findViewById(R.id.headtext_layout_linear3_text1);
		headText3_2 = (ClockTime) this
				.findViewById(R.id.headtext_layout_linear3_text2);

		headText4_1 = (ClockTime) this
				.findViewById(R.id.headtext_layout_linear4_text1);
		headText4_2 = (ClockTime) this
				.findViewById(R.id.headtext_layout_linear4_text2);

		headText5_1 = (ClockTime) this
				.findViewById(R.id.headtext_layout_linear5_text1);

		headText6_1 = (ClockTime) this
				.findViewById(R.id.headtext_layout_linear6_text1);
		// Row 6's first view always uses this asset font, set once here; oldOnResume sets a stored
		// typeface only on headText6_2.
		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				"tiaoxingma.ttf");
		headText6_1.setTypeface(typeFace);
		headText6_2 = (ClockTime) this
				.findViewById(R.id.headtext_layout_linear6_text2);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The static flags may have been changed by an earlier instance or by clicks, so each
		// button is repainted from its flag on every resume.
		if (!isTabBtn1Visible) {

			tabBtn1.setBackgroundResource(R.drawable.headtext_btn_n);
		} else {
			tabBtn1.setBackgroundResource(R.drawable.headtext_btn_p);
		}
		if (!isTabBtn2Visible) {
			tabBtn2.setBackgroundResource(R.drawable.headtext_btn_n);
		} else {
			tabBtn2.setBackgroundResource(R.drawable.headtext_btn_p);
		}
		if (!isTabBtn3Visible) {
			tabBtn3.setBackgroundResource(R.drawable.headtext_btn_n);
		} else {
			tabBtn3.setBackgroundResource(R.drawable.headtext_btn_p);
		}
		if (!isTabBtn4Visible) {
			tabBtn4.setBackgroundResource(R.drawable.headtext_btn_n);
		} else {
			tabBtn4.setBackgroundResource(R.drawable.headtext_btn_p);
		}
		if (!isTabBtn5Visible) {
			tabBtn5.setBackgroundResource(R.drawable.headtext_btn_n);
		} else {
			tabBtn5.setBackgroundResource(R.drawable.headtext_btn_p);
		}
		if (!isTabBtn6Visible) {
			tabBtn6.setBackgroundResource(R.drawable.headtext_btn_n);
		} else {
			tabBtn6.setBackgroundResource(R.drawable.headtext_btn_p);
		}

		// Runs after the buttons are painted and on every resume, so settings changed in a Head
		// activity show up when the user returns.
		oldOnResume();
	}

	/**
	 * Reads the stored module list and marks each listed tab as chosen. For example, the list
	 * ["0","3"] sets isTabBtn1Visible and isTabBtn4Visible and paints tabBtn1 and tabBtn4 pressed.
	 * Integer.parseInt throws NumberFormatException on a non-numeric entry. Values outside 0..5
	 * fall to default and are ignored. Flags are only ever set to true here, never cleared.
	 */
	private void initIndex() {

		ArrayList<String> list = Common.getAllTimeModle(HeadTextActivity.this);

		for (int i = 0; i < list.size(); i++) {
			int index = Integer.parseInt(list.get(i));
			switch (index) {
			case 0:
				isTabBtn1Visible = true;
				tabBtn1.setBackgroundResource(R.drawable.headtext_btn_p);
				break;
			case 1:
				isTabBtn2Visible = true;
				tabBtn2.setBackgroundResource(R.drawable.headtext_btn_p);
				break;
			case 2:
				isTabBtn3Visible = true;
				tabBtn3.setBackgroundResource(R.drawable.headtext_btn_p);
				break;
			case 3:
				isTabBtn4Visible = true;
				tabBtn4.setBackgroundResource(R.drawable.headtext_btn_p);
				break;
			case 4:
				isTabBtn5Visible = true;
				tabBtn5.setBackgroundResource(R.drawable.headtext_btn_p);
				break;
			case 5:
				isTabBtn6Visible = true;
				tabBtn6.setBackgroundResource(R.drawable.headtext_btn_p);
				break;

			default:
				break;
			}

		}

	}

	/**
	 * Request code shared by all six Head activities, so any one of them returning RESULT_OK is
	 * handled the same way.
	 */
	private final static int SELECT_SINGLETIME = 100;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		case SELECT_SINGLETIME:
			// Chains success upward: when a detail screen confirms, this screen also closes with
			// RESULT_OK. Cancelled results leave it open.
			if (resultCode == RESULT_OK) {

				activityFinish();
			}
			break;
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Each row tap opens its detail screen. Each toggle tap flips its flag, repaints the
		// button, shows a toast with the new state, and adds or removes that row's module string,
		// which is always the tab number minus one.
		switch (v.getId()) {
		case R.id.headtext_layout_linear1:
			intent = new Intent(this, Head1Activity.class);
			startActivityForResult(intent, SELECT_SINGLETIME);
			break;
		case R.id.headtext_layout_1_btn_rel:
			if (isTabBtn1Visible) {
				// Deselecting: the flag, the button and the stored list are all updated together
				// so that onResume and initIndex agree later.
				ConUtil.timeToast(this, false);
				isTabBtn1Visible = false;
				tabBtn1.setBackgroundResource(R.drawable.headtext_btn_n);
				Common.deleteTimeModule(this, "0");
			} else {
				ConUtil.timeToast(this, true);
				isTabBtn1Visible = true;
				tabBtn1.setBackgroundResource(R.drawable.headtext_btn_p);
				Common.addTimeModule(this, "0");
			}
			break;
		case R.id.headtext_layout_linear2:
			intent = new Intent(this, Head2Activity.class);
			startActivityForResult(intent, SELECT_SINGLETIME);
			break;
		case R.id.headtext_layout_2_btn_rel:
			if (isTabBtn2Visible) {
				ConUtil.timeToast(this, false);
				isTabBtn2Visible = false;
				tabBtn2.setBackgroundResource(R.drawable.headtext_btn_n);
				Common.deleteTimeModule(this, "1");
			} else {
				ConUtil.timeToast(this, true);
				isTabBtn2Visible = true;
				tabBtn2.setBackgroundResource(R.drawable.headtext_btn_p);
				Common.addTimeModule(this, "1");
			}
			break;
		case R.id.headtext_layout_linear3:
			intent = new Intent(this, Head3Activity.class);
			startActivityForResult(intent, SELECT_SINGLETIME);
			break;
		case R.id.headtext_layout_3_btn_rel:
			if (isTabBtn3Visible) {
				ConUtil.timeToast(this, false);
				isTabBtn3Visible = false;
				tabBtn3.setBackgroundResource(R.drawable.headtext_btn_n);
				Common.deleteTimeModule(this, "2");
			} else {
				ConUtil.timeToast(this, true);
				isTabBtn3Visible = true;
				tabBtn3.setBackgroundResource(R.drawable.headtext_btn_p);
				Common.addTimeModule(this, "2");
			}
			break;
		case R.id.headtext_layout_linear4:
			intent = new Intent(this, Head4Activity.class);
			startActivityForResult(intent, SELECT_SINGLETIME);
			break;
		case R.id.headtext_layout_4_btn_rel:
			if (isTabBtn4Visible) {
				ConUtil.timeToast(this, false);
				isTabBtn4Visible = false;
				tabBtn4.setBackgroundResource(R.drawable.headtext_btn_n);
				Common.deleteTimeModule(this, "3");
			} else {
				ConUtil.timeToast(this, true);
				isTabBtn4Visible = true;
				tabBtn4.setBackgroundResource(R.drawable.headtext_btn_p);
				Common.addTimeModule(this, "3");
			}
			break;
		case R.id.headtext_layout_linear5:
			intent = new Intent(this, Head5Activity.class);
			startActivityForResult(intent, SELECT_SINGLETIME);
			break;
		case R.id.headtext_layout_5_btn_rel:
			if (isTabBtn5Visible) {
				ConUtil.timeToast(this, false);
				isTabBtn5Visible = false;
				tabBtn5.setBackgroundResource(R.drawable.headtext_btn_n);
				Common.deleteTimeModule(this, "4");
			} else {
				ConUtil.timeToast(this, true);
				isTabBtn5Visible = true;
				tabBtn5.setBackgroundResource(R.drawable.headtext_btn_p);
				Common.addTimeModule(this, "4");
			}
			break;
		case R.id.headtext_layout_linear6:
			intent = new Intent(this, Head6Activity.class);
			startActivityForResult(intent, SELECT_SINGLETIME);
			break;
		case R.id.headtext_layout_6_btn_rel:
			if (isTabBtn6Visible) {
				ConUtil.timeToast(this, false);
				isTabBtn6Visible = false;
				tabBtn6.setBackgroundResource(R.drawable.headtext_btn_n);
				Common.deleteTimeModule(this, "5");
			} else {
				ConUtil.timeToast(this, true);
				isTabBtn6Visible = true;
				tabBtn6.setBackgroundResource(R.drawable.headtext_btn_p);
				Common.addTimeModule(this, "5");
			}
			break;
		case R.id.headtext_layout_preview_rel:
			// Tapping the preview panel leaves preview mode and brings back the title bar and
			// list.
			isPreview(false);
			break;
		case R.id.title_layout_leftRel:
			activityFinish();
			break;
		case R.id.title_layout_rightRel:
			ConUtil.shareActivitySnapshot(this);
			break;
		case R.id.title_layout_reightbtn2:
			// Switches the layout to preview before asking PreviewClass to show its content.
			isPreview(true);
			mPreviewClass.Show();
			break;
		}
	}

	/**
	 * Static, so these flags outlive this activity instance and are shared by every instance in
	 * the process; onResume reads them to paint the buttons.
	 */
	public static boolean isSetTime = false;
	public static boolean isTabBtn1Visible = false;
	public static boolean isTabBtn2Visible = false;
	public static boolean isTabBtn3Visible = false;
	public static boolean isTabBtn4Visible = false;
	public static boolean isTabBtn5Visible = false;
	public static boolean isTabBtn6Visible = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: in preview mode it only closes the preview, otherwise it
		// finishes this screen. Other keys go to the default handling.
		boolean bRet = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (mPreviewRel.getVisibility() == View.VISIBLE) {
				isPreview(false);
			} else {
				activityFinish();
			}
			bRet = true;
			break;
		default:
			bRet = super.onKeyDown(keyCode, event);
			break;
		}
		return bRet;
	}

	/**
	 * Always reports RESULT_OK with no data, whether the screen closes through back, the title
	 * button or a confirmed detail screen.
	 */
	private void activityFinish() {
		this.setResult(RESULT_OK, null);
		this.finish();
	}

	/**
	 * Rebuilds the six sample rows from SharedUtil. For each row it sets the ClockTime type or
	 * format, applies the stored typeface when both the key and ConUtil.getTypeFace give non-null,
	 * and builds the value, seek-bar and colour helpers over the row's views. It then calls
	 * postInvalidate so the views redraw. The last int argument to the helpers and to
	 * getShadeState rises by one per row (0 for row 1 up to 4 for row 6).
	 */
	private void oldOnResume() {
		@SuppressWarnings("unused")
		SeekBarUtil timeSeekBarUtil = new SeekBarUtil(this, null, mSharedUtil,
				headText1_1, headText1_2, 0);
		headText1_1.setFormat(getResources().getString(R.string.timeformat));
		headText1_2
				.setFormat(getResources().getString(R.string.day_month_weed));
		// A missing key or unknown font name leaves the views' current typeface unchanged.
		String head1typeface = mSharedUtil.getStringValueByKey("head1typeface");
		if (head1typeface != null) {
			Typeface typeface = ConUtil.getTypeFace(this, head1typeface);
			if (typeface != null) {
				headText1_1.setTypeface(typeface);
				headText1_2.setTypeface(typeface);
			}
		}
		boolean headtext1ShadeState = ConUtil.getShadeState(mSharedUtil, 0);
		TextColor timeTextColor = new TextColor(this, null, mSharedUtil,
				headText1_1, headText1_2, headtext1ShadeState, 0);
		headText1_1.postInvalidate();
		headText1_2.postInvalidate();

		// Row 2 combines four TextViews and two ClockTimes; the Elect helpers receive all six
		// views together.
		headText2_5.setType(3);
		headText2_6.setType(4);
		String headelectypeface = mSharedUtil
				.getStringValueByKey("headelectypeface");
		if (headelectypeface != null) {
			Typeface typeface = ConUtil.getTypeFace(this, headelectypeface);
			if (typeface != null) {
				headText2_1.setTypeface(typeface);
				headText2_2.setTypeface(typeface);
				headText2_5.setTypeface(typeface);
				headText2_6.setTypeface(typeface);
			}
		}
		@SuppressWarnings("unused")
		ElectTextValue timeElectTextValue = new ElectTextValue(this, mSharedUtil,
				headText2_1, headText2_2);
		ElectTextColor timeElectTextColor = new ElectTextColor(this, null,
				mSharedUtil, headText2_1, headText2_2, headText2_3, headText2_4,
				headText2_5, headText2_6);

		ElectSeekBarUtil timeElectSeekBar = new ElectSeekBarUtil(this,
				mSharedUtil, headText2_1, headText2_2, headText2_3, headText2_4,
				headText2_5, headText2_6);

		headText3_1.setType(5);
		headText3_2.setType(2);
		@SuppressWarnings("unused")
		TextValue timeTextValue = new TextValue(this, mSharedUtil, headText3_1,
				1);
		TwoSeekBarUtil timeTwoSeekBarUtil = new TwoSeekBarUtil(this, null,
				mSharedUtil, headText3_1, 0, 0);
		TwoSeekBarUtil dateTwoSeekBarUtil = new TwoSeekBarUtil(this, null,
				mSharedUtil, headText3_2, 1, 0);
		String head2typeface = mSharedUtil.getStringValueByKey("head2typeface");
		if (head2typeface != null) {
			Typeface typeface = ConUtil.getTypeFace(this, head2typeface);
			if (typeface != null) {
				headText3_1.setTypeface(typeface);
				headText3_2.setTypeface(typeface);
			}
		}
		// Row 3's date view takes its target time from the "basetime" setting, row 4's from
		// "dsttime".
		long dstTime = mSharedUtil.getLongValueByKey("basetime");
		headText3_2.setDstTime(dstTime);
		boolean headtext3ShadeState = ConUtil.getShadeState(mSharedUtil, 1);
		TextColor dateTextColor = new TextColor(this, null, mSharedUtil,
				headText3_1, headText3_2, headtext3ShadeState, 1);
		headText3_1.postInvalidate();
		headText3_2.postInvalidate();

		headText4_1.setType(5);
		headText4_2.setType(1);
		@SuppressWarnings("unused")
		TextValue dateTextValue = new TextValue(this, mSharedUtil, headText4_1,
				2);
		@SuppressWarnings("unused")
		TwoSeekBarUtil timeTwoSeekBarUtil2 = new TwoSeekBarUtil(this, null,
				mSharedUtil, headText4_1, 0, 1);
		@SuppressWarnings("unused")
		TwoSeekBarUtil dateTwoSeekBarUtil2 = new TwoSeekBarUtil(this, null,
				mSharedUtil, headText4_2, 1, 1);

		String head3typeface = mSharedUtil.getStringValueByKey("head3typeface");
		if (head3typeface != null) {
			Typeface typeface = ConUtil.getTypeFace(this, head3typeface);
			if (typeface != null) {
				headText4_1.setTypeface(typeface);
				headText4_2.setTypeface(typeface);
			}
		}
		long dstMadeTime = mSharedUtil.getLongValueByKey("dsttime");
		headText4_2.setDstTime(dstMadeTime);

		boolean headtext4TimeShadeState = ConUtil.getShadeState(mSharedUtil, 2);
		TextColor dateMadeTextColor = new TextColor(this, null, mSharedUtil,
				headText4_1, headText4_2, headtext4TimeShadeState, 2);

		headText4_1.postInvalidate();
		headText4_2.postInvalidate();

		headText5_1.setType(5);

		@SuppressWarnings("unused")
		TextValue headtext5TextValue = new TextValue(this, mSharedUtil,
				headText5_1, 3);
		@SuppressWarnings("unused")
		TwoSeekBarUtil timeMadeTwoSeekBarUtil = new TwoSeekBarUtil(this, null,
				mSharedUtil, headText5_1, 0, 2);
		String head4typeface = mSharedUtil.getStringValueByKey("head4typeface");
		if (head4typeface != null) {
			Typeface typeface = ConUtil.getTypeFace(this, head4typeface);
			if (typeface != null) {
				headText5_1.setTypeface(typeface);
			}
		}

		boolean headtext5TimeShadeState = ConUtil.getShadeState(mSharedUtil, 3);
		@SuppressWarnings("unused")
		TextColor timeMadeTextColor = new TextColor(this, null, mSharedUtil,
				headText5_1, null, headtext5TimeShadeState, 3);

		headText5_1.postInvalidate();

		headText6_1.setType(5);
		headText6_2.setType(5);

		// Row 6 shows stored text twice: headText6_2 shows it as read by TextValue, and
		// headText6_1 shows the string ConUtil.analysis derives from it, drawn in the asset font
		// set in init.
		TextValue barCodeTextValue = new TextValue(this, mSharedUtil,
				headText6_2, 4);
		String barCodStr = barCodeTextValue.getTextStr();
		String str = ConUtil.analysis(barCodStr);
		headText6_1.setText(str);
		String headtypeface = mSharedUtil.getStringValueByKey("head3typeface");
		if (headtypeface != null) {
			Typeface typeface = ConUtil.getTypeFace(this, headtypeface);
			if (typeface != null) {
				headText6_2.setTypeface(typeface);
			}
		}

		boolean headtext6TimeShadeState = ConUtil.getShadeState(mSharedUtil, 4);
		@SuppressWarnings("unused")
		TextColor headTextSixTextColor = new TextColor(this, null, mSharedUtil,
				headText6_1, headText6_2, headtext6TimeShadeState, 4);

		@SuppressWarnings("unused")
		SeekBarUtil dateMadeSeekBarUtil = new SeekBarUtil(this, null,
				mSharedUtil, headText6_1, headText6_2, 1);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Sent on every pause, including when a Head activity opens, so any local receiver for
		// "time_changed" can reload the settings changed here.
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
				.getInstance(this);
		Intent mainIndent = new Intent("time_changed");
		localBroadcastManager.sendBroadcast(mainIndent);
	}

	/**
	 * True hides the title bar and list and shows the preview panel; false does the reverse. Only
	 * these two states exist.
	 */
	private void isPreview(boolean isPreview) {
		if (isPreview) {
			mTopRel.setVisibility(View.GONE);
			mScrollView.setVisibility(View.GONE);
			mPreviewRel.setVisibility(View.VISIBLE);
		} else {
			mTopRel.setVisibility(View.VISIBLE);
			mScrollView.setVisibility(View.VISIBLE);
			mPreviewRel.setVisibility(View.GONE);
		}
	}

	private void appFirstAction() {// check whether the first to entrance

		// Once this flag is saved, later launches skip the defaults. On the first launch modules
		// "0" and "1" (tabs 1 and 2) are added.
		String firstStr = "headtextfirstaction";
		Boolean isFirst = mSharedUtil.getBooleanValueByKey(firstStr);
		if (!isFirst) {
			Common.addTimeModule(HeadTextActivity.this, "0");
			Common.addTimeModule(HeadTextActivity.this, "1");

			mSharedUtil.saveBooleanValue(firstStr, true);
		}

	}

}
