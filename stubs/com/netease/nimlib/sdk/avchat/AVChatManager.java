// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.avchat.AVChatManager): audio/video calls. No media here: a call is an invitation handed to the callee's incoming-call observers, accepted or hung up, and recorded in both chats; camera, microphone and speaker are plain switches.
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.core.LocalServer;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;

import java.util.HashMap;
import java.util.Map;

public class AVChatManager {
    private static final AVChatManager INSTANCE = new AVChatManager();

    private static final class Call {
        final long id;
        final String caller;
        final String callee;
        final AVChatType type;
        long acceptedAt;

        Call(long id, String caller, String callee, AVChatType type) {
            this.id = id;
            this.caller = caller;
            this.callee = callee;
            this.type = type;
        }
    }

    private final Map<Long, Call> calls = new HashMap<>();
    private final Map<String, Object> parameters = new HashMap<>();
    private long nextChatId = 1;
    private boolean video;
    private boolean audioMuted;
    private boolean videoMuted;
    private boolean speaker;
    private AVChatCameraCapturer capturer;
    private AVChatSurfaceViewRenderer localRender;
    private final Map<String, AVChatSurfaceViewRenderer> remoteRenders = new HashMap<>();

    public static AVChatManager getInstance() {
        return INSTANCE;
    }

    /** A new app start (NIMClient.init): no calls, devices back to their defaults. */
    public synchronized void reset() {
        calls.clear();
        parameters.clear();
        video = false;
        audioMuted = false;
        videoMuted = false;
        speaker = false;
        capturer = null;
        localRender = null;
        remoteRenders.clear();
    }

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        LocalServer.get().observe(LocalServer.Event.INCOMING_CALL, observer, register);
    }

    private static <T> void answer(final AVChatCallback<T> callback, final T result, final int code) {
        if (callback == null) {
            return;
        }
        LocalServer.get().post(new Runnable() {
            @Override
            public void run() {
                if (code == 200) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }

    /** Calls account: the callee's incoming-call observers get the call; the caller gets its own view of it. */
    public synchronized void call2(String account, AVChatType type, AVChatNotifyOption option, AVChatCallback<AVChatData> callback) {
        String me = LocalServer.get().actor();
        if (me == null || account == null || account.equals(me)) {
            answer(callback, null, me == null ? 403 : 414);
            return;
        }
        Call call = new Call(nextChatId++, me, account, type);
        calls.put(call.id, call);
        LocalServer.get().emit(LocalServer.Event.INCOMING_CALL, account, new AVChatData(call.id, me, type));
        answer(callback, new AVChatData(call.id, account, type), 200);
    }

    public synchronized void accept2(long chatId, AVChatCallback<Void> callback) {
        Call call = calls.get(chatId);
        if (call == null || !call.callee.equals(LocalServer.get().actor())) {
            answer(callback, null, 404);
            return;
        }
        call.acceptedAt = System.currentTimeMillis();
        answer(callback, null, 200);
    }

    /** Ends the call for both ends and records how it went. */
    public synchronized void hangUp2(long chatId, AVChatCallback<Void> callback) {
        Call call = calls.remove(chatId);
        if (call == null) {
            answer(callback, null, 404);
            return;
        }
        AVChatAttachment callerView;
        AVChatAttachment calleeView;
        if (call.acceptedAt > 0) {
            int seconds = (int) ((System.currentTimeMillis() - call.acceptedAt) / 1000);
            callerView = new AVChatAttachment(call.type, AVChatRecordState.Success, seconds);
            calleeView = callerView;
        } else if (call.caller.equals(LocalServer.get().actor())) {
            callerView = new AVChatAttachment(call.type, AVChatRecordState.Canceled, 0);
            calleeView = new AVChatAttachment(call.type, AVChatRecordState.Missed, 0);
        } else {
            callerView = new AVChatAttachment(call.type, AVChatRecordState.Rejected, 0);
            calleeView = callerView;
        }
        LocalServer.get().recordCall(call.caller, call.callee, callerView, calleeView);
        answer(callback, null, 200);
    }

    /** Control commands (busy, switch to audio, ...) go to the other end; nothing here listens for them. */
    public synchronized void sendControlCommand(long chatId, byte command, AVChatCallback<Void> callback) {
        answer(callback, null, calls.containsKey(chatId) ? 200 : 404);
    }

    /** The call the acting account is in (0: none). */
    public synchronized long getCurrentChatId() {
        String me = LocalServer.get().actor();
        for (Call c : calls.values()) {
            if (c.caller.equals(me) || (c.callee.equals(me) && c.acceptedAt > 0)) {
                return c.id;
            }
        }
        return 0;
    }

    /**
     * This always reports success without starting any media engine, whereas the SDK's enableRtc
     * sets up the real audio and video engine.
     */
    public synchronized boolean enableRtc() {
        return true;
    }

    public synchronized boolean disableRtc() {
        video = false;
        localRender = null;
        remoteRenders.clear();
        return true;
    }

    public synchronized boolean enableVideo() {
        video = true;
        return true;
    }

    public synchronized boolean disableVideo() {
        video = false;
        return true;
    }

    /** Needs video enabled and a capturer set up. */
    public synchronized boolean startVideoPreview() {
        return video && capturer != null;
    }

    public synchronized boolean stopVideoPreview() {
        return true;
    }

    public synchronized boolean setupVideoCapturer(AVChatCameraCapturer capturer) {
        this.capturer = capturer;
        return true;
    }

    public synchronized void setParameters(AVChatParameters params) {
        parameters.putAll(params.values());
    }

    public synchronized void setParameter(String key, Object value) {
        parameters.put(key, value);
    }

    /**
     * The mirror and scalingType arguments are ignored, whereas in the SDK they set how the local
     * stream is mirrored and scaled in the view.
     */
    public synchronized boolean setupLocalVideoRender(AVChatSurfaceViewRenderer render, boolean mirror, int scalingType) {
        if (localRender != null) {
            localRender.setAttachedToSession(false);
        }
        localRender = render;
        if (render != null) {
            render.setAttachedToSession(true);
        }
        return true;
    }

    /**
     * The mirror and scalingType arguments are ignored here too, whereas in the SDK they set how
     * this account's stream is mirrored and scaled.
     */
    public synchronized boolean setupRemoteVideoRender(String account, AVChatSurfaceViewRenderer render, boolean mirror, int scalingType) {
        AVChatSurfaceViewRenderer old = render == null ? remoteRenders.remove(account) : remoteRenders.put(account, render);
        if (old != null) {
            old.setAttachedToSession(false);
        }
        if (render != null) {
            render.setAttachedToSession(true);
        }
        return true;
    }

    public synchronized void muteLocalAudio(boolean mute) {
        audioMuted = mute;
    }

    public synchronized boolean isLocalAudioMuted() {
        return audioMuted;
    }

    public synchronized void muteLocalVideo(boolean mute) {
        videoMuted = mute;
    }

    public synchronized boolean isLocalVideoMuted() {
        return videoMuted;
    }

    public synchronized void setSpeaker(boolean enable) {
        speaker = enable;
    }

    public synchronized boolean speakerEnabled() {
        return speaker;
    }
}
