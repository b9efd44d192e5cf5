/*
 * While running, disables the system keyguard and starts LockerActivity each time the screen turns
 * off outside a call. Phone-state and alarm events that start while the lock screen is up
 * (YueScreenLocker.isUnlockNormal false) are remembered, and a local "phone_calling" broadcast is
 * sent. When the call goes idle or an alarm ends, the lock screen is shown again. onCreate builds
 * the receivers, then registers them; onDestroy unregisters them, stops the phone listener and
 * re-enables the keyguard.
 */
package com.talteto.service;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.talteto.ui.LockerActivity;
import com.talteto.util.ConUtil;
import com.talteto.util.YueScreenLocker;

public class LockerService extends Service {
    /**
     * Built on the first startLocker call and reused afterwards.
     */
    private Intent mFxLockIntent = null;

    private KeyguardManager mKeyguardManager = null;
    private KeyguardManager.KeyguardLock mKeyguardLock = null;

    /**
     * Last call state reported; screen-off locking is skipped while it is not idle.
     */
    private int phonestate = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Set when a call starts over the lock screen, so the lock is restored once the call ends.
     */
    private boolean unLockedByPhoneCalling = false;
    private boolean unLockedByAlarmClock = false;

    private TelephonyManager teleMgr = null;
    private MyPhoneStateListener myListener = null;

    private UsbBroadCastReceiver usbBroadCastReceiver = null;

    private AlarmReceiver mAlarmReceiver = null;

    public static final String ALARM_ALERT_ACTION = "com.android.deskclock.ALARM_ALERT";
    public static final String ALARM_SNOOZE_ACTION = "com.android.deskclock.ALARM_SNOOZE";
    public static final String ALARM_DISMISS_ACTION = "com.android.deskclock.ALARM_DISMISS";
    public static final String ALARM_DONE_ACTION = "com.android.deskclock.ALARM_DONE";
    public static final String ALARM_SONY_ALERT_ACTION = "com.sonyericsson.alarm.ALARM_ALERT";
    public static final String ALARM_SONY_DONE_ACTION = "com.sonyericsson.alarm.ALARM_DONE";
    public static final String ALARM_SAMSUMG_ALERT_ACTION = "com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT";
    public static final String ALARM_SAMSUMG_DONE_ACTION = "com.samsung.sec.android.clockpackage.alarm.START_INFO_ALARM";

    public static final String[] alertArr = {ALARM_SONY_ALERT_ACTION,
            ALARM_ALERT_ACTION};
    public static final String[] doneArr = {ALARM_SONY_DONE_ACTION,
            ALARM_DONE_ACTION};

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        mKeyguardLock = mKeyguardManager.newKeyguardLock("FxLock");

        // 监听电话状态
        teleMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        myListener = new MyPhoneStateListener();
        teleMgr.listen(myListener, PhoneStateListener.LISTEN_CALL_STATE);

        mAlarmReceiver = new AlarmReceiver();
        // Both receivers must exist before registerComponent registers them;
        // mScreenOnOrOffReceiver is already set by its field initializer.
        usbBroadCastReceiver = new UsbBroadCastReceiver();

        mKeyguardLock.disableKeyguard();

        // Foreground mode with an empty notification makes the process less likely to be killed;
        // it is skipped when either ConUtil check returns true.
        if (!ConUtil.isMIUI() && !ConUtil.isFlyme()) {
            Notification notification = new Notification();
            startForeground(1, notification);
        }

        registerComponent();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterComponent();
        teleMgr.listen(myListener, PhoneStateListener.LISTEN_NONE);

        if (mKeyguardLock != null) {
            mKeyguardLock.reenableKeyguard();
        }
        mKeyguardLock = null;

    }

    public void registerComponent() {

        // 服务中注册广播接收器
        IntentFilter screenOnOrOffFilter = new IntentFilter();
        screenOnOrOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenOnOrOffFilter.addAction(Intent.ACTION_SCREEN_ON);
        // 设置广播接收的优先级
        screenOnOrOffFilter.setPriority(1000);
        registerReceiver(mScreenOnOrOffReceiver, screenOnOrOffFilter);

        // 闹铃
        IntentFilter alarmFilter = new IntentFilter();
        // Both alert and finish actions are registered; AlarmReceiver treats every action that is
        // not an alert as the alarm ending.
        alarmFilter.addAction(ALARM_ALERT_ACTION);
        alarmFilter.addAction(ALARM_DONE_ACTION);
        alarmFilter.addAction(ALARM_SONY_ALERT_ACTION);
        alarmFilter.addAction(ALARM_SONY_DONE_ACTION);
        alarmFilter.addAction(ALARM_SAMSUMG_ALERT_ACTION);
        alarmFilter.addAction(ALARM_SAMSUMG_DONE_ACTION);
        registerReceiver(mAlarmReceiver, alarmFilter);

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        // Media mount and eject intents carry a file URI, so without this scheme the filter would
        // not match them.
        iFilter.addDataScheme("file");
        registerReceiver(usbBroadCastReceiver, iFilter);
    }

    public void unregisterComponent() {
        if (mScreenOnOrOffReceiver != null) {
            unregisterReceiver(mScreenOnOrOffReceiver);
        }
        if (mAlarmReceiver != null) {
            unregisterReceiver(mAlarmReceiver);
        }

        if (usbBroadCastReceiver != null) {
            unregisterReceiver(usbBroadCastReceiver);
        }

    }

    /**
     * Also marks the lock as shown; the call and alarm handlers read that flag to decide whether
     * to lock again later.
     */
    private void startLocker() {
        if (mFxLockIntent == null) {
            mFxLockIntent = new Intent(LockerService.this, LockerActivity.class);
            mFxLockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(mFxLockIntent);
        YueScreenLocker.isUnlockNormal = false;
    }

    class AlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ALARM_ALERT_ACTION.equals(intent.getAction())
                    || ALARM_SONY_ALERT_ACTION.equals(intent.getAction())
                    || ALARM_SAMSUMG_ALERT_ACTION.equals(intent.getAction())) {
                // Example: screen off shows the lock, an alarm alert sets this flag, the matching
                // finish action then calls startLocker and clears it.
                if (!YueScreenLocker.isUnlockNormal) {
                    unLockedByAlarmClock = true;
                }
                LocalBroadcastManager.getInstance(LockerService.this)
                        .sendBroadcast(new Intent("phone_calling"));
            } else {
                if (unLockedByAlarmClock) {
                    unLockedByAlarmClock = false;
                    startLocker();
                }
            }
        }

    }

    public class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            phonestate = state;
            // Ringing then off-hook keeps the flag set, and the first idle state after them clears
            // it and locks once.
            if (state == TelephonyManager.CALL_STATE_IDLE && unLockedByPhoneCalling) {
                unLockedByPhoneCalling = false;
                startLocker();
            } else if (state != TelephonyManager.CALL_STATE_IDLE) {
                if (!YueScreenLocker.isUnlockNormal) {
                    unLockedByPhoneCalling = true;
                }
                // Sent on every non-idle state, even when the lock screen is not showing.
                LocalBroadcastManager
                        .getInstance(LockerService.this)
                        .sendBroadcast(new Intent("phone_calling"));
            }
        }

    }

    private BroadcastReceiver mScreenOnOrOffReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen-on events are received but ignored; only screen-off while idle starts the
            // lock.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)
                    && phonestate == TelephonyManager.CALL_STATE_IDLE) {
                startLocker();
            }
        }

    };

}
