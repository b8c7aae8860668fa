/*
 * Publishes a post with optional photo, GIF and video attachments, and also searches topics for
 * the attached TopicSelectView. When publish gets no paths it sends the post at once. Otherwise it
 * builds attachment records on a TaskExecutor thread and passes them back through PublishHandler.
 * It then fingerprints every file and video frame, asks the server which fingerprints it already
 * holds, uploads only the rest in one multipart request, and posts the note with the attachments
 * that gained a server path. Attachments are keyed by random UUIDs, and the same keys, plus a
 * _videoFrame suffix for video frames, index the fingerprint map, which is how server replies are
 * matched back. attachView must run, with useHandler true, before publish can get past attachment
 * building; upload progress goes to the Handler passed into publish.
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
import com.miritor.passionet.circle.api.TopicSelectApi;
import com.miritor.passionet.circle.bean.Attachment;
import com.miritor.passionet.circle.bean.PhotoDownloadInfo;
import com.miritor.passionet.circle.view.contract.TopicSelectView;
import com.miritor.passionet.circle.request.SendNoteReq;
import com.miritor.passionet.circle.response.FingerprintRes;
import com.miritor.passionet.circle.response.SelectTopicRes;
import com.miritor.passionet.circle.response.UploadImagesRes;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.http.file.FileRequestBody;
import com.miritor.passionet.commonsdk.matisse.MediaInfoUtils;
import com.miritor.passionet.commonsdk.matisse.MimeTypeUtils;
import com.miritor.passionet.commonsdk.model.ProcessedPicModel;
import com.miritor.passionet.commonsdk.thread.TaskExecutor;
import com.miritor.passionet.commonsdk.util.FileFingerprint;
import com.miritor.passionet.commonsdk.util.ImageCompressor;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MultipartBody;

import retrofit2.Call;

/**
 * 动态发布
 */
public class PublishNotePresenter extends BasePresenter {

    /**
     * The what code of the one internal message, which carries built attachments from the worker
     * thread to PublishHandler; the three keys below name the Bundle entries of that message.
     */
    private static final int MSG_SEND_RESULT    = 0xA1;
    private static final String POST_KEY        = "post";
    private static final String ALBUM_LIST_KEY  = "album_attachment_list";
    private static final String THUMB_INDEX_KEY = "thumb_index";
    /**
     * Chosen from the attachment count in buildAttachments: one path gives 0, two give 1, and
     * three or more give 2.
     */
    private static final int THUMB_INDEX_ONE    = 0;
    private static final int THUMB_INDEX_TWO    = 1;
    private static final int THUMB_INDEX_THREE  = 2;

    /**
     * Exists only after attachView ran with useHandler true, and is cleared on detach; while it is
     * null, built attachments are never passed on, so publishing with attachments stops after
     * buildAttachments.
     */
    private PublishHandler messageHandler;

    /**
     * Fixed at construction; the no-argument constructor sets it to true.
     */
    private boolean useHandler;

    /**
     * The cast means any view that is not a TopicSelectView throws ClassCastException; routing
     * through attachView also creates the message handler.
     */
    @Override
    public void onAttachView(@NonNull BaseView view) {
        attachView((TopicSelectView) view);
    }

