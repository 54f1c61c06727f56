/*
 * Callback for a confirm click on the absence item at position.
 */
package com.belviro.main.common.util;

import android.view.View;

/**
 * 缺勤确认：事件回调接口
 */
public interface AbsenceConfirmListener {
    void onConfirmClik(int position, View v);
}
