/*
 * Extends the course-picture publish screen with a list of course time slots. It inflates the slot
 * list into the title layout. Each tap on add opens NewSubCourseActivity with the next slot
 * number, then appends the returned NewCourseItem and redraws the whole list through
 * DetailCourseActivity.showCourses. When the base builds its request, the addContent hook adds the
 * slots as a JSON array under "courses". The list lives only in this activity instance.
 */
package com.belviro.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.belviro.main.R;
import com.belviro.main.course.DetailCourseActivity;
import com.belviro.main.course.NewCoursePicActivity;
import com.belviro.main.model.NewCourseItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 班级空间发布菜单中的“课程表”入口：发布一张课程表图片及其起止日期（NewCoursePicActivity），
 * 并可逐条添加课程时间段（NewSubCourseActivity，"add" 为第几段，结果在 "key"），随课程表一起提交（"courses"）。
 */
public class NewCourseActivity extends NewCoursePicActivity {

    private static final int REQUEST_SUB_COURSE = 2;

    private final ArrayList<NewCourseItem> courses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing true attaches the inflated slot list directly to title_layout.
        LayoutInflater.from(this).inflate(R.layout.new_course_items, (ViewGroup) findViewById(R.id.title_layout), true);
        findViewById(R.id.new_course_add).setOnClickListener(v -> startActivityForResult(
                new Intent(this, NewSubCourseActivity.class).putExtra("add", courses.size() + 1), REQUEST_SUB_COURSE));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SUB_COURSE && resultCode == RESULT_OK) {
            // A RESULT_OK answer is expected to carry the item under "key".
            courses.add((NewCourseItem) data.getSerializableExtra("key"));
            DetailCourseActivity.showCourses((LinearLayout) findViewById(R.id.new_course_items), courses);
        }
    }

    @Override
    protected void addContent(RequestParams params) {
        JSONArray array = new JSONArray();
        try {
            // Each slot becomes an object with beginTime, endTime, content and belong. With no
            // slots the field is "[]".
            for (NewCourseItem course : courses) {
                array.put(new JSONObject().put("beginTime", course.beginTime).put("endTime", course.endTime)
                        .put("content", course.content).put("belong", course.belong));
            }
        } catch (JSONException e) {
            // Rethrown unchecked so the overridden hook keeps the base method's signature.
            throw new IllegalStateException(e);
        }
        params.put("courses", array.toString());
    }
}
