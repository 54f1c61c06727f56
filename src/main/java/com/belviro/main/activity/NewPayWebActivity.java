/*
 * Opens the membership payment page for the current child. The title and the pay URL, with the
 * child's student_id as the studentId query parameter, are put on the intent before the base's
 * onCreate runs. beforeLoad then registers a JSInteractive bridge under the name "adwebkit" on the
 * web view, so the page can start payment.
 */
package com.belviro.main.activity;

import android.os.Bundle;

import com.belviro.main.common.util.Macro;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.new_web_modular.JSInteractive;

/**
 * 会员支付页面（会员页的支付按钮打开）：在支付网页中打开当前孩子的会员开通页（Macro.vipPayUrl），
 * 页面经网页桥 adwebkit（JSInteractive）发起支付。
 */
public class NewPayWebActivity extends ActivityPayWebView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("title", "开通会员");
        getIntent().putExtra("url", Macro.vipPayUrl + "?studentId="
                + UserDataManager.getInstance().getStudentiterm().student_id);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void beforeLoad() {
        webView.addJavascriptInterface(new JSInteractive(this, webView), "adwebkit");
    }
}
