/*
 * Holds one server module parsed from JSON, with defaults for missing keys, and resolves its
 * screen class and local icon from AppJsonFileReader's tables by identify. Child modules stay as
 * raw JSON until a caller parses them.
 */
package com.belviro.main.component;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器配置的一个功能模块（底部标签、功能按钮、设置行等），可含子模块
 */
public class ComponentParent {

    // 模块标识，如 "tNavSchool"、"sAnnounce"
    private String identify;
    private String name;
    private String desc;
    // web 模块的图标地址
    private String icon;
    // AppJsonFileReader.NATIVE 或 AppJsonFileReader.WEB
    private String type;
    private String webUrl;
    // 是否会员模块
    private boolean vip;
    // 是否显示
    private boolean visiable;
    // 子模块（与本对象同样格式的数组）
    private JSONArray modules;

    /**
     * keys: identify, name, desc, icon, type, webUrl, vip, visiable, modules[]
     */
    ComponentParent(JSONObject json) {
        identify = json.optString("identify");
        name = json.optString("name");
        desc = json.optString("desc");
        icon = json.optString("icon");
        // A missing type means native. Missing string keys become "" through optString, never
        // null.
        type = json.optString("type", AppJsonFileReader.NATIVE);
        webUrl = json.optString("webUrl");
        vip = json.optBoolean("vip", false);
        // A module is shown unless the server says otherwise, while vip is off unless the server
        // turns it on.
        visiable = json.optBoolean("visiable", true);
        modules = json.optJSONArray("modules");
        // Ensures getModules never returns null, so a module without children parses to an empty
        // list.
        if (modules == null) {
            modules = new JSONArray();
        }
    }

    public String getIdentify() {
        return identify;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isVisiable() {
        return visiable;
    }

    public JSONArray getModules() {
        return modules;
    }

    /**
     * 本模块在应用中打开的界面类名；没有对应界面时为 null
     */
    public String getModuleClassName() {
        return AppJsonFileReader.getModuleClassName(identify);
    }

    /**
     * 本模块在应用中打开的界面类（Activity 或标签页 Fragment）；没有对应界面时为 null
     */
    public Class<?> getModuleClass() {
        String className = getModuleClassName();
        if (className == null) {
            return null;
        }
        try {
            // Loading the class for the first time also runs its static initializer. A name with
            // no matching class gives null, the same as a module without a mapping.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * 本模块的本地图标
     */
    public int geticonID() {
        return AppJsonFileReader.getIconId(identify);
    }
}
