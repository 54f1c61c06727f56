package com.belviro.main.student_comments;

import android.os.Bundle;
import android.text.TextUtils;

import com.belviro.main.R;
import com.belviro.main.common.base.BasicAppCompatActivity;

/**
 * 新建学生点评页面。
 */
public class NewPointActivity extends BasicAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_only);
        initLayout(TextUtils.isEmpty(pageTitle) ? "新建点评" : pageTitle, true, false, "");
        findViewById(R.id.public_head_back).setOnClickListener(v -> finish());
    }
}
