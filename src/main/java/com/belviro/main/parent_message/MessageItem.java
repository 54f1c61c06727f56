/*
 * Holds one parent message read from a JSON object and orders messages newest first by msgId.
 */
package com.belviro.main.parent_message;

import org.json.JSONObject;

/**
 * 一条家长留言
 */
public class MessageItem implements Comparable<MessageItem> {

    public long msgId;
    public String studentName;
    public String parentName;
    public String content;
    public String createTime;

    /**
     * keys: msgId, studentName, parentName, content, createTime
     */
    public MessageItem(JSONObject json) {
        // Missing keys give 0 for msgId and the empty string for the text fields.
        msgId = json.optLong("msgId");
        studentName = json.optString("studentName");
        parentName = json.optString("parentName");
        content = json.optString("content");
        createTime = json.optString("createTime");
    }

    public long getMsgId() {
        return msgId;
    }

    /**
     * 按 msgId 从新到旧
     */
    @Override
    public int compareTo(MessageItem another) {
        // Compares explicitly instead of subtracting, because a long difference cannot be returned
        // as an int safely. For example, ids 9 and 5 give -1, so 9 sorts first.
        if (msgId > another.msgId) {
            return -1;
        } else if (msgId < another.msgId) {
            return 1;
        }
        return 0;
    }
}
