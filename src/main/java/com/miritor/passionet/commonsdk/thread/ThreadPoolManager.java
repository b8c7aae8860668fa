/*
 * Forwards to TaskExecutor.getInstance() and adds no state or behaviour of its own.
 */
package com.miritor.passionet.commonsdk.thread;

/**
 * The shared background pool under its older name; see TaskExecutor.
 */
public class ThreadPoolManager {

    public static TaskExecutor getInstance() {
        return TaskExecutor.getInstance();
    }
}
