/*
 * Conversation list screen, which gives TitleOnlyActivity 消息 as its defaultTitle.
 */
package com.belviro.main.activity.imactivity;

import com.belviro.main.common.base.TitleOnlyActivity;

/**
 * 会话列表页面。
 */
public class ImConversationActivity extends TitleOnlyActivity {

    @Override
    protected String defaultTitle() {
        return "消息";
    }
}
