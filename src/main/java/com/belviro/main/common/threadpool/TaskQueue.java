/*
 * Wraps a fixed pool of daemon threads that is created on the first addTask and created again
 * after each terminateAllThread. Each submitted Runnable adds its task to running under the
 * queue's lock before calling runTask and removes it afterward, which is how terminateAllThread
 * reaches tasks that have started. Each Runnable keeps a reference to the executor it was
 * submitted to, so work from a shut-down pool never starts.
 */
package com.belviro.main.common.threadpool;

import com.belviro.main.common.util.LogTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 固定线程数的任务队列：addTask 排队执行 TaskObject.runTask。
 * terminateAllThread 丢弃未开始的任务，对运行中的任务调用 onCancelTask 并中断其线程；
 * 之后加入的任务在新线程中执行。
 */
public class TaskQueue {

    /**
     * Daemon threads do not keep the JVM alive once only they remain.
     */
    private static final ThreadFactory DAEMON = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }
    };

    private final int threadCount;
    private ExecutorService executor;
    private final List<TaskObject> running = new ArrayList<TaskObject>();

    public TaskQueue(int threadCount) {
        // A count below 1, such as 0, becomes 1, since a fixed pool needs at least one thread.
        this.threadCount = threadCount < 1 ? 1 : threadCount;
    }

    public synchronized void addTask(final TaskObject task) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(threadCount, DAEMON);
        }
        final ExecutorService pool = executor;
        pool.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (TaskQueue.this) {
                    // A Runnable already taken by a worker when shutdownNow ran sees the shutdown
                    // here, under the same lock, and skips its task instead of starting it after
                    // the cancel.
                    if (pool.isShutdown()) {
                        return;
                    }
                    running.add(task);
                }
                try {
                    task.runTask();
                } catch (InterruptedException e) {
                    LogTrace.trace("task interrupted: " + task, 1);
                } catch (RuntimeException e) {
                    LogTrace.trace("task failed: " + e, 3);
                } finally {
                    synchronized (TaskQueue.this) {
                        running.remove(task);
                    }
                }
            }
        });
    }

    public synchronized void terminateAllThread() {
        for (TaskObject task : running) {
            task.onCancelTask();
        }
        running.clear();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }
}
