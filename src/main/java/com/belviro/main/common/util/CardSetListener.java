/*
 * Callback pair for confirm and edit clicks on the card at index.
 */
package com.belviro.main.common.util;

import android.view.View;

/**
 * 卡片设置：完成、编辑事件回调接口
 */
public interface CardSetListener {

    void onConfirmClik(int index,View v);

    void onEditClick(int index,View v);
}
