package com.belviro.main.listener;

/**
 * 软键盘状态监听（MainPubSchoolFragment 中声明的字段类型）
 */
public class SoftKeyboardStateWatcher {
}
