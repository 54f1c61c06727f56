/*
 * Callback through which a back-key press is passed on, together with an int type.
 */
package com.belviro.main.communtiy;

/**
 * 返回键交给当前页签（社区）处理
 */
public interface BackPressedListener {
    void onBack(int type);
}
