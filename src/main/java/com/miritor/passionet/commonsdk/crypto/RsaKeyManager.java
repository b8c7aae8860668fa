/*
 * Keeps one key string in a process-wide singleton. The key is null until setKey is first called,
 * and the synchronized accessors let a key set on one thread be read on another.
 */
package com.miritor.passionet.commonsdk.crypto;

/**
 * Holds the other party's RSA public key (Base64 X.509) for the secret chat, as last received.
 */
public class RsaKeyManager {
    private static RsaKeyManager instance;
    private String key;

    private RsaKeyManager() {
    }

    public static synchronized RsaKeyManager getInstance() {
        if (instance == null) {
            instance = new RsaKeyManager();
        }
        return instance;
    }

    public synchronized String getKey() {
        return key;
    }

    public synchronized void setKey(String key) {
        this.key = key;
    }
}
