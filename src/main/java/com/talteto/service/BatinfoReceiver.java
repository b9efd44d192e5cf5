/*
 * Handles battery-change broadcasts and keeps the latest reading. The level becomes a percent
 * string and the temperature a whole-degree string, both in public static fields other classes can
 * read without an instance; status and health codes are mapped to the label constants below, and
 * the status label is passed to a registered listener.
 */
package com.talteto.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class BatinfoReceiver extends BroadcastReceiver {

    /**
     * Labels for the charge status codes, chosen in onReceive.
     */
    public final static String BATTERYSTATUS_1 = "充电状态";
    public final static String BATTERYSTATUS_2 = "放电状态";
    public final static String BATTERYSTATUS_3 = "未充电";
    public final static String BATTERYSTATUS_4 = "充满电";
    public final static String BATTERYSTATUS_5 = "未知道状态";

    /**
     * Labels for the health codes; BATTERYHEALTH_1 is used for the unknown code.
     */
    public final static String BATTERYHEALTH_1 = "未知错误";
    public final static String BATTERYHEALTH_2 = "状态良好";
    public final static String BATTERYHEALTH_3 = "电池没有电";
    public final static String BATTERYHEALTH_4 = "电池电压过高";
    public final static String BATTERYHEALTH_5 = "电池过热";

    private int BatteryN;// 当前电量
    public static String eleQuantity;
    public static String temperature;
    private int BatteryV;// 电池电压
    private int BatteryT;// 电池温度
    private String BatteryStatus;// 电池状态
    private String BatteryHealth;// 电池健康状态

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            // 判断他的广播的值
            BatteryN = intent.getIntExtra("level", 0);
            // The raw level extra is appended with a percent sign, so 87 gives "87%"; a missing
            // extra gives "0%".
            eleQuantity = BatteryN + "" + "%";
            // 当前电池电压
            BatteryV = intent.getIntExtra("voltage", 0);// 获取的伏特
            BatteryT = intent.getIntExtra("temperature", 0);
            // The extra is in tenths of a degree and integer division drops the fraction, so 315
            // gives "31℃".
            temperature = (BatteryT / 10) + "℃";

            // 当前电池的充电状态
            int status = intent.getIntExtra("status",
                    BatteryManager.BATTERY_STATUS_UNKNOWN);
            // Codes not listed leave BatteryStatus at its value from the previous broadcast.
            switch (status) {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    BatteryStatus = BATTERYSTATUS_1;
                    break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    BatteryStatus = BATTERYSTATUS_2;
                    break;
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    BatteryStatus = BATTERYSTATUS_3;
                    break;
                case BatteryManager.BATTERY_STATUS_FULL:
                    BatteryStatus = BATTERYSTATUS_4;
                    break;
                case BatteryManager.BATTERY_STATUS_UNKNOWN:
                    BatteryStatus = BATTERYSTATUS_5;
                    break;
                default:
                    break;
            }
            // 电池当前健康状态
            int health = intent.getIntExtra("health",
                    BatteryManager.BATTERY_HEALTH_UNKNOWN);
            // Health codes not listed here keep the previous health label.
            switch (health) {
                case BatteryManager.BATTERY_HEALTH_GOOD:
                    BatteryHealth = BATTERYHEALTH_2;
                    break;
                case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                    BatteryHealth = BATTERYHEALTH_1;
                    break;
                case BatteryManager.BATTERY_HEALTH_DEAD:
                    BatteryHealth = BATTERYHEALTH_3;
                    break;
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                    BatteryHealth = BATTERYHEALTH_4;
                    break;
                case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                    BatteryHealth = BATTERYHEALTH_5;
                    break;
                default:
                    break;
            }
            // Only the status label reaches the listener; the other readings are only stored.
            if (mBatinfoReceiverListener != null) {
                mBatinfoReceiverListener.getBatteryStatus(BatteryStatus);
            }
        }
    }

    public interface BatinfoReceiverListener {
        /* 返回电池状态 */
        void getBatteryStatus(String status);

    }

    /**
     * Single listener; a new call to the setter replaces it, and onReceive skips notifying when it
     * is null.
     */
    public BatinfoReceiverListener mBatinfoReceiverListener;

    public void setBatinfoReceiverListener(
            BatinfoReceiverListener mBatinfoReceiverListener) {
        this.mBatinfoReceiverListener = mBatinfoReceiverListener;
    }

}
