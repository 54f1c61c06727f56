/*
 * Supplies 报修管理 as the default title to TitleOnlyActivity and adds nothing else.
 */
package com.belviro.main.repair_manage;

import com.belviro.main.common.base.TitleOnlyActivity;

/**
 * 报修列表页面。
 */
public class RepairListActivity extends TitleOnlyActivity {

    @Override
    protected String defaultTitle() {
        return "报修管理";
    }
}
