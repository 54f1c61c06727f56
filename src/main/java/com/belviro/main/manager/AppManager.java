/*
 * Process-wide registry of activities added through the add methods. killAppStoreProcess finishes
 * every one still open, then kills the process. onLowMemory clears Glide's memory cache.
 */
package com.belviro.main.manager;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import com.belviro.main.BbcApplication;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 打开的界面栈
 */
public class AppManager {

    private static AppManager instance;

    /**
     * Used only as a list. Adds append, and removal matches by equals, which for activities is
     * identity.
     */
    private Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void addAppCompatActivity(AppCompatActivity activity) {
        activityStack.add(activity);
    }

    public void delActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 关闭所有界面并结束进程
     */
    public void killAppStoreProcess() {
        // Iterates a copy, so any delActivity call made while finishing does not alter the list
        // being looped over.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            // Activities already finishing are skipped.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 内存不足时释放图片缓存
     */
    public void onLowMemory() {
        Glide.get(BbcApplication.context).clearMemory();
    }
}
