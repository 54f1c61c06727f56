package com.belviro.main.activity;

/**
 * 支付网页：打开 "url" 并以 POST 提交 "postData"（页面里的易宝支付使用）。
 */
public class ActivityPayWebView extends WebViewCommonActivity {
}
