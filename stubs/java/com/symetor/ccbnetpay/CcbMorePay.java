/*
 * Stand-in for com.symetor.ccbnetpay.CcbMorePay (a bank's pay SDK, billing, not served).
 * Billing stays unpaid: pay() starts no payment and always refuses, answering onFailed.
 */
package com.symetor.ccbnetpay;

import android.app.Activity;

import com.symetor.ccbnetpay.message.CcbPayResultListener;
import com.symetor.ccbnetpay.util.CcbSdkLogUtil;

public class CcbMorePay {
    private static final String TAG = "CcbMorePay";

    private static CcbMorePay sInstance;

    private CcbMorePay() {
    }

    public static synchronized CcbMorePay getInstance() {
        if (sInstance == null) {
            sInstance = new CcbMorePay();
        }
        return sInstance;
    }

    public void pay(Activity activity, String params, CcbPayResultListener listener) {
        CcbSdkLogUtil.i(TAG, "---建行支付不可用，订单未支付---");
        if (listener != null) {
            listener.onFailed("建行支付不可用，订单未支付");
        }
    }
}
