package com.belviro.main.report.managermailreport;

import com.belviro.main.common.base.TitleOnlyActivity;

/**
 * 校长信箱列表页面。
 */
public class ListManagerMailActivity extends TitleOnlyActivity {

    @Override
    protected String defaultTitle() {
        return "校长信箱";
    }
}
