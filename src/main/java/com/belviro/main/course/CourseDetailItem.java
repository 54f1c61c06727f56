/*
 * A course table: BaseItem's fields plus its time slots. The slot list starts empty and is filled
 * by CourseListData.
 */
package com.belviro.main.course;

import com.belviro.main.model.BaseItem;
import com.belviro.main.model.NewCourseItem;

import java.util.ArrayList;

/**
 * 一份课程表（教学计划）：起止日期、图片等，以及其中的课程时间段
 */
public class CourseDetailItem extends BaseItem {
    private static final long serialVersionUID = 1L;

    public ArrayList<NewCourseItem> courses = new ArrayList<NewCourseItem>();
}
