/*
 * Lazily created singleton that hands each PostFileTask to one TaskQueue built with argument 1.
 * getInstance is synchronized, so concurrent first calls create only one instance.
 */
package com.belviro.main.common.http;

import com.belviro.main.common.threadpool.TaskQueue;

public final class UploadLogic {

	private TaskQueue requestQueue;

	private UploadLogic() {

		requestQueue = new TaskQueue(1);
	}

	private static UploadLogic instance;

	public synchronized static UploadLogic getInstance() {

		if (instance == null) {
			instance = new UploadLogic();
		}
		return instance;
	}

	public void addRequest(PostFileTask req) {

		if (requestQueue != null) {
			requestQueue.addTask(req);
		}
	}

}
