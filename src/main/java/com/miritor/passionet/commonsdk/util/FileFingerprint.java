/*
 * Computes a file's MD5 fingerprint by streaming its bytes through a MessageDigest and
 * hex-encoding the result with DigestUtil. Every failure (null path, no such regular file, read
 * error, missing algorithm) gives null instead of an exception, so callers must check for null.
 * The compute, fingerprintOf and getFingerprint aliases return exactly what computeFingerprint
 * returns. getFile resolves a path against the app's files directory when it is relative.
 */
package com.miritor.passionet.commonsdk.util;

import android.content.Context;

import com.miritor.passionet.commonsdk.crypto.DigestUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A file's fingerprint: the lower-case hex MD5 of its content, sent with uploads so the server
 * can tell files apart.
 */
public class FileFingerprint {

    /**
     * The fingerprint of the file at path, or null when it can't be read.
     */
    public static String computeFingerprint(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        // Directories and missing paths give null here, before any stream is opened.
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 8 KB chunks so large files are never held in memory whole.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                // Only the first n bytes are current; the rest of the buffer holds data from
                // earlier reads.
                md5.update(buffer, 0, n);
            }
            return DigestUtil.toHex(md5.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        } finally {
            // in stays null if getInstance or the FileInputStream constructor throws, so only an
            // opened stream is closed. A close failure is ignored because the digest has already
            // been returned or abandoned.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static String compute(String path) {
        return computeFingerprint(path);
    }

    public static String fingerprintOf(String path) {
        return computeFingerprint(path);
    }

    public static String getFingerprint(String path) {
        return computeFingerprint(path);
    }

    /**
     * The file at path; a relative path is taken inside the app's files directory.
     */
    public static File getFile(Context context, String path) {
        // new File throws NullPointerException for a null path.
        File file = new File(path);
        return file.isAbsolute() ? file : new File(context.getFilesDir(), path);
    }
}
