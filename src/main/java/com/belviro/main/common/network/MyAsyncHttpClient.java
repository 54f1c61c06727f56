/*
 * Builds loopj AsyncHttpClient instances that share one in-memory cookie store, a 30-second
 * timeout and Macro.userAgent when that is non-empty. Pages can own a client from createClient,
 * while the static get and post use a single lazily created shared client. Because the cookie
 * store is static, a session cookie received by any client is sent by all of them.
 */
package com.belviro.main.common.network;

import android.content.Context;
import android.text.TextUtils;

import com.belviro.main.common.util.Macro;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.client.CookieStore;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.BasicCookieStore;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * loopj AsyncHttpClient 的创建与共用的静态 GET/POST
 */
public class MyAsyncHttpClient {

    /**
     * Milliseconds, handed to setTimeout.
     */
    private static final int TIMEOUT = 30 * 1000;

    private static AsyncHttpClient sClient;

    /**
     * 各客户端共用的 Cookie：登录应答的会话 Cookie 随之后每个页面的请求发出
     */
    private static final CookieStore COOKIES = new BasicCookieStore();

    /**
     * 新建一个客户端（每个页面一个，页面销毁时取消其请求）
     */
    public static AsyncHttpClient createClient(Context context) {
        AsyncHttpClient client = new AsyncHttpClient() {
            /**
             * 每个请求一个 HttpContext，以客户端共用的为父（Cookie 从父读取）：请求执行时把自己的连接存进
             * context，同一页面同时发出的请求若共用一个，会读到对方已释放的连接而失败（Connection has been shut down）
             */
            @Override
            protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                    HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
                    Context context) {
                // Wrapping the shared context gives each request its own attribute map while
                // lookups still fall through to the parent.
                return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest,
                        contentType, responseHandler, context);
            }
        };
        client.setTimeout(TIMEOUT);
        client.setCookieStore(COOKIES);
        // An empty agent leaves the library's default User-Agent header in place.
        if (!TextUtils.isEmpty(Macro.userAgent)) {
            client.setUserAgent(Macro.userAgent);
        }
        return client;
    }

    /**
     * Synchronized so two threads making the first call do not each create a client.
     */
    private static synchronized AsyncHttpClient getClient(Context context) {
        if (sClient == null) {
            sClient = createClient(context);
        }
        return sClient;
    }

    public static RequestHandle get(Context context, String url, MyJsonResponse response) {
        // loopj also groups requests by this Context, which lets them be canceled per Context.
        return getClient(context).get(context, url, response);
    }

    public static RequestHandle post(Context context, String url, RequestParams params, MyJsonResponse response) {
        return getClient(context).post(context, url, params, response);
    }
}
