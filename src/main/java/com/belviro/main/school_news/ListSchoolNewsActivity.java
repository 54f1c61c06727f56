package com.belviro.main.school_news;

import com.belviro.main.common.base.TitleOnlyActivity;

/**
 * 学校新闻列表页面。
 */
public class ListSchoolNewsActivity extends TitleOnlyActivity {

    @Override
    protected String defaultTitle() {
        return "学校新闻";
    }
}
