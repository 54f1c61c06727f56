/*
 * Stand-in for com.symetor.ccbnetpay.util.CcbPayUtil (a bank's pay SDK, billing, not served).
 * Billing stays unpaid: since CcbMorePay.pay never starts a payment, no merchant data is held
 * (getData answers null) and no payer waits for a result, so sendSuccess and onSendendResultMsg
 * only log what they were given. The loading dialog is shown and dismissed for real.
 */
package com.symetor.ccbnetpay.util;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.Map;

public class CcbPayUtil {
    private static final String TAG = "CcbPayUtil";

    private static CcbPayUtil sInstance;

    private ProgressDialog mLoading;

    private CcbPayUtil() {
    }

    public static synchronized CcbPayUtil getInstance() {
        if (sInstance == null) {
            sInstance = new CcbPayUtil();
        }
        return sInstance;
    }

    public String getData(String key) {
        return null;
    }

    public void showLoadingDialog(Activity activity) {
        dismissLoading();
        mLoading = new ProgressDialog(activity);
        mLoading.setMessage("正在查询支付结果...");
        mLoading.setCancelable(false);
        mLoading.show();
    }

    public void dismissLoading() {
        if (mLoading != null) {
            if (mLoading.isShowing()) {
                mLoading.dismiss();
            }
            mLoading = null;
        }
    }

    public void sendSuccess(Map<String, String> map) {
        CcbSdkLogUtil.i(TAG, "---没有待支付的订单，结果不予处理--- " + map);
    }

    public void onSendendResultMsg(int code, String msg) {
        CcbSdkLogUtil.i(TAG, "---没有待支付的订单--- code=" + code + " msg=" + msg);
    }
}
