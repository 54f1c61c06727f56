/*
 * Holds course tables in the order the server sends them and fills them from a JSON response.
 * getItem returns null for positions out of range instead of throwing. DetailCourseActivity relies
 * on this to detect an empty list.
 */
package com.belviro.main.course;

import com.belviro.main.model.NewCourseItem;

import org.json.JSONArray;
import org.json.JSONObject;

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
        // Example: on an empty list, getItem(0) returns null.
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    /**
     * 解析班级的课程表（从新到旧）。
     * keys: target[] { message_id, begin_time, end_time, picurls, publisher_name, publish_time,
     * courses[] { beginTime, endTime, content, belong } }
     */
    public void parseCourseListData(JSONObject json) {
        // Entries are appended, not replaced, so parsing twice into the same object lists
        // everything twice. DetailCourseActivity creates a new instance for each response.
        JSONArray array = json.optJSONArray("target");
        // A missing or non-array target leaves the list unchanged.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject data = array.optJSONObject(i);
            CourseDetailItem item = new CourseDetailItem();
            item.message_id = data.optLong("message_id");
            item.begin_time = data.optString("begin_time");
            item.end_time = data.optString("end_time");
            item.picurls = data.optString("picurls");
            item.publisher_name = data.optString("publisher_name");
            item.publish_time = data.optString("publish_time");
            JSONArray courses = data.optJSONArray("courses");
            for (int k = 0; courses != null && k < courses.length(); k++) {
                JSONObject c = courses.optJSONObject(k);
                NewCourseItem course = new NewCourseItem();
                course.beginTime = c.optString("beginTime");
                course.endTime = c.optString("endTime");
                course.content = c.optString("content");
                // belong is read as an int and is 0 when absent.
                course.belong = c.optInt("belong");
                item.courses.add(course);
            }
            list.add(item);
        }
    }
}
