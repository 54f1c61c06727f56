package com.belviro.main;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.liulishuo.filedownloader.FileDownloader;

/**
 * 应用入口：保存全局 Context，并做应用级的初始化。
 */
public class BbcApplication extends Application {

    /**
     * 全局 Application Context，onCreate 中赋值
     */
    public static Context context;

    /**
     * 萤石视频 SDK 的 AppKey（LoadingActivity 初始化 EZOpenSDK 时使用）
     */
    public static final String APP_KEY = "YOUR_EZOPEN_APP_KEY";

    /**
     * 是否由通知启动（Login 创建时置 false，销毁时置 true）
     */
    public static boolean isNotice = false;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // 屏幕参数：NineGridView 等按 AppConfig 计算宽度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        AppConfig.screenWidth = dm.widthPixels;
        AppConfig.screenHeight = dm.heightPixels;
        AppConfig.density = dm.density;
        // 下载器（TasksManager / MainActivity 使用）
        FileDownloader.setup(this);
    }
}
