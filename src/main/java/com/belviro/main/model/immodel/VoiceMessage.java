/*
 * Wraps a voice IM message; adds nothing beyond the base class.
 */
package com.belviro.main.model.immodel;

import com.tencent.TIMMessage;

/**
 * 语音消息
 */
public class VoiceMessage extends ImChatMessage {

    public VoiceMessage(TIMMessage message) {
        super(message);
    }
}
