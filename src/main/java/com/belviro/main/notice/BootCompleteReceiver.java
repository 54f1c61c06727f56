/*
 * Writes the action of each broadcast it receives to LogTrace, passing 1 as the second argument,
 * and does nothing else. It keeps no state between broadcasts.
 */
package com.belviro.main.notice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belviro.main.common.util.LogTrace;

/**
 * MainActivity 在运行期间注册的广播接收者（亮屏/灭屏），只记录收到的广播
 */
public class BootCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogTrace.trace("BootCompleteReceiver: " + intent.getAction(), 1);
    }
}
