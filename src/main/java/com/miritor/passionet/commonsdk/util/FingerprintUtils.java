package com.miritor.passionet.commonsdk.util;

/**
 * File fingerprints under their older name; see FileFingerprint.
 */
public class FingerprintUtils extends FileFingerprint {
}
