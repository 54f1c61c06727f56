package com.belviro.main.activity;

import com.belviro.main.common.base.TitleOnlyActivity;

/**
 * 学生或老师的手动签到页面。
 */
public class StudentOrTeacherAttendanceActivity extends TitleOnlyActivity {

    @Override
    protected String defaultTitle() {
        return "手动签到";
    }
}
