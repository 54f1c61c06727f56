package com.belviro.main.absence;

import android.os.Bundle;
import android.text.TextUtils;

import com.belviro.main.R;
import com.belviro.main.common.base.BasicAppCompatActivity;

/**
 * 考勤管理（请假）页面。调用方传入 "pageTitle" 时以它为标题。
 */
public class LeaveActivity extends BasicAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_only);
        initLayout(TextUtils.isEmpty(pageTitle) ? "考勤管理" : pageTitle, true, false, "");
        findViewById(R.id.public_head_back).setOnClickListener(v -> finish());
    }
}
