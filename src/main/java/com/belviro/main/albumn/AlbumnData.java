/*
 * Holds the posts of one list, merged page by page from server JSON. parseAlbumListData replaces
 * any post whose message_id is already present, appends the rest and then sorts the whole list by
 * AlbumnItem's natural ordering, which is what getMaxId and getMinAlbumn rely on when they read
 * the first and last entries. Callers clear the list themselves before loading a fresh first page.
 * The list is public and getListData returns that same object, so outside changes go straight into
 * it.
 */
package com.belviro.main.albumn;

import com.belviro.main.model.ReplyData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 相册/校园动态列表，按 message_id 从新到旧
 */
public class AlbumnData {

    /**
     * The live list: getListData hands out this same object, so any change made through it affects
     * counts, lookups and the next sort.
     */
    public List<AlbumnItem> list = new ArrayList<AlbumnItem>();

    public int getCount() {
        return list.size();
    }

    public AlbumnItem getItem(int position) {
        // Out-of-range positions give null instead of throwing; -1 or the size itself both return
        // null.
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    public AlbumnItem getAlbumnData(int position) {
        return getItem(position);
    }

    public List<AlbumnItem> getListData() {
        return list;
    }

    public void clearData() {
        list.clear();
    }

    /**
     * 最新一条的 id
     */
    public long getMaxId() {
        // Returns 0 when the list is empty.
        return list.size() > 0 ? list.get(0).message_id : 0;
    }

    /**
     * 最旧一条的 id
     */
    public long getMinAlbumn() {
        // Returns 0 when the list is empty, which ClassSpaceActivity then sends as tagid 0, the
        // same value it uses for a refresh.
        return list.size() > 0 ? list.get(list.size() - 1).message_id : 0;
    }

    /**
     * 解析一页动态，与已有的合并（同 id 的替换）后排序。
     * keys: code, target[] { message_id, title, content (逗号分隔的图片地址), videoUrls (逗号分隔),
     * publisher_id, publisher_name, publish_time, head_url, islike, goodId, iscollete, num_of_like,
     * name_of_like (逗号分隔), num_of_reply, mReplys[] { reply_id, business_id, content, sender_id,
     * sender_name, receiver_id, receiver_name, reply_time } }
     */
    public void parseAlbumListData(JSONObject json) {
        // A null response or a non-zero code leaves the list unchanged; a missing code reads as 0
        // and is treated as success.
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
            // Two entries with the same id in one page end with the later one kept, since the
            // second replaces the first.
            AlbumnItem item = parseItem(data);
            int index = indexOf(item.message_id);
            if (index >= 0) {
                // Replacing in place keeps one entry per id; the sort below then puts it back in
                // order.
                list.set(index, item);
            } else {
                list.add(item);
            }
        }
        // Sorting after every merge keeps the first and last entries the newest and oldest even
        // when pages arrive out of order.
        Collections.sort(list);
    }

    private int indexOf(long messageId) {
        // A linear search, so merging costs the list size times the page length.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).message_id == messageId) {
                return i;
            }
        }
        return -1;
    }

    private AlbumnItem parseItem(JSONObject data) {
        AlbumnItem item = new AlbumnItem();
        // Missing keys fall back to the opt defaults: 0 for numbers, "" for strings and false for
        // booleans.
        item.message_id = data.optLong("message_id");
        item.title = data.optString("title");
        item.content = data.optString("content");
        item.videoUrls = data.optString("videoUrls");
        item.publisher_id = data.optLong("publisher_id");
        item.publisher_name = data.optString("publisher_name");
        item.publish_time = data.optString("publish_time");
        item.head_url = data.optString("head_url");
        item.islike = data.optBoolean("islike");
        item.goodId = data.optLong("goodId");
        item.iscollete = data.optBoolean("iscollete");
        item.num_of_like = data.optInt("num_of_like");
        item.name_of_like = data.optString("name_of_like");
        item.num_of_reply = data.optInt("num_of_reply");
        // Always a new non-null list, empty when "mReplys" is missing.
        item.mReplys = new ArrayList<ReplyData>();
        JSONArray replys = data.optJSONArray("mReplys");
        if (replys != null) {
            for (int i = 0; i < replys.length(); i++) {
                JSONObject r = replys.optJSONObject(i);
                // Reply entries that are not JSON objects are skipped.
                if (r == null) {
                    continue;
                }
                ReplyData reply = new ReplyData();
                reply.setReply_id(r.optLong("reply_id"));
                reply.setBusiness_id(r.optLong("business_id"));
                reply.setContent(r.optString("content"));
                reply.setSender_id(r.optLong("sender_id"));
                reply.setSender_name(r.optString("sender_name"));
                reply.setReceiver_id(r.optLong("receiver_id"));
                reply.setReceiver_name(r.optString("receiver_name"));
                reply.setReply_time(r.optString("reply_time"));
                item.mReplys.add(reply);
            }
        }
        return item;
    }
}
