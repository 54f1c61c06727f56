/*
 * Bridges page JavaScript to native payment flows. call() parses a JSON envelope and accepts it
 * only when an MD5 of method, nonce and timestamp matches its sign and the timestamp is at most 60
 * seconds old; start() then dispatches to pay, close or ccbpay. pay asks the server for an order,
 * DES-decrypts it, stores the order number and channel in _order_no and _channel, and hands off to
 * that channel's SDK or a payment web page. Results return to the page through callback() as JSON
 * from buildPayResult, which reads those two fields.
 */
package com.belviro.main.new_web_modular;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.symetor.ccbnetpay.CcbMorePay;
import com.symetor.ccbnetpay.message.CcbPayResultListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;
import com.belviro.main.activity.ActivityPayWebView;
import com.belviro.main.activity.WebViewCommonActivity;
import com.belviro.main.common.common_interface.JavaScriptInterface;
import com.belviro.main.common.network.MyAsyncHttpClient;
import com.belviro.main.common.network.MyJsonResponse;
import com.belviro.main.common.util.DES;
import com.belviro.main.common.util.MD5Utils;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.Util;
import com.belviro.main.model.AliPayResult;
import com.belviro.main.one_card_solution.Utils;

import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSInteractive extends JavaScriptInterface {


    /**
     * Key passed to DES.decryptFromBase64 when payResponseSuccess decrypts the server's order
     * data. It is a public static field, so changing it affects every instance.
     */
    public static String DES_KEY = "YOUR_DES_KEY";

    public JSInteractive(Activity context, WebView mWebView) {
        super(context, mWebView);
    }

    /**
     * Entry point invoked from the page's JavaScript. parse must run first because start acts only
     * on the _method and _param that parse leaves behind.
     */
    @Override
    @JavascriptInterface
    public void call(String data) {
        parse(data);
        start();
    }

    /**
     * Adds nothing to the inherited behaviour; every result in this class reaches the page through
     * this method.
     */
    @Override
    public void callback(@NonNull String data) {
        super.callback(data);
    }

    /**
     * 按方法调度
     */
    private void start() {
        // A null method runs nothing, and unknown method names are ignored without any reply to
        // the page.
        if (_method != null) {
            switch (_method) {
                case "pay":
                    pay();
                    break;
                case "close":
                    close();
                    break;
                case "ccbpay":
                    ccbpay();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 建行h5支付
     */
    private void ccbpay() {
        // Sends bankName, openid and amount from _param, plus a fixed body and subject, to the CCB
        // order endpoint. A missing key makes getString throw JSONException, so no request is sent
        // and the page gets no reply. On success the response becomes the CCB parameter string; on
        // failure the page receives the generic 9999 pay failure.
        if (_param != null) {

            try {
                String[] key = {"bankName", "openid", "amount", "body", "subject"};
                Object[] value = {_param.getString("bankName"), _param.getString("openid"), _param.getString("amount"), "一卡通充值", "充值"};
                MyAsyncHttpClient.post(context.getApplicationContext(), Macro.postCCBPayUrl, Util.buildPostParams(key, value),
                        new MyJsonResponse() {
                            @Override
                            public void onMySuccess(JSONObject response) {
                                super.onMySuccess(response);

                                String params = parseParams2(response);
                                payForCCBH5Pay(params);
                            }

                            @Override
                            public void onMyFailure(JSONObject response) {
                                super.onMyFailure(response);
                                Log.e("failure", response.toString());
                                payResponseFaile(response);
                            }
                        }
                );
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the response is null or its code is not 0; a missing code reads as 1. For
     * code 0 it builds a parameter string in a fixed order from the data object, leaving REMARK1,
     * REMARK2, GATEWAY, CLIENTIP, REGINFO, PROINFO and REFERER empty.
     */
    private String parseParams2(JSONObject response) {
        String params = null;
        if (response == null) {
            return params;
        }
        try {
            int code = response.optInt("code", 1);
            if (code == 0 /*成功*/) {

                // optString gives the text of data whether it is a nested object or a JSON string,
                // and that text is parsed again here.
                JSONObject data = new JSONObject(response.optString("data"));
                params = "MERCHANTID=" + data.optString("MERCHANTID")
                        + "&POSID=" + data.optString("POSID")
                        + "&BRANCHID=" + data.optString("BRANCHID")
                        + "&ORDERID=" + data.optString("ORDERID")
                        + "&PAYMENT=" + data.optString("PAYMENT")
                        + "&CURCODE=" + data.optString("CURCODE")
                        + "&TXCODE=" + data.optString("TXCODE")
                        + "&REMARK1=" + "&REMARK2=" + "&TYPE=" + data.optInt("TYPE")
                        + "&PUB=" + data.optString("PUB")
                        + "&GATEWAY=" + "&CLIENTIP=" + "&REGINFO=" + "&PROINFO=" + "&REFERER="
                        + "&THIRDAPPINFO=" + data.optString("THIRDAPPINFO");

                // The digest covers the whole string, PUB and THIRDAPPINFO included, before either
                // is removed.
                String mac = MD5Utils.md5(params);

                params = params.replace("&PUB=" + data.optString("PUB"), "").trim();
                params = params.replace("&THIRDAPPINFO=" + data.optString("THIRDAPPINFO"), "").trim();

                // Example: "...&TYPE=1&PUB=p&GATEWAY=...&REFERER=&THIRDAPPINFO=t" is hashed as it
                // stands and then becomes "...&TYPE=1&GATEWAY=...&REFERER=". After that,
                // "&MAC=<digest>&THIRDAPPINFO=t" is appended, so PUB is never sent and
                // THIRDAPPINFO moves after MAC.
                params = params + "&MAC=" + mac + "&THIRDAPPINFO=" + data.optString("THIRDAPPINFO");

            }

        } catch (Exception e) {
            Log.e("error===>",e.getCause().toString());
        }
        Log.i("ccbpayparams===>", params);
        return params;
    }

    /**
     * Builds a CCB string from every key of data rather than a fixed list. MAC is dropped,
     * THIRDAPPINFO is held back and re-added with the fixed empty fields and TYPE 1, and PAYMENT
     * is stored as a double, so "10" is written as "10.0". Entries are joined in the ArrayMap's
     * own iteration order, which is not insertion order.
     */
    private String parseParams(JSONObject response) {
        String params = null;
        if (response == null) {
            return params;
        }

        String pub = null;
        String thirdappinfo = null;
        StringBuffer paramsSb = null;
        try {
            int code = response.optInt("code", 1);
            if (code == 0 /*成功*/) {
                Map<String, Object> map = new ArrayMap<>();
                paramsSb = new StringBuffer();
                JSONObject data = new JSONObject(response.optString("data"));
                Iterator<String> keys = data.keys();
                while (keys.hasNext() /*遍历*/) {
                    String key = keys.next();
                    switch (key) {
                        case "MAC":
                            // 跳过MAC
                            break;

                        case "THIRDAPPINFO":
                            thirdappinfo = data.optString(key);
                            break;

                        case "PAYMENT":
                            map.put(key, data.optDouble(key));
                            break;

                        default:
                            map.put(key, data.optString(key));
                            break;
                    }
                }

                map.put("REMARK1", "");
                map.put("REMARK2", "");
                map.put("TYPE", 1);
                map.put("GATEWAY", "");
                map.put("CLIENTIP", "");
                map.put("REGINFO", "");
                map.put("PROINFO", "");
                map.put("REFERER", "");
                map.put("THIRDAPPINFO", thirdappinfo);

                if (!map.isEmpty()) {
                    for (Map.Entry<String, Object> entry : map.entrySet()) {
                        System.out.println("key=" + entry.getKey() + " and value= " + entry.getValue());
                        // Any key containing PUB is remembered along with its trailing "&", so
                        // that exact segment can be cut out after hashing.
                        if (entry.getKey().contains("PUB")) {
                            pub = entry.getKey() + "=" + entry.getValue() + "&";
                        }
                        paramsSb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
                    }
                }

            }

        } catch (Exception e) {
            Log.e("JSIERROR:", e.getCause().toString());
        }

        String paramsStr = paramsSb.toString();

        // Drops the final "&" left by the join loop before the digest is taken.
        paramsStr = paramsStr.substring(0, paramsSb.length() - 1);

        // 对参数字符串计算摘要
        String mac = MD5Utils.md5(paramsStr);
        // PUB is removed only after the MAC is computed, so it counts toward the digest but is not
        // sent.
        paramsStr = paramsStr.replace(pub, "").trim();

        params = paramsStr + "&MAC=" + mac;

        Log.v("params===>", params);


        return params;

    }

    /**
     * Hands the parameter string to the CCB SDK along with the hosting Activity. A success only
     * logs the returned map, and neither outcome sends a reply to the page.
     */
    private void payForCCBH5Pay(String params) {

        CcbPayResultListener payResult = new CcbPayResultListener() {
            @Override
            public void onSuccess(Map<String, String> map) {
                Log.d("ccb", "接口请求成功 --" + map);
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    Log.d("ccb", "key --" + entry.getKey() + "  value --" + entry.getValue());
                }
            }

            @Override
            public void onFailed(String s) {

            }
        };

        CcbMorePay.getInstance().pay(context, params, payResult);
    }

    /**
     * 支付
     */
    private void pay() {
        // The defaults are -1, -1, null and 0. A JSONException shows a toast, but the recharge
        // still runs with whatever was read before the failure. For example, a missing channel
        // leaves paytype null and serviceId 0, while productId and productNum keep the values
        // already read.
        if (_param != null) {

            int product_id = -1;

            int productNum = -1;

            int serviceId = 0;

            String paytype = null;

            try {
                product_id = _param.getInt("productId");
                productNum = _param.getInt("productNum");
                paytype = _param.getString("channel");
                serviceId = _param.getInt("serviceId");
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context, "参数异常", Toast.LENGTH_SHORT).show();
            }

            Utils.recharge(context.getApplication(), product_id, productNum, paytype, serviceId, new MyJsonResponse() {
                @Override
                public void onMySuccess(JSONObject response) {
                    super.onMySuccess(response);
                    payResponseSuccess(response);
                }

                @Override
                public void onMyFailure(JSONObject response) {
                    super.onMyFailure(response);
                    payResponseFaile(response);
                }
            });

        }
    }

    /**
     * 处理支付结果
     *
     * @param data
     */
    private void payResponseSuccess(JSONObject data) {
        // A null response, or a code other than 0 (a missing code reads as 1), returns with no
        // reply to the page.
        if (data == null) {
            return;
        }
        int code1 = data.optInt("code", 1);

        if (code1 != 0) { // 平台统一错误
            return;
        } else {

            JSONObject target = data.optJSONObject("target");
            String encryptData = target.optString("data");
            String json = null;
            JSONObject payResultData = null;
            try {
                // target.data is Base64 DES ciphertext under DES_KEY, and its plaintext is
                // URL-encoded JSON. Any failure here returns without replying.
                json = DES.decryptFromBase64(encryptData, DES_KEY);
                payResultData = new JSONObject(URLDecoder.decode(json, "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // Stored before dispatch, so every later buildPayResult("pay", ...) reports this order
            // and channel.
            _order_no = payResultData.optString("order_no");
            _channel = payResultData.optString("channel");

            // optString turns an explicit JSON null into "null", which is rejected here. A missing
            // channel gives "", matches no case below, and launches nothing.
            if (_channel == null || _channel.equals("null")) {
                return;
            }

            /**********
             *  根据不同支付渠道调起支付
             */
            switch (_channel) {

                // Only these five channels are handled. cardzn replies at once; the others hand
                // off to an SDK or a payment page.
                case "ywt_pay":
                    ywt(payResultData);

                    break;

                case "wx":
                    /// 微信
                    wx(payResultData);

                    break;

                case "yeepay_wap":
                    yeepay(payResultData);
                    break;

                case "alipay":
                    /// 支付宝
                    alipay(payResultData);
                    break;

                case "cardzn":
                    cardzn(payResultData);
                    break;

            }
        }
    }

    /**
     * 支付失败，请求网络失败
     *
     * @param data
     */
    private void payResponseFaile(JSONObject data) {
        // The response is ignored, and the page always gets code 9999 with method pay, even when
        // reached from ccbpay. The target carries whatever _order_no and _channel hold from the
        // last decrypted order, or empty strings if there is none.
        JSONObject object = buildPayResult("pay", "9999", "支付失败", null);
        callback(object.toString());
    }

    /**
     * 关闭
     */
    private void close() {
        // Ends the hosting Activity; nothing is sent back to the page first.
        context.finish();
    }

    // 订单号 和 渠道
    private String _order_no = null;

    /**
     * _order_no and _channel are set only by payResponseSuccess and read by buildPayResult. They
     * are never cleared, so they keep the previous order's values until a new order is decrypted.
     */
    private String _channel = null;

    @Override
    protected void parse(@NonNull String data) {
        super.parse(data);

        if (data != null) {

            try {
                JSONObject jsonObject = new JSONObject(data);
                String method = jsonObject.optString("method");
                String nonce = jsonObject.optString("nonce");
                String sign = jsonObject.optString("sign");
                String timestamp = jsonObject.optString("timestamp");

                // Only a request that passes both checks replaces _method and _param; a failed
                // check or malformed JSON leaves them unchanged.
                if (checkInfo(method, nonce, timestamp, sign)) {
                    _method = method;
                    _param = jsonObject.optJSONObject("param");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
            }
        }

    }

    private boolean checkInfo(@NonNull String method, @NonNull String nonce, @NonNull String timestamp, @NonNull String sign) {
        if (method == null || nonce == null || timestamp == null || sign == null) {
            return false;
        }

        // The sign is checked first and && short-circuits, so a bad sign shows only the "数据异常"
        // toast and the time check is skipped.
        return checkSign(method, nonce, timestamp, sign) && checkTime(timestamp);
    }

    private boolean checkTime(String timestamp) {
        //时间戳 为nil 不合法
        if (timestamp != null) {

            long time = System.currentTimeMillis();
            try {
                // The timestamp is in epoch milliseconds. Example: with now at 1,000,070,000 and a
                // timestamp of 1,000,000,000, the difference is 70,000 ms, over the 60,000 limit,
                // so the "操作超时" toast shows and false is returned. A non-numeric value throws and
                // gets the format toast instead.
                if (time - Long.parseLong(timestamp) <= 60 * 1000 /*60秒*/) {

                    return true;
                }
            } catch (Exception e) {
                Toast.makeText(context, "时间格式错误", Toast.LENGTH_SHORT).show();
                return false;
            }

            Toast.makeText(context, "操作超时", Toast.LENGTH_SHORT).show();

            return false;
        }

        return false;
    }


    private boolean checkSign(@NonNull String method, @NonNull String nonce, @NonNull String timestamp, @NonNull String sign) {
        if (method != null && nonce != null && timestamp != null && sign != null) {
            // The pieces are joined with no separator: method "pay", nonce "abc" and timestamp
            // "123" give md5("payabc123"). The comparison is exact, so letter case must match
            // MD5Utils.md5's output.
            String temp = MD5Utils.md5(method + nonce + timestamp);
            if (temp.equals(sign)) {
                return true;
            } else {
                Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

    private void cardzn(JSONObject payResultData) {
        // Makes no SDK call; the channel is reported as paid at once, with code 0 and the stored
        // order and channel.
        JSONObject object = buildPayResult("pay", "0", "支付成功", null);
        callback(object.toString());
    }

    /**
     * 支付宝支付
     *
     * @param payResultData
     */
    private void alipay(JSONObject payResultData) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread, and true asks
        // the SDK to show its loading view. parseAlipay, and so callback, runs on that worker
        // thread.
        final String orderInfo = payResultData.optString("order_info");   // 订单信息

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(JSInteractive.this.context);
                String result = alipay.pay(orderInfo, true);
                parseAlipay(result);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * ywt 支付
     *
     * @param payResultData
     */
    private void ywt(JSONObject payResultData) {

        // Opens WebViewCommonActivity to post jsonRequestData to requestUrl; no reply is sent to
        // the page from here.
        String html = payResultData.optString("requestUrl");
        String jsonRequestData = payResultData.optString("jsonRequestData");
        WebViewCommonActivity.startWebViewActivityForPost(context, "", html, jsonRequestData, false);
    }

    /**
     * 微信支付
     *
     * @param payResultData
     */
    private void wx(JSONObject payResultData) {

        // The API is created without an app id and registered afterwards. When WeChat is not
        // installed, the page gets code 9999 "未安装微信" and no request is built.
        final IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null); //初始化微信api
        final PayReq req = new PayReq(); //初始化支付req

        wxapi.registerApp("YOUR_WECHAT_APP_ID");
        boolean iswxinstalled = wxapi.isWXAppInstalled();

        if (!iswxinstalled) {
            Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
            JSONObject object = buildPayResult("pay", "9999", "未安装微信", null);
            callback(object.toString());
        } else {
            req.appId = payResultData.optString("app_id");
            req.partnerId = payResultData.optString("partner_id");
            // The server's prepare_id field supplies prepayId.
            req.prepayId = payResultData.optString("prepare_id");
            req.packageValue = payResultData.optString("package");
            req.nonceStr = payResultData.optString("nonce_str");
            req.timeStamp = payResultData.optString("time_stamp");
            req.sign = payResultData.optString("sign");


            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    wxapi.registerApp("YOUR_WECHAT_APP_ID");
                    // sendReq runs on a new thread after registering again. This method sends no
                    // reply to the page, so the outcome is not reported here.
                    wxapi.sendReq(req);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    /**
     * yeepay 支付
     *
     * @param payResultData
     */
    private void yeepay(JSONObject payResultData) {
        // Builds a form body "data=...&merchantaccount=...&encryptkey=..." from the server's
        // values as they stand. It passes that body and the url to ActivityPayWebView as the
        // postData and url extras.
        String data1 = payResultData.optString("data");
        String merchantaccount = payResultData.optString("merchantaccount");
        String url = payResultData.optString("url");
        String encryptkey = payResultData.optString("encryptkey");

        //post data
        String data = "data=" + data1;
        String _merchantaccount = "&merchantaccount=" + merchantaccount;
        String _encryptkey = "&encryptkey=" + encryptkey;

        String postData = data + _merchantaccount + _encryptkey;

        Intent intent = new Intent(context, ActivityPayWebView.class);
        intent.putExtra("postData", postData);
        intent.putExtra("url", url);
        context.startActivity(intent);

    }

    /**
     * 字符串转化 支付宝 对象
     *
     * @param result
     */
    private void parseAlipay(String result) {
        // Maps the Alipay resultStatus to the page's codes: "9000" becomes 0 "支付成功", and every
        // other status becomes 9999, so "6001", for example, gives "支付失败".
        AliPayResult payResult = new AliPayResult(result);
        payResult.getResult();
        String resultStatus = payResult.getResultStatus();

        String code, text;

        if (TextUtils.equals(resultStatus, "9000")) {
            code = "0";
            text = "支付成功";
        } else {
            code = "9999";

            // "8000" 表示支付结果待确认
            if (TextUtils.equals(resultStatus, "8000")) {
                text = "支付结果待确认";
            } else {
                // 其他值判断为支付失败
                text = "支付失败";
            }
        }
        JSONObject object = buildPayResult("pay", code, text, null);
        callback(object.toString());
    }

    /**
     * 构造付款回调数据
     *
     * @param method
     * @param code
     * @param text
     * @param target
     * @return
     */
    public JSONObject buildPayResult(@NonNull String method,
                                     @NonNull String code, String text, JSONObject target) {
        // Produces {"method","code","text","target"}, and a null code becomes "9999". For method
        // "pay", the target gains order_no and channel from the stored fields, or empty strings
        // when they are null; a target passed in is filled in place. Example: after order A1 on
        // alipay, ("pay","0","支付成功",null) gives target {"order_no":"A1","channel":"alipay"}.
        JSONObject object = new JSONObject();

        try {

            if (method != null) {
                object.put("method", method);
            } else {
                object.put("method", "");
            }

            if (code != null) {
                object.put("code", code);
            } else {
                object.put("code", "9999");
            }

            if (method != null) {
                object.put("text", text);
            } else {
                object.put("text", "");
            }

            if (target == null) {
                target = new JSONObject();
            }

            if (method.equals("pay")) {
                if (_order_no == null) {
                    target.put("order_no", "");
                } else {
                    target.put("order_no", _order_no);
                }

                if (_channel == null) {
                    target.put("channel", "");
                } else {
                    target.put("channel", _channel);
                }
            }

            if (method.equals("ccbpay")) {

            }

            object.put("target", target);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }
}
