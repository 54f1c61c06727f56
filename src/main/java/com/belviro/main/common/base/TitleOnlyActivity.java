/*
 * Base screen with only a title bar. Subclasses supply just defaultTitle, which is used when the
 * caller passed no page title; the back button finishes the activity.
 */
package com.belviro.main.common.base;

import android.os.Bundle;
import android.text.TextUtils;

import com.belviro.main.R;

/**
 * 只有标题栏的页面：标题取调用方传入的 "pageTitle"，没有时取 defaultTitle()；返回键关闭页面。
 */
public abstract class TitleOnlyActivity extends BasicAppCompatActivity {

    protected abstract String defaultTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_only);
        initLayout(TextUtils.isEmpty(pageTitle) ? defaultTitle() : pageTitle, true, false, "");
        findViewById(R.id.public_head_back).setOnClickListener(v -> finish());
    }
}
