/*
 * Holds app identifiers and keys for third-party messaging, push, analytics and sharing services
 * as final constants. Being compile-time constants, they are inlined into every class that reads
 * them, so a change needs those classes recompiled too.
 */
package com.belviro.main;

public class InterfaceConstants {

    public static final String BSHARE_UUID = "YOUR_BSHARE_UUID";
    public static final String JIATHIS_UUID = "YOUR_JIATHIS_UUID";

    /**
     * 腾讯IM appid
     */
    public static final int TENCENT_IM_APPID = 0;

    /**
     * 腾讯IM account type
     */
    public static final String TENCENT_IM_ACCOUNTTYPE = "YOUR_TENCENT_IM_ACCOUNTTYPE";

    //华为推送
    public static final String HWPUSH_APP_ID = "YOUR_HWPUSH_APP_ID";
    public static final String HWPUSH_APP_SECRECT = "YOUR_HWPUSH_APP_SECRET";

    //小米推送
    public static final String XIAOMIPUSH_APP_ID = "YOUR_XIAOMIPUSH_APP_ID";
    public static final String XIAOMIPUSH_APP_KEY = "YOUR_XIAOMIPUSH_APP_KEY";
    public static final String XIAOMIPUSH_APP_SECRECT = "YOUR_XIAOMIPUSH_APP_SECRET";

    public static final String YUANGAOFEN_CODE = "YOUR_YUANGAOFEN_CODE";

    /**
     * 友盟key
     */
    public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";


    public static final String TENCENT_APP_ID = "YOUR_TENCENT_APP_ID";
    public static final String TENCENT_APP_KEY = "YOUR_TENCENT_APP_KEY";

    //微信APP
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

    public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
    public static final String SINA_APP_SECRET = "YOUR_SINA_APP_SECRET";

}
