/*
 * Keeps the app-wide chat text and time sizes, in pixels, in one lazily created instance.
 * initChatOptions works them out on a background task from a stored preference and the screen
 * density, and views read them through the getters. Until that task has run, both getters return
 * 0, the int default.
 */
package com.netease.nim.uikit.data;

import android.content.Context;

import com.miritor.passionet.commonsdk.thread.TaskExecutor;
import com.miritor.passionet.commonsdk.util.DensityUtils;
import com.miritor.passionet.commonsdk.util.LoginPrefs;

public class UikitTextOptions {

    private static UikitTextOptions uikitOptions;

    private UikitTextOptions(){

    }

    /**
     * Created once under the class lock; the second null check stops a thread that waited on the
     * lock from building another instance.
     */
    public static UikitTextOptions getInstance () {
        if (uikitOptions == null) {
            synchronized (UikitTextOptions.class) {
                if (uikitOptions == null) {
                    uikitOptions = new UikitTextOptions();
                }
            }
        }
        return uikitOptions;
    }

    public int getChat_text_size() {
        return chat_text_size;
    }

    public void setChat_text_size(int chat_text_size) {
        this.chat_text_size = chat_text_size;
    }

    public int getChat_time_size() {
        return chat_time_size;
    }

    public void setChat_time_size(int chat_time_size) {
        this.chat_time_size = chat_time_size;
    }

    private int chat_text_size;
    private int chat_time_size;
    /**
     *聊天字体大小
     * @param context
     */
    public void initChatOptions(final Context context) {
        // 在后台线程中获取聊天字体大小
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int textSize;
                int timeSize;
                // A stored value of 2 picks the larger 19/16 dp pair, and any other value,
                // including the default 0, picks 15/13 dp; at density 2.0 the large pair gives 38
                // and 32 px.
                if (((int) LoginPrefs.getValue("chat_text_size", 0)) == 2) {
                    textSize = DensityUtils.dip2px(context,19);
                    timeSize = DensityUtils.dip2px(context,16);
                }else {
                    textSize = DensityUtils.dip2px(context,15);
                    timeSize = DensityUtils.dip2px(context,13);
                }
                uikitOptions.setChat_text_size(textSize);
                uikitOptions.setChat_time_size(timeSize);
            }
        });
    }


}
