/*
 * Records or clears the bound account under one key in a private preferences file, reached through
 * the application context.
 */
package com.belviro.main.common.bindService;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 账号与推送的绑定：登录成功后绑定当前账号，退出或被踢下线时解除绑定。
 * 绑定的账号保存在本地（推送服务为替身，不向外发送）。
 */
public class TecentBindService {

    private static final String SP_NAME = "tecent_bind";
    private static final String KEY_ACCOUNT = "bind_account";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void bindService(String account, Context context) {
        // apply writes asynchronously, and a new bind replaces any previous account.
        sp(context).edit().putString(KEY_ACCOUNT, account).apply();
    }

    public static void unbindService(Context context) {
        sp(context).edit().remove(KEY_ACCOUNT).apply();
    }
}
