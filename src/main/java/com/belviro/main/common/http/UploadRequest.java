/*
 * Holds one upload's parameters. Each uploadRequest call wraps them in a new PostFileTask and
 * gives it to UploadLogic, and the results arrive at handler.
 */
package com.belviro.main.common.http;

import android.os.Handler;

public class UploadRequest {

	private String url;
	private String filePath;
	private String describe;
	private Handler handler;
	private int identity;

	public UploadRequest(Handler handler, String url, int identity,
			String filePath, String describe) {
		this.handler = handler;
		this.url = url;
		this.identity = identity;
		this.filePath = filePath;
		this.describe = describe;
	}

	public void uploadRequest() {
		PostFileTask pft = new PostFileTask(handler, url, identity, filePath,
				describe);
		UploadLogic.getInstance().addRequest(pft);
	}
}
