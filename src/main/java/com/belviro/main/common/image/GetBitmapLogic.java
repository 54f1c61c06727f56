/*
 * Lazily created singleton around one TaskQueue built with argument 10 that accepts any
 * TaskObject. terminateAllRequest forwards to the queue's terminateAllThread. It shares nothing
 * with GetLocalImageLogic's queue.
 */
package com.belviro.main.common.image;

import com.belviro.main.common.threadpool.TaskObject;
import com.belviro.main.common.threadpool.TaskQueue;

public final class GetBitmapLogic {
    private TaskQueue requestQueue;
    private GetBitmapLogic() {
        requestQueue = new TaskQueue(10);
    }

    private static GetBitmapLogic instance;

    /**
     * It is synchronized so that two threads making the first call cannot create two instances.
     */
    public synchronized static GetBitmapLogic getInstance() {
        if(instance == null) {
            instance = new GetBitmapLogic();
        }
        return instance;
    }

    public void addRequest(TaskObject req) {
        if(requestQueue != null) {
            requestQueue.addTask(req);
        }
    }

    public void terminateAllRequest() {
        if (requestQueue != null) {
            requestQueue.terminateAllThread();
        }
    }
}
