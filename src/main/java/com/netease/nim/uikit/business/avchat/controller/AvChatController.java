/*
 * Wraps the AVChatManager singleton for one-to-one calls. doCalling and accept share the same
 * setup: enable RTC, create the camera capturer once per controller, apply getAVChatParameters,
 * and start local preview for video calls. They then issue call2 or accept2 and relay the
 * asynchronous result through the nested Callback. hangup, onLocalPhoneCallHangup and closeRtc
 * share one teardown: for video they stop the preview and disable video, then they disable RTC and
 * stop the ring sound. On failure, call2 shows a Toast and tears down, while accept shows a Toast
 * and hangs up; each then reports onFailed.
 */
package com.netease.nim.uikit.business.avchat.controller;

import android.content.Context;
import android.view.Surface;
import android.widget.Toast;

import com.miritor.passionet.commonsdk.util.LogUtil;
import com.netease.nim.uikit.business.avchat.constant.AvChatExitCodeEnum;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoCapturerFactory;

/**
 * 实现rtc功能所有的接口调用
 */

public class AvChatController {

    /**
     * Used only to show the failure Toasts.
     */
    private Context mContext;
    /**
     * Created lazily by the first doCalling or accept and reused afterwards; switchCamera does
     * nothing until then.
     */
    private AVChatCameraCapturer mVideoCapturer;

    /**
     * onFailed gets either the SDK's numeric code or -1 for an exception path. The error text is
     * empty except when accept2 throws.
     */
    public interface Callback<T> {
        void onSuccess(T t);
        void onFailed(int code, String error);
    }

    public AvChatController(Context context) {
        this.mContext = context;
    }

    /**
     * 拨打电话或视频通话
     *
     * 音视频通话流程：
     * 1. 创建通话：call2
     * 2. 通话振铃，被叫端告知应用层通话来临，当被叫方点击接听时，调用 accept2
     * 3. 建立连接成功（包括主被叫）：成功分别上报onCallEstablished
     * 4. 通话保持，开始采集和播放数据；通话结束双方调用 hangup2 操作。
     */
    public void doCalling(final String account, final AVChatType callType, final Callback<AVChatData> callback) {
        LogUtil.logVerbose("account=" + account +", avChatType=" + callType);
        // Default notification option; no fields are set on it.
        AVChatNotifyOption notifyOption = new AVChatNotifyOption();
        // 启动呼叫
        AVChatManager.getInstance().enableRtc();//建立音视频通话模式
        // 初始化配置
        if (mVideoCapturer == null) {
            // The null check means setupVideoCapturer runs once per controller instance; later
            // calls reuse the same capturer.
            mVideoCapturer = AVChatVideoCapturerFactory.createCameraCapturer();
            AVChatManager.getInstance().setupVideoCapturer(mVideoCapturer);
        }
        // 初始化视频编码
        AVChatManager.getInstance().setParameters(getAVChatParameters());

        // Audio calls skip the video setup, and every teardown path applies the same VIDEO test so
        // that it undoes exactly what was enabled here.
        if (callType == AVChatType.VIDEO) {
            //打开本地摄像头的数据采集以及预览
            AVChatManager.getInstance().enableVideo();
            AVChatManager.getInstance().startVideoPreview();
        }

        // 开启接收视频数据按帧回调
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_FRAME_FILTER, true);

        // Asynchronous, so the RTC, parameter and preview setup above must happen before it; the
        // outcome only reaches the caller through the supplied Callback.
        AVChatManager.getInstance().call2(account, callType, notifyOption, new AVChatCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData avChatData) {
                LogUtil.logVerbose("avChatData=" + avChatData);
                if (callback != null) {
                    callback.onSuccess(avChatData);
                }
            }

            @Override
            public void onFailed(int code) {
                LogUtil.logError("avChat call failed code=" + code);
                if (code == 403) {//音视频通话接口权限被封禁
                    Toast.makeText(mContext, "暂无权限，请开通音视频服务", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "发起通话失败", Toast.LENGTH_SHORT).show();
                }
                // Undoes the enableRtc and video setup done before call2, using the same callType
                // so that the video branch matches.
                closeRtc(callType);
                if (callback != null) {
                    callback.onFailed(code, "");
                }
            }

