/*
 * Stateless helpers used across screens: screen metrics and dp conversion, query and form strings
 * built from parallel key/value arrays, URL encoding, JSON parsing, keyboard and clipboard access,
 * dialing, a member-only gate that reads the user singleton, and turning server time strings into
 * display text. The only shared state is lastClickTime, which isFastDoubleClick reads and writes
 * under the class lock. TimeFormat and getRightDisplayTime both go through parseTime, so they
 * accept the same three formats and return the raw text when parsing fails.
 */
package com.belviro.main.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.belviro.main.activity.ListSettingVipActivity;
import com.belviro.main.manager.UserDataManager;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用静态工具方法
 */
public class Util {

    /**
     * 上次点击时间，用于防止快速重复点击
     */
    private static long lastClickTime;

    /**
     * 两次点击的最小间隔（毫秒）
     */
    private static final long CLICK_INTERVAL = 500;

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 屏幕宽高，[0] 为宽，[1] 为高（像素）
     */
    public static int[] getScreenHW(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.0, so 28 px rather than 27.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 32 位小写十六进制 MD5
     */
    public static String getMD5Str(String str) {
        return MD5Utils.md5(str);
    }

    /**
     * POST 参数：keys[i] 与 values[i] 一一对应
     */
    public static RequestParams buildPostParams(String[] keys, Object[] values) {
        RequestParams params = new RequestParams();
        // values needs at least keys.length entries, or indexing throws. A null value is sent as
        // the text "null".
        for (int i = 0; i < keys.length; i++) {
            params.put(keys[i], String.valueOf(values[i]));
        }
        return params;
    }

    /**
     * POST 请求体（application/x-www-form-urlencoded）：前 n 对参数，形如 k1=v1&k2=v2
     */
    public static String buildPostParams(int n, String[] keys, Object[] values) {
        StringBuilder sb = new StringBuilder();
        // Only the first n pairs are used, so both arrays need at least n entries; with n of 0 the
        // result is an empty string.
        for (int i = 0; i < n; i++) {
            if (i > 0) {
                sb.append('&');
            }
            // Both sides are percent-encoded, so a value such as "a b&c" becomes a+b%26c and
            // cannot split the pair.
            sb.append(URLEncoding(keys[i])).append('=').append(URLEncoding(String.valueOf(values[i])));
        }
        return sb.toString();
    }

    /**
     * GET 参数：前 n 对参数，形如 ?k1=v1&k2=v2
     */
    public static String buildGetParams(int n, String[] keys, Object[] values) {
        // With n = 2, keys {"a","b"} and values {1,"x"}, this gives "?a=1&b=x"; with n = 0 it
        // still returns "?".
        return "?" + buildPostParams(n, keys, values);
    }

    /**
     * 取 url 中的查询参数（键值已解码）
     */
    public static HashMap<String, String> getKY(String url) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (url == null) {
            return map;
        }
        // Only the text after the first '?' is parsed; anything from '#' onward is dropped as a
        // fragment.
        int start = url.indexOf('?');
        if (start < 0) {
            return map;
        }
        String query = url.substring(start + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        // Empty pieces from "&&" are skipped, and a piece without '=' gets an empty value. A
        // repeated key keeps its last value: "?a=1&b&a=2" gives a="2" and b="".
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            // The split is at the first '=', so "t=a=b" gives key t with value "a=b".
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoding(key), URLDecoding(value));
        }
        return map;
    }

    /**
     * 当天日期 yyyy-MM-dd
     */
    public static String getTime() {
        // A new formatter is built on each call because SimpleDateFormat instances are not
        // thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    public static String URLEncoding(String str) {
        if (str == null) {
            return "";
        }
        try {
            // UTF-8 is a charset every Java platform must support; the catch exists only because
            // the exception is checked, and it returns the input unchanged.
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    private static String URLDecoding(String str) {
        try {
            // The broad catch also covers a malformed escape such as "%zz", which throws
            // IllegalArgumentException; the undecoded text is kept in that case.
            return URLDecoder.decode(str, "UTF-8");
        } catch (Exception e) {
            return str;
        }
    }

    /**
     * 解析 JSON 字符串，失败返回 null
     */
    public static JSONObject strToJObj(String str) {
        if (str == null) {
            return null;
        }
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
            return null;
        }
    }

    public static boolean isEmptyText(String str) {
        // Text made only of whitespace counts as empty, so "  " returns true.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 距上次调用不足 CLICK_INTERVAL 毫秒时返回 true
     */
    public static synchronized boolean isFastDoubleClick() {
        // lastClickTime starts at 0, so the first call always returns false. A click rejected as
        // too fast does not update lastClickTime, so the window is measured from the last accepted
        // click: after one accepted at t, a call at t+300 ms returns true and one at t+500 ms
        // returns false. A negative delta, caused by the clock moving back, is accepted and resets
        // the time.
        long time = System.currentTimeMillis();
        long delta = time - lastClickTime;
        if (delta >= 0 && delta < CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void copyText(Context context, String text) {
        // If the clipboard service is unavailable, nothing is copied and no error is raised;
        // "text" is only the clip's label.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static void hideKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // The window token comes from the view, so any view attached to the window that shows
            // the keyboard will work.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyBoard(Context context, EditText editText) {
        if (editText == null) {
            return;
        }
        // The field must have focus before showSoftInput is called, or the input method has
        // nothing to attach to.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 打开拨号界面
     */
    public static void callPhone(String phone, Context context) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK lets a non-Activity context, such as the application context, start the screen.
        // ACTION_DIAL only fills in the number; it does not place the call.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 会员模块拦截：模块需要会员而当前用户不是会员时，提示开通会员并返回 true（不进入模块）。
     * 管理者与老师（account_type 1、2）不受限制。
     */
    public static boolean showVipNotice(final Context context, boolean isVip) {
        // Here isVip says whether the module requires membership, not whether the user is a
        // member: false lets every user in.
        if (!isVip) {
            return false;
        }
        UserDataManager udm = UserDataManager.getInstance();
        // is_vip comes from AppRightUtil.saveStudentRight, which fills it from the server's
        // student privileges response.
        if (udm.getAppRight().is_vip
                || udm.getUser().account_type == 1
                || udm.getUser().account_type == 2) {
            return false;
        }
        // A dialog needs an Activity window. Other contexts get a Toast with the same message, but
        // no button to the membership screen.
        if (context instanceof Activity) {
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("该功能为会员专享，请先开通会员")
                    .setPositiveButton("去开通", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            context.startActivity(new Intent(context, ListSettingVipActivity.class));
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        } else {
            Toast.makeText(context, "该功能为会员专享，请先开通会员", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * 服务器时间（yyyy-MM-dd HH:mm:ss 等）转为列表显示用的 yyyy-MM-dd HH:mm
     */
    public static CharSequence TimeFormat(String time) {
        // Text that cannot be parsed is returned as is, and null becomes "". A value with seconds
        // loses them, and a date-only value shows 00:00.
        Date date = parseTime(time);
        if (date == null) {
            return time == null ? "" : time;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    /**
     * 相对时间：刚刚、N分钟前、N小时前、昨天 HH:mm、MM-dd HH:mm（今年）、yyyy-MM-dd HH:mm
     */
    public static String getRightDisplayTime(String publish_time) {
        Date date = parseTime(publish_time);
        if (date == null) {
            return publish_time == null ? "" : publish_time;
        }
        long now = System.currentTimeMillis();
        long diff = now - date.getTime();
        // Midnight at the start of the current day in the device's time zone. The branches below
        // are tested in order and the first match wins.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long todayStart = today.getTimeInMillis();
        // Traces: 45 s ago gives 刚刚, and 59 min ago gives 59分钟前. At 10:30, a time of 01:00 the
        // same day is 9.5 h ago and shows 9小时前, because integer division truncates. A time later
        // than now fails every diff >= 0 check and is handled by the branches further down.
        if (diff >= 0 && diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff >= 0 && diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        }
        if (diff >= 0 && date.getTime() >= todayStart) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        // This covers the 24 hours before today's midnight, so 23:00 the day before shows 昨天
        // 23:00; anything older falls through to the year check.
        if (date.getTime() < todayStart && date.getTime() >= todayStart - 24 * 60 * 60 * 1000L) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // A time in the current calendar year is shown without its year; earlier years keep it.
        if (cal.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    private static Date parseTime(String time) {
        if (time == null) {
            return null;
        }
        // The longest pattern is tried first. parse(String) accepts a matching prefix, so trying
        // "yyyy-MM-dd" first would succeed on a full timestamp and silently drop the time.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
                // Strict parsing rejects out-of-range fields, such as month 13, instead of rolling
                // them over into the next year.
                sdf.setLenient(false);
                return sdf.parse(time.trim());
            } catch (ParseException e) {
                // 尝试下一种格式
            }
        }
        return null;
    }
}
