/*
 * Integer codes from 10001 to 10024 for business categories, declared with gaps and not in numeric
 * order, since 10023 comes before 10020. Several values equal IDs in Constants, such as 10023 and
 * 10024, so a number alone doesn't show which set it belongs to.
 */
package com.belviro.main;

public class CommandConstants {
    public static final int BUSINESS_NOTICE = 10001;// 公告 3
    public static final int BUSINESS_COURSE = 10002;// 课程 5
    public static final int BUSINESS_COMMENT_STUDENT = 10003;// 学生评语10 10
    public static final int BUSINESS_HOMEWORK = 10004;// 作业 9
    public static final int BUSINESS_COOK = 10005;// 食谱6
    public static final int BUSINESS_ALBUMN = 10006;// 相册 8
    public static final int BUSINESS_LEAVE_MESSAGE = 10007;// 后台给老师留言 1
    /**
     * Jumps from 10007 to 10010; 10008 and 10009 aren't defined in this class.
     */
    public static final int MANAGER_LEAVE_MESSAGE = 10010;// 家长给后台留言 1
    public static final int BUSINESS_STUDENT_INOUT = 10011;// 学生进出 0
    public static final int BUSINESS_STUDENT_ABSENCE = 10012;// 学生 请假3
    public static final int BUSINESS_SCHOOL_SHARE = 10013;// 学校分享 是空间共享
    public static final int BUSINESS_HOME_SHARE = 10014;// 家长空间分享
    public static final int BUSINESS_PARADISE_RES = 10015;// 乐园资源的点赞和留言
    public static final int BUSINESS_PARADISE_SHOW = 10016;// 乐园咔咔秀分享
    public static final int BUSINESS_SCHOOL_NEWS = 10017;// 校园资讯
    public static final int BUSINESS_REPLY_GOOD = 10023;// 悄悄话 20
    public static final int BUSINESS_BABY_HEALTH = 10020;// 宝宝健康记录
    public static final int BUSINESS_PUBLIC_HOMEWORK = 10024;// 社会实践作业

}
