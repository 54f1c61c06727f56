/*
 * Holds one reply as private fields behind getters and setters, and is Serializable so it can be
 * stored in a BaseItem's reply list. reply_id and sender_id are boxed Longs preset to 0, while
 * business_id and receiver_id are primitive longs. So comparing the boxed ids needs equals or
 * unboxing, because == on two Longs compares references.
 */
package com.belviro.main.model;

import java.io.Serializable;

/**
 * 一条评论/回复
 */
public class ReplyData implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Starts at 0 instead of null, so unboxing getReply_id does not throw before any setter runs.
     */
    private Long reply_id = 0L;
    private long business_id;
    private String content;
    private Long sender_id = 0L;
    private String sender_name;
    private long receiver_id;
    private String receiver_name;
    private String reply_time;

    public ReplyData() {
    }

    public Long getReply_id() {
        return reply_id;
    }

    /**
     * Takes a primitive long and autoboxes it, so reply_id can never become null here, whereas
     * setSender_id takes a Long and can store null.
     */
    public void setReply_id(long reply_id) {
        this.reply_id = reply_id;
    }

    public long getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(long business_id) {
        this.business_id = business_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getSender_id() {
        return sender_id;
    }

    public void setSender_id(Long sender_id) {
        this.sender_id = sender_id;
    }

    public String getSender_name() {
        return sender_name;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }

    public long getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(long receiver_id) {
        this.receiver_id = receiver_id;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public void setReceiver_name(String receiver_name) {
        this.receiver_name = receiver_name;
    }

    public void setReply_time(String reply_time) {
        this.reply_time = reply_time;
    }
}
