/*
 * Turns a group-list reply into top-level GroupItem trees, each built recursively from its JSON
 * object; getList returns the live list that every parse call empties and refills.
 */
package com.belviro.main.model.group;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师或学生分组列表（Macro.getGroup 的应答）
 */
public class GroupData {

    private List<GroupItem> list = new ArrayList<GroupItem>();

    public GroupData() {
    }

    /**
     * keys: code, target[] { teamId, teamName, children[] }
     */
    public void parse(JSONObject json) {
        // Cleared before any check, so a null reply, a non-zero code or a missing target array all
        // end with an empty list, never stale groups.
        list.clear();
        if (json == null || json.optInt("code") != 0) {
            return;
        }
        JSONArray array = json.optJSONArray("target");
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(new GroupItem(item));
            }
        }
    }

    public List<GroupItem> getList() {
        return list;
    }
}
