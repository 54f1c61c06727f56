package com.belviro.main.repair_manage;

import android.os.Bundle;
import android.text.TextUtils;

import com.belviro.main.R;
import com.belviro.main.common.base.BasicAppCompatActivity;

/**
 * 报修列表页面。调用方传入 "pageTitle" 时以它为标题。
 */
public class RepairListActivity extends BasicAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_only);
        initLayout(TextUtils.isEmpty(pageTitle) ? "报修管理" : pageTitle, true, false, "");
        findViewById(R.id.public_head_back).setOnClickListener(v -> finish());
    }
}
