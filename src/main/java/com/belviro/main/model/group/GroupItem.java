/*
 * Represents one group and, recursively, its subgroups, built from nested JSON by a
 * package-private constructor, so GroupData and other code in this package create it.
 * Serializable, so a whole subtree is written out at once.
 */
package com.belviro.main.model.group;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个分组（可含子分组）
 */
public class GroupItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private long teamId;
    private String teamName;
    private List<GroupItem> children = new ArrayList<GroupItem>();

    /**
     * keys: teamId, teamName, children[] (same form, nested)
     */
    GroupItem(JSONObject json) {
        teamId = json.optLong("teamId");
        teamName = json.optString("teamName");
        JSONArray array = json.optJSONArray("children");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject child = array.optJSONObject(i);
                if (child != null) {
                    // Recursion follows the JSON nesting; a group with no children array, or with
                    // non-object entries, keeps an empty child list, never null.
                    children.add(new GroupItem(child));
                }
            }
        }
    }

    public long getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public List<GroupItem> getChildren() {
        return children;
    }
}
