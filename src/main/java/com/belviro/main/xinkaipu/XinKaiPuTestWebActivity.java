package com.belviro.main.xinkaipu;

import android.os.Bundle;
import android.text.TextUtils;

import com.belviro.main.R;
import com.belviro.main.common.base.BasicAppCompatActivity;

/**
 * 学校官网的测试页面（调试包的家长端打开）。
 */
public class XinKaiPuTestWebActivity extends BasicAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_only);
        initLayout(TextUtils.isEmpty(pageTitle) ? "学校官网" : pageTitle, true, false, "");
        findViewById(R.id.public_head_back).setOnClickListener(v -> finish());
    }
}
