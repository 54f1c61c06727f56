package com.belviro.main.activity;

import com.belviro.main.common.base.TitleOnlyActivity;

/**
 * 发布动态页面。调用方在 "businesstype" 中传入发布到哪里（PublishType）。
 */
public class RecordActivity extends TitleOnlyActivity {

    /**
     * 发布类型：班级空间或校园动态。
     */
    public enum PublishType {
        CLASS_SPACE,
        SCHOOL_SHOW
    }

    @Override
    protected String defaultTitle() {
        PublishType type = (PublishType) getIntent().getSerializableExtra("businesstype");
        return type == PublishType.SCHOOL_SHOW ? "发布校园动态" : "发布班级空间";
    }
}
