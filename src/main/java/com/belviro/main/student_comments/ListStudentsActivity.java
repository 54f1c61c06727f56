/*
 * Lists the current class's students by name, read once from UserDataManager when the page is
 * created. Tapping one opens ListSingleStudentCommentsActivity and passes that StudentItem as
 * "item" and its name as "pageTitle".
 */
package com.belviro.main.student_comments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belviro.main.R;
import com.belviro.main.comment_student.ListSingleStudentCommentsActivity;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.model.StudentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生点评（老师）：当前班级的学生，点一个学生打开他的点评（ListSingleStudentCommentsActivity，"item"）。
 */
public class ListStudentsActivity extends BasicAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list);
        // A null or empty pageTitle falls back to the default heading.
        initLayout(TextUtils.isEmpty(pageTitle) ? "学生点评" : pageTitle, true, false, "");
        findViewById(R.id.public_head_back).setOnClickListener(v -> finish());
        // The click handler indexes this same list, so row n maps to students.get(n). The adapter
        // gets a separate name list built here, so later changes to the student list do not reach
        // the rows.
        final List<StudentItem> students = UserDataManager.getInstance().getStudentListData().getDataList();
        List<String> names = new ArrayList<>();
        for (StudentItem student : students) {
            names.add(student.student_name);
        }
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, ListSingleStudentCommentsActivity.class);
            intent.putExtra("item", students.get(position));
            intent.putExtra("pageTitle", students.get(position).student_name);
            startActivity(intent);
        });
    }
}
