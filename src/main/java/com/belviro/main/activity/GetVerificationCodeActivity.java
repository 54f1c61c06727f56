package com.belviro.main.activity;

import com.belviro.main.common.base.TitleOnlyActivity;

/**
 * 设备未绑定时登录页打开的验证码页面（请求码502）。不设置结果，返回时登录页收到 RESULT_CANCELED。
 */
public class GetVerificationCodeActivity extends TitleOnlyActivity {

    @Override
    protected String defaultTitle() {
        return "获取验证码";
    }
}
