package com.belviro.main.event;

import java.util.Observable;

/**
 * 数据刷新事件：需要刷新时通知所有观察者
 */
public class RefreshEvent extends Observable {

    private static volatile RefreshEvent instance;

    private RefreshEvent() {
    }

    public static RefreshEvent getInstance() {
        if (instance == null) {
            synchronized (RefreshEvent.class) {
                if (instance == null) {
                    instance = new RefreshEvent();
                }
            }
        }
        return instance;
    }
}
