/*
 * Serializable holder of the current user's rights, so it can go through ShareUtil.saveObject.
 * Every flag starts false and the expiry date starts null until a response fills them in.
 */
package com.belviro.main.config;

import java.io.Serializable;

/**
 * 当前用户的权限（由服务器的权限应答填写，默认全部关闭）
 */
public class AppRightConfig implements Serializable {
    /**
     * A fixed value keeps copies serialized earlier readable after compatible field changes;
     * changing it makes stored copies fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    // 是否会员（付费状态，只由服务器应答给出）
    public boolean is_vip;
    // 会员到期日期 yyyy-MM-dd
    public String vip_expire_date;
    // 是否按学期付费
    public boolean is_term_pay;
    // 是否开通在线视频
    public boolean online_video;
    // 在线视频是否包含在已开通业务中
    public boolean include_video;
    // 是否允许编辑班级空间（亲属资料）
    public boolean allow_class_space;
    // 是否允许发布校园动态
    public boolean allow_school_space;
}
