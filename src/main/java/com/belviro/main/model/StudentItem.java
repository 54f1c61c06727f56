/*
 * Holds one student's profile as public fields, which StudentListData.parseStudent fills from
 * JSON, plus a selection flag and an avatar bitmap for display. The bitmap is transient, so
 * serialization drops it and a deserialized copy has it null.
 */
package com.belviro.main.model;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.text.Collator;
import java.util.Locale;

/**
 * 学生信息
 */
public class StudentItem implements Serializable, Comparable<StudentItem> {
    private static final long serialVersionUID = 1L;

    public long student_id;
    public String student_name;
    public int sex;
    public String birthday;
    public long picture_id;
    public String picture_url;
    public long class_id;
    public String class_name;
    public long school_id;
    public String school_name;
    public long first_parent_id;
    public String first_parent_name;
    public String first_account_no;
    public int state;
    public int point_number;
    public int albumn_number;
    public int absence_number;
    public String relation_name;
    public String student_no;
    // 列表中的头像（不序列化）
    public transient Bitmap bitmap;
    // 列表中是否选中
    public boolean isSelected;

    public StudentItem() {
    }

    public long getStudent_id() {
        return student_id;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * 按姓名（拼音顺序）排序
     */
    @Override
    public int compareTo(StudentItem another) {
        // Null names become empty strings so the collator never receives null; an empty name sorts
        // before any non-empty one.
        String a = student_name == null ? "" : student_name;
        String b = another.student_name == null ? "" : another.student_name;
        // Uses the China-locale Collator instead of String.compareTo, which would order by raw
        // UTF-16 values; the collator is fetched again on every comparison.
        return Collator.getInstance(Locale.CHINA).compare(a, b);
    }
}
