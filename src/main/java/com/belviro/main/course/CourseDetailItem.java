package com.belviro.main.course;

import com.belviro.main.model.BaseItem;

/**
 * 一份课程表（教学计划）：起止日期、图片等
 */
public class CourseDetailItem extends BaseItem {
    private static final long serialVersionUID = 1L;
}
