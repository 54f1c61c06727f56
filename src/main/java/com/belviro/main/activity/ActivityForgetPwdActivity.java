package com.belviro.main.activity;

import com.belviro.main.common.base.TitleOnlyActivity;

/**
 * 忘记密码页面（登录页打开）。
 */
public class ActivityForgetPwdActivity extends TitleOnlyActivity {

    @Override
    protected String defaultTitle() {
        return "忘记密码";
    }
}
