/*
 * Runs speech recognition on an audio file off the main thread and reports the result back on the
 * main thread. A lazily created singleton holds one AipSpeech client and a Handler bound to the
 * main Looper. asr queues a RecognizeRunnable on the shared TaskExecutor. The runnable calls the
 * client, maps its JSON reply into RecognizeResult with Gson, and posts either success or failed
 * to the caller's callback.
 */
package com.netease.nim.uikit.support.speech;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.baidu.aip.speech.AipSpeech;
import com.miritor.passionet.commonsdk.thread.TaskExecutor;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class BaiduSpeech {
  private AipSpeech aipSpeech;
  private static BaiduSpeech sInstance;
  private Handler uiHandler;

  private BaiduSpeech() {
    // The Handler on the main Looper is what lets results computed on a worker thread reach the
    // callback on the UI thread.
    aipSpeech = new AipSpeech("YOUR_APP_ID", "YOUR_API_KEY", "YOUR_SECRET_KEY");
    uiHandler = new Handler(Looper.getMainLooper());
  }

  /**
   * Synchronized so that two threads calling this at the same time for the first time do not build
   * two clients.
   */
  public static synchronized BaiduSpeech instance() {
    if (sInstance == null) {
      sInstance = new BaiduSpeech();
    }
    return sInstance;
  }

  public void asr(@NonNull String audioFilePath, RecognizeCallback callback) {
    // Returns at once and the work runs on the executor. With a null callback, recognition still
    // runs and logs, but nothing is reported.
    TaskExecutor.getInstance().execute(new RecognizeRunnable(audioFilePath, callback));
  }

  private class RecognizeRunnable implements Runnable {
    private String audioFilePath;
    private RecognizeCallback callback;

    RecognizeRunnable(String audioFilePath, RecognizeCallback callback) {
      this.audioFilePath = audioFilePath;
      this.callback = callback;
    }

    @Override
    public void run() {
      if (null == aipSpeech) {
        return;
      }

      try {
        LogUtil.logVerbose("audioFilePath=" + audioFilePath);
        // Sends the file as AMR audio at an 8000 Hz rate with no extra options. This blocks for
        // the network round trip.
        JSONObject jsonObject = aipSpeech.asr(audioFilePath, "amr", 8000, null);
        // Gson fills fields by matching JSON keys. A key that is missing leaves its default, so an
        // absent err_no reads as 0.
        final RecognizeResult recognizeResult = new Gson().fromJson(jsonObject.toString(), RecognizeResult.class);
        LogUtil.logVerbose(recognizeResult.toString());
        if (null == callback || null == uiHandler) {
          return;
        }
        // Success needs err_no 0 and a non-empty result list, and only the first candidate is
        // passed on: result ["hello","hallo"] yields "hello". Err_no 0 with an empty list goes to
        // failed.
        if (recognizeResult.err_no == 0 && null != recognizeResult.result && !recognizeResult.result.isEmpty()) {
          uiHandler.post(new Runnable() {
            @Override
            public void run() {
              callback.success(audioFilePath, recognizeResult.result.get(0));
            }
          });
        } else {
          uiHandler.post(new Runnable() {
            @Override
            public void run() {
              callback.failed(audioFilePath);
            }
          });
        }
      } catch (Exception e) {
        // Any exception from the call, the parse or the logging still ends in failed for the same
        // path, so the caller is not left waiting.
        if (null == callback || null == uiHandler) {
          return;
        }
        uiHandler.post(new Runnable() {
          @Override
          public void run() {
            callback.failed(audioFilePath);
          }
        });
      }
    }
  }

  public interface RecognizeCallback {
    void success(String audioFilePath, String text);

    void failed(String audioFilePath);
  }

  private class RecognizeResult {
    int err_no;
    String err_msg;
    String sn;
    List<String> result;

    @Override
    public String toString() {
      return "RecognizeResult{" +
              "err_no=" + err_no +
              ", err_msg='" + err_msg + '\'' +
              ", sn='" + sn + '\'' +
              ", result=" + result +
              '}';
    }
  }
}
