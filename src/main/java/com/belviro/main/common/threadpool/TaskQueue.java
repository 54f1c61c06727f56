package com.belviro.main.common.threadpool;

import com.belviro.main.common.util.LogTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 固定线程数的任务队列。addTask 排队执行 TaskObject.runTask，返回可取消的 TaskHandle。
 * terminateAllThread 取消全部未完成任务并停止现有线程，之后加入的任务在新线程中执行。
 */
public class TaskQueue {

    private static final AtomicInteger queueCount = new AtomicInteger();

    private final int threadCount;
    private final String name;
    private ExecutorService executor;
    private final List<Handle> handles = new ArrayList<Handle>();

    public TaskQueue(int threadCount) {
        this.threadCount = threadCount < 1 ? 1 : threadCount;
        this.name = "TaskQueue-" + queueCount.incrementAndGet();
    }

    public synchronized TaskHandle addTask(TaskObject task) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(threadCount, new ThreadFactory() {
                private final AtomicInteger count = new AtomicInteger();

                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        Handle handle = new Handle(task);
        handles.add(handle);
        handle.state = TaskHandle.TASK_STATE_WAITING;
        executor.execute(handle);
        return handle;
    }

    public synchronized void terminateAllThread() {
        for (Handle handle : new ArrayList<Handle>(handles)) {
            handle.cancel();
        }
        handles.clear();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    private synchronized void remove(Handle handle) {
        handles.remove(handle);
    }

    private class Handle implements TaskHandle, Runnable {
        private final TaskObject task;
        private volatile int state = TASK_STATE_INITIALIZE;
        private Thread runner;

        Handle(TaskObject task) {
            this.task = task;
        }

        @Override
        public void run() {
            synchronized (this) {
                if (state != TASK_STATE_WAITING) {
                    return;
                }
                state = TASK_STATE_RUNNING;
                runner = Thread.currentThread();
            }
            try {
                task.runTask();
            } catch (InterruptedException e) {
                LogTrace.trace("task interrupted: " + task, 1);
            } catch (RuntimeException e) {
                LogTrace.trace("task failed: " + e, 3);
            } finally {
                synchronized (this) {
                    runner = null;
                    if (state == TASK_STATE_RUNNING) {
                        state = TASK_STATE_FINISHED;
                    }
                }
                // 清除中断标记，线程可继续执行下一个任务
                Thread.interrupted();
                remove(this);
            }
        }

        @Override
        public boolean cancel() {
            synchronized (this) {
                if (state == TASK_STATE_WAITING || state == TASK_STATE_INITIALIZE) {
                    state = TASK_STATE_CANCEL;
                } else if (state == TASK_STATE_RUNNING) {
                    state = TASK_STATE_CANCELRUNNING;
                    task.onCancelTask();
                    if (runner != null) {
                        runner.interrupt();
                    }
                } else {
                    return false;
                }
            }
            remove(this);
            return true;
        }

        @Override
        public int getState() {
            return state;
        }

        @Override
        public TaskObject getTaskObject() {
            return task;
        }
    }
}
