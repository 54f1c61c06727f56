/*
 * Copies server privilege responses into shared state. Student rights go into the AppRightConfig
 * from UserDataManager and three static fields; school rights go into a static map of strings.
 * Both save methods write allow_class_space and allow_school_space, so whichever runs last decides
 * those two flags. The values persist until the next save.
 */
package com.belviro.main.config;

import com.belviro.main.manager.UserDataManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 保存并读取服务器给出的学生权限（会员等）和学校权限
 */
public class AppRightUtil {

    // 学校权限：键 -> 字符串值
    private static Map<String, Object> schoolRight = new HashMap<String, Object>();
    // 会员开通方式：1 到学校开通，其他 在线支付
    private static int pay_mode = 1;
    // 会员快到期时是否弹出续费提示
    private static boolean show_vip_payment_frame;
    // 是否弹出会员（积分）提示
    private static boolean show_vip_frame;

    /**
     * 保存学生权限（Macro.getStudentPrivileges 的应答）。没有给出的项都按未开通处理。
     * keys: target { is_vip, vip_expire_date, is_term_pay, online_video, include_video,
     * allow_class_space, allow_school_space, pay_mode, show_vip_payment_frame, show_vip_frame }
     */
    public static void saveStudentRight(JSONObject json) {
        // A null json or a missing target counts as an empty object, so every flag falls back to
        // its default instead of keeping its earlier value.
        JSONObject target = json == null ? null : json.optJSONObject("target");
        if (target == null) {
            target = new JSONObject();
        }
        AppRightConfig right = UserDataManager.getInstance().getAppRight();
        right.is_vip = target.optBoolean("is_vip", false);
        // optString gives "" when the key is absent, so after this runs vip_expire_date is never
        // null.
        right.vip_expire_date = target.optString("vip_expire_date");
        right.is_term_pay = target.optBoolean("is_term_pay", false);
        right.online_video = target.optBoolean("online_video", false);
        right.include_video = target.optBoolean("include_video", false);
        right.allow_class_space = target.optBoolean("allow_class_space", false);
        right.allow_school_space = target.optBoolean("allow_school_space", false);
        // When the key is absent, the default is 1, school payment.
        pay_mode = target.optInt("pay_mode", 1);
        show_vip_payment_frame = target.optBoolean("show_vip_payment_frame", false);
        show_vip_frame = target.optBoolean("show_vip_frame", false);
    }

    public static AppRightConfig getStudentRight() {
        return UserDataManager.getInstance().getAppRight();
    }

    /**
     * 保存学校权限（Macro.getPrivileges 的应答），值一律按字符串保存（"1"/"0"）。
     * keys: target { online_video, send_sms, allow_class_space, allow_school_space, ... 任意键 }
     */
    public static void saveSchoolRight(JSONObject json) {
        // A new map replaces the old one, so keys missing from the new response disappear. Callers
        // still holding the previous map keep its old contents.
        Map<String, Object> map = new HashMap<String, Object>();
        JSONObject target = json == null ? null : json.optJSONObject("target");
        if (target != null) {
            Iterator<String> keys = target.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every value is stored as its string form: JSON true becomes "true" and 1 becomes
                // "1", which is why isOn accepts both.
                map.put(key, target.optString(key));
            }
        }
        schoolRight = map;
        AppRightConfig right = UserDataManager.getInstance().getAppRight();
        // A missing key gives null, and isOn treats null as off.
        right.allow_class_space = isOn(map.get("allow_class_space"));
        right.allow_school_space = isOn(map.get("allow_school_space"));
    }

    public static Map<String, Object> getSchoolRight() {
        return schoolRight;
    }

    public static int getPayMode() {
        return pay_mode;
    }

    public static boolean isVip() {
        return getStudentRight().is_vip;
    }

    public static boolean showVipPaymentProjectileFrame() {
        return show_vip_payment_frame;
    }

    public static boolean showViPprojectileFrame() {
        return show_vip_frame;
    }

    private static boolean isOn(Object value) {
        return "1".equals(value) || "true".equals(value);
    }
}
