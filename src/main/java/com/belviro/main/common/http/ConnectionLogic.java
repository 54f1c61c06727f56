/*
 * Lazily creates one shared queue of five worker threads and hands each submitted request task to
 * it; getInstance is synchronized so two first callers cannot build two queues.
 */
package com.belviro.main.common.http;

import com.belviro.main.common.threadpool.TaskQueue;

/**
 * HttpRequest 的请求队列
 */
public final class ConnectionLogic {

    private TaskQueue requestQueue;

    private ConnectionLogic() {
        requestQueue = new TaskQueue(5);
    }

    private static ConnectionLogic instance;

    public synchronized static ConnectionLogic getInstance() {
        if (instance == null) {
            instance = new ConnectionLogic();
        }
        return instance;
    }

    public void addRequest(ConnectionTask req) {
        if (requestQueue != null) {
            requestQueue.addTask(req);
        }
    }
}
