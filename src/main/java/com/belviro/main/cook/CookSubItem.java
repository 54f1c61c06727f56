/*
 * One labelled entry of a day's menu. Both fields are read with optString, so a missing key gives
 * an empty string instead of throwing.
 */
package com.belviro.main.cook;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 一天食谱中的一项（如 "早餐"：内容）
 */
public class CookSubItem implements Serializable {
    private static final long serialVersionUID = 1L;

    // 名称（如 早餐、午餐）
    public String desc;
    // 内容
    public String value;

    public CookSubItem() {
    }

    /**
     * keys: desc, value
     */
    public void parseCookSubItem(JSONObject json) {
        desc = json.optString("desc");
        value = json.optString("value");
    }
}
