/*
 * Holds the details of an available app update, filled in through setters: package name, update
 * time, mandatory flag, change log, download URL, version code and version name. Each value stays
 * null, false or 0 until its setter is called.
 */
package com.belviro.main.model;

/**
 * 版本更新信息
 */
public class UpdateInfo {

    private String packageName;
    private String updateTime;
    /**
     * Defaults to false, so an update counts as optional unless setMust_update(true) is called.
     */
    private boolean must_update;
    private String changeLogs;
    private String url;
    private int versionCode;
    private String versionName;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isMust_update() {
        return must_update;
    }

    public void setMust_update(boolean must_update) {
        this.must_update = must_update;
    }

    public String getChangeLogs() {
        return changeLogs;
    }

    public void setChangeLogs(String changeLogs) {
        this.changeLogs = changeLogs;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
