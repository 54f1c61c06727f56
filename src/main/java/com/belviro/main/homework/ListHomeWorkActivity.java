/*
 * Specialises SchoolItemListActivity for homework by returning fixed values from its hooks. The
 * list is scoped by class_id to the class that UserDataManager currently holds.
 */
package com.belviro.main.homework;

import com.belviro.main.CommandConstants;
import com.belviro.main.common.util.Macro;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.school.SchoolItemListActivity;

/**
 * 作业列表：当前班级的作业（标题、内容、图片、老师、时间），从新到旧分页显示；
 * 老师可经 ActivityDeleteConfirmActivity 删除自己布置的作业。
 */
public class ListHomeWorkActivity extends SchoolItemListActivity {

    @Override
    protected String defaultTitle() {
        return "作业";
    }

    @Override
    protected String listUrl() {
        return Macro.getHomeworkList;
    }

    @Override
    protected String scopeKey() {
        return "class_id";
    }

    @Override
    protected long scopeId() {
        // Read on every call, so it follows whichever class is current at that moment.
        return UserDataManager.getInstance().getCurrentClassid();
    }

    @Override
    protected int businessType() {
        return CommandConstants.BUSINESS_HOMEWORK;
    }

    @Override
    protected String redDotKey() {
        return "CLASS_HOMEWORK";
    }
}