            @Override
            public void onException(Throwable e) {
                LogUtil.logError("avChat call failed throwable=" + e.getMessage());
                // The exception path tears down the same way as onFailed but shows no Toast.
                closeRtc(callType);
                if (callback != null) {
                    // -1 marks an exception rather than an SDK result code.
                    callback.onFailed(-1, "");
                }
            }
        });
    }

    /**
     * 挂断
     */
    public void hangup (AVChatData avChatData, AVChatType avChatType, AvChatExitCodeEnum exitCode) {
        // exitCode is only written to the log; the teardown is the same for every code.
        LogUtil.logVerbose("avChatData=" + avChatData + ", avChatType=" + avChatType + ", exitCode=" + exitCode);
        // The result of hangUp2 is only logged. The local teardown below runs immediately without
        // waiting for it, and avChatData must be non-null because its chat id is read.
        AVChatManager.getInstance().hangUp2(avChatData.getChatId(), new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                LogUtil.logVerbose("hangup success");
            }

            @Override
            public void onFailed(int i) {
                LogUtil.logVerbose("hangup onFailed code=" + i);
            }

            @Override
            public void onException(Throwable throwable) {
                LogUtil.logVerbose("hangup onFailed throwable=" + throwable.getMessage());
            }
        });
        if (avChatType == AVChatType.VIDEO) {
            //停止视频预览
            AVChatManager.getInstance().stopVideoPreview();
            // 关闭音视频的数据采集以及编码发送，关闭后，界面上的本地图像将会变黑
            AVChatManager.getInstance().disableVideo();
        }
        //关闭音视频引擎
        AVChatManager.getInstance().disableRtc();
        //停止播放来电提示音
        AvChatSoundPlayer.getInstance().stop();
    }

    /**
     * 本地电话挂断回调
     */
    public void onLocalPhoneCallHangup(AVChatType avChatType) {
        // Performs the same local teardown as hangup but sends no hangUp2 request.
        LogUtil.logVerbose("avChatType=" + avChatType);
        if (avChatType == AVChatType.VIDEO) {
            //停止视频预览
            AVChatManager.getInstance().stopVideoPreview();
            // 关闭音视频的数据采集以及编码发送，关闭后，界面上的本地图像将会变黑
            AVChatManager.getInstance().disableVideo();
        }
        //关闭音视频引擎
        AVChatManager.getInstance().disableRtc();
        //停止播放来电提示音
        AvChatSoundPlayer.getInstance().stop();
    }

    /**
     * 接受通话
     *
     */
    public void accept(final AVChatData avChatData, final AVChatType avChatType, final Callback<Void> callback) {
        // The setup mirrors doCalling, so the callee runs with the same capturer and parameters as
        // the caller.
        LogUtil.logVerbose("avChatData=" + avChatData + ", avChatType=" + avChatType);
        // 1. 如果是视频通话，将自己的图像初始化
        AVChatManager.getInstance().enableRtc();//建立音视频通话模式
        // 初始化配置
        if (mVideoCapturer == null) {
            mVideoCapturer = AVChatVideoCapturerFactory.createCameraCapturer();
            AVChatManager.getInstance().setupVideoCapturer(mVideoCapturer);
        }
        // 初始化视频编码
        AVChatManager.getInstance().setParameters(getAVChatParameters());
        if (avChatType == AVChatType.VIDEO) {
            //打开本地摄像头的数据采集以及预览
            AVChatManager.getInstance().enableVideo();
            AVChatManager.getInstance().startVideoPreview();
        }

        // 开启接收视频数据按帧回调
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_FRAME_FILTER, true);

        // 2. 建立连接
        AVChatManager.getInstance().accept2(avChatData.getChatId(), new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                LogUtil.logVerbose("aVoid=" + aVoid);
                if (callback != null) {
                    callback.onSuccess(aVoid);
                }
            }

            @Override
            public void onFailed(int i) {
                LogUtil.logVerbose("avChat accept failed code=" + i);
                // An SDK code of -1 is reported as a local audio/video start failure; any other
                // code is reported as a connection failure.
                if (i == -1) {
                    Toast.makeText(mContext, "本地音视频启动失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "建立连接失败", Toast.LENGTH_SHORT).show();
                }
                // Besides the local teardown, this also sends hangUp2 for the same chat id so the
                // peer is told the call ended.
                hangup(avChatData, avChatType, AvChatExitCodeEnum.CANCEL);
                if (callback != null) {
                    callback.onFailed(i,"");
                }
            }

            @Override
            public void onException(Throwable throwable) {
                LogUtil.logVerbose("avChat accept failed throwable=" + throwable.getMessage());
                hangup(avChatData, avChatType, AvChatExitCodeEnum.CANCEL);
                if (callback != null) {
                    // The throwable's text is passed on with code -1.
                    callback.onFailed(-1,throwable.toString());
                }
            }
        });

        //停止播放来电提示音
        AvChatSoundPlayer.getInstance().stop();
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        // Has no effect before doCalling or accept has created the capturer.
        if (mVideoCapturer != null) {
            mVideoCapturer.switchCamera();
        }
    }

    /**
     * 静音
     *
     * @param mute 是否静音
     */
    public void muteAudio(boolean mute) {
        //关闭 / 开启 本地音频输入, 关闭后，对方将听不到自己的说话声。
        AVChatManager.getInstance().muteLocalAudio(mute);
    }

    /**
     * 静看
     *
     * @param mute 是否静看
     */
    public void muteVideo(boolean mute) {
        // Mutes or unmutes local video sending in the SDK.
        AVChatManager.getInstance().muteLocalVideo(mute);
    }

    /**
     * 免提
     *
     * @param enable 是否免提
     */
    public void handsfree(boolean enable) {
        // true routes audio to the speaker, false switches it off.
        AVChatManager.getInstance().setSpeaker(enable);
    }

    /**
     * Builds a new parameter set on every call with fixed values; doCalling and accept both apply
     * it before call2 or accept2, so both sides of a call use the same settings.
     */
    private AVChatParameters getAVChatParameters() {
        AVChatParameters avChatParameters = new AVChatParameters();

        /**
         * 音频相关参数
         */
        /**
         * 跟设备的关系: 设置开关
         * Value: Boolean
         */
        avChatParameters.setBoolean(AVChatParameters.KEY_AUDIO_CALL_PROXIMITY, false);
        /**
         * 跟网络的关系: 设置开关
         * Value: Boolean, 开启语音数据发送不连续传输功能，这会减少静音时候的语音包发送量，以降低带宽消耗。
         */
        avChatParameters.setBoolean(AVChatParameters.KEY_AUDIO_DTX_ENABLE, true);
        /**
         * 跟系统播放效果的关系: 设置硬件回声消除方案
         * Value: String，设置硬件回声消除方案（支持 \ref com.netease.nimlib.sdk.avchat.constant.AVChatAudioEffectMode ）
         */
        avChatParameters.setString(AVChatParameters.KEY_AUDIO_EFFECT_ACOUSTIC_ECHO_CANCELER, "audio_effect_mode_sdk_builtin_priority");
        /**
         * 跟系统播放效果的关系: 设置采集端 ANS 方案
         * Value: String，设置采集端 ANS 方案（支持 \ref com.netease.nimlib.sdk.avchat.constant.AVChatAudioEffectMode ）
         */
        avChatParameters.setString(AVChatParameters.KEY_AUDIO_EFFECT_NOISE_SUPPRESSOR, "audio_effect_mode_sdk_builtin_priority");
        /**
         * 跟音质的关系: 设置高品质音频
         * Value: Boolean 开启后，底层将启用高音质模式，以获得较好的音质体验。
         */
        avChatParameters.setBoolean(AVChatParameters.KEY_AUDIO_HIGH_QUALITY, true);

        /**
         * 视频相关参数
         */
        /**
         * 跟设备的关系: 设置设备方向
         * Value: Integer 设置Android设备的旋转方向基准
         */
        avChatParameters.setInteger(AVChatParameters.KEY_DEVICE_DEFAULT_ROTATION, Surface.ROTATION_0);
        /**
         * 跟设备的关系: 保持不旋转
         * Value: Integer
         */
        avChatParameters.setInteger(AVChatParameters.KEY_DEVICE_ROTATION_FIXED_OFFSET, 0);
        /**
         * 跟系统录制的关系: 设置编码方式为软编码
         * Value: String，编码方式(支持 \ref com.netease.nimlib.sdk.avchat.constant.AVChatVideoEncoderMode)
         */
        avChatParameters.setString(AVChatParameters.KEY_VIDEO_ENCODER_MODE, "media_codec_software");
        /**
         * 跟系统录制的关系：解码方案
         * Value: String 解码方案 AVChatVideoDecoderMode，此处为自动
         */
        avChatParameters.setString(AVChatParameters.KEY_VIDEO_DECODER_MODE, "media_codec_auto");

        /**
         * 跟系统录制的关系: 设置视频录制文件分辨率
         * Value: Integer
         */
        avChatParameters.setInteger(AVChatParameters.KEY_VIDEO_QUALITY, 5);

        /**
         * 跟系统录制的关系：打开或关闭视频帧率统计曲线
         * Value: Boolean
         */
        avChatParameters.setBoolean(AVChatParameters.KEY_VIDEO_FPS_REPORTED, true);
        /**
         * 跟网络的关系：设置最大码率
         * Value:Integer 0 为不限制
         */
        avChatParameters.setInteger(AVChatParameters.KEY_VIDEO_MAX_BITRATE, 0);

        /**
         * 跟图像的关系: 回调视频数据的格式
         * Value: Integer 设置后底层视频数据将会回调上层，数据格式参照数值
         */
        avChatParameters.setInteger(AVChatParameters.KEY_VIDEO_FRAME_FILTER_FORMAT, 1);

        /**
         *  跟系统录制的关系：视频默认前后摄像头
         *  Value : Boolean , false : 后置, true : 前置
         */
        avChatParameters.setBoolean(AVChatParameters.KEY_VIDEO_DEFAULT_FRONT_CAMERA, true);

        /**
         * 跟视频裁剪的关系: 设置裁剪比例
         * Value: Integer 设置录制的时候，长宽方向的裁剪比例
         */
        avChatParameters.setInteger(AVChatParameters.KEY_VIDEO_FIXED_CROP_RATIO, 1);

        /**
         * 跟系统录制的关系: 是否在图像预览渲染的时候做旋转
         * value: Boolean true: 在图像预览渲染的时候做旋转
         */
        avChatParameters.setBoolean(AVChatParameters.KEY_VIDEO_ROTATE_IN_RENDING, true);

        /*
         * 视频帧率
         */
        avChatParameters.setInteger(AVChatParameters.KEY_VIDEO_FRAME_RATE, 15);

        /*
         * 采集方向
         */
        avChatParameters.setInteger(AVChatParameters.KEY_VIDEO_CAPTURE_ORIENTATION, 0);

        /**
         * 跟音视频录制的关系: 录制音频
         * Value: Boolean 有此设置，底层将会在建立通话的时候，自动进行录音
         */
        avChatParameters.setBoolean(AVChatParameters.KEY_SERVER_AUDIO_RECORD, false); // 不需录制时可以填 false
        /**
         * 跟音视频录制的关系: 录制视频
         * Value: Boolean 有此设置，底层将会在建立通话的时候，自动进行录视频
         */
        avChatParameters.setBoolean(AVChatParameters.KEY_SERVER_VIDEO_RECORD, false); // 不需录制时可以填 false

        avChatParameters.setInteger(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 0);

        // The caller passes this to setParameters; nothing else keeps a reference to it.
        return avChatParameters;
    }

    /**
     * Same teardown as onLocalPhoneCallHangup; used by doCalling when call2 fails or throws.
     */
    private void closeRtc(AVChatType avChatType) {
        LogUtil.logInfo("avChatType=" + avChatType);
        if (avChatType == AVChatType.VIDEO) {
            //停止视频预览
            AVChatManager.getInstance().stopVideoPreview();
            // 关闭音视频的数据采集以及编码发送，关闭后，界面上的本地图像将会变黑
            AVChatManager.getInstance().disableVideo();
        }
        //关闭音视频引擎
        AVChatManager.getInstance().disableRtc();
        //停止播放来电提示音
        AvChatSoundPlayer.getInstance().stop();
    }
}
