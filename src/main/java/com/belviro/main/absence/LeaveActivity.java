/*
 * Supplies the default title for a title-only attendance (leave) page.
 */
package com.belviro.main.absence;

import com.belviro.main.common.base.TitleOnlyActivity;

/**
 * 考勤管理（请假）页面。
 */
public class LeaveActivity extends TitleOnlyActivity {

    @Override
    protected String defaultTitle() {
        return "考勤管理";
    }
}
