/*
 * Describes one class as public fields. They are set either one by one after the no-argument
 * constructor or all at once from a JSON object by the other constructor. Serializable, so it is
 * written out along with a User's classList.
 */
package com.belviro.main.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 班级信息
 */
public class ClassItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public long class_id;
    public String class_name;
    public String grade_name;
    public String class_type;
    public String school_id;
    public int class_state;
    public int student_number;
    public int teacher_number;
    public int absence_count;
    public int attend_school;
    // 是否当前老师的主班
    public boolean isMain;

    public ClassItem() {
    }

    /**
     * keys: class_id, class_name, grade_name, class_type, school_id, class_state, student_number,
     * teacher_number, absence_count, attend_school, isMain
     */
    public ClassItem(JSONObject json) {
        // The opt readers never throw on a missing or mistyped key: an absent key leaves 0, false
        // or an empty string, so a partial object still builds.
        class_id = json.optLong("class_id");
        class_name = json.optString("class_name");
        grade_name = json.optString("grade_name");
        class_type = json.optString("class_type");
        school_id = json.optString("school_id");
        class_state = json.optInt("class_state");
        student_number = json.optInt("student_number");
        teacher_number = json.optInt("teacher_number");
        absence_count = json.optInt("absence_count");
        attend_school = json.optInt("attend_school");
        isMain = json.optBoolean("isMain");
    }

    public String getClass_name() {
        return class_name;
    }
}
