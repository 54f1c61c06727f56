/*
 * Lets the user pick a category, write text, and post both as a record to the server. The category
 * tree arrives in the intent and is handed unchanged to ActivitySwitchCategory. The chosen
 * category comes back through onActivityResult and is kept in mCategory for submit. submit
 * validates, sends the four parameters, and either closes the page or shows the server's message.
 */
package com.belviro.main.xrichtext;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belviro.main.R;
import com.belviro.main.activity.ActivitySwitchCategory;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.common.network.MyJsonResponse;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.Util;
import com.belviro.main.homework_evaluation.HomeworkCategory;
import com.belviro.main.homework_evaluation.HomeworkCategoryData;
import com.belviro.main.manager.UserDataManager;

import org.json.JSONObject;

/**
 * 记录编辑页面。网页模块在 "category" 中传入分类树（HomeworkCategoryData）；
 * 点击分类一栏打开 ActivitySwitchCategory 选择一个分类，选中的分类名显示在该栏。
 * 填写内容后“提交”把记录（分类 id、内容、班级、发布人）发给 Macro.addRecord，成功后以 RESULT_OK 关闭。
 */
public class EditPage extends BasicAppCompatActivity {

    private static final int REQUEST_CATEGORY = 1;

    private HomeworkCategoryData mData;
    private HomeworkCategory mCategory;
    private TextView mCategoryText;
    private EditText mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_page);
        // pageTitle from the base class is used when not empty; otherwise a fixed edit label is
        // used.
        initLayout(TextUtils.isEmpty(pageTitle) ? "编辑" : pageTitle, true, true, "提交");
        findViewById(R.id.public_head_back).setOnClickListener(v -> finish());
        findViewById(R.id.public_head_in).setOnClickListener(v -> submit());
        // May be null if the caller passed no category; it is passed on to the picker as is.
        mData = (HomeworkCategoryData) getIntent().getSerializableExtra("category");
        mContent = (EditText) findViewById(R.id.edit_page_content);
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
        // A cancelled pick or a missing result intent leaves the previous category and its label
        // unchanged.
        if (requestCode == REQUEST_CATEGORY && resultCode == RESULT_OK && data != null) {
            mCategory = (HomeworkCategory) data.getSerializableExtra("category");
            mCategoryText.setText(mCategory.getName());
        }
    }

    private void submit() {
        // Trimmed first, so text made only of spaces counts as empty.
        String content = mContent.getText().toString().trim();
        // The category is checked before the content, so with both missing only the category
        // prompt shows.
        if (mCategory == null) {
            showToast("请选择分类");
            return;
        }
        if (content.isEmpty()) {
            showToast("请输入内容");
            return;
        }
        UserDataManager manager = UserDataManager.getInstance();
        // Keys and values pair by index: cat_id gets the category id, content the trimmed text,
        // class_id the current class and account_id the user's account.
        String[] key = {"cat_id", "content", "class_id", "account_id"};
        Object[] value = {mCategory.id, content, manager.getCurrentClassid(), manager.getUser().account_id};
        client.post(this, Macro.addRecord, Util.buildPostParams(key, value), new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                showToast("提交成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                // Shows the response's text field, or a fixed failure message when it has none;
                // the page stays open for another try.
                showToast(response.optString("text", "提交失败"));
            }
        });
    }
}
