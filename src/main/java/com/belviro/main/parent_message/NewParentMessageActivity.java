/*
 * Screen for posting a new parent message for the current student. onCreate binds the views,
 * stores the current StudentItem in initData and fills the header and student name in initView;
 * initView must come after initData because it reads mCurrentStudent. The commit button runs
 * isParamsOK and then requestSubmitMessage, which posts the school, parent, student, content and
 * class ids to Macro.getParentMessage. On success the screen shows a toast and closes itself.
 */
package com.belviro.main.parent_message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.belviro.main.R;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.common.network.MyJsonResponse;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.Util;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.model.StudentItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewParentMessageActivity extends BasicAppCompatActivity {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and stay null until then.
     */
    @BindView(R.id.public_head_title)
    TextView publicHeadTitle;
    @BindView(R.id.public_head_in)
    TextView publicHeadIn;
    @BindView(R.id.text_student)
    TextView textStudent;
    @BindView(R.id.text_content)
    EditText textContent;
    @BindView(R.id.layout_progress)
    RelativeLayout layoutProgress;

    /**
     * Read once in initData and null when no student is selected; isParamsOK then blocks
     * submission.
     */
    private StudentItem mCurrentStudent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_parent_message);
        // Binding must come before initView, because initView writes to the bound views.
        ButterKnife.bind(this);
        initData();
        initView();
    }

    /**
     * 初始化一些成员变量
     */
    private void initData() {
        mCurrentStudent = UserDataManager.getInstance().getStudentiterm();

    }

    /**
     * 初始化一些控件
     */
    private void initView() {
        publicHeadTitle.setText("新建留言");
        publicHeadIn.setVisibility(View.GONE);

        // A null student shows an empty name instead of failing.
        textStudent.setText(mCurrentStudent == null ? "" : mCurrentStudent.student_name);
    }

    @OnClick({R.id.public_head_back, R.id.btn_commit})
    public void onViewClicked(View view) {
        // A click that Util.isFastDoubleClick flags is ignored completely, with no navigation and
        // no submit.
        if (Util.isFastDoubleClick()) {
        } else {
            switch (view.getId()) {
                case R.id.public_head_back:
                    finish();
                    break;
                case R.id.btn_commit:
                    commit();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 解析多个学生的数据
     *
     * @param response
     * @return
     */
    public List<StudentItem> parseMultiStudentJsonObject(JSONObject response) {
        // Returns an empty list for a null response, a code other than 0, or a missing target.
        // Each non-null entry becomes a StudentItem, with the first parent's id and name read from
        // first_account_id and first_account_name. Missing fields fall back to 0 from optLong or
        // optInt and to "" from optString.
        List<StudentItem> dataList = new ArrayList<>();
        if (response != null) {
            int code = response.optInt("code");
            if (code == 0) {
                JSONArray target = response.optJSONArray("target");
                if (target != null) {
                    int length = target.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject item = target.optJSONObject(i);
                        if (item != null) {
                            StudentItem data = new StudentItem();
                            data.student_id = item.optLong("student_id");
                            data.student_name = item.optString("student_name");
                            data.sex = item.optInt("sex");
                            data.birthday = item.optString("birthday");
                            data.picture_id = item.optLong("picture_id");
                            data.picture_url = item.optString("picture_url");
                            data.class_id = item.optLong("class_id");
                            data.class_name = item.optString("class_name");
                            data.school_id = item.optLong("school_id");
                            data.school_name = item.optString("school_name");
                            data.first_parent_id = item.optLong("first_account_id");
                            data.first_parent_name = item.optString("first_account_name");
                            data.first_account_no = item.optString("first_account_no");
                            data.state = item.optInt("state");
                            data.point_number = item.optInt("point_number");// 成长积分
                            data.albumn_number = item.optInt("albumn_number");// 相册
                            data.absence_number = item.optInt("absence_number");// 请假
                            data.relation_name = item.optString("relation_name");
                            data.student_no = item.optString("student_no");
                            dataList.add(data);
                        }

                    }
                }
            }
        }
        return dataList;
    }

    private void commit() {
        if (isParamsOK()) {
            // Content is trimmed before sending, in line with the trimmed emptiness check in
            // isParamsOK.
            String content = textContent.getText().toString().trim();
            requestSubmitMessage(content);
        }
    }

    /**
     * 检查参数
     *
     * @return
     */
    private boolean isParamsOK() {
        boolean isOK = false;
        // Only the first failing check shows a toast: a missing student comes before empty
        // content, and content made only of whitespace counts as empty.
        if (mCurrentStudent == null) {
            showToast("请选择学生");
        } else if (TextUtils.isEmpty(textContent.getText().toString().trim())) {
            showToast("请输入内容");
        } else {
            isOK = true;
        }
        return isOK;
    }

    /**
     * 请求网络
     *
     * @param content
     */
    private void requestSubmitMessage(String content) {
        String[] key = new String[]{"schoolId", "parentId", "studentId", "content", "classId"};
        // Values must follow the key array's order index by index; mCurrentStudent is non-null
        // here because isParamsOK has already checked it.
        Object[] value = new Object[]{UserDataManager.getInstance().getCurrentSchoolId(), UserDataManager.getInstance().getUser().account_id, mCurrentStudent.student_id, content,
                UserDataManager.getInstance().getCurrentClassid()};

        RequestParams params = Util.buildPostParams(key, value);
        client.post(this, Macro.getParentMessage, params, new MyJsonResponse() {

            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                showToast("发布成功");
                finish();
            }

            @Override
            public void onStart() {
                super.onStart();
                // The progress overlay shows when the request starts and is hidden only in the
                // failure callback; on success the activity finishes instead.
                layoutProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                showToast("发布留言失败");
                layoutProgress.setVisibility(View.GONE);
            }

            @Override
            public void onEnd() {
                super.onEnd();
            }

        });
    }

}
