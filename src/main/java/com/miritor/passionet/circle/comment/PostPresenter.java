/*
 * Drives a post detail screen and its comment form. Most public methods build a service through
 * ApiClient with CircleConfig's base URL and bearer, enqueue one request, and report the outcome
 * to the attached PostDetailView through ifViewAttached; some successes also notify
 * CircleManager's provider. A comment with files runs as a chain. A TaskExecutor worker builds the
 * attachments, and PostHandler hands them back to the thread that attached the presenter.
 * checkFingerprints then asks the server which files it already holds, uploadFiles sends the rest
 * while reporting progress to the caller's Handler, and sendComment posts the text with every
 * attachment that has a server path. The handler exists only between attachPostView and
 * onDetachView, and only when the presenter was built with useHandler true.
 */
package com.miritor.passionet.circle.comment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.miritor.passionet.circle.CircleConfig;
import com.miritor.passionet.circle.CircleManager;
import com.miritor.passionet.circle.api.FollowsNoteApi;
import com.miritor.passionet.circle.api.NoteApi;
import com.miritor.passionet.circle.api.PostDetailApi;
import com.miritor.passionet.circle.bean.Attachment;
import com.miritor.passionet.circle.bean.Comment;
import com.miritor.passionet.circle.bean.PhotoDownloadInfo;
import com.miritor.passionet.circle.bean.Post;
import com.miritor.passionet.circle.request.GetPostLikeUserReq;
import com.miritor.passionet.circle.request.LikeReq;
import com.miritor.passionet.circle.request.PostDetailReq;
import com.miritor.passionet.circle.request.SendCommentReq;
import com.miritor.passionet.circle.response.FingerprintRes;
import com.miritor.passionet.circle.response.GetPostLikeUserRes;
import com.miritor.passionet.circle.response.LikeRes;
import com.miritor.passionet.circle.response.PostDetailRes;
import com.miritor.passionet.circle.response.UploadImagesRes;
import com.miritor.passionet.circle.view.contract.PostDetailView;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.http.file.FileRequestBody;
import com.miritor.passionet.commonsdk.matisse.MediaMetadataUtils;
import com.miritor.passionet.commonsdk.matisse.MimeTypeUtils;
import com.miritor.passionet.commonsdk.model.ProcessedPicModel;
import com.miritor.passionet.commonsdk.thread.TaskExecutor;
import com.miritor.passionet.commonsdk.util.FileFingerprint;
import com.miritor.passionet.commonsdk.util.ImageCompressor;
import com.google.gson.Gson;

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
 * Holds state that the comment flow shares across threads: the TaskExecutor worker reads handler,
 * and progress callbacks during uploads read progressHandler.
 */
public class PostPresenter extends BasePresenter {
    /**
     * Defaults to creating a handler, which a comment with files needs in order to get past
     * prepareAttachments.
     */
    public PostPresenter() {
        this(true);
    }

    /**
     * With useHandler false, attachPostView creates no PostHandler. prepareAttachments then drops
     * its results, so a comment with files never reaches the server or the view, while a text-only
     * comment still goes through.
     */
    public PostPresenter(boolean useHandler) {
        handlerEnabled = useHandler;
    }

    @Override
    public void onAttachView(@NonNull BaseView view) {
        attachPostView((PostDetailView) view);
    }

    public void attachPostView(@NonNull PostDetailView view) {
        super.onAttachView(view);
        // The no-argument Handler constructor binds to the Looper of the calling thread, so
        // attaching must happen on a thread that has one. checkFingerprints, and the upload chain
        // after it, start on that thread.
        if (handlerEnabled) {
            handler = new PostHandler();
        }
    }

