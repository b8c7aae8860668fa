package com.miritor.passionet.commonsdk.matisse;

/**
 * Media file facts under this older name; see MediaUtils.
 */
public class MatisseUtils extends MediaUtils {
}
