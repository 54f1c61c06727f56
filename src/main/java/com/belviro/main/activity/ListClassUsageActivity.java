package com.belviro.main.activity;

import com.belviro.main.common.base.TitleOnlyActivity;

/**
 * 班级使用报告页面。
 */
public class ListClassUsageActivity extends TitleOnlyActivity {

    @Override
    protected String defaultTitle() {
        return "使用报告";
    }
}
