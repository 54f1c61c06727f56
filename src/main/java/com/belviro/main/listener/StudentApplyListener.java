/*
 * Callbacks for accepting or refusing the entry at a list position.
 */
package com.belviro.main.listener;

import android.view.View;

/**
 * 入园申请：同意 / 拒绝
 */
public interface StudentApplyListener {
    void onConfirmClik(int position, View view);

    void onRefuseClik(int position, View view);
}
