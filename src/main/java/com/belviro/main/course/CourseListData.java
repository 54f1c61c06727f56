package com.belviro.main.course;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 课程表列表
 */
public class CourseListData implements Serializable {
    private static final long serialVersionUID = 1L;

    public ArrayList<CourseDetailItem> list = new ArrayList<CourseDetailItem>();

    public int getCount() {
        return list.size();
    }

    public CourseDetailItem getItem(int position) {
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }
}
