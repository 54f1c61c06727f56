/*
 * Sends multipart form and file POSTs through a task queue and reports each outcome on the main
 * thread. httpPost wraps the request in a PostTask. Its runTask opens a connection through open,
 * streams an entity built from the text pairs and files, and reads the body; it then posts either
 * onResult or onRequestCanceled. The live connection is kept in a volatile field so onCancelTask
 * can disconnect it while runTask is still working.
 */
package com.belviro.main.common.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belviro.main.common.threadpool.TaskObject;
import com.belviro.main.common.threadpool.TaskQueue;
import com.belviro.main.common.util.LogTrace;
import com.belviro.main.common.util.Macro;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * 表单加文件的 multipart POST。请求在后台线程执行，结果在主线程回调
 * RequestReceiver.onResult(resultCode, reqID, tag, resp)：
 * resultCode 为 HTTP 状态码（resp 为返回内容），-1 为网络错误，408 为超时。
 */
public class ConnectionHelper {

    public static final int RESULT_NET_ERROR = -1;
    /**
     * Shares the value of HTTP status 408, so a server 408 and a local timeout reach the receiver
     * with the same code.
     */
    public static final int RESULT_TIMEOUT = 408;

    private static final int TIMEOUT = 30 * 1000;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public interface RequestReceiver {
        void onResult(int resultCode, int reqID, Object tag, String resp);

        void onRequestCanceled(int reqID, Object tag);
    }

    private static ConnectionHelper instance;

    /**
     * One TaskQueue, constructed with 3, serves every request made through this singleton.
     */
    private final TaskQueue queue = new TaskQueue(3);

    private ConnectionHelper() {
    }

    public static synchronized ConnectionHelper obtainInstance() {
        if (instance == null) {
            instance = new ConnectionHelper();
        }
        return instance;
    }

    /**
     * @param pairs 表单字段，可为 null
     * @param files 文件，按 PostFileBody.key 作为字段名，可为 null
     */
    public void httpPost(String url, int reqId, List<NameValuePair> pairs, List<PostFileBody> files,
                         RequestReceiver receiver) {
        // Returns at once; the request runs later on the queue, and the receiver may be null.
        queue.addTask(new PostTask(url, reqId, pairs, files, receiver));
    }

    private class PostTask implements TaskObject {
        private final String url;
        private final int reqId;
        private final List<NameValuePair> pairs;
        private final List<PostFileBody> files;
        private final RequestReceiver receiver;
        private volatile boolean canceled;
        /**
         * Set while a request is in flight and cleared in finally, so a cancel only disconnects a
         * live connection.
         */
        private volatile HttpURLConnection connection;

        PostTask(String url, int reqId, List<NameValuePair> pairs, List<PostFileBody> files,
                 RequestReceiver receiver) {
            this.url = url;
            this.reqId = reqId;
            this.pairs = pairs;
            this.files = files;
            this.receiver = receiver;
        }

        @Override
        public void runTask() throws InterruptedException {
            int code;
            String resp = null;
            try {
                HttpURLConnection conn = open(url);
                connection = conn;
                HttpEntity entity = buildEntity();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                // The boundary chosen by the entity builder travels in this header, so the entity
                // must be built before the body is written.
                conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
                long length = entity.getContentLength();
                // A known length enables fixed-length streaming, so the body is not buffered in
                // memory. A length of -1, meaning unknown, leaves the default mode.
                if (length >= 0) {
                    conn.setFixedLengthStreamingMode((int) length);
                }
                OutputStream out = conn.getOutputStream();
                try {
                    entity.writeTo(out);
                    out.flush();
                } finally {
                    out.close();
                }
                code = conn.getResponseCode();
                // Statuses of 400 and above are read from the error stream, which can be null; a
                // null stream becomes an empty body.
                InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                resp = in == null ? "" : readAll(in);
            } catch (SocketTimeoutException e) {
                // Caught ahead of IOException, its superclass, so timeouts report 408 rather than
                // -1.
                LogTrace.trace("ConnectionHelper timeout: " + url);
                code = RESULT_TIMEOUT;
            } catch (IOException e) {
                LogTrace.trace("ConnectionHelper exception=" + e.getMessage());
                code = RESULT_NET_ERROR;
            } finally {
                // Reads and clears the shared field before disconnecting; after this point
                // onCancelTask finds null and does nothing.
                HttpURLConnection conn = connection;
                connection = null;
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // Whatever code a canceled request ended with, deliver reports it as canceled when the
            // flag is set.
            deliver(code, resp);
        }

        private HttpEntity buildEntity() {
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            builder.setCharset(UTF_8);
            ContentType text = ContentType.create("text/plain", UTF_8);
            if (pairs != null) {
                for (NameValuePair pair : pairs) {
                    // A null field value is sent as an empty string.
                    builder.addTextBody(pair.getName(), pair.getValue() == null ? "" : pair.getValue(), text);
                }
            }
            if (files != null) {
                for (PostFileBody body : files) {
                    // Each file is sent as application/octet-stream under its key, with the file's
                    // own name as the filename.
                    builder.addBinaryBody(body.key, body.file, ContentType.APPLICATION_OCTET_STREAM,
                            body.file.getName());
                }
            }
            return builder.build();
        }

        private void deliver(final int code, final String resp) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (receiver == null) {
                        return;
                    }
                    // The flag is checked on the main thread at delivery time, so a cancel that
                    // lands before this runs still yields onRequestCanceled. The tag argument is
                    // always null.
                    if (canceled) {
                        receiver.onRequestCanceled(reqId, null);
                    } else {
                        receiver.onResult(code, reqId, null, resp);
                    }
                }
            });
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

    /**
     * 新建连接：超时、不用缓存、UTF-8 和应用的 User-Agent（本类与 ConnectionTask 共用）
     */
    static HttpURLConnection open(String url) throws IOException {
        // Both timeouts are 30 seconds; the User-Agent header is added only when Macro.userAgent
        // is non-empty.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setUseCaches(false);
        conn.setRequestProperty("Charset", "UTF-8");
        if (!TextUtils.isEmpty(Macro.userAgent)) {
            conn.setRequestProperty("User-Agent", Macro.userAgent);
        }
        return conn;
    }

    static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            // The body is always decoded as UTF-8 whatever charset the server declares, and the
            // stream is closed in every case.
            return new String(bos.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
