/*
 * Carries the shared fields of a feed item as public fields, with getters for the like and reply
 * data. Being Serializable, a whole item travels with its replies. The natural order sorts the
 * largest message_id first.
 */
package com.belviro.main.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 动态类条目（通知、食谱、相册等）的公共字段
 */
public class BaseItem implements Serializable, Comparable<BaseItem> {
    private static final long serialVersionUID = 1L;

    public long message_id;
    public int business_type;
    public String title;
    // 文字内容；相册类条目中为逗号分隔的图片地址
    public String content;
    public String picture_ids;
    public String picurls;
    // 逗号分隔的视频地址
    public String videoUrls;
    public long publisher_id;
    public String publisher_name;
    public String publish_time;
    public String head_url;
    public String begin_time;
    public String end_time;
    public int picid;
    public int number;
    // 当前用户是否已点赞
    public boolean islike;
    public int num_of_like;
    // 逗号分隔的点赞人姓名
    public String name_of_like;
    public int num_of_reply;
    /**
     * Never initialised here, so it stays null until assigned; getmReplys returns it as it is.
     */
    public ArrayList<ReplyData> mReplys;

    public long getMessage_id() {
        return message_id;
    }

    public int getNum_of_like() {
        return num_of_like;
    }

    public String getName_of_like() {
        return name_of_like;
    }

    public int getNum_of_reply() {
        return num_of_reply;
    }

    public ArrayList<ReplyData> getmReplys() {
        return mReplys;
    }

    /**
     * 按 message_id 从大到小（新的在前）
     */
    @Override
    public int compareTo(BaseItem another) {
        // Compares with > and < instead of returning a difference, because the difference of two
        // longs can overflow and would not fit an int; ids 9 and 5 put 9 first.
        if (message_id > another.message_id) {
            return -1;
        } else if (message_id < another.message_id) {
            return 1;
        }
        return 0;
    }
}
