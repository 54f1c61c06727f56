package com.belviro.main.activity;

import com.belviro.main.common.base.TitleOnlyActivity;

/**
 * 会员支付页面（会员页的支付按钮打开）。
 */
public class NewPayWebActivity extends TitleOnlyActivity {

    @Override
    protected String defaultTitle() {
        return "开通会员";
    }
}
