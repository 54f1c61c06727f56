/*
 * Holds one mailbox letter as a serializable value: author id, name, avatar URL, publish time,
 * text, reply count and a reply list.
 */
package com.belviro.main.report.managermailreport;

import com.belviro.main.model.ReplyData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一封园长信箱留言
 */
public class ManagerMailItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public long publisher_id;
    public String account_name;
    public String picture_url;
    public String publish_time;
    public String content;
    public int num_of_reply;
    /**
     * Java serialization of this item also requires every ReplyData in this list to be
     * serializable once the list is set.
     */
    public ArrayList<ReplyData> mReplys;

    public int getNum_of_reply() {
        return num_of_reply;
    }

    public ArrayList<ReplyData> getmReplys() {
        return mReplys;
    }
}
