/*
 * Wraps a fixed handler, URL and identity, and each call builds a new ConnectionTask from them and
 * hands it to the ConnectionLogic singleton, returning that task to the caller.
 */
package com.belviro.main.common.http;

import android.os.Handler;

import com.belviro.main.common.util.LogTrace;

/**
 * Used to operate Connectionlogic, does not initiate cycle
 */
public class HttpRequest {
	private String url;
	private Handler handler;
	private int identity;

	public HttpRequest(Handler handler, String url, int identity) {
		this.handler = handler;
		this.url = url;
		this.identity = identity;
	}

	/**
	 * The third ConnectionTask argument is true here and false in the two GET methods. A null
	 * param is logged as "post param=null" and then throws NullPointerException at getBytes, so
	 * nothing is queued. getBytes uses the platform default charset.
	 */
	public ConnectionTask postRequest(String param) {
		ConnectionTask ct = new ConnectionTask(this.handler, this.url, true,
				this.identity, false);
		LogTrace.trace(this.url, 1);
		LogTrace.trace("post param=" + param, 1);
		ct.setDataBuf(param.getBytes());
		ConnectionLogic.getInstance().addRequest(ct);
		return ct;
	}

	public ConnectionTask getRequest() {
		LogTrace.trace(this.url, 1);
		ConnectionTask ct = new ConnectionTask(this.handler, this.url, false,
				this.identity, false);
		ConnectionLogic.getInstance().addRequest(ct);
		return ct;
	}

	/**
	 * Differs from getRequest only in passing true as the last argument and in not logging the
	 * URL.
	 */
	public ConnectionTask getRequestTest() {
		ConnectionTask ct = new ConnectionTask(this.handler, this.url, false,
				this.identity, true);
		ConnectionLogic.getInstance().addRequest(ct);
		return ct;
	}
}
