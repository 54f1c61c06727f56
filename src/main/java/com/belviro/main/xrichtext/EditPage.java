package com.belviro.main.xrichtext;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belviro.main.R;
import com.belviro.main.activity.ActivitySwitchCategory;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.homework_evaluation.HomeworkCategory;
import com.belviro.main.homework_evaluation.HomeworkCategoryData;

/**
 * 记录编辑页面。网页模块在 "category" 中传入分类树（HomeworkCategoryData）；
 * 点击分类一栏打开 ActivitySwitchCategory 选择一个分类，选中的分类名显示在该栏。
 */
public class EditPage extends BasicAppCompatActivity {

    private static final int REQUEST_CATEGORY = 1;

    private HomeworkCategoryData mData;
    private TextView mCategoryText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_page);
        initLayout(TextUtils.isEmpty(pageTitle) ? "编辑" : pageTitle, true, false, "");
        findViewById(R.id.public_head_back).setOnClickListener(v -> finish());
        mData = (HomeworkCategoryData) getIntent().getSerializableExtra("category");
        mCategoryText = (TextView) findViewById(R.id.edit_page_category);
        mCategoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditPage.this, ActivitySwitchCategory.class);
                intent.putExtra("category", mData);
                startActivityForResult(intent, REQUEST_CATEGORY);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CATEGORY && resultCode == RESULT_OK && data != null) {
            HomeworkCategory category = (HomeworkCategory) data.getSerializableExtra("category");
            mCategoryText.setText(category.getName());
        }
    }
}
