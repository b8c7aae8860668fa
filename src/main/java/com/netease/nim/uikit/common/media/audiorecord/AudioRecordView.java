/*
 * Shows a translucent overlay for hold-to-record voice messages, built in code from a timer, a
 * decibel bar view, a hint line, a cancel banner and a press icon that follows the finger. The
 * host forwards each touch, together with its activity and InputPanel, to onEvent. While the
 * overlay is visible, a DOWN or MOVE lazily creates the AudioRecorder and starts it. Once
 * onRecordStart sets recording, later moves compare the finger's Y with the first Y stored in the
 * press icon's tag to switch cancel mode on or off. UP or CANCEL ends the recording. Whether the
 * cancel banner is visible at that moment decides whether the take is discarded, and a successful
 * take goes to InputPanel.onRecordSuccess.
 */
package com.netease.nim.uikit.common.media.audiorecord;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.util.LogUtil;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.business.session.module.input.InputPanel;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;

import java.io.File;

/**
 * 语音录制
 */

public class AudioRecordView extends FrameLayout {

    //录音时间
    private Chronometer recordTime;
    //录音分贝动态图
    private AudioDecibelDynamicView audioDecibelDynamicView;
    //录音提示语
    private TextView tvRecordHint;
    //录音交互按钮
    private ImageView ivRecordPress;
    //录音交互时图标尺寸
    private int[] pressIconSize = new int[2];
    /**
     * Intrinsic sizes of the normal and cancel press drawables, read once so moveRecordPress can
     * center the icon under the finger in either state.
     */
    private int[] pressCancelIconSize = new int[2];
    //取消图标
    private ImageView ivRecordCancel;
    //录音取消拖动指动距离
    private float cancelMoveDistance;
    //录音工具
    private AudioRecorder audioRecorder;
    //录音状态
    private boolean recording;
    //界面状态是否已重置
    private boolean init = false;

    public AudioRecordView(Context context) {
        this(context,null);
    }

    public AudioRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All children are created in code, so the view needs no layout file.
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        setBackgroundColor(Color.parseColor("#80000000"));
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();

