/*
 * Uploads one file as a multipart POST and reports the outcome to a Handler. runTask calls
 * connetionProcess, which builds a new client with getHttpClient, sends the file as part "file"
 * with a media_desc header, then posts 275 with the parsed JSON root, or 276 when parsing yields
 * null. Any Exception becomes 276 through hanlderException, except interrupt exceptions after
 * onCancelTask set canceled, which return with no message. clearNet shuts the client down after
 * each attempt.
 */
package com.belviro.main.common.http;

import android.content.Context;
import android.os.Handler;

import com.belviro.main.BbcApplication;
import com.belviro.main.common.threadpool.TaskObject;
import com.belviro.main.common.util.LogTrace;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * post uploads pictures or audio
 * 
 */
public class PostFileTask implements TaskObject {
	// Request address
	private String httpUrl;
	private String filePath = null;
	public static Context mContext = BbcApplication.context;
	private Handler handler;
	/**
	 * Read only in runTask's two interrupt catches, to decide whether to skip the 276 report.
	 */
	private boolean canceled = false;
	private int identity;

	/**
	 * In milliseconds, used for both the connect and the socket read timeout.
	 */
	private int timeout = 30000;
	private String describe = "";
	/**
	 * Kept as a field only so clearNet can shut it down. It is null outside an attempt.
	 */
	private HttpClient httpclient;
	/**
	 * Holds the last status only for the exception text.
	 */
	private int responseCode;

	public PostFileTask(Handler handler, String httpUrl, int identity,
			String path, String describe) {
		this.handler = handler;
		this.httpUrl = httpUrl;
		this.identity = identity;
		this.filePath = path;
		this.describe = describe;
	}

	public void runTask() throws InterruptedException {
		try {
			connetionProcess();
		} catch (SecurityException se) {
			hanlderException(se);
		} catch (InterruptedIOException e) {
			if (canceled) {
				return;
			}
			hanlderException(e);
		} catch (InterruptedException e) {
			if (canceled) {
				return;
			}
			hanlderException(e);
		} catch (SocketException e) {
			hanlderException(e);
		} catch (IOException e) {
			hanlderException(e);
		} catch (Exception e) {
			hanlderException(e);
		} catch (Error e) {
		} finally {
			clearNet();
		}
	}

	/**
	 * Uploads the file as multipart and reports the parsed JSON response to
	 * the handler
	 * 
	 * @throws Exception
	 * @throws Error
	 * 
	 */
	private void connetionProcess() throws Exception, Error {

		try {
			String tempUrl = httpUrl;
			httpclient = getHttpClient();

			HttpProtocolParams.setVersion(httpclient.getParams(),
					HttpVersion.HTTP_1_1);

			HttpPost httppost = new HttpPost(tempUrl);

			httppost.setHeader("media_desc", Util.URLEncoding(describe));
			httppost.setHeader("Connection", "Keep-Alive");
			httppost.setHeader("Charset", "UTF-8");
			httppost.setHeader("Cache-Control", "no-cache");
			httppost.setHeader("Accept-Encoding", "gzip");
			httppost.setHeader("Accept", "*/*");
			// The request takes the client's timeouts, redirect and user-agent settings.
			httppost.setParams(httpclient.getParams());

			File file = new File(filePath);
			String fileName = file.getName();

			file.getTotalSpace();

			// The part's file name is lowercased with Locale.US so that case mapping does not vary
			// with the device locale. For example, "Clip.MP3" is sent as "clip.mp3". The type is
			// always application/octet-stream.
			ContentBody cbFile = new FileBody(file, fileName.toLowerCase(Locale.US), "application/octet-stream", "UTF-8");

			MultipartEntity mpEntity = new MultipartEntity();
			mpEntity.addPart("file",cbFile);
			
			httppost.setEntity(mpEntity);

			LogTrace.trace("executing request " + httppost.getRequestLine(),
					1);

			HttpResponse response = httpclient.execute(httppost);
			// Connection response status
			responseCode = response.getStatusLine().getStatusCode();

			// Only exactly 200 passes. A 201 or 204 throws here and ends as a 276 with no body
			// read.
			if (responseCode != 200) {
				throw new IOException("Connection response status not OK:"
						+ responseCode);
			}

			HttpEntity resEntity = response.getEntity();

			if (resEntity == null)
				throw new IOException("Connection response status not OK:"
						+ responseCode);

			// The body is decoded as UTF-8 whatever charset the response declares.
			String str = EntityUtils.toString(resEntity, "UTF-8");
			LogTrace.trace(str, 1);
			JSONObject root = Util.strToJObj(str);
			// Both messages carry identity in arg1 and the root, possibly null, in obj, so a
			// receiver tells uploads apart by arg1.
			int backTag = root != null ? 275 : 276;
			handler.sendMessage(handler.obtainMessage(backTag, identity, 0,
					root));
			resEntity.consumeContent();
			// Uploaded mp3 recordings are removed afterwards
			if (file.getName().matches(".*\\.mp3$")) {
				// This runs only after a 200 with a body, even when the message was 276. The regex
				// checks the original, not the lowercased, name: "a.mp3" is deleted and "a.MP3" is
				// not.
				if (file != null && file.exists()) {
					file.delete();
				}
			}
		} finally {
			clearNet();
		}
	}

	/**
	 * Each call builds a new DefaultHttpClient, so no connection is reused between tasks.
	 */
	public HttpClient getHttpClient() {
		// Sets default timeout and buffer size with httpParams
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeout);// Connection timeout
		HttpConnectionParams.setSoTimeout(httpParams, timeout);// Socket read timeout
		HttpConnectionParams.setSocketBufferSize(httpParams, 4096);
		HttpConnectionParams.setStaleCheckingEnabled(httpParams, true);// Expired inspection
		HttpClientParams.setRedirecting(httpParams, true);
		HttpProtocolParams.setUserAgent(httpParams, Macro.userAgent);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpProtocolParams.setVersion(httpClient.getParams(),
				HttpVersion.HTTP_1_1);
		return httpClient;
	}

	/**
	 * Logs the exception and reports the failure to the handler
	 * 
	 * @param t
	 */
	private void hanlderException(Exception t) {
		// It sends the same 276 as a JSON parse failure. The exception text only goes to the log.
		LogTrace.trace("PostFileTask exception=" + t.getMessage());
		handler.sendMessage(handler.obtainMessage(
				276, identity, 0, null));
	}

	/**
	 * Shutdown errors are swallowed, and the finally always nulls the field, so a second call does
	 * nothing.
	 */
	private void clearNet() {
		try {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
				httpclient = null;
			}
		} catch (Exception e) {
		} finally {
			httpclient = null;
		}
	}

	/**
	 * Only sets the flag. It neither aborts a running execute nor stops a task that has not
	 * started.
	 */
	public void onCancelTask() {
		canceled = true;
	}

	/**
	 * It takes effect only if called before connetionProcess copies httpUrl.
	 */
	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}
}
