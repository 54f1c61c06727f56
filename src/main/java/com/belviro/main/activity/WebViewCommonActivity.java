/*
 * Shows a web page in an in-app WebView, loading the "url" extra by POST when a "postData" extra
 * is present and by GET otherwise. onCreate reads the extras, builds the header through
 * initLayout, wires the back button and, if asked, the share button, then sets up the WebView and
 * calls beforeLoad just before the first load. The title field is shared by the header, the title
 * callback and share: when it ends up empty, the header follows the page's own title and sharing
 * uses the WebView's current title. Back walks the page history before closing the screen.
 */
package com.belviro.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.belviro.main.R;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.service.share.SocialShareService;

/**
 * 通用网页：打开 "url"；有 "postData" 时以 POST 提交它，否则 GET。标题为 "title"（没有时用网页标题）。
 * "isShare" 为 true 时右上角可分享链接（缩略图取 "shareThumb"）。返回先回到网页的上一页。
 */
public class WebViewCommonActivity extends BasicAppCompatActivity {

    /**
     * Protected and assigned in onCreate before beforeLoad runs, so a subclass can use it inside
     * beforeLoad.
     */
    protected WebView webView;
    protected String url;
    /**
     * After onCreate this is empty only when neither the "title" extra nor pageTitle gave a value,
     * and that empty state is what lets the page's own title drive the header and the shared
     * title.
     */
    private String title;
    private TextView headTitle;

    /**
     * 打开 url 并以 POST 提交 data。
     */
    public static void startWebViewActivityForPost(Activity context, String title, String url, String data, boolean isShare) {
        // This starter sets no "shareThumb" extra, so sharing from a page opened this way sends an
        // empty thumbnail, because share turns a null thumb into "".
        Intent intent = new Intent(context, WebViewCommonActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("postData", data);
        intent.putExtra("isShare", isShare);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            // pageTitle is inherited from the base activity and is only a fallback when the caller
            // passed no title.
            title = pageTitle;
        }
        boolean isShare = getIntent().getBooleanExtra("isShare", false);
        initLayout(title, true, isShare, "分享");
        headTitle = (TextView) findViewById(R.id.public_head_title);
        findViewById(R.id.public_head_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (isShare) {
            // The share listener is attached only when isShare is true, so without it the
            // right-hand header view has no click action from this class.
            findViewById(R.id.public_head_in).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share();
                }
            });
        }

        webView = (WebView) findViewById(R.id.fun_home_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open inside this page instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String webTitle) {
                super.onReceivedTitle(view, webTitle);
                // Checks the field, not the header text, so an explicit title is never replaced by
                // the page title.
                if (TextUtils.isEmpty(title)) {
                    headTitle.setText(webTitle);
                }
            }
        });
        // Runs after the settings and both clients are in place and before postUrl or loadUrl, so
        // anything it adds already applies to the first page.
        beforeLoad();
        String postData = getIntent().getStringExtra("postData");
        if (postData != null) {
            // Only null selects GET; an empty string still posts, with an empty body, and getBytes
            // encodes with the platform default charset.
            webView.postUrl(url, postData.getBytes());
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * 加载网页之前的设置（子类在这里加网页桥）
     */
    protected void beforeLoad() {
    }

    private void share() {
        String thumb = getIntent().getStringExtra("shareThumb");
        // Same fallback as the header: an explicit title wins, otherwise the title of the page
        // currently shown.
        String shareTitle = TextUtils.isEmpty(title) ? webView.getTitle() : title;
        SocialShareService shareService = new SocialShareService(this).configDefaultPlatform();
        // Null thumb and title become empty strings, and the third argument is always empty.
        shareService.shareImgAndLink(thumb == null ? "" : thumb, url, "", shareTitle == null ? "" : shareTitle);
        shareService.openShare(this, false);
    }

    @Override
    public void onBackPressed() {
        // Both the header back button and the system back key come here, so each steps back one
        // page before the screen is closed.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy so it is released while the activity is
        // still being torn down.
        webView.destroy();
        super.onDestroy();
    }
}
