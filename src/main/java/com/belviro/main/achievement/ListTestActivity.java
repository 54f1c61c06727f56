/*
 * Supplies the default title shown by a title-only page for viewing grades.
 */
package com.belviro.main.achievement;

import com.belviro.main.common.base.TitleOnlyActivity;

/**
 * 成绩列表页面。
 */
public class ListTestActivity extends TitleOnlyActivity {

    @Override
    protected String defaultTitle() {
        return "查看成绩";
    }
}
