/*
 * Stand-in for com.tencent.TIMCallBack (Tencent IM SDK, a host service that is not served).
 * Result of an IM call: onSuccess(), or onError with the SDK's code and description.
 */
package com.tencent;

public interface TIMCallBack {

    void onError(int code, String desc);

    void onSuccess();
}
