/*
 * Runs one HTTP GET or form POST on a worker thread and reports the outcome to a Handler. runTask
 * calls request, which opens the connection through ConnectionHelper, stores it in the volatile
 * connection field, writes any POST body and returns the response text only for status 200.
 * runTask then parses that text and posts one message. onCancelTask may run on another thread: it
 * sets canceled and disconnects the stored connection, and once canceled is set runTask sends
 * nothing and swallows any IOException.
 */
package com.belviro.main.common.http;

import android.os.Handler;

import com.belviro.main.common.threadpool.TaskObject;
import com.belviro.main.common.util.LogTrace;
import com.belviro.main.common.util.Util;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * 一次 GET 或 POST（表单）请求。结果以 Handler 消息返回：
 * 272 = 成功，obj 为返回的 JSONObject，arg1 为 identity；
 * 259 = 网络错误、非 200 或返回无法解析，obj 为 null，arg1 为 identity。
 * 取消后不再发送消息。
 */
public class ConnectionTask implements TaskObject {

    public static final int MSG_SUCCESS = 272;
    public static final int MSG_NET_ERROR = 259;

    private final Handler handler;
    private final String url;
    private final boolean isPost;
    private final int identity;
    private final boolean test;
    private byte[] dataBuf;
    /**
     * Written by onCancelTask and read by runTask on different threads, so volatile makes the
     * write visible without a lock.
     */
    private volatile boolean canceled = false;
    /**
     * Stored before any request setup so a cancel can disconnect it during the write or the read.
     */
    private volatile HttpURLConnection connection;

    /**
     * @param test 为 true 时在日志中输出完整返回内容
     */
    public ConnectionTask(Handler handler, String url, boolean isPost, int identity, boolean test) {
        this.handler = handler;
        this.url = url;
        this.isPost = isPost;
        this.identity = identity;
        this.test = test;
    }

    /**
     * POST 请求体（application/x-www-form-urlencoded）
     */
    public void setDataBuf(byte[] dataBuf) {
        this.dataBuf = dataBuf;
    }

    @Override
    public void runTask() throws InterruptedException {
        try {
            String body = request();
            // A cancel that arrives after the body was fully read still suppresses the message.
            if (canceled) {
                return;
            }
            if (test) {
                LogTrace.trace("response=" + body, 1);
            }
            // When strToJObj yields null, the caller gets MSG_NET_ERROR, the same as for a failed
            // connection.
            JSONObject root = Util.strToJObj(body);
            if (root != null) {
                handler.sendMessage(handler.obtainMessage(MSG_SUCCESS, identity, 0, root));
            } else {
                handler.sendMessage(handler.obtainMessage(MSG_NET_ERROR, identity, 0, null));
            }
        } catch (IOException e) {
            if (canceled) {
                return;
            }
            LogTrace.trace("ConnectionTask exception=" + e.getMessage());
            handler.sendMessage(handler.obtainMessage(MSG_NET_ERROR, identity, 0, null));
        } finally {
            // Copying the field to a local and clearing it first means a later onCancelTask sees
            // null and leaves the connection alone.
            HttpURLConnection conn = connection;
            connection = null;
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private String request() throws IOException {
        HttpURLConnection conn = ConnectionHelper.open(url);
        connection = conn;
        conn.setRequestProperty("Accept", "*/*");
        if (isPost) {
            // A POST with no body set sends an empty body with Content-Length 0.
            byte[] data = dataBuf != null ? dataBuf : new byte[0];
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(data);
                out.flush();
            } finally {
                out.close();
            }
        } else {
            conn.setRequestMethod("GET");
        }
        int code = conn.getResponseCode();
        // Any other status, including other 2xx codes such as 204, takes the IOException path and
        // so ends as MSG_NET_ERROR.
        if (code != HttpURLConnection.HTTP_OK) {
            throw new IOException("Connection response status not OK:" + code);
        }
        return ConnectionHelper.readAll(conn.getInputStream());
    }

    @Override
    public void onCancelTask() {
        canceled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }
}
