package com.belviro.main.attendance;

import android.os.Bundle;
import android.text.TextUtils;

import com.belviro.main.R;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.common.util.Macro;
import com.belviro.main.manager.UserDataManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 考勤页面（网页）：班级考勤（"isclass"）是当前班级的签到，否则老师（"isteacher"，默认按身份）看自己的、
 * 家长看孩子的；"showhistroy" 时连同以前的记录。标题取 "pageTitle"，没有时取班级考勤传入的 "title"。
 */
public class AttendanceWebViewActivity extends BasicAppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        String title = TextUtils.isEmpty(pageTitle) ? getIntent().getStringExtra("title") : pageTitle;
        initLayout(TextUtils.isEmpty(title) ? "我的考勤" : title, true, false, "");
        findViewById(R.id.public_head_back).setOnClickListener(v -> onBackPressed());

        webView = (WebView) findViewById(R.id.fun_home_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        UserDataManager udm = UserDataManager.getInstance();
        String who;
        if (getIntent().getBooleanExtra("isclass", false)) {
            who = "classId=" + udm.getCurrentClassid();
        } else if (getIntent().getBooleanExtra("isteacher", udm.getAppType() != 3)) {
            who = "teacherId=" + udm.getUser().account_id;
        } else {
            who = "studentId=" + udm.getStudentiterm().student_id;
        }
        webView.loadUrl(Macro.attendanceUrl + "?" + who + "&history="
                + (getIntent().getBooleanExtra("showhistroy", false) ? 1 : 0));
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
        super.onDestroy();
    }
}
