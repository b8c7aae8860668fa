/*
 * Holds the same session counters and exit callbacks as a singleton, driven by a Handler that
 * re-posts UPDATE_MSG to itself every UPDATE_INTERNAL ms once startTimer sends the first message.
 * The handler only keeps that loop going; it neither changes the counters nor calls either
 * callback. The counters change only through startTimer, closeTimer and the setters. closeTimer
 * ends the loop by removing pending UPDATE_MSG messages.
 */
package com.netease.nim.uikit.data.utils;

import android.os.Handler;
import android.os.Message;

public class SecretTimeUtils {
    private static SecretTimeUtils secretTimeUtil;

    private int H=0;//心跳包心跳时长
    private int ExitNet=0;//超时时长
    private int Quit=0;//退出时长
    private String sessionId;
    private static int UPDATE_INTERNAL = 1000;
    private static final int UPDATE_MSG = 1;
    public ExitSecretChat exitSecretChat;
    public ExitSecretForword exitSecretForword;
    private SecretTimeUtils() {
    }

    public static SecretTimeUtils getInstance() {
        if (secretTimeUtil == null) {
            synchronized (SecretTimeUtils.class) {
                if (secretTimeUtil == null) {
                    secretTimeUtil = new SecretTimeUtils();
                }
            }
        }
        return secretTimeUtil;
    }
    public  int getH(){
        return H;
    }

    public void setH(int h){
        this.H=h;
    }
    public  int getExitNet(){
        return ExitNet;
    }

    public void setExitNet(int exitNet){
        this.ExitNet=exitNet;
    }
    public int getQuit(){
        return Quit;
    }

    public void setQuit(int quit){
        this.Quit=quit;
    }
    /**
     * Each call queues another self-re-posting message, so repeated starts run parallel chains;
     * closeTimer removes all of them at once.
     */
    public void startTimer(String sessionId, ExitSecretChat exitSecretChat) {
        H=0;//心跳包心跳时长
        ExitNet=0;//超时时长
        Quit=0;//退出时长
        this.sessionId=sessionId;
        this.exitSecretChat = exitSecretChat;
        mHandler.sendEmptyMessage(UPDATE_MSG);
    }

    public void closeTimer() {
        H=0;//心跳包心跳时长
        ExitNet=0;//超时时长
        Quit=0;//退出时长
        if (mHandler != null) {
            mHandler.removeMessages(UPDATE_MSG);
        }
    }

    public void  setExitSecretForword(ExitSecretForword exitSecretForword){
        this.exitSecretForword=exitSecretForword;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the singleton.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_MSG:
                    // Re-posting on every delivery keeps exactly one pending message per chain
                    // until removeMessages clears it.
                    mHandler.sendEmptyMessageDelayed(UPDATE_MSG, UPDATE_INTERNAL);
                    break;
                default:
                    break;
            }
        }
    };


    public interface ExitSecretChat {
        void exitSecretChat();
    }

    public interface ExitSecretForword {
        void exitSecretForword();
    }

}
