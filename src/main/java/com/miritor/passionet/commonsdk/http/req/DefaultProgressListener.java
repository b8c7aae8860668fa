/*
 * Upload listener that turns written and total bytes into a percent, scales it into a running
 * value held in the shared Constant singleton, and sends that value as the obj of a message to the
 * given Handler. COMPRESSVIDELOADSIZE is the finished base plus this percent divided by
 * FILE_TOTLE_SIZE. At 100 percent, that share is added to COMPRESSVIDELASTSIZE, so the next file
 * starts from it.
 */
package com.miritor.passionet.commonsdk.http.req;

import android.os.Handler;
import android.os.Message;

import com.miritor.passionet.commonsdk.util.LogUtil;

public class DefaultProgressListener implements UploadProgressListener {
    private Handler mHandler;
    private float percent = 0;

    public DefaultProgressListener(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onProgress(long hasWrittenLen, long totalLen, boolean hasFinish) {
        LogUtil.logDebug("UPLOADVIDEOSIZE0", "size=" + Constant.getInstance().FILE_TOTLE_SIZE);
        LogUtil.logDebug("UPLOADVIDEOSIZE", "hasWrittenLen=" + hasWrittenLen + "/totalLen=" + totalLen);
        percent = hasWrittenLen * 100.0F / totalLen;
        LogUtil.logDebug("UPLOADVIDEOSIZE1", "percent=" + percent);
        // Example: FILE_TOTLE_SIZE 4, base 25 and a half-written file give 25 + (int)(50 / 4) =
        // 37.
        Constant.getInstance().COMPRESSVIDELOADSIZE = Constant.getInstance().COMPRESSVIDELASTSIZE + (int) (percent / Constant.getInstance().FILE_TOTLE_SIZE);
        LogUtil.logDebug("UPLOADVIDEOSIZE2", "Constant.getInstance().COMPRESSVIDELOADSIZE=" + Constant.getInstance().COMPRESSVIDELOADSIZE);
        if (percent >= 100) {
            Constant.getInstance().COMPRESSVIDELASTSIZE += percent / Constant.getInstance().FILE_TOTLE_SIZE;
            LogUtil.logDebug("UPLOADVIDEOSIZE3", "Constant.getInstance().COMPRESSVIDELOADSIZE=" + Constant.getInstance().COMPRESSVIDELOADSIZE);
        }
        Message msg = mHandler.obtainMessage();
        msg.obj = Constant.getInstance().COMPRESSVIDELOADSIZE;
        LogUtil.logDebug("UPLOADVIDEOSIZE4", "msg.obj=" + msg.obj);
        mHandler.sendMessage(msg);
    }
}
