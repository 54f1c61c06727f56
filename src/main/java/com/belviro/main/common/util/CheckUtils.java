/*
 * Reads the debuggable bit of the installed package's ApplicationInfo flags; other set flags do
 * not affect the result.
 */
package com.belviro.main.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 应用状态检查
 */
public class CheckUtils {

    /**
     * 当前安装包是否为 debug（可调试）版本
     */
    public static boolean isApkInDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
