package com.belviro.main.albumn;

import com.belviro.main.common.base.TitleOnlyActivity;

/**
 * 班级相册页面。
 */
public class ClassSpaceActivity extends TitleOnlyActivity {

    @Override
    protected String defaultTitle() {
        return "班级相册";
    }
}
