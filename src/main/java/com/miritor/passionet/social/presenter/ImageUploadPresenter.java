/*
 * Takes one picked image through a fixed chain. processPicture copies it into the image cache,
 * processInBackground measures or compresses it on a worker thread, uploadHandler brings the
 * result back to show a preview and start uploadImage, and uploadImage reports the joined remote
 * paths and the fingerprint to the view. addTeamPhoto is a separate last step the caller runs with
 * those values. Detaching clears the handler's queue, and every view call goes through
 * ifViewAttached, so late results are dropped.
 */
package com.miritor.passionet.social.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.miritor.passionet.commonsdk.base.BasePresenter.ViewAction;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.matisse.MatisseUtils;
import com.miritor.passionet.commonsdk.model.ProcessedPicModel;
import com.miritor.passionet.commonsdk.storage.FilePaths;
import com.miritor.passionet.commonsdk.thread.TaskExecutor;
import com.miritor.passionet.commonsdk.util.FileFingerprint;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.util.ImageCompressor;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.TeamPhotoApi;
import com.miritor.passionet.social.model.PhotoDownloadInfo;
import com.miritor.passionet.social.request.TeamPhotoAddReq;
import com.miritor.passionet.social.view.contract.ImageUploadView;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * Presenter for uploading one team photo at a time. It copies the image locally, compresses it (a
 * gif is only measured), shows progress, then uploads and reports the remote paths.
 */
public class ImageUploadPresenter extends SocialBasePresenter<ImageUploadView> {

    /**
     * Created without a Looper argument, so it runs on the thread that builds the presenter. It
     * shows the local preview first and then starts the upload for that picture.
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The cast expects the ProcessedPicModel that processInBackground puts in obj; a
            // message with any other obj would throw ClassCastException here.
            final ProcessedPicModel model = (ProcessedPicModel) msg.obj;
            // arg1 carries the gif flag, because a Message has no boolean field.
            final boolean gif = msg.arg1 > 0;
            //回调显示
            ifViewAttached(new ViewAction<ImageUploadView>() {
                @Override
                public void run(@NonNull ImageUploadView view) {
                    // The local path is shown before any upload starts, with the size read in
                    // processInBackground.
                    view.showUploadProgress(model.path, model.width, model.height, gif);
                }
            });
            //上传图片
            String fingerprint = FileFingerprint.computeFingerprint(model.path);
            // The fingerprint is taken from model.path, the same file uploadImage sends, so it
            // matches the uploaded bytes.
            uploadImage(model.path, fingerprint);
        }
    };

    @Override
    public void onDetachView() {
        super.onDetachView();
        // Clearing the queue drops a processed picture that has not been handled yet, so neither
        // its preview nor its upload happens.
        if (uploadHandler != null) {
            // Pending messages are removed, but the field stays set, so later background work can
            // still post to it.
            uploadHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * A gif needs its own file name with a .gif extension so the animation is kept. For other
     * images, FilePaths chooses the name.
     */
    public void processPicture(@NonNull final Context context, @NonNull String localPath, final boolean gif) {
        String destPath;
        if (gif) {
            // Example: with currentTimeMillis 12345 the cache name is IMG_12345.gif.
            destPath = FilePaths.getImageCachePath(context, "IMG_" + System.currentTimeMillis() + ".gif");
        } else {
            destPath = FilePaths.getImageCachePath(context, null);
        }
        // The callback's destPath parameter shadows the local one, so processInBackground gets the
        // path GlideUtil reports.
        GlideUtil.downloadImageToFile(context, localPath, destPath, uploadHandler, new GlideUtil.SaveCallback() {
            @Override
            public void onSaveComplete(boolean success, String destPath) {
                if (success) {
                    // On success the picture moves on to compression off the calling thread; the
                    // view shows nothing until the handler message arrives.
                    processInBackground(context, destPath, gif);
                } else {
                    ifViewAttached(new ViewAction<ImageUploadView>() {
                        @Override
                        public void run(@NonNull ImageUploadView view) {
                            // A failed copy ends the chain here with all nulls, and no upload is
                            // attempted.
                            view.showUploadResult(false, null, null, null);
                        }
                    });
                }
            }
        });
    }

