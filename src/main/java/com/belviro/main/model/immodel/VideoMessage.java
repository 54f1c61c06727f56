/*
 * Wraps a video IM message; adds nothing beyond the base class.
 */
package com.belviro.main.model.immodel;

import com.tencent.TIMMessage;

/**
 * 小视频消息
 */
public class VideoMessage extends ImChatMessage {

    public VideoMessage(TIMMessage message) {
        super(message);
    }
}
