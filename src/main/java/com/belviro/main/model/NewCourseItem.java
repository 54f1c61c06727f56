/*
 * Plain serializable record of one timetable slot: begin and end times, content text, and owning
 * slot.
 */
package com.belviro.main.model;

import java.io.Serializable;

/**
 * 课程表中的一个时间段
 */
public class NewCourseItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String beginTime;
    public String endTime;
    public String content;
    // 所属（第几节/哪一天）
    public int belong;
}
