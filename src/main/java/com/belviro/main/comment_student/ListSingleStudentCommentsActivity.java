/*
 * Shows every comment recorded for one student, passed in as the serializable "item" extra. On
 * create it fetches the list from the student comments endpoint, appends each entry of the
 * "target" array to a shared list and refreshes the adapter. It shows an error layout when the
 * list is empty or the request fails. Each row shows the author and formatted time, the text, and
 * a nested rating list built from the comment's "ratings" array.
 */
package com.belviro.main.comment_student;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.main.R;
import com.belviro.main.adapter.CommentDetailAdapter;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.common.network.MyJsonResponse;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.Util;
import com.belviro.main.model.KeyValue;
import com.belviro.main.model.StudentItem;
import com.belviro.main.view.RigidListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个学生（"item"）的点评：老师、时间、内容和各项评分（CommentDetailAdapter，键 1..9，星数）。
 */
public class ListSingleStudentCommentsActivity extends BasicAppCompatActivity {

    /**
     * Filled only by the request callback and read by the adapter; each row is a raw JSON object.
     */
    private final List<JSONObject> comments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list);
        // Uses the caller's page title, or "宝宝表现" when none was passed.
        initLayout(TextUtils.isEmpty(pageTitle) ? "宝宝表现" : pageTitle, true, false, "");
        findViewById(R.id.public_head_back).setOnClickListener(v -> finish());
        final CommentAdapter adapter = new CommentAdapter();
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);
        // The extra must be present; its student_id selects whose comments are requested.
        StudentItem item = (StudentItem) getIntent().getSerializableExtra("item");
        client.get(this, Macro.studentCommentsUrl + "?student_id=" + item.student_id, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                JSONArray target = response.optJSONArray("target");
                // A missing "target" array adds nothing and leads to the empty-list message below.
                for (int i = 0; target != null && i < target.length(); i++) {
                    comments.add(target.optJSONObject(i));
                }
                // The adapter is refreshed before the empty check decides whether to show the
                // message.
                adapter.notifyDataSetChanged();
                if (comments.isEmpty()) {
                    showErrorLayout("暂无点评");
                }
            }

            @Override
            public void onMyFailure(JSONObject response) {
                // A failed request shows its own message and leaves the list empty.
                showErrorLayout("获取点评失败，请稍后重试");
            }
        });
    }

    private class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are reused when ListView offers one, but every field is set again below,
            // so no stale data remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_point, parent, false);
            }
            JSONObject comment = comments.get(position);
            ((TextView) convertView.findViewById(R.id.point_author)).setText(comment.optString("account_name")
                    + "  " + Util.TimeFormat(comment.optString("publish_time")));
            ((TextView) convertView.findViewById(R.id.point_content)).setText(comment.optString("content"));
            // The ratings list and its adapter are rebuilt on each bind, converting each entry's
            // "key" and "value" strings into KeyValue items.
            ArrayList<KeyValue> ratings = new ArrayList<>();
            JSONArray a = comment.optJSONArray("ratings");
            for (int i = 0; a != null && i < a.length(); i++) {
                KeyValue rating = new KeyValue();
                rating.key = a.optJSONObject(i).optString("key");
                rating.value = a.optJSONObject(i).optString("value");
                ratings.add(rating);
            }
            ((RigidListView) convertView.findViewById(R.id.point_ratings))
                    .setAdapter(new CommentDetailAdapter(parent.getContext(), ratings));
            return convertView;
        }
    }
}
