/*
 * Full-screen pager showing the pictures and videos of a post, a comment, or an album not yet
 * sent, opened through one of three static launchers whose extras decide which mode initData
 * enters. In post or comment mode the attachments become AlbumInfo pages, and a like/dislike bar
 * and a download button drive the matching presenter. The presenter's view callbacks then store
 * the server's like counts in the shared Post or Comment. In send mode the list arrives ready-made
 * and the counter, like bar and download button are hidden. Leaving through back() returns the
 * updated feedback to the caller as the activity result.
 */
package com.miritor.passionet.circle.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.circle.bean.Attachment;
import com.miritor.passionet.circle.bean.Comment;
import com.miritor.passionet.circle.bean.Feedback;
import com.miritor.passionet.circle.bean.Post;
import com.miritor.passionet.circle.comment.CommentPresenter;
import com.miritor.passionet.circle.comment.PostPresenter;
import com.miritor.passionet.circle.view.contract.CommentDetailView;
import com.miritor.passionet.circle.view.contract.PostDetailView;
import com.miritor.passionet.circle.fragment.VideoPreviewFragment;
import com.miritor.passionet.circle.response.CommentDetailRes;
import com.miritor.passionet.circle.response.GetPostLikeUserRes;
import com.miritor.passionet.circle.response.LikeRes;
import com.miritor.passionet.circle.response.PostDetailRes;
import com.miritor.passionet.circle.view.widget.CustomViewPager;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.base.SupportActivity;
import com.miritor.passionet.commonsdk.dialog.PbProgressDialog;
import com.miritor.passionet.commonsdk.digest.DigestUtil;
import com.miritor.passionet.commonsdk.storage.FileDownloader;
import com.miritor.passionet.commonsdk.storage.FilePaths;
import com.miritor.passionet.commonsdk.fragment.PicturePreviewFragment;
import com.miritor.passionet.commonsdk.util.ToastUtils;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.commonsdk.model.AlbumInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 相册预览页面
 */

public class CircleAlbumPreviewActivity extends SupportActivity implements CommentDetailView,PostDetailView,VideoPreviewFragment.OnVideoEventListener{

    /**
     * Pager holding one fragment per album item; its page listener keeps mCurPosition in step with
     * the page on screen.
     */
    private CustomViewPager mAlbumViewPager;    //相册viewpager
    /**
     * Shows the 1-based index and the total, such as "2/5"; hidden in send mode.
     */
    private TextView mTvPosition;       //位置
    /**
     * Holds the like button, counter and dislike button; hidden in send mode, and shown by
     * changePosition or onFooterShow only when mCanLike is true.
     */
    private LinearLayout mLikeLayout;   //点赞、点踩
    private ImageView mIvLike;          //点赞
    /**
     * Shows likes minus dislikes; a click changes it at once, before the server answers.
     */
    private TextView mTvLikeNumber;             //赞数
    private ImageView mIvDislike;       //点踩
    /**
     * Hidden in send mode and while a video footer is shown.
     */
    private ImageView mIvDownload;      //下载

    /**
     * Created only in post mode and detached in onDestroy; null in the other modes, which is why
     * each use checks for null.
     */
    private PostPresenter mPostPresenter;           //贴子Presenter
    /**
     * Created only in comment mode and detached in onDestroy; null otherwise.
     */
    private CommentPresenter mCommentPresenter;     //回复Presenter

    private static final String ALBUM_LIST = "album_list";      //相册列表
    private static final String CAN_LIKE = "can_like";          //点赞权限
    private static final String POSITION = "position";          //起始位置

    /**
     * Pages in display order; stays null when the post or comment had no attachments, and then no
     * adapter is set.
     */
    private List<AlbumInfo> mAlbumList;
    /**
     * Zero-based index of the page on screen, first read from the POSITION extra (default 0), then
     * updated by the page listener.
     */
    private int mCurPosition;           //当前位置
    /**
     * Read from the CAN_LIKE extra; previewSendAlbum never sets it, so it is false in send mode.
     */
    private boolean mCanLike;    //点赞权限
    /**
     * Null when mAlbumList is null or empty; onBackPressed checks for this.
     */
    private CircleAlbumPreviewActivity.PreviewPagerAdapter albumAdapter;
    private Post mPost;                 //贴子实例
    private Comment mComment;           //回复实例
    /**
     * Id of the post that the comment belongs to, passed with every comment like; -1 when the
     * extra is missing.
     */
    private long mOriginalPostId;
    /**
     * Download progress dialog; replaced by showPrb and cleared by hidePrb.
     */
    private PbProgressDialog progressDialog;
    private Call<File> downloadCall;

