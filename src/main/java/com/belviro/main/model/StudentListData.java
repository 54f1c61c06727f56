/*
 * Keeps the student list of one class and rebuilds it from a server reply. parseStudentListData
 * checks the reply code. It then replaces the list with one StudentItem per object in the target
 * array, each built by the static parseStudent, which can also be called for a single record.
 * getDataList returns the live list, so a caller's changes show up in getCount and getItem.
 */
package com.belviro.main.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 当前班级的学生列表
 */
public class StudentListData implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<StudentItem> list = new ArrayList<StudentItem>();

    public List<StudentItem> getDataList() {
        return list;
    }

    public int getCount() {
        return list.size();
    }

    public StudentItem getItem(int position) {
        // Any out-of-range position, -1 included, gives null instead of an
        // IndexOutOfBoundsException.
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    /**
     * 解析班级学生列表，替换原有列表。
     * keys: code, target[] { student_id, student_name, sex, birthday, picture_id, picture_url,
     * class_id, class_name, school_id, school_name, first_account_id, first_account_name,
     * first_account_no, state, point_number, albumn_number, absence_number, relation_name, student_no }
     */
    public void parseStudentListData(JSONObject json) {
        // A null reply or a non-zero code returns before the list is touched, so the previous
        // students stay; a reply with no code key reads as 0 and is accepted.
        if (json == null || json.optInt("code") != 0) {
            return;
        }
        JSONArray array = json.optJSONArray("target");
        if (array == null) {
            return;
        }
        // Cleared only once the target array is found, so a reply without it keeps the old list,
        // while an empty array does empty it.
        list.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject data = array.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so the list can end up shorter than
            // the array.
            if (data != null) {
                list.add(parseStudent(data));
            }
        }
    }

    /** One student record (keys as above); UserDataManager parses the current student with it too. */
    public static StudentItem parseStudent(JSONObject data) {
        StudentItem student = new StudentItem();
        student.student_id = data.optLong("student_id");
        student.student_name = data.optString("student_name");
        student.sex = data.optInt("sex");
        student.birthday = data.optString("birthday");
        student.picture_id = data.optLong("picture_id");
        student.picture_url = data.optString("picture_url");
        student.class_id = data.optLong("class_id");
        student.class_name = data.optString("class_name");
        student.school_id = data.optLong("school_id");
        student.school_name = data.optString("school_name");
        // The JSON keys first_account_id and first_account_name are stored in the fields
        // first_parent_id and first_parent_name.
        student.first_parent_id = data.optLong("first_account_id");
        student.first_parent_name = data.optString("first_account_name");
        student.first_account_no = data.optString("first_account_no");
        student.state = data.optInt("state");
        student.point_number = data.optInt("point_number");
        student.albumn_number = data.optInt("albumn_number");
        student.absence_number = data.optInt("absence_number");
        student.relation_name = data.optString("relation_name");
        student.student_no = data.optString("student_no");
        return student;
    }
}
