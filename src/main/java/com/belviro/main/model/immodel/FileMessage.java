/*
 * Wraps a file IM message; adds nothing beyond the base class.
 */
package com.belviro.main.model.immodel;

import com.tencent.TIMMessage;

/**
 * 文件消息
 */
public class FileMessage extends ImChatMessage {

    public FileMessage(TIMMessage message) {
        super(message);
    }
}
