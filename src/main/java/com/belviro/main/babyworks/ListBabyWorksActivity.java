package com.belviro.main.babyworks;

import com.belviro.main.common.base.TitleOnlyActivity;

/**
 * 学生作品列表页面。
 */
public class ListBabyWorksActivity extends TitleOnlyActivity {

    @Override
    protected String defaultTitle() {
        return "学生作品";
    }
}
