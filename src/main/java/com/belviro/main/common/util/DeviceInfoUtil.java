/*
 * Fills one shared static DeviceInfo with the Wi-Fi MAC address and a device id, and hands that
 * same instance out through getDeviceInfo. Readers therefore see these values only after
 * initDeviceInfo has run. The device id is the telephony IMEI, or the Secure ANDROID_ID when that
 * is null, and it is also saved through ShareUtil under user_imei. Any exception is caught and
 * logged, so fields set before the failure stay set.
 */
package com.belviro.main.common.util;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.belviro.main.model.DeviceInfo;

/**
 * 获取设备信息工具类
 */
public class DeviceInfoUtil {
    public static final String TAG = DeviceInfoUtil.class.getSimpleName();
    private static DeviceInfo deviceInfo = new DeviceInfo();
    public final static int READ_PHONE_STATE = 1;

    /**
     * 初始化信息
     */

    public static void initDeviceInfo(Application application) {
        try {
            // 获取wifi mac
            WifiManager wifiManager = (WifiManager) application
                    .getSystemService(Context.WIFI_SERVICE);

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            String mac = wifiInfo.getMacAddress();

            deviceInfo.setMac(mac);

            // 获取IMEI
            TelephonyManager telephonyManager = (TelephonyManager) application
                    .getSystemService(Context.TELEPHONY_SERVICE);

            String imei = telephonyManager.getDeviceId();
            if (imei == null) {
                imei = Settings.Secure.getString(
                        application.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
            ShareUtil.getInstance().saveString("user_imei",imei);
            deviceInfo.setImei(imei);
        } catch (Exception e) {
            LogTrace.trace("get device info error.");
        }
    }

    public static DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }
}
