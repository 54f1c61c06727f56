package com.belviro.main.activity;

/**
 * 查看网页（如校园广告）：打开 "url"，标题 "title"；"isShare" 为 true 时可分享，分享类型在 "shareType" 中。
 */
public class ActivityViewWebActivity extends WebViewCommonActivity {

    /**
     * 分享内容的类型。
     */
    public enum ShareType {
        SCHOOL_PIC
    }
}
