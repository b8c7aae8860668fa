/*
 * Publishes a note, with optional photos and videos, and runs the side requests of the publish
 * screen: pen names, whether posting is allowed, and link previews. publish hands media paths to
 * buildAttachments, which compresses them on a TaskExecutor thread and posts the results to
 * PublishHandler. The handler calls checkFingerprints, which asks the server which files it
 * already holds. uploadFiles sends only the rest, and attachAndSend puts the finished attachment
 * list on the request and calls sendNote. The attachment map keyed by random UUIDs is shared along
 * this whole chain and filled in step by step. Upload progress goes to the caller's Handler, and
 * each outcome goes to the attached PublishView.
 */
package com.miritor.passionet.circle.comment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.miritor.passionet.circle.CircleConfig;
import com.miritor.passionet.circle.api.NoteApi;
import com.miritor.passionet.circle.bean.Attachment;
import com.miritor.passionet.circle.bean.PhotoDownloadInfo;
import com.miritor.passionet.circle.view.contract.PublishView;
import com.miritor.passionet.circle.request.HtmlParseReq;
import com.miritor.passionet.circle.request.SendNoteReq;
import com.miritor.passionet.circle.response.FingerprintRes;
import com.miritor.passionet.circle.response.HtmlParseRes;
import com.miritor.passionet.circle.response.PenNameRes;
import com.miritor.passionet.circle.response.ReleasableRes;
import com.miritor.passionet.circle.response.UploadImagesRes;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.http.file.FileRequestBody;
import com.miritor.passionet.commonsdk.matisse.MediaMetadata;
import com.miritor.passionet.commonsdk.matisse.MimeTypeUtils;
import com.miritor.passionet.commonsdk.model.ProcessedPicModel;
import com.miritor.passionet.commonsdk.thread.TaskExecutor;
import com.miritor.passionet.commonsdk.util.FileFingerprint;
import com.miritor.passionet.commonsdk.util.ImageCompressor;
import com.miritor.passionet.commonsdk.util.RegexConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MultipartBody;

import retrofit2.Call;

/**
 * Presenter behind the publish screen; every server call is made through ApiClient with the base
 * URL, bearer and endpoint paths taken from the CircleConfig singleton.
 */
public class NotePublisher extends BasePresenter {

    /**
     * Same value as the attachment type that buildAttachments gives to every file that is not a
     * video.
     */
    private static final int TYPE_IMAGE = 1;
    private static final String KEY_UPLOAD_TIME = "upload_time";
    private static final String KEY_COMPRESS_PIC_PATHS = "compress_pic_paths";
    /**
     * Message code that PublishHandler reacts to; buildAttachments posts it once the attachments
     * are built.
     */
    private static final int MSG_SEND_NOTE = 161;
    /**
     * Bundle keys shared by buildAttachments, which writes them, and PublishHandler, which reads
     * them; both sides must use the same key.
     */
    private static final String KEY_POST = "post";
    private static final String KEY_ALBUM_ATTACHMENTS = "album_attachment_list";
    private static final String KEY_THUMB_INDEX = "thumb_index";
    /**
     * Chosen in buildAttachments from the number of picked paths: one path gives 0, two give 1,
     * three or more give 2.
     */
    private static final int THUMB_INDEX_NONE = 0;
    private static final int THUMB_INDEX_SECOND = 1;
    private static final int THUMB_INDEX_THIRD = 2;

    /**
     * Caller-supplied handler that receives upload progress; publish sets it, and
     * UploadProgressListener sends each percentage to it as msg.obj.
     */
    Handler callbackHandler;

    /**
     * Only exists while a view is attached and useHandler is true; when it is null,
     * buildAttachments drops its result, so no fingerprint check, upload or send follows.
     */
    private PublishHandler publishHandler;
    /**
     * Fixed at construction; when false, attachView never creates publishHandler, so publish can
     * only send notes that have no media.
     */
    private boolean useHandler;

    /**
     * The cast means any view that is not a PublishView fails here with a ClassCastException.
     */
    @Override
    public void onAttachView(@NonNull BaseView view) {
        attachView((PublishView) view);
    }

