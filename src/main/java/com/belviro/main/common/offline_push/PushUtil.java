/*
 * Registers one shared observer with MessageEvent the first time getInstance runs, then logs each
 * notification's data. Nothing is observed before that call, and synchronized creation prevents a
 * double registration.
 */
package com.belviro.main.common.offline_push;

import java.util.Observable;
import java.util.Observer;

import com.belviro.main.common.util.LogTrace;

/**
 * 离线推送：创建时开始观察 MessageEvent 的新消息
 */
public class PushUtil implements Observer {

    private static PushUtil instance;

    private PushUtil() {
        MessageEvent.getInstance().addObserver(this);
    }

    public static synchronized PushUtil getInstance() {
        if (instance == null) {
            instance = new PushUtil();
        }
        return instance;
    }

    @Override
    public void update(Observable observable, Object data) {
        LogTrace.trace("push message: " + data, 1);
    }
}
