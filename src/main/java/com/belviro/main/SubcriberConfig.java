/*
 * Holds a string key whose value equals its own name.
 */
package com.belviro.main;

public class SubcriberConfig {
    /**
     * 重新发送公告，避免生命周期销毁页面
     */
    public static final String REFRESH_RESEND_NOTICE = "REFRESH_RESEND_NOTICE";

}
