/*
 * Runs a once-a-second tick for a private chat session: a daemon Timer's task posts a message to a
 * Handler, and the Handler does all the counting and callbacks. Every ten ticks it sends a
 * heartbeat notification. After thirty ticks without the timeout counter being lowered, it posts a
 * local tip, switches the notification state back to normal chat and calls the forward-exit
 * callback once. It then counts 180 more ticks before calling the chat-exit callback and stopping
 * the timer. The counters are shared with outside code through the getters and setters. startTimer
 * must run first, and setExitSecretForword must be set before the timeout fires.
 */
package com.netease.nim.uikit.data.utils;

import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.miritor.passionet.commonsdk.util.LogUtil;
import com.netease.nim.uikit.data.CreatTipUtil;
import com.netease.nim.uikit.data.NotificationState;
import com.netease.nim.uikit.data.NotificationUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.Timer;
import java.util.TimerTask;

/****
 * 创建一个定时器验证对方是否在线
 * */

public class SecretTimeUtil {
    private static SecretTimeUtil secretTimeUtil;
    /**
     * Static, so startTimer can cancel a timer left over from an earlier start before making a new
     * one.
     */
    private static Timer timer=null;
    private TimerTask timerTask;

    private int H=0;//心跳包心跳时长
    private int ExitNet=0;//超时时长
    private int Quit=0;//退出时长
    private String sessionId;

    public LocalBroadcastManager localBroadcastManager;
    public ExitSecretChat exitSecretChat;
    public ExitSecretForword exitSecretForword;
    private SecretTimeUtil() {
    }

    public static SecretTimeUtil getInstance() {
        if (secretTimeUtil == null) {
            synchronized (SecretTimeUtil.class) {
                if (secretTimeUtil == null) {
                    secretTimeUtil = new SecretTimeUtil();
                }
            }
        }
        return secretTimeUtil;
    }

    /**
     * Resets all counters and stores the session and exit callback, then replaces any earlier task
     * and timer so only one tick stream runs; the first tick fires at once, then every 1000 ms.
     */
    public void startTimer(String sessionId, ExitSecretChat exitSecretChat) {
        Log.d("SecretChatTimer", "启动定时器");
        H=0;//心跳包心跳时长
        ExitNet=0;//超时时长
        Quit=0;//退出时长
        this.sessionId=sessionId;
        this.exitSecretChat = exitSecretChat;
        Log.d("SecretChatTimer", "this.exitSecretChat=exitSecretChat;");
        // A TimerTask can be scheduled only once, so each start builds a new one rather than
        // reusing the old task.
        if (timerTask != null) {
            timerTask.cancel();
        }

        timerTask = new SecretTimerTask();
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer(true);
        Log.d("SecretChatTimer", "new SecretTimerTask()");

        timer.schedule(timerTask, 0, 1000);
        Log.d("SecretChatTimer", "new SecretTimerTask()");
    }

    /**
     * Acts only while a timer exists; dropping the reference lets a later startTimer build a fresh
     * timer and task.
     */
    public void closeTimer() {
        Log.d("SecretChatTimer", "关闭定时器");
        if (timer != null) {
            H=0;//心跳包心跳时长
            ExitNet=0;//超时时长
            Quit=0;//退出时长
            if (timerTask != null) {
                timerTask.cancel();
            }
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    public void  setExitSecretForword(ExitSecretForword exitSecretForword){

        this.exitSecretForword=exitSecretForword;

    }


    /**
     * Runs on the Timer's background thread and only forwards the session id, so counting and
     * callbacks happen on the handler's thread.
     */
    public class SecretTimerTask extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            message.obj=sessionId;
            handler.sendMessage(message);
        }
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that creates the singleton, which
     * is where handleMessage runs.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.logDebug("timeSecond","现在时间;"+System.currentTimeMillis());
            if (msg.what==1) {
                Log.d("SecretChatTimer", "h="+H+"/exitNet="+ExitNet+"/quit="+Quit);
                // H starts at 0, so the first tick sends a heartbeat; H then climbs 1..10, and on
                // the 11th tick it is 10 again, giving one heartbeat every ten ticks while Quit is
                // 0.
                if (H%10 == 0){
                    if (Quit<=0){
                        NotificationUtil.getInstance().sendNotification(3008,sessionId,true,true,true);
                        Log.d("SecretChatTimer","发送心跳包");
                    }
                   H=0;
                }
                H++;
                ExitNet++;
                // 每十秒发送心跳包 / 三十秒超时 / 超时后三分钟退出
                if (ExitNet>29){
                    if (Quit<=0){
                        NotificationState.getInstance().setNotificationStateNum(NotificationState.NORMAL_CHAT);
                        CreatTipUtil.getInstance().createSecretTipMessageToLocal(sessionId,"对方已离线或断开，私密聊天内容将在3分钟后销毁", SessionTypeEnum.P2P);
                        exitSecretForword.exitSecretForword();
                    }
                    Quit ++;
                }
                // Without a reset, Quit becomes 1 on tick 30 and reaches 180 on tick 209, about
                // three minutes after the timeout.
                if (Quit>=180){
                    exitSecretChat.exitSecretChat();
                    Log.d("SecretChatTimer", "3分钟关闭定时器");
                    closeTimer();

                }
            }

        }
    };

    public interface ExitSecretChat {
        void exitSecretChat();
    }

    public interface ExitSecretForword {
        void exitSecretForword();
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

    /**
     * Lowering ExitNet below 30 after the timeout stops Quit from growing but leaves it above 0,
     * so heartbeats stay off until Quit is reset as well.
     */
    public void setExitNet(int exitNet){

        this.ExitNet=exitNet;

    }
    public int getQuit(){

        return Quit;

    }

    public void setQuit(int quit){

        this.Quit=quit;

    }

}
