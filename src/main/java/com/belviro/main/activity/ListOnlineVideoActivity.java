package com.belviro.main.activity;

import com.belviro.main.common.base.TitleOnlyActivity;

/**
 * 在线视频列表页面。
 */
public class ListOnlineVideoActivity extends TitleOnlyActivity {

    @Override
    protected String defaultTitle() {
        return "在线视频";
    }
}
