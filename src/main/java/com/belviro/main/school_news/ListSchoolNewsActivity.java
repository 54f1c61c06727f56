/*
 * Sets up the shared school item list for school news by returning its default title, list address
 * from Macro, business type from CommandConstants and the red-dot key "SCHOOL_NEWS".
 */
package com.belviro.main.school_news;

import com.belviro.main.CommandConstants;
import com.belviro.main.common.util.Macro;
import com.belviro.main.school.SchoolItemListActivity;

/**
 * 学校新闻列表页面。
 */
public class ListSchoolNewsActivity extends SchoolItemListActivity {

    @Override
    protected String defaultTitle() {
        return "学校新闻";
    }

    @Override
    protected String listUrl() {
        return Macro.schoolNewsUrl;
    }

    @Override
    protected int businessType() {
        return CommandConstants.BUSINESS_SCHOOL_NEWS;
    }

    @Override
    protected String redDotKey() {
        return "SCHOOL_NEWS";
    }
}
