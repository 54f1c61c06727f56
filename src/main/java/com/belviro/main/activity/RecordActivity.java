package com.belviro.main.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.belviro.main.R;
import com.belviro.main.common.base.BasicAppCompatActivity;

/**
 * 发布动态页面。调用方在 "businesstype" 中传入发布到哪里（PublishType）。
 */
public class RecordActivity extends BasicAppCompatActivity {

    /**
     * 发布类型：班级空间或校园动态。
     */
    public enum PublishType {
        CLASS_SPACE,
        SCHOOL_SHOW
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_only);
        PublishType type = (PublishType) getIntent().getSerializableExtra("businesstype");
        String title = pageTitle;
        if (TextUtils.isEmpty(title)) {
            title = type == PublishType.SCHOOL_SHOW ? "发布校园动态" : "发布班级空间";
        }
        initLayout(title, true, false, "");
        findViewById(R.id.public_head_back).setOnClickListener(v -> finish());
    }
}
