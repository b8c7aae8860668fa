/*
 * Lets a user write a new team notice or edit an existing one, with a title, content and image
 * attachments, and publish it through TeamNoticeEditPresenter. The start overloads pass the team
 * id and, for editing, the notice. initData fills the fields from that notice and remembers its
 * first type-1 attachment in attachPath and attachThumb. The title bar's right button validates
 * the input and builds a TeamNoticeReq. It then either attaches that kept server attachment
 * directly or hands the first path in the adapter to the presenter to compress and upload. Images
 * picked with the camera or the album come back through onActivityResult, and showNoticeResult
 * closes the screen after a successful publish.
 */
package com.miritor.passionet.social.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.matisse.MatisseLauncher;
import com.miritor.passionet.commonsdk.matisse.MatisseResult;
import com.miritor.passionet.commonsdk.model.Attachment;
import com.miritor.passionet.commonsdk.popup.ActionSheetDialog;
import com.miritor.passionet.commonsdk.util.KeyboardHelper;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.presenter.TeamNoticeEditPresenter;
import com.miritor.passionet.social.request.TeamNoticeReq;
import com.miritor.passionet.social.request.VoteAttachment;
import com.miritor.passionet.social.response.GetTeamNoticeRes;
import com.miritor.passionet.social.view.adapter.TeamVoteAttachsAdapter;
import com.miritor.passionet.social.view.contract.TeamNoticeEditView;
import com.netease.nim.uikit.data.NotificationUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class PublishTeamNoticeActivity extends BaseActivity
                                implements TeamNoticeEditView {

    private TitleBarView titleBar;

    private EditText titleInput;

    private EditText contentInput;

    private RecyclerView attachsRecycler;

    private TeamVoteAttachsAdapter attachsAdapter;

    /**
     * Backing list given to the adapter at construction. At publish time the paths are read back
     * through attachsAdapter.getAttachs.
     */
    private List<String> attachPaths = new ArrayList<>();

    private String teamId;
    /**
     * Thumbnail and path of an attachment already on the server, set in initData when editing.
     * When both are non-empty, publish reuses them instead of uploading a file. The delete
     * listener clears them.
     */
    String attachThumb;
    String attachPath;

    /**
     * Opens the editor for a new notice with request code 12308. Both back and a successful
     * publish return result code 12309.
     */
    public static void start(Activity activity, String teamId) {
        Intent intent = new Intent(activity, PublishTeamNoticeActivity.class);
        intent.putExtra("team_id", teamId);
        activity.startActivityForResult(intent, 12308);
    }

    /**
     * Same as the overload above, but also passes an existing notice as a Parcelable extra, which
     * initData reads to prefill the form.
     */
    public static void start(Activity activity, String teamId, GetTeamNoticeRes teamNotice) {
        Intent intent = new Intent(activity, PublishTeamNoticeActivity.class);
        intent.putExtra("team_id", teamId);
        intent.putExtra("team_notice", teamNotice);
        activity.startActivityForResult(intent, 12308);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int layoutResId() {
        return SocialResources.LayoutRes.activity_publish_team_notice;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBarView) findViewById(SocialResources.IdRes2.tbv_publish_team_notice);
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {

            @Override
            public void ivLeftClicked(ImageView leftImageView) {
                super.ivLeftClicked(leftImageView);
                KeyboardHelper.getInstance().hideKeyboard(PublishTeamNoticeActivity.this);
                // Back sets the same result code as a successful publish in showNoticeResult.
                setResult(12309);
                finish();
            }

            @Override
            public void tvRightClicked(TextView rightTextView, String text) {
                super.tvRightClicked(rightTextView, text);
                String title = titleInput.getText().toString();
                String content = contentInput.getText().toString();
                // validateInput has already shown the toast for the first failing rule, so nothing
                // more is needed here.
                if (!validateInput(title, content)) {
                    return;
                }

                final TeamNoticeReq req = new TeamNoticeReq(teamId, title, content);
                // Read here and captured as final so the inner runnable can use it.
                final List<String> attachs = attachsAdapter.getAttachs();
                ifPresenterAttached(new PresenterRunnable() {
                    @Override
                    public void run(Object presenter) {
                        publish((TeamNoticeEditPresenter) presenter);
                    }

                    public void publish(TeamNoticeEditPresenter presenter) {
                        showProgress(true, getString(SocialResources.StringRes3
                                .social_publish_team_notice_later));
                        // This local hides the field of the same name, and only it is passed to
                        // the presenter. It stays null when the server attachment is reused or
                        // when no image is listed.
                        String attachPath = null;
                        // Example: editing a notice whose server image was not deleted means both
                        // fields are set, so attachFile puts that image on req and no file is
                        // uploaded. After deleting it and picking a new image, the fields are
                        // null, so the first adapter path is uploaded.
                        if(TextUtils.isEmpty(attachThumb) || TextUtils.isEmpty(PublishTeamNoticeActivity.this.attachPath)) {
                            if (attachs != null && !attachs.isEmpty()) {
                                attachPath = attachs.get(0);
                            }
                        } else {
                            attachFile(req, attachThumb, PublishTeamNoticeActivity.this.attachPath);
                        }
                        // Called in both branches. When the path is null, req carries either the
                        // attachment set by attachFile or none.
                        presenter.compressPicThenPublish(PublishTeamNoticeActivity.this,
                                attachPath, req);
                    }
                });
            }
        });

        titleInput = (EditText) findViewById(SocialResources.IdRes2.et_publish_team_notice_title);
        contentInput = (EditText) findViewById(SocialResources.IdRes2.et_publish_team_notice_content);

        attachsRecycler = (RecyclerView) findViewById(SocialResources.IdRes2.rv_publish_team_notice_attachs);
        attachsAdapter = new TeamVoteAttachsAdapter(this, attachPaths);
        attachsAdapter.setOnItemClickListener(new TeamVoteAttachsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                KeyboardHelper.getInstance().hideKeyboard(PublishTeamNoticeActivity.this);
                new ActionSheetDialog(PublishTeamNoticeActivity.this,
                        new String[]{getString(SocialResources.StringRes3.take_photo),
                                getString(SocialResources.StringRes3.choice_from_photo_album)}, new ActionSheetDialog.ActionSheetListener() {
                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void picked(int position, String item) {
                        // Matches on the label text rather than the position, so the result does
                        // not depend on the order of the array.
                        if (TextUtils.equals(item, getString(SocialResources.StringRes3.take_photo))) {
                            // needCheckVerify, inherited from the base class, is turned off while
                            // a picker is open and turned back on in onActivityResult.
                            needCheckVerify = false;
                            // Request code 61442 is camera only and 61443 is the album.
                            // onActivityResult treats the two the same way.
                            MatisseLauncher.launchPictureOnly(PublishTeamNoticeActivity.this, 61442);
                        } else if (TextUtils.equals(item, getString(SocialResources.StringRes3.choice_from_photo_album))) {
                            needCheckVerify = false;
                            MatisseLauncher.launchImage(PublishTeamNoticeActivity.this, false, 61443);
                        }
                    }
                }).show();
            }
        });
        attachsAdapter.setOnDeleteClickListener(new TeamVoteAttachsAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(int position) {
                attachsAdapter.removeAttach(position);
                // The kept server attachment is cleared only once its row is no longer listed.
                List<String> remaining = attachsAdapter.getAttachs();
                // Deleting a locally picked image whose path differs leaves the server attachment
                // fields set, so publish still reuses them.
                if(!TextUtils.isEmpty(attachPath) && !TextUtils.isEmpty(attachThumb)
                        && (remaining == null || !remaining.contains(attachPath))) {
                    attachPath = null;
                    attachThumb = null;
                }
            }
        });

        // Shows the attachments as a horizontal strip.
        attachsRecycler.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        attachsRecycler.setAdapter(attachsAdapter);

    }

    /**
     * Returns true only when the trimmed title has at least 4 characters and the trimmed content
     * at least 15. Checks run in order (empty title, short title, empty content, short content)
     * and only the first failure shows a toast. Example: a title of "  ab  " is not empty, but it
     * trims to 2 characters, so the short-title toast is shown and false is returned.
     */
    private boolean validateInput(String title, String content) {
        boolean result = false;

        if(!TextUtils.isEmpty(title)) {
            if(title.trim().length() < 4) {
                Toast.makeText(this, SocialResources.StringRes3.social_team_notice_title_count_limit,
						Toast.LENGTH_SHORT).show();
            }
            else if(!TextUtils.isEmpty(content)) {
                if(content.trim().length() < 15) {
                    Toast.makeText(this, SocialResources.StringRes3.social_team_notice_content_count_limit,
							Toast.LENGTH_SHORT).show();
                }
                else
                    result = true;
            }
            else {
                Toast.makeText(this, SocialResources.StringRes3.social_team_notice_content_null_limit,
						Toast.LENGTH_SHORT).show();
            }
        }
        else
            Toast.makeText(this, SocialResources.StringRes3.social_team_notice_title_null_limit,
					Toast.LENGTH_SHORT).show();

        return result;
    }

    @Override
    protected void initData() {
        // The team id comes from the extra and is null if the caller did not supply one.
        teamId = getIntent().getStringExtra("team_id");
        GetTeamNoticeRes teamNoticeRes = getIntent().getParcelableExtra("team_notice");
        if(teamNoticeRes != null) {
            // Subject and content are trimmed before they are shown, so surrounding whitespace
            // from the server is dropped.
            titleInput.setText(teamNoticeRes.subject.trim());
            contentInput.setText(teamNoticeRes.content.trim());
            if (teamNoticeRes.attachs != null && !teamNoticeRes.attachs.isEmpty()) {
                for(Attachment attachment : teamNoticeRes.attachs) {
                    // Only the first attachment of type 1 is loaded, because break stops the loop
                    // after it. Type 1 is also the type that attachFile uses when publishing.
                    if(attachment.type == 1){
                        attachThumb = attachment.thumb;
                        attachPath = attachment.path;
                        // A new one-element list, separate from the field of the same name, that
                        // adds the server path to the adapter.
                        List<String> attachPaths = new ArrayList<>();
                        attachPaths.add(attachPath);
                        attachsAdapter.addAttachs(attachPaths);
                        break;
                    }
                }
            }
        }
    }

    protected TeamNoticeEditPresenter newPresenter() {
        return new TeamNoticeEditPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 61443
                || requestCode == 61442) {
            // Turned back on whatever the result code, so cancelling the picker also restores it.
            needCheckVerify = true;
            if (resultCode == Activity.RESULT_OK) {
                List<String> paths =  MatisseResult.obtainPathResult(data);
                // Picked paths are appended after any existing ones. Publish only uses the first
                // path when no server attachment is kept.
                attachsAdapter.addAttachs(paths);
            }
        }
    }

    @Override
    public void showNoticeResult(boolean success, String failedMsg, TeamNoticeReq req) {
        showProgress(false);
        if(success) {
            KeyboardHelper.getInstance().hideKeyboard(this);
            setResult(12309);
            Toast.makeText(this, getString(SocialResources.StringRes3.social_publish_team_notice_success),
					Toast.LENGTH_SHORT).show();
            // The notification uses the thumb of the first attachment on req as its image, or null
            // when req has no attachments.
            List<VoteAttachment> attachs = req.getAttachs();
            NotificationUtil.getInstance().sendTeamNotification(teamId, SessionTypeEnum.Team, req.getSubject(), attachs == null || attachs.isEmpty() ? null : attachs.get(0).thumb, req.getContent(),2);
            finish();
        }
    }

    /**
     * Replaces any attachments on req with a single type-1 VoteAttachment built from the kept
     * server path and thumbnail.
     */
    private void attachFile(TeamNoticeReq req, String thumb, String path) {
        VoteAttachment attachment = new VoteAttachment(1, path, thumb);
        List<VoteAttachment> attachments = new ArrayList<>();
        attachments.add(attachment);
        req.setAttachs(attachments);
    }
}
