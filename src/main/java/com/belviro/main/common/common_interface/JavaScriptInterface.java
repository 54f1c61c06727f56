/*
 * Base bridge between page script and native code. The page's call hands the raw string to parse,
 * and native code replies by running the page's callback function.
 */
package com.belviro.main.common.common_interface;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

/**
 * 网页 JS 与原生交互的基类。
 * 网页调用 call(json)；原生通过 callback(data) 调用网页的 JS 函数 callback(data)（data 为字符串）。
 * 子类在 parse 中校验请求后设置 _method 与 _param。
 */
public class JavaScriptInterface {

    /**
     * 网页打开原生页面时使用的请求码
     */
    public static class RequestCode {
        /**
         * 新建请假
         */
        public static final int CODE_NEW_ABSENCE = 101;
    }

    protected Activity context;
    protected WebView mWebView;

    /**
     * 本次请求的方法名，未通过校验时为 null
     */
    protected String _method;

    /**
     * 本次请求的参数，未通过校验时为 null
     */
    protected JSONObject _param;

    public JavaScriptInterface(Activity context, WebView webView) {
        this.context = context;
        this.mWebView = webView;
    }

    @JavascriptInterface
    public void call(String data) {
        parse(data);
    }

    /**
     * 在主线程调用网页的 callback(data)
     */
    public void callback(final String data) {
        if (context == null || mWebView == null) {
            return;
        }
        // JSONObject.quote turns data into a quoted, escaped JavaScript string literal, so quotes
        // or backslashes in it cannot break the script.
        final String script = "javascript:callback(" + JSONObject.quote(data) + ")";
        // loadUrl is posted to the UI thread, so callback can be called from any thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(script);
            }
        });
    }

    /**
     * 开始解析一次新请求：清除上一次请求的方法与参数
     */
    protected void parse(String data) {
        // Overrides that call this first begin every request with both fields null, so a request
        // that fails validation leaves them null.
        _method = null;
        _param = null;
    }
}
