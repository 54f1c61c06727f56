/*
 * Plain serializable record of one guardian account: id, login number, name, relation and photo
 * URL.
 */
package com.belviro.main.model;

import java.io.Serializable;

/**
 * 学生的监护人（亲属账号）
 */
public class GuardianBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public long account_id;
    public String account_name;
    public String account_no;
    public String relation;
    public String picture_url;
}
