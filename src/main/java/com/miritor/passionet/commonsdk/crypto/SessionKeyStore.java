/*
 * Keeps two key strings in a process-wide singleton, each null until stored. The Aes-named methods
 * are aliases: getAes and setAes work on the encrypted key, and getDecryptedAes and
 * setDecryptedAes on the decrypted one.
 */
package com.miritor.passionet.commonsdk.crypto;

/**
 * The secret chat's last received AES key, both as it came (RSA-encrypted) and decrypted, so a
 * repeated key need not be decrypted again.
 */
public class SessionKeyStore {
    private static SessionKeyStore instance;
    private String encryptedKey;
    /**
     * Each field is set by its own locked call, so the pair matches only once a caller has stored
     * both. A reader in between can see a new encrypted key beside the old decrypted one.
     */
    private String decryptedKey;

    private SessionKeyStore() {
    }

    public static synchronized SessionKeyStore getInstance() {
        if (instance == null) {
            instance = new SessionKeyStore();
        }
        return instance;
    }

    public synchronized String getEncryptedKey() {
        return encryptedKey;
    }

    public synchronized void storeEncryptedKey(String key) {
        encryptedKey = key;
    }

    public synchronized String getDecryptedKey() {
        return decryptedKey;
    }

    public synchronized void storeDecryptedKey(String key) {
        decryptedKey = key;
    }

    public String getAes() {
        return getEncryptedKey();
    }

    public void setAes(String key) {
        storeEncryptedKey(key);
    }

    public String getDecryptedAes() {
        return getDecryptedKey();
    }

    public void setDecryptedAes(String key) {
        storeDecryptedKey(key);
    }
}
