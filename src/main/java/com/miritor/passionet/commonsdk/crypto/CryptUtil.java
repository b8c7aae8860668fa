/*
 * Forwards a public key string to the shared RsaKeyManager. The single instance is made on the
 * first getInstance call, and each setEncryKey call replaces the key held before.
 */
package com.miritor.passionet.commonsdk.crypto;

/**
 * Takes the other party's public key from a secret-chat notification into RsaKeyManager, which
 * the message encryption reads it from.
 */
public class CryptUtil {
    private static CryptUtil instance;

    private CryptUtil() {
    }

    public static synchronized CryptUtil getInstance() {
        if (instance == null) {
            instance = new CryptUtil();
        }
        return instance;
    }

    public void setEncryKey(String publicKey) {
        RsaKeyManager.getInstance().setKey(publicKey);
    }
}
