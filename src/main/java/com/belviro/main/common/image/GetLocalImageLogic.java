/*
 * Lazily created singleton around its own TaskQueue built with argument 5. It takes any
 * TaskObject, and terminateAllRequest calls terminateAllThread on that queue only, which leaves
 * GetBitmapLogic's queue untouched.
 */
package com.belviro.main.common.image;

import com.belviro.main.common.threadpool.TaskObject;
import com.belviro.main.common.threadpool.TaskQueue;

/**
 * About downloading pictures from local
 */
public final class GetLocalImageLogic {

	private TaskQueue requestQueue;

	private GetLocalImageLogic() {
		requestQueue = new TaskQueue(5);
	}

	private static GetLocalImageLogic instance;

	public synchronized static GetLocalImageLogic getInstance() {
		if (instance == null) {
			instance = new GetLocalImageLogic();
		}
		return instance;
	}

	public void addRequest(TaskObject req) {
		if (requestQueue != null) {
			requestQueue.addTask(req);
		}
	}

	public void terminateAllRequest() {
		if (requestQueue != null) {
			requestQueue.terminateAllThread();
		}
	}
}