    /**
     * This method is public, so a caller whose file is already in the cache can start here;
     * results still come back through uploadHandler.
     */
    public void processInBackground(@NonNull final Context context, @NonNull final String picPath, final boolean gif) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ProcessedPicModel model;
                // A gif is not compressed, because that would lose the animation. Only its size is
                // read for the progress view.
                if (gif) {
                    int[] wh = MatisseUtils.getImageSize(context, picPath);
                    model = new ProcessedPicModel();
                    model.path = picPath;
                    model.width = wh[0];
                    model.height = wh[1];
                } else {
                    // Same compression arguments as in the personal photo flow.
                    model = ImageCompressor.compressPic(context, picPath, 1, ImageCompressor.UNIT_MB);
                }
                // Runs on the worker thread; sendToTarget hands the model back to the handler's
                // thread, where the preview and the upload start.
                if (uploadHandler != null) {
                    // obtainMessage takes a pooled Message; handleMessage never reads msg.what, so
                    // the 0 has no effect there.
                    Message msg = uploadHandler.obtainMessage(0);
                    // Example: a gif sets arg1 to 1, which handleMessage reads back as true
                    // through msg.arg1 > 0.
                    msg.arg1 = gif ? 1 : 0;
                    msg.obj = model;
                    msg.sendToTarget();
                }
            }
        });
    }

    /**
     * Sends the final team photo record after uploadImage has returned attachPath, thumbAttach and
     * fingerprint. preset is only sent when it is not empty.
     */
    public void addTeamPhoto(@NonNull String fid, @NonNull String attachPath, @NonNull String thumbAttach, @NonNull String fingerprint,
                             String desc, String photoShootingPlace, String photoShootingTime, float photoRatio, String preset) {
        // fid, the paths, the fingerprint and the ratio go through the constructor; the optional
        // text fields are assigned afterwards as given, null included.
        TeamPhotoAddReq req = new TeamPhotoAddReq(fid, attachPath, thumbAttach, fingerprint, photoRatio);
        req.desc = desc;
        req.photoPlace = photoShootingPlace;
        req.photoTime = photoShootingTime;
        // An empty or null preset leaves sendAct at whatever TeamPhotoAddReq sets by default.
        if (!TextUtils.isEmpty(preset)) {
            req.sendAct = preset;
        }
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, TeamPhotoApi.class)
                .addTeamPhoto(SocialConfig.getInstance().teamPhotoAdd, req)
                .enqueue(new BaseCallback<String>() {
                    @Override
                    public void onSuccess(ResponseBody<String> body) {
                        ifViewAttached(new ViewAction<ImageUploadView>() {
                            @Override
                            public void run(@NonNull ImageUploadView view) {
                                view.setLoading(true);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(int status, String msg) {
                        // Each failure calls super first, then clears the loading state on the
                        // view.
                        super.onResponseStatusError(status, msg);
                        ifViewAttached(new ViewAction<ImageUploadView>() {
                            @Override
                            public void run(@NonNull ImageUploadView view) {
                                view.setLoading(false);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int httpCode) {
                        super.onHttpCode(httpCode);
                        ifViewAttached(new ViewAction<ImageUploadView>() {
                            @Override
                            public void run(@NonNull ImageUploadView view) {
                                view.setLoading(false);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<String>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction<ImageUploadView>() {
                            @Override
                            public void run(@NonNull ImageUploadView view) {
                                view.setLoading(false);
                            }
                        });
                    }
                });
    }


    /**
     * Builds a three-part multipart form (type, fingerprint and file) and posts it. The view hears
     * back only through showUploadResult, with the full remote paths on success or nulls on any
     * failure.
     */
    private void uploadImage(String picPath, final String fingerprint) {
        // The file is not checked here; a path that no longer exists fails when the body is
        // written, and that failure reaches onFailure.
        File file = new File(picPath);
        // Type 3 marks a team photo upload. The personal flow uses 2.
        MultipartBody.Part type = MultipartBody.Part.createFormData("type", String.valueOf(3));
        // The fingerprint goes as its own form field beside the file, and it is the same value
        // that showUploadResult later returns for addTeamPhoto.
        MultipartBody.Part fingePrint = MultipartBody.Part.createFormData("fingerprint", fingerprint);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The whole file is the body of this part, sent under its local name, for example
        // IMG_12345.gif for a gif.
        MultipartBody.Part fileBody = MultipartBody.Part.createFormData("file", file.getName(), requestBody);

        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, TeamPhotoApi.class)
                .uploadTeamPhoto(SocialConfig.getInstance().uploadImage, type, fingePrint, fileBody)
                .enqueue(new BaseCallback<PhotoDownloadInfo>() {
                    @Override
                    public void onSuccess(ResponseBody<PhotoDownloadInfo> body) {
                        // The server returns a host and relative paths, which are joined here into
                        // full addresses.
                        String prefix = body.data.host;
                        final String attachPath = prefix + body.data.path;
                        final String thumbPath = prefix + body.data.thumbPath;
                        ifViewAttached(new ViewAction<ImageUploadView>() {
                            @Override
                            public void run(@NonNull ImageUploadView view) {
                                // The fingerprint sent with the upload is passed back unchanged,
                                // so the caller can hand it to addTeamPhoto.
                                view.showUploadResult(true, attachPath, thumbPath, fingerprint);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(int status, String msg) {
                        // These failure callbacks do not call super, unlike the rest of this file,
                        // so any handling in the base class for these cases is skipped.
                        ifViewAttached(new ViewAction<ImageUploadView>() {
                            @Override
                            public void run(@NonNull ImageUploadView view) {
                                view.showUploadResult(false, null, null, null);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int httpCode) {
                        ifViewAttached(new ViewAction<ImageUploadView>() {
                            @Override
                            public void run(@NonNull ImageUploadView view) {
                                view.showUploadResult(false, null, null, null);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<PhotoDownloadInfo>> call, Throwable t) {
                        ifViewAttached(new ViewAction<ImageUploadView>() {
                            @Override
                            public void run(@NonNull ImageUploadView view) {
                                // A network failure gets the same result as a status error, so the
                                // view cannot tell them apart from this call.
                                view.showUploadResult(false, null, null, null);
                            }
                        });
                    }
                });
    }

}
