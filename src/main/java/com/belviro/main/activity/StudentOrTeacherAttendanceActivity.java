/*
 * Manual sign-in for the current class. The student list from UserDataManager is cut into rows of
 * three for ClassInoutAdapter. submit reads each laid-out row's head views: a content description
 * of "enable" counts the student as present, and anything else as absent. The two id lists are
 * posted as comma-joined strings, and the screen closes on success.
 */
package com.belviro.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.belviro.main.R;
import com.belviro.main.adapter.ClassInoutAdapter;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.common.network.MyJsonResponse;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.Util;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.model.StudentItem;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 手动签到：当前班级的学生三个一行（ClassInoutAdapter），点头像在“已到”和“未到”之间切换；
 * “提交”把显示的每个学生今天的签到发给服务器（in_ids 已到，out_ids 未到）。
 */
public class StudentOrTeacherAttendanceActivity extends BasicAppCompatActivity {

    /**
     * View ids of the three heads in a row, indexed by the student's place within that row.
     */
    private static final int[] HEADS = {R.id.Image001, R.id.Image002, R.id.Image003};

    private final List<List<StudentItem>> rows = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list);
        initLayout(TextUtils.isEmpty(pageTitle) ? "手动签到" : pageTitle, true, true, "提交");
        findViewById(R.id.public_head_back).setOnClickListener(v -> finish());
        findViewById(R.id.public_head_in).setOnClickListener(v -> submit());
        List<StudentItem> students = UserDataManager.getInstance().getStudentListData().getDataList();
        for (int i = 0; i < students.size(); i += 3) {
            // Each row is a subList view of the data list. With 7 students the rows are [0,3),
            // [3,6) and [6,7), so the last row holds 1.
            rows.add(students.subList(i, Math.min(i + 3, students.size())));
        }
        // An empty class shows the error layout, and the adapter is still set with no rows.
        if (rows.isEmpty()) {
            showErrorLayout("本班暂无学生");
        }
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new ClassInoutAdapter(this, rows));
    }

    private void submit() {
        List<Long> in = new ArrayList<>();
        List<Long> out = new ArrayList<>();
        for (int i = 0; i < listView.getChildCount(); i++) {
            // Child i of the ListView shows adapter position first-visible + i, so only rows
            // currently laid out are read.
            List<StudentItem> row = rows.get(listView.getFirstVisiblePosition() + i);
            for (int k = 0; k < row.size(); k++) {
                View head = listView.getChildAt(i).findViewById(HEADS[k]);
                (TextUtils.equals("enable", head.getContentDescription()) ? in : out).add(row.get(k).student_id);
            }
        }
        // With no rows laid out there is nothing to post.
        if (in.isEmpty() && out.isEmpty()) {
            return;
        }
        UserDataManager udm = UserDataManager.getInstance();
        // Ids are joined with commas, for example "12,15". An empty list sends an empty string.
        client.post(this, Macro.manualSignUrl, Util.buildPostParams(
                new String[]{"class_id", "account_id", "in_ids", "out_ids"},
                new Object[]{udm.getCurrentClassid(), udm.getUser().account_id, TextUtils.join(",", in), TextUtils.join(",", out)}),
                new MyJsonResponse() {
                    @Override
                    public void onMySuccess(JSONObject response) {
                        showToast("签到已提交");
                        finish();
                    }

                    @Override
                    public void onMyFailure(JSONObject response) {
                        // The server's "text" field is shown, or "提交失败" when it is absent.
                        showToast(response.optString("text", "提交失败"));
                    }
                });
    }
}
