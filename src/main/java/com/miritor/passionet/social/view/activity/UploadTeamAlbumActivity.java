/*
 * Screen for adding one picture to a team album, with a description, location and date. It is
 * started with either a local file path or a remote URL, and initData asks the
 * ImageUploadPresenter to process that picture at once. The ImageUploadView callbacks
 * (showUploadProgress, showUploadResult, setLoading) then drive a small state machine held in
 * uploadState. That state decides whether pressing the title bar's right button submits at once,
 * waits for processing to finish, or retries it. After a successful submit the screen posts a team
 * notification, opens the album and closes.
 */
package com.miritor.passionet.social.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.dialog.ConfirmDialog;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.commonsdk.widget.pickwheel.WheelPicker;
import com.miritor.passionet.social.R;
import com.miritor.passionet.social.model.UploadTeamAlbumPicInfo;
import com.miritor.passionet.social.presenter.ImageUploadPresenter;
import com.miritor.passionet.social.view.contract.ImageUploadView;
import com.netease.nim.uikit.UiKitClient;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class UploadTeamAlbumActivity extends BaseActivity implements ImageUploadView {
    /**
     * Extra keys read back in initData; the literal "team_id" and "has_delete_role" keys must also
     * match between the two start methods and initData.
     */
    private static final String keyOriginalPath="original_path";
    private static final String keyOriginalUrl="original_url";
    private static final String keyCreateTime="create_time";
    private static final String keySendAct="sendAct";
    private static final String keyIsGif = "is_gif";

    /**
     * Enforced on descEdit by a LengthFilter and shown as the upper bound in the counter text.
     */
    private static final int maxDescLength=200;
    /**
     * Ready means a picture URL, thumbnail and fingerprint are stored, so submitAlbum can run;
     * uploadState starts at 0, which is none of these states, until initData sets Loading.
     */
    private static final int stateReady=1;
    private static final int stateLoading=2;
    private static final int stateLoadFailed=3;
    private static final int stateUploading=4;
    /**
     * Pending means the user already pressed submit while the first processing was still running,
     * so a success result submits without further input.
     */
    private static final int stateUploadPending=5;

    private TitleBarView titleBar;
    private EditText descEdit;
    private TextView hintText;
    private EditText locationEdit;
    private TextView dateText;
    private ImageView picView;

    private String teamId;
    private boolean hasDeleteRole;
    private float aspectRatio;
    private int uploadState;
    private String picPath;
    private String picUrl;
    private String thumbUrl;
    private String picFingerprint;
    private String sendAction;
    private boolean isGif;

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        // Delegates to the protected newPresenter so a subclass can supply its own
        // ImageUploadPresenter.
        return newPresenter();
    }

    /**
     * No create time, send action or GIF flag is passed here, so initData falls back to today's
     * date and a non-GIF picture.
     */
    public static void startWithPath(@NonNull Activity activity, @NonNull String teamId, @NonNull String picPath,boolean hasDeleteRole) {
        Intent intent=new Intent(activity,UploadTeamAlbumActivity.class);
        intent.putExtra("team_id",teamId);
        intent.putExtra(keyOriginalPath,picPath);
        intent.putExtra("has_delete_role",hasDeleteRole);
        activity.startActivity(intent);
    }

    public static void startWithUrl(@NonNull Activity activity, @NonNull String teamId, @NonNull String picUrl,String createTime
            ,boolean hasDeleteRole,String sendAct,boolean isGif) {
        Intent intent=new Intent(activity, UploadTeamAlbumActivity.class);
        intent.putExtra("team_id",teamId);
        intent.putExtra(keyOriginalUrl,picUrl);
        intent.putExtra(keyCreateTime,createTime);
        intent.putExtra(keySendAct,sendAct);
        intent.putExtra("has_delete_role",hasDeleteRole);
        intent.putExtra(keyIsGif, isGif);
        activity.startActivity(intent);
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_upload_team_album;
    }

    @Override
    protected void initView() {
        titleBar=findViewById(R.id.title_bar_view);
        // Submit stays disabled until showUploadProgress or a failed first load enables it.
        titleBar.setRightEdgeEnabled(false);
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener(){
            @Override
            public void tvLeftClicked(TextView view, String title) {
                super.tvLeftClicked(view, title);
                confirmExit();
            }

            @Override
            public void tvRightClicked(TextView view, String title) {
                super.tvRightClicked(view, title);
                // The button is disabled and progress shown before branching, so a second press
                // cannot start a parallel submit or retry.
                titleBar.setRightEdgeEnabled(false);
                showProgress(true);
                if(uploadState==stateReady){
                    submitAlbum();
                    return;
                }
                if(uploadState==stateLoading){
                    // Processing is still running; showUploadResult will see Pending and submit on
                    // success or retry on failure.
                    uploadState=stateUploadPending;
                    return;
                }
                if(uploadState==stateLoadFailed){
                    uploadState=stateUploading;
                    ifPresenterAttached(new PresenterRunnable<ImageUploadPresenter>() {
                        @Override
                        public void run(ImageUploadPresenter presenter) {
                            // picPath may already hold the processed file set by
                            // showUploadProgress, so even a URL-started picture retries from the
                            // local file once that callback has run.
                            if(!TextUtils.isEmpty(picPath))
                                presenter.processInBackground(mContext,picPath,isGif);
                            else
                                presenter.processPicture(mContext,picUrl,isGif);
                        }
                    });
                }
            }
        });
        descEdit=findViewById(R.id.upload_team_album_et_desc);
        descEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxDescLength)});
        descEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDescCount();
            }
        });
        hintText=findViewById(R.id.upload_team_album_tv_hint);
        updateDescCount();
        locationEdit=findViewById(R.id.upload_team_album_et_location);
        dateText=findViewById(R.id.upload_team_album_tv_choice_date);
        dateText.setOnClickListener(new ViewClickListener());
        picView=findViewById(R.id.upload_team_album_iv_pic);
        picView.setOnClickListener(new ViewClickListener());
    }

    @Override
    protected void initData() {
        // Without a team id nothing is loaded and uploadState stays 0, so the submit button is
        // never enabled.
        teamId=getIntent().getStringExtra("team_id");
        if(TextUtils.isEmpty(teamId))
            return;
        picPath =getIntent().getStringExtra(keyOriginalPath);
        picUrl=getIntent().getStringExtra(keyOriginalUrl);
        hasDeleteRole=getIntent().getBooleanExtra("has_delete_role",false);
        sendAction = getIntent().getStringExtra(keySendAct);
        isGif = getIntent().getBooleanExtra(keyIsGif,false);
        // A local path takes precedence over a URL when both extras are present.
        if(!TextUtils.isEmpty(picPath)){
            ifPresenterAttached(new PresenterRunnable<ImageUploadPresenter>() {
                @Override
                public void run(ImageUploadPresenter presenter) {
                    uploadState=stateLoading;
                    showProgress(true);
                    presenter.processInBackground(mContext,picPath,isGif);
                }
            });
        }else if(!TextUtils.isEmpty(picUrl)){
            ifPresenterAttached(new PresenterRunnable<ImageUploadPresenter>() {
                @Override
                public void run(ImageUploadPresenter presenter) {
                    uploadState=stateLoading;
                    showProgress(true);
                    presenter.processPicture(mContext,picUrl,isGif);
                }
            });
        }
        String createTime=getIntent().getStringExtra(keyCreateTime);
        // The date is always shown as "yyyy/MM/dd", and showDatePicker later parses this text, so
        // a passed create time is expected in the same slash-separated numeric form. The zeros are
        // ignored because the date string is non-empty.
        setDateText(TextUtils.isEmpty(createTime)? TimeUtil.getNowDateTime("yyyy/MM/dd"):createTime
                ,0,0,0);
    }

    @NonNull
    protected ImageUploadPresenter newPresenter(){
        return new ImageUploadPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideSoftInput();
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void showUploadProgress(String path, int width, int height, boolean isGif) {
        // Keeps the processed file path, which the preview click and later retries use instead of
        // the original one.
        picPath =path;
        showProgress(false);
        // The picture's size sets the preview shape before the image is loaded into it.
        updateAspectLayout(width,height);
        titleBar.setRightEdgeEnabled(true);
        if (isGif) {
            GlideUtil.loadGifFile(mContext, new File(path), picView, -1, -1);
        } else {
            GlideUtil.loadFileImage(mContext, new File(path), picView, -1, -1, false, false, -1, false);
        }
    }

    @Override
    public void showUploadResult(boolean success, String url,String thumbUrl,String fingerprint) {
        if(success){
            picUrl=url;
            this.thumbUrl=thumbUrl;
            picFingerprint=fingerprint;
            // First processing finished before the user pressed submit: just remember the result
            // and wait for the button.
            if(uploadState==stateLoading){
                uploadState=stateReady;
                return;
            }
            // The user is already waiting, so submission follows immediately.
            if(uploadState==stateUploadPending||uploadState==stateUploading){
                uploadState=stateReady;
                submitAlbum();
            }
            return;
        }
        // Failure during the first processing hides progress and re-enables submit; a press then
        // moves to Uploading and retries.
        if(uploadState==stateLoading){
            uploadState=stateLoadFailed;
            showProgress(false);
            titleBar.setRightEdgeEnabled(true);
            return;
        }
        if(uploadState==stateUploadPending){
            uploadState=stateUploading;
            // The user is waiting, so the processing is retried automatically instead of reporting
            // failure.
            ifPresenterAttached(new PresenterRunnable<ImageUploadPresenter>() {
                @Override
                public void run(ImageUploadPresenter presenter) {
                    presenter.processInBackground(mContext, picPath,isGif);
                }
            });
            return;
        }
        if(uploadState==stateUploading){
            // A failed retry returns to LoadFailed so the next press retries again;
            // setLoading(false) only hides progress and re-enables the button.
            uploadState=stateLoadFailed;
            Toast.makeText(mContext,R.string.upload_failed,Toast.LENGTH_SHORT).show();
            setLoading(false);
        }
    }

    @Override
    public void setLoading(boolean running) {
        // Called with true after a successful submit and with false on failure; both paths restore
        // the button.
        showProgress(false);
        titleBar.setRightEdgeEnabled(true);
        if(running){
            Toast.makeText(mContext,R.string.upload_success,Toast.LENGTH_SHORT).show();
            UiKitClient.getInstance().sendTeamAlbumNotify(teamId,picUrl,descEdit.getText().toString());//向群消息组推送友集通知
            TeamAlbumActivity.start(this, teamId, hasDeleteRole, 2589);
            finish();
        }
    }

    private void updateDescCount(){
        // The format receives the current length and the 200 limit, updated after each edit
        // through the TextWatcher.
        hintText.setText(String.format(getResources().getString(R.string.my_teams_team_member_count)
                ,descEdit.getText().length(),maxDescLength));
    }

    private void updateAspectLayout(int width,int height){
        // A zero dimension would divide by zero, so the picture is treated as square.
        if(width==0||height==0)
            aspectRatio=1f;
        else
            aspectRatio=Math.round(width/(float)height*100)/100f;
        int w=getResources().getDisplayMetrics().widthPixels;
        // The long side of the preview is 61.8% of screen width; on a 1080 px wide screen that is
        // 667.
        int tempW=(int) (w*0.618f);
        ViewGroup.LayoutParams params=picView.getLayoutParams();
        // Landscape example: ratio 1.78 gives width 667 and height 667/1.78 = 374, each plus
        // padding; portrait ratio 0.56 gives height 667 and width 373.
        if(aspectRatio>=1f){
            params.width=picView.getPaddingStart()+tempW+picView.getPaddingEnd();
            params.height=(int)(tempW/aspectRatio)+picView.getPaddingTop()+picView.getPaddingBottom();
        }else{
            params.height=picView.getPaddingTop()+tempW+picView.getPaddingBottom();
            params.width=(int) (tempW*aspectRatio)+picView.getPaddingStart()+picView.getPaddingEnd();
        }
        picView.setLayoutParams(params);
    }

    private void setDateText(String date,int year,int month,int day){
        if(TextUtils.isEmpty(date)){
            // Used only when the picker returns a date; month and day below 10 are zero-padded, so
            // month 3 becomes "03".
            date=year+"/"+(month>9? month:"0"+month)+"/"+(day>9? day:"0"+day);
        }
        dateText.setText(date);
    }

    private void showDatePicker(String dateStr){
        // Expects exactly three numeric parts, year/month/day, which is the format setDateText
        // produces.
        String[] dateArr=dateStr.split("/");
        Calendar calendar=Calendar.getInstance();
        new WheelPicker.DatePickerBuilder(mContext)
                .endYear(calendar.get(Calendar.YEAR))
                .endMonth(calendar.get(Calendar.MONTH)+1)
                .endDay(calendar.get(Calendar.DAY_OF_MONTH))
                .selectYear(Integer.valueOf(dateArr[0]))
                .selectMonth(Integer.valueOf(dateArr[1]))
                .selectDay(Integer.valueOf(dateArr[2]))
                .setListener(new WheelPicker.OnDatePickedListener() {
                    @Override
                    public void onDatePicked(int[] date) {
                        setDateText(null,date[0],date[1],date[2]);
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .build()
                .show();
    }

    private class ViewClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if(R.id.upload_team_album_tv_choice_date==v.getId()){
                hideSoftInput();
                showDatePicker(dateText.getText().toString());
                return;
            }
            if(R.id.upload_team_album_iv_pic==v.getId()){
                // Does nothing when neither a URL nor a local path is known yet.
                if(TextUtils.isEmpty(picUrl)){
                    if(TextUtils.isEmpty(picPath))
                        return;
                }
                UploadTeamAlbumPicInfo info=new UploadTeamAlbumPicInfo();
                // A remote URL is preferred over the local file for the preview.
                if(!TextUtils.isEmpty(picUrl))
                    info.url=picUrl;
                else
                    info.picPath=picPath;
                ArrayList<UploadTeamAlbumPicInfo> list=new ArrayList<>();
                list.add(info);
                UploadAlbumViewerActivity.startTeamPreview(UploadTeamAlbumActivity.this,list);
                return;
            }
        }
    }

    private void submitAlbum(){
        ifPresenterAttached(new PresenterRunnable<ImageUploadPresenter>() {
            @Override
            public void run(ImageUploadPresenter presenter) {
                presenter.addTeamPhoto(teamId,picUrl, thumbUrl,picFingerprint,descEdit.getText().toString().trim()
                        ,locationEdit.getText().toString().trim(),dateText.getText().toString().replace("/","")
                        ,aspectRatio,sendAction);
            }
        });
    }

    /**
     * Both the back key and the title bar's left button show this dialog; only confirming closes
     * the screen, and cancelling leaves everything as it was.
     */
    private void confirmExit(){
        ConfirmDialog dialog=new ConfirmDialog();
        Bundle bundle=new Bundle();
        bundle.putString("title",getResources().getString(R.string.social_back_not_saved));
        bundle.putString("content",getResources().getString(R.string.social_back_not_saved_desc));
        bundle.putString("cancel_text",getResources().getString(R.string.social_cancel));
        bundle.putString("confirm_text",getResources().getString(R.string.social_determine));
        dialog.setArguments(bundle);
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(@NonNull Bundle bundle) {
                finish();
            }

            @Override
            public void onCancel(@NonNull Bundle bundle) {

            }
        });
        dialog.show(getFragmentManager(),"exitConfirmDialog");
    }
}
