package com.belviro.main.homework;

import com.belviro.main.common.base.TitleOnlyActivity;

/**
 * 作业列表页面。
 */
public class ListHomeWorkActivity extends TitleOnlyActivity {

    @Override
    protected String defaultTitle() {
        return "作业";
    }
}
