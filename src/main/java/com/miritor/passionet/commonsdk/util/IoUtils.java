/*
 * Copies between files and streams through copyStream. copyStream moves bytes in 1024-byte chunks
 * and then closes both streams, including an output stream handed in by the caller. Methods report
 * success as a boolean and print exceptions rather than throwing them.
 */
package com.miritor.passionet.commonsdk.util;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {

    /**
     * Returns false when the file is missing or cannot be opened. After a copy attempt, the
     * caller's out stream has been closed.
     */
    public static boolean copyFileToStream(File target, OutputStream out) {
        boolean result = false;
        InputStream in = null;
        if (target.exists()) {
            try {
                in = new FileInputStream(target);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return result;
            }
            result = IoUtils.copyStream(in, out);
        }
        return result;
    }

    public static boolean copyFile(File source, File target) {
        boolean result = false;
        InputStream in = null;
        if (source.exists()) {
            try {
                in = new FileInputStream(source);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return result;
            }
            result = IoUtils.writeStreamToFile(in, target);
        }
        return result;
    }

    /**
     * Creates missing parent folders and then the file, returning false if either step fails. An
     * existing target is truncated and overwritten by FileOutputStream.
     */
    public static boolean writeStreamToFile(InputStream in, File target) {
        boolean result = false;

        if (!target.exists()) {
            File targetParent = target.getParentFile();
            if (!targetParent.exists()) {
                if (!targetParent.mkdirs()) {
                    return result;
                }
            }

            try {
                if (!target.createNewFile()) {
                    return result;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return result;
            }
        }

        OutputStream out = null;
        try {
            out = new FileOutputStream(target);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return result;
        }

        result = IoUtils.copyStream(in, out);
        return result;
    }

    public static boolean copyStream(InputStream in, OutputStream out) {
        boolean result = false;

        try {
            byte[] buff = new byte[1024];
            int length = -1;
            // read returns -1 at end of stream, which ends the loop. result becomes true only if
            // every chunk was written.
            while ((length = in.read(buff)) > 0) {
                out.write(buff, 0, length);
            }
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing happens in finally, so both streams are closed whether the copy succeeded or
            // not.
            IoUtils.closeQuietly(in,out);
        }

        return result;
    }

    /**
     * Skips null entries and keeps closing the rest after a failure, which is only printed.
     */
    public static void closeQuietly(Closeable... closeables) {
        if (closeables != null) {
            for (Closeable closeable : closeables) {
                if (closeable != null) {
                    try {
                        closeable.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns true only when the path is non-empty, the file existed, and delete succeeded.
     */
    public static boolean deleteFile(String filePath) {
        boolean result = false;
        if (!TextUtils.isEmpty(filePath)) {
            File target = new File(filePath);
            if (target.exists()) {
                if (target.delete()) {
                    return true;
                }
            }
        }
        return result;
    }
}
