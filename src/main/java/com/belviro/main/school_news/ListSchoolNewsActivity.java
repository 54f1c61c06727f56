package com.belviro.main.school_news;

import android.os.Bundle;
import android.text.TextUtils;

import com.belviro.main.R;
import com.belviro.main.common.base.BasicAppCompatActivity;

/**
 * 学校新闻列表页面。调用方传入 "pageTitle" 时以它为标题。
 */
public class ListSchoolNewsActivity extends BasicAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_only);
        initLayout(TextUtils.isEmpty(pageTitle) ? "学校新闻" : pageTitle, true, false, "");
        findViewById(R.id.public_head_back).setOnClickListener(v -> finish());
    }
}
