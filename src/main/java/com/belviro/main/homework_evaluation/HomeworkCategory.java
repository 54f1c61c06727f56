/*
 * A category node: id, name and parent id, plus a child list that starts empty and is filled by
 * HomeworkCategoryData when the tree is built.
 */
package com.belviro.main.homework_evaluation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 作业评价分类（可含子分类）
 */
public class HomeworkCategory implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id;
    public String name;
    // 上级分类 id，0 为顶层
    public long parentId;
    private List<HomeworkCategory> items = new ArrayList<HomeworkCategory>();

    public String getName() {
        return name;
    }

    public List<HomeworkCategory> getItems() {
        return items;
    }
}
