/*
 * Single shared wrapper around FileDownloader's service. It binds only when not already connected
 * and unbinds only when no download is running.
 */
package com.belviro.main.download;

import com.liulishuo.filedownloader.FileDownloader;

/**
 * 下载任务管理：连接和释放 FileDownloader 的下载服务
 */
public class TasksManager {

    /**
     * Created eagerly at class load, so getImpl needs no locking.
     */
    private static final TasksManager INSTANCE = new TasksManager();

    private TasksManager() {
    }

    public static TasksManager getImpl() {
        return INSTANCE;
    }

    /**
     * 连接下载服务（已连接时不重复连接）
     */
    public void bindService() {
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
        }
    }

    /**
     * 没有进行中的下载时断开下载服务
     */
    public void onDestroy() {
        FileDownloader.getImpl().unBindServiceIfIdle();
    }
}
