/*
 * Lets the user choose between a standard and a large chat text size using a seek bar that snaps
 * to either end and a preview image, and saves the choice when the right title-bar text is tapped.
 * initData reads the stored "chat_text_size" value and calls applyTextSize, which keeps the
 * labels, the preview drawable, the seek bar position and sizeMode in step. Releasing the seek bar
 * goes through the same method. The right title action writes the preference, pushes pixel sizes
 * into the shared UikitTextOptions and finishes, while the left action finishes without saving
 * anything.
 */
package com.miritor.passionet.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.util.DensityUtils;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.netease.nim.uikit.data.UikitTextOptions;

import skin.support.content.res.SkinCompatResources;

public class SetWordSizeActivity extends BaseActivity {
    public static final int SIZE_STANDARD = 0;
    public static final int SIZE_LARGE = 1;
    private TitleBarView titleBar;
    private ImageView previewImage;
    private TextView standardText;
    private TextView largeText;
    private SeekBar sizeSeekBar;
    private ImageView seekLeftStartBg;
    private ImageView seekRightStartBg;

    /**
     * Only applyTextSize changes this, and the save handler reads it, so it reflects the last
     * snapped position rather than a seek bar that is still being dragged.
     */
    private int sizeMode = SIZE_STANDARD;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SetWordSizeActivity.class));
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_set_word_size;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBarView) findViewById(R.id.tbv_set_word_size);
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void tvLeftClicked(TextView tv, String text) {
                super.tvLeftClicked(tv, text);
                finish();
            }

            @Override
            public void tvRightClicked(TextView tv, String text) {
                super.tvRightClicked(tv, text);
                // Large is stored as 2 and standard as 0, and initData treats only 2 as large.
                // Sizes are given in dp (19/16 or 15/13) and converted to pixels for this screen's
                // density before being handed to the shared options.
                if (sizeMode == SIZE_LARGE) {
                    LoginPrefs.putValue("chat_text_size", 2);
                    UikitTextOptions.getInstance().setChat_text_size(DensityUtils.dpToPx(SetWordSizeActivity.this, 19.0F));
                    UikitTextOptions.getInstance().setChat_time_size(DensityUtils.dpToPx(SetWordSizeActivity.this, 16.0F));
                } else {
                    LoginPrefs.putValue("chat_text_size", 0);
                    UikitTextOptions.getInstance().setChat_text_size(DensityUtils.dpToPx(SetWordSizeActivity.this, 15.0F));
                    UikitTextOptions.getInstance().setChat_time_size(DensityUtils.dpToPx(SetWordSizeActivity.this, 13.0F));
                }
                Toast.makeText(SetWordSizeActivity.this, "字体设置成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        previewImage = (ImageView) findViewById(R.id.iv_set_word_size);
        standardText = (TextView) findViewById(R.id.tv_set_word_standar_passionet);
        largeText = (TextView) findViewById(R.id.tv_set_word_large_passionet);
        sizeSeekBar = (SeekBar) findViewById(R.id.sb_set_word_passionet);
        seekLeftStartBg = (ImageView) findViewById(R.id.set_word_size_seek_bar_left_start_grey_bg);
        seekRightStartBg = (ImageView) findViewById(R.id.set_word_size_seek_bar_right_start_grey_bg);

    }

    @Override
    protected void initData() {
        // Any stored value other than 2, including the default 0, selects the standard layout.
        if ((Integer) LoginPrefs.getValue("chat_text_size", 0) == 2) {
            applyTextSize(true);
        } else {
            applyTextSize(false);
        }
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Only the release is handled. Progress above 50 snaps to large and progress 100,
            // otherwise to standard and progress 0; for example, releasing at 51 shows large and
            // releasing at 50 shows standard.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar.getProgress() > 50) {
                    applyTextSize(true);
                } else {
                    applyTextSize(false);
                }
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * When cancel is true the large label, the large preview and sizeMode SIZE_LARGE are applied,
     * otherwise the standard ones. The seek bar is moved to the matching end so that it agrees
     * with the stored choice on entry.
     */
    public void applyTextSize(boolean cancel) {
        if (cancel) {
            largeText.setSelected(true);
            standardText.setSelected(false);
            previewImage.setImageDrawable(SkinCompatResources.getDrawable(
                    this, R.drawable.word_set_big_size_describe_bg));
            sizeMode = SIZE_LARGE;
            // onProgressChanged is empty, so moving the bar from inside onStopTrackingTouch does
            // not start another round of updates.
            sizeSeekBar.setProgress(100);
        } else {
            largeText.setSelected(false);
            standardText.setSelected(true);
            previewImage.setImageDrawable(SkinCompatResources.getDrawable(
                    this, R.drawable.word_set_normal_size_describe_bg));
            sizeMode = SIZE_STANDARD;
            sizeSeekBar.setProgress(0);
        }
    }
}
