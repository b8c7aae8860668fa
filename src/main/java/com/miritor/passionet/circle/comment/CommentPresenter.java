/*
 * Drives a comment screen: it loads a comment's detail page, likes and deletes comments, and posts
 * replies that may carry image, GIF or video attachments. A reply with attachments runs as a
 * chain. prepareAttachments builds the files on a TaskExecutor thread and sends them to
 * CommentMessageHandler, which calls sendWithFingerprints. Its success callback calls
 * uploadAttachments, and that call's success, or an empty upload list, calls publishComment. Along
 * that chain the same UUID-keyed attachment map is filled in step by step, and a fingerprint map
 * with the same keys (plus "_videoFrame" keys for video frames) ties each server reply back to its
 * entry. Results reach the view only through ifViewAttached, and upload percentages go to the
 * Handler passed to sendComment.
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
import com.miritor.passionet.circle.CircleManager;
import com.miritor.passionet.circle.api.CommentApi;
import com.miritor.passionet.circle.api.NoteApi;
import com.miritor.passionet.circle.bean.Attachment;
import com.miritor.passionet.circle.bean.Comment;
import com.miritor.passionet.circle.bean.PhotoDownloadInfo;
import com.miritor.passionet.circle.view.contract.CommentDetailView;
import com.miritor.passionet.circle.request.CommentDetailReq;
import com.miritor.passionet.circle.request.LikeReq;
import com.miritor.passionet.circle.request.SendCommentReq;
import com.miritor.passionet.circle.response.CommentDetailRes;
import com.miritor.passionet.circle.response.FingerprintRes;
import com.miritor.passionet.circle.response.LikeRes;
import com.miritor.passionet.circle.response.UploadImagesRes;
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

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * 评论的Presenter
 */

public class CommentPresenter extends BasePresenter {
    // 使用Handler处理评论附件接口相关的异步任务
    private static final int MSG_SEND_ATTACHMENTS = 0x00a1;
    /**
     * Bundle keys shared by prepareAttachments, which packs the prepared data, and
     * CommentMessageHandler, which unpacks it, so both sides must use the same strings; post id
     * and comment use literal keys instead.
     */
    private static final String KEY_CONTENT = "content";
    private static final String KEY_ATTACHMENT_LIST = "album_attachment_list";
    private static final String KEY_THUMB_INDEX = "thumb_index";

    private static final int STATUS_IDLE = 0;
    private static final int STATUS_UPLOADING = 1;
    private static final int STATUS_DONE = 2;

    /**
     * Created in bindView only when useHandler is true, and cleared in onDetachView; while it is
     * null the attachment chain stops after preparation and nothing is sent to the server.
     */
    private CommentMessageHandler messageHandler;

    /**
     * Receives upload percentages from UploadProgressListener; it is replaced on every sendComment
     * call, so a later call redirects progress from an upload still running.
     */
    private Handler progressHandler;
    // 是否使用Handler处理附件消息
    private boolean useHandler;

    /**
     * Default form turns the handler on, so replies with attachments go on to fingerprinting and
     * upload.
     */
    public CommentPresenter() {
        this(true);
    }

    /**
     * With false, bindView creates no CommentMessageHandler, and replies with attachments never
     * get past prepareAttachments.
     */
    public CommentPresenter(boolean useHandler) {
        this.useHandler = useHandler;
    }

    /**
     * Casts the view to CommentDetailView, so attaching any other BaseView throws
     * ClassCastException; all attaching goes through bindView.
     */
    @Override
    public void onAttachView(@NonNull BaseView view) {
        bindView((CommentDetailView) view);
    }

    /**
     * The Handler built here uses the calling thread's Looper, so this must run on a thread with a
     * Looper, and attachment messages are later handled on that thread.
     */
    public void bindView(@NonNull CommentDetailView detailView) {
        super.onAttachView(detailView);

        if(useHandler) {
            messageHandler = new CommentMessageHandler();
        }
    }

