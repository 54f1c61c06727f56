package com.belviro.main.attendance;

import android.text.TextUtils;

import com.belviro.main.common.base.TitleOnlyActivity;

/**
 * 考勤页面。标题取 "pageTitle"，没有时取班级考勤传入的 "title"。
 */
public class AttendanceWebViewActivity extends TitleOnlyActivity {

    @Override
    protected String defaultTitle() {
        String title = getIntent().getStringExtra("title");
        return TextUtils.isEmpty(title) ? "我的考勤" : title;
    }
}
