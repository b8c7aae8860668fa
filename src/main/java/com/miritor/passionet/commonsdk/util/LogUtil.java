/*
 * Sends messages to logcat under a shared, settable tag, each prefixed with the calling file,
 * class, method and line found from the stack. Each public log method has a fixed threshold, and
 * it logs only when the current level is at or below it. Separately, logToFile appends a line to a
 * file in the log cache directory, named after the current second. All state is static and shared
 * by every caller.
 */
package com.miritor.passionet.commonsdk.util;

import android.content.Context;
import android.util.Log;

import com.miritor.passionet.commonsdk.storage.StoragePaths;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static logcat wrapper with a global tag and level, plus appending lines to timestamped files.
 */
public class LogUtil {



    //TAG logger.LEVEL of info
    public final static int LEVEL_VERBOSE = 2;
    public final static int LEVEL_DEBUG = 3;
    public final static int LEVEL_INFO= 4;
    public final static int LEVEL_WARN = 5;
    public final static int LEVEL_ERROR = 10;

    /**
     * Starting at LEVEL_VERBOSE lets every method log; setting LEVEL_ERROR leaves only logError,
     * since 10 exceeds every other threshold.
     */
    private static int logLevel = LEVEL_VERBOSE;
    private static String logTag = "Passionet";

    /**
     * SimpleDateFormat is not thread-safe, and this shared instance is used without
     * synchronization.
     */
    static private SimpleDateFormat fileDateFormat = new SimpleDateFormat(
            "yyyy-MM-dd_HH-mm-ss", Locale.US);
    static private Date currentDate = new Date();

    public static void setTag(String tag) {logTag = tag;}

    public static void setLevel(int oLogLevel) {logLevel= oLogLevel;}

    public static int getLevel() {return logLevel;}

    public static void logVerbose(String msg){
        // Verbose output is written at Android's debug priority.
        if (logLevel <= LEVEL_VERBOSE) Log.d(logTag, buildMessage(msg));
    }

    public static void logDebug(String tag, String msg){
        // Takes its own tag instead of logTag, but still goes through buildMessage, so the caller
        // frame is right.
        if (logLevel <= LEVEL_VERBOSE) Log.d(tag, buildMessage(msg));
    }

    public static void logInfo(String msg){
        if (logLevel <= LEVEL_DEBUG) Log.i(logTag, buildMessage(msg));
    }

    public static void logWarn(String msg){
        if (logLevel <= LEVEL_INFO) Log.w(logTag, buildMessage(msg));
    }

    public static void logError(String msg){
        if (logLevel <= LEVEL_ERROR) Log.e(logTag, buildMessage(msg));
    }

    private static String buildMessage(String msg){
        // Index 4 picks the caller of the public log method: VM frame, getStackTrace,
        // buildMessage, the log method, then the caller. Calling buildMessage through another
        // wrapper would report the wrong frame.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        return caller.getFileName() + "[" + caller.getClassName() + "] " + caller.getMethodName() + "[line:" + caller.getLineNumber() + "]->" + msg;
    }


    public static void logToFile(Context context, String info) {
        String dir = StoragePaths.getLogCacheDir(context);
        // StoragePaths supplies the directory; appendToLogFile handles a null one.
        appendToLogFile(dir, info);
    }

    /**
     * 将日志追加写入本地的log_yyyy-MM-dd_HH-mm-ss.log文件里
     */
    private static void appendToLogFile(String logPath, String log) {
        if (logPath == null) {
            Log.e(logTag, "logPath == null ，未初始化LogToFile");
            return;
        }


        // The file name has one-second resolution, so calls within the same second share a file
        // and later calls start new ones, e.g. log_2020-01-01_10-00-05.log.
        String filePath = logPath + "/" + "log_"
                + fileDateFormat.format(new Date()) + ".log";

        // This line prefix comes from currentDate, which is set once when the class loads, not
        // from the write time.
        String fileContent = fileDateFormat.format(currentDate) + " "
                + log + "\n";

        File dir = new File(logPath);
        if (!dir.exists()) {
            // The mkdirs result is not checked; a failure shows up as the FileNotFoundException
            // below.
            dir.mkdirs();
        }

        BufferedWriter outputStream = null;
        try {
            // The second argument true opens the stream in append mode; closing the BufferedWriter
            // flushes it and closes the stream.
            FileOutputStream fout = new FileOutputStream(filePath, true);
            // No charset is named, so the platform default encoding is used.
            OutputStreamWriter writer = new OutputStreamWriter(fout);
            outputStream = new BufferedWriter(writer);

            outputStream.write(fileContent);
        } catch (FileNotFoundException e) {
            // Errors are only printed, never rethrown, so callers of logToFile cannot tell a line
            // was lost.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null)
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

    }


}
