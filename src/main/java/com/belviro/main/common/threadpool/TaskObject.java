/*
 * Contract for a task that a pool runs through runTask and stops through onCancelTask, with codes
 * for success and two timeouts.
 */
package com.belviro.main.common.threadpool;

public interface TaskObject {

    public static final int RESPONSE_SUCCESS = 0;
    public static final int RESPONSE_TIMEOUT_ONRUN = 1;
    public static final int RESPONSE_TIMEOUT_RUNNING = 2;


    /**
     * 运行任务
     * @throws InterruptedException
     */
    public void runTask() throws InterruptedException;


    /**
     * 取消任务。
     */
    public void onCancelTask();
}
