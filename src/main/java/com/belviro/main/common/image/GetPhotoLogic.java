/*
 * Lazily created singleton whose TaskQueue, built with argument 3, takes only GetPhotoTask
 * objects. Unlike the other image holders, it has no terminate method.
 */
package com.belviro.main.common.image;

import com.belviro.main.common.threadpool.TaskQueue;

public final class GetPhotoLogic {

    private TaskQueue requestQueue;
    private GetPhotoLogic() {
        requestQueue = new TaskQueue(3);
    }

    private static GetPhotoLogic instance;

    public synchronized static GetPhotoLogic getInstance() {
        if(instance == null) {
            instance = new GetPhotoLogic();
        }
        return instance;
    }

    public void addRequest(GetPhotoTask req) {
        if(requestQueue != null) {
            requestQueue.addTask(req);
        }
    }

}
