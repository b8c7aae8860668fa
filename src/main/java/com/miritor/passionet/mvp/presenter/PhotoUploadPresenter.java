/*
 * Compresses a batch of pictures, asks the server which of them it already holds by file
 * fingerprint, uploads only the rest, and reports the outcome to the view. uploadPictures runs
 * compression on TaskExecutor and posts the list back through uiHandler. uiHandler then calls
 * checkFingerprints, whose success callback calls uploadMissingImages. Pictures are matched to
 * server entries through a map from each picture's id to its fingerprint, and host, path,
 * thumbnails, name and size are copied into matched pictures in place. Results reach the view only
 * through showDownloadResult with the caller's uploadTime, and only while a view is attached.
 * submitFeedback is a separate request.
 */
package com.miritor.passionet.mvp.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.miritor.passionet.Config;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.thread.TaskExecutor;
import com.miritor.passionet.commonsdk.util.FileFingerprint;
import com.miritor.passionet.commonsdk.util.ImageCompressor;
import com.miritor.passionet.mvp.model.request.ReqQuestionBack;
import com.miritor.passionet.mvp.view.PhotoDownloadView;
import com.miritor.passionet.network.api.QuestionBackApi;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.PhotoApi;
import com.miritor.passionet.social.model.PhotoDownloadInfo;
import com.miritor.passionet.social.presenter.SocialBasePresenter;
import com.miritor.passionet.social.response.FingerprintRes;
import com.miritor.passionet.social.response.UploadImagesRes;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class PhotoUploadPresenter extends SocialBasePresenter<PhotoDownloadView> {
    /**
     * The message code and the two bundle keys connect the background task in uploadPictures to
     * uiHandler, so both sides must use the same values.
     */
    private static final int MSG_UPLOAD_DONE = 1;
    private static final String KEY_UPLOAD_TIME = "upload_time";
    private static final String KEY_UPLOAD_PICTURES = "upload_pictures";

    private static final int TYPE_NONE = 0;
    private static final int TYPE_LOCAL = 1;
    /**
     * TYPE_REMOTE is the value sent as the type in both the fingerprint query and the upload form.
     */
    private static final int TYPE_REMOTE = 2;

    /**
     * A Handler built with no Looper argument is bound to the Looper of the thread that creates
     * the presenter, so handleMessage and the start of checkFingerprints run on that thread, not
     * on the executor. onDetachView sets this field to null, and uploadPictures treats null as
     * "stop here".
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPLOAD_DONE) {
                Bundle bundle = msg.getData();
                // If the bundle has no time, the current time in milliseconds is used instead.
                long uploadTime = bundle.getLong(KEY_UPLOAD_TIME, System.currentTimeMillis());
                ArrayList<PhotoDownloadInfo> pictures = bundle.getParcelableArrayList(KEY_UPLOAD_PICTURES);
                checkFingerprints(uploadTime, pictures);
            }
        }
    };

    /**
     * Posts a feedback request to the sysFeedback endpoint of the main Config server. On success
     * the view is told to show loading, and on a status error it is told to hide loading.
     */
    public void submitFeedback(ReqQuestionBack req){
        ApiClient.createService(Config.getInstance().getBaseUrl(),
                Config.getInstance().bearer,
                QuestionBackApi.class)
                .submitQuestionBack(Config.getInstance().sysFeedback,req)
                .enqueue(new BaseCallback<Object>(){
                    @Override
                    public void onSuccess(ResponseBody<Object> response) {
                        ifViewAttached(new ViewAction<PhotoDownloadView>() {

                            @Override
                            public void run(PhotoDownloadView view) {
                                view.showLoading();
                            }

                        });

                    }

                    @Override
                    public void onResponseStatusError(int httpCode, String errorMessage) {
                        // Calling super first keeps BaseCallback's own error handling before the
                        // view is updated.
                        super.onResponseStatusError(httpCode, errorMessage);
                        ifViewAttached(new ViewAction<PhotoDownloadView>() {

                            @Override
                            public void run(PhotoDownloadView view) {
                                view.hideLoading();
                            }

                        });

                    }

                    @Override
                    public void onHttpCode(int httpCode) {
                        super.onHttpCode(httpCode);

                    }


                });
    }

    @Override
    public void onDetachView() {
        super.onDetachView();

        // The check makes a second detach harmless.
        if (uiHandler != null) {
            // Passing null removes every pending message and callback, so a queued MSG_UPLOAD_DONE
            // is not delivered after detach.
            uiHandler.removeCallbacksAndMessages(null);
            // With the field null, a compression task that finishes later sends nothing, and the
            // chain ends without a view call.
            uiHandler = null;
        }
    }

    /**
     * Changes the given PhotoDownloadInfo objects in place on a background thread and returns at
     * once. Any picture that already has an uploadFilePath must already have an id, because later
     * steps key and compare by id.
     */
    public void uploadPictures(final Context context, final long uploadTime, final ArrayList<PhotoDownloadInfo> pictures) {
        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                for (PhotoDownloadInfo picture : pictures) {
                    // Only pictures without an upload file get a new random id and a compressed
                    // copy made with the arguments 1 and ImageCompressor.UNIT_MB. If the same list
                    // is passed again, those pictures are skipped and keep their ids and files.
                    if (TextUtils.isEmpty(picture.uploadFilePath)) {
                        picture.id = UUID.randomUUID().toString();
                        picture.uploadFilePath = ImageCompressor.compressPic(context, picture.originalFilePath, 1, ImageCompressor.UNIT_MB).path;
                    }
                }

                // The field is read once into a local, so a detach on the UI thread between the
                // check and the send cannot make the call use null.
                Handler handler = uiHandler;
                if (handler != null) {
                    Bundle bundle = new Bundle();
                    bundle.putLong(KEY_UPLOAD_TIME, uploadTime);
                    bundle.putParcelableArrayList(KEY_UPLOAD_PICTURES, pictures);

                    Message msg = handler.obtainMessage(MSG_UPLOAD_DONE);
                    msg.setData(bundle);
                    msg.sendToTarget();
                }
            }

        });
    }

    /**
     * Fingerprints every upload file, queries the server with all of them, fills in the pictures
     * the server already knows, then hands off to uploadMissingImages. Every failure path reports
     * failure with a null list and uploads nothing.
     */
    private void checkFingerprints(final long uploadTime, final ArrayList<PhotoDownloadInfo> pictures) {
        final ArrayMap<String, String> fingerprintMap = new ArrayMap<>();
        StringBuilder sbFingerprint = new StringBuilder();
        for (PhotoDownloadInfo picture : pictures) {
            // The fingerprint is taken from the compressed upload file, not from originalFilePath.
            String fingerprint = FileFingerprint.computeFingerprint(picture.uploadFilePath);
            // The fingerprints are joined with commas. For example, fingerprints a1 and b2 give
            // "a1,b2", and a single picture gives no comma.
            if (sbFingerprint.length() != 0) {
                sbFingerprint.append(",");
            }
            sbFingerprint.append(fingerprint);
            // Keyed by id, so two pictures with the same fingerprint keep separate entries, while
            // a repeated id keeps only its last fingerprint.
            fingerprintMap.put(picture.id, fingerprint);
        }

        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer,
                PhotoApi.class)
                .getFingerprint(SocialConfig.getInstance().fingerprint, (byte) TYPE_REMOTE, sbFingerprint.toString())
                .enqueue(new BaseCallback<FingerprintRes>() {

                    @Override
                    public void onSuccess(ResponseBody<FingerprintRes> response) {
                        // 根据从服务器端返回的信息，到本地查找匹配的fingerprint记录
                        if (response.data.paths != null && !response.data.paths.isEmpty()) {
                            for (PhotoDownloadInfo picture : response.data.paths) {
                                String fingerprint = picture.fingerprint;
                                // Every local id whose fingerprint matches is filled, so two local
                                // pictures of the same file both get the server's data.
                                for (String pictureId : fingerprintMap.keySet()) {
                                    String fingerprintValue = fingerprintMap.get(pictureId);
                                    if (fingerprintValue.equals(fingerprint)) {
                                        for (PhotoDownloadInfo photoDownloadInfo : pictures) {
                                            if (photoDownloadInfo.id.equals(pictureId)) {
                                                photoDownloadInfo.host = response.data.host;
                                                photoDownloadInfo.path = picture.path;
                                                photoDownloadInfo.thumbPath = picture.thumbPath;
                                                photoDownloadInfo.thumbPaths = picture.thumbPaths;
                                                photoDownloadInfo.name = picture.name;
                                                photoDownloadInfo.size = picture.size;

                                                // Only the first picture with this id is updated.
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // 检查是否需要上传图片到服务器端
                        uploadMissingImages(uploadTime, pictures, fingerprintMap);
                    }

                    @Override
                    public void onResponseStatusError(int httpCode, String errorMessage) {
                        super.onResponseStatusError(httpCode, errorMessage);
                        ifViewAttached(new ViewAction<PhotoDownloadView>() {

                            @Override
                            public void run(PhotoDownloadView view) {
                                view.showDownloadResult(false, uploadTime, null);
                            }

                        });
                    }

                    @Override
                    public void onHttpCode(int httpCode) {
                        super.onHttpCode(httpCode);
                        ifViewAttached(new ViewAction<PhotoDownloadView>() {

                            @Override
                            public void run(PhotoDownloadView view) {
                                view.showDownloadResult(false, uploadTime, null);
                            }

                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<FingerprintRes>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction<PhotoDownloadView>() {

                            @Override
                            public void run(PhotoDownloadView view) {
                                view.showDownloadResult(false, uploadTime, null);
                            }

                        });
                    }

                });
    }

    /**
     * Uploads every picture whose path is still empty, sending files and fingerprints in the same
     * order. It then either reports success straight away or sends one multipart request and fills
     * pictures from the response.
     */
    private void uploadMissingImages(final long uploadTime, final ArrayList<PhotoDownloadInfo> pictures, final ArrayMap<String, String> fingerprintMap) {
        StringBuilder sbFingerprint = new StringBuilder();
        Map<String, RequestBody> fileParts = new LinkedHashMap<>();
        for (PhotoDownloadInfo picture : pictures) {
            // An empty path means the fingerprint query found no server copy for this picture.
            if (TextUtils.isEmpty(picture.path)) {
                String fingerprintValue = fingerprintMap.get(picture.id);
                if (sbFingerprint.length() != 0) {
                    sbFingerprint.append(",");
                }
                // LinkedHashMap keeps insertion order, so the nth fingerprint here belongs to the
                // nth file part.
                sbFingerprint.append(fingerprintValue);

                File file = new File(picture.uploadFilePath);
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                // The quotes in the key close the part's name and add a filename, so each part is
                // named "file" and carries the file's own name. Two files with the same name give
                // the same key, and the later entry replaces the earlier one.
                fileParts.put("file\"; filename=\"" + file.getName(), requestFile);
            }
        }

        // If every picture was already on the server, success is reported with no request sent.
        if (fileParts.isEmpty()) {
            // 没有待上传的文件，直接返回成功
            ifViewAttached(new ViewAction<PhotoDownloadView>() {

                @Override
                public void run(PhotoDownloadView view) {
                    view.showDownloadResult(true, uploadTime, pictures);
                }

            });
        } else {
            //multipart parts
            MultipartBody.Part type = MultipartBody.Part.createFormData("type", String.valueOf(TYPE_REMOTE));
            // This field lists only the fingerprints of the files being sent, for example "b2"
            // when only the second of two pictures is uploaded.
            MultipartBody.Part fingerprint = MultipartBody.Part.createFormData("fingerprint", sbFingerprint.toString());

            ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                    SocialConfig.getInstance().bearer,
                    PhotoApi.class)
                    .uploadImages(SocialConfig.getInstance().uploadImages, fileParts, type, fingerprint)
                    .enqueue(new BaseCallback<UploadImagesRes>() {
                        @Override
                        public void onSuccess(ResponseBody<UploadImagesRes> response) {
                            // 根据从服务器端返回的信息，到本地查找匹配的fingerprint记录
                            if (response.data.paths != null && !response.data.paths.isEmpty()) {
                                for (PhotoDownloadInfo picture : response.data.paths) {
                                    String fingerprint = picture.fingerprint;
                                    for (String pictureId : fingerprintMap.keySet()) {
                                        String fingerprintValue = fingerprintMap.get(pictureId);
                                        if (fingerprintValue.equals(fingerprint)) {
                                            for (PhotoDownloadInfo photoDownloadInfo : pictures) {
                                                if (photoDownloadInfo.id.equals(pictureId)) {
                                                    photoDownloadInfo.host = response.data.host;
                                                    photoDownloadInfo.path = picture.path;
                                                    photoDownloadInfo.thumbPath = picture.thumbPath;
                                                    photoDownloadInfo.thumbPaths = picture.thumbPaths;
                                                    photoDownloadInfo.name = picture.name;
                                                    photoDownloadInfo.size = picture.size;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // Success is reported whether or not every uploaded picture got a path
                            // back in the response.
                            ifViewAttached(new ViewAction<PhotoDownloadView>() {

                                @Override
                                public void run(PhotoDownloadView view) {
                                    view.showDownloadResult(true, uploadTime, pictures);
                                }

                            });
                        }

                        @Override
                        public void onResponseStatusError(int httpCode, String errorMessage) {
                            super.onResponseStatusError(httpCode, errorMessage);
                            // Unlike the fingerprint failures, these pass the list, which may
                            // already be partly filled from the fingerprint step.
                            ifViewAttached(new ViewAction<PhotoDownloadView>() {

                                @Override
                                public void run(PhotoDownloadView view) {
                                    view.showDownloadResult(false, uploadTime, pictures);
                                }

                            });
                        }

                        @Override
                        public void onHttpCode(int httpCode) {
                            super.onHttpCode(httpCode);
                            ifViewAttached(new ViewAction<PhotoDownloadView>() {

                                @Override
                                public void run(PhotoDownloadView view) {
                                    view.showDownloadResult(false, uploadTime, pictures);
                                }

                            });
                        }

                        @Override
                        public void onFailure(Call<ResponseBody<UploadImagesRes>> call, Throwable t) {
                            super.onFailure(call, t);
                            ifViewAttached(new ViewAction<PhotoDownloadView>() {

                                @Override
                                public void run(PhotoDownloadView view) {
                                    view.showDownloadResult(false, uploadTime, pictures);
                                }

                            });
                        }

                    });
        }
    }
}
