/*
 * Edits the custom battery widget: two EditTexts hold custom text, two ClockTime number views use
 * types 3 and 4, and lineText1/lineText2 sit beside them, with font and other settings kept in
 * SharedUtil. init wires the views to onClick and onTouch, loads saved text through ElectTextValue
 * and gives the same six views to ElectTextColor and ElectSeekBarUtil. Selecting any of six
 * targets, by touching or clicking the view itself or its tab text1–text6, runs setTextColor,
 * which passes the position to both helpers and highlights the matching tab. onPause saves the
 * edit text and broadcasts "time_changed" locally; the bottom buttons add or delete module "1".
 */
package com.talteto.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.talteto.util.Constant;
import com.talteto.util.KeyboardUtil;
import com.talteto.util.SharedUtil;
import com.talteto.utilclass.ElectSeekBarUtil;
import com.talteto.utilclass.ElectTextColor;
import com.talteto.utilclass.ElectTextValue;
import com.talteto.utilclass.PreviewClass;
import com.talteto.view.ClockTime;

/**
 * 自定义电量
 */
public class Head2Activity extends AnimationActivity implements View.OnClickListener, View.OnTouchListener {
    private View rootView;
    private RelativeLayout leftRel, tabBtnRel, mTopRel, mPreviewRel;
    private LinearLayout mBottomLinear;
    private ScrollView mScrollView;
    /**
     * text1 to text6 are the selector tabs for positions 0 to 5 in setTextColor.
     */
    private TextView titileText, lineText1, lineText2, text1, text2, text3, text4, text5,
            text6;// 标题
    private EditText mEditText1, mEditText2;
    private ClockTime numText1, numText2;
    private Button exchangeBtn, bottomLeftBtn, bottomRightBtn;
    private SeekBar mSeekBar;
    private SharedUtil mSharedUtil;
    private LayoutInflater mInflater;
    /**
     * Kept as fields because setTextColor writes the chosen position into both helpers on every
     * selection.
     */
    private ElectSeekBarUtil mElectSeekBarUtil;
    private ElectTextColor mElectTextColor;
    private PreviewClass mPreviewClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(this);
        // The inflated root is kept because both helpers built in init receive it.
        rootView = mInflater.inflate(R.layout.head2_layout, null);
        setContentView(rootView);
        init();
    }

    @SuppressLint("ResourceAsColor")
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
        titileText.setText("自定义电量插件");
        mTopRel = (RelativeLayout) findViewById(R.id.head2_layout_top);
        mBottomLinear = (LinearLayout) findViewById(R.id.head2_layout_bottom);
        mScrollView = (ScrollView) findViewById(R.id.head2_layout_scrollView);
        mPreviewRel = (RelativeLayout) findViewById(R.id.head2_layout_preview_rel);
        mPreviewRel.setOnClickListener(this);
        // Preview index 1 is the same number as the tag "1" used by the add and delete buttons.
        mPreviewClass = new PreviewClass(this, mSharedUtil, mPreviewRel, 1);
        bottomLeftBtn = (Button) findViewById(R.id.head_bottom_leftBtn);
        bottomLeftBtn.setOnClickListener(this);
        bottomRightBtn = (Button) findViewById(R.id.head_bottom_rightBtn);
        bottomRightBtn.setOnClickListener(this);
        exchangeBtn = (Button) findViewById(R.id.head2_btn);
        exchangeBtn.setOnClickListener(this);
        mEditText1 = (EditText) findViewById(R.id.headtext_elect_layout_edittext1);
        // The edit fields take touch listeners instead of click listeners; see onTouch for why the
        // touch is not consumed.
        mEditText1.setOnTouchListener(this);
        mEditText2 = (EditText) findViewById(R.id.headtext_elect_layout_edittext2);
        mEditText2.setOnTouchListener(this);
        // Only the constructor runs with the two fields; the object is not kept, and saving goes
        // through the static ElectTextValue.saveTextStr in saveTextValue.
        new ElectTextValue(this, mSharedUtil, mEditText1, mEditText2);
        lineText1 = (TextView) findViewById(R.id.headtext_elect_layout_lineText1);
        lineText1.setOnClickListener(this);
        lineText2 = (TextView) findViewById(R.id.headtext_elect_layout_lineText2);
        lineText2.setOnClickListener(this);
        numText1 = (ClockTime) findViewById(R.id.headtext_elect_layout_numtext1);
        numText1.setOnClickListener(this);
        numText2 = (ClockTime) findViewById(R.id.headtext_elect_layout_numtext2);
        numText2.setOnClickListener(this);
        // The two number views get distinct ClockTime types, 3 and 4.
        numText1.setType(3);
        numText2.setType(4);
        // 初始化control类
        mElectTextColor = new ElectTextColor(this, rootView, mSharedUtil, mEditText1, mEditText2,
                lineText1, lineText2, numText1, numText2);
        // 初始化SeekBar
        mElectSeekBarUtil = new ElectSeekBarUtil(this, rootView, mSharedUtil, mEditText1, mEditText2,
                lineText1, lineText2, numText1, numText2);
        text1 = (TextView) findViewById(R.id.headtext_elect_layout_linear2_text1);
        text1.setOnClickListener(this);
        text2 = (TextView) findViewById(R.id.headtext_elect_layout_linear2_text2);
        text2.setOnClickListener(this);
        text3 = (TextView) findViewById(R.id.headtext_elect_layout_linear2_text3);
        text3.setOnClickListener(this);
        text4 = (TextView) findViewById(R.id.headtext_elect_layout_linear2_text4);
        text4.setOnClickListener(this);
        text5 = (TextView) findViewById(R.id.headtext_elect_layout_linear2_text5);
        text5.setOnClickListener(this);
        text6 = (TextView) findViewById(R.id.headtext_elect_layout_linear2_text6);
        text6.setOnClickListener(this);
        text6.setBackgroundResource(R.drawable.headtext_elect_layout_linear2_right);
        text6.setBackgroundResource(R.drawable.bg_nothing);
        // Restores the number-view font from its own key; nothing is applied when no path was
        // saved or when getTypeFace returns null.
        String typeface = mSharedUtil.getStringValueByKey("headelectypeface");
        if (typeface != null) {
            Typeface face = ConUtil.getTypeFace(this, typeface);
            if (face != null) {
                numText1.setTypeface(face);
                numText2.setTypeface(face);
            }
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
        case R.id.title_layout_reightbtn2:
            isPreview(true);
            mPreviewClass.Show();
            break;
        case R.id.head2_btn:
            // Cycles to the next font from Constant, applies it to the two number views only, and
            // stores the asset path so init restores it next time.
            String typefacePath = "fonts/" + Constant.getNextFont();
            Typeface typeface = ConUtil.getTypeFace(this, typefacePath);
            numText1.setTypeface(typeface);
            numText2.setTypeface(typeface);
            numText1.postInvalidate();
            numText2.postInvalidate();
            mSharedUtil.saveStringValue("headelectypeface", typefacePath);
            break;
        case R.id.head_bottom_leftBtn:
            // 删除一个模块
            ConUtil.timeToast(this, false);
            HeadTextActivity.isTabBtn2Visible = false;
            Common.deleteTimeModule(this, "1");// 参数为tag值，需要取消的模块
            finish();
            break;
        case R.id.head_bottom_rightBtn:
            // Add path: sets the flag, adds module tag "1" and returns RESULT_OK before finishing.
            ConUtil.timeToast(this, true);
            HeadTextActivity.isTabBtn2Visible = true;
            // 添加一个模块
            Common.addTimeModule(this, "1");// 参数为tag值，需要添加的模块
            Intent mIntent = new Intent(this, HeadTextActivity.class);
            setResult(RESULT_OK, mIntent);
            finish();
            break;
        case R.id.headtext_elect_layout_lineText1:
            // 进度条联动选择
            setTextColor(2);
            break;
        case R.id.headtext_elect_layout_lineText2:
            // 进度条联动选择
            setTextColor(3);
            break;
        case R.id.headtext_elect_layout_numtext1:
            // 进度条联动选择
            setTextColor(4);
            break;
        case R.id.headtext_elect_layout_numtext2:
            // 进度条联动选择
            setTextColor(5);
            break;
        case R.id.headtext_elect_layout_linear2_text1:
            // 选中edittext1，进度条联动选择
            setTextColor(0);
            break;
        case R.id.headtext_elect_layout_linear2_text2:
            // 选中edittext2，进度条联动选择
            setTextColor(1);
            break;
        case R.id.headtext_elect_layout_linear2_text3:
            // 进度条联动选择
            setTextColor(2);
            break;
        case R.id.headtext_elect_layout_linear2_text4:
            // 进度条联动选择
            setTextColor(3);
            break;
        case R.id.headtext_elect_layout_linear2_text5:
            // 进度条联动选择
            setTextColor(4);
            break;
        case R.id.headtext_elect_layout_linear2_text6:
            // 进度条联动选择
            setTextColor(5);
            break;
        case R.id.head2_layout_preview_rel:
            isPreview(false);
            break;
        default:
            break;
        }
        // Hides the soft keyboard for the clicked view after any selection, so a tab tap ends text
        // entry.
        KeyboardUtil.hide(v);
    }

    /**
     * Makes position the single selection. It passes it to ElectTextColor and to ElectSeekBarUtil,
     * both by setting its public field and by calling setProgress, then resets both edit fields to
     * the edittextn drawable and all six tabs to unselected before highlighting one. Positions 0
     * and 1 also give the matching field edittextp; 2 to 5 leave both fields in edittextn.
     * Example: tapping numText2 gives 5, so text6 gets the right-end background and textcolor_2. A
     * value outside 0–5 still reaches both helpers but leaves every tab unselected.
     */
    @SuppressLint("ResourceAsColor")
    private void setTextColor(int position) {
        mElectTextColor.setClickPosition(position);
        mElectSeekBarUtil.position = position;
        mElectSeekBarUtil.setProgress(position);
        mEditText1.setBackgroundResource(R.drawable.headtext_elect_layout_edittextn);
        mEditText2.setBackgroundResource(R.drawable.headtext_elect_layout_edittextn);
        text1.setBackgroundResource(R.drawable.bg_nothing);
        text1.setTextColor(getResources().getColor(R.color.headtext_elect_textcolor_1));
        text2.setBackgroundResource(R.drawable.bg_nothing);
        text2.setTextColor(getResources().getColor(R.color.headtext_elect_textcolor_1));
        text3.setBackgroundResource(R.drawable.bg_nothing);
        text3.setTextColor(getResources().getColor(R.color.headtext_elect_textcolor_1));
        text4.setBackgroundResource(R.drawable.bg_nothing);
        text4.setTextColor(getResources().getColor(R.color.headtext_elect_textcolor_1));
        text5.setBackgroundResource(R.drawable.bg_nothing);
        text5.setTextColor(getResources().getColor(R.color.headtext_elect_textcolor_1));
        text6.setBackgroundResource(R.drawable.bg_nothing);
        text6.setTextColor(getResources().getColor(R.color.headtext_elect_textcolor_1));
        switch (position) {
        case 0:
            mEditText1.setBackgroundResource(R.drawable.headtext_elect_layout_edittextp);
            mEditText2.setBackgroundResource(R.drawable.headtext_elect_layout_edittextn);
            text1.setBackgroundResource(R.drawable.headtext_elect_layout_linear2_left);
            text1.setTextColor(getResources().getColor(R.color.headtext_elect_textcolor_2));
            break;
        case 1:
            mEditText1.setBackgroundResource(R.drawable.headtext_elect_layout_edittextn);
            mEditText2.setBackgroundResource(R.drawable.headtext_elect_layout_edittextp);
            text2.setBackgroundResource(R.drawable.headtext_elect_layout_linear2_center);
            text2.setTextColor(getResources().getColor(R.color.headtext_elect_textcolor_2));
            break;
        case 2:
            text3.setBackgroundResource(R.drawable.headtext_elect_layout_linear2_center);
            text3.setTextColor(getResources().getColor(R.color.headtext_elect_textcolor_2));
            break;
        case 3:
            text4.setBackgroundResource(R.drawable.headtext_elect_layout_linear2_center);
            text4.setTextColor(getResources().getColor(R.color.headtext_elect_textcolor_2));
            break;
        case 4:
            text5.setBackgroundResource(R.drawable.headtext_elect_layout_linear2_center);
            text5.setTextColor(getResources().getColor(R.color.headtext_elect_textcolor_2));
            break;
        case 5:
            text6.setBackgroundResource(R.drawable.headtext_elect_layout_linear2_right);
            text6.setTextColor(getResources().getColor(R.color.headtext_elect_textcolor_2));
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // 预览时退出预览，否则关闭页面
            if (mPreviewRel.getVisibility() == View.VISIBLE) {
                isPreview(false);
            } else {
                finish();
            }
            return true;
        default:
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics agent is told of every resume here and of every pause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The edit text is saved on every pause, before the "time_changed" broadcast below is
        // sent.
        saveTextValue();
        MobclickAgent.onPause(this);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("time_changed"));
    }

    /**
     * Reads both fields as plain strings, which are empty when a field was cleared, and hands them
     * to ElectTextValue.saveTextStr.
     */
    private void saveTextValue() {
        String text1 = mEditText1.getText().toString();
        String text2 = mEditText2.getText().toString();
        ElectTextValue.saveTextStr(this, text1, text2);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
        case R.id.headtext_elect_layout_edittext1:
            setTextColor(0);
            break;
        case R.id.headtext_elect_layout_edittext2:
            setTextColor(1);
            break;
        default:
            break;
        }
        return false;
    }

    /**
     * true hides the top bar, bottom buttons and scroll area and shows the preview panel; false
     * does the reverse. onKeyDown reads the preview panel's visibility to tell which mode is
     * active.
     */
    private void isPreview(boolean isVisible) {
        if (isVisible) {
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
