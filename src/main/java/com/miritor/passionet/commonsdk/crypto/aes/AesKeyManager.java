/*
 * Keeps one lazily made key per process. getAesKey and getKey return it, and generateKey replaces
 * it, so anything encrypted under the old key needs that old key kept somewhere else.
 */
package com.miritor.passionet.commonsdk.crypto.aes;

import java.security.SecureRandom;

/**
 * This device's AES key for the secret chat: 16 random letters and digits, made on first use.
 */
public class AesKeyManager {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final int KEY_LENGTH = 16;
    private static AesKeyManager instance;
    private final SecureRandom random = new SecureRandom();
    private String key;

    private AesKeyManager() {
    }

    public static synchronized AesKeyManager getInstance() {
        if (instance == null) {
            instance = new AesKeyManager();
        }
        return instance;
    }

    /**
     * Makes a new key, which from now on is the current one.
     */
    public synchronized String generateKey() {
        StringBuilder sb = new StringBuilder(KEY_LENGTH);
        for (int i = 0; i < KEY_LENGTH; i++) {
            // Each character is drawn uniformly from the 62 letters and digits. Since all of them
            // are ASCII, the key is 16 UTF-8 bytes, which EncryptUtil uses directly as a 128-bit
            // AES key.
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        key = sb.toString();
        return key;
    }

    /**
     * The current key, made now if there is none yet.
     */
    public synchronized String getAesKey() {
        return key != null ? key : generateKey();
    }

    public String getKey() {
        return getAesKey();
    }
}
