/*
 * Keeps the wrapped IM message in a protected field that every subclass can read directly.
 */
package com.belviro.main.model.immodel;

import com.tencent.TIMMessage;

/**
 * 聊天消息的基类，持有腾讯IM的原始消息。ImMessageFactory 按消息第一个元素的类型创建其子类。
 */
public abstract class ImChatMessage {

    protected TIMMessage message;

    public ImChatMessage(TIMMessage message) {
        this.message = message;
    }
}