    /**
     * 贴子点击查看大图
     * @param canLike 点赞权限
     */
    public static void previewPostAlbum(Activity activity, Post post, int position, boolean canLike){
        // The "position" key is the same text as POSITION, so initData reads it back through that
        // constant.
        Intent intent = new Intent(activity, CircleAlbumPreviewActivity.class);
        intent.putExtra("post", post);
        intent.putExtra("position", position);
        intent.putExtra(CAN_LIKE, canLike);
        // The caller receives the result set by back() under this request code.
        activity.startActivityForResult(intent, 1796);
    }

    /**
     * 回复点击查看大图
     * @param commentPostId 原帖id
     * @param canLike 点赞权限
     */
    public static void previewCommentAlbum(Activity activity, long commentPostId, Comment comment, int position, boolean canLike){
        Intent intent = new Intent(activity, CircleAlbumPreviewActivity.class);
        // Stored in mOriginalPostId and sent along with each like or dislike of the comment.
        intent.putExtra("post_id", commentPostId);
        intent.putExtra("comment", comment);
        intent.putExtra("position", position);
        intent.putExtra(CAN_LIKE, canLike);
        activity.startActivityForResult(intent, 1796);
    }

    /**
     * 发布贴子/回复时点击查看大图
     */
    public static void previewSendAlbum(Context context, @NonNull @Size(min = 1) ArrayList<AlbumInfo> dataList, int position){
        // Started without asking for a result and with no CAN_LIKE extra; back() sets no result in
        // this mode.
        Intent intent = new Intent(context, CircleAlbumPreviewActivity.class);
        intent.putParcelableArrayListExtra(ALBUM_LIST, dataList);
        intent.putExtra(POSITION, position);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches and drops each presenter that initData created; either one may be null in modes
        // that never made it.
        if(mPostPresenter != null) {
            mPostPresenter.onDetachView();
            mPostPresenter = null;
        }
        if(mCommentPresenter != null) {
            mCommentPresenter.onDetachView();
            mCommentPresenter = null;
        }
    }

    @Override
    protected int layoutResId() {
        return CircleResources.LayoutRes.activity_circle_album_preview;
    }

    @Override
    protected void initView() {
        // Keeps the display on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mAlbumViewPager = (CustomViewPager) findViewById(CircleResources.Id.circle_album_preview_viewpager);
        mAlbumViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Store the index before calling changePosition, which reads mCurPosition to
                // update the counter and buttons.
                mCurPosition = position;
                changePosition();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keeps two pages on each side of the current one alive, so the fragments next to the
        // visible page stay attached.
        mAlbumViewPager.setOffscreenPageLimit(2);
        mTvPosition = (TextView) findViewById(CircleResources.Id.circle_album_preview_tv_position);
        mLikeLayout = (LinearLayout) findViewById(CircleResources.Id.circle_album_preview_ll_like);
        mIvLike = (ImageView) findViewById(CircleResources.Id.circle_album_preview_iv_like);
        mTvLikeNumber = (TextView) findViewById(CircleResources.Id.circle_album_preview_tv_like_number);
        mIvDislike = (ImageView) findViewById(CircleResources.Id.circle_album_preview_iv_dislike);
        mIvDownload = (ImageView) findViewById(CircleResources.Id.circle_album_preview_iv_download);
        // All three buttons share one listener, which tells them apart by view id.
        mIvLike.setOnClickListener(btnClickListener);
        mIvDislike.setOnClickListener(btnClickListener);
        mIvDownload.setOnClickListener(btnClickListener);
    }

