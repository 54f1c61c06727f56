/*
 * Lazily created singleton that turns the school teacher list response into TeacherItem objects
 * appended to a caller's list.
 */
package com.belviro.main.business;

import com.belviro.main.model.TeacherItem;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 解析业务应答
 */
public class BusinessParseResponseData {

    private static BusinessParseResponseData instance;

    private BusinessParseResponseData() {
    }

    public static synchronized BusinessParseResponseData getInstance() {
        if (instance == null) {
            instance = new BusinessParseResponseData();
        }
        return instance;
    }

    /**
     * 解析学校教师列表（Macro.schoolTeachersUrl 的应答），加到 list 中。
     * keys: code, target[] { teacher_id, teacher_name, picture_url, position, telephone, cornet,
     * course, im_id }
     */
    public void parseTeacherlistJsonObject(JSONObject json, List<TeacherItem> list) {
        // A missing "code" reads as 0 and counts as success. Any other code, a null response or a
        // missing "target" array leaves the list unchanged.
        if (json == null || json.optInt("code") != 0) {
            return;
        }
        JSONArray array = json.optJSONArray("target");
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject data = array.optJSONObject(i);
            // Entries that are not JSON objects are skipped.
            if (data == null) {
                continue;
            }
            TeacherItem item = new TeacherItem();
            // Missing fields default to 0 for the id and to an empty string for text values.
            item.teacher_id = data.optLong("teacher_id");
            item.teacher_name = data.optString("teacher_name");
            item.picture_url = data.optString("picture_url");
            item.position = data.optString("position");
            item.telephone = data.optString("telephone");
            item.cornet = data.optString("cornet");
            item.course = data.optString("course");
            item.im_id = data.optString("im_id");
            // 姓名拼音首字母，用于排序和字母索引
            item.first_letter = PinyinHelper.getShortPinyin(item.teacher_name);
            // Items are appended after any already in the list, in response order.
            list.add(item);
        }
    }
}
