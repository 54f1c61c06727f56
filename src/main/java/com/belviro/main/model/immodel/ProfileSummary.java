/*
 * Contract for an entry shown with an identifier, a name, an avatar by URL or by resource, a
 * description and a click action.
 */
package com.belviro.main.model.immodel;

import android.content.Context;

public interface ProfileSummary {
    public String getIdentify();

    public String getName();

    public String getAvatarUrl();

    public String getDescription();

    public int getAvatarRes();

    /**
     * 会话被点击的事件处理
     * @param context 上下文
     */
    void onClick(Context context);
}
