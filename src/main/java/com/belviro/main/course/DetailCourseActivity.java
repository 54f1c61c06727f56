package com.belviro.main.course;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belviro.main.R;
import com.belviro.main.activity.ImagePagerActivity;
import com.belviro.main.common.base.BasicAppCompatActivity;

import java.util.ArrayList;

/**
 * 课程表详情：显示传入的 "item"（CourseDetailItem）的起止日期和课程表图片，点图片放大查看。
 * 没有传入课程表时提示“暂无课程表”。
 */
public class DetailCourseActivity extends BasicAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_course);
        initLayout(TextUtils.isEmpty(pageTitle) ? "课程表" : pageTitle, true, false, "");
        findViewById(R.id.public_head_back).setOnClickListener(v -> finish());

        CourseDetailItem item = (CourseDetailItem) getIntent().getSerializableExtra("item");
        if (item == null) {
            showErrorLayout("暂无课程表");
            return;
        }
        ((TextView) findViewById(R.id.detail_course_date)).setText(item.begin_time + " 至 " + item.end_time);
        final ArrayList<String> images = new ArrayList<>();
        if (!TextUtils.isEmpty(item.picurls)) {
            for (String url : item.picurls.split(",")) {
                if (url.length() > 0) {
                    images.add(url);
                }
            }
        }
        ImageView picture = (ImageView) findViewById(R.id.detail_course_picture);
        if (images.isEmpty()) {
            picture.setVisibility(View.GONE);
            return;
        }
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
}
