package com.miritor.passionet.commonsdk.encrypt;

/**
 * MD5 text digests under this package's name; see crypto.DigestUtil.
 */
public class DigestUtil extends com.miritor.passionet.commonsdk.crypto.DigestUtil {
}