    @Override
    protected void initData() {
        // The extras choose the mode: "post" first, then "comment", else the ready-made send list;
        // the first two build the page list from attachments.
        if(getIntent().hasExtra("post")) {       //贴子
            mPost = getIntent().getParcelableExtra("post");
            // Attachment type 1 becomes a picture page (AlbumInfo type 1), and type 3 becomes a
            // video page (AlbumInfo type 2) with its thumbnail; other types are skipped, so the
            // list can be shorter than attachs.
            if (null != mPost.attachs && !mPost.attachs.isEmpty()) {
                mAlbumList = new ArrayList<>();
                for (Attachment attachment : mPost.attachs) {
                    if(attachment.type == 1) {
                        AlbumInfo album = new AlbumInfo();
                        album.type = 1;
                        album.url = attachment.path;
                        mAlbumList.add(album);
                    }else if(attachment.type == 3){
                        AlbumInfo album = new AlbumInfo();
                        album.type = 2;
                        album.url = attachment.path;
                        album.videoPic = attachment.thumb;
                        mAlbumList.add(album);
                    }
                }
            }

            // A missing feedback is replaced before the counter reads it, so the click handlers
            // and back() can also use it without a null check.
            if(mPost.feedback == null) {
                mPost.feedback = new Feedback();
            }
            // Net score, e.g. 7 likes and 2 dislikes show "5".
            mTvLikeNumber.setText(String.valueOf(mPost.feedback.likes - mPost.feedback.dislikes));

            // myLike 1 marks a like and 2 marks a dislike; any other value clears both buttons and
            // uses the neutral color.
            if(mPost.feedback.myLike == 1) {
                mIvLike.setSelected(true);
                mIvDislike.setSelected(false);
                mTvLikeNumber.setTextColor(getResources().getColor(CircleResources.Color2.post_liked_number_liked_text_color));
            }else if(mPost.feedback.myLike == 2) {
                mIvLike.setSelected(false);
                mIvDislike.setSelected(true);
                mTvLikeNumber.setTextColor(getResources().getColor(CircleResources.Color2.post_liked_number_disliked_text_color));
            }else{
                mIvLike.setSelected(false);
                mIvDislike.setSelected(false);
                mTvLikeNumber.setTextColor(getResources().getColor(CircleResources.Color2.post_features_text_color));
            }
            mTvPosition.setVisibility(View.VISIBLE);
            // Only post mode gets a PostPresenter; its like results come back through
            // postLikeResult.
            mPostPresenter = new PostPresenter(false);
            mPostPresenter.attachPostView(this);
        }else if(getIntent().hasExtra("comment")) {     //回复
            mComment = getIntent().getParcelableExtra("comment");
            // -1 when no "post_id" extra was passed.
            mOriginalPostId = getIntent().getLongExtra("post_id",-1);
            // Same type mapping as in post mode: 1 to a picture page, 3 to a video page, others
            // skipped.
            if (null != mComment.attachs && !mComment.attachs.isEmpty()) {
                mAlbumList = new ArrayList<>();
                for (Attachment attachment : mComment.attachs) {
                    if(attachment.type == 1) {
                        AlbumInfo album = new AlbumInfo();
                        album.type = 1;
                        album.url = attachment.path;
                        mAlbumList.add(album);
                    }else if(attachment.type == 3){
                        AlbumInfo album = new AlbumInfo();
                        album.type = 2;
                        album.url = attachment.path;
                        album.videoPic = attachment.thumb;
                        mAlbumList.add(album);
                    }
                }
            }
            if(mComment.feedback == null) {
                mComment.feedback = new Feedback();
            }
            mTvLikeNumber.setText(String.valueOf(mComment.feedback.likes - mComment.feedback.dislikes));

            if(mComment.feedback.myLike == 1) {
                mIvLike.setSelected(true);
                mIvDislike.setSelected(false);
                mTvLikeNumber.setTextColor(getResources().getColor(CircleResources.Color2.post_liked_number_liked_text_color));
            }else if(mComment.feedback.myLike == 2) {
                mIvLike.setSelected(false);
                mIvDislike.setSelected(true);
                mTvLikeNumber.setTextColor(getResources().getColor(CircleResources.Color2.post_liked_number_disliked_text_color));
            }else{
                mIvLike.setSelected(false);
                mIvDislike.setSelected(false);
                mTvLikeNumber.setTextColor(getResources().getColor(CircleResources.Color2.post_features_text_color));
            }

            mTvPosition.setVisibility(View.VISIBLE);
            // Only comment mode gets a CommentPresenter; its like results come back through
            // commentLikeResult.
            mCommentPresenter = new CommentPresenter(false);
            mCommentPresenter.bindView(this);
        }else{
            // Send mode uses the list as given and hides the counter, the like bar and the
            // download button.
            mAlbumList = getIntent().getParcelableArrayListExtra(ALBUM_LIST);    //发贴/回复
            mTvPosition.setVisibility(View.GONE);
            mLikeLayout.setVisibility(View.GONE);
            mIvDownload.setVisibility(View.GONE);
        }
        // Read after the mode branch because the launchers share these keys; a missing CAN_LIKE
        // gives false.
        mCurPosition = getIntent().getIntExtra(POSITION, 0);
        mCanLike = getIntent().getBooleanExtra(CAN_LIKE, false);
        // With no pages, no adapter is set and changePosition is skipped, since it reads the size
        // and items of mAlbumList.
        if(mAlbumList == null || mAlbumList.isEmpty()) {
            return;
        }
        albumAdapter = new CircleAlbumPreviewActivity.PreviewPagerAdapter(getSupportFragmentManager());
        mAlbumViewPager.setAdapter(albumAdapter);
        // After jumping to the requested page, changePosition is called directly so the counter
        // and buttons match the starting page.
        mAlbumViewPager.setCurrentItem(mCurPosition);
        changePosition();
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returns no base presenter; this class creates and detaches its two presenters itself.
        return null;
    }

