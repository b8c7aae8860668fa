/*
 * Builds burn-after-reading messages as custom IM messages that carry a SnapChatAttachment and a
 * remote extension holding the message type and countdown seconds, and prepares them for sending
 * by registering a per-message AES key with the server. The create methods only assemble the
 * message. encryptMessage then reads the stored server public key for the logged-in account. It
 * hands the message to the callback right away when no key is stored. Otherwise it sets a fresh
 * AES key on the attachment, wraps that key with RSA, posts it, and calls back once the server
 * accepts it, retrying once if the server returns a new public key.
 */
package com.netease.nim.uikit.business.snapchat;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.miritor.passionet.commonsdk.crypto.aes.AesKeyManager;
import com.miritor.passionet.commonsdk.crypto.rsa.RsaHelper;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.http.res.SnapchatPKRes;
import com.miritor.passionet.commonsdk.storage.StoragePaths;
import com.miritor.passionet.commonsdk.util.ConfigStore;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.netease.nim.uikit.UiKitClient;
import com.netease.nim.uikit.UiKitConfig;
import com.netease.nim.uikit.business.snapchat.http.req.SnapchatReq;
import com.netease.nim.uikit.business.snapchat.http.res.SnapchatRes;
import com.netease.nim.uikit.business.snapchat.http.server.SnapchatServer;
import com.netease.nim.uikit.extension.SnapChatAttachment;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class SnapChatMsgBuilder {

    /**
     * Key in the remote extension for one of the SnapChatMsgType codes; encryptMessage and the
     * viewer window read it back as an int.
     */
    public static final String MSG_TYPE = "messageType";
    /**
     * Key for the countdown length in seconds; every create method stores DESTROY_TIME_SECONDS
     * under it.
     */
    public static final String DESTROY_TIME = "destroyTime";
    public static final String HAS_READ = "has_read";
    // 倒计时默认15秒
    public static final int DESTROY_TIME_SECONDS = 15;

    /**
     * 对阅后即焚消息进行加密处理
     */
    public static void encryptMessage(final Context context, final IMMessage snapChatMassage,
                                      final EncryptMessageCallback callback) {
        // The stored record is looked up by the login account's imAct under the name "snap_chat",
        // with a new SnapchatPKRes passed as the fallback value; the same account and name are
        // used when a refreshed key is saved below.
        final SnapchatPKRes snapChatPK = (SnapchatPKRes) ConfigStore.loadUserConfig(context,
                UiKitClient.getInstance().getUIKitNotify().getLoginUserInfo().imAct,
                "snap_chat", new SnapchatPKRes());
        // With no public key there is nothing to wrap the AES key with, so the message is returned
        // unchanged and synchronously.
        if (TextUtils.isEmpty(snapChatPK.pk)) {
            if (callback != null) {
                callback.onResult(snapChatMassage);
            }
        } else {
            // A new AES key is made for every call; the attachment keeps it, and the server
            // receives it only RSA-wrapped, keyed by the message uuid.
            final String aesKey = AesKeyManager.getInstance().generateKey();
            LogUtil.logVerbose("aesKey generated");
            if (null != snapChatMassage.getAttachment()
                    && snapChatMassage.getAttachment() instanceof SnapChatAttachment) {
                // A ptr of 0 selects encrypt-only mode; any other value leaves the flag false.
                boolean onlyEncrypt = snapChatPK.ptr == 0;// 只加密
                ((SnapChatAttachment) snapChatMassage.getAttachment()).setAesKey(aesKey);
                ((SnapChatAttachment) snapChatMassage.getAttachment()).setOnlyEncrypt(onlyEncrypt);
                // For text messages (MSG_TYPE 0) the plain text is copied into the attachment. The
                // cast expects MSG_TYPE to be present as an Integer whenever an extension exists,
                // as generateRemoteExtension stores it.
                if (snapChatMassage.getRemoteExtension() != null
                        && 0 == (int) snapChatMassage.getRemoteExtension().get(MSG_TYPE)) {
                    ((SnapChatAttachment) snapChatMassage.getAttachment()).setTextMassageContent(snapChatMassage.getContent());
                    if (onlyEncrypt) {
                        // In encrypt-only mode the message body is cleared, so the text remains
                        // only in the attachment.
                        snapChatMassage.setContent(null);
                    }
                }
            }
            // The AES key is wrapped with the stored public key; the request carries only this
            // wrapped key plus the message uuid and session id.
            String encryptionKey = RsaHelper.getInstance().encryptWith(aesKey, snapChatPK.pk);
            SnapchatReq req = new SnapchatReq(snapChatMassage.getUuid(), snapChatMassage.getSessionId(), encryptionKey);
            ApiClient.createService(
                    UiKitConfig.getInstance().getBaseUrl(),
                    UiKitConfig.getInstance().bearer,
                    SnapchatServer.class
            ).snapchat(
                    UiKitConfig.getInstance().snapchat,
                    req
            ).enqueue(new BaseCallback<SnapchatRes>() {

                @Override
                public void onSuccess(ResponseBody<SnapchatRes> resp) {
                    // The callback runs only after the server accepts the wrapped key, so callers
                    // get the message after the key is registered.
                    if (null != callback) {
                        callback.onResult(snapChatMassage);
                    }
                }

                @Override
                public void onResponse(Call<ResponseBody<SnapchatRes>> call, Response<ResponseBody<SnapchatRes>> r) {
                    // A body status of 205 inside an HTTP 200 carries a replacement public key in
                    // data.pk. It is saved for later calls, the same AES key is rewrapped with it,
                    // and the request is sent once more. That retry does not override onResponse,
                    // so a second 205 gets only BaseCallback's default handling.
                    if (r.code() == 200 && r.body().status == 205) {// 服务器端密钥更新了，重试
                        String newPK = r.body().data.pk;
                        snapChatPK.pk = newPK;
                        snapChatPK.updateTime = System.currentTimeMillis();
                        ConfigStore.saveUserConfig(context,
                                UiKitClient.getInstance().getUIKitNotify().getLoginUserInfo().imAct,
                                "snap_chat", snapChatPK);
                        String encryptionKey = RsaHelper.getInstance().encryptWith(aesKey, newPK);
                        SnapchatReq req = new SnapchatReq(snapChatMassage.getUuid(), snapChatMassage.getSessionId(), encryptionKey);
                        ApiClient.createService(
                                UiKitConfig.getInstance().getBaseUrl(),
                                UiKitConfig.getInstance().bearer,
                                SnapchatServer.class
                        ).snapchat(
                                UiKitConfig.getInstance().snapchat,
                                req
                        ).enqueue(new BaseCallback<SnapchatRes>() {

                            @Override
                            public void onSuccess(ResponseBody<SnapchatRes> resp) {
                                if (null != callback) {
                                    callback.onResult(snapChatMassage);
                                }
                            }
                        });
                    } else {
                        // Any other response goes through BaseCallback's default handling, and the
                        // callback runs only if that reaches onSuccess.
                        super.onResponse(call, r);
                    }
                }
            });
        }
    }

    /**
     * Text messages point the attachment at one shared snapChat.txt in the IM directory, created
     * empty on first use, so the attachment has a path and a size. A creation failure is only
     * printed, and the path is still set.
     */
    public static IMMessage createTextMessage(Context context, String sessionId,
                                              SessionTypeEnum type, String text) {
        File file = new File(StoragePaths.getImDir(context) + "/snapChat.txt");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        SnapChatAttachment attachment = new SnapChatAttachment();
        attachment.setPath(file.getPath());
        attachment.setSize(file.length());

        // The text travels as message content here; encryptMessage later copies it into the
        // attachment.
        IMMessage message = MessageBuilder.createCustomMessage(sessionId, type, text, attachment);
        message.setRemoteExtension(generateRemoteExtension(SnapChatMsgType.TEXT, DESTROY_TIME_SECONDS));
        return message;
    }

    public static IMMessage createAudioMessage(String sessionId,
                                               SessionTypeEnum type, AudioAttachment audioAttachment) {
        SnapChatAttachment attachment = new SnapChatAttachment();
        attachment.setPath(audioAttachment.getPath());
        attachment.setSize(audioAttachment.getSize());
        // Falls back to "aac" when the source attachment has no extension; the image and video
        // builders do the same with "png" and "mp4".
        attachment.setExtension(!TextUtils.isEmpty(audioAttachment.getExtension())
                ? audioAttachment.getExtension() : "aac");

        IMMessage message = MessageBuilder.createCustomMessage(sessionId, type, attachment);
        message.setRemoteExtension(generateRemoteExtension(SnapChatMsgType.AUDIO, DESTROY_TIME_SECONDS));
        return message;
    }

    public static IMMessage createImageMessage(String sessionId,
                                               SessionTypeEnum type, ImageAttachment imageAttachment) {
        SnapChatAttachment attachment = new SnapChatAttachment();
        attachment.setPath(imageAttachment.getPath());
        attachment.setSize(imageAttachment.getSize());
        attachment.setExtension(!TextUtils.isEmpty(imageAttachment.getExtension())
                ? imageAttachment.getExtension() : "png");

        IMMessage message = MessageBuilder.createCustomMessage(sessionId, type, attachment);
        message.setRemoteExtension(generateRemoteExtension(SnapChatMsgType.IMAGE, DESTROY_TIME_SECONDS));
        return message;
    }

    public static IMMessage createVideoMessage(String sessionId,
                                               SessionTypeEnum type, VideoAttachment videoAttachment) {
        SnapChatAttachment attachment = new SnapChatAttachment();
        attachment.setPath(videoAttachment.getPath());
        attachment.setSize(videoAttachment.getSize());
        attachment.setExtension(!TextUtils.isEmpty(videoAttachment.getExtension())
                ? videoAttachment.getExtension() : "mp4");

        IMMessage message = MessageBuilder.createCustomMessage(sessionId, type, attachment);
        message.setRemoteExtension(generateRemoteExtension(SnapChatMsgType.VIDEO, DESTROY_TIME_SECONDS));
        return message;
    }

    /**
     * Returns a new two-entry map, for example (IMAGE, 15) gives messageType=1 and destroyTime=15.
     */
    private static Map<String, Object> generateRemoteExtension(int msgType, int destroyTime) {
        Map<String, Object> remoteExtension = new ArrayMap<>();
        remoteExtension.put(MSG_TYPE, msgType);
        remoteExtension.put(DESTROY_TIME, destroyTime);
        return remoteExtension;
    }

    /**
     * Receives the same IMMessage instance passed to encryptMessage, possibly with its attachment
     * key set and its content cleared.
     */
    public interface EncryptMessageCallback {
        void onResult(IMMessage snapChatMassage);
    }
}
