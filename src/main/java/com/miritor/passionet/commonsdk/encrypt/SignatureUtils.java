package com.miritor.passionet.commonsdk.encrypt;

/**
 * Password signing under this package's name; see crypto.SignatureUtils.
 */
public class SignatureUtils extends com.miritor.passionet.commonsdk.crypto.SignatureUtils {
}
