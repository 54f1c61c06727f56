/*
 * Shows one course table: either the one passed in as the "item" extra or, when there is none, the
 * first table fetched for the current class. show fills in the date, the time-slot rows and the
 * first picture. showNewest sets up the history and delete controls, which exist only on the fetch
 * path. A delete that returns RESULT_OK fetches again and replaces courseListData. showCourses is
 * public and static, and needs only a container and a list.
 */
package com.belviro.main.course;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belviro.main.CommandConstants;
import com.belviro.main.Constants;
import com.belviro.main.R;
import com.belviro.main.activity.ImagePagerActivity;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.common.network.MyJsonResponse;
import com.belviro.main.common.util.Macro;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.model.NewCourseItem;
import com.belviro.main.school.ActivityDeleteConfirmActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程表详情：显示传入的 "item"（CourseDetailItem）的起止日期、课程时间段和课程表图片，点图片放大查看。
 * 没有传入时取当前班级的课程表（从新到旧）显示最新的一份：“历史”打开 ListCourseActivity（"data"），
 * 教职工可经 ActivityDeleteConfirmActivity 删除它，删除后重新获取。
 */
public class DetailCourseActivity extends BasicAppCompatActivity {

    /**
     * Request code that onActivityResult checks to recognise a finished delete.
     */
    private static final int REQUEST_DELETE = 1;

    /**
     * Stays null until a fetch succeeds. It is never set when an item was passed in.
     */
    private CourseListData courseListData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_course);
        initLayout(TextUtils.isEmpty(pageTitle) ? "课程表" : pageTitle, true, false, "");
        findViewById(R.id.public_head_back).setOnClickListener(v -> finish());

        CourseDetailItem item = (CourseDetailItem) getIntent().getSerializableExtra("item");
        // With an item, the screen shows it directly and never sets up the history or delete
        // controls. Without one, it fetches and shows the newest table.
        if (item == null) {
            requestCourses();
        } else {
            show(item);
        }
    }

    private void requestCourses() {
        // class_id is appended by hand, so the URL carries this one parameter only.
        client.get(this, Macro.getCourseList + "?class_id=" + UserDataManager.getInstance().getCurrentClassid(),
                new MyJsonResponse() {
                    @Override
                    public void onMySuccess(JSONObject response) {
                        super.onMySuccess(response);
                        // Each response gets a new CourseListData, so a refetch after a delete
                        // does not keep the removed entry.
                        courseListData = new CourseListData();
                        courseListData.parseCourseListData(response);
                        showNewest();
                    }

                    @Override
                    public void onMyFailure(JSONObject response) {
                        super.onMyFailure(response);
                        showErrorLayout(getString(R.string.net_error));
                    }
                });
    }

    private void showNewest() {
        // Index 0 is the newest table, because the list keeps the server's newest-first order.
        CourseDetailItem newest = courseListData.getItem(0);
        TextView history = (TextView) findViewById(R.id.public_head_in);
        View delete = findViewById(R.id.detail_course_delete);
        // With no table, both controls are hidden, so history or delete left over from an earlier
        // fetch cannot be used.
        if (newest == null) {
            history.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            showErrorLayout("暂无课程表");
            return;
        }
        hideErrorLayout();
        show(newest);
        history.setText("历史");
        history.setVisibility(View.VISIBLE);
        // The whole Serializable CourseListData is passed as the "data" extra.
        history.setOnClickListener(v -> startActivity(
                new Intent(this, ListCourseActivity.class).putExtra("data", courseListData)));
        // Parents never see delete. Every other app type does.
        delete.setVisibility(UserDataManager.getInstance().getAppType() == Constants.APP_PARENTS ? View.GONE : View.VISIBLE);
        // The lambda captures newest, so delete targets the table shown when this ran. The next
        // showNewest replaces the listener.
        delete.setOnClickListener(v -> startActivityForResult(new Intent(this, ActivityDeleteConfirmActivity.class)
                .putExtra("business_id", newest.message_id)
                .putExtra("business_type", CommandConstants.BUSINESS_COURSE), REQUEST_DELETE));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DELETE && resultCode == RESULT_OK) {
            requestCourses();
        }
    }

    private void show(CourseDetailItem item) {
        ((TextView) findViewById(R.id.detail_course_date)).setText(item.begin_time + " 至 " + item.end_time);
        showCourses((LinearLayout) findViewById(R.id.detail_course_items), item.courses);
        // picurls is a comma-separated string, and empty pieces are dropped. Example: "a,,b" gives
        // [a, b].
        final ArrayList<String> images = new ArrayList<>();
        if (!TextUtils.isEmpty(item.picurls)) {
            for (String url : item.picurls.split(",")) {
                if (url.length() > 0) {
                    images.add(url);
                }
            }
        }
        ImageView picture = (ImageView) findViewById(R.id.detail_course_picture);
        // With no picture, the view is hidden and no click listener is set.
        if (images.isEmpty()) {
            picture.setVisibility(View.GONE);
            return;
        }
        picture.setVisibility(View.VISIBLE);
        // Only the first image is displayed. The pager receives all of the images and opens at
        // index 0.
        Glide.with(this).load(images.get(0)).fitCenter().placeholder(R.drawable.default_img)
                .error(R.drawable.default_img).into(picture);
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailCourseActivity.this, ImagePagerActivity.class);
                intent.putExtra("images", images);
                intent.putExtra("index", 0);
                intent.putExtra("need_download", true);
                startActivity(intent);
            }
        });
    }

    /**
     * 课程时间段，每段一行（“08:30-09:10  语言”）
     */
    public static void showCourses(LinearLayout rows, List<NewCourseItem> courses) {
        // Clears earlier rows first, so calling this again, for example after a refetch, does not
        // duplicate them.
        rows.removeAllViews();
        for (NewCourseItem course : courses) {
            // Inflating with rows as the parent but attach set to false gives the row its layout
            // params before addView.
            TextView row = (TextView) LayoutInflater.from(rows.getContext())
                    .inflate(android.R.layout.simple_list_item_1, rows, false);
            row.setText(course.beginTime + "-" + course.endTime + "  " + course.content);
            rows.addView(row);
        }
    }
}
