/*
 * Callbacks for a transfer's start, success, error with status and text, progress as max and
 * current amount, cancel and pause.
 */
package com.belviro.main.common.http;

/**
 * Network request callback
 */
public interface IHttpListener {
	public void startDownloadCallback();

	public void successDownloadCallback();

	public void onError(int status, String error);

	public void onProgressChanged(long max, long process);

	public void canceledCallback();

	public void pausedCallback();
}
