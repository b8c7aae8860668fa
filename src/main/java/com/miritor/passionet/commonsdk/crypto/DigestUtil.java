/*
 * Hashes text with MD5 and writes the 16 digest bytes as hex; digest and md5 give the same result.
 */
package com.miritor.passionet.commonsdk.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests of text (UTF-8), as 32 lower-case hex characters.
 */
public class DigestUtil {

    public static String digest(String text) {
        return md5(text);
    }

    public static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return toHex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this checked exception is only
            // rethrown as an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte gives two digits, high half first, and the mask drops the sign bits.
            // Example: byte 0xAB gives 10, then 11, written "ab".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