    @Override
    public void onDetachView() {
        // Queued messages are cleared and the field is set to null, so a worker that finishes
        // afterwards finds no handler and drops its attachments. Requests already enqueued still
        // run, but their view updates pass through ifViewAttached.
        super.onDetachView();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void loadPostDetail(final long id, final int loadPageType) {
        // The {id} placeholder in the configured template is replaced with the decimal id, so id
        // 42 turns a template ending in /{id} into one ending in /42.
        String postDetailUrl = CircleConfig.getInstance().postDetail.replace("{id}", String.valueOf(id));
        // PostDetailReq builds the query map from loadPageType. The same value is passed back
        // unchanged in every getPostDetailResult call, so the view can tell which load finished.
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, PostDetailApi.class)
                .fetchPostDetailInfo(postDetailUrl, new PostDetailReq(loadPageType).toMap())
                .enqueue(new BaseCallback<PostDetailRes>() {
                    @Override
                    public void onSuccess(final ResponseBody<PostDetailRes> body) {
                        ifViewAttached(new ViewAction<PostDetailView>() {
                            @Override
                            public void run(@NonNull PostDetailView view) {
                                // body.data is handed to the view as received; this callback does
                                // not check it for null.
                                view.getPostDetailResult(true, loadPageType, body.data);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(int code, String msg) {
                        // Base error handling runs first, then the view gets a failed result with
                        // null data.
                        super.onResponseStatusError(code, msg);
                        ifViewAttached(new ViewAction<PostDetailView>() {
                            @Override
                            public void run(@NonNull PostDetailView view) {
                                view.getPostDetailResult(false, loadPageType, null);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int httpCode) {
                        // If the attached view reports that it handled the network error, base
                        // handling is skipped. In this callback and in onFailure, the view gets no
                        // getPostDetailResult call on either branch.
                        if (getViewCallback() != null && ((PostDetailView) getViewCallback()).handlePostDetailNotworkError()) return;
                        super.onHttpCode(httpCode);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<PostDetailRes>> call, Throwable t) {
                        if (getViewCallback() != null && ((PostDetailView) getViewCallback()).handlePostDetailNotworkError()) return;
                        super.onFailure(call, t);
                    }
                });
    }

    public void submitComment(final Context context, final Handler progressHandler, final Post post, final Comment reply, final String content, final List<String> filePaths) {
        // Stored in a field that every call replaces. The upload listener reads the field each
        // time progress arrives, so progress goes to the handler from the most recent call.
        this.progressHandler = progressHandler;

        // A null or empty list skips all file work, and the comment is sent as text only with an
        // empty attachment list.
        if (filePaths == null || filePaths.isEmpty()) {
            sendComment(post, reply, content, null);
        } else {
            prepareAttachments(context, post, reply, content, filePaths);
        }
    }

    public void likePost(final Post post, final boolean liked, final int opType) {
        // The same request shape serves both liking and unliking; liked picks which one.
        LikeReq req = new LikeReq();
        req.postId = post.id;
        req.liked = liked;
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, PostDetailApi.class)
                .likePost(CircleConfig.getInstance().postLike, req)
                .enqueue(new BaseCallback<LikeRes>() {
                    @Override
                    public void onSuccess(ResponseBody<LikeRes> body) {
                        // The provider is told only when liking with opType 1; unliking and other
                        // op types only update the view. It gets the digest, or the content when
                        // the digest is empty, and the first attachment's thumb, or null when
                        // there are no attachments.
                        if (liked && opType == 1) {
                            CircleManager.getInstance().getProvider().onPostLiked(0,
                                    post.accId, "" + post.id, "" + post.id,
                                    TextUtils.isEmpty(post.digest) ? post.content : post.digest,
                                    (post.attachs == null || post.attachs.isEmpty()) ? null : post.attachs.get(0).thumb, post.link);
                        }
                        // Success is reported to the view whatever body.data holds.
                        ifViewAttached(new ViewAction<PostDetailView>() {
                            @Override
                            public void run(@NonNull PostDetailView view) {
                                view.postLikeResult(true, post.id, opType, body.data);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(int code, String msg) {
                        ifViewAttached(new ViewAction<PostDetailView>() {
                            @Override
                            public void run(@NonNull PostDetailView view) {
                                view.postLikeResult(false, post.id, opType, null);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int httpCode) {
                        ifViewAttached(new ViewAction<PostDetailView>() {
                            @Override
                            public void run(@NonNull PostDetailView view) {
                                view.postLikeResult(false, post.id, opType, null);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<LikeRes>> call, Throwable t) {
                        ifViewAttached(new ViewAction<PostDetailView>() {
                            @Override
                            public void run(@NonNull PostDetailView view) {
                                view.postLikeResult(false, post.id, opType, null);
                            }
                        });
                    }
                });
    }

    public void followPost(final Post post, String aid) {
        // The request path is cdFollowsOther with aid appended directly, with no separator added
        // between them.
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, FollowsNoteApi.class)
                .markFollowsNotesRead(CircleConfig.getInstance().cdFollowsOther + aid).enqueue(new BaseCallback<Object>() {
            @Override
            public void onSuccess(ResponseBody<Object> body) {
                // On success the provider is always notified first, with the same digest and thumb
                // choices as likePost, and then the view.
                CircleManager.getInstance().getProvider().onPostFollowed(0,
                        post.accId, "" + post.id, "" + post.id,
                        TextUtils.isEmpty(post.digest) ? post.content : post.digest,
                        (post.attachs == null || post.attachs.isEmpty()) ? null : post.attachs.get(0).thumb, post.link);
                ifViewAttached(new ViewAction<PostDetailView>() {
                    @Override
                    public void run(@NonNull PostDetailView view) {
                        view.followResult(true, post.id);
                    }
                });
            }

            @Override
            public void onResponseStatusError(Call<ResponseBody<Object>> call, ResponseBody<Object> body) {
                ifViewAttached(new ViewAction<PostDetailView>() {
                    @Override
                    public void run(@NonNull PostDetailView view) {
                        view.followResult(false, post.id);
                    }
                });
            }

            @Override
            public void onHttpCode(int httpCode) {
                ifViewAttached(new ViewAction<PostDetailView>() {
                    @Override
                    public void run(@NonNull PostDetailView view) {
                        view.followResult(false, post.id);
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody<Object>> call, Throwable t) {
                ifViewAttached(new ViewAction<PostDetailView>() {
                    @Override
                    public void run(@NonNull PostDetailView view) {
                        view.followResult(false, post.id);
                    }
                });
            }
        });
    }

    public void deletePost(final long postId) {
        // The {postId} placeholder is replaced with the decimal id.
        String url = CircleConfig.getInstance().postDelete.replace("{postId}", String.valueOf(postId));
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, PostDetailApi.class)
                .deletePost(url).enqueue(new BaseCallback<String>() {
            @Override
            public void onSuccess(ResponseBody<String> body) {
                ifViewAttached(new ViewAction<PostDetailView>() {
                    @Override
                    public void run(@NonNull PostDetailView view) {
                        view.postDeleteSuccess();
                    }
                });
            }
        });
    }

    public void sharePost(Activity activity, Post post, int shareInfo, int platformType) {
        Gson gson = new Gson();
        // Gson turns post.link into JSON text for the provider; a null link becomes the string
        // null.
        String shareLinkJson = gson.toJson(post.link);
        // The shared image is the first attachment's thumb, or null when there are none. The text
        // is the digest, or the content when the digest is empty.
        CircleManager.getInstance().getProvider().sharePost(activity, post.avatar, post.author,
                post.id, (post.attachs == null || post.attachs.isEmpty()) ? null : post.attachs.get(0).thumb,
                TextUtils.isEmpty(post.digest) ? post.content : post.digest, shareLinkJson, post.scope, shareInfo, platformType);
    }

    public void forwardPost(final long postId) {
        String url = CircleConfig.getInstance().postForward.replace("{postId}", String.valueOf(postId));
        // The request goes to the postForward URL through the service method undoLike. All four
        // callbacks are empty, so neither the view nor the provider learns the outcome.
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, PostDetailApi.class)
                .undoLike(url)
                .enqueue(new BaseCallback<String>() {
                    @Override
                    public void onSuccess(ResponseBody<String> body) {
                    }

                    @Override
                    public void onResponseStatusError(int code, String msg) {
                    }

                    @Override
                    public void onHttpCode(int httpCode) {
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<String>> call, Throwable t) {
                    }
                });
    }

    public void loadPostLikedUsers(final long id, final int loadPageType) {
        // The {id} placeholder in getPostLikedUser is replaced with the decimal id, and
        // loadPageType goes into the query map through GetPostLikeUserReq.
        String postDetailUrl = CircleConfig.getInstance().getPostLikedUser.replace("{id}", String.valueOf(id));
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, PostDetailApi.class)
                .fetchPostLikeUsers(postDetailUrl, new GetPostLikeUserReq(loadPageType).toMap())
                .enqueue(new BaseCallback<GetPostLikeUserRes>() {
                    @Override
                    public void onSuccess(final ResponseBody<GetPostLikeUserRes> body) {
                        ifViewAttached(new ViewAction<PostDetailView>() {
                            @Override
                            public void run(@NonNull PostDetailView view) {
                                view.getPostLikeUserResult(true, loadPageType, body.data);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(int code, String msg) {
                        // In each failure callback here, base handling runs before the view gets
                        // false with null data.
                        super.onResponseStatusError(code, msg);
                        ifViewAttached(new ViewAction<PostDetailView>() {
                            @Override
                            public void run(@NonNull PostDetailView view) {
                                view.getPostLikeUserResult(false, loadPageType, null);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int httpCode) {
                        super.onHttpCode(httpCode);
                        ifViewAttached(new ViewAction<PostDetailView>() {
                            @Override
                            public void run(@NonNull PostDetailView view) {
                                view.getPostLikeUserResult(false, loadPageType, null);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<GetPostLikeUserRes>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction<PostDetailView>() {
                            @Override
                            public void run(@NonNull PostDetailView view) {
                                view.getPostLikeUserResult(false, loadPageType, null);
                            }
                        });
                    }
                });
    }

    public void loadPostDislikedUsers(final long id, final int loadPageType) {
        // Uses the getPostDislikedUser template and the fetchPostLikers service method. Results
        // reach the view through the same getPostLikeUserResult callback that loadPostLikedUsers
        // uses.
        String postDetailUrl = CircleConfig.getInstance().getPostDislikedUser.replace("{id}", String.valueOf(id));
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, PostDetailApi.class)
                .fetchPostLikers(postDetailUrl, new GetPostLikeUserReq(loadPageType).toMap())
                .enqueue(new BaseCallback<GetPostLikeUserRes>() {
                    @Override
                    public void onSuccess(final ResponseBody<GetPostLikeUserRes> body) {
                        ifViewAttached(new ViewAction<PostDetailView>() {
                            @Override
                            public void run(@NonNull PostDetailView view) {
                                view.getPostLikeUserResult(true, loadPageType, body.data);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(int code, String msg) {
                        super.onResponseStatusError(code, msg);
                        ifViewAttached(new ViewAction<PostDetailView>() {
                            @Override
                            public void run(@NonNull PostDetailView view) {
                                view.getPostLikeUserResult(false, loadPageType, null);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int httpCode) {
                        super.onHttpCode(httpCode);
                        ifViewAttached(new ViewAction<PostDetailView>() {
                            @Override
                            public void run(@NonNull PostDetailView view) {
                                view.getPostLikeUserResult(false, loadPageType, null);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<GetPostLikeUserRes>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction<PostDetailView>() {
                            @Override
                            public void run(@NonNull PostDetailView view) {
                                view.getPostLikeUserResult(false, loadPageType, null);
                            }
                        });
                    }
                });
    }

    /**
     * Set only in the constructors; it decides whether attachPostView creates a PostHandler.
     */
    private boolean handlerEnabled;
    /**
     * Non-null only while the presenter is attached with handlerEnabled. It is written on the
     * attaching thread and read on the TaskExecutor worker.
     */
    private PostHandler handler;
    /**
     * Supplied by submitComment; receives upload percentages from UploadProgressListener.
     */
    private Handler progressHandler;
    /**
     * Bundle keys for MSG_ATTACHMENTS_READY. prepareAttachments writes them, and PostHandler reads
     * them back under the same names.
     */
    private static final String KEY_POST = "post";
    private static final String KEY_REPLY = "reply";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_ATTACHMENT_LIST = "album_attachment_list";
    private static final String KEY_THUMB_INDEX = "thumb_index";

    /**
     * The only message code that PostHandler acts on; it ignores every other code.
     */
    private static final int MSG_ATTACHMENTS_READY = 0x00A1;

    private void prepareAttachments(final Context context, final Post post, final Comment reply, final String content, final List<String> filePaths) {
        // File probing and compression run on a TaskExecutor thread, away from the thread that
        // called submitComment.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Insertion order follows filePaths. Each key is a random UUID, so the same path
                // listed twice yields two separate attachments.
                LinkedHashMap<String, Attachment> attachmentList = new LinkedHashMap<>();
                // thumbIndex is 0 for one file, 1 for two, and 2 for three or more, so five files
                // also give 2. It travels in the bundle to checkFingerprints and on to
                // uploadFiles.
                int thumbIndex = filePaths.size() == 1 ? 0 : (filePaths.size() == 2 ? 1 : 2);
                for (String path : filePaths) {
                    Attachment attachment = new Attachment();
                    // Videos get type 3. Every other file, GIFs included, gets type 1.
                    attachment.type = MimeTypeUtils.isVideoFile(path) ? 3 : 1;

                    if (attachment.type == 3) {
                        int[] size = MediaMetadataUtils.getVideoInfo(path);
                        attachment.filePath = path;
                        // The video file itself is kept unchanged. A frame from getVideoThumbnail
                        // is compressed with 500 and UNIT_KB, and that compressed file becomes
                        // thumbFilePath, which later steps fingerprint and upload as a second
                        // file.
                        attachment.thumbFilePath = ImageCompressor.compressPic(context, MediaMetadataUtils.getVideoThumbnail(context, path).getAbsolutePath(), 500, ImageCompressor.UNIT_KB).path;
                        attachment.weight = size[0];
                        attachment.height = size[1];
                        // weight and height take the first two values of getVideoInfo. seconds
                        // takes the third value divided by 1000 with integer division, so 12345
                        // gives 12.
                        attachment.seconds = size[2] / 1000;
                    } else if (MimeTypeUtils.isGifFile(path)) {
                        // GIFs are not compressed; only their size is read, and the original path
                        // is what gets fingerprinted and uploaded.
                        int[] size = MediaMetadataUtils.getImageSize(context, path);
                        attachment.filePath = path;
                        attachment.weight = size[0];
                        attachment.height = size[1];
                    } else {
                        // Other images are replaced by a compressed copy, so filePath, weight and
                        // height all come from the compressed result rather than the source file.
                        ProcessedPicModel processedPicModel = ImageCompressor.compressPic(context, path, 500, ImageCompressor.UNIT_KB);
                        attachment.filePath = processedPicModel.path;
                        attachment.weight = processedPicModel.width;
                        attachment.height = processedPicModel.height;
                    }

                    // The local file name is used until a server match overwrites it with the
                    // server's name.
                    attachment.name = new File(attachment.filePath).getName();
                    attachmentList.put(UUID.randomUUID().toString(), attachment);
                }

                // If the presenter was detached, or was built without a handler, the prepared
                // attachments are dropped and nothing reaches the view.
                if (handler != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(KEY_POST, post);
                    bundle.putParcelable(KEY_REPLY, reply);
                    bundle.putString(KEY_CONTENT, content);
                    // The LinkedHashMap goes in as a Serializable and is cast back to
                    // LinkedHashMap in PostHandler.
                    bundle.putSerializable(KEY_ATTACHMENT_LIST, attachmentList);
                    bundle.putInt(KEY_THUMB_INDEX, thumbIndex);
                    // Sending through the handler moves the rest of the chain onto the handler's
                    // thread.
                    Message message = handler.obtainMessage(MSG_ATTACHMENTS_READY);
                    message.setData(bundle);
                    message.sendToTarget();
                }
            }
        });
    }

    /**
     * Fingerprints every file and asks the server which ones it already holds. It records server
     * data for the matches, then passes everything to uploadFiles. Any failure ends the comment
     * with sendCommentOnPostResult false and null data.
     */
    private void checkFingerprints(Post post, Comment reply, String content, LinkedHashMap<String, Attachment> attachmentMap, int thumbIndex) {
        // Maps each attachment key to its file's fingerprint, and each key plus _videoFrame to the
        // fingerprint of that video's frame. Both response handlers and uploadFiles match server
        // entries through this map. ArrayMap does not keep insertion order, but every later loop
        // reads this same map.
        final Map<String, String> fingerprints = new ArrayMap<>();
        // sb becomes the comma-separated list sent to the server, built in attachment order. One
        // image followed by one video gives three fingerprints: the image, the video, then the
        // frame.
        StringBuilder sb = new StringBuilder();
        for (String key : attachmentMap.keySet()) {
            Attachment attachment = attachmentMap.get(key);
            String fingerprint = FileFingerprint.fingerprintOf(attachment.filePath);

            if (sb.length() != 0) {
                sb.append(",");
            }
            sb.append(fingerprint);
            fingerprints.put(key, fingerprint);

            // A video adds a second fingerprint, for its compressed frame, under the suffixed key.
            if (attachment.type == 3) {
                fingerprint = FileFingerprint.fingerprintOf(attachment.thumbFilePath);
                if (sb.length() != 0) {
                    sb.append(",");
                }
                sb.append(fingerprint);
                fingerprints.put(key + "_videoFrame", fingerprint);
            }
        }

        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, NoteApi.class)
                .fetchFingerprint(CircleConfig.getInstance().fingerprint, (byte) 4, sb.toString())
                .enqueue(new BaseCallback<FingerprintRes>() {
                    @Override
                    public void onSuccess(ResponseBody<FingerprintRes> body) {
                        // A null or empty paths list means no file matched, and every file then
                        // goes on to uploadFiles.
                        if (body.data.paths != null && !body.data.paths.isEmpty()) {
                            for (PhotoDownloadInfo photoDownloadInfo : body.data.paths) {
                                String fingerprint = photoDownloadInfo.fingerprint;
                                // Each returned entry is checked against every key, so attachments
                                // that share a fingerprint all receive the same server data.
                                for (String key : fingerprints.keySet()) {
                                    String fp = fingerprints.get(key);
                                    if (fp.equals(fingerprint)) {
                                        // A _videoFrame key finds nothing here, because
                                        // attachmentMap holds only plain UUID keys, so it falls
                                        // through to the lookup below.
                                        Attachment attachment = attachmentMap.get(key);
                                        if (attachment != null) {
                                            attachment.name = photoDownloadInfo.name;
                                            attachment.bytes = photoDownloadInfo.size;
                                            attachment.path = body.data.host + photoDownloadInfo.path;
                                            // Only images take their thumb from the main file's
                                            // entry; a video's thumb comes from its frame entry.
                                            // The first element of thumbPaths is used when
                                            // present, otherwise thumbPath, and either is prefixed
                                            // with host.
                                            if (attachment.type == 1) {
                                                attachment.thumb = (photoDownloadInfo.thumbPaths == null || photoDownloadInfo.thumbPaths.isEmpty())
                                                        ? (body.data.host + photoDownloadInfo.thumbPath) : (body.data.host + photoDownloadInfo.thumbPaths.get(0));
                                            }
                                            // continue moves to the next key for the same server
                                            // entry; the frame lookup below is not needed for a
                                            // plain key.
                                            continue;
                                        }

                                        // Stripping the suffix finds the video that owns this
                                        // frame, and only a type 3 attachment takes the frame's
                                        // thumb.
                                        attachment = attachmentMap.get(key.replace("_videoFrame", ""));
                                        if (attachment != null && attachment.type == 3) {
                                            attachment.thumb = (photoDownloadInfo.thumbPaths == null || photoDownloadInfo.thumbPaths.isEmpty())
                                                    ? (body.data.host + photoDownloadInfo.thumbPath) : (body.data.host + photoDownloadInfo.thumbPaths.get(0));
                                        }
                                    }
                                }
                            }
                        }
                        // Called even when every file matched; uploadFiles then finds nothing left
                        // to send and goes straight to sendComment.
                        uploadFiles(post, reply, content, attachmentMap, thumbIndex, fingerprints);
                    }

                    @Override
                    public void onResponseStatusError(int code, String msg) {
                        super.onResponseStatusError(code, msg);
                        ifViewAttached(new ViewAction<PostDetailView>() {
                            @Override
                            public void run(@NonNull PostDetailView view) {
                                view.sendCommentOnPostResult(false, post.id, null);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int httpCode) {
                        super.onHttpCode(httpCode);
                        ifViewAttached(new ViewAction<PostDetailView>() {
                            @Override
                            public void run(@NonNull PostDetailView view) {
                                view.sendCommentOnPostResult(false, post.id, null);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<FingerprintRes>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction<PostDetailView>() {
                            @Override
                            public void run(@NonNull PostDetailView view) {
                                view.sendCommentOnPostResult(false, post.id, null);
                            }
                        });
                    }
                });
    }

    /**
     * Runs on the Looper of the thread that created it in attachPostView. It unpacks the bundle
     * and starts checkFingerprints there.
     */
    private class PostHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ATTACHMENTS_READY:
                    Bundle bundle = msg.getData();
                    Post post = bundle.getParcelable(KEY_POST);
                    Comment reply = bundle.getParcelable(KEY_REPLY);
                    String content = bundle.getString(KEY_CONTENT);
                    // An unchecked cast that relies on prepareAttachments having stored a
                    // LinkedHashMap under this key.
                    LinkedHashMap<String, Attachment> attachmentList = (LinkedHashMap<String, Attachment>) bundle.getSerializable(KEY_ATTACHMENT_LIST);
                    int thumbIndex = bundle.getInt(KEY_THUMB_INDEX);
                    checkFingerprints(post, reply, content, attachmentList, thumbIndex);
                    break;
            }
        }
    }

    /**
     * Builds one multipart upload of only the files the server lacks. fp, types and isThumb are
     * parallel comma lists, appended in step with fileMap entries. The server's answer fills in
     * paths and thumbs before sendComment runs.
     */
    private void uploadFiles(final Post post, final Comment reply, final String content, final LinkedHashMap<String, Attachment> attachmentMap, int thumbIndex, Map<String, String> fingerprints) {
        // One listener is shared by every file body, so progress is counted across the whole
        // upload rather than per file.
        UploadProgressListener listener = new UploadProgressListener();
        StringBuilder fp = new StringBuilder();
        StringBuilder types = new StringBuilder();
        StringBuilder isThumb = new StringBuilder();
        Map<String, RequestBody> fileMap = new LinkedHashMap<>();
        long totalSize = 0;
        // Iterates the fingerprint map, so each video is visited twice: once for the file itself
        // and once for its frame.
        for (String key : fingerprints.keySet()) {
            String fingerprint = fingerprints.get(key);
            File file = null;
            Attachment attachment = attachmentMap.get(key);
            if (attachment != null) {
                // A main file is sent only when checkFingerprints left its path empty.
                if (TextUtils.isEmpty(attachment.path)) {
                    file = new File(attachment.filePath);
                }
            } else {
                attachment = attachmentMap.get(key.replace("_videoFrame", ""));
                if (attachment != null) {
                    // A frame is sent only when its video still has no thumb.
                    if (TextUtils.isEmpty(attachment.thumb)) {
                        file = new File(attachment.thumbFilePath);
                    }
                }
            }

            if (file != null) {
                if (fp.length() != 0) {
                    fp.append(",");
                }
                fp.append(fingerprint);

                if (types.length() != 0) {
                    types.append(",");
                }
                if (isThumb.length() != 0) {
                    isThumb.append(",");
                }
                // Main files send their own type, with needThumb true only for images; frames are
                // sent as type 1 with needThumb true. A new image and a new video give types 1,3,1
                // and needThumb true,false,true, in fingerprint-map order.
                if (!key.contains("_videoFrame")) {
                    types.append(attachment.type);
                    isThumb.append(attachment.type == 1 ? "true" : "false");
                } else {
                    types.append(1);
                    isThumb.append("true");
                }

                // totalSize sums the lengths of the files actually being sent; it becomes the
                // divisor in UploadProgressListener.
                totalSize += file.length();
                FileRequestBody body = new FileRequestBody(file, listener);
                // the part name also carries the file name into the multipart header
                fileMap.put("file\"; filename=\"" + file.getName(), body);
            }
        }

        // Set before the request is enqueued, so the total is in place before any progress
        // callback.
        listener.totalBytes = totalSize;

        // When the server already held every file, no upload is made.
        if (fileMap.isEmpty()) {
            sendComment(post, reply, content, attachmentMap);
        } else {
            MultipartBody.Part type = MultipartBody.Part.createFormData("type", String.valueOf(4));
            MultipartBody.Part fingerprint = MultipartBody.Part.createFormData("fingerprint", fp.toString());
            MultipartBody.Part fileType = MultipartBody.Part.createFormData("fileType", types.toString());
            MultipartBody.Part needThumb = MultipartBody.Part.createFormData("needThumb", isThumb.toString());
            ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer,
                    NoteApi.class, 120, 600)
                    .uploadImages(CircleConfig.getInstance().fileAttachments, fileMap, type, fingerprint, fileType, needThumb)
                    .enqueue(new BaseCallback<UploadImagesRes>() {
                        @Override
                        public void onSuccess(ResponseBody<UploadImagesRes> body) {
                            // The response is matched exactly as in checkFingerprints, filling
                            // name, bytes, path and thumbs for the newly stored files.
                            if (body.data.paths != null && !body.data.paths.isEmpty()) {
                                for (PhotoDownloadInfo photoDownloadInfo : body.data.paths) {
                                    String fingerprint = photoDownloadInfo.fingerprint;
                                    for (String key : fingerprints.keySet()) {
                                        String fp = fingerprints.get(key);
                                        if (fp.equals(fingerprint)) {
                                            Attachment attachment = attachmentMap.get(key);
                                            if (attachment != null) {
                                                attachment.name = photoDownloadInfo.name;
                                                attachment.bytes = photoDownloadInfo.size;
                                                attachment.path = body.data.host + photoDownloadInfo.path;
                                                if (attachment.type == 1) {
                                                    attachment.thumb = (photoDownloadInfo.thumbPaths == null || photoDownloadInfo.thumbPaths.isEmpty())
                                                            ? (body.data.host + photoDownloadInfo.thumbPath) : (body.data.host + photoDownloadInfo.thumbPaths.get(0));
                                                }
                                                continue;
                                            }

                                            attachment = attachmentMap.get(key.replace("_videoFrame", ""));
                                            if (attachment != null && attachment.type == 3) {
                                                attachment.thumb = (photoDownloadInfo.thumbPaths == null || photoDownloadInfo.thumbPaths.isEmpty())
                                                        ? (body.data.host + photoDownloadInfo.thumbPath) : (body.data.host + photoDownloadInfo.thumbPaths.get(0));
                                            }
                                        }
                                    }
                                }
                            }
                            // Attachments that still lack a path after this step are left out by
                            // sendComment.
                            sendComment(post, reply, content, attachmentMap);
                        }

                        @Override
                        public void onResponseStatusError(int code, String msg) {
                            super.onResponseStatusError(code, msg);
                            ifViewAttached(new ViewAction<PostDetailView>() {
                                @Override
                                public void run(@NonNull PostDetailView view) {
                                    view.sendCommentOnPostResult(false, post.id, null);
                                }
                            });
                        }

                        @Override
                        public void onHttpCode(int httpCode) {
                            super.onHttpCode(httpCode);
                            ifViewAttached(new ViewAction<PostDetailView>() {
                                @Override
                                public void run(@NonNull PostDetailView view) {
                                    view.sendCommentOnPostResult(false, post.id, null);
                                }
                            });
                        }

                        @Override
                        public void onFailure(Call<ResponseBody<UploadImagesRes>> call, Throwable t) {
                            super.onFailure(call, t);
                            ifViewAttached(new ViewAction<PostDetailView>() {
                                @Override
                                public void run(@NonNull PostDetailView view) {
                                    view.sendCommentOnPostResult(false, post.id, null);
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Converts byte counts from every FileRequestBody into one running percentage for
     * progressHandler.
     */
    private class UploadProgressListener implements FileRequestBody.ProgressListener {
        long totalBytes;
        long uploadedBytes;

        @Override
        public void onProgress(long totalLength, long writtenLength, int curWrittenLength) {
            // curWrittenLength is the chunk just written, so the sum is the number of bytes sent
            // across all files. The percentage uses integer division: 500000 of 2000000 gives 25.
            uploadedBytes += curWrittenLength;
            long progress = uploadedBytes * 100 / totalBytes;
            if (progressHandler != null) {
                Message message = progressHandler.obtainMessage();
                // The percentage is boxed as a Float in obj, and what stays at obtainMessage's
                // default of 0.
                message.obj = (float) progress;
                message.sendToTarget();
            }
        }
    }

    /**
     * Builds the comment request from the post id, the text, an optional reply target and the
     * uploaded attachments. It reports to the provider and the view on success, and to the view
     * alone on failure.
     */
    private void sendComment(final Post post, final Comment reply, String content, LinkedHashMap<String, Attachment> attachmentList) {
        SendCommentReq req = new SendCommentReq();
        req.postId = post.id;
        req.text = content;
        if (reply != null) {
            // A reply sets reply to the accId of the comment being replied to; a top-level comment
            // leaves it unset.
            req.reply = reply.accId;
        }
        List<Attachment> uploadedAttachments = new ArrayList<>();
        if (attachmentList != null && !attachmentList.isEmpty()) {
            for (String key : attachmentList.keySet()) {
                Attachment attachment = attachmentList.get(key);
                // Only attachments with a server path are sent. A null map, which submitComment
                // passes for text-only comments, gives an empty attach list.
                if (!TextUtils.isEmpty(attachment.path)) {
                    uploadedAttachments.add(attachment);
                }
            }
        }
        req.attach = uploadedAttachments;
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer,
                PostDetailApi.class)
                .commentPost(CircleConfig.getInstance().postSendComment, req)
                .enqueue(new BaseCallback<Comment>() {
                    @Override
                    public void onSuccess(ResponseBody<Comment> body) {
                        if (reply != null) {
                            // A reply notifies the provider with type 1, the replied comment's
                            // data, its first thumb and a null link. A top-level comment uses type
                            // 0 with the post's data, as likePost and followPost do.
                            CircleManager.getInstance().getProvider().onPostCommented(1, reply.accId, "" + reply.id, "" + post.id, reply.content, (reply.attachs == null || reply.attachs.isEmpty()) ? null : reply.attachs.get(0).thumb, null);
                        } else {
                            CircleManager.getInstance().getProvider().onPostCommented(0, post.accId, "" + post.id, "" + post.id,
                                    TextUtils.isEmpty(post.digest) ? post.content : post.digest,
                                    (post.attachs == null || post.attachs.isEmpty()) ? null : post.attachs.get(0).thumb, post.link);
                        }
                        ifViewAttached(new ViewAction<PostDetailView>() {
                            @Override
                            public void run(@NonNull PostDetailView view) {
                                // body.data, the Comment returned by the server, is passed to the
                                // view along with the post id.
                                view.sendCommentOnPostResult(true, post.id, body.data);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(int code, String msg) {
                        super.onResponseStatusError(code, msg);
                        ifViewAttached(new ViewAction<PostDetailView>() {
                            @Override
                            public void run(@NonNull PostDetailView view) {
                                view.sendCommentOnPostResult(false, post.id, null);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int httpCode) {
                        super.onHttpCode(httpCode);
                        ifViewAttached(new ViewAction<PostDetailView>() {
                            @Override
                            public void run(@NonNull PostDetailView view) {
                                view.sendCommentOnPostResult(false, post.id, null);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<Comment>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction<PostDetailView>() {
                            @Override
                            public void run(@NonNull PostDetailView view) {
                                view.sendCommentOnPostResult(false, post.id, null);
                            }
                        });
                    }
                });
    }
}
