/*
 * Lists, for the current class, whether each student's parents use the app, and lets the teacher
 * invite the ones who do not. onCreate builds an adapter over the usages list, then requests the
 * class usage once. Each row receives this activity as its listener, so an invite tap comes back
 * to onInviteClik with the row position. A successful invite changes only that entry's state and
 * redraws.
 */
package com.belviro.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.belviro.main.R;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.common.network.MyJsonResponse;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.Util;
import com.belviro.main.listener.StudentUsageListener;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.register.StudentUsageBean;
import com.belviro.main.view.StudentUsageView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用报告：当前班级每个学生的家长是否在用（StudentUsageView），未使用的可以邀请。
 */
public class ListClassUsageActivity extends BasicAppCompatActivity implements StudentUsageListener {

    /**
     * Backing list for the adapter; the load callback appends to it and invites change its
     * entries.
     */
    private final List<StudentUsageBean> usages = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list);
        initLayout(TextUtils.isEmpty(pageTitle) ? "使用报告" : pageTitle, true, false, "");
        findViewById(R.id.public_head_back).setOnClickListener(v -> finish());
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return usages.size();
            }

            @Override
            public Object getItem(int position) {
                return usages.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are reused when possible; the data and listener are applied again each
                // time, so a reused row never keeps the previous student.
                StudentUsageView row = convertView == null
                        ? new StudentUsageView(ListClassUsageActivity.this) : (StudentUsageView) convertView;
                // The tag is reset to the current position on every bind, so a reused row always
                // holds its present index.
                row.setTag(position);
                row.setData(usages.get(position));
                row.setOnShowItemClick(ListClassUsageActivity.this);
                return row;
            }
        };
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);
        client.get(this, Macro.classUsageUrl + "?class_id=" + UserDataManager.getInstance().getCurrentClassid(),
                new MyJsonResponse() {
                    @Override
                    public void onMySuccess(JSONObject response) {
                        // A missing target array adds nothing and leaves the list empty, with no
                        // error shown.
                        JSONArray target = response.optJSONArray("target");
                        for (int i = 0; target != null && i < target.length(); i++) {
                            JSONObject item = target.optJSONObject(i);
                            StudentUsageBean usage = new StudentUsageBean();
                            // The opt getters fill absent fields with defaults: 0 for the id and
                            // state, an empty string for the name and picture.
                            usage.student_id = item.optLong("student_id");
                            usage.student_name = item.optString("student_name");
                            usage.picture_url = item.optString("picture_url");
                            usage.state = item.optInt("state");
                            usages.add(usage);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onMyFailure(JSONObject response) {
                        showErrorLayout("获取使用情况失败，请稍后重试");
                    }
                });
    }

    /** 邀请该学生的家长使用，成功后这一行显示“已邀请” */
    @Override
    public void onInviteClik(int position, View view) {
        // The bean is captured before the request, so the reply updates the student who was
        // tapped.
        final StudentUsageBean usage = usages.get(position);
        client.post(this, Macro.inviteParentsUrl,
                Util.buildPostParams(new String[]{"student_id"}, new Object[]{usage.student_id}),
                new MyJsonResponse() {
                    @Override
                    public void onMySuccess(JSONObject response) {
                        // Only this entry's state is set to 1 locally, with no reload, and the row
                        // redraws from it.
                        usage.state = 1;
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onMyFailure(JSONObject response) {
                        showToast(response.optString("text", "邀请失败"));
                    }
                });
    }
}
