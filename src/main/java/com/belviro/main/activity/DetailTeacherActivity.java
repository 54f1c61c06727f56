package com.belviro.main.activity;

import com.belviro.main.common.base.TitleOnlyActivity;

/**
 * 个人资料页面（设置页的个人信息卡片打开）。
 */
public class DetailTeacherActivity extends TitleOnlyActivity {

    @Override
    protected String defaultTitle() {
        return "个人资料";
    }
}
