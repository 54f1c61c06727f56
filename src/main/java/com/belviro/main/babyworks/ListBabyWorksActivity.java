/*
 * Configures the shared school item list screen for student works by supplying its default title,
 * the list endpoint from Macro, the album business type and the "SCHOOL_WORKS" red-dot key.
 */
package com.belviro.main.babyworks;

import com.belviro.main.CommandConstants;
import com.belviro.main.common.util.Macro;
import com.belviro.main.school.SchoolItemListActivity;

/**
 * 学生作品列表页面：NewBabyWorksActivity 发布的作品（作品描述、学生姓名、图片）。
 */
public class ListBabyWorksActivity extends SchoolItemListActivity {

    @Override
    protected String defaultTitle() {
        return "学生作品";
    }

    @Override
    protected String listUrl() {
        return Macro.babyWorksListUrl;
    }

    @Override
    protected int businessType() {
        return CommandConstants.BUSINESS_ALBUMN;
    }

    @Override
    protected String redDotKey() {
        return "SCHOOL_WORKS";
    }
}
