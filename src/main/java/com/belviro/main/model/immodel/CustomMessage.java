/*
 * Wraps a custom-type IM message; adds nothing beyond the base class.
 */
package com.belviro.main.model.immodel;

import com.tencent.TIMMessage;

/**
 * 自定义消息
 */
public class CustomMessage extends ImChatMessage {

    public CustomMessage(TIMMessage message) {
        super(message);
    }
}
