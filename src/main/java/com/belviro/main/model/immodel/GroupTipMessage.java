/*
 * Wraps a group-tip IM message; adds nothing beyond the base class.
 */
package com.belviro.main.model.immodel;

import com.tencent.TIMMessage;

/**
 * 群提示消息
 */
public class GroupTipMessage extends ImChatMessage {

    public GroupTipMessage(TIMMessage message) {
        super(message);
    }
}
