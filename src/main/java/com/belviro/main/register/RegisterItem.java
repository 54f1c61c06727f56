/*
 * Holds one application to follow a student, with its relation, date and state code, as a
 * serializable value.
 */
package com.belviro.main.register;

import java.io.Serializable;

/**
 * 一条加入申请（亲属申请关注学生）
 */
public class RegisterItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String studentName;
    public String relation;
    public String createDate;
    // 0 待处理，1 已通过，2 已拒绝
    public int state;
}
