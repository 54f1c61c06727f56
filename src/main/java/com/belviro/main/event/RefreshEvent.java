/*
 * One shared Observable. The private constructor keeps getInstance the only way to reach it.
 */
package com.belviro.main.event;

import java.util.Observable;

/**
 * 数据刷新事件：需要刷新时通知所有观察者
 */
public class RefreshEvent extends Observable {

    private static final RefreshEvent instance = new RefreshEvent();

    private RefreshEvent() {
    }

    public static RefreshEvent getInstance() {
        return instance;
    }
}