    /**
     * Final step of the chain: posts the request to the cdPost endpoint. Success reports
     * onCommentPublished(true, null), and each of the three failure paths reports false after the
     * base callback has run its own handling.
     */
    public void sendNote(SendNoteReq post) {
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(),
                CircleConfig.getInstance().bearer,
                NoteApi.class)
                .sendNote(CircleConfig.getInstance().cdPost, post)
                .enqueue(new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(ResponseBody<Object> response) {
                        ifViewAttached(new ViewAction<PublishView>() {
                            @Override
                            public void run(@NonNull PublishView view) {
                                view.onCommentPublished(true, null);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(Call<ResponseBody<Object>> call, final ResponseBody<Object> response) {
                        super.onResponseStatusError(call, response);
                        ifViewAttached(new ViewAction<PublishView>() {
                            @Override
                            public void run(@NonNull PublishView view) {
                                view.onCommentPublished(false, null);
                            }
                        });
                    }

                    @Override
                    public boolean needToastCoinDelay() {
                        return true;
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<Object>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction<PublishView>() {
                            @Override
                            public void run(@NonNull PublishView view) {
                                view.onCommentPublished(false, null);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int httpCode) {
                        super.onHttpCode(httpCode);
                        ifViewAttached(new ViewAction<PublishView>() {
                            @Override
                            public void run(@NonNull PublishView view) {
                                view.onCommentPublished(false, null);
                            }
                        });
                    }
                });
    }

    /**
     * content is not sent to the server; it is only handed back to the view, in showPenName on
     * success or showPublishError on any failure, so the screen can carry on with the text it had.
     */
    public void loadPenNames(final String content) {
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(),
                CircleConfig.getInstance().bearer,
                NoteApi.class)
                .fetchPenName(CircleConfig.getInstance().cdPostsPenNames)
                .enqueue(new BaseCallback<PenNameRes>() {

                    @Override
                    public void onSuccess(final ResponseBody<PenNameRes> response) {
                        ifViewAttached(new ViewAction<PublishView>() {
                            @Override
                            public void run(@NonNull PublishView view) {
                                view.showPenName(response.data, content);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int httpCode) {
                        super.onHttpCode(httpCode);
                        ifViewAttached(new ViewAction<PublishView>() {
                            @Override
                            public void run(@NonNull PublishView view) {
                                view.showPublishError(content);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(Call<ResponseBody<PenNameRes>> call, ResponseBody<PenNameRes> response) {
                        super.onResponseStatusError(call, response);
                        ifViewAttached(new ViewAction<PublishView>() {
                            @Override
                            public void run(@NonNull PublishView view) {
                                view.showPublishError(content);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<PenNameRes>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction<PublishView>() {
                            @Override
                            public void run(@NonNull PublishView view) {
                                view.showPublishError(content);
                            }
                        });
                    }
                });
    }

    /**
     * On success the view gets the data with true. On a status error it still gets the response
     * body, with false. HTTP-code errors and transport failures only run the base handling, and
     * the view hears nothing.
     */
    public void loadReleasable() {
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(),
                CircleConfig.getInstance().bearer,
                NoteApi.class)
                .fetchReleasable(CircleConfig.getInstance().advertisReleasable)
                .enqueue(new BaseCallback<ReleasableRes>() {

                    @Override
                    public void onSuccess(final ResponseBody<ReleasableRes> response) {
                        ifViewAttached(new ViewAction<PublishView>() {
                            @Override
                            public void run(@NonNull PublishView view) {
                                view.showReleasable(response.data,true);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(Call<ResponseBody<ReleasableRes>> call, ResponseBody<ReleasableRes> response) {
                        super.onResponseStatusError(call, response);
                        ifViewAttached(new ViewAction<PublishView>() {
                            @Override
                            public void run(@NonNull PublishView publishView) {
                                publishView.showReleasable(response.data,false);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int httpCode) {
                        super.onHttpCode(httpCode);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<ReleasableRes>> call, Throwable t) {
                        super.onFailure(call, t);
                    }
                });
    }

    /**
     * The no-argument form enables the internal handler, so publishing with media works.
     */
    public NotePublisher() {
        this(true);
    }

    public NotePublisher(boolean useHandler) {
        this.useHandler = useHandler;
    }

    /**
     * A Handler created with no Looper argument binds to the Looper of the current thread, so
     * attachView must be called on a thread that has one, usually the main thread;
     * checkFingerprints and the uploads then start on that thread.
     */
    public void attachView(@NonNull PublishView view) {
        super.onAttachView(view);
        if (useHandler) {
            publishHandler = new PublishHandler();
        }
    }

    /**
     * Removing queued messages stops a pending MSG_SEND_NOTE from starting fingerprint checks and
     * uploads after detach. Nulling the field makes a background buildAttachments still in
     * progress drop its result.
     */
    @Override
    public void onDetachView() {
        super.onDetachView();
        if (publishHandler != null) {
            publishHandler.removeCallbacksAndMessages(null);
            publishHandler = null;
        }
    }

    /**
     * Runs on a TaskExecutor thread because frame grabs, metadata reads and compression block on
     * file I/O; the result reaches the handler's thread only through a Message. Callers pass a
     * non-empty list, since publish sends notes without media directly.
     */
    private void buildAttachments(final Context context, final SendNoteReq post, final List<String> paths) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LinkedHashMap<String, Attachment> attachmentMap = new LinkedHashMap<>();
                int thumbIndex;
                if (paths.size() == 1) {
                    thumbIndex = THUMB_INDEX_NONE;
                } else if (paths.size() == 2) {
                    thumbIndex = THUMB_INDEX_SECOND;
                } else {
                    thumbIndex = THUMB_INDEX_THIRD;
                }

                for (String path : paths) {
                    Attachment attachment = new Attachment();
                    // Videos become type 3 and everything else type 1; later steps use this to
                    // decide whether a separate frame thumbnail must be fingerprinted and
                    // uploaded.
                    attachment.type = MimeTypeUtils.isVideoFile(path)
                            ? 3 : 1;
                    if (attachment.type == 3) {
                        // getVideoInfo's array gives weight, height, and a duration in
                        // milliseconds in the third slot; seconds truncates it, so 12500 becomes
                        // 12.
                        int[] wh = MediaMetadata.getVideoInfo(path);
                        attachment.filePath = path;
                        // The video file itself is kept as picked, and a grabbed frame is
                        // compressed (500 with UNIT_KB) to act as its thumbnail file, which is
                        // fingerprinted and uploaded separately.
                        attachment.thumbFilePath = ImageCompressor.compressPic(context,
                                MediaMetadata.getVideoFrame(context, path).getAbsolutePath(), 500, ImageCompressor.UNIT_KB).path;
                        attachment.weight = wh[0];
                        attachment.height = wh[1];
                        attachment.seconds = wh[2] / 1000;
                    } else if (MimeTypeUtils.isGifFile(path)) {
                        // GIFs are not run through ImageCompressor; the original file is uploaded
                        // and only its size is read.
                        int[] wh = MediaMetadata.getImageSize(context, path);
                        attachment.filePath = path;
                        attachment.weight = wh[0];
                        attachment.height = wh[1];
                    } else {
                        // Still images are replaced by the compressor's output, so filePath points
                        // at the compressed copy and the size comes from that copy.
                        ProcessedPicModel ppm = ImageCompressor.compressPic(context, path, 500, ImageCompressor.UNIT_KB);
                        attachment.filePath = ppm.path;
                        attachment.weight = ppm.width;
                        attachment.height = ppm.height;
                    }
                    // Local file name as a placeholder; a server response in checkFingerprints or
                    // uploadFiles overwrites it.
                    attachment.name = new File(attachment.filePath).getName();
                    // A fresh UUID per path means picking the same file twice gives two entries.
                    // The LinkedHashMap keeps the picking order, which attachAndSend preserves in
                    // the final list.
                    attachmentMap.put(UUID.randomUUID().toString(), attachment);
                }

                // With no handler, the built attachments are discarded here without any view
                // callback.
                if (publishHandler != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(KEY_POST, post);
                    bundle.putSerializable(KEY_ALBUM_ATTACHMENTS, attachmentMap);
                    bundle.putInt(KEY_THUMB_INDEX, thumbIndex);
                    // Hands the work back to PublishHandler's thread, where handleMessage calls
                    // checkFingerprints.
                    Message msg = publishHandler.obtainMessage(MSG_SEND_NOTE);
                    msg.setData(bundle);
                    msg.sendToTarget();
                }
            }
        });
    }

    // Asks the server which files it already holds; only the rest get uploaded.
    private void checkFingerprints(final SendNoteReq post,
                                   final LinkedHashMap<String, Attachment> attachmentMap, final int thumbIndex) {
        // Maps each attachment key to its file fingerprint; a video adds a second entry, key +
        // "_videoFrame", for its frame thumbnail. Later steps tell main files from frames by
        // whether a key is found directly in attachmentMap.
        final ArrayMap<String, String> fingerprintsMap = new ArrayMap<>();
        // Comma-joined list of all fingerprints for the query. Two images and one video give four
        // entries, "fpA,fpB,fpV,fpVframe".
        StringBuilder sb = new StringBuilder();
        Set<String> set = attachmentMap.keySet();
        for (String key : set) {
            Attachment attachment = attachmentMap.get(key);
            String fp = FileFingerprint.fingerprintOf(attachment.filePath);
            // Adds a comma only between entries, so the list never starts with a separator.
            if (sb.length() != 0) {
                sb.append(",");
            }
            sb.append(fp);
            fingerprintsMap.put(key, fp);

            if (attachment.type == 3) {
                String thumbFp = FileFingerprint.fingerprintOf(attachment.thumbFilePath);
                if (sb.length() != 0) {
                    sb.append(",");
                }
                sb.append(thumbFp);
                fingerprintsMap.put(key + "_videoFrame", thumbFp);
            }
        }

        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, NoteApi.class)
                .fetchFingerprint(CircleConfig.getInstance().fingerprint, (byte) 4, sb.toString())
                .enqueue(new BaseCallback<FingerprintRes>() {
                    @Override
                    public void onSuccess(ResponseBody<FingerprintRes> response) {
                        // Each fingerprint the server reports is compared with every key, so
                        // duplicate files picked twice are all filled in from one server entry.
                        List<PhotoDownloadInfo> infos = response.data.paths;
                        if (infos != null && !infos.isEmpty()) {
                            for (PhotoDownloadInfo info : infos) {
                                String fp = info.fingerprint;
                                Set<String> set = fingerprintsMap.keySet();
                                for (String key : set) {
                                    if (fingerprintsMap.get(key) != null && fingerprintsMap.get(key).equals(fp)) {
                                        // A direct hit is a main file, which gets name, size and
                                        // full URL. Images also take their thumbnail URL from the
                                        // first thumbPaths entry, or from thumbPath when that list
                                        // is missing or empty.
                                        Attachment attachment = attachmentMap.get(key);
                                        if (attachment != null) {
                                            attachment.name = info.name;
                                            attachment.bytes = info.size;
                                            attachment.path = response.data.host + info.path;

                                            if (attachment.type == 1) {
                                                if (info.thumbPaths != null && !info.thumbPaths.isEmpty()) {
                                                    attachment.thumb = response.data.host + info.thumbPaths.get(0);
                                                } else {
                                                    attachment.thumb = response.data.host + info.thumbPath;
                                                }
                                            }
                                        } else {
                                            // No direct hit means a "_videoFrame" key: stripping
                                            // the suffix finds the video, and only its thumb is
                                            // set from this entry.
                                            attachment = attachmentMap.get(key.replace("_videoFrame", ""));
                                            if (attachment != null && attachment.type == 3) {
                                                if (info.thumbPaths != null && !info.thumbPaths.isEmpty()) {
                                                    attachment.thumb = response.data.host + info.thumbPaths.get(0);
                                                } else {
                                                    attachment.thumb = response.data.host + info.thumbPath;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Runs even when the server knows none of the files; in that case every
                        // file is uploaded.
                        uploadFiles(post, attachmentMap, thumbIndex, fingerprintsMap);
                    }

                    // Any failure of the check ends the publish with onCommentPublished(false,
                    // null), and nothing is uploaded or sent.
                    @Override
                    public void onResponseStatusError(int errCode, String errMsg) {
                        super.onResponseStatusError(errCode, errMsg);
                        ifViewAttached(new ViewAction<PublishView>() {
                            @Override
                            public void run(@NonNull PublishView view) {
                                view.onCommentPublished(false, null);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int httpCode) {
                        super.onHttpCode(httpCode);
                        ifViewAttached(new ViewAction<PublishView>() {
                            @Override
                            public void run(@NonNull PublishView view) {
                                view.onCommentPublished(false, null);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<FingerprintRes>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction<PublishView>() {
                            @Override
                            public void run(@NonNull PublishView view) {
                                view.onCommentPublished(false, null);
                            }
                        });
                    }
                });
    }

    /**
     * Uploads only what the fingerprint check left unfilled: a main file whose path is still
     * empty, or a video frame whose video thumb is still empty. When nothing is left, it goes
     * straight to attachAndSend.
     */
    private void uploadFiles(final SendNoteReq post,
                             final LinkedHashMap<String, Attachment> attachmentMap,
                             int thumbIndex,
                             ArrayMap<String, String> fingerprintsMap) {
        // One listener is shared by every file part, so its counters add up over the whole
        // request.
        UploadProgressListener uploadProgressListener = new UploadProgressListener();

        // Three comma lists are built in the same loop as the file parts, so entry n of
        // fingerprint, fileType and needThumb describes the nth part. One image plus a whole video
        // gives fileType "1,3,1" and needThumb "true,false,true".
        StringBuilder fpStringBuilder = new StringBuilder();
        StringBuilder typeStringBuilder = new StringBuilder();
        StringBuilder needThumbStringBuilder = new StringBuilder();
        Map urlParamsMap = new LinkedHashMap<>();
        long totalSize = 0;

        Set<String> set = fingerprintsMap.keySet();
        for (String key : set) {
            // file stays null for entries already filled by the fingerprint check, and those
            // entries add nothing to any list or part.
            File file = null;
            String fp = fingerprintsMap.get(key);
            Attachment attachment = attachmentMap.get(key);
            if (attachment != null) {
                if (TextUtils.isEmpty(attachment.path)) {
                    file = new File(attachment.filePath);
                }
            } else {
                attachment = attachmentMap.get(key.replace("_videoFrame", ""));
                if (attachment != null && TextUtils.isEmpty(attachment.thumb)) {
                    file = new File(attachment.thumbFilePath);
                }
            }

            if (file != null) {
                if (fpStringBuilder.length() != 0) {
                    fpStringBuilder.append(",");
                }
                fpStringBuilder.append(fp);

                if (typeStringBuilder.length() != 0) {
                    typeStringBuilder.append(",");
                }

                if (needThumbStringBuilder.length() != 0) {
                    needThumbStringBuilder.append(",");
                }

                // Main files send their own type and ask for a thumbnail only when they are
                // images. A video frame is sent as type 1 and always asks for one, which is where
                // the video's thumb URL comes from.
                if (!key.contains("_videoFrame")) {
                    typeStringBuilder.append(attachment.type);
                    needThumbStringBuilder.append(attachment.type == 1 ? "true" : "false");
                } else {
                    typeStringBuilder.append(1);
                    needThumbStringBuilder.append("true");
                }

                // Sum of the bytes of the files actually sent, used as the denominator for
                // progress.
                totalSize += file.length();
                FileRequestBody rb = new FileRequestBody(file, uploadProgressListener);
                // the key closes the part name so the file name ends up in the part header
                urlParamsMap.put("file\"; filename=\"" + file.getName(), rb);
            }
        }
        // Set before the request is enqueued, so onProgress has a total to divide by.
        uploadProgressListener.totalSize = totalSize;

        // Every file is already on the server, so the note is sent without an upload.
        if (urlParamsMap.isEmpty()) {
            attachAndSend(post, attachmentMap);
        } else {
            MultipartBody.Part type = MultipartBody.Part.createFormData("type", String.valueOf(4));
            MultipartBody.Part fingerprints = MultipartBody.Part.createFormData("fingerprint", fpStringBuilder.toString());
            MultipartBody.Part fileType = MultipartBody.Part.createFormData("fileType", typeStringBuilder.toString());
            MultipartBody.Part needThumb = MultipartBody.Part.createFormData("needThumb", needThumbStringBuilder.toString());

            // This service is built with two extra arguments, 120 and 600, unlike the other
            // requests.
            ApiClient.createService(CircleConfig.getInstance().getBaseUrl(),
                    CircleConfig.getInstance().bearer,
                    NoteApi.class,
                    120,
                    600)
                    .uploadImages(CircleConfig.getInstance().fileAttachments,
                            urlParamsMap,
                            type, fingerprints, fileType, needThumb)
                    .enqueue(new BaseCallback<UploadImagesRes>() {
                        @Override
                        public void onSuccess(ResponseBody<UploadImagesRes> response) {
                            // Fills attachments from the upload response with the same matching
                            // rules as the fingerprint check: direct keys are main files, and
                            // suffixed keys set a video's thumb.
                            List<PhotoDownloadInfo> photoDownloadUrls = response.data.paths;
                            if (photoDownloadUrls != null && !photoDownloadUrls.isEmpty()) {
                                for (PhotoDownloadInfo info : photoDownloadUrls) {
                                    String fp = info.fingerprint;
                                    Set<String> set = fingerprintsMap.keySet();
                                    for (String key : set) {
                                        if (fingerprintsMap.get(key).equals(fp)) {
                                            Attachment attachment = attachmentMap.get(key);
                                            if (attachment != null) {
                                                attachment.name = info.name;
                                                attachment.bytes = info.size;
                                                attachment.path = response.data.host + info.path;

                                                if (attachment.type == 1) {
                                                    if (info.thumbPaths != null && !info.thumbPaths.isEmpty()) {
                                                        attachment.thumb = response.data.host + info.thumbPaths.get(0);
                                                    } else {
                                                        attachment.thumb = response.data.host + info.thumbPath;
                                                    }
                                                }
                                            } else {
                                                attachment = attachmentMap.get(key.replace("_videoFrame", ""));
                                                if (attachment != null && attachment.type == 3) {
                                                    if (info.thumbPaths != null && !info.thumbPaths.isEmpty()) {
                                                        attachment.thumb = response.data.host + info.thumbPaths.get(0);
                                                    } else {
                                                        attachment.thumb = response.data.host + info.thumbPath;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // Sends the note once the response is applied; an attachment the
                            // response did not cover still has an empty path and is left out
                            // there.
                            attachAndSend(post, attachmentMap);
                        }

                        // An upload failure ends the publish with onCommentPublished(false, null),
                        // and no note is sent.
                        @Override
                        public void onResponseStatusError(int errCode, String errMsg) {
                            super.onResponseStatusError(errCode, errMsg);
                            ifViewAttached(new ViewAction<PublishView>() {
                                @Override
                                public void run(@NonNull PublishView view) {
                                    view.onCommentPublished(false, null);
                                }
                            });
                        }

                        @Override
                        public void onHttpCode(int httpCode) {
                            super.onHttpCode(httpCode);
                            ifViewAttached(new ViewAction<PublishView>() {
                                @Override
                                public void run(@NonNull PublishView view) {
                                    view.onCommentPublished(false, null);
                                }
                            });
                        }

                        @Override
                        public void onFailure(Call<ResponseBody<UploadImagesRes>> call, Throwable t) {
                            super.onFailure(call, t);
                            ifViewAttached(new ViewAction<PublishView>() {
                                @Override
                                public void run(@NonNull PublishView view) {
                                    view.onCommentPublished(false, null);
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Only attachments with a non-empty server path go on the request, in map order. A null or
     * empty map gives an empty list, so the note goes out with no media.
     */
    private void attachAndSend(SendNoteReq post,
                               LinkedHashMap<String, Attachment> attachmentMap) {
        List<Attachment> attachments = new ArrayList<>();
        if (attachmentMap != null && !attachmentMap.isEmpty()) {
            Collection<Attachment> values = attachmentMap.values();
            for (Attachment attachment : values) {
                if (!TextUtils.isEmpty(attachment.path)) {
                    attachments.add(attachment);
                }
            }
        }
        post.setAttach(attachments);
        sendNote(post);
    }

    /**
     * handler replaces any earlier progress target. With null or empty paths the note is sent at
     * once without media; otherwise the background build, fingerprint, upload and send chain
     * starts.
     */
    public void publish(final Context context, final SendNoteReq post, final List<String> paths, Handler handler) {
        callbackHandler = handler;

        if (paths != null && !paths.isEmpty()) {
            buildAttachments(context, post, paths);
        } else {
            attachAndSend(post, null);
        }
    }

    /**
     * The request carries only the last regex match found in the text, but every failure shows the
     * warning with the full original text. These failure overrides do not call the base handling;
     * they only show the warning.
     */
    public void parseHtml(final String url) {
        String pureUrl = extractLastMatch(url.toString());
        HtmlParseReq req = new HtmlParseReq(pureUrl);
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, NoteApi.class)
                .parseHtml(CircleConfig.getInstance().htmlParse, req)
                .enqueue(new BaseCallback<HtmlParseRes>() {

                    @Override
                    public void onSuccess(final ResponseBody<HtmlParseRes> response) {
                        // The title is trimmed before the view sees it, so leading or trailing
                        // whitespace from the parsed page does not reach the preview.
                        response.data.setTitle(response.data.getTitle().trim());

                        ifViewAttached(new ViewAction<PublishView>() {
                            @Override
                            public void run(@NonNull PublishView view) {
                                view.showHtmlParsed(response.data);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(Call<ResponseBody<HtmlParseRes>> call, ResponseBody<HtmlParseRes> response) {
                        ifViewAttached(new ViewAction<PublishView>() {
                            @Override
                            public void run(@NonNull PublishView view) {
                                view.showPublishWarning(url);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int httpCode) {
                        ifViewAttached(new ViewAction<PublishView>() {
                            @Override
                            public void run(@NonNull PublishView view) {
                                view.showPublishWarning(url);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<HtmlParseRes>> call, Throwable t) {
                        ifViewAttached(new ViewAction<PublishView>() {
                            @Override
                            public void run(@NonNull PublishView view) {
                                view.showPublishWarning(url);
                            }
                        });
                    }

                });
    }

    /**
     * Scans every match of RegexConstants.PATTERN and keeps the last one's bounds, so text with
     * two matches returns the second. With no match, start and end stay 0 and the result is the
     * empty string.
     */
    private String extractLastMatch(String content) {
        int start = 0;
        int end = 0;
        Pattern pattern = Pattern.compile(RegexConstants.PATTERN);
        Matcher matcher = pattern.matcher(content.toString());
        Map<Integer, Integer> lineMap = new LinkedHashMap<>();
        while (matcher.find()) {
            start = matcher.start();
            end = matcher.end();
            lineMap.put(start, end);
        }
        return content.substring(start, end);
    }

    /**
     * Returns the text after the last dot: "a/b.jpg" gives "jpg". A null or empty path, no dot, or
     * a trailing dot as in "name." gives "".
     */
    public static String getFileExtension(String path) {
        if (path != null && path.length() > 0) {
            int i = path.lastIndexOf('.');
            if (i > -1 && i < path.length() - 1) {
                return path.substring(i + 1);
            }
        }
        return "";
    }

    /**
     * Turns per-chunk write reports from every FileRequestBody of one upload into a running
     * percentage for callbackHandler.
     */
    private class UploadProgressListener implements FileRequestBody.ProgressListener {

        long uploadedSize;
        long totalSize;

        @Override
        public void onProgress(long totalLength, long writtenLength, int curWrittenLength) {
            // curWrittenLength is the chunk just written, so adding it up gives the bytes sent so
            // far across all files.
            uploadedSize += curWrittenLength;
            // percentage over all files of the request
            float p = uploadedSize * 100 / totalSize;
            // With no progress handler from publish, progress is computed but not reported.
            if (callbackHandler != null) {
                Message msg = callbackHandler.obtainMessage();
                // The percentage is computed with whole-number division, so 1000 of 3000 bytes
                // gives 33.0. It travels boxed as msg.obj in a message whose what is 0.
                msg.obj = p;
                msg.sendToTarget();
            }
        }
    }

    /**
     * Runs on the Looper of the thread that called attachView; messages other than MSG_SEND_NOTE
     * are ignored.
     */
    private class PublishHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEND_NOTE:
                    Bundle bundle = msg.getData();
                    SendNoteReq post = bundle.getParcelable(KEY_POST);
                    // Unchecked cast back to the map type that buildAttachments stored under
                    // KEY_ALBUM_ATTACHMENTS.
                    LinkedHashMap<String, Attachment> attachmentMap = (LinkedHashMap<String, Attachment>)
                            bundle.getSerializable(KEY_ALBUM_ATTACHMENTS);
                    int thumbIndex = bundle.getInt(KEY_THUMB_INDEX);
                    checkFingerprints(post, attachmentMap, thumbIndex);
                    break;
            }
        }
    }
}