    /**
     * 搜索话题
     */
    public void loadTopics(int page, int perPage, int topicType, String keyword, int thumbIndex) {
        // thumbIndex is not sent to the server; it is handed back unchanged to showTopics together
        // with the result list, and both failure paths fall back to showTopicLoading.
        ApiClient
                .createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, TopicSelectApi.class)
                .searchTopics(CircleConfig.getInstance().cdTopics, page, perPage, topicType, keyword)
                .enqueue(new BaseCallback<List<SelectTopicRes>>() {
                    @Override
                    public void onSuccess(final ResponseBody<List<SelectTopicRes>> body) {
                        ifViewAttached(new ViewAction<TopicSelectView>() {
                            @Override
                            public void run(@NonNull TopicSelectView view) {
                                view.showTopics(body.data, thumbIndex);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<List<SelectTopicRes>>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction<TopicSelectView>() {
                            @Override
                            public void run(@NonNull TopicSelectView view) {
                                view.showTopicLoading();
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(Call<ResponseBody<List<SelectTopicRes>>> call, ResponseBody<List<SelectTopicRes>> body) {
                        super.onResponseStatusError(call, body);
                        ifViewAttached(new ViewAction<TopicSelectView>() {
                            @Override
                            public void run(@NonNull TopicSelectView view) {
                                view.showTopicLoading();
                            }
                        });
                    }
                });
    }

    /**
     * 发布帖子
     */
    public void sendNote(SendNoteReq post) {
        // Sends the request as it stands, so on the publish path submitNote must already have set
        // the attachment list; every reported outcome carries null as the second argument.
        ApiClient
                .createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, NoteApi.class)
                .sendNote(CircleConfig.getInstance().cdPost, post)
                .enqueue(new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(ResponseBody<Object> body) {
                        ifViewAttached(new ViewAction<TopicSelectView>() {
                            @Override
                            public void run(@NonNull TopicSelectView view) {
                                // Only success reports true, while transport failure, HTTP-code
                                // and status errors report false. The view relies on this exact
                                // mapping.
                                view.onTopicSelected(true, null);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<Object>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction<TopicSelectView>() {
                            @Override
                            public void run(@NonNull TopicSelectView view) {
                                view.onTopicSelected(false, null);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int code) {
                        super.onHttpCode(code);
                        ifViewAttached(new ViewAction<TopicSelectView>() {
                            @Override
                            public void run(@NonNull TopicSelectView view) {
                                view.onTopicSelected(false, null);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(Call<ResponseBody<Object>> call, ResponseBody<Object> body) {
                        super.onResponseStatusError(call, body);
                        ifViewAttached(new ViewAction<TopicSelectView>() {
                            @Override
                            public void run(@NonNull TopicSelectView view) {
                                view.onTopicSelected(false, null);
                            }
                        });
                    }
                });
    }

    /**
     * Defaults to true so the attachment pipeline can continue after buildAttachments.
     */
    public PublishNotePresenter() {
        this(true);
    }

    public PublishNotePresenter(boolean useHandler) {
        this.useHandler = useHandler;
    }

    /**
     * The no-argument Handler binds to the Looper of the calling thread, so fingerprintAttachments
     * and the calls it starts are run from whichever thread attached the view.
     */
    public void attachView(@NonNull TopicSelectView view) {
        super.onAttachView(view);

        //消息传递
        if (useHandler) {
            messageHandler = new PublishHandler();
        }
    }

    @Override
    public void onDetachView() {
        super.onDetachView();
        // Removing queued messages drops a built attachment set that has not been handled yet, and
        // clearing the field makes a worker that finishes later skip sending.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
    }

    /**
     * 缩略图、gif及视频第一帧缩略图等信息
     */
    private void buildAttachments(final Context context, final SendNoteReq post, final List<String> originalPhotoPaths) {
        // Compressing images and extracting video frames runs on a TaskExecutor thread; the result
        // leaves it only as a message to messageHandler.
        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // Insertion order follows originalPhotoPaths, and submitNote later walks values()
                // in that order, so the post's attach list keeps the user's order.
                LinkedHashMap<String, Attachment> attachmentLinkedHashMap = new LinkedHashMap<>();
                // For example three or more paths give THUMB_INDEX_THREE (2); an empty list never
                // arrives here because publish sends the post directly in that case.
                int thumbIndex = originalPhotoPaths.size() == 1 ? THUMB_INDEX_ONE : originalPhotoPaths.size() == 2 ? THUMB_INDEX_TWO : THUMB_INDEX_THREE;
                for (String path : originalPhotoPaths) {
                    Attachment attachment = new Attachment();
                    // Type 3 marks video and 1 marks everything else, GIFs included, matching the
                    // file type codes sent on upload.
                    attachment.type = MimeTypeUtils.isVideoFile(path) ? 3 : 1;

                    //视频
                    if (attachment.type == 3) {
                        int[] videoInfo = MediaInfoUtils.getVideoInfo(path);

                        attachment.filePath = path;//文件路径
                        // A frame from the video is written to a file and compressed toward 500
                        // ImageCompressor.UNIT_KB; that frame becomes the video's separately
                        // fingerprinted and uploaded thumbnail, while the video file itself is
                        // left uncompressed.
                        attachment.thumbFilePath = ImageCompressor.compressPic(context, MediaInfoUtils.getVideoFrameFile(context, path).getAbsolutePath(), 500, ImageCompressor.UNIT_KB).path;//缩略图路径
                        attachment.weight = videoInfo[0]; //宽
                        attachment.height = videoInfo[1]; //高
                        // Integer division truncates, so a value of 65432 becomes 65.
                        attachment.seconds = videoInfo[2] / 1000; //时长
                    } else {
                        //判断是否为 gif图片文件
                        if (MimeTypeUtils.isGifFile(path)) {
                            // GIFs keep their original file, since only their dimensions are read
                            // and no compressed copy is made.
                            int[] gifInfo = MediaInfoUtils.getPictureInfo(context, path);

                            attachment.filePath = path;//文件路径
                            attachment.weight = gifInfo[0]; //宽
                            attachment.height = gifInfo[1]; //高
                        } else {
                            // Other images are replaced by a compressed copy, so filePath and the
                            // size fields describe that copy rather than the picked file.
                            ProcessedPicModel processedPicModel = ImageCompressor.compressPic(context, path, 500, ImageCompressor.UNIT_KB);

                            attachment.filePath = processedPicModel.path;//文件路径
                            attachment.weight = processedPicModel.width; //宽
                            attachment.height = processedPicModel.height; //高
                        }

                    }

                    // A provisional name from the local file; a server match in
                    // fingerprintAttachments or uploadFiles overwrites it.
                    attachment.name = new File(attachment.filePath).getName();
                    // A random key keeps two picks of the same path as separate entries, and gives
                    // the fingerprint map a key to match server replies against.
                    String random = UUID.randomUUID().toString();
                    attachmentLinkedHashMap.put(random, attachment);
                }

                // When the view was detached or useHandler is false, nothing is sent and the built
                // attachments are discarded.
                if (messageHandler != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(POST_KEY, post);
                    // The post, the map and the thumb index travel together in the Bundle so the
                    // handler thread can continue with fingerprintAttachments.
                    bundle.putSerializable(ALBUM_LIST_KEY, attachmentLinkedHashMap);
                    bundle.putInt(THUMB_INDEX_KEY, thumbIndex);
                    Message msg = messageHandler.obtainMessage(MSG_SEND_RESULT);
                    msg.setData(bundle);
                    msg.sendToTarget();
                }
            }
        });
    }

    /**
     * 文件指纹
     */
    private void fingerprintAttachments(final SendNoteReq post, final LinkedHashMap<String, Attachment> attachmentLinkedHashMap, final int thumbIndex) {
        // Two structures are built in the same pass: a key-to-fingerprint map used to match
        // replies, and a comma-joined list sent to the server.
        final ArrayMap<String, String> fingerprints = new ArrayMap<>();
        StringBuilder sb = new StringBuilder();
        // For a photo followed by a video the list reads photo, video, video frame, for example
        // fA,fB,fC, with keys k1, k2 and k2_videoFrame.
        for (String key : attachmentLinkedHashMap.keySet()) {
            Attachment attachment = attachmentLinkedHashMap.get(key);
            String fingerprint = FileFingerprint.compute(attachment.filePath);
            if (sb.length() != 0) {
                sb.append(",");
            }
            sb.append(fingerprint);//指纹
            // Identical files under different keys get equal fingerprints here, and the reply loop
            // below fills both from one server entry.
            fingerprints.put(key, fingerprint);

            //视频的第一帧要生成指纹
            if (attachment.type == 3) {
                String thumbFileFingerprint = FileFingerprint.compute(attachment.thumbFilePath);
                if (sb.length() != 0) {
                    sb.append(",");
                }
                sb.append(thumbFileFingerprint);//指纹
                fingerprints.put(key + "_videoFrame", thumbFileFingerprint);
            }
        }

        //文件指纹
        ApiClient
                .createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, NoteApi.class)
                .fetchFingerprint(CircleConfig.getInstance().fingerprint, (byte) 0x4, sb.toString())
                .enqueue(new BaseCallback<FingerprintRes>() {
                    // Fills in every attachment whose file the server already holds (name, size,
                    // full path and, for images, a thumb), so uploadFiles can skip those files.
                    @Override
                    public void onSuccess(ResponseBody<FingerprintRes> body) {
                        // A null or empty list means the server knows none of the files, and every
                        // attachment goes on to upload unchanged.
                        if (body.data.paths != null && !body.data.paths.isEmpty()) {
                            for (PhotoDownloadInfo photoDownloadInfo : body.data.paths) {
                                //匹配文件指纹与附件
                                String photoFingerprint = photoDownloadInfo.fingerprint;
                                // Each returned fingerprint is compared with every key, so one
                                // server entry can fill several attachments or a video frame.
                                for (String key : fingerprints.keySet()) {
                                    if (fingerprints.get(key) != null && fingerprints.get(key).equals(photoFingerprint)) {
                                        Attachment attachment = attachmentLinkedHashMap.get(key);
                                        // A null lookup means the key is a _videoFrame key;
                                        // stripping the suffix finds the video it belongs to.
                                        if (attachment != null) {
                                            attachment.name = photoDownloadInfo.name;
                                            attachment.bytes = photoDownloadInfo.size;
                                            // Server paths are relative; the response host is
                                            // prefixed, and a non-empty path later marks the
                                            // attachment as known to the server.
                                            attachment.path = body.data.host + photoDownloadInfo.path;
                                            // Only type 1 (images and GIFs) takes its thumb from
                                            // its own entry; a video's thumb comes from its
                                            // frame's entry instead.
                                            if (attachment.type == 0x1) {
                                                // 如果已经有缩略图列表, 优先取缩略图列表中的第一个元素;没有,则取 thumbPath
                                                attachment.thumb = ((photoDownloadInfo.thumbPaths != null) && !photoDownloadInfo.thumbPaths.isEmpty())
                                                        ? body.data.host + photoDownloadInfo.thumbPaths.get(0)
                                                        : body.data.host + photoDownloadInfo.thumbPath;
                                            }
                                        } else {
                                            Attachment videoAttachment = attachmentLinkedHashMap.get(key.replace("_videoFrame", ""));
                                            if (videoAttachment != null && videoAttachment.type == 0x3) {
                                                // The first thumbPaths entry wins when present;
                                                // otherwise thumbPath is used, in both cases
                                                // prefixed with the host.
                                                videoAttachment.thumb = ((photoDownloadInfo.thumbPaths != null) && !photoDownloadInfo.thumbPaths.isEmpty())
                                                        ? body.data.host + photoDownloadInfo.thumbPaths.get(0)
                                                        : body.data.host + photoDownloadInfo.thumbPath;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Called even when every file matched; uploadFiles then finds nothing to
                        // send and submits the post directly.
                        uploadFiles(post, attachmentLinkedHashMap, thumbIndex, fingerprints); //上传时
                    }

                    // Any failure of the lookup ends publishing here and reports false to the
                    // view; nothing is uploaded or posted.
                    @Override
                    public void onResponseStatusError(int status, String error) {
                        super.onResponseStatusError(status, error);
                        ifViewAttached(new ViewAction<TopicSelectView>() {
                            @Override
                            public void run(@NonNull TopicSelectView view) {
                                view.onTopicSelected(false, null);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int code) {
                        super.onHttpCode(code);
                        ifViewAttached(new ViewAction<TopicSelectView>() {
                            @Override
                            public void run(@NonNull TopicSelectView view) {
                                view.onTopicSelected(false, null);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<FingerprintRes>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction<TopicSelectView>() {
                            @Override
                            public void run(@NonNull TopicSelectView view) {
                                view.onTopicSelected(false, null);
                            }
                        });
                    }
                });
    }

    /**
     * 文件上传
     */
    private void uploadFiles(final SendNoteReq post, final LinkedHashMap<String, Attachment> attachments, final int thumbIndex, final ArrayMap<String, String> fingerprints) {
        // One listener is shared by every file body so its byte count and percentage cover the
        // whole request.
        UploadProgressListener progressListener = new UploadProgressListener();
        StringBuilder fingerprint = new StringBuilder();
        StringBuilder fileType = new StringBuilder();
        StringBuilder needThumb = new StringBuilder();
        Map fileMap = new LinkedHashMap<>();
        long requestTotalBytes = 0L;
        // An original file is uploaded only while its attachment has no path, and a video frame
        // only while its video has no thumb; the fingerprint, fileType and needThumb lists gain
        // one entry per selected file in this same pass, so they stay aligned with each other and
        // with fileMap.
        for (String key : fingerprints.keySet()) {
            File file = null;
            String finger = fingerprints.get(key);
            Attachment attachment = attachments.get(key);
            if (attachment != null) { //原文件附件
                if (TextUtils.isEmpty(attachment.path)) {
                    file = new File(attachment.filePath);
                }
            } else { //视频第一帧图片文件
                attachment = attachments.get(key.replace("_videoFrame", ""));
                if (attachment != null && TextUtils.isEmpty(attachment.thumb)) {
                    file = new File(attachment.thumbFilePath);
                }
            }

            if (file != null) {
                if (fingerprint.length() != 0) {
                    fingerprint.append(",");
                }
                fingerprint.append(finger);//指纹

                if (fileType.length() != 0) {
                    fileType.append(",");
                }

                if (needThumb.length() != 0) {
                    needThumb.append(",");
                }

                // For a video and its frame plus one photo, the lists grow as 3,1,1 and
                // false,true,true, in the order this loop visits the keys.
                if (!key.contains("_videoFrame")) {
                    //上传文件类型，0x1代表图片，0x3代表视频，多个id用','隔
                    fileType.append(attachment.type);
                    needThumb.append((attachment.type == 1) ? "true" : "false");
                } else {
                    fileType.append(0x1);
                    needThumb.append("true");
                }

                // The sum of the selected files' lengths becomes the progress denominator.
                requestTotalBytes += file.length();

                FileRequestBody fileRequestBody = new FileRequestBody(file, progressListener);
                fileMap.put("file\"; filename=\"" + file.getName(), fileRequestBody);
            }
        }

        // Set before the request starts because onProgress divides by it.
        progressListener.total = requestTotalBytes;

        // An empty map means the server already held every file, so the post is sent without an
        // upload.
        if (fileMap.isEmpty()) {
            submitNote(post, attachments);
        } else {
            // The same type code, 0x4, as the fingerprint lookup.
            MultipartBody.Part type = MultipartBody.Part.createFormData("type", String.valueOf(0x4));
            MultipartBody.Part fingerprintPart = MultipartBody.Part.createFormData("fingerprint", fingerprint.toString());
            MultipartBody.Part fileTypePart = MultipartBody.Part.createFormData("fileType", fileType.toString());
            MultipartBody.Part needThumbPart = MultipartBody.Part.createFormData("needThumb", needThumb.toString());

            // Uses the overload with the extra arguments 120 and 600, unlike the other calls,
            // which use the shorter overload.
            ApiClient
                    .createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, NoteApi.class, 120, 600)
                    .uploadImages(CircleConfig.getInstance().fileAttachments, fileMap, type, fingerprintPart, fileTypePart, needThumbPart)
                    .enqueue(new BaseCallback<UploadImagesRes>() {

                        @Override
                        public void onSuccess(ResponseBody<UploadImagesRes> body) {
                            // Applies the same fingerprint matching as the lookup, now to the
                            // files just uploaded, before the post is sent.
                            if (body.data.paths != null && !body.data.paths.isEmpty()) {
                                for (PhotoDownloadInfo photoDownloadInfo : body.data.paths) {
                                    //匹配文件指纹与附件
                                    String photoFingerprint = photoDownloadInfo.fingerprint;
                                    for (String key : fingerprints.keySet()) {
                                        if (fingerprints.get(key).equals(photoFingerprint)) {
                                            Attachment attachment = attachments.get(key);
                                            if (attachment != null) {
                                                attachment.name = photoDownloadInfo.name;
                                                attachment.bytes = photoDownloadInfo.size;
                                                attachment.path = body.data.host + photoDownloadInfo.path;
                                                if (attachment.type == 0x1) {
                                                    // 如果已经有缩略图列表, 优先取缩略图列表中的第一个元素
                                                    attachment.thumb = photoDownloadInfo.thumbPaths != null && !photoDownloadInfo.thumbPaths.isEmpty()
                                                            ? body.data.host + photoDownloadInfo.thumbPaths.get(0)
                                                            : body.data.host + photoDownloadInfo.thumbPath;
                                                }
                                            } else {
                                                Attachment videoAttachment = attachments.get(key.replace("_videoFrame", ""));
                                                if (videoAttachment != null && videoAttachment.type == 0x3) {
                                                    videoAttachment.thumb = photoDownloadInfo.thumbPaths != null && !photoDownloadInfo.thumbPaths.isEmpty()
                                                            ? body.data.host + photoDownloadInfo.thumbPaths.get(0)
                                                            : body.data.host + photoDownloadInfo.thumbPath;
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            //提交
                            submitNote(post, attachments);
                        }

                        // A failed upload ends publishing and reports false; nothing is posted.
                        @Override
                        public void onResponseStatusError(int status, String error) {
                            super.onResponseStatusError(status, error);
                            ifViewAttached(new ViewAction<TopicSelectView>() {
                                @Override
                                public void run(@NonNull TopicSelectView view) {
                                    view.onTopicSelected(false, null);
                                }
                            });
                        }

                        @Override
                        public void onHttpCode(int code) {
                            super.onHttpCode(code);
                            ifViewAttached(new ViewAction<TopicSelectView>() {
                                @Override
                                public void run(@NonNull TopicSelectView view) {
                                    view.onTopicSelected(false, null);
                                }
                            });
                        }

                        @Override
                        public void onFailure(Call<ResponseBody<UploadImagesRes>> call, Throwable t) {
                            super.onFailure(call, t);
                            ifViewAttached(new ViewAction<TopicSelectView>() {
                                @Override
                                public void run(@NonNull TopicSelectView view) {
                                    view.onTopicSelected(false, null);
                                }
                            });
                        }
                    });
        }
    }

    /**
     * 提交帖子
     */
    private void submitNote(SendNoteReq post, LinkedHashMap<String, Attachment> attachments) {
        // Only attachments that gained a server path are attached; one matched neither by the
        // lookup nor by the upload reply is left out of the post.
        List<Attachment> uploadedAttachments = new ArrayList<>();
        if (attachments != null && !attachments.isEmpty()) {
            for (Attachment attachment : attachments.values()) {
                if (!TextUtils.isEmpty(attachment.path)) {
                    uploadedAttachments.add(attachment);
                }
            }
        }
        // An empty list is set when there were no paths or nothing resolved.
        post.setAttach(uploadedAttachments);

        //调用 API 发帖
        sendNote(post);
    }

    /**
     * Receives upload progress; publish replaces it on each call, and its messages have what 0 and
     * a Float percentage as obj.
     */
    Handler handler;

    /**
     * Turns byte counts from every file body into one overall percentage for the handler passed to
     * publish.
     */
    private class UploadProgressListener implements FileRequestBody.ProgressListener {
        long total;
        long sent;
        @Override
        public void onProgress(long totalLength, long writtenLength, int curWrittenLength) {
            // Only the per-call chunk size is summed, because totalLength and writtenLength
            // describe one body while this listener spans all of them.
            sent += (long) curWrittenLength;
            // The long division runs before the float conversion, so only whole percents appear:
            // sent 512 of total 2048 gives 51200 / 2048 = 25, then 25.0.
            float progress = (sent * 100) / total;

            if (handler != null) {
                Message message = handler.obtainMessage();
                message.obj = progress;
                message.sendToTarget();
            }
        }
    }

    //发帖, 有附件时先处理附件
    public void publish(Context context, SendNoteReq post, List<String> paths, Handler handler) {
        // Kept in a field so the progress listener created later in uploadFiles can reach it.
        this.handler = handler;
        // With no paths there is nothing to fingerprint or upload, so submitNote attaches an empty
        // list and posts at once.
        if (paths == null || paths.isEmpty()) {
            submitNote(post, null);
        } else { //有附件
            buildAttachments(context, post, paths);
        }
    }

    /**
     * Runs on the Looper of the thread that called attachView and restarts the pipeline there with
     * the worker's results.
     */
    private class PublishHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEND_RESULT:
                    Bundle bundle = msg.getData();
                    SendNoteReq post = bundle.getParcelable(POST_KEY);
                    @SuppressWarnings("unchecked")
                    LinkedHashMap<String, Attachment> attachmentLinkedHashMap = (LinkedHashMap<String, Attachment>) bundle.getSerializable(ALBUM_LIST_KEY);
                    // getInt returns 0 when the key is missing, the same as THUMB_INDEX_ONE.
                    int thumbIndex = bundle.getInt(THUMB_INDEX_KEY);

                    //文件指纹
                    fingerprintAttachments(post, attachmentLinkedHashMap, thumbIndex);
                    break;
                default:
                    break;
            }
        }
    }

    //获取文件后缀名
    public static String getFileExtension(String path) {
        // Returns the text after the last dot, so "a/b.jpg" gives "jpg" and "x.tar.gz" gives "gz";
        // null, empty, dotless or dot-ending input ("photo.") gives "".
        if ((path != null) && (path.length() > 0)) {
            int dot = path.lastIndexOf('.');
            if ((dot > -1) && (dot < (path.length() - 1))) {
                return path.substring(dot + 1);
            }
        }
        return "";
    }
}
