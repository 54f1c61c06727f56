package com.belviro.main.cook;

import com.belviro.main.common.base.TitleOnlyActivity;

/**
 * 本周菜谱页面。
 */
public class DetailCookActivity extends TitleOnlyActivity {

    @Override
    protected String defaultTitle() {
        return "本周菜谱";
    }
}
