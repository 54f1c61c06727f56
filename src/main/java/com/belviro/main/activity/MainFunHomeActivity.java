/*
 * Shows a web page in the shared web view screen. Before the base's onCreate runs, the URL passed
 * under Constants.SEND_WEB_URL and the title passed under INTENT_KEY_TITLE are copied into the
 * "url" and "title" extras of the same intent. A ButterKnife binding is made after the base has
 * set up and is released in onDestroy.
 */
package com.belviro.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belviro.main.Constants;

/**
 * 学校官网：在网页中打开 "send_web_url"，标题为 "pageTitle"。返回先回到网页的上一页，没有上一页时关闭。
 */
public class MainFunHomeActivity extends WebViewCommonActivity {

    ImageView publicTitleLeft;
    TextView publicHeadTitle;
    TextView publicTitleRight;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Writing into the starting intent overwrites any "url" extra it already had, and an
        // absent SEND_WEB_URL puts null there.
        intent.putExtra("url", intent.getStringExtra(Constants.SEND_WEB_URL));
        intent.putExtra("title", intent.getStringExtra(INTENT_KEY_TITLE));
        super.onCreate(savedInstanceState);
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // the base destroys the web view before the binding clears it
        super.onDestroy();
        unbinder.unbind();
    }
}
