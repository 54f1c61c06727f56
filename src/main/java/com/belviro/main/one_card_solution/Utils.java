/*
 * Builds and sends requests for the one-card and water-dispenser features, and turns their result
 * codes into toasts. Each request reads the logged-in user from UserDataManager: app type 3
 * selects student fields, and any other type uses the user's staff or account fields. The general
 * path runs from parallel key/value arrays through getJson and getBase64 into oneCardPost, which
 * posts the Base64 payload with the method and user ids to Macro.ONE_CARD_API. recharge takes its
 * own path: JSON, then URL-encoding, then DES encryption to Base64, posted to Macro.payUrl.
 */
package com.belviro.main.one_card_solution;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.belviro.main.BbcApplication;
import com.belviro.main.common.network.MyAsyncHttpClient;
import com.belviro.main.common.network.MyJsonResponse;
import com.belviro.main.common.util.DES;
import com.belviro.main.common.util.DeviceInfoUtil;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.Util;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.model.StudentItem;
import com.belviro.main.model.User;

import java.net.URLEncoder;
import java.util.Date;

import org.apache.commons.httpclient.util.DateUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * 饮水机项目页面拿用户ID（学号/工号） 用这个方法，不要直接取user_no这个字段
     * @param idNumPrefix 学生前缀（B/E）
     *
     * @return String
     */
    public static String getUserNo(@NonNull String idNumPrefix) {
        // App type 3 takes the current student's student_no and any other type takes the user's
        // staff_no, with the prefix placed in front, so prefix "B" and number "123" give "B123".
        // If the StudentItem or User needed for the branch is null, this throws
        // NullPointerException.
        return UserDataManager.getInstance().getAppType() == 3 ? idNumPrefix + UserDataManager.getInstance().getStudentiterm().student_no : idNumPrefix + UserDataManager.getInstance().getUser().staff_no;
    }

    /**
     * 饮水机相关接口调用
     * @param context 上下文
     * @param method 接口名
     * @param data base64
     * @param response 接口数据
     */
    public static void oneCardPost(@NonNull Context context, @NonNull String method, @NonNull String data, MyJsonResponse response) {
        // Keys and values are matched by index in Util.buildPostParams, and studentId is sent as 0
        // when the app type is not 3.
        String key[] = {"method", "data", "schoolId", "accountId", "studentId"};
        Object value[] = {method, data, UserDataManager.getInstance().getCurrentSchoolId(),
                UserDataManager.getInstance().getUser().account_id,
                UserDataManager.getInstance().getAppType() == 3 ? UserDataManager.getInstance().getStudentiterm().student_id : 0};
        RequestParams params = Util.buildPostParams(key, value);
        MyAsyncHttpClient.post(context, Macro.ONE_CARD_API, params, response);
    }

    /**
     * 饮水机相关接口调用
     * @param context 上下文
     * @param method 接口名
     * @param key 参数1
     * @param value 参数2
     * @param response 接口数据
     */
    public static void oneCardPost(@NonNull Context context, @NonNull String method, @NonNull String[] key, @NonNull Object[] value, MyJsonResponse response) {
        // getJson pairs keys and values by index, so value must be at least as long as key; the
        // resulting object is Base64-encoded and sent as the data field.
        JSONObject object = getJson(key, value);
        String data = getBase64(object);
        oneCardPost(context, method, data, response);
    }

    /**
     * 饮水机充值接口调用
     * @param app application
     * @param product_id 充值类型，2是钱包 3是饮水机钱包
     * @param product_num 金额 以“分”为单位
     * @param channel 充值渠道
     * @param serviceId 充值金额类型，rechargeType 1是正常钱包充值 2是免费金额
     * @param response 接口数据
     */
    public static void recharge(Application app, int product_id, int product_num, String channel, int serviceId, MyJsonResponse response) {
        // Device info must be initialised before getDeviceInfo is read; the MAC address read next
        // becomes terminate_id.
        DeviceInfoUtil.initDeviceInfo(app);
        DeviceInfoUtil.getDeviceInfo().getImei();
        String mac = DeviceInfoUtil.getDeviceInfo().getMac();

        UserDataManager dataManager = UserDataManager.getInstance();


        StudentItem student = dataManager.getStudentiterm();
        User user = dataManager.getUser();
        // The body holds a products array with one entry (type plus amount in fen), the buyer
        // account, student_id (0 outside app type 3), the channel, serviceId, and a token set to
        // the current local time as yyyy-MM-dd HH:mm:ss.
        JSONObject json = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            JSONObject product = new JSONObject();
            product.put("product_id", product_id);
            product.put("product_num", product_num);
            array.put(product);

            json.put("terminate_id", mac);
            json.put("terminate_type", 1);
            json.put("products", array);
            json.put("buyer_id", user.account_id);
            if (UserDataManager.getInstance().getAppType() == 3){
                json.put("student_id", student.student_id);
            }else {
                json.put("student_id", 0);
            }
            json.put("channel", channel);
            json.put("extra", "");
            json.put("token", DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
            json.put("serviceId", serviceId);
            String jsonStr = json.toString();
            // The JSON is first URL-encoded as UTF-8, then DES-encrypted and Base64-encoded, and
            // the server receives only that single data field.
            String data = URLEncoder.encode(jsonStr, "UTF-8");
            String secretKey = "YOUR_KEY";
            String desResult = DES.encryptToBase64(data, secretKey);

            String[] key = {"data"};
            Object[] value = {desResult};

            RequestParams params = Util.buildPostParams(key, value);

            MyAsyncHttpClient.post(app, Macro.payUrl, params, response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 转为base64
     *
     * @param json
     * @return
     */
    public static String getBase64(JSONObject json) {
        // A null object gives an empty string rather than a Base64 value.
        if (json == null) {
            return "";
        } else {
            return getBase64(json.toString());
        }
    }

    /**
     * 转为base64
     * @param str
     * @return
     */
    public static String getBase64(String str) {
        // Null or empty input returns an empty string. getBytes uses the platform default charset
        // (UTF-8 on Android), and Base64.DEFAULT wraps long output into lines and ends it with a
        // newline.
        if (TextUtils.isEmpty(str)) {
            return "";
        } else {
            byte[] data = str.getBytes();
            return Base64.encodeToString(data, Base64.DEFAULT);
        }
    }

    /**
     * 获取json对象
     *
     * @param key
     * @param value
     * @return
     */
    public static JSONObject getJson(String[] key, Object[] value) {
        JSONObject json = new JSONObject();
        // The loop runs over key, so a shorter value array throws ArrayIndexOutOfBoundsException
        // and extra values are ignored. Null or empty keys are skipped, and a JSONException from
        // put drops only that pair.
        for (int i = 0; i < key.length; i++) {
            if (!TextUtils.isEmpty(key[i])) {
                try {
                    json.put(key[i], value[i]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }

    /**
     * 参照接口文档，res就是code码
     * @param res
     * @return
     */
    public static String showToastFromCode(int res) {
        // -1, -2 and 1 are local codes, and the rest come from Constants.Code. For example 56021
        // shows and returns 卡号不存在, while 0 and any unknown code return "" and show nothing.
        String toast = "";
        switch (res) {
            case -1:
                toast = "网络有误";
                break;
            case -2:
                toast = "服务器有误，请联系我们";
                break;
            case 1:
                toast = "操作失败";
                break;
            case Constants.Code.APPID_NOT_FONUD:
                toast = "appId不存在";
                break;
            case Constants.Code.INTERFACE_CLOSED:
                toast = "接口服务暂停或关闭";
                break;
            case Constants.Code.SUCCESS:
                toast = "";
                break;
            case Constants.Code.CARD_NOT_FOUND:
                toast = "卡号不存在";
                break;
            case Constants.Code.SYSTEM_CLOSED:
                toast = "一卡通系统已关闭";
                break;
            case Constants.Code.DEAL_EXIST:
                toast = "订单重复提交";
                break;
            case Constants.Code.DEAL_NOT_FOUND:
                toast = "订单不存在";
                break;
            case Constants.Code.SIGN_FAILD:
                toast = "appId不存在";
                break;
            case Constants.Code.STATUS_ERROR:
                toast = "卡处理非正常状态，不能进行充值";
                break;
            case Constants.Code.MAN_NOT_FOUND:
                toast = "人员不存在";
                break;
            default:
                break;
        }
        // The toast is shown through BbcApplication.context, so no activity is needed; the text is
        // also returned to the caller.
        if (!TextUtils.isEmpty(toast)) {
            Toast.makeText(BbcApplication.context, toast, Toast.LENGTH_SHORT).show();
        }
        return toast;
    }

    /**
     * 校验用户信息
     *
     * @param name
     * @return true 匹配的上
     */
    public static boolean checkUserInfo(@NonNull String name){
        // Compares against the student's name under app type 3 and against the user's name
        // otherwise, with exact, case-sensitive equals; a null on either side gives false.
        String real_name = "";
        if (UserDataManager.getInstance().getAppType() == 3){
            real_name = UserDataManager.getInstance().getStudentiterm().student_name;
        }else {
            real_name = UserDataManager.getInstance().getUser().name;
        }
        if (real_name != null && name != null){
            return real_name.equals(name);
        }
        return false;
    }
}
