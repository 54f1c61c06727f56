/*
 * Stand-in for com.tencent.TIMConversationType (Tencent IM SDK, not served).
 * Kind of an IM conversation; the code opens one-to-one (C2C) chats.
 */
package com.tencent;

public enum TIMConversationType {
    C2C
}
