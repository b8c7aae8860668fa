/*
 * Publishes a team notice, with or without one picture. compressPicThenPublish sends a text-only
 * notice straight to publishTeamNotice. With a picture path, it compresses the file on a
 * ThreadPoolManager thread and passes the compressed path and the request to messageHandler in a
 * Bundle. handleMessage fingerprints the compressed file and calls uploadPicAndPublish, whose
 * success callback builds one VoteAttachment from the returned host and paths, sets it on the
 * request and calls publishTeamNotice. Each stage reports to the view only through
 * showNoticeResult and only while the view is attached, and the handler is the only state kept
 * between calls.
 */
package com.miritor.passionet.social.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.base.BasePresenter.ViewAction;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.model.ProcessedPicModel;
import com.miritor.passionet.commonsdk.thread.ThreadPoolManager;
import com.miritor.passionet.commonsdk.util.FingerprintUtils;
import com.miritor.passionet.commonsdk.util.PicCompressUtils;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.TeamNoticeApi;
import com.miritor.passionet.social.model.PhotoDownloadInfo;
import com.miritor.passionet.social.request.TeamNoticeReq;
import com.miritor.passionet.social.request.VoteAttachment;
import com.miritor.passionet.social.view.contract.TeamNoticeEditView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * Holds no notice data between calls: each request travels only through method arguments, the
 * message Bundle and the finals captured by the callbacks, so overlapping publishes share no
 * state.
 */
public class TeamNoticeEditPresenter extends BasePresenter<TeamNoticeEditView> {

    /**
     * Created on the thread that builds the presenter; Handler() with no Looper binds to that
     * thread, so compressPicThenPublish's pool thread hands the compressed file back here for
     * fingerprinting and upload.
     */
    private Handler messageHandler = new Handler(){
       @Override
       public void handleMessage(Message msg) {
           // The base Handler runs first. Nothing below looks at msg.what; only the data Bundle is
           // read, so any message sent to this handler is treated as an upload request.
           super.handleMessage(msg);
           final Bundle bundle = msg.getData();
           // getData() on a message with no data supplies an empty Bundle, so a message without
           // the expected keys reaches the lookups below with null values.
           if(bundle != null){
               //取出处理完毕的图片文件
               TeamNoticeReq teamNoticeReq = bundle.getParcelable(KEY_TEAM_NOTICE);
               // This is the compressed copy written by the compressor, not the path the caller
               // passed, so the fingerprint and the upload both describe the compressed bytes.
               String processedFilePath = bundle.getString(KEY_COMPRESS_PIC);
               //计算文件指纹
               String fingerprint = FingerprintUtils.computeFingerprint(processedFilePath);
               // uploadPicAndPublish only enqueues the request, so the handler thread is not held
               // while the upload runs.
               uploadPicAndPublish(teamNoticeReq, processedFilePath, fingerprint);
           }
       }
    };

