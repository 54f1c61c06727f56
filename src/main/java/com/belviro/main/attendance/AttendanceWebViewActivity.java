package com.belviro.main.attendance;

import android.os.Bundle;
import android.text.TextUtils;

import com.belviro.main.R;
import com.belviro.main.common.base.BasicAppCompatActivity;

/**
 * 考勤页面。标题取 "pageTitle"，没有时取班级考勤传入的 "title"。
 */
public class AttendanceWebViewActivity extends BasicAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_only);
        String title = pageTitle;
        if (TextUtils.isEmpty(title)) {
            title = getIntent().getStringExtra("title");
        }
        initLayout(TextUtils.isEmpty(title) ? "我的考勤" : title, true, false, "");
        findViewById(R.id.public_head_back).setOnClickListener(v -> finish());
    }
}
