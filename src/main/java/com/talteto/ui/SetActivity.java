/*
 * Settings screen that reads stored boolean preferences from ConfigManager to draw its switches,
 * and on each click flips the matching in-memory flag, swaps the switch background and writes the
 * flag back under the same key. The lock switch also starts or stops LockerService, and the
 * status-bar switch sends a local "restart" broadcast after saving. Other rows open the guide,
 * about, feedback or browser screens, or share the app's APK over Bluetooth. A hidden overlay with
 * a twelve-key pad sets a backup password in two rounds: four digits are entered, then repeated,
 * and only a matching repeat is saved.
 */
package com.talteto.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.ConversationActivity;
import com.talteto.R;
import com.talteto.data.bean.AppRecoBean;
import com.talteto.service.LockerService;
import com.talteto.util.ConUtil;
import com.talteto.util.ConfigManager;

import java.util.ArrayList;

public class SetActivity extends AnimationActivity implements View.OnClickListener {

    private RelativeLayout returnRel;
    private TextView titleText;

    private RelativeLayout homeRel;//使用说明
    private RelativeLayout resPasswordRel;//重置备用密码
    private RelativeLayout shareRel;//分享软件
    private RelativeLayout ideaRel;//意见反馈
    private RelativeLayout aboutRel;//关于我们
    private RelativeLayout editionRel;//当前版本
    private Button lockSoundBtn;//锁屏声音

    private LinearLayout bottomLinear;//底部信息
    private Button openLockBtn;//是否开启屏幕锁

    private Button goneLockBtn;//通知栏显示开关
    private Button disablerandomBackBtn;//随机背景开关
    private Button shakeFeedBackBtn;//震动开关

    /**
     * The is* flags hold the current state of each toggle; init loads them once from ConfigManager
     * and onClick flips them, so they must stay in step with the backgrounds shown.
     */
    private boolean isOpenLock;//是否开屏锁
    private boolean isShowStatus;//是否显示通知栏
    private boolean isRandomBack;//是否随机背景
    private boolean isShakeFeedBack;//是否震动反馈
    private boolean isLockSound;//是否允许锁屏声音
    private boolean isOpenSound;//是否允许播放音乐
    private boolean isOpenTime;//是否允许显示时间

    private ConfigManager mSharedUtil;

