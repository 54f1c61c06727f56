/*
 * Stand-in for com.xiaomi.mipush.sdk.MiPushClient (Xiaomi push service, not served).
 * Lets the code run: push registration does nothing.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }
}
