/*
 * Runs a photo upload pipeline and posts uploaded photos to a work album. The steps run in a fixed
 * order: prepareUploadPaths compresses images on a TaskExecutor thread, then posts a message to
 * uploadHandler. The handler calls fetchFingerprints, which asks the server which files it already
 * holds, and uploadPhotos sends the rest. The PhotoDownloadInfo objects are changed in place at
 * each step, and the view finally gets them through showPhotoDownloads. uploadHandler is the only
 * shared field; onDetachView clears it, which stops the chain before any network call.
 * addWorkPhotos is separate and expects photos that already carry the remote host and path set by
 * this chain.
 */
package com.miritor.passionet.social.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.thread.TaskExecutor;
import com.miritor.passionet.commonsdk.util.FileFingerprint;
import com.miritor.passionet.commonsdk.util.ImageCompressor;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.PhotoApi;
import com.miritor.passionet.social.model.PhotoDownloadInfo;
import com.miritor.passionet.social.model.WorkAlbumAttachment;
import com.miritor.passionet.social.request.WorkPhotoAddReq;
import com.miritor.passionet.social.response.FingerprintRes;
import com.miritor.passionet.social.response.UploadImagesRes;
import com.miritor.passionet.social.view.contract.PhotoSaveView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class PhotoUploadPresenter extends SocialBasePresenter<PhotoSaveView> {
    /**
     * The message code and the two Bundle keys tie prepareUploadPaths to the handler: the worker
     * thread packs the upload time and the photo list under these keys, and handleMessage unpacks
     * them.
     */
    private static final int MSG_UPLOAD_DONE = 1;
    private static final String KEY_UPLOAD_TIME = "upload_time";
    private static final String KEY_UPLOAD_PICTURES = "upload_pictures";

    /**
     * Indexes into PhotoDownloadInfo.thumbPaths; addWorkPhotos picks one of them from the number
     * of attached photos.
     */
    private static final int THUMB_INDEX_ZERO = 0;
    private static final int THUMB_INDEX_ONE = 1;
    private static final int THUMB_INDEX_TWO = 2;

    @SuppressLint("HandlerLeak")
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPLOAD_DONE) {
                Bundle bundle = msg.getData();
                // The current time is only a default for a missing key; prepareUploadPaths always
                // puts the time into the bundle.
                long uploadTime = bundle.getLong(KEY_UPLOAD_TIME, System.currentTimeMillis());
                ArrayList<PhotoDownloadInfo> photoDownloadInfos = bundle.getParcelableArrayList(KEY_UPLOAD_PICTURES);
                fetchFingerprints(uploadTime, photoDownloadInfos);
            }
        }
    };

    @Override
    public void onDetachView() {
        super.onDetachView();
        if (uploadHandler != null) {
            // Dropping queued messages means a compression that finished just before detach starts
            // no network calls for a view that is gone; a worker still compressing will later read
            // null and send nothing.
            uploadHandler.removeCallbacksAndMessages(null);
            uploadHandler = null;
        }
    }

    /**
     * Photos that already have an uploadFilePath are left untouched, id included, so passing a
     * list again does not recompress them and keeps the ids that the fingerprint map is keyed by.
     */
    public void prepareUploadPaths(final Context context, final long uploadTime, final ArrayList<PhotoDownloadInfo> photoDownloadInfos) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (PhotoDownloadInfo downloadInfo : photoDownloadInfos) {
                    if (TextUtils.isEmpty(downloadInfo.uploadFilePath)) {
                        // A new id is given only together with a new compressed file;
                        // fetchFingerprints and uploadPhotos key their map by this id, so it must
                        // be set before they run.
                        downloadInfo.id = UUID.randomUUID().toString();
                        downloadInfo.uploadFilePath = ImageCompressor.compressPic(context, downloadInfo.originalFilePath, 1, ImageCompressor.UNIT_MB).path;
                    }
                }

                // Read once into a local because onDetachView may set the field to null while this
                // runs on the worker thread; the null check then skips the message instead of
                // throwing.
                Handler handler = uploadHandler;
                if (handler != null) {
                    Bundle bundle = new Bundle();
                    bundle.putLong(KEY_UPLOAD_TIME, uploadTime);
                    bundle.putParcelableArrayList(KEY_UPLOAD_PICTURES, photoDownloadInfos);
                    Message message = handler.obtainMessage(MSG_UPLOAD_DONE);
                    message.setData(bundle);
                    message.sendToTarget();
                }
            }
        });
    }

    /**
     * The attachment path is host plus path, and the thumbnail is host plus a thumbnail path. With
     * a null or empty list, attachCount and attachList stay unset, and only the card number and
     * content are sent.
     */
    public void addWorkPhotos(long cardId, String content, List<PhotoDownloadInfo> photoDownloadInfos) {
        WorkPhotoAddReq workPhotoAddReq = new WorkPhotoAddReq();
        workPhotoAddReq.cardNo = cardId;
        workPhotoAddReq.content = content;
        if (photoDownloadInfos != null && !photoDownloadInfos.isEmpty()) {
            workPhotoAddReq.attachCount = photoDownloadInfos.size();
            workPhotoAddReq.attachList = new ArrayList<>();
            // The thumbnail variant used depends on how many photos are attached
            int thumbIndex;
            // One photo uses index 0, two use index 1, and three or more use index 2; for example,
            // a post of 5 photos takes thumbPaths.get(2) for each one.
            if (workPhotoAddReq.attachCount == 1) {
                thumbIndex = THUMB_INDEX_ZERO;
            } else if (workPhotoAddReq.attachCount == 2) {
                thumbIndex = THUMB_INDEX_ONE;
            } else {
                thumbIndex = THUMB_INDEX_TWO;
            }
            for (PhotoDownloadInfo photo : photoDownloadInfos) {
                WorkAlbumAttachment attachment = new WorkAlbumAttachment();
                attachment.type = 1;
                attachment.bytes = (int) photo.size;
                attachment.name = photo.name;
                attachment.path = photo.host + photo.path;
                // Falls back to the single thumbPath when the list is missing or too short; for
                // example, with three photos and thumbPaths of size 2, index 2 is out of range and
                // thumbPath is used.
                if (photo.thumbPaths != null && photo.thumbPaths.size() > thumbIndex) {
                    attachment.thumb = photo.host + photo.thumbPaths.get(thumbIndex);
                } else {
                    attachment.thumb = photo.host + photo.thumbPath;
                }
                workPhotoAddReq.attachList.add(attachment);
            }
        }

        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer,
                PhotoApi.class)
                .addWorkPhoto(SocialConfig.getInstance().userWorkAlbum, workPhotoAddReq)
                .enqueue(new BaseCallback<String>() {
                    @Override
                    public void onSuccess(ResponseBody<String> body) {
                        // On success the view gets setLoading(true); each error path below runs
                        // the base handler first and then calls setLoading(false).
                        ifViewAttached(new ViewAction<PhotoSaveView>() {
                            public void run(@NonNull PhotoSaveView view) {
                                view.setLoading(true);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(int code, String description) {
                        super.onResponseStatusError(code, description);
                        ifViewAttached(new ViewAction<PhotoSaveView>() {
                            public void run(@NonNull PhotoSaveView view) {
                                view.setLoading(false);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int code) {
                        super.onHttpCode(code);
                        ifViewAttached(new ViewAction<PhotoSaveView>() {
                            public void run(@NonNull PhotoSaveView view) {
                                view.setLoading(false);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<String>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction<PhotoSaveView>() {
                            public void run(@NonNull PhotoSaveView view) {
                                view.setLoading(false);
                            }
                        });
                    }
                });
    }

    /**
     * Computes a fingerprint for each compressed file and keeps it by photo id. It sends all of
     * them comma-joined so the server can report which files it already holds; for example,
     * fingerprints f1, f2 and f3 go out as "f1,f2,f3".
     */
    private void fetchFingerprints(final long uploadTime, final ArrayList<PhotoDownloadInfo> photos) {
        final ArrayMap<String, String> fingerprints = new ArrayMap<>();
        StringBuilder sb = new StringBuilder();
        for (PhotoDownloadInfo download : photos) {
            String fingerprint = FileFingerprint.computeFingerprint(download.uploadFilePath);
            if (sb.length() != 0) {
                sb.append(",");
            }
            sb.append(fingerprint);
            // Keyed by id rather than by fingerprint, so two photos with the same content both
            // stay in the map and both get matched below.
            fingerprints.put(download.id, fingerprint);
        }
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer,
                PhotoApi.class)
                .getFingerprint(SocialConfig.getInstance().fingerprint, (byte) 2, sb.toString())
                .enqueue(new BaseCallback<FingerprintRes>() {
                    @Override
                    public void onSuccess(ResponseBody<FingerprintRes> body) {
                        // Photos already known to the server get their remote paths without uploading
                        if (body.data.paths != null && !body.data.paths.isEmpty()) {
                            // Each returned entry is matched by fingerprint to every id that has
                            // it, then to the photo with that id. The inner break stops after that
                            // photo, since each id is a separate UUID.
                            for (PhotoDownloadInfo downloadInfo : body.data.paths) {
                                String fingerprint = downloadInfo.fingerprint;
                                for (String key : fingerprints.keySet()) {
                                    if (fingerprints.get(key).equals(fingerprint)) {
                                        for (PhotoDownloadInfo photo : photos) {
                                            if (photo.id.equals(key)) {
                                                photo.host = body.data.host;
                                                photo.path = downloadInfo.path;
                                                photo.thumbPath = downloadInfo.thumbPath;
                                                photo.thumbPaths = downloadInfo.thumbPaths;
                                                photo.name = downloadInfo.name;
                                                photo.size = downloadInfo.size;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Called whether or not any matches came back; photos filled in above now
                        // have a path and are skipped by uploadPhotos.
                        uploadPhotos(uploadTime, photos, fingerprints);
                    }

                    @Override
                    public void onResponseStatusError(int code, String description) {
                        super.onResponseStatusError(code, description);
                        ifViewAttached(new ViewAction<PhotoSaveView>() {
                            public void run(@NonNull PhotoSaveView view) {
                                // A failure here ends the chain with a null list, while the upload
                                // step below passes the photos back even on failure.
                                view.showPhotoDownloads(false, uploadTime, null);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int code) {
                        super.onHttpCode(code);
                        ifViewAttached(new ViewAction<PhotoSaveView>() {
                            public void run(@NonNull PhotoSaveView view) {
                                view.showPhotoDownloads(false, uploadTime, null);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<FingerprintRes>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction<PhotoSaveView>() {
                            public void run(@NonNull PhotoSaveView view) {
                                view.showPhotoDownloads(false, uploadTime, null);
                            }
                        });
                    }
                });
    }

    /**
     * Uploads, in one multipart request, only the photos whose path is still empty, with their
     * fingerprints comma-joined in the same order as the file parts.
     */
    private void uploadPhotos(final long uploadTime, final ArrayList<PhotoDownloadInfo> photoDownloadInfos, final ArrayMap<String, String> fingerprints) {
        StringBuilder sb = new StringBuilder();
        // LinkedHashMap keeps the file parts in the same order as the fingerprints appended to sb.
        Map<String, RequestBody> images = new LinkedHashMap<>();
        for (PhotoDownloadInfo download : photoDownloadInfos) {
            if (TextUtils.isEmpty(download.path)) {
                String fingerprint = fingerprints.get(download.id);
                if (sb.length() != 0) {
                    sb.append(",");
                }
                sb.append(fingerprint);
                File file = new File(download.uploadFilePath);
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                // The part key also carries the file name of the multipart entry
                images.put("file\"; filename=\"" + file.getName(), requestFile);
            }
        }

        // Nothing is left to send when every photo was matched by fingerprint, so the view gets
        // success at once and no request is made.
        if (images.isEmpty()) {
            ifViewAttached(new ViewAction<PhotoSaveView>() {
                public void run(@NonNull PhotoSaveView view) {
                    view.showPhotoDownloads(true, uploadTime, photoDownloadInfos);
                }
            });
        } else {
            // The type field sends the same value 2 that fetchFingerprints passed as a byte.
            MultipartBody.Part type = MultipartBody.Part.createFormData("type", String.valueOf(2));
            MultipartBody.Part fingerprint = MultipartBody.Part.createFormData("fingerprint", sb.toString());
            ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer,
                    PhotoApi.class).uploadImages(SocialConfig.getInstance().uploadImages,
                    images, type, fingerprint).enqueue(new BaseCallback<UploadImagesRes>() {
                @Override
                public void onSuccess(ResponseBody<UploadImagesRes> body) {
                    // Uses the same matching as fetchFingerprints, filling host, paths, name and
                    // size into the local photo objects.
                    if (body.data.paths != null && !body.data.paths.isEmpty()) {
                        for (PhotoDownloadInfo downloadInfo : body.data.paths) {
                            String fingerprint = downloadInfo.fingerprint;
                            for (String key : fingerprints.keySet()) {
                                if (fingerprints.get(key).equals(fingerprint)) {
                                    for (PhotoDownloadInfo photo : photoDownloadInfos) {
                                        if (photo.id.equals(key)) {
                                            photo.host = body.data.host;
                                            photo.path = downloadInfo.path;
                                            photo.thumbPath = downloadInfo.thumbPath;
                                            photo.thumbPaths = downloadInfo.thumbPaths;
                                            photo.name = downloadInfo.name;
                                            photo.size = downloadInfo.size;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Success is reported even if some photos got no entry back; those photos keep
                    // an empty path.
                    ifViewAttached(new ViewAction<PhotoSaveView>() {
                        public void run(@NonNull PhotoSaveView view) {
                            view.showPhotoDownloads(true, uploadTime, photoDownloadInfos);
                        }
                    });
                }

                @Override
                public void onResponseStatusError(int code, String description) {
                    super.onResponseStatusError(code, description);
                    ifViewAttached(new ViewAction<PhotoSaveView>() {
                        public void run(@NonNull PhotoSaveView view) {
                            // Failure paths still pass the list, so the view sees any photos the
                            // fingerprint step already filled in.
                            view.showPhotoDownloads(false, uploadTime, photoDownloadInfos);
                        }
                    });
                }

                @Override
                public void onHttpCode(int code) {
                    super.onHttpCode(code);
                    ifViewAttached(new ViewAction<PhotoSaveView>() {
                        public void run(@NonNull PhotoSaveView view) {
                            view.showPhotoDownloads(false, uploadTime, photoDownloadInfos);
                        }
                    });
                }

                @Override
                public void onFailure(Call<ResponseBody<UploadImagesRes>> call, Throwable t) {
                    super.onFailure(call, t);
                    ifViewAttached(new ViewAction<PhotoSaveView>() {
                        public void run(@NonNull PhotoSaveView view) {
                            view.showPhotoDownloads(false, uploadTime, photoDownloadInfos);
                        }
                    });
                }
            });
        }
    }
}
