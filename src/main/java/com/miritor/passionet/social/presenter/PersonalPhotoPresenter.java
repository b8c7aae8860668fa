/*
 * Uploads a batch of personal photos in stages and then publishes them as a personal photo post.
 * preprocessPictures compresses each image on TaskExecutor and posts the list to uploadHandler,
 * which calls requestFingerprints on the handler's thread. requestFingerprints asks the server
 * which fingerprints it already stores and copies the returned server paths onto matching photos.
 * uploadImages then sends only the photos still lacking a path, and the view gets
 * showPhotoDownloads with the caller's uploadTime. The same PhotoDownloadInfo objects are mutated
 * in place through every stage, and addPersonalPhoto expects the host and path fields those stages
 * fill in.
 */
package com.miritor.passionet.social.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.miritor.passionet.commonsdk.base.BasePresenter.ViewAction;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.model.Attachment;
import com.miritor.passionet.commonsdk.model.ProcessedPicModel;
import com.miritor.passionet.commonsdk.thread.TaskExecutor;
import com.miritor.passionet.commonsdk.util.FileFingerprint;
import com.miritor.passionet.commonsdk.util.ImageCompressor;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.PhotoApi;
import com.miritor.passionet.social.model.PhotoDownloadInfo;
import com.miritor.passionet.social.request.PersonalPhotoAddReq;
import com.miritor.passionet.social.response.FingerprintRes;
import com.miritor.passionet.social.response.UploadImagesRes;
import com.miritor.passionet.social.view.contract.PhotoDownloadView;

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

