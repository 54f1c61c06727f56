package com.belviro.main.common.offline_push;

import java.util.Observable;

/**
 * 新消息事件：收到消息时通知所有观察者（PushUtil 等）
 */
public class MessageEvent extends Observable {

    private static volatile MessageEvent instance;

    private MessageEvent() {
    }

    public static MessageEvent getInstance() {
        if (instance == null) {
            synchronized (MessageEvent.class) {
                if (instance == null) {
                    instance = new MessageEvent();
                }
            }
        }
        return instance;
    }
}
