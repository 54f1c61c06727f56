/*
 * Holds one membership-benefit entry: its introduction text, icon, identifier and name, set once
 * in the constructor and never changed.
 */
package com.belviro.main.component;

/**
 * 会员权益模块的介绍（Macro.getVipInfo 的应答项）
 */
public class VipMoudleInfo {

    private String introduce;
    private String icon;
    private String identify;
    private String name;

    public VipMoudleInfo(String introduce, String icon, String identify, String name) {
        this.introduce = introduce;
        this.icon = icon;
        this.identify = identify;
        this.name = name;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
