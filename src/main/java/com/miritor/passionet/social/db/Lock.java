package com.miritor.passionet.social.db;

/**
 * <pre>
 *     desc   : 全局同步锁
 * </pre>
 */

public interface Lock {

    /**
     * One shared monitor; every class implementing Lock synchronizes on this same object, so
     * writes from ChatBgDao and NotificationDao run one at a time.
     */
    Object LOCK = new Object();
}
