/*
 * Parses a flat category array into two views of the same objects: allList in input order, and
 * treeList holding the roots with children attached under their parents. Building happens in two
 * passes, so a child may come before its parent in the array.
 */
package com.belviro.main.homework_evaluation;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作业评价分类：全部分类和按上下级组成的树
 */
public class HomeworkCategoryData implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<HomeworkCategory> allList = new ArrayList<HomeworkCategory>();
    private List<HomeworkCategory> treeList = new ArrayList<HomeworkCategory>();

    /**
     * 解析分类数组（Macro.quanxian 应答的 target），替换原有数据。
     * keys (each item): id, name, parentId（0 或找不到上级时为顶层）
     */
    public void parse(JSONArray array) {
        // Both lists are cleared first, so a null array leaves them empty.
        allList.clear();
        treeList.clear();
        if (array == null) {
            return;
        }
        Map<Long, HomeworkCategory> byId = new HashMap<Long, HomeworkCategory>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject data = array.optJSONObject(i);
            if (data == null) {
                continue;
            }
            HomeworkCategory category = new HomeworkCategory();
            category.id = data.optLong("id");
            category.name = data.optString("name");
            category.parentId = data.optLong("parentId");
            allList.add(category);
            // With duplicate ids, the later entry wins in the map and receives the children. Both
            // entries stay in allList.
            byId.put(category.id, category);
        }
        for (HomeworkCategory category : allList) {
            HomeworkCategory parent = byId.get(category.parentId);
            // Example: id 1 with parent 0, id 2 with parent 1, and id 3 with parent 9 missing give
            // roots 1 and 3, with 2 under 1. A category that is its own parent also becomes a
            // root.
            if (category.parentId == 0 || parent == null || parent == category) {
                treeList.add(category);
            } else {
                parent.getItems().add(category);
            }
        }
    }

    public List<HomeworkCategory> getAllList() {
        return allList;
    }

    public List<HomeworkCategory> getTreeList() {
        return treeList;
    }
}
