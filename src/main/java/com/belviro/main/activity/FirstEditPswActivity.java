package com.belviro.main.activity;

import com.belviro.main.common.base.TitleOnlyActivity;

/**
 * 初始密码或弱密码登录后由登录页打开的修改密码页面（请求码502）。登录页传入 "account"、"id"、"type"。
 * 不设置结果，返回时登录页收到 RESULT_CANCELED。
 */
public class FirstEditPswActivity extends TitleOnlyActivity {

    @Override
    protected String defaultTitle() {
        return "修改密码";
    }
}
