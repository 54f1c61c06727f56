/*
 * Wraps an image IM message; adds nothing beyond the base class.
 */
package com.belviro.main.model.immodel;

import com.tencent.TIMMessage;

/**
 * 图片消息
 */
public class ImageMessage extends ImChatMessage {

    public ImageMessage(TIMMessage message) {
        super(message);
    }
}
