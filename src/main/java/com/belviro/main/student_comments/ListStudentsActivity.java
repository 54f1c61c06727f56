package com.belviro.main.student_comments;

import com.belviro.main.common.base.TitleOnlyActivity;

/**
 * 学生点评的学生列表页面。
 */
public class ListStudentsActivity extends TitleOnlyActivity {

    @Override
    protected String defaultTitle() {
        return "学生点评";
    }
}
