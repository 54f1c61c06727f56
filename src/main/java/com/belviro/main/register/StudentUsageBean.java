/*
 * Holds one student's id, name, picture URL and parent-usage state as a serializable value with
 * getters; nothing is validated.
 */
package com.belviro.main.register;

import java.io.Serializable;

/**
 * 学生的家长使用情况
 */
public class StudentUsageBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public long student_id;
    public String student_name;
    public String picture_url;
    // -1 未使用，1 已邀请，其他 已使用
    public int state;

    public String getPicture_url() {
        return picture_url;
    }

    public String getStudent_name() {
        return student_name;
    }

    public int getState() {
        return state;
    }
}
