/*
 * Wraps a text IM message; adds nothing beyond the base class.
 */
package com.belviro.main.model.immodel;

import com.tencent.TIMMessage;

/**
 * 文本或表情消息
 */
public class TextMessage extends ImChatMessage {

    public TextMessage(TIMMessage message) {
        super(message);
    }
}
