/*
 * Callback for confirming a deletion, passing position, clicked view and the course reference id.
 */
package com.belviro.main.common.util;

import android.view.View;

/**
 * 课程删除确认：事件回调接口
 */
public interface CourseDeleteConfirmListener {
    void onConfirmClik(int position, View view, int courseRefId);
}