public class PersonalPhotoPresenter extends SocialBasePresenter<PhotoDownloadView> {
    /**
     * The only message kind uploadHandler handles; it carries a Bundle with the upload time and
     * the photo list.
     */
    private static final int MSG_UPLOAD = 1;
    private static final String UPLOAD_TIME_KEY = "upload_time";
    private static final String UPLOAD_PICTURES_KEY = "upload_pictures";
    /**
     * Thumbnail slots read from thumbPaths in addPersonalPhoto, chosen by photo count: one photo
     * uses slot 0, two use slot 1, three or more use slot 2.
     */
    private static final int INDEX_FIRST = 0;
    private static final int INDEX_SECOND = 1;
    private static final int INDEX_DEFAULT = 2;
    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that
     * constructs the presenter. It moves preprocessing results off the executor thread before any
     * network call is made.
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPLOAD) {
                Bundle bundle = msg.getData();
                // Falls back to the current time if the Bundle lacks the key, so a time is always
                // passed on to the view callbacks.
                long uploadTime = bundle.getLong(UPLOAD_TIME_KEY, System.currentTimeMillis());
                ArrayList<PhotoDownloadInfo> pictures = bundle.getParcelableArrayList(UPLOAD_PICTURES_KEY);
                // Fingerprints are computed here, on the handler's thread, by reading each
                // compressed file.
                requestFingerprints(uploadTime, pictures);
            }
        }
    };
    
    /**
     * Removes pending upload messages and nulls the field so that preprocessing finishing after
     * detach finds no handler and drops its result instead of posting.
     */
    @Override
    public void onDetachView() {
        super.onDetachView();
        if (uploadHandler != null) {
            uploadHandler.removeCallbacksAndMessages(null);
            uploadHandler = null;
        }
    }
    
    /**
     * Must run before requestFingerprints, because it assigns each photo the id and uploadFilePath
     * that the fingerprint map and the file upload rely on. Photos that already have an
     * uploadFilePath are skipped and keep their current id, so they must carry an id from earlier.
     */
    public void preprocessPictures(final Context context, final long uploadTime, final ArrayList<PhotoDownloadInfo> photos) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (PhotoDownloadInfo photo : photos) {
                    if (TextUtils.isEmpty(photo.uploadFilePath)) {
                        // A fresh random id per compressed photo makes the id keys of the
                        // fingerprint map unique even when two photos have identical content.
                        photo.id = UUID.randomUUID().toString();
                        // The compressed copy, not the original, is the file that later gets
                        // fingerprinted and uploaded.
                        ProcessedPicModel picModel = ImageCompressor.compressPic(context, photo.originalFilePath, 1, ImageCompressor.UNIT_MB);
                        photo.uploadFilePath = picModel.path;
                    }
                }
                
                // Reads the field once into a local, since onDetachView may null it while this
                // runs; a null handler means the view is gone and nothing is posted.
                Handler handler = uploadHandler;
                if (handler != null) {
                    Bundle bundle = new Bundle();
                    bundle.putLong(UPLOAD_TIME_KEY, uploadTime);
                    bundle.putParcelableArrayList(UPLOAD_PICTURES_KEY, photos);
                    Message message = handler.obtainMessage(MSG_UPLOAD);
                    message.setData(bundle);
                    message.sendToTarget();
                }
            }
        });
    }
    
    /**
     * Builds the post request from photos whose host, path and thumbnails were filled by the
     * upload stages. A null or empty list leaves count and attach unset, so only the description
     * is sent.
     */
    public void addPersonalPhoto(String description, List<PhotoDownloadInfo> photos) {
        // Stays at slot 2 for three or more photos; for example, four photos each use
        // thumbPaths.get(2).
        int thumbIndex = INDEX_DEFAULT;
        PersonalPhotoAddReq req = new PersonalPhotoAddReq();
        req.actType = 0;
        req.content = description;
        if (photos != null && !photos.isEmpty()) {
            req.count = photos.size();
            req.attach = new ArrayList<>();
            if (req.count == 1) {
                thumbIndex = INDEX_FIRST;
            } else if (req.count == 2) {
                thumbIndex = INDEX_SECOND;
            }
            for (PhotoDownloadInfo info : photos) {
                Attachment attachment = new Attachment();
                attachment.type = 1;
                attachment.bytes = (int) info.size;
                attachment.name = info.name;
                // host plus the server-relative path gives the full address stored in the
                // attachment.
                attachment.path = info.host + info.path;
                // Uses the chosen slot only when thumbPaths has more entries than the index; for
                // example, with two photos and thumbPaths of size 3 it takes host +
                // thumbPaths.get(1), but with size 1 it falls back to host + thumbPath.
                attachment.thumb = info.thumbPaths != null && info.thumbPaths.size() > thumbIndex ? (info.host + info.thumbPaths.get(thumbIndex)) : (info.host + info.thumbPath);
                req.attach.add(attachment);
            }
        }
        // The client is built from SocialConfig's base URL and bearer on each call, and the
        // endpoint path also comes from SocialConfig.
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, PhotoApi.class)
                .addPersonalPhoto(SocialConfig.getInstance().personalPhotoAdd, req)
                .enqueue(new BaseCallback<String>() {
                    @Override
                    public void onSuccess(ResponseBody<String> body) {
                        // On success the view gets setLoading(true); each of the three failure
                        // callbacks below gets setLoading(false).
                        ifViewAttached(new ViewAction<PhotoDownloadView>() {
                            @Override
                            public void run(@NonNull PhotoDownloadView view) {
                                view.setLoading(true);
                            }
                        });
                    }
    
                    @Override
                    public void onResponseStatusError(int status, String msg) {
                        // Each failure override calls super first, so BaseCallback's own handling
                        // still runs before the view is updated.
                        super.onResponseStatusError(status, msg);
                        ifViewAttached(new ViewAction<PhotoDownloadView>() {
                            @Override
                            public void run(@NonNull PhotoDownloadView view) {
                                view.setLoading(false);
                            }
                        });
                    }
    
                    @Override
                    public void onHttpCode(int httpCode) {
                        super.onHttpCode(httpCode);
                        ifViewAttached(new ViewAction<PhotoDownloadView>() {
                            @Override
                            public void run(@NonNull PhotoDownloadView view) {
                                view.setLoading(false);
                            }
                        });
                    }
    
                    @Override
                    public void onFailure(Call<ResponseBody<String>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction<PhotoDownloadView>() {
                            @Override
                            public void run(@NonNull PhotoDownloadView view) {
                                view.setLoading(false);
                            }
                        });
                    }
                });
    }
    
    /**
     * Joins every photo's fingerprint with commas in list order; two photos with fingerprints a1
     * and b2 give "a1,b2". The map keeps id to fingerprint so server answers, which are matched by
     * fingerprint, can be traced back to photos.
     */
    private void requestFingerprints(final long uploadTime, final ArrayList<PhotoDownloadInfo> photos) {
        final ArrayMap<String, String> fingerprintMap = new ArrayMap<>();
        StringBuilder builder = new StringBuilder();
        for (PhotoDownloadInfo photo : photos) {
            String fingerprint = FileFingerprint.computeFingerprint(photo.uploadFilePath);
            if (builder.length() != 0) {
                builder.append(",");
            }
            builder.append(fingerprint);
            // Keyed by id, not fingerprint, so two photos with the same content both stay in the
            // map.
            fingerprintMap.put(photo.id, fingerprint);
        }
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, PhotoApi.class)
                .getFingerprint(SocialConfig.getInstance().fingerprint, (byte) 2, builder.toString())
                .enqueue(new BaseCallback<FingerprintRes>() {
                    @Override
                    public void onSuccess(ResponseBody<FingerprintRes> body) {
                        // For each fingerprint the server already knows, every id whose
                        // fingerprint matches is found, and the photo with that id gets the
                        // server's host, paths, name and size. If two photos share a fingerprint,
                        // both are filled.
                        if (body.data.paths != null && !body.data.paths.isEmpty()) {
                            for (PhotoDownloadInfo p : body.data.paths) {
                                String fingerprint = p.fingerprint;
                                for (String id : fingerprintMap.keySet()) {
                                    String s = fingerprintMap.get(id);
                                    if (s.equals(fingerprint)) {
                                        for (PhotoDownloadInfo photo : photos) {
                                            if (photo.id.equals(id)) {
                                                photo.host = body.data.host;
                                                photo.path = p.path;
                                                photo.thumbPath = p.thumbPath;
                                                photo.thumbPaths = p.thumbPaths;
                                                photo.name = p.name;
                                                photo.size = p.size;
                                                // Ids are unique per photo, so the search for this
                                                // id stops at the first hit.
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Runs whether or not anything matched; photos filled above now have a
                        // path and are skipped by the upload.
                        uploadImages(uploadTime, photos, fingerprintMap);
                    }
                    
                    @Override
                    public void onResponseStatusError(int status, String msg) {
                        super.onResponseStatusError(status, msg);
                        ifViewAttached(new ViewAction<PhotoDownloadView>() {
                            @Override
                            public void run(@NonNull PhotoDownloadView view) {
                                // A failure at this stage reports false with a null list, unlike
                                // upload failures, which pass the photos.
                                view.showPhotoDownloads(false, uploadTime, null);
                            }
                        });
                    }
    
                    @Override
                    public void onHttpCode(int httpCode) {
                        super.onHttpCode(httpCode);
                        ifViewAttached(new ViewAction<PhotoDownloadView>() {
                            @Override
                            public void run(@NonNull PhotoDownloadView view) {
                                view.showPhotoDownloads(false, uploadTime, null);
                            }
                        });
                    }
    
                    @Override
                    public void onFailure(Call<ResponseBody<FingerprintRes>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction<PhotoDownloadView>() {
                            @Override
                            public void run(@NonNull PhotoDownloadView view) {
                                view.showPhotoDownloads(false, uploadTime, null);
                            }
                        });
                    }
                    
                });
    }
    
    /**
     * Sends only photos whose path is still empty after the fingerprint check. Fingerprints are
     * appended in the same order as the file parts, because the LinkedHashMap keeps insertion
     * order; with three photos where the second is already known, parts go for the first and third
     * and the fingerprint field is "f1,f3".
     */
    private void uploadImages(final long uploadTime, final ArrayList<PhotoDownloadInfo> photos, final ArrayMap<String, String> fingerprintMap) {
        StringBuilder builder = new StringBuilder();
        Map<String, RequestBody> paramMap = new LinkedHashMap<>();
        for (PhotoDownloadInfo photo : photos) {
            if (TextUtils.isEmpty(photo.path)) {
                // Looks up the fingerprint computed in requestFingerprints rather than reading the
                // file again.
                String fingerprint = fingerprintMap.get(photo.id);
                if (builder.length() != 0) {
                    builder.append(",");
                }
                builder.append(fingerprint);
                File file = new File(photo.uploadFilePath);
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                paramMap.put("file\"; filename=\"" + file.getName(), requestBody);
            }
        }
        
        // With nothing left to upload, for example when every photo was already on the server or
        // the list is empty, success is reported at once without a request.
        if (paramMap.isEmpty()) {
            ifViewAttached(new ViewAction<PhotoDownloadView>() {
                @Override
                public void run(@NonNull PhotoDownloadView view) {
                    view.showPhotoDownloads(true, uploadTime, photos);
                }
            });
        } else {
            // Sends the same type value, 2, that requestFingerprints sends.
            MultipartBody.Part type = MultipartBody.Part.createFormData("type", String.valueOf(2));
            MultipartBody.Part fingerPrint = MultipartBody.Part.createFormData("fingerprint", builder.toString());
            
            ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, PhotoApi.class)
                    .uploadImages(SocialConfig.getInstance().uploadImages, paramMap, type, fingerPrint)
                    .enqueue(new BaseCallback<UploadImagesRes>() {
                        @Override
                        public void onSuccess(ResponseBody<UploadImagesRes> body) {
                            // Matches server entries back to photos in the same way as the
                            // fingerprint response, through the id to fingerprint map.
                            if (body.data.paths != null && !body.data.paths.isEmpty()) {
                                for (PhotoDownloadInfo p : body.data.paths) {
                                    String fingerprint = p.fingerprint;
                                    for (String id : fingerprintMap.keySet()) {
                                        String s = fingerprintMap.get(id);
                                        if (s.equals(fingerprint)) {
                                            for (PhotoDownloadInfo photo : photos) {
                                                if (photo.id.equals(id)) {
                                                    photo.host = body.data.host;
                                                    photo.path = p.path;
                                                    photo.thumbPath = p.thumbPath;
                                                    photo.thumbPaths = p.thumbPaths;
                                                    photo.name = p.name;
                                                    photo.size = p.size;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            ifViewAttached(new ViewAction<PhotoDownloadView>() {
                                @Override
                                public void run(@NonNull PhotoDownloadView view) {
                                    // Reports success with the same list, now mutated with server
                                    // paths, for the caller to pass to addPersonalPhoto.
                                    view.showPhotoDownloads(true, uploadTime, photos);
                                }
                            });
                        }
    
                        @Override
                        public void onResponseStatusError(int status, String msg) {
                            super.onResponseStatusError(status, msg);
                            ifViewAttached(new ViewAction<PhotoDownloadView>() {
                                @Override
                                public void run(@NonNull PhotoDownloadView view) {
                                    // Upload failures pass the list, which may already hold server
                                    // paths for photos matched in the fingerprint step.
                                    view.showPhotoDownloads(false, uploadTime, photos);
                                }
                            });
                        }
    
                        @Override
                        public void onHttpCode(int httpCode) {
                            super.onHttpCode(httpCode);
                            ifViewAttached(new ViewAction<PhotoDownloadView>() {
                                @Override
                                public void run(@NonNull PhotoDownloadView view) {
                                    view.showPhotoDownloads(false, uploadTime, photos);
                                }
                            });
                        }
    
                        @Override
                        public void onFailure(Call<ResponseBody<UploadImagesRes>> call, Throwable t) {
                            super.onFailure(call, t);
                            ifViewAttached(new ViewAction<PhotoDownloadView>() {
                                @Override
                                public void run(@NonNull PhotoDownloadView view) {
                                    view.showPhotoDownloads(false, uploadTime, photos);
                                }
                            });
                        }
                        
                    });
        }
    }
    
}
