/*
 * Stores a device's MAC address and IMEI as two strings behind getters and setters; both start as
 * null.
 */
package com.belviro.main.model;

/**
 * 设备信息（MAC、IMEI）
 */
public class DeviceInfo {

    private String mac;
    private String imei;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
