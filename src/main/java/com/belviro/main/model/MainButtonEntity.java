/*
 * Holds what a function button needs to be drawn and opened: label, local icon resource or remote
 * icon URL, text colour, target class or web address, and VIP and badge flags. Resource ids are
 * resolved through the static application context at different moments. The icon is resolved on
 * each getImage call, the colour once inside setTextColor. So that context must be set before
 * either call.
 */
package com.belviro.main.model;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.belviro.main.BbcApplication;

/**
 * 功能按钮（网格、设置行）的显示数据
 */
public class MainButtonEntity {

    // 模块类型（native/web）
    private String type;
    private String name;
    // 本地图标（drawable id）
    private int image;
    // 网络图标地址
    private String httpImage;
    // 模块标识
    private String TAG;
    private String webUrl;
    // 文字颜色（已解析的颜色值）
    private int textColor;
    private Class<?> classname;
    private boolean vip;
    private boolean showDot;

    public MainButtonEntity() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param image drawable 资源 id
     */
    public void setImage(int image) {
        this.image = image;
    }

    public Drawable getImage() {
        // Zero is the field's default and means no local icon was set, so null is returned instead
        // of asking the resources for id 0.
        if (image == 0) {
            return null;
        }
        return ContextCompat.getDrawable(BbcApplication.context, image);
    }

    public String getHttpImage() {
        return httpImage;
    }

    public void setHttpImage(String httpImage) {
        this.httpImage = httpImage;
    }

    public String getTAG() {
        return TAG;
    }

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    /**
     * @param colorRes 颜色资源 id
     */
    public void setTextColor(int colorRes) {
        // Converts the resource id to a colour value right away, so getTextColor returns a ready
        // colour int, not an id; before this runs the colour is 0, fully transparent.
        this.textColor = ContextCompat.getColor(BbcApplication.context, colorRes);
    }

    public int getTextColor() {
        return textColor;
    }

    public Class<?> getClassname() {
        return classname;
    }

    public void setClassname(Class<?> classname) {
        this.classname = classname;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isShowDot() {
        return showDot;
    }

    public void setShowDot(Boolean showDot) {
        // Takes a boxed Boolean so a nullable value can be passed; null counts as false and avoids
        // an unboxing NullPointerException.
        this.showDot = showDot != null && showDot;
    }
}
