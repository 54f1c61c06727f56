/*
 * Reads the default display's metrics through an activity and copies width, height and density
 * into both Macro and AppConfig. Code that reads either class sees the same values, but only after
 * initSysParams has run.
 */
package com.belviro.main.manager;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.belviro.main.AppConfig;
import com.belviro.main.common.util.Macro;

/**
 * 系统参数（屏幕尺寸、密度）
 */
public class InitManager {

    private static InitManager instance;

    private InitManager() {
    }

    public static synchronized InitManager getInstance() {
        if (instance == null) {
            instance = new InitManager();
        }
        return instance;
    }

    public void initSysParams(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Macro.width = dm.widthPixels;
        Macro.height = dm.heightPixels;
        Macro.density = dm.density;
        AppConfig.screenWidth = dm.widthPixels;
        AppConfig.screenHeight = dm.heightPixels;
        AppConfig.density = dm.density;
    }
}
