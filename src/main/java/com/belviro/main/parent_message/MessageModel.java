/*
 * Holds the parent-message list that ParentMessageActivity shows. parse appends the entries of the
 * response's target array to one list and sorts it by MessageItem's natural ordering. getMaxId and
 * getMinId read the ids of the first and last items in that sorted order. getList returns the
 * model's own list, so a caller that clears it changes the model.
 */
package com.belviro.main.parent_message;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 家长留言列表model
 */
public class MessageModel {
    // 留言列表数据
    private ArrayList<MessageItem> mList = new ArrayList<>();

    /**
     * 从response中解析数据
     *
     * @param response
     */
    public void parse(JSONObject response) {
        // A missing or empty target adds nothing and null entries are skipped. parse appends
        // rather than replaces, so callers clear getList first to avoid duplicates.
        JSONArray target = response.optJSONArray("target");
        if (target != null && target.length() > 0) {
            for (int i = 0; i < target.length(); i++) {
                JSONObject item = target.optJSONObject(i);
                if (item != null) {
                    MessageItem data = new MessageItem(item);
                    mList.add(data);
                }
            }
        }
        Collections.sort(mList);
    }

    public ArrayList<MessageItem> getList() {
        return mList;
    }

    /**
     * 根据下标获取对应的对象
     *
     * @param position 下標
     * @return
     */
    public MessageItem getItem(int position) {
        // Out-of-range positions, negatives included, return null instead of throwing.
        if (mList.size() > position && position >= 0) {
            return mList.get(position);
        } else {
            return null;
        }

    }

    /**
     * 获取这个列表中留言的最大ID,
     *
     * @return
     */
    public long getMaxId() {
        // An empty list gives 0; getMinId below does the same.
        return mList.size() > 0 ? (mList.get(0).getMsgId()
        ) : 0;
    }

    /**
     * 获取这个列表中留言的最小ID
     *
     * @return
     */
    public long getMinId() {
        return mList.size() > 0 ? (mList.get(mList.size() - 1).getMsgId()
        ) : 0;
    }
}
