/*
 * Eagerly creates the single Observable; the private constructor makes every subscriber and
 * notifier share it.
 */
package com.belviro.main.common.offline_push;

import java.util.Observable;

/**
 * 新消息事件：收到消息时通知所有观察者（PushUtil 等）
 */
public class MessageEvent extends Observable {

    private static final MessageEvent instance = new MessageEvent();

    private MessageEvent() {
    }

    public static MessageEvent getInstance() {
        return instance;
    }
}
