// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.media.record.AudioRecorder): a voice recorder. No microphone here: it writes an empty file in the app's cache and reports the elapsed time.
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {
    private final Context context;
    private final RecordType recordType;
    private final int maxDurationSeconds;
    private final IAudioRecordCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private File file;
    private long startTime;
    private boolean recording;

    private final Runnable maxTimeReached = new Runnable() {
        @Override
        public void run() {
            if (recording) {
                callback.onRecordReachedMaxTime(maxDurationSeconds);
            }
        }
    };

    public AudioRecorder(Context context, RecordType recordType, int maxDurationSeconds, IAudioRecordCallback callback) {
        this.context = context;
        this.recordType = recordType == null ? RecordType.AAC : recordType;
        this.maxDurationSeconds = maxDurationSeconds;
        this.callback = callback;
    }

    public void startRecord() {
        if (recording) {
            return;
        }
        callback.onRecordReady();
        File dir = new File(context.getCacheDir(), "audio");
        dir.mkdirs();
        file = new File(dir, System.currentTimeMillis() + recordType.getFileSuffix());
        try {
            file.createNewFile();
        } catch (IOException e) {
            callback.onRecordFail();
            return;
        }
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        callback.onRecordStart(file, recordType);
        if (maxDurationSeconds > 0) {
            handler.postDelayed(maxTimeReached, maxDurationSeconds * 1000L);
        }
    }

    /** Ends the recording: cancel drops the file, otherwise it is reported with its length in ms. */
    public void completeRecord(boolean cancel) {
        if (!recording) {
            return;
        }
        finish(!cancel, SystemClock.elapsedRealtime() - startTime);
    }

    /** Ends a recording that reached its limit; duration in seconds. */
    public void handleEndRecord(boolean isSuccess, int duration) {
        if (file == null) {
            return;
        }
        finish(isSuccess, duration * 1000L);
    }

    private void finish(boolean success, long length) {
        recording = false;
        handler.removeCallbacks(maxTimeReached);
        File done = file;
        file = null;
        if (success) {
            callback.onRecordSuccess(done, length, recordType);
        } else {
            done.delete();
            callback.onRecordCancel();
        }
    }

    public boolean isRecording() {
        return recording;
    }

    /** No microphone, so no signal. */
    public int getCurrentRecordMaxAmplitude() {
        return 0;
    }

    public void destroyAudioRecorder() {
        if (recording) {
            finish(false, 0);
        }
    }
}
