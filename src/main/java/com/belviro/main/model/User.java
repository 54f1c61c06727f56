/*
 * Holds the logged-in account as public fields for both teacher and parent accounts: login
 * details, IM identity, school, default and related target ids, and class list. Serializable, so
 * the account and its classes are written out together.
 */
package com.belviro.main.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 登录用户信息
 */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;

    public long account_id;
    public String account_no;
    // 明文密码（自动登录时再做 MD5）
    public String password;
    public int account_type;
    public String name;
    public String picture_url;
    public String im_id;
    public String im_user_sign;
    public long school_id;
    // 默认对象（老师为班级 id，家长为孩子 id）
    public long default_target_id;
    // 关联对象（班级或孩子）的 id 列表
    public long[] target_id;
    public String staff_no;
    public String position;
    public String relation;
    // 是否第一监护人
    public boolean isfirst;
    /**
     * Starts as an empty list, so it can be iterated without a null check unless it is replaced
     * with null.
     */
    public ArrayList<ClassItem> classList = new ArrayList<ClassItem>();

    public long getAccount_id() {
        return account_id;
    }

    public String getPicture_url() {
        return picture_url;
    }

    public long getDefault_target_id() {
        return default_target_id;
    }

    public void setDefault_target_id(long default_target_id) {
        this.default_target_id = default_target_id;
    }

    public String getPosition() {
        return position;
    }
}
