/*
 * digest, encrypt and sign all return DigestUtil.md5 of the text, so the three give identical
 * output for the same input. The declared checked exceptions are never thrown from here; if MD5
 * were unavailable, DigestUtil would raise IllegalStateException instead.
 */
package com.miritor.passionet.commonsdk.crypto;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/**
 * The form in which payment passwords and transfer ids leave the device: the lower-case hex MD5
 * of their UTF-8 bytes, never the plain text.
 */
public class SignatureUtils {

    public static String digest(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        return DigestUtil.md5(text);
    }

    public static String encrypt(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        return digest(text);
    }

    public static String sign(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        return digest(text);
    }
}
