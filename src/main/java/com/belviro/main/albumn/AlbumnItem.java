/*
 * A post with the fields AlbumnData fills in: most come from BaseItem, and this class adds goodId
 * and iscollete together with setters for the like, reply and collect state, so a screen can
 * change one post after a user action without parsing it again.
 */
package com.belviro.main.albumn;

import com.belviro.main.model.BaseItem;

/**
 * 一条相册/校园动态
 */
public class AlbumnItem extends BaseItem {
    private static final long serialVersionUID = 1L;

    // 当前用户点赞记录的 id（取消点赞时用）
    public long goodId;
    // 当前用户是否已收藏
    public boolean iscollete;

    public void setIslike(boolean islike) {
        this.islike = islike;
    }

    public void setNum_of_like(int num_of_like) {
        this.num_of_like = num_of_like;
    }

    public void setName_of_like(String name_of_like) {
        this.name_of_like = name_of_like;
    }

    public void setNum_of_reply(int num_of_reply) {
        this.num_of_reply = num_of_reply;
    }

    public boolean isIscollete() {
        return iscollete;
    }

    public void setIscollete(boolean iscollete) {
        this.iscollete = iscollete;
    }
}
