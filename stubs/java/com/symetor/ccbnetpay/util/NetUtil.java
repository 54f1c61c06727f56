/*
 * Stand-in for com.symetor.ccbnetpay.util.NetUtil (a bank's pay SDK, billing, not served).
 * getKeyWords reads one "KEY=value" field out of a '&'-separated parameter string. Billing stays
 * unpaid: httpSendGet, the bank's pay result query, sends nothing and answers failed(e) on the
 * main thread, as for an order the bank has no payment for.
 */
package com.symetor.ccbnetpay.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public class NetUtil {

    public interface SendCallBack {
        void success(String result);

        void failed(Exception e);
    }

    public static String getKeyWords(String params, String key) {
        if (params == null || key == null) {
            return "";
        }
        int start = params.indexOf(key);
        if (start < 0) {
            return "";
        }
        start += key.length();
        int end = params.indexOf('&', start);
        return end < 0 ? params.substring(start) : params.substring(start, end);
    }

    public static void httpSendGet(final String url, final SendCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.failed(new IOException("订单未支付"));
            }
        });
    }
}
