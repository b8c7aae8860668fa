package com.miritor.passionet.commonsdk.util;

/**
 * Picture compression under its older name; see ImageCompressor.
 */
public class PicCompressUtils extends ImageCompressor {
}