    public static ArrayList<AppRecoBean> appData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_layout);
        init();
    }

    private void init() {
        mSharedUtil = ConfigManager.getInstance();

        returnRel = (RelativeLayout) findViewById(R.id.title_layout_leftRel);
        returnRel.setVisibility(View.VISIBLE);
        returnRel.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title_layout_text);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("设置");

        bottomLinear = (LinearLayout) findViewById(R.id.set_layout_bottom);
        bottomLinear.setOnClickListener(this);

        openLockBtn = (Button) findViewById(R.id.set_layout_openLock_Btn);
        openLockBtn.setOnClickListener(this);
        // Only the "on" background is set when the stored value is true; when false the button
        // keeps the background given by the layout (the same holds for ShakeFeedBack and lockSound
        // below).
        isOpenLock = mSharedUtil.getBooleanValueByKey("enable");
        if (isOpenLock) {
            openLockBtn.setBackgroundResource(R.drawable.bg_switch_on);
        }

        homeRel = (RelativeLayout) findViewById(R.id.set_layout_home_rel);
        homeRel.setOnClickListener(this);

        resPasswordRel = (RelativeLayout) findViewById(R.id.set_layout_resPassword_rel);
        resPasswordRel.setOnClickListener(this);

        shareRel = (RelativeLayout) findViewById(R.id.set_layout_share_rel);
        shareRel.setOnClickListener(this);

        goneLockBtn = (Button) findViewById(R.id.set_layout_goneLock_Btn);
        goneLockBtn.setOnClickListener(this);
        // Unlike the lock switch, both branches set a background here, so the switch never depends
        // on the layout default.
        isShowStatus = mSharedUtil.getBooleanValueByKey("showstatusbar");
        if (isShowStatus)
            goneLockBtn.setBackgroundResource(R.drawable.bg_switch_on);
        else
            goneLockBtn.setBackgroundResource(R.drawable.bg_switch_off);

        disablerandomBackBtn = (Button) findViewById(R.id.set_layout_randomBack_btn);
        disablerandomBackBtn.setOnClickListener(this);
        isRandomBack = mSharedUtil.getBooleanValueByKey("backgroundrandom");
        if (isRandomBack)
            disablerandomBackBtn.setBackgroundResource(R.drawable.bg_switch_on);
        else
            disablerandomBackBtn.setBackgroundResource(R.drawable.bg_switch_off);

        shakeFeedBackBtn = (Button) findViewById(R.id.set_layout_shakeFeedBack_Btn);
        shakeFeedBackBtn.setOnClickListener(this);
        isShakeFeedBack = mSharedUtil.getBooleanValueByKey("ShakeFeedBack");
        if (isShakeFeedBack)
            shakeFeedBackBtn.setBackgroundResource(R.drawable.bg_switch_on);

        lockSoundBtn = (Button) findViewById(R.id.set_layout_lockSound_Btn);
        lockSoundBtn.setOnClickListener(this);
        isLockSound = mSharedUtil.getBooleanValueByKey("lockSound");
        if (isLockSound)
            lockSoundBtn.setBackgroundResource(R.drawable.bg_switch_on);

        ideaRel = (RelativeLayout) findViewById(R.id.set_layout_idea_rel);
        ideaRel.setOnClickListener(this);

        aboutRel = (RelativeLayout) findViewById(R.id.set_layout_about_rel);
        aboutRel.setOnClickListener(this);

        editionRel = (RelativeLayout) findViewById(R.id.set_layout_edition_rel);
        editionRel.setOnClickListener(this);

        // The overlay is only looked up here; its digit slots and key labels are filled each time
        // showPasswordOverlay runs.
        mPasswdOverlay = (LinearLayout) findViewById(R.id.set_passowrdoverlay);
    }

    @Override
    public void onClick(View v) {
        // Each toggle case follows one pattern: flip the flag, swap the background, save under a
        // key, and that key string must match the one read in init or the state will not survive a
        // restart of the screen.
        switch (v.getId()) {
            case R.id.title_layout_leftRel:
                finish();
                break;
            case R.id.set_layout_openLock_Btn:
                // The service is stopped or started before "enable" is saved, so the stored value
                // always records the last action requested.
                if (isOpenLock) {
                    isOpenLock = false;
                    openLockBtn.setBackgroundResource(R.drawable.bg_switch_off);
                    //关闭服务
                    Intent i = new Intent(this, LockerService.class);
                    this.stopService(i);
                } else {
                    isOpenLock = true;
                    openLockBtn.setBackgroundResource(R.drawable.bg_switch_on);
                    //启动锁屏
                    Intent i = new Intent(this, LockerService.class);
                    this.startService(i);
                }
                mSharedUtil.saveBooleanValue("enable", isOpenLock);
                break;
            case R.id.set_layout_home_rel:
                //跳转到引导页面
                Intent inte = new Intent(this, GuideActivity.class);
                startActivity(inte);
                break;
            case R.id.set_layout_resPassword_rel:
                showPasswordOverlay();
                break;
            case R.id.set_layout_goneLock_Btn:
                if (isShowStatus) {
                    isShowStatus = false;
                    goneLockBtn.setBackgroundResource(R.drawable.bg_switch_off);
                } else {
                    isShowStatus = true;
                    goneLockBtn.setBackgroundResource(R.drawable.bg_switch_on);
                }
                mSharedUtil.saveBooleanValue("showstatusbar", isShowStatus);
                //及时反馈
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("restart"));
                break;
            case R.id.set_layout_about_rel:
                Intent intent1 = new Intent(SetActivity.this, AboutActivity.class);
                startActivity(intent1);
                break;
            case R.id.set_layout_share_rel:
                try {
                    // The APK is copied out first and the returned file name is passed to the
                    // Bluetooth send; an exception from either call shows the toast, and the
                    // analytics event is logged only when both return normally.
                    String fileName = ConUtil.cpApkToSD(this);
                    ConUtil.sendFileToByBlooth(this, fileName);
                    MobclickAgent.onEvent(this, "sendbybluetooth");
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "蓝牙发送失败，请重试", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.set_layout_bottom:

                // The bottom info area opens a web page through a browser chooser and records a
                // "contact" analytics event.
                Intent ideaIntent = new Intent();
                ideaIntent.setAction(Intent.ACTION_VIEW);
                ideaIntent.setData(Uri.parse("http://www.lockscreen-app.example/wechat"));
                startActivity(Intent.createChooser(ideaIntent, "选择浏览器"));
                MobclickAgent.onEvent(this, "contact", "wechat");
                break;
            case R.id.set_layout_idea_rel:
                Intent intentidea = new Intent(this, ConversationActivity.class);
                startActivity(intentidea);
                break;
            case R.id.set_layout_edition_rel:
                Intent intent2 = new Intent();
                intent2.setAction(Intent.ACTION_VIEW);
                intent2.setData(Uri.parse("http://www.lockscreen-app.example"));
                startActivity(Intent.createChooser(intent2, "选择浏览器"));
                break;
            case R.id.set_layout_lockSound_Btn:
                if (isLockSound) {
                    isLockSound = false;
                    lockSoundBtn.setBackgroundResource(R.drawable.bg_switch_off);
                } else {
                    isLockSound = true;
                    lockSoundBtn.setBackgroundResource(R.drawable.bg_switch_on);
                }
                mSharedUtil.saveBooleanValue("lockSound", isLockSound);
                break;
            case R.id.set_layout_shakeFeedBack_Btn:
                if (isShakeFeedBack) {
                    isShakeFeedBack = false;
                    shakeFeedBackBtn.setBackgroundResource(R.drawable.bg_switch_off);
                } else {
                    isShakeFeedBack = true;
                    shakeFeedBackBtn.setBackgroundResource(R.drawable.bg_switch_on);
                }
                mSharedUtil.saveBooleanValue("ShakeFeedBack", isShakeFeedBack);
                break;
            case R.id.set_layout_randomBack_btn:
                if (!isRandomBack) {
                    isRandomBack = true;
                    disablerandomBackBtn.setBackgroundResource(R.drawable.bg_switch_on);
                } else {
                    isRandomBack = false;
                    disablerandomBackBtn.setBackgroundResource(R.drawable.bg_switch_off);
                }
                mSharedUtil.saveBooleanValue("backgroundrandom", isRandomBack);
                break;
            default:
                // Any view id without a case here throws, so every view given this listener needs
                // its own case.
                throw new NullPointerException("SetActivity页面没有这个按钮！！！");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics resume and pause calls are paired with the activity lifecycle so each visit is
        // counted as one session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private TextView passTitleText = null;

    //备用密码相关
    private void initPasswordOverlay() {
        // Binds the four digit slots, clears them and labels the keypad; the label loop walks ids
        // in order, so key position 10 reads cancel, 11 reads delete and 0 to 9 show their own
        // digit.
        mTextViews[0] = (TextView) mPasswdOverlay.findViewById(R.id.passwd_first);
        mTextViews[1] = (TextView) mPasswdOverlay.findViewById(R.id.passwd_sec);
        mTextViews[2] = (TextView) mPasswdOverlay.findViewById(R.id.passwd_third);
        mTextViews[3] = (TextView) mPasswdOverlay.findViewById(R.id.passwd_forth);
        passTitleText = (TextView) mPasswdOverlay.findViewById(R.id.passwd_title);
        passTitleText.setText("请输入备用密码");

        for (TextView v : mTextViews) {
            v.setText("");
        }
        for (int i = 0; i < ids.length; i++) {
            TextView tmp = (TextView) mPasswdOverlay.findViewById(ids[i]).findViewById(R.id.passwd_item_text);
            if (i == 10)
                tmp.setText("取消");
            else if (i == 11)
                tmp.setText("删除");
            else
                tmp.setText(i + "");
        }
    }


    /**
     * current is the index of the next empty slot; the digit is written and current advances, and
     * when the fourth slot is filled current becomes 4 and stateChange runs. Example: after 1, 2,
     * 3 current is 3; pressing 7 fills slot 3, current becomes 4, stateChange is called.
     */
    private void doInput(int index) {
        if (current <= 3) {
            mTextViews[current++].setText(index + "");
            //如果已经是最后一个数字了，就进入下一步了
            if (current > 3)
                stateChange();
        }
    }

    /**
     * Joins the trimmed text of the four slots and appends the package name, so slots 1, 2, 3, 7
     * give "1237" followed by the package name; this combined string, not the bare digits, is what
     * gets compared and saved.
     */
    private String getCurPassword() {
        StringBuffer sb = new StringBuffer();
        for (TextView tmp : mTextViews) {
            sb.append(tmp.getText().toString().trim());
        }
        sb.append(getPackageName());
        return sb.toString();
    }

    /**
     * Empties every slot and resets current so the next digit goes into slot 0.
     */
    private void clearAll() {
        for (int i = 0; i < mTextViews.length; i++)
            mTextViews[i].setText("");

        //重置编号
        current = 0;
    }

    /**
     * Called once four digits are in; it decides whether this entry is the first round or the
     * confirmation.
     */
    private void stateChange() {
        //重置编号
        current = 0;

        // In STATE_INITIAL the entry is kept in curPassword and the state moves to STATE_SETTED;
        // in STATE_SETTED a match is saved and the overlay hidden, while a mismatch only clears
        // the slots and stays in STATE_SETTED, so the retry is checked against the first entry
        // rather than starting over. Other states do nothing.
        switch (mState) {
            case STATE_INITIAL:
                curPassword = getCurPassword();
                mState = STATE_SETTED;
                passTitleText.setText("请确认刚刚输入的密码");
                clearAll();
                break;
            case STATE_SETTED:
                String tmpPasswd = getCurPassword();
                if (tmpPasswd.equals(curPassword)) {
                    //存储密码
                    ConfigManager config = ConfigManager.getInstance();
                    config.savePasswd(curPassword);
                    doCancel();
                } else {
                    passTitleText.setText("密码错误，请重新输入");
                    clearAll();
                }
                break;
            default:

                break;
        }
    }

    private void doCancel() {
        hidePasswordOverlay();
    }

    /**
     * Clears the last filled slot and steps current back one; with no digits entered it does
     * nothing.
     */
    private void doRemove() {
        if (current > 0)
            mTextViews[--current].setText("");
    }

    private LinearLayout mPasswdOverlay;
    /**
     * Position in this array is the key's meaning: 0 to 9 are digits, 10 is cancel, 11 is delete,
     * and both initPasswordOverlay and onPassItemClick rely on this order.
     */
    private final static int[] ids = {R.id.passwd_0, R.id.passwd_1, R.id.passwd_2, R.id.passwd_3,
            R.id.passwd_4, R.id.passwd_5, R.id.passwd_6, R.id.passwd_7, R.id.passwd_8, R.id.passwd_9,
            R.id.passwd_10, R.id.passwd_11};
    private String curPassword = "";
    //记录当前的状态
    private final static int STATE_INITIAL = 0;
    private final static int STATE_SETTED = 1;
    private final static int STATE_OVER = 2;
    /**
     * mState is static, so it is shared by every instance of this screen; showPasswordOverlay
     * resets it each time the overlay opens.
     */
    private static int mState = STATE_INITIAL;

    /**
     * Number of filled digit slots, from 0 to 4; 4 is only reached briefly before stateChange sets
     * it back to 0.
     */
    private int current = 0;
    private TextView[] mTextViews = new TextView[4];

    /**
     * The clicked key's position in ids picks the action: below 10 enters that digit, 10 closes
     * the overlay, and anything higher deletes the last digit.
     */
    public void onPassItemClick(View view) {
        int index = getIndex(view.getId());
        if (index < 10)
            doInput(index);
        else if (index == 10)
            doCancel();
        else
            doRemove();

    }

    //按键id在ids中的位置
    private int getIndex(int id) {
        // Linear scan that stops only on a matching id, so the id passed in must be one of ids.
        int index = 0;
        for (; ids[index] != id; index++) {
        }
        return index;
    }

    /**
     * State and counter are reset before the overlay is filled and shown, so each opening starts
     * again from the first round with empty slots.
     */
    private void showPasswordOverlay() {
        mState = SetActivity.STATE_INITIAL;
        current = 0;
        initPasswordOverlay();
        mPasswdOverlay.setVisibility(View.VISIBLE);
    }

    private void hidePasswordOverlay() {
        // Hiding leaves the entered digits in place; they are cleared the next time
        // showPasswordOverlay runs.
        mPasswdOverlay.setVisibility(View.GONE);
    }
}