    @Override
    protected int statusBarType() {
        return STATUS_BAR_TYPE_IMMERSION;
    }

    @Override
    public void onBackPressed() {
        LogUtil.logDebug("preview_debug",""+mCurPosition);
        // A video page handles back first; only when its onBackPressed returns false does the
        // activity finish through back(). getItem returns the stored instance, so this is the
        // fragment that is actually shown.
        if(albumAdapter!=null && albumAdapter.getItem(mCurPosition) instanceof VideoPreviewFragment) {
            if(((VideoPreviewFragment)albumAdapter.getItem(mCurPosition)).onBackPressed()) {
            }else{
                back();
            }
        }else {
            back();
        }
    }

    private class PreviewPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Each page fragment is built once in the constructor and kept here, so getItem always
         * returns the same instance for a position.
         */
        List<Fragment> fragments = new ArrayList<>();
        PreviewPagerAdapter(FragmentManager fm) {
            super(fm);
            // AlbumInfo type 2 becomes a video fragment, which is also given its index; every
            // other type becomes a picture fragment.
            for (int i = 0; i < mAlbumList.size(); i++) {
                if(mAlbumList.get(i).type == 2){
                    fragments.add(VideoPreviewFragment.newInstance(mAlbumList.get(i),i));
                }else {
                    fragments.add(PicturePreviewFragment.newInstance(mAlbumList.get(i)));
                }
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Matches the size of fragments, because the constructor built one fragment per item.
            return (null == mAlbumList || mAlbumList.isEmpty())?0:mAlbumList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed whenever the adapter
            // reports a data change.
            return POSITION_NONE;
        }
    }

    @Override
    public void getPostDetailResult(boolean success, int loadPageType, PostDetailRes result) {

    }

    @Override
    public boolean handlePostDetailNotworkError() {
        return false;
    }

    @Override
    public void sendCommentOnPostResult(boolean success, long postId, Comment comment) {

    }

    @Override
    public void postLikeResult(boolean success, long postId, int myLike, LikeRes result) {
        // On success the server's counts replace the stored ones, with LikeRes.unlikes stored as
        // dislikes. The click handler has already changed the shown number, so this only changes
        // the feedback that back() returns. On failure nothing here is changed.
        if(success && mPost != null){
            if(mPost.feedback == null) {
                mPost.feedback = new Feedback();
            }
            mPost.feedback.myLike = myLike;
            mPost.feedback.likes = result.likes;
            mPost.feedback.dislikes = result.unlikes;
        }
    }

    @Override
    public void followResult(boolean success, long postId) {

    }

    @Override
    public void postDeleteSuccess() {

    }

    @Override
    public void getCommentDetailResult(boolean success, int loadPage, CommentDetailRes result) {

    }

    @Override
    public boolean handleCommentDetailNetworkError() {
        return false;
    }

    @Override
    public void sendCommentOnCommentResult(boolean success, Comment comment) {

    }

    @Override
    public void commentLikeResult(boolean success, long commentId, int myLike, LikeRes result) {
        // Same as postLikeResult but for the comment; these counts are what back() returns.
        if(success && mComment != null){
            if(mComment.feedback == null) {
                mComment.feedback = new Feedback();
            }
            mComment.feedback.myLike = myLike;
            mComment.feedback.likes = result.likes;
            mComment.feedback.dislikes = result.unlikes;
        }
    }

