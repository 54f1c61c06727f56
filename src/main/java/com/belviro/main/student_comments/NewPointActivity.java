package com.belviro.main.student_comments;

import com.belviro.main.common.base.TitleOnlyActivity;

/**
 * 新建学生点评页面。
 */
public class NewPointActivity extends TitleOnlyActivity {

    @Override
    protected String defaultTitle() {
        return "新建点评";
    }
}
