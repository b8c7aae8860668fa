/*
 * Encrypts and decrypts strings with AES. Both directions build their cipher through cipher(), so
 * one key string always maps to the same key bytes and IV. Any failure, including bad Base64,
 * becomes null rather than an exception.
 */
package com.miritor.passionet.commonsdk.crypto.aes;

import com.miritor.passionet.commonsdk.crypto.Base64Util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding of text with a text key: the key's UTF-8 bytes (16, 24 or 32 of them; any
 * other key is first turned into its 16-byte MD5) are both key and IV. Cipher text is Base64.
 */
public class EncryptUtil {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static EncryptUtil instance;

    private EncryptUtil() {
    }

    public static synchronized EncryptUtil getInstance() {
        if (instance == null) {
            instance = new EncryptUtil();
        }
        return instance;
    }

    /**
     * The Base64 cipher text, or null when text or key is null or encryption fails.
     */
    public String encrypt(String text, String key) {
        if (text == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key);
            // Padding rounds the text up to a whole 16-byte block and adds a full block when the
            // text already fills one. Example: 5 bytes of text give 16 bytes, or 24 Base64
            // characters; 16 bytes give 32 bytes, or 44 characters.
            return Base64Util.encode(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The plain text, or null when the text is not cipher text of this key.
     */
    public String decrypt(String text, String key) {
        if (text == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64Util.decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        if (keyBytes.length != 16 && keyBytes.length != 24 && keyBytes.length != 32) {
            // The length test counts bytes, not characters. A 16-character key made of three-byte
            // characters is 48 bytes and so is hashed, while a 16-character ASCII key is used as
            // is.
            keyBytes = MessageDigest.getInstance("MD5").digest(keyBytes);
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The IV is always the first 16 bytes, since AES blocks are 16 bytes even with 24- and
        // 32-byte keys.
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes, 0, 16));
        return cipher;
    }
}
