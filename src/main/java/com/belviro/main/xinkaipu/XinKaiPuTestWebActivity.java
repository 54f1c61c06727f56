/*
 * Shows a title-only screen whose default title is the school website label.
 */
package com.belviro.main.xinkaipu;

import com.belviro.main.common.base.TitleOnlyActivity;

/**
 * 学校官网的测试页面（调试包的家长端打开）。
 */
public class XinKaiPuTestWebActivity extends TitleOnlyActivity {

    @Override
    protected String defaultTitle() {
        return "学校官网";
    }
}
