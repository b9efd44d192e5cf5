/*
 * Edits the lock-screen time widget: two ClockTime views show fixed sample time and date text, and
 * their font and normal/shade colour mode are read from and written to SharedUtil for module index
 * 0. onCreate inflates the layout and init wires the clickable views to onClick, restores the
 * stored font and shade flag, and hands the clock views, SharedUtil and index to TextColor and
 * SeekBarUtil. isPreview swaps the editing panels for the preview panel; the back key and a tap on
 * the preview both return to editing. The bottom buttons add or delete time module "0" before
 * finishing, and every pause sends a local "time_changed" broadcast.
 */
package com.talteto.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
import com.talteto.utilclass.SeekBarUtil;
import com.talteto.utilclass.TextColor;
import com.talteto.view.ClockTime;

/**
 * 时间效果
 */
public class Head1Activity extends AnimationActivity implements View.OnClickListener {
    private View rootView;
    private RelativeLayout leftRel, tabBtnRel, mTopRel, rootSeekRel, mPreviewRel;
    private LinearLayout mBottomLinear;
    private ScrollView mScrollView;
    private SeekBar mSeekBar;
    private TextView titileText, normalText, shadeText;// 标题
    private ClockTime text1, text2;
    private Button exchangeBtn, bottomLeftBtn, bottomRightBtn;
    private SharedUtil mSharedUtil;
    private LayoutInflater mInflater;
    /**
     * Module index of this screen; the same value keys the stored shade flag and is passed to
     * PreviewClass, TextColor and SeekBarUtil, so they all work on the same module's settings.
     */
    public static final int index = 0;
    private PreviewClass mPreviewClass;
    private TextColor mTextColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(this);
        // The inflated root is kept in a field because TextColor receives it in init.
        rootView = mInflater.inflate(R.layout.head1_layout, null);
        setContentView(rootView);
        // init must run after setContentView, since every findViewById in it searches the content
        // view set here.
        init();
    }

    /**
     * Looks up views, attaches listeners and restores saved state; normalText and shadeText must
     * be found before setTextColor runs, and text1/text2 must exist before TextColor and
     * SeekBarUtil receive them.
     */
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
        titileText.setText("锁屏时间效果");
        mTopRel = (RelativeLayout) findViewById(R.id.head1_layout_top);
        mBottomLinear = (LinearLayout) findViewById(R.id.head1_layout_bottom);
        mScrollView = (ScrollView) findViewById(R.id.head1_layout_scrollView);
        mPreviewRel = (RelativeLayout) findViewById(R.id.head1_layout_preview_rel);
        mPreviewRel.setOnClickListener(this);
        mPreviewClass = new PreviewClass(this, mSharedUtil, mPreviewRel, index);
        bottomLeftBtn = (Button) findViewById(R.id.head_bottom_leftBtn);
        bottomLeftBtn.setOnClickListener(this);
        bottomRightBtn = (Button) findViewById(R.id.head_bottom_rightBtn);
        bottomRightBtn.setOnClickListener(this);
        exchangeBtn = (Button) findViewById(R.id.head1_btn);
        exchangeBtn.setOnClickListener(this);
        text1 = (ClockTime) findViewById(R.id.head1_layout_text1);
        // Fixed sample strings, so the font and colour controls have text to show.
        text1.setText("12:23:55");
        text2 = (ClockTime) findViewById(R.id.head1_layout_text2);
        text2.setText("12月30日");
        // A null value means no font path was ever saved under this key; in that case, or when
        // getTypeFace returns null, the clock views keep their layout typeface.
        String typeface = mSharedUtil.getStringValueByKey("head1typeface");
        if (typeface != null) {
            Typeface face = ConUtil.getTypeFace(this, typeface);
            if (face != null) {
                text1.setTypeface(face);
                text2.setTypeface(face);
                text1.postInvalidate();
                text2.postInvalidate();
            }
        }
        // 初始化控制"颜色"的内容
        normalText = (TextView) findViewById(R.id.textcolor_elect_text1);
        normalText.setOnClickListener(this);
        shadeText = (TextView) findViewById(R.id.textcolor_elect_text2);
        shadeText.setOnClickListener(this);
        // The stored flag picks the starting tab: true highlights shadeText (position 1), false
        // highlights normalText (position 0).
        boolean isShade = ConUtil.getShadeState(mSharedUtil, index);
        if (isShade) {
            setTextColor(1);
        } else {
            setTextColor(0);
        }
        // 初始化控制"取色"的类
        mTextColor = new TextColor(this, rootView, mSharedUtil, text1, text2, isShade, index);
        // 初始化SeekBar
        rootSeekRel = (RelativeLayout) findViewById(R.id.head1_layout_seekBar_rel);
        mSeekBar = (SeekBar) rootSeekRel.findViewById(R.id.seekbar_layout_seekbar);
        // 初始化SeekBarUtil类
        new SeekBarUtil(this, rootSeekRel, mSharedUtil, text1, text2, index);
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
        case R.id.head1_btn:
            // Constant.getNextFont names the next font under "fonts/"; the same path string is
            // saved, so init can rebuild the typeface from it on the next launch.
            String typefacePath = "fonts/" + Constant.getNextFont();
            Typeface typeface = ConUtil.getTypeFace(this, typefacePath);
            text1.setTypeface(typeface);
            text2.setTypeface(typeface);
            // 保存字体
            mSharedUtil.saveStringValue("head1typeface", typefacePath);
            break;
        case R.id.head_bottom_leftBtn:
            // 删除一个模块
            ConUtil.timeToast(this, false);
            HeadTextActivity.isTabBtn1Visible = false;
            Common.deleteTimeModule(this, "0");// 参数为tag值，需要取消的模块
            finish();
            break;
        case R.id.head_bottom_rightBtn:
            // Add path: sets the flag, adds module tag "0" and returns RESULT_OK to the caller
            // before finishing.
            ConUtil.timeToast(this, true);
            HeadTextActivity.isTabBtn1Visible = true;
            // 添加一个模块
            Common.addTimeModule(this, "0");// 参数为tag值，需要添加的模块
            Intent mIntent = new Intent(this, HeadTextActivity.class);
            setResult(RESULT_OK, mIntent);
            finish();
            break;
        case R.id.textcolor_elect_text1:
            // Each tab click updates the highlight, stores the flag for index 0 and forwards it to
            // TextColor, keeping the three in step.
            setTextColor(0);
            ConUtil.saveShadeState(mSharedUtil, index, false);
            mTextColor.setShadeText(false);
            break;
        case R.id.textcolor_elect_text2:
            setTextColor(1);
            ConUtil.saveShadeState(mSharedUtil, index, true);
            mTextColor.setShadeText(true);
            break;
        case R.id.head1_layout_preview_rel:
            isPreview(false);
            break;
        default:
            break;
        }
    }

    /**
     * Resets both tabs to the unselected background and colour, then highlights only the one at
     * position; any value other than 0 or 1 leaves both unselected. Example: position 1 gives
     * shadeText the centre background and textcolor_2.
     */
    private void setTextColor(int position) {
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
        MobclickAgent.onPause(this);
        // Sent on every pause, whether or not a setting changed.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("time_changed"));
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
