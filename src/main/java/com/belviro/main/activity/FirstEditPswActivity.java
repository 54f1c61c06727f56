package com.belviro.main.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.belviro.main.R;
import com.belviro.main.common.base.BasicAppCompatActivity;

/**
 * 初始密码或弱密码登录后由登录页打开的修改密码页面（请求码502）。登录页传入 "account"、"id"、"type"。
 * 不设置结果，返回时登录页收到 RESULT_CANCELED。
 */
public class FirstEditPswActivity extends BasicAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_only);
        initLayout(TextUtils.isEmpty(pageTitle) ? "修改密码" : pageTitle, true, false, "");
        findViewById(R.id.public_head_back).setOnClickListener(v -> finish());
    }
}