    @Override
    public void onDetachView() {
        super.onDetachView();

        // Removing queued messages drops a pending MSG_SEND_ATTACHMENTS, so a detached presenter
        // never starts the fingerprint request; nulling the field makes a preparation still in
        // progress skip its send.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
    }

    /**
     * 加载评论详情
     */
    public void loadCommentDetail(long commentId, final int page) {
        // The "{id}" placeholder in the configured path is replaced with the comment id, for example
        // commentId 42 gives ".../42/...".
        String url = CircleConfig.getInstance().commentDetail.replace("{id}", String.valueOf(commentId));
        // The page goes into the query map built by CommentDetailReq and is passed back to the
        // view unchanged along with the result.
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, CommentApi.class)
                .fetchCommentDetail(url, new CommentDetailReq(page).toMap())
                .enqueue(new BaseCallback<CommentDetailRes>() {
                    @Override
                    public void onSuccess(final ResponseBody<CommentDetailRes> body) {
                        ifViewAttached(new ViewAction<CommentDetailView>() {
                            @Override
                            public void run(@NonNull CommentDetailView view) {
                                view.getCommentDetailResult(true, page, body.data);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(int code, String message) {
                        // Runs the base status handling first, then tells the view the load
                        // failed, with null data.
                        super.onResponseStatusError(code, message);

                        ifViewAttached(new ViewAction<CommentDetailView>() {
                            @Override
                            public void run(@NonNull CommentDetailView view) {
                                view.getCommentDetailResult(false, page, null);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int code) {
                        // The view can take over HTTP errors by returning true from
                        // handleCommentDetailNetworkError; when no view is attached, or it returns
                        // false, the base callback's default handling runs.
                        if (getViewCallback() == null || !((CommentDetailView) getViewCallback()).handleCommentDetailNetworkError())
                            super.onHttpCode(code);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<CommentDetailRes>> call, Throwable t) {
                        // Transport failures follow the same rule as onHttpCode: default handling
                        // only if no view is attached or the view declines.
                        if (getViewCallback() == null || !((CommentDetailView) getViewCallback()).handleCommentDetailNetworkError())
                            super.onFailure(call, t);
                    }
                });
    }

    /**
     * 发布评论
     * @param parentCommenet 被回复的评论
     * @param content 评论的内容
     * @param attachPaths 评论的附件列表（图片、视频）
     */
    public void sendComment(Context context, Handler progressHandler, long postId, Comment parentCommenet, String content, List<String> attachPaths) {
        // Kept in a field because UploadProgressListener is created later, in uploadAttachments,
        // and posts its progress here.
        this.progressHandler = progressHandler;
        // 附件不为空，先处理评论附件
        if(attachPaths != null && !attachPaths.isEmpty()) {
            prepareAttachments(context, postId, parentCommenet, content, attachPaths);
        } else {
            // 没有附件，直接评论
            publishComment(postId, parentCommenet, content, null);
        }
    }

    /**
     * The commentType value is not sent to the server; it is only used to choose the provider
     * notification and is echoed back to the view.
     */
    public void likeComment(final long postId, final Comment comment, final boolean like, int commentType) {
        final int type = commentType;
        LikeReq req = new LikeReq();
        req.cmtId = comment.id;
        req.liked = like;
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, CommentApi.class)
                .updateLike(CircleConfig.getInstance().commentLike, req)
                .enqueue(new BaseCallback<LikeRes>() {
                    @Override
                    public void onSuccess(final ResponseBody<LikeRes> body) {
                        // Only a successful like, not an unlike, with type 1 notifies the
                        // provider; it gets the author, comment id, post id, text and, if present,
                        // the first attachment's thumb.
                        if (like && (type == 1)) {
                            CircleManager.getInstance().getProvider().onPostLiked(1, comment.accId, comment.id + "", postId + "", comment.content, (comment.attachs!=null && !comment.attachs.isEmpty())?comment.attachs.get(0).thumb:null,  null);
                        }
                        ifViewAttached(new ViewAction<CommentDetailView>() {
                            @Override
                            public void run(@NonNull CommentDetailView view) {
                                view.commentLikeResult(true, comment.id, type, body.data);
                            }
                        });
                    }

                    // All three failure paths report false with null data and skip the base
                    // handling, so BaseCallback's default error behaviour does not run for likes.
                    @Override
                    public void onResponseStatusError(int code, String message) {
                        ifViewAttached(new ViewAction<CommentDetailView>() {
                            @Override
                            public void run(@NonNull CommentDetailView view) {
                                view.commentLikeResult(false, comment.id, type, null);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int code) {
                        ifViewAttached(new ViewAction<CommentDetailView>() {
                            @Override
                            public void run(@NonNull CommentDetailView view) {
                                view.commentLikeResult(false, comment.id, type, null);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<LikeRes>> call, Throwable t) {
                        ifViewAttached(new ViewAction<CommentDetailView>() {
                            @Override
                            public void run(@NonNull CommentDetailView view) {
                                view.commentLikeResult(false, comment.id, type, null);
                            }
                        });
                    }
                });
    }

    public void deleteComment(final long commentId) {
        // The comment id replaces "{cmtId}" in the configured path. Only success reaches the view;
        // failures fall through to BaseCallback's defaults, and the view is not told.
        String url = CircleConfig.getInstance().commentDelete.replace("{cmtId}", String.valueOf(commentId));
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, CommentApi.class)
        .deleteLike(url)
                .enqueue(new BaseCallback<String>() {
                    @Override
                    public void onSuccess(ResponseBody<String> body) {
                        ifViewAttached(new ViewAction<CommentDetailView>() {
                            @Override
                            public void run(@NonNull CommentDetailView view) {
                                view.commentDeleteSuccess(commentId);
                            }
                        });
                    }
                });
    }

    /**
     * 处理评论附件：压缩图片、获取视频帧等
     */
    private void prepareAttachments(final Context context, final long postId, final Comment comment, final String content, final List<String> attachPaths) {
        // Compression and video frame extraction block, so they run on the executor. The finished
        // map goes back through messageHandler instead of calling the network steps from this
        // thread.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Insertion order keeps the order the files were picked in; random UUID keys let
                // the same path picked twice still get two separate entries.
                final LinkedHashMap<String, Attachment> attachmentList = new LinkedHashMap<>();
                // Picks 0 for one file, 1 for two files, and 2 for three or more; the list is
                // never empty here because sendComment checks first.
                int thumbIndex = (attachPaths.size() == 1)? 0 : ((attachPaths.size() == 2)? 1 : 2);
                for(String path : attachPaths) {
                    Attachment att = new Attachment();
                    // Videos get type 3; stills and GIFs both get type 1, and GIFs are told apart
                    // only by the branch below.
                    att.type = MimeTypeUtils.isVideoFile(path)? 3 : 1;
                    int[] size;
                    if(att.type == 3) {
                        // 获取视频分辨率
                        size = MediaUtils.getVideoSize(path);
                        att.filePath = path;
                        // 获取视频帧图片
                        File videoFrameFile = MediaUtils.getVideoFrame(context, path);
                        // Only the extracted frame is compressed, toward a 500 KB target; the
                        // video itself is uploaded from its original path.
                        ProcessedPicModel pic = ImageCompressor.compressPic(context, videoFrameFile.getAbsolutePath(), 500, ImageCompressor.UNIT_KB);
                        att.thumbFilePath = pic.path;
                        // 视频分辨率
                        att.weight = size[0];
                        att.height = size[1];
                        // 视频时长
                        att.seconds = size[2]/1000;
                    } else if (MimeTypeUtils.isGifFile(path)){
                        // GIFs are not compressed, so their animation is kept; the size comes from
                        // the file itself.
                        size = MediaUtils.getGifSize(context, path);
                        att.filePath = path;
                        // 图片宽高
                        att.weight = size[0];
                        att.height = size[1];
                    } else {
                        // Still images are replaced by a compressed copy, and the recorded width
                        // and height are those of that copy.
                        ProcessedPicModel pic = ImageCompressor.compressPic(context, path, 500, ImageCompressor.UNIT_KB);
                        att.filePath = pic.path;
                        // 图片宽高
                        att.weight = pic.width;
                        att.height = pic.height;
                    }
                    // A local name only; if the server already knows the file, or it is uploaded,
                    // the server's name overwrites it.
                    att.name = new File(att.filePath).getName();
                    String key = UUID.randomUUID().toString();
                    attachmentList.put(key, att);
                }

                // 发送消息到Handler
                if (messageHandler != null) {
                    Bundle data = new Bundle();
                    data.putLong("post_id", postId);
                    data.putParcelable("comment", comment);
                    data.putString(KEY_CONTENT, content);
                    data.putSerializable(KEY_ATTACHMENT_LIST, attachmentList);
                    data.putInt(KEY_THUMB_INDEX, thumbIndex);
                    Message msg = messageHandler.obtainMessage(MSG_SEND_ATTACHMENTS);
                    msg.setData(data);
                    msg.sendToTarget();
                }
            }
        });
    }

    /**
     * Runs once prepareAttachments is done: fingerprints every file and asks the server which
     * ones it already has. Files it knows get their remote paths filled in and are skipped by the
     * upload.
     */
    private void sendWithFingerprints(final long postId, final Comment comment, final String content, final LinkedHashMap<String, Attachment> attList, final int thumbIndx) {
        // Keys match attList, and each video adds a second key with "_videoFrame" for its frame.
        // For example, one image and one video give three fingerprints, and sb holds them
        // comma-joined in pick order.
        final ArrayMap<String, String> fingerprints = new ArrayMap<>();
        StringBuilder sb = new StringBuilder();
        // 获取所有待上传的文件指纹
        for(String key : attList.keySet()) {
            Attachment att = attList.get(key);
            String fingerprint = FileFingerprint.getFingerprint(att.filePath);
            if(sb.length() != 0) {
                sb.append(",");
            }
            sb.append(fingerprint);
            // 图片、GIF、视频文件
            fingerprints.put(key, fingerprint);
            // 视频还需要视频帧图的指纹
            if(att.type == 3) {
                String videoFrameFingerprint = FileFingerprint.getFingerprint(att.thumbFilePath);
                if(sb.length() != 0) {
                    sb.append(",");
                }
                sb.append(videoFrameFingerprint);
                fingerprints.put(key + "_videoFrame", videoFrameFingerprint);
            }
        }
        // 发送指纹去服务器验证
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, NoteApi.class)
                .fetchFingerprint(CircleConfig.getInstance().fingerprint, (byte) 4, sb.toString())
                .enqueue(new BaseCallback<FingerprintRes>() {
                    @Override
                    public void onSuccess(final ResponseBody<FingerprintRes> body) {
                        // 将服务器返回的图片信息，填充到对应的Attachment
                        if(body.data.paths != null && !body.data.paths.isEmpty()) {
                            for(PhotoDownloadInfo pd : body.data.paths) {
                                String discoverFinger = pd.fingerprint;
                                // 根据指纹找到对应的key
                                for(String k : fingerprints.keySet()) {
                                    String fp = fingerprints.get(k);
                                    if(fp.equals(discoverFinger)) {
                                        Attachment matchAtt = attList.get(k);
                                        if(matchAtt != null) {
                                            matchAtt.name = pd.name;
                                            matchAtt.bytes = pd.size;
                                            matchAtt.path = body.data.host + pd.path;
                                            if(matchAtt.type == 1) {
                                                matchAtt.thumb = (pd.thumbPaths != null && !pd.thumbPaths.isEmpty())?
                                                        body.data.host + pd.thumbPaths.get(0) : body.data.host + pd.thumbPath;
                                            }
                                        } else {
                                            // 视频的帧图
                                            Attachment videoAtt = attList.get(k.replace("_videoFrame", ""));
                                            if(videoAtt != null && videoAtt.type == 3) {
                                                videoAtt.thumb = (pd.thumbPaths != null && !pd.thumbPaths.isEmpty())?
                                                        body.data.host + pd.thumbPaths.get(0) : body.data.host + pd.thumbPath;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Runs even when nothing matched; uploadAttachments then sends every file
                        // and frame.
                        uploadAttachments(postId, comment, content, attList, thumbIndx, fingerprints);
                    }

                    // Any failure at this step ends the chain: default handling runs, the view is
                    // told the reply failed, and no comment is posted.
                    @Override
                    public void onResponseStatusError(int code, String message) {
                        super.onResponseStatusError(code, message);
                        ifViewAttached(new ViewAction<CommentDetailView>() {
                            @Override
                            public void run(@NonNull CommentDetailView view) {
                                view.sendCommentOnCommentResult(false, null);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int code) {
                        super.onHttpCode(code);
                        ifViewAttached(new ViewAction<CommentDetailView>() {
                            @Override
                            public void run(@NonNull CommentDetailView view) {
                                view.sendCommentOnCommentResult(false, null);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<FingerprintRes>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction<CommentDetailView>() {
                            @Override
                            public void run(@NonNull CommentDetailView view) {
                                view.sendCommentOnCommentResult(false, null);
                            }
                        });
                    }
                });
    }

    /**
     * Runs once the fingerprints are answered: uploads only the files that still have no server
     * path, then publishes the comment.
     */
    private void uploadAttachments(final long postId, final Comment comment, final String content, final LinkedHashMap<String, Attachment> attList, int thumbIndex, final ArrayMap<String, String> fingerprints) {
        // One listener is shared by every file body, so its byte count adds up across all files in
        // the request.
        UploadProgressListener listener = new UploadProgressListener();
        // 过滤出还需要上传的文件
        StringBuilder fingerprintList = new StringBuilder();
        StringBuilder typeList = new StringBuilder();
        StringBuilder needThumbList = new StringBuilder();
        Map<String, RequestBody> fileList = new LinkedHashMap<>();
        long totalSize = 0;
        // A main file is uploaded only when the fingerprint step left its path empty, and a frame
        // only when its video still has no thumb; files already known to the server are skipped.
        for(String key : fingerprints.keySet()) {
            File uploadFile = null;
            String fingerprint = fingerprints.get(key);
            Attachment matchAtt = attList.get(key);
            if(matchAtt != null) {
                if(TextUtils.isEmpty(matchAtt.path)) {
                    uploadFile = new File(matchAtt.filePath);
                }
            } else {
                // 视频的帧图
                Attachment videoAtt = attList.get(key.replace("_videoFrame", ""));
                if(videoAtt != null && TextUtils.isEmpty(videoAtt.thumb)) {
                    uploadFile = new File(videoAtt.thumbFilePath);
                }
            }

            if(uploadFile != null) {
                if(fingerprintList.length() != 0) {
                    fingerprintList.append(",");
                }
                fingerprintList.append(fingerprint);

                if(typeList.length() != 0) {
                    typeList.append(",");
                }

                if(needThumbList.length() != 0) {
                    needThumbList.append(",");
                }

                // UUID keys never contain "_videoFrame", so matchAtt is non-null in this branch.
                // Main files send their own type (1 or 3), and frames send 1; needThumb is true
                // for images and frames and false for videos. ArrayMap does not keep insertion
                // order, but all lists and parts grow in the same pass, so their positions line
                // up.
                if(!key.contains("_videoFrame")) {
                    typeList.append(matchAtt.type);
                    needThumbList.append((matchAtt.type == 1) ? "true" : "false");
                } else {
                    typeList.append(1);
                    needThumbList.append("true");
                }

                // Adds up the local file sizes so UploadProgressListener can turn the bytes it has
                // written into a percentage.
                totalSize += uploadFile.length();
                FileRequestBody fileBody = new FileRequestBody(uploadFile, listener);
                // 在key中拼接filename，作为multipart的文件部分
                fileList.put("file\"; filename=\""+ uploadFile.getName(), fileBody);
            }
        }
        // 监听器记录需要上传的总大小，用于计算当前进度的百分比
        listener.totalBytes = totalSize;
        // 需要上传的文件为空，直接去评论
        if(fileList.isEmpty()) {
            publishComment(postId, comment, content, attList);
        } else {
            // 上传文件类型
            MultipartBody.Part typePart = MultipartBody.Part.createFormData("type", String.valueOf(4));
            // 上传文件指纹列表
            MultipartBody.Part fingerprintPart = MultipartBody.Part.createFormData("fingerprint", fingerprintList.toString());
            // 文件类型列表
            MultipartBody.Part fileTypePart = MultipartBody.Part.createFormData("fileType", typeList.toString());
            // 是否需要缩略图列表，图片需要，其他不需要
            MultipartBody.Part needThumbPart = MultipartBody.Part.createFormData("needThumb", needThumbList.toString());
            ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, NoteApi.class, 120, 600)
                    .uploadImages(CircleConfig.getInstance().fileAttachments, fileList, typePart, fingerprintPart, fileTypePart, needThumbPart)
                    .enqueue(new BaseCallback<UploadImagesRes>() {
                        @Override
                        public void onSuccess(final ResponseBody<UploadImagesRes> body) {
                            // 将服务器返回的图片信息，填充到对应的Attachment
                            if(body.data.paths != null && !body.data.paths.isEmpty()) {
                                for(PhotoDownloadInfo pd : body.data.paths) {
                                    String discoverFinger = pd.fingerprint;
                                    // 根据指纹找到对应的key
                                    for(String k : fingerprints.keySet()) {
                                        String fp = fingerprints.get(k);
                                        if(fp.equals(discoverFinger)) {
                                            Attachment matchAtt = attList.get(k);
                                            if(matchAtt != null) {
                                                matchAtt.name = pd.name;
                                                matchAtt.bytes = pd.size;
                                                matchAtt.path = body.data.host + pd.path;
                                                if(matchAtt.type == 1) {
                                                    matchAtt.thumb = (pd.thumbPaths != null && !pd.thumbPaths.isEmpty())?
                                                            body.data.host + pd.thumbPaths.get(0) : body.data.host + pd.thumbPath;
                                                }
                                            } else {
                                                // 视频的帧图
                                                Attachment videoAtt = attList.get(k.replace("_videoFrame", ""));
                                                if(videoAtt != null && videoAtt.type == 3) {
                                                    videoAtt.thumb = (pd.thumbPaths != null && !pd.thumbPaths.isEmpty())?
                                                            body.data.host + pd.thumbPaths.get(0) : body.data.host + pd.thumbPath;
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            publishComment(postId, comment, content, attList);
                        }

                        // Upload failures end the chain like fingerprint failures: default
                        // handling, then failure reported to the view.
                        @Override
                        public void onResponseStatusError(int code, String message) {
                            super.onResponseStatusError(code, message);
                            ifViewAttached(new ViewAction<CommentDetailView>() {
                                @Override
                                public void run(@NonNull CommentDetailView view) {
                                    view.sendCommentOnCommentResult(false, null);
                                }
                            });
                        }

                        @Override
                        public void onHttpCode(int code) {
                            super.onHttpCode(code);
                            ifViewAttached(new ViewAction<CommentDetailView>() {
                                @Override
                                public void run(@NonNull CommentDetailView view) {
                                    view.sendCommentOnCommentResult(false, null);
                                }
                            });
                        }

                        @Override
                        public void onFailure(Call<ResponseBody<UploadImagesRes>> call, Throwable t) {
                            super.onFailure(call, t);
                            ifViewAttached(new ViewAction<CommentDetailView>() {
                                @Override
                                public void run(@NonNull CommentDetailView view) {
                                    view.sendCommentOnCommentResult(false, null);
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Posts the comment. Attachments without a server path are silently omitted, so the comment can
     * end up with fewer attachments than were picked.
     */
    private void publishComment(final long postId, final Comment comment, String content, final LinkedHashMap<String, Attachment> attList) {
        SendCommentReq req = new SendCommentReq();
        // The parent comment's id is dereferenced, so sendComment needs a non-null parent; postId
        // is not part of the request and is used only for the provider notification.
        req.cmtId = comment.id;
        req.text = content;
        // 添加有效的附件
        List<Attachment> attachments = new ArrayList<>();
        if(attList != null && !attList.isEmpty()) {
            for(Attachment att : attList.values()) {
                // Keeps only attachments that have a server path, in pick order; a null or empty
                // map sends an empty list.
                if(!TextUtils.isEmpty(att.path)) {
                    attachments.add(att);
                }
            }
        }
        req.attach = attachments;

        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, CommentApi.class)
                .sendComment(CircleConfig.getInstance().commentSendComment, req)
                .enqueue(new BaseCallback<Comment>() {
                    @Override
                    public void onSuccess(final ResponseBody<Comment> body) {
                        // The provider is given the parent comment's author, id, text and first
                        // thumb, not the new reply; the reply returned by the server goes only to
                        // the view.
                        CircleManager.getInstance().getProvider().onPostCommented(1, comment.accId, comment.id + "", postId + "", comment.content, (comment.attachs!=null && !comment.attachs.isEmpty())?comment.attachs.get(0).thumb:null,  null);
                        ifViewAttached(new ViewAction<CommentDetailView>() {
                            @Override
                            public void run(@NonNull CommentDetailView view) {
                                view.sendCommentOnCommentResult(true, body.data);
                            }
                        });
                    }

                    // Each failure path runs the base handling and then reports false with null
                    // data to the view.
                    @Override
                    public void onResponseStatusError(int code, String message) {
                        super.onResponseStatusError(code, message);
                        ifViewAttached(new ViewAction<CommentDetailView>() {
                            @Override
                            public void run(@NonNull CommentDetailView view) {
                                view.sendCommentOnCommentResult(false, null);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int code) {
                        super.onHttpCode(code);
                        ifViewAttached(new ViewAction<CommentDetailView>() {
                            @Override
                            public void run(@NonNull CommentDetailView view) {
                                view.sendCommentOnCommentResult(false, null);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<Comment>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction<CommentDetailView>() {
                            @Override
                            public void run(@NonNull CommentDetailView view) {
                                view.sendCommentOnCommentResult(false, null);
                            }
                        });
                    }
                });
    }

    /**
     * Handles only MSG_SEND_ATTACHMENTS and ignores other what values; it rebuilds the arguments
     * from the Bundle and starts the fingerprint step on the Looper thread.
     */
    private class CommentMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEND_ATTACHMENTS:
                    Bundle data = msg.getData();
                    // 提取参数
                    long postId = data.getLong("post_id");
                    Comment comment = data.getParcelable("comment");
                    String content = data.getString(KEY_CONTENT);
                    // The Serializable is cast back without a check; it always comes from the map
                    // prepareAttachments put under the same key.
                    LinkedHashMap<String, Attachment> attList = (LinkedHashMap<String, Attachment>)data.getSerializable(KEY_ATTACHMENT_LIST);
                    int thumbIndx = data.getInt(KEY_THUMB_INDEX);
                    sendWithFingerprints(postId, comment, content, attList, thumbIndx);
                    break;
            }
        }
    }

    /**
     * Counts bytes written across all files in one upload request and reports the total share to
     * progressHandler.
     */
    private class UploadProgressListener implements FileRequestBody.ProgressListener {
        long totalBytes;
        long uploadedBytes;

        @Override
        public void onProgress(long totalLength, long writtenLength, int curWrittenLength) {
            uploadedBytes += curWrittenLength;
            // The multiply and divide happen in long arithmetic before the float conversion, so
            // the result is a whole number: 1500 of 4000 bytes gives 150000 / 4000 = 37, sent as
            // 37.0.
            float percent = uploadedBytes * 100 / totalBytes;
            // 发送进度通知
            if(progressHandler != null) {
                // The message has no what value; the receiving Handler reads the percentage from
                // obj as a boxed Float, on that Handler's own thread.
                Message msg = progressHandler.obtainMessage();
                msg.obj = percent;
                msg.sendToTarget();
            }
        }
    }

}
