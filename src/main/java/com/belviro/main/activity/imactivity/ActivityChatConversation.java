/*
 * Chat screen opened through navToChat, which puts the caller's title into the intent under
 * TitleOnlyActivity's title key, while defaultTitle supplies 聊天.
 */
package com.belviro.main.activity.imactivity;

import android.content.Context;
import android.content.Intent;

import com.tencent.TIMConversationType;
import com.belviro.main.common.base.TitleOnlyActivity;

/**
 * 聊天页面，标题为会话对方的名称。
 */
public class ActivityChatConversation extends TitleOnlyActivity {

    /**
     * 打开与 identify 的会话，title 作为页面标题。
     */
    public static void navToChat(Context context, String identify, TIMConversationType type, String title) {
        Intent intent = new Intent(context, ActivityChatConversation.class);
        intent.putExtra(INTENT_KEY_TITLE, title);
        // Starting an activity from a non-Activity context, such as a service or the application,
        // requires FLAG_ACTIVITY_NEW_TASK, otherwise Android throws when startActivity is called.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected String defaultTitle() {
        return "聊天";
    }
}
