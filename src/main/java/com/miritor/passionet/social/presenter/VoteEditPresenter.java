/*
 * Builds and submits a vote, first getting any picked pictures and videos onto the server.
 * submitVote sends straight away when there are no files. Otherwise prepareAttachments compresses
 * images and extracts video frames on a TaskExecutor thread and hands the results to
 * attachmentHandler, which exists only after attachView with retainHandler true. The handler
 * starts fingerprintAttachments, which asks the server which file fingerprints it already holds;
 * uploadAttachments then sends only the rest in one multipart request and reports percentages to
 * the handler given to submitVote. finishVote keeps the attachments that ended up with a server
 * path, and sendVote posts the request, with the outcome going to the attached VoteEditView.
 * processPicture and uploadImage form a separate single-picture path through picHandler.
 */
package com.miritor.passionet.social.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.http.file.FileRequestBody;
import com.miritor.passionet.commonsdk.matisse.MediaUtils;
import com.miritor.passionet.commonsdk.matisse.MimeTypeUtils;
import com.miritor.passionet.commonsdk.model.ProcessedPicModel;
import com.miritor.passionet.commonsdk.thread.TaskExecutor;
import com.miritor.passionet.commonsdk.util.FileFingerprint;
import com.miritor.passionet.commonsdk.util.ImageCompressor;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.PhotoVoteApi;
import com.miritor.passionet.social.api.TeamPhotoApi;
import com.miritor.passionet.social.model.PhotoDownloadInfo;
import com.miritor.passionet.social.request.VoteAttachment;
import com.miritor.passionet.social.request.VoteRequest;
import com.miritor.passionet.social.response.FingerprintRes;
import com.miritor.passionet.social.response.UploadImagesRes;
import com.miritor.passionet.social.response.VoteRes;
import com.miritor.passionet.social.view.contract.VoteEditView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class VoteEditPresenter extends BasePresenter {

    /**
     * Used as the what of picture messages to picHandler, whose handleMessage does not check it.
     */
    private static final int MSG_IMAGE = 0;
    private static final int MSG_VIDEO = 1;
    private static final int MSG_OTHER = 2;
    /**
     * The only what that AttachmentHandler acts on; any other message sent to it is ignored.
     */
    private static final int MSG_ATTACHMENTS = 0xA1;
    /**
     * Bundle keys shared by the senders in prepareAttachments and processPicture and the handlers
     * that read the bundles back, so both sides must use the same constant.
     */
    private static final String VOTE_KEY = "vote";
    private static final String ALBUM_ATTACHMENTS_KEY = "album_attachment_list";
    private static final String THUMB_INDEX_KEY = "thumb_index";
    /**
     * When false, attachView creates no attachmentHandler, so prepareAttachments still does its
     * work but posts nothing and a vote with files is never sent.
     */
    private boolean retainHandler;
    /**
     * Replaced on every submitVote call; receives upload progress as a boxed Float percentage, and
     * no progress is reported when it is null.
     */
    private Handler progressHandler;

    @Override
    public void onAttachView(@NonNull BaseView view) {
        // The cast throws ClassCastException for any view that is not a VoteEditView.
        attachView((VoteEditView) view);
    }

    public VoteEditPresenter() {
        // The default keeps the attachment handler, which votes with files need.
        this(true);
    }

    public VoteEditPresenter(boolean retainHandler) {
        this.retainHandler = retainHandler;
    }

    public void attachView(@NonNull VoteEditView view) {
        super.onAttachView(view);
        // The no-argument Handler binds to the Looper of the thread calling attachView, so
        // fingerprinting and upload setup later run on that thread, not on the executor's.
        if (retainHandler) {
            attachmentHandler = new AttachmentHandler();
        }
    }

    @Override
    public void onDetachView() {
        super.onDetachView();
        if (attachmentHandler != null) {
            // Dropping pending messages keeps a preparation that finishes after detach from
            // starting fingerprinting; nulling the field makes later preparations post nothing.
            attachmentHandler.removeCallbacksAndMessages(null);
            attachmentHandler = null;
        }
    }

    public void submitVote(Context context, final VoteRequest voteRequest, final List<String> images, Handler progressHandler) {
        // Stored before either branch so the upload listener created later reports to the handler
        // from the latest call.
        this.progressHandler = progressHandler;
        // A null or empty list skips preparation and sends the vote with an empty attachment list.
        if (images == null || images.isEmpty()) {
            finishVote(voteRequest, null);
        } else {
            prepareAttachments(context, voteRequest, images);
        }
    }

    private void finishVote(VoteRequest voteRequest, LinkedHashMap<String, VoteAttachment> attachmentsList) {
        List<VoteAttachment> vas = new ArrayList<>();
        // Only attachments whose path was set by fingerprint matching or by upload are kept, in
        // the map's insertion order, which follows the picked files. Any left without a path are
        // dropped, and the vote still goes out.
        if (attachmentsList != null && !attachmentsList.isEmpty()) {
            Collection<VoteAttachment> vaList = attachmentsList.values();
            for (VoteAttachment va : vaList) {
                if (!TextUtils.isEmpty(va.path)) {
                    vas.add(va);
                }
            }
        }
        voteRequest.setAttachs(vas);
        sendVote(voteRequest);
    }

    private void sendVote(final VoteRequest voteRequest) {
        // Success reports through showVoteError with true, the new vote id and the sent request.
        // Each error path reports false with nulls after BaseCallback's own handling.
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, PhotoVoteApi.class)
                .vote(SocialConfig.getInstance().launchVote, voteRequest)
                .enqueue(new BaseCallback<VoteRes>() {
                    @Override
                    public void onSuccess(final ResponseBody<VoteRes> responseBody) {
                        ifViewAttached(new ViewAction() {
                            @Override
                            public void run(@NonNull Object view) {
                                ((VoteEditView) view).showVoteError(true, responseBody.data.getVoteId(), voteRequest);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(Call<ResponseBody<VoteRes>> call, ResponseBody<VoteRes> body) {
                        super.onResponseStatusError(call, body);
                        ifViewAttached(new ViewAction() {
                            @Override
                            public void run(@NonNull Object view) {
                                ((VoteEditView) view).showVoteError(false, null, null);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int code) {
                        super.onHttpCode(code);
                        ifViewAttached(new ViewAction() {
                            @Override
                            public void run(@NonNull Object view) {
                                ((VoteEditView) view).showVoteError(false, null, null);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<VoteRes>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction() {
                            @Override
                            public void run(@NonNull Object view) {
                                ((VoteEditView) view).showVoteError(false, null, null);
                            }
                        });
                    }
                });
    }

    public void prepareAttachments(final Context context, final VoteRequest vote, final List<String> images) {
        // Compression, frame extraction and size reads run on a TaskExecutor thread; the result
        // comes back only through attachmentHandler.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LinkedHashMap<String, VoteAttachment> vas = new LinkedHashMap<>();
                // thumbIndex is 0 for one file, 1 for two and 2 for three or more, and it travels
                // in the bundle to fingerprintAttachments.
                int thumbIndex = 2;
                if (images.size() == 1) {
                    thumbIndex = 0;
                } else if (images.size() == 2) {
                    thumbIndex = 1;
                }
                for (String path : images) {
                    VoteAttachment va = new VoteAttachment();
                    // Type 3 marks a video and 1 anything else; later steps use these numbers to
                    // choose thumbnail and upload handling.
                    va.type = MimeTypeUtils.isVideoFile(path) ? 3 : 1;
                    if (va.type == 3) {
                        int[] videoInfo = MediaUtils.readVideoInfo(path);
                        va.filePath = path;
                        // The extracted frame is compressed to 500 KB and kept as the video's
                        // thumbnail file, which is later fingerprinted and uploaded on its own
                        // under a "_videoFrame" key.
                        File frameSave = MediaUtils.extractVideoFrame(context, path);
                        ProcessedPicModel model = ImageCompressor.compressPic(context, frameSave.getAbsolutePath(), 500, ImageCompressor.UNIT_KB);
                        va.thumbFilePath = model.path;
                        // The first three entries of the video info fill weight, height and
                        // seconds. The third is divided by 1000 with integer division, so 12500
                        // becomes 12.
                        va.weight = videoInfo[0];
                        va.height = videoInfo[1];
                        va.seconds = videoInfo[2] / 1000;
                    } else {
                        // GIFs keep their original file and read size. Other images are replaced
                        // by a copy compressed to 500 KB, together with its new dimensions.
                        if (MimeTypeUtils.isGifFile(path)) {
                            int[] widthHeight = MediaUtils.readGifSize(context, path);
                            va.filePath = path;
                            va.weight = widthHeight[0];
                            va.height = widthHeight[1];
                        } else {
                            ProcessedPicModel model = ImageCompressor.compressPic(context, path, 500, ImageCompressor.UNIT_KB);
                            va.filePath = model.path;
                            va.weight = model.width;
                            va.height = model.height;
                        }
                    }
                    // The name is taken from filePath, so for a compressed image it is the copy's
                    // name; server matching may later replace it.
                    File image = new File(va.filePath);
                    va.name = image.getName();
                    // Random UUID keys keep every picked file distinct even when the same path is
                    // chosen twice.
                    vas.put(UUID.randomUUID().toString(), va);
                }

                // Reading the field once means the null check and the send use the same reference
                // even if onDetachView clears the field meanwhile. When it is null, the prepared
                // attachments are dropped.
                Handler h = attachmentHandler;
                if (h != null) {
                    Bundle data = new Bundle();
                    data.putParcelable(VOTE_KEY, vote);
                    data.putSerializable(ALBUM_ATTACHMENTS_KEY, vas);
                    data.putInt(THUMB_INDEX_KEY, thumbIndex);
                    Message message = h.obtainMessage(MSG_ATTACHMENTS);
                    message.setData(data);
                    message.sendToTarget();
                }
            }
        });
    }

    /**
     * Computes a fingerprint for each file and each video frame, asks the server which of them it
     * already holds, and fills in server paths for the matches. It always continues to
     * uploadAttachments on success.
     */
    private void fingerprintAttachments(final VoteRequest voteRequest, final LinkedHashMap<String, VoteAttachment> attachmentsList, int thumbIndex) {

        final ArrayMap<String, String> fingerprints = new ArrayMap<>();

        final StringBuilder builder = new StringBuilder();

        Set<String> keys = attachmentsList.keySet();
        // Each attachment puts its own key in fingerprints, and a video also adds its frame under
        // the key plus "_videoFrame". The builder joins the fingerprints with commas in the same
        // order, so an image followed by a video gives "fi,fv,ff".
        for (String s : keys) {
            VoteAttachment va = attachmentsList.get(s);
            String fingerprint = FileFingerprint.computeFingerprint(va.filePath);
            if (builder.length() != 0) {
                builder.append(",");
            }
            builder.append(fingerprint);
            fingerprints.put(s, fingerprint);


            if (va.type == 3) {
                String thumbFingerprint = FileFingerprint.computeFingerprint(va.thumbFilePath);
                if (builder.length() != 0) {
                    builder.append(",");
                }
                builder.append(thumbFingerprint);
                fingerprints.put(s + "_videoFrame", thumbFingerprint);
            }
        }


        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, PhotoVoteApi.class)
                .getFingerprint(SocialConfig.getInstance().fingerprint, (byte) 5, builder.toString())
                .enqueue(new BaseCallback<FingerprintRes>() {
                    @Override
                    public void onSuccess(final ResponseBody<FingerprintRes> body) {

                        // Every stored fingerprint is compared with each returned entry, so two
                        // picked files with identical content both receive the same server info.
                        if (body.data.paths != null && !body.data.paths.isEmpty()) {
                            for (PhotoDownloadInfo info : body.data.paths) {
                                String s = info.fingerprint;
                                for (Map.Entry<String, String> entry : fingerprints.entrySet()) {
                                    String key = entry.getKey();
                                    if (fingerprints.get(key) != null && fingerprints.get(key).equals(s)) {
                                        // A direct key hit is a main file: it gets name, size and
                                        // the host-prefixed path. An image also gets a thumb,
                                        // taken from the first thumbPaths entry when there is one
                                        // and from thumbPath otherwise.
                                        VoteAttachment vaInfo = attachmentsList.get(key);
                                        if (vaInfo != null) {
                                            vaInfo.name = info.name;
                                            vaInfo.bytes = info.size;
                                            vaInfo.path = body.data.host + info.path;
                                            if (vaInfo.type == 1) {
                                                vaInfo.thumb = info.thumbPaths == null || info.thumbPaths.isEmpty() ?
                                                        body.data.host + info.thumbPath : body.data.host + info.thumbPaths.get(0);
                                            }
                                        } else {
                                            // A miss means a "_videoFrame" key; stripping the
                                            // suffix finds the video, whose thumb is set by the
                                            // same choice.
                                            vaInfo = attachmentsList.get(key.replace("_videoFrame", ""));
                                            if (vaInfo != null && vaInfo.type == 3) {
                                                vaInfo.thumb = info.thumbPaths == null || info.thumbPaths.isEmpty() ?
                                                        body.data.host + info.thumbPath : body.data.host + info.thumbPaths.get(0);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Runs whether or not anything matched, because uploadAttachments sends
                        // only what still lacks a path.
                        uploadAttachments(voteRequest, attachmentsList, fingerprints);
                    }

                    @Override
                    public void onResponseStatusError(Call<ResponseBody<FingerprintRes>> call, ResponseBody<FingerprintRes> body) {
                        super.onResponseStatusError(call, body);
                        // A fingerprint error reports failure and stops the flow, so nothing is
                        // uploaded or sent.
                        ifViewAttached(new ViewAction() {
                            @Override
                            public void run(@NonNull Object view) {
                                ((VoteEditView) view).showVoteError(false, null, null);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int code) {
                        super.onHttpCode(code);
                        ifViewAttached(new ViewAction() {
                            @Override
                            public void run(@NonNull Object view) {
                                ((VoteEditView) view).showVoteError(false, null, null);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<FingerprintRes>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction() {
                            @Override
                            public void run(@NonNull Object view) {
                                ((VoteEditView) view).showVoteError(false, null, null);
                            }
                        });
                    }
                });

    }

    /**
     * Uploads, as one multipart request, the files and frames that fingerprint matching left
     * unresolved, then finishes the vote. When everything is already resolved, it finishes the
     * vote without a request.
     */
    private void uploadAttachments(final VoteRequest voteRequest, final LinkedHashMap<String, VoteAttachment> attachments, final ArrayMap<String, String> fingerprints) {

        UploadProgressListener progressListener = new UploadProgressListener();
        StringBuilder typeSb = new StringBuilder();
        StringBuilder otherTypeSb = new StringBuilder();
        StringBuilder thumbSb = new StringBuilder();
        Map<String, RequestBody> parts = new LinkedHashMap<>();
        long totalBytes = 0;
        for (String key : fingerprints.keySet()) {
            File file = null;
            String fingerprint = fingerprints.get(key);
            VoteAttachment va = attachments.get(key);
            if (va != null) {
                // A main file is uploaded only if its path is still empty, and a video frame only
                // if its video's thumb is still empty.
                if (TextUtils.isEmpty(va.path)) {
                    file = new File(va.filePath);
                }
            } else {
                va = attachments.get(key.replace("_videoFrame", ""));
                if (va != null && TextUtils.isEmpty(va.thumb)) {
                    file = new File(va.thumbFilePath);
                }
            }
            if (file == null) {
                continue;
            }
            // Each uploaded file adds exactly one entry to each of the three lists, which keeps
            // them aligned by position. A comma goes before the entry whenever the list already
            // has content.
            if (typeSb.length() != 0) {
                typeSb.append(",");
            }
            typeSb.append(fingerprint);
            if (otherTypeSb.length() != 0) {
                otherTypeSb.append(",");
            }
            if (thumbSb.length() != 0) {
                thumbSb.append(",");
            }

            // Main files send their own type and ask for a thumbnail only when they are images,
            // while frames are sent as type 1 with a thumbnail. For an image, a video and its
            // frame, fileType is "1,3,1" and needThumb is "true,false,true".
            if (!key.contains("_videoFrame")) {
                otherTypeSb.append(va.type);
                thumbSb.append(va.type == 1 ? "true" : "false");
            } else {
                otherTypeSb.append(1);
                thumbSb.append("true");
            }
            // The summed lengths become the listener's denominator for percentages.
            totalBytes += file.length();
            // wrap file with progressRequestBody
            FileRequestBody fileRequestBody = new FileRequestBody(file, progressListener);
            // The key closes the quoted part name after file and adds a filename, so a header
            // built as name="key" reads name="file"; filename="x.jpg".
            parts.put("file\"; filename=\"" + file.getName(), fileRequestBody);
        }

        progressListener.totalBytes = totalBytes;
        // When every file and frame was already known to the server, no upload happens and the
        // vote goes out with the matched paths.
        if (parts.isEmpty()) {
            finishVote(voteRequest, attachments);
        } else {

            // These form fields go alongside the file parts. Fingerprint, fileType and needThumb
            // each hold one comma-separated entry per file part.
            MultipartBody.Part typePart = MultipartBody.Part.createFormData("type", String.valueOf(5));
            MultipartBody.Part finger = MultipartBody.Part.createFormData("fingerprint", typeSb.toString());
            MultipartBody.Part fileType = MultipartBody.Part.createFormData("fileType", otherTypeSb.toString());
            MultipartBody.Part needThumb = MultipartBody.Part.createFormData("needThumb", thumbSb.toString());
            ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, PhotoVoteApi.class,
                    120, 600)
                    .uploadImages(SocialConfig.getInstance().fileAttachments, parts, typePart, finger, fileType, needThumb)
                    .enqueue(new BaseCallback<UploadImagesRes>() {
                        @Override
                        public void onSuccess(final ResponseBody<UploadImagesRes> responseBody) {

                            // Returned entries are matched back by fingerprint in the same way as
                            // in fingerprintAttachments, filling paths and thumbs before
                            // finishVote.
                            if (responseBody.data.paths != null && !responseBody.data.paths.isEmpty()) {
                                for (PhotoDownloadInfo info : responseBody.data.paths) {
                                    String s = info.fingerprint;
                                    for (String key : fingerprints.keySet()) {
                                        if (fingerprints.get(key).equals(s)) {
                                            VoteAttachment vaInfo = attachments.get(key);
                                            if (vaInfo != null) {
                                                vaInfo.name = info.name;
                                                vaInfo.bytes = info.size;
                                                vaInfo.path = responseBody.data.host + info.path;
                                                if (vaInfo.type == 1) {
                                                    vaInfo.thumb = info.thumbPaths == null || info.thumbPaths.isEmpty() ?
                                                            responseBody.data.host + info.thumbPath : responseBody.data.host + info.thumbPaths.get(0);
                                                }
                                            } else {
                                                vaInfo = attachments.get(key.replace("_videoFrame", ""));
                                                if (vaInfo != null && vaInfo.type == 3) {
                                                    vaInfo.thumb = info.thumbPaths == null || info.thumbPaths.isEmpty() ?
                                                            responseBody.data.host + info.thumbPath : responseBody.data.host + info.thumbPaths.get(0);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            finishVote(voteRequest, attachments);
                        }

                        @Override
                        public void onResponseStatusError(int responseCode, String message) {
                            super.onResponseStatusError(responseCode, message);
                            // Upload errors report through showVoteResult(false, null) rather than
                            // showVoteError, and the vote is not sent.
                            ifViewAttached(new ViewAction() {
                                @Override
                                public void run(@NonNull Object view) {
                                    ((VoteEditView) view).showVoteResult(false, null);
                                }
                            });
                        }

                        @Override
                        public void onHttpCode(int code) {
                            super.onHttpCode(code);
                            ifViewAttached(new ViewAction() {
                                @Override
                                public void run(@NonNull Object view) {
                                    ((VoteEditView) view).showVoteResult(false, null);
                                }
                            });
                        }


                        @Override
                        public void onFailure(Call<ResponseBody<UploadImagesRes>> call, Throwable t) {
                            super.onFailure(call, t);
                            ifViewAttached(new ViewAction() {
                                @Override
                                public void run(@NonNull Object view) {
                                    ((VoteEditView) view).showVoteResult(false, null);
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Uploads one picture through the team photo API with a type field of 3. On success, the
     * request's attachments are replaced by that single image and the vote is sent.
     */
    public void uploadImage(String path, final String fingerprint, final VoteRequest voteRequest) {
        File file = new File(path);
        MultipartBody.Part typePart = MultipartBody.Part.createFormData("type", String.valueOf(3));
        MultipartBody.Part finger = MultipartBody.Part.createFormData("fingerprint", fingerprint);
        RequestBody reqFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), reqFile);
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, TeamPhotoApi.class)
                .uploadTeamPhoto(SocialConfig.getInstance().uploadFileImage, typePart, finger, filePart)
                .enqueue(new BaseCallback<PhotoDownloadInfo>() {
                    @Override
                    public void onSuccess(ResponseBody<PhotoDownloadInfo> responseBody) {
                        String host = responseBody.data.host;
                        String path = host + responseBody.data.path;
                        String thumbPath = host + responseBody.data.thumbPath;
                        // The attachment is built as type 1 with the host-prefixed path and
                        // thumbPath.
                        VoteAttachment va = new VoteAttachment(1, path, thumbPath);
                        List<VoteAttachment> attachments = new ArrayList<>();
                        attachments.add(va);
                        voteRequest.setAttachs(attachments);
                        sendVote(voteRequest);
                    }

                    @Override
                    public void onResponseStatusError(int responseCode, String message) {
                        // These error callbacks go straight to showVoteResult(false, null) without
                        // calling the base callback.
                        ifViewAttached(new ViewAction() {
                            @Override
                            public void run(@NonNull Object view) {
                                ((VoteEditView) view).showVoteResult(false, null);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int code) {
                        ifViewAttached(new ViewAction() {
                            @Override
                            public void run(@NonNull Object view) {
                                ((VoteEditView) view).showVoteResult(false, null);
                            }
                        });
                    }


                    @Override
                    public void onFailure(Call<ResponseBody<PhotoDownloadInfo>> call, Throwable t) {
                        ifViewAttached(new ViewAction() {
                            @Override
                            public void run(@NonNull Object view) {
                                ((VoteEditView) view).showVoteResult(false, null);
                            }
                        });
                    }
                });
    }

    /**
     * Single-picture path: the picture is compressed off the main flow, then picHandler
     * fingerprints it and passes it to uploadImage.
     */
    public void processPicture(@NonNull final Context context, final String path, final VoteRequest vote) {
        // A null or empty path sends the vote as it stands, leaving its attachments untouched.
        if (!TextUtils.isEmpty(path)) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Compressed to a 1 MB target, larger than the 500 KB used for album
                    // attachments.
                    ProcessedPicModel model = ImageCompressor.compressPic(context, path, 1, ImageCompressor.UNIT_MB);
                    if (picHandler != null) {
                        Message message = picHandler.obtainMessage(MSG_IMAGE);
                        message.obj = model;
                        Bundle data = new Bundle();
                        data.putParcelable(VOTE_KEY, vote);
                        message.setData(data);
                        message.sendToTarget();
                    }
                }
            });
        } else {
            sendVote(vote);
        }
    }

    private class AttachmentHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_ATTACHMENTS) {
                Bundle bndl = msg.getData();
                VoteRequest req = bndl.getParcelable(VOTE_KEY);
                // The cast is unchecked; prepareAttachments filled this key with the map.
                LinkedHashMap<String, VoteAttachment> list = (LinkedHashMap<String, VoteAttachment>) bndl.getSerializable(ALBUM_ATTACHMENTS_KEY);
                int thumb = bndl.getInt(THUMB_INDEX_KEY);
                // Fingerprinting, which reads every file, runs here on the handler's thread.
                fingerprintAttachments(req, list, thumb);
            }
        }
    }

    /**
     * One listener serves all the file parts of a single upload, so bytesSent sums across files
     * against the combined totalBytes.
     */
    private class UploadProgressListener implements FileRequestBody.ProgressListener {
        long totalBytes;
        long bytesSent;

        @SuppressWarnings("unchecked")
        @Override
        public void onProgress(long totalLength, long writtenLength, int curWrittenLength) {
            // Accumulates each chunk's length, so progress counts the bytes of every file body
            // sent with this listener.
            bytesSent += curWrittenLength;
            // The long division happens before the conversion to float, so progress is a whole
            // percent: 1500 of 4000 bytes gives 150000 / 4000 = 37, sent as 37.0.
            float progress = bytesSent * 100 / totalBytes;
            if (progressHandler != null) {
                Message message = progressHandler.obtainMessage();
                message.obj = progress;
                message.sendToTarget();
            }
        }
    }

    /**
     * Created when the presenter is constructed, so its no-argument Handler binds to the
     * constructing thread's Looper. There it computes the compressed picture's fingerprint and
     * starts the upload.
     */
    private Handler picHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ProcessedPicModel model = (ProcessedPicModel) msg.obj;
            Bundle data = msg.getData();
            VoteRequest vote = data.getParcelable(VOTE_KEY);
            String fingerprint = FileFingerprint.computeFingerprint(model.path);
            uploadImage(model.path, fingerprint, vote);
        }
    };
    /**
     * Set only while a view is attached through attachView with retainHandler true, and cleared in
     * onDetachView.
     */
    private AttachmentHandler attachmentHandler;
}
