package com.belviro.main.activity;

import com.belviro.main.course.NewCoursePicActivity;

/**
 * 班级空间发布菜单中的“课程表”入口：发布一张课程表图片及其起止日期，即 NewCoursePicActivity。
 */
public class NewCourseActivity extends NewCoursePicActivity {
}
