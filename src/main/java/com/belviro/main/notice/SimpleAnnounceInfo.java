/*
 * Holds one row of a notice's read statistics as public fields with getters. Nothing here computes
 * or checks the values.
 */
package com.belviro.main.notice;

/**
 * 通知阅读情况的一行：标题加人数，或标题加分类人数（可点开）
 */
public class SimpleAnnounceInfo {

    public String title;
    // 是否为已读一行
    public boolean read;
    // 人数；为 null 时显示分类人数
    public String count;
    public String type_count;

    public CharSequence getTitle() {
        return title;
    }

    public boolean isRead() {
        return read;
    }

    public String getCount() {
        return count;
    }

    public String getType_count() {
        return type_count;
    }
}