    @Override
    public void commentDeleteSuccess(long commentId) {

    }

    @Override
    public void getPostLikeUserResult(boolean success, int loadPageType, GetPostLikeUserRes result) {

    }

    @Override
    public void onFooterShow(String videoTag,Fragment fragment,boolean show) {
        // Acts only in post or comment mode: show=true hides the download button and, if liking is
        // allowed, the like bar; show=false brings them back.
        if(mPost != null || mComment != null) {
            mIvDownload.setVisibility(show?View.GONE:View.VISIBLE);
            if (mCanLike) {
                mLikeLayout.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public void onVideoCompleted(String videoTag,Fragment fragment) {

    }


    /**
     * 更换当前位置
     */
    private void changePosition() {
        // Shows a 1-based index, e.g. index 2 of 5 items gives "3/5".
        mTvPosition.setText((mCurPosition + 1) + "/" + mAlbumList.size());
        // Send mode never brings back the download or like controls; in the other modes the like
        // bar also needs mCanLike.
        if ((mPost != null || mComment != null)) {
            if (mAlbumList.get(mCurPosition) != null) {
                mIvDownload.setVisibility(View.VISIBLE);
                if (mCanLike) {
                    mLikeLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void back(){
        if(mPost != null){
            Intent intent = new Intent();
            // Returns the id and the updated feedback under the "feekback" key. In send mode no
            // result is set, so the caller gets the default cancelled result.
            intent.putExtra("post_id",mPost.id);
            intent.putExtra("feekback",mPost.feedback);
            setResult(RESULT_OK,intent);
        }else if(mComment != null){
            Intent intent = new Intent();
            intent.putExtra("comment_id",mComment.id);
            intent.putExtra("feekback",mComment.feedback);
            setResult(RESULT_OK,intent);
        }
        finish();
    }

    public void showPrb() {
        // Closes any dialog still open, so a new download never stacks a second dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new PbProgressDialog();
        // "publishComment" is only the tag of the dialog fragment.
        progressDialog.show(getFragmentManager(), "publishComment");
    }

    public void hidePrb() {
        if (progressDialog != null) {
            // Does nothing when no dialog is shown, so calling it twice does no harm.
            progressDialog.reset();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void downFile(AlbumInfo info) {
        String path;
        if (info.type == 1) {
            // The file name is the text after the last "/". If it has no ".", a digest of the
            // whole URL plus ".jpg" is used instead, so a URL ending in "/abc" is saved as that
            // digest with ".jpg".
            String imgName = info.url.substring(info.url.lastIndexOf("/") + 1);
            if (!imgName.contains(".")) {
                imgName = DigestUtil.digest(info.url) + ".jpg";
            }
            path = FilePaths.getPicturePath(imgName);
        } else if (info.type == 2) {
            String imgName = info.url.substring(info.url.lastIndexOf("/") + 1);
            if (!imgName.contains(".")) {
                imgName = DigestUtil.digest(info.url) + ".mp4";
            }
            path = FilePaths.getVideoPath(imgName);
        } else {
            // Other types keep the last segment as it is, with no extension added.
            String imgName = info.url.substring(info.url.lastIndexOf("/") + 1);
            path = FilePaths.getFilePath(imgName);
        }

        // A file already at the target path counts as downloaded and no request is made; only the
        // path is checked, not the file's content.
        if (new File(path).exists()) {
            ToastUtils.showToast(this, "文件已下载");
        } else {
            FileDownloader.download(mContext, info.url, path, new FileDownloader.DownloadListener() {
                @Override
                public void onStart(String url) {
                    showPrb();
                }

                @Override
                public void onProgress2(String key, long total, long downLoad) {
                    // Percent done, e.g. 512 of 2048 bytes gives 25; the dialog comes from
                    // showPrb, which onStart calls.
                    progressDialog.setProgress(((float) downLoad / (float) total) * 100);
                }

                @Override
                public void onSuccess(String key, File file) {
                    // Fills the bar before hidePrb resets and drops the dialog.
                    progressDialog.setProgress(100);
                    hidePrb();
                    ToastUtils.showToast(CircleAlbumPreviewActivity.this, "下载成功");

                }

                @Override
                public void onError(String key, int errCode, String errMsg) {
                    ToastUtils.showToast(CircleAlbumPreviewActivity.this, "下载失败");
                    hidePrb();
                }
            });
        }
    }

    //点击事件
    private View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click that the debouncer reports as too fast is ignored.
            if(!ViewClickDebouncer.isFastClickView(v)){
                if (CircleResources.Id.circle_album_preview_iv_like == v.getId()) {     //点赞
                    // likeAdd is the change to the shown net score: +1 for a new like, +2 when the
                    // like also clears a dislike, -1 when the like is withdrawn. With likes 5,
                    // dislikes 3 and a dislike set, tapping like shows 5-3+2 = 4.
                    int likeAdd = 1;
                    int myLike = 0;     //0否，1点赞，2点踩
                    if (!mIvLike.isSelected()) {
                        if (mIvDislike.isSelected()) {
                            mIvDislike.setSelected(false);
                            likeAdd += 1;
                        }
                        mIvLike.setSelected(true);
                        mTvLikeNumber.setTextColor(mContext.getResources().getColor(CircleResources.Color2.post_liked_number_liked_text_color));
                        myLike = 1;
                    } else {
                        mIvLike.setSelected(false);
                        likeAdd = -1;
                        myLike = 0;
                        mTvLikeNumber.setTextColor(mContext.getResources().getColor(CircleResources.Color2.post_features_text_color));
                    }
                    if (mPost != null) {
                        // The number is rebuilt from the stored counts, which change only in
                        // postLikeResult, plus likeAdd. The presenter gets true for the like
                        // button and the new myLike.
                        mTvLikeNumber.setText(String.valueOf(mPost.feedback.likes - mPost.feedback.dislikes + likeAdd));
                        if (mPostPresenter != null) {
                            mPostPresenter.likePost(mPost, true,myLike);
                        }
                    } else if (mComment != null) {
                        mTvLikeNumber.setText(String.valueOf(mComment.feedback.likes - mComment.feedback.dislikes + likeAdd));
                        if (mCommentPresenter != null) {
                            mCommentPresenter.likeComment(mOriginalPostId,mComment, true,myLike);
                        }
                    }
                } else if (CircleResources.Id.circle_album_preview_iv_dislike == v.getId()) {      //点踩
                    // dislikeAdd mirrors likeAdd but is subtracted: +1 for a new dislike, +2 when
                    // it also clears a like, -1 when the dislike is withdrawn. With likes 5,
                    // dislikes 3 and a like set, tapping dislike shows 5-3-2 = 0.
                    int dislikeAdd = 1;
                    int myLike = 0;     //0否，1点赞，2点踩
                    if (!mIvDislike.isSelected()) {
                        if (mIvLike.isSelected()) {
                            mIvLike.setSelected(false);
                            dislikeAdd += 1;
                        }
                        mIvDislike.setSelected(true);
                        mTvLikeNumber.setTextColor(mContext.getResources().getColor(CircleResources.Color2.post_liked_number_disliked_text_color));
                        myLike = 2;
                    } else {
                        mIvDislike.setSelected(false);
                        dislikeAdd = -1;
                        myLike = 0;
                        mTvLikeNumber.setTextColor(mContext.getResources().getColor(CircleResources.Color2.post_features_text_color));
                    }
                    if (mPost != null) {
                        mTvLikeNumber.setText(String.valueOf(mPost.feedback.likes - mPost.feedback.dislikes - dislikeAdd));
                        if (mPostPresenter != null) {
                            // false marks the dislike button; myLike here is 2 or 0.
                            mPostPresenter.likePost(mPost, false, myLike);
                        }
                    } else if (mComment != null) {
                        mTvLikeNumber.setText(String.valueOf(mComment.feedback.likes - mComment.feedback.dislikes - dislikeAdd));
                        if (mCommentPresenter != null) {
                            mCommentPresenter.likeComment(mOriginalPostId,mComment, false,myLike);
                        }
                    }
                } else if (CircleResources.Id.circle_album_preview_iv_download == v.getId()) {     //下载
                    // Downloads the item on screen; the button is hidden in send mode, so a post
                    // or comment page is always the target.
                    downFile(mAlbumList.get(mCurPosition));
                }
            }
        }
    };

    public void setViewPagercanScroll(boolean canScroll){
        // Forwards the flag to the custom pager's setScanScroll.
        mAlbumViewPager.setScanScroll(canScroll);
    }
}