        //取消录音所需的移动距离
        cancelMoveDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, displayMetrics);

        //初始化Chronometer
        LayoutParams recordTimeLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Children are stacked in the FrameLayout by top margins: timer at 60dp, bars at 115dp,
        // hint at 188dp.
        recordTimeLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, displayMetrics);
        recordTimeLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        recordTime = new Chronometer(getContext());
        recordTime.setLayoutParams(recordTimeLayoutParams);
        recordTime.setTextColor(Color.parseColor("#ffffff"));
        recordTime.setTextSize(15);
        addView(recordTime);

        //初始化ADECibel Dynamic
        LayoutParams adecibelDynamicLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, displayMetrics));
        adecibelDynamicLayoutParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 115, displayMetrics);
        audioDecibelDynamicView = new AudioDecibelDynamicView(getContext());
        audioDecibelDynamicView.setLayoutParams(adecibelDynamicLayoutParams);
        int dynamicPadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, displayMetrics);
        audioDecibelDynamicView.setPadding(dynamicPadding, 0, dynamicPadding, 0);
        // These setters run before the bar view is measured, so they only store values that its
        // first measure pass applies. With 2dp per level in a 40dp tall view there are 20 levels;
        // an amplitude of 1000 gives 18 × 3 = 54, and 54 / 5 gives 10 levels, a 20dp bar.
        audioDecibelDynamicView.setDecibelWidth((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, displayMetrics));
        audioDecibelDynamicView.setDecibelPre(5);
        audioDecibelDynamicView.setDecibelPerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, displayMetrics));
        audioDecibelDynamicView.setGapWidth((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, displayMetrics));
        audioDecibelDynamicView.setDecibelColor(Color.parseColor("#ffffff"));
        addView(audioDecibelDynamicView);

        //初始化tvRecordHint
        LayoutParams tvRecordHintLayoutPrams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvRecordHintLayoutPrams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 188, displayMetrics);
        tvRecordHintLayoutPrams.gravity = Gravity.CENTER_HORIZONTAL;
        tvRecordHint = new TextView(getContext());
        tvRecordHint.setLayoutParams(tvRecordHintLayoutPrams);
        tvRecordHint.setTextColor(Color.parseColor("#ffffff"));
        tvRecordHint.setTextSize(15);
        addView(tvRecordHint);

        //初始化取消图标
        LayoutParams cancelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ivRecordCancel = new ImageView(getContext());
        ivRecordCancel.setLayoutParams(cancelParams);
        ivRecordCancel.setBackgroundResource(R.drawable.audio_record_cancel_background);
        ivRecordCancel.setPadding(0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, displayMetrics),
                0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 92, displayMetrics));
        ivRecordCancel.setScaleType(ImageView.ScaleType.CENTER);
        ivRecordCancel.setImageResource(R.drawable.audio_record_cancel);
        // Hidden until the finger slides far enough up; endAudioRecord reads its visibility to
        // decide whether to cancel.
        ivRecordCancel.setVisibility(GONE);
        addView(ivRecordCancel);

        //初始化录音交互按钮图标和布局参数
        Drawable pressDrawable = getResources().getDrawable(R.drawable.audio_record_press_process);
        pressIconSize[0] = pressDrawable.getIntrinsicWidth();
        pressIconSize[1] = pressDrawable.getIntrinsicHeight();
        Drawable cancelPressDrawable = getResources().getDrawable(R.drawable.audio_record_press_cancel);
        pressCancelIconSize[0] = cancelPressDrawable.getIntrinsicWidth();
        pressCancelIconSize[1] = cancelPressDrawable.getIntrinsicHeight();

        LayoutParams pressParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ivRecordPress = new ImageView(getContext());
        ivRecordPress.setLayoutParams(pressParams);
        ivRecordPress.setImageResource(R.drawable.audio_record_press);
        // Added last so the press icon draws above the other children.
        addView(ivRecordPress);

    }

    /**
     * 取消录制模版绘制
     * @param isCancel 是否取消发送语音
     */
    private void cancelRecord(boolean isCancel) {
        // Switching the banner's visibility here is what marks the take as cancelled, besides
        // swapping the timer for the banner and the hint text.
        if (isCancel) {
            //取消
            recordTime.setVisibility(INVISIBLE);
            ivRecordCancel.setVisibility(VISIBLE);
            ivRecordPress.setSelected(true);
            tvRecordHint.setText(R.string.audio_record_hint_cancel);
        } else {
            //继续
            recordTime.setVisibility(VISIBLE);
            ivRecordCancel.setVisibility(GONE);
            ivRecordPress.setSelected(false);
            tvRecordHint.setText(R.string.audio_record_hint_normal);
        }
    }

    /**
     * 移动语音交互按钮位置
     */
    private void moveRecordPress(MotionEvent event) {
        int[] location = new int[2];
        this.getLocationInWindow(location);
        // The selected (cancel) state uses the cancel drawable's size, so the icon stays centered
        // when it switches.
        int pressWidth = ivRecordPress.isSelected() ? pressCancelIconSize[0] : pressIconSize[0];
        int pressHeight = ivRecordPress.isSelected() ? pressCancelIconSize[1] : pressIconSize[1];
        // Centers the icon on the touch point relative to the overlay and caps it so the icon
        // never passes the right or bottom edge. Example: raw x 200, icon 80 wide, overlay at x 0
        // and 1080 wide gives min(160, 1000) = 160.
        int mkX = Math.min((int)event.getRawX() - pressWidth / 2 - location[0], this.getWidth() - pressWidth);
        int mkY = Math.min((int)event.getRawY() - pressHeight / 2 - location[1], this.getHeight() - pressHeight);
        LayoutParams layoutParams = (LayoutParams)ivRecordPress.getLayoutParams();
        // Negative offsets are clamped to 0 so the icon never leaves the left or top edge.
        layoutParams.leftMargin = mkX > 0 ? mkX : 0;
        layoutParams.topMargin = mkY > 0 ? mkY : 0;
        ivRecordPress.setLayoutParams(layoutParams);
    }

    private void initAudioRecorder(final Activity activity, final InputPanel inputPanel) {
        // Built only once, so the activity and InputPanel captured by the callbacks are those of
        // the first call.
        if (audioRecorder == null) {
            //根据配置初始化录音器
            UIKitOptions uiKitOptions = NimUIKitImpl.getOptions();
            audioRecorder = new AudioRecorder(activity, uiKitOptions.audioRecordType, uiKitOptions.audioRecordMaxTime, new IAudioRecordCallback() {
                @Override
                public void onRecordReady() {

                }

                @Override
                public void onRecordStart(File audioFile, RecordType recordType) {
                    tvRecordHint.setText(R.string.audio_record_hint_normal);
                    tvRecordHint.setVisibility(VISIBLE);
                    ivRecordPress.setVisibility(VISIBLE);
                    // recording becomes true only here, so onEvent switches from starting the
                    // recorder to tracking the drag once this callback has fired.
                    recording = true;
                    recordTime.setBase(SystemClock.elapsedRealtime());
                    recordTime.start();
                    // Bars are driven by 18 × log10 of the recorder's peak amplitude, sampled on
                    // the bar view's worker thread. Amplitudes of 1 or less give zero or less,
                    // which the bar view draws as its minimum bar.
                    audioDecibelDynamicView.registerDecibelReceiver(new AudioDecibelDynamicView.DecibelReceiver() {
                        @Override
                        public double getCurDecibel() {
                            float decibel =  (float) (18 * Math.log10(audioRecorder.getCurrentRecordMaxAmplitude()));
                            LogUtil.logVerbose("decibel="+decibel);
                            return decibel;
                        }
                    });
                    audioDecibelDynamicView.startDynamic();
                }

                @Override
                public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
                    inputPanel.onRecordSuccess(audioFile, audioLength, recordType);
                }

                @Override
                public void onRecordFail() {

                }

                @Override
                public void onRecordCancel() {

                }

                @Override
                public void onRecordReachedMaxTime(final int maxTime) {
                    // Repeats endAudioRecord's UI reset but does not call completeRecord; the take
                    // is finished only if the user confirms the dialog.
                    setVisibility(GONE);
                    recording = false;
                    activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    recordTime.stop();
                    recordTime.setBase(SystemClock.elapsedRealtime());
                    ivRecordPress.setTag(null);
                    audioDecibelDynamicView.stopDynamic();
                    EasyAlertDialogHelper.createOkCancelDiolag(activity, "", activity.getString(R.string.recording_max_time), false, new EasyAlertDialogHelper.OnDialogActionListener() {
                        @Override
                        public void doCancelAction() {

                        }

                        @Override
                        public void doOkAction() {
                            // Only the OK button finishes the take; the cancel button does nothing
                            // more.
                            audioRecorder.handleEndRecord(true, maxTime);
                        }
                    }).show();
                }
            });
        }
    }

    /**
     * 开始录制语音
     */
    private void startAudioRecord(Activity activity) {
        recording = false;
        // The screen is kept on until endAudioRecord or the max-time callback clears the flag.
        // initAudioRecorder must have run first, because audioRecorder is used directly here.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        audioRecorder.startRecord();
    }

    /**
     * 结束录制
     */
    public void endAudioRecord(@NonNull Activity activity) {
        // Does nothing if no recording was ever set up, for example an UP without a DOWN while the
        // overlay was visible.
        if (audioRecorder != null) {
            recording = false;
            activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // A visible cancel banner means the finger ended in cancel mode, so that value tells
            // completeRecord to discard the take.
            audioRecorder.completeRecord(ivRecordCancel.getVisibility() == VISIBLE);
            recordTime.stop();
            recordTime.setBase(SystemClock.elapsedRealtime());
            // Clearing the tag makes the next gesture take a fresh reference Y for the cancel
            // check.
            ivRecordPress.setTag(null);
            audioDecibelDynamicView.stopDynamic();
        }
    }

    public void destroyAudioRecord() {
        if (audioRecorder != null) {
            // Releases the recorder but keeps the reference, so initAudioRecorder will not build a
            // new one afterwards.
            audioRecorder.destroyAudioRecorder();
        }
    }

    public boolean isRecording() {
        // Asks the recorder rather than the local recording flag, which stays false until
        // onRecordStart fires.
        return audioRecorder != null && audioRecorder.isRecording();
    }

    public void onEvent(@NonNull Activity activity, @NonNull InputPanel inputPanel, @NonNull MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // While the overlay is hidden, touches only reset the UI and move the icon; recording
            // starts only while it is visible.
            if (getVisibility() == VISIBLE) {
                init = false;
                //录音交互展示情况下
                if (!recording) {
                    //第一次记录
                    initAudioRecorder(activity, inputPanel);
                    startAudioRecord(activity);
                } else {
                    //接收到MotionEvent
                    Float motionRawY = (Float) ivRecordPress.getTag();
                    if (motionRawY == null) {
                        ivRecordPress.setTag(event.getRawY());
                    } else {
                        // Cancel mode is on while the finger sits more than 40dp above that first
                        // Y. Example at 3 px per dp (120 px): from 1500 to 1400 keeps recording,
                        // 1350 cancels, and sliding back down turns cancel mode off.
                        cancelRecord((motionRawY - event.getRawY()) > cancelMoveDistance);
                    }
                }
            } else {
                // The init flag makes this reset run once per hidden period; any event while
                // visible sets it false again.
                if (!init) {
                    init = true;
                    //初始化状态
                    ivRecordCancel.setVisibility(GONE);
                    recordTime.setText("00:00");
                    recordTime.setVisibility(VISIBLE);
                    tvRecordHint.setVisibility(GONE);
                    ivRecordPress.setSelected(false);
                    ivRecordPress.setVisibility(GONE);
                }
            }
            //拖拽录音交互按钮
            moveRecordPress(event);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // UP and CANCEL both end the take, so an interrupted gesture still stops the recorder
            // and the bars.
            endAudioRecord(activity);
        }
    }

}
