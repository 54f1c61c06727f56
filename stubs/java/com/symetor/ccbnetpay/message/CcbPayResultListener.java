/*
 * Stand-in for com.symetor.ccbnetpay.message.CcbPayResultListener (a bank's pay SDK, billing, not
 * served). Result of CcbMorePay.pay: onSuccess with the bank's result fields, or onFailed with a
 * message. The stand-in only ever calls onFailed.
 */
package com.symetor.ccbnetpay.message;

import java.util.Map;

public interface CcbPayResultListener {

    void onSuccess(Map<String, String> map);

    void onFailed(String msg);
}
