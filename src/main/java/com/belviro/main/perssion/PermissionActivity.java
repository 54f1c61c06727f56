package com.belviro.main.perssion;

import android.app.Activity;

/**
 * 需要申请运行时权限的页面的基类（LoadingActivity）
 */
public class PermissionActivity extends Activity {
}
