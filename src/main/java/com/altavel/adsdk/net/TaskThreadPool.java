package com.altavel.adsdk.net;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared pool for HttpUtil's tasks. Urgent tasks go to the head of the queue.
 */
public class TaskThreadPool {
    private static TaskThreadPool instance;
    private final LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<>();
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 60, TimeUnit.SECONDS, queue);

    private TaskThreadPool() {
        executor.prestartAllCoreThreads();
    }

    public static synchronized TaskThreadPool getInstance() {
        if (instance == null) instance = new TaskThreadPool();
        return instance;
    }

    public void execute(Runnable run) {
        executor.execute(run);
    }

    public void executeUrgent(Runnable run) {
        queue.offerFirst(run);
    }
}
