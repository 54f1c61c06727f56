package com.belviro.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.belviro.main.Constants;
import com.belviro.main.R;
import com.belviro.main.common.base.BasicAppCompatActivity;

/**
 * 学校官网：在网页中打开 "send_web_url"，标题为 "pageTitle"。返回先回到网页的上一页，没有上一页时关闭。
 */
public class MainFunHomeActivity extends BasicAppCompatActivity {

    WebView webView;
    ImageView publicTitleLeft;
    TextView publicHeadTitle;
    TextView publicTitleRight;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        unbinder = ButterKnife.bind(this);

        publicHeadTitle.setText(pageTitle);
        publicTitleRight.setVisibility(View.GONE);
        publicTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open inside this page instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(Constants.SEND_WEB_URL));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        unbinder.unbind();
        super.onDestroy();
    }
}
