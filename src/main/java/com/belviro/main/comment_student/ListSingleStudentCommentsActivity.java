package com.belviro.main.comment_student;

import com.belviro.main.common.base.TitleOnlyActivity;

/**
 * 单个学生的点评列表页面。
 */
public class ListSingleStudentCommentsActivity extends TitleOnlyActivity {

    @Override
    protected String defaultTitle() {
        return "宝宝表现";
    }
}
