/*
 * Callback for inviting the entry at a list position.
 */
package com.belviro.main.listener;

import android.view.View;

/**
 * 学生使用情况：邀请未使用的家长
 */
public interface StudentUsageListener {
    void onInviteClik(int position, View view);
}