    /**
     * Uploads the compressed picture, then attaches its URLs to the notice and publishes it. Each
     * failure path reports showNoticeResult(false, null, null) and the notice is not published.
     */
    private void uploadPicAndPublish(final TeamNoticeReq notice,
                                     final String pathPic,
                                     String fingerprint){
        // pathPic is the compressor's output path from the Bundle; the HTTP client reads the
        // file's contents when it writes the request body.
        File uploadFile = new File(pathPic);
        // The upload type is sent as the string "3".
        MultipartBody.Part typePart = MultipartBody.Part.createFormData("type", 3+"");
        // The fingerprint travels as a plain form field. It was computed in handleMessage from the
        // same path, so it matches the bytes in the file part.
        MultipartBody.Part fingerPart = MultipartBody.Part.createFormData("fingerprint", fingerprint);
        // The whole file is sent as the "file" part under its own file name, next to the type and
        // fingerprint fields.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), uploadFile);
        MultipartBody.Part uploadBody = MultipartBody.Part.createFormData("file", uploadFile.getName(), requestBody);
        // A service is built for every upload from SocialConfig's base URL and bearer token. The
        // endpoint path comes from SocialConfig.uploadFileImage, and the parts are passed in the
        // order type, fingerprint, file.
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer, TeamNoticeApi.class)
                .uploadPhoto(SocialConfig.getInstance().uploadFileImage, typePart, fingerPart, uploadBody)
                .enqueue(new BaseCallback<PhotoDownloadInfo>() {
                    @Override
                    public void onSuccess(final ResponseBody<PhotoDownloadInfo> body) {
                        // Publishing runs inside the attach check, so if the view has gone when
                        // the upload succeeds, the notice is never published.
                        TeamNoticeEditPresenter.this.ifViewAttached(new ViewAction<TeamNoticeEditView>() {
                            @Override
                            public void run(@NonNull TeamNoticeEditView view) {
                                //上传图片成功后将图片下载地址拼接并发布公告
                                String host = body.data.host;
                                // No separator is added between host and path, so the server
                                // values must already join correctly. For example, host "h/" with
                                // path "a.jpg" gives "h/a.jpg", and with thumbPath "t.jpg" gives
                                // "h/t.jpg".
                                String photoAttUrl = host+ body.data.path;
                                String photoThumbUrl = host + body.data.thumbPath;
                                // The first argument 1 is passed as it stands; the full URL comes
                                // before the thumbnail URL.
                                VoteAttachment photoAtt = new VoteAttachment(1, photoAttUrl, photoThumbUrl);
                                // The attachment list is always new and holds only this picture,
                                // so a notice sent from here carries exactly one uploaded picture.
                                List<VoteAttachment> attachments = new ArrayList<VoteAttachment>();
                                attachments.add(photoAtt);
                                // A null notice means the picture is uploaded but nothing is
                                // published and the view gets no result.
                                if(notice != null){
                                    // setAttachs puts the single-item list on the same request
                                    // object that came through the Bundle, and that object is then
                                    // sent as the notice body.
                                    notice.setAttachs(attachments);
                                    publishTeamNotice(notice);
                                }
                            }
                        });
                    }

                    // The status-error, HTTP-code and network-failure callbacks each call super
                    // first, so BaseCallback's own handling runs before the view is told.
                    @Override
                    public void onResponseStatusError(Call<ResponseBody<PhotoDownloadInfo>> call, ResponseBody<PhotoDownloadInfo> body) {
                        super.onResponseStatusError(call, body);
                        TeamNoticeEditPresenter.this.ifViewAttached(new ViewAction<TeamNoticeEditView>() {
                            @Override
                            public void run(@NonNull TeamNoticeEditView view) {
                                view.showNoticeResult(false,null, null);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int code) {
                        super.onHttpCode(code);
                        TeamNoticeEditPresenter.this.ifViewAttached(new ViewAction<TeamNoticeEditView>() {
                            @Override
                            public void run(@NonNull TeamNoticeEditView view) {
                                view.showNoticeResult(false,null, null);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<PhotoDownloadInfo>> call, Throwable t) {
                        super.onFailure(call, t);
                        TeamNoticeEditPresenter.this.ifViewAttached(new ViewAction<TeamNoticeEditView>() {
                            @Override
                            public void run(@NonNull TeamNoticeEditView view) {
                                view.showNoticeResult(false,null, null);
                            }
                        });
                    }
                });
    }

    /**
     * Bundle keys shared by the worker that compresses and the handler that uploads; KEY_PATH_PIC
     * is not read in this class.
     */
    public static final String KEY_TEAM_NOTICE = "team_notice";
    /**
     * Read in handleMessage to find the compressed file; KEY_TEAM_NOTICE carries the request next
     * to it.
     */
    public static final String KEY_COMPRESS_PIC = "compress_pic";
    public static final String KEY_PATH_PIC = "path_pic";

    /**
     * Returns at once when a picture is given. The outcome arrives later through showNoticeResult,
     * after compression, upload and publish have run in that order. context is used only by the
     * compressor on the pool thread.
     */
    public void compressPicThenPublish(final Context context,
                                       final String filePath,
                                       final TeamNoticeReq req){
        // Null or empty filePath means a notice without a picture: it is published directly on the
        // calling thread, with no compression or upload.
        if(!TextUtils.isEmpty(filePath)){
            // Each call submits its own task, so calling twice compresses, uploads and publishes
            // twice; nothing here tracks a publish that is already running.
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Compression does file work, so it runs on the pool thread; the result goes
                    // back through messageHandler.
                    ProcessedPicModel model = PicCompressUtils.compressPic(context, filePath, 1, PicCompressUtils.UNIT_MB);
                    // If compression returns null, nothing is published and the view is told
                    // that the notice failed.
                    if (messageHandler != null && model != null) {
                        // obtainMessage binds the message to messageHandler, so sendToTarget
                        // queues it for handleMessage on the handler's thread.
                        Message msg = messageHandler.obtainMessage();
                        Bundle bundle = new Bundle();
                        // Only model.path is passed on; this class uses nothing else from
                        // ProcessedPicModel.
                        bundle.putString(KEY_COMPRESS_PIC, model.path);
                        // The request has to be Parcelable to pass through the Bundle; the handler
                        // reads it back with getParcelable.
                        bundle.putParcelable(KEY_TEAM_NOTICE, req);
                        msg.setData(bundle);
                        msg.sendToTarget();
                    } else if (messageHandler != null) {
                        // post moves the failure report from the pool thread to the handler's
                        // thread before the view is touched.
                        messageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                TeamNoticeEditPresenter.this.ifViewAttached(new ViewAction<TeamNoticeEditView>() {
                                    @Override
                                    public void run(@NonNull TeamNoticeEditView view) {
                                        view.showNoticeResult(false, null, null);
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }else {
            // req is sent unchanged here, so it keeps any attachments it already has.
            publishTeamNotice(req);
        }
    }

    /**
     * Sends req as the body to SocialConfig.publishTeamNotice on a newly built service. It is
     * called directly for text-only notices, and from the upload callback once the picture URLs
     * are set.
     */
    public void publishTeamNotice(final TeamNoticeReq req){
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer, TeamNoticeApi.class)
                .sendTeamNotice(SocialConfig.getInstance().publishTeamNotice, req)
                .enqueue(new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(ResponseBody<Object> body) {
                        TeamNoticeEditPresenter.this.ifViewAttached(new ViewAction<TeamNoticeEditView>() {
                            @Override
                            public void run(@NonNull TeamNoticeEditView view) {
                                // Only success passes req back to the view; every failure path
                                // passes nulls.
                                view.showNoticeResult(true, null, req);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(Call<ResponseBody<Object>> call, ResponseBody<Object> body) {
                        super.onResponseStatusError(call, body);
                        TeamNoticeEditPresenter.this.ifViewAttached(new ViewAction<TeamNoticeEditView>() {
                            @Override
                            public void run(@NonNull TeamNoticeEditView view) {
                                view.showNoticeResult(false, null, null);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int code) {
                        super.onHttpCode(code);
                        TeamNoticeEditPresenter.this.ifViewAttached(new ViewAction<TeamNoticeEditView>() {
                            @Override
                            public void run(@NonNull TeamNoticeEditView view) {
                                view.showNoticeResult(false, null, null);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<Object>> call, Throwable t) {
                        super.onFailure(call, t);
                        TeamNoticeEditPresenter.this.ifViewAttached(new ViewAction<TeamNoticeEditView>() {
                            @Override
                            public void run(@NonNull TeamNoticeEditView view) {
                                view.showNoticeResult(false, null, null);
                            }
                        });
                    }
                });
    }

}
