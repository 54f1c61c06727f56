/*
 * Stand-in for com.huawei.android.pushagent.PushManager (Huawei push service, not served).
 * Lets the code run: requesting a push token does nothing.
 */
package com.huawei.android.pushagent;

import android.content.Context;

public class PushManager {

    public static void requestToken(Context context) {
    }
}
