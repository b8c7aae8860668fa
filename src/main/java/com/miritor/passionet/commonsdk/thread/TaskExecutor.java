/*
 * Shared thread pool that keeps three core threads; once its 100-slot queue is full it grows to
 * eight threads, and after that it drops the oldest queued task for each new one.
 */
package com.miritor.passionet.commonsdk.thread;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor extends ThreadPoolExecutor {

    private static TaskExecutor instance;

    private TaskExecutor() {
        super(3, 8, 10L, TimeUnit.SECONDS, new LinkedBlockingDeque<>(100), new
                ThreadPoolExecutor.DiscardOldestPolicy());
    }

    /**
     * Lazily creates the single pool; synchronized so that concurrent first calls build only one.
     */
    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

}
