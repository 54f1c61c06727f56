/*
 * Stand-in for com.symetor.ccbnetpay.util.NetUtil (a bank's pay SDK, not served).
 * getKeyWords reads one "KEY=value" field out of a '&'-separated parameter string; httpSendGet
 * runs an HTTP GET on a background thread and answers success(body) or failed(e) on the main
 * thread.
 */
package com.symetor.ccbnetpay.util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtil {

    public interface SendCallBack {
        void success(String result);

        void failed(Exception e);
    }

    public static String getKeyWords(String params, String key) {
        if (params == null || key == null) {
            return "";
        }
        int start = params.indexOf(key);
        if (start < 0) {
            return "";
        }
        start += key.length();
        int end = params.indexOf('&', start);
        return end < 0 ? params.substring(start) : params.substring(start, end);
    }

    public static void httpSendGet(final String url, final SendCallBack callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    int status = connection.getResponseCode();
                    if (status != HttpURLConnection.HTTP_OK) {
                        throw new java.io.IOException("HTTP " + status);
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    final String body = out.toString("UTF-8");
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.success(body);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.failed(e);
                        }
                    });
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
