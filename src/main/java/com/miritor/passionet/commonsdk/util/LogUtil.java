package com.miritor.passionet.commonsdk.util;

/**
 * The log helper under its short name; same methods as LogUtil2.
 */
public class LogUtil extends LogUtil2 {
}
