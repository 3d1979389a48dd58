package com.valretix.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Shared executors: one for video and image downloads, one for general work. */
public final class ThreadPoolExecutorManager {
    private static final ThreadPoolExecutorManager INSTANCE = new ThreadPoolExecutorManager();
    private final ExecutorService mVideoExecutor = Executors.newFixedThreadPool(2);
    private final ExecutorService mGeneralExecutor = Executors.newCachedThreadPool();

    private ThreadPoolExecutorManager() {
    }

    public static ThreadPoolExecutorManager getInstance() {
        return INSTANCE;
    }

    public ExecutorService getVideoExecutor() {
        return mVideoExecutor;
    }

    public ExecutorService getGeneralExecutor() {
        return mGeneralExecutor;
    }
}
