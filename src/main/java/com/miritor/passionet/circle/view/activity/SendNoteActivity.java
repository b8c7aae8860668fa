/*
 * Runs a note-composing screen where the user writes text, attaches up to nine images, a location
 * and a parsed web link, picks a scope (friends, public or advert) and optionally a pen name, then
 * publishes through a NotePublisher presenter. initData restores any saved draft from DraftStore
 * and only then builds the image grid adapter. Publishing in friends scope goes straight to the
 * presenter, with upload progress delivered through uiHandler into a progress dialog. Public and
 * advert scopes first open ConversationActivity with the built request, and its results come back
 * in onActivityResult. Leaving with unsent content asks whether to save a draft.
 */
package com.miritor.passionet.circle.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miritor.passionet.circle.CircleManager;
import com.miritor.passionet.circle.R;
import com.miritor.passionet.circle.bean.Comment;
import com.miritor.passionet.circle.bean.SendNoteModel;
import com.miritor.passionet.circle.bean.UploadPicInfo;
import com.miritor.passionet.circle.view.contract.PublishView;
import com.miritor.passionet.circle.dialog.LinkDialog;
import com.miritor.passionet.circle.comment.NotePublisher;
import com.miritor.passionet.circle.provider.callback.LocationCallback;
import com.miritor.passionet.circle.request.LinkReq;
import com.miritor.passionet.circle.request.SendNoteAttachReq;
import com.miritor.passionet.circle.request.SendNoteReq;
import com.miritor.passionet.circle.response.HtmlParseRes;
import com.miritor.passionet.circle.response.PenNameRes;
import com.miritor.passionet.circle.response.ReleasableRes;
import com.miritor.passionet.circle.response.SelectTopicRes;
import com.miritor.passionet.circle.storage.DraftStore;
import com.miritor.passionet.circle.view.adapter.UploadPicAdapter;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.dialog.ConfirmDialog;
import com.miritor.passionet.commonsdk.dialog.PbProgressDialog;
import com.miritor.passionet.commonsdk.matisse.MatisseLauncher;
import com.miritor.passionet.commonsdk.matisse.MatisseResult;
import com.miritor.passionet.commonsdk.popup.BottomRecyclerViewPicWindow;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.DensityUtils;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.util.InputValidator;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.commonsdk.util.PermissionUtil;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.miritor.passionet.commonsdk.widget.FullGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Acts as the PublishView for NotePublisher, so the presenter's async results (pen names, link
 * parsing, releasability, publish outcome) arrive through the show and on callbacks below.
 */
public class SendNoteActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, PublishView {
    /**
     * Scope codes are stored in scope and sent in SendNoteReq; on publish, public and advert codes
     * are also parsed with Integer.valueOf, so they must stay numeric strings.
     */
    public static final String SCOPE_PUBLIC = "2";
    public static final String SCOPE_FRIENDS = "0";
    public static final String SCOPE_ADVERT = "9";

    public static final int PEN_NAME_ENABLED = 1;
    public static final int PEN_NAME_DISABLED = 0;

    /**
     * Holds PEN_NAME_ENABLED while the pen-name editor is shown; set by enablePenName and cleared
     * by hidePenName.
     */
    public int penNameState;
    /**
     * Filled from a result-code-9 reply in onActivityResult and passed back into
     * ConversationActivity.launchWithDraft together with draftType.
     */
    public ArrayList<SelectTopicRes> conversationDrafts;
    public int draftType;
    public static final int REQUEST_LOCATION_PERMISSION = 4;
    /**
     * Paths of the chosen images; the draft restore may replace this list before the adapter is
     * built, and it is handed to the adapter, the presenter and DraftStore.
     */
    private List<String> imagePaths = new ArrayList<>();

    private RelativeLayout signatureLayout;
    private RelativeLayout penNameLayout;
    private ImageView avatarIcon;

    private TextView cancelButton;
    private LinearLayout penNameInputLayout;
    private EditText penNameInput;
    private TextView publishButton;
    private EditText contentInput;
    private Button conversationButton;
    private TextView contentCounter;
    public List<UploadPicInfo> uploadPics = new ArrayList<UploadPicInfo>();

    private FullGridView picGrid;
    private TextView locationText;
    private LinearLayout locationLayout;

    private ImageView clearLocationButton;
    private LinkDialog linkDialog;

    private Button linkButton;

    private ImageView linkIcon;
    private TextView linkTitle;
    private TextView linkUrl;
    private ImageView linkDeleteButton;
    private RelativeLayout linkItemLayout;

    private TextView friendsScopeText;
    private TextView publicScopeText;
    private TextView advertScopeText;
    /**
     * Order matters only to applyScope, which clears the selected state of all three before
     * selecting one; index 0 is friends, 1 public, 2 advert.
     */
    TextView[] scopeTexts = new TextView[3];

    private BottomRecyclerViewPicWindow picWindow;

    private ContentResolver contentResolver;

    private UploadPicAdapter picGridAdapter;
    private PbProgressDialog progressDialog;
    private FrameLayout sentNoteFrame;
    private TextView scopeDescText;

    private List<SendNoteModel> circleModels = new ArrayList<>();
    private List<Integer> scopeIndexes = new ArrayList<>();

    /**
     * Location fields are strings; buildRequest parses longitude and latitude as floats, treating
     * an empty string as 0.
     */
    private String location;
    private String longitude;
    private String latitude;

    /**
     * Starts as public; changed by the scope tabs, by the draft restore and, for advert, only
     * after showReleasable approves it.
     */
    private String scope = SCOPE_PUBLIC;
    List<SendNoteAttachReq> attachReqs = new ArrayList<>();
    /**
     * Receives upload progress from the presenter; msg.obj must be a boxed Float for the cast to
     * succeed, and messages with a null obj are ignored.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                float progress = (float) msg.obj;

                if (progressDialog != null) {
                    progressDialog.setProgress(progress);
                }
            }
        }
    };

    /**
     * Set only inside removeMissingFiles to remember that at least one path was dropped, and reset
     * there after the toast.
     */
    private boolean filesRemoved = false;
    /**
     * Non-null means a link is attached; publish, back navigation and buildRequest all test it.
     */
    HtmlParseRes linkInfo = null;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Uses request code 6; onCommentPublished and the result-code-10 branch both reply to the
     * caller with result code 6.
     */
    public static void start(Activity context) {
        Intent starter = new Intent(context, SendNoteActivity.class);
        context.startActivityForResult(starter, 6);
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_send_note;
    }

    @Override
    protected void initView() {
        contentResolver = getContentResolver();

        signatureLayout = (RelativeLayout) findViewById(R.id.rl_send_note_center_sinature);
        avatarIcon = (ImageView) findViewById(R.id.iv_send_note_center_icon);
        penNameLayout = (RelativeLayout) findViewById(R.id.rl_send_note_center_pen_name);
        signatureLayout.setOnClickListener(this);
        penNameLayout.setOnClickListener(this);
        penNameInputLayout = (LinearLayout) findViewById(R.id.ll_send_note_input_pen_name);
        penNameInput = (EditText) findViewById(R.id.et_send_note_input_pen_name);

        cancelButton = (TextView) findViewById(R.id.tv_send_note_cancel);
        cancelButton.setOnClickListener(this);
        publishButton = (TextView) findViewById(R.id.tv_send_note_publish);
        publishButton.setOnClickListener(this);
        contentInput = (EditText) findViewById(R.id.et_send_note_speak_things);
        conversationButton = (Button) findViewById(R.id.btn_send_note_select_conversation);
        conversationButton.setOnClickListener(this);
        contentCounter = (TextView) findViewById(R.id.tv_send_note_speak_things_cont);
        picGrid = (FullGridView) findViewById(R.id.gv_send_note_add);
        picGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        clearLocationButton = (ImageView) findViewById(R.id.iv_send_note_select_location_delete);
        clearLocationButton.setOnClickListener(this);

        locationLayout = (LinearLayout) findViewById(R.id.ll_send_note_select_location);
        locationText = (TextView) findViewById(R.id.tv_send_note_select_location);
        locationLayout.setOnClickListener(this);

        linkButton = (Button) findViewById(R.id.btn_send_note_select_link);

        friendsScopeText = (TextView) findViewById(R.id.tv_send_note_friends);
        publicScopeText = (TextView) findViewById(R.id.tv_send_note_public);
        advertScopeText = (TextView) findViewById(R.id.tv_send_note_advert);

        scopeTexts[0] = friendsScopeText;
        scopeTexts[1] = publicScopeText;
        scopeTexts[2] = advertScopeText;

        sentNoteFrame = (FrameLayout) findViewById(R.id.sent_note_framelayout);

        linkItemLayout = (RelativeLayout) findViewById(R.id.send_note_rl_link_item);
        linkIcon = (ImageView) findViewById(R.id.send_note_iv_link_icon);
        linkTitle = (TextView) findViewById(R.id.send_note_iv_link_title);
        linkUrl = (TextView) findViewById(R.id.send_note_iv_link_url);
        linkDeleteButton = (ImageView) findViewById(R.id.send_note_iv_link_delete);

        scopeDescText = (TextView) findViewById(R.id.send_note_tv_desc);

        friendsScopeText.setOnClickListener(this);
        publicScopeText.setOnClickListener(this);
        advertScopeText.setOnClickListener(this);
        linkButton.setOnClickListener(this);
        linkDeleteButton.setOnClickListener(this);

        // Only updates the counter, e.g. 12 typed characters show "12/8000"; this watcher does not
        // cut the text.
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                contentCounter.setText(s.length() + "/8000");
            }
        });
        // Routes touches to onTouch so the text box can scroll inside a scrolling parent.
        contentInput.setOnTouchListener(this);

        // Reads the cached avatar URL and nickname; the nickname-based drawable serves as both
        // placeholder and error image.
        String avatarUrl = (String) LoginPrefs.getValue("avatorThumb", "");
        String nickname = (String) LoginPrefs.getValue("nickName", "");
        Drawable drawable = AvatarDrawableFactory.getInstance().createDrawable(nickname, 9);
        GlideUtil.loadImageWithPlaceholders(this, avatarUrl, avatarIcon, drawable, drawable, true, true, -1, true);
    }

    @Override
    protected void initData() {

        // Three circle labels, each created unselected.
        circleModels.add(new SendNoteModel(false, getResources().getString(R.string.circle_public_circle)));
        circleModels.add(new SendNoteModel(false, getResources().getString(R.string.circle_friends_circle)));
        circleModels.add(new SendNoteModel(false, getResources().getString(R.string.circle_advert_circle)));


        // Restore results are applied inside runOnUiThread because they touch views; values holds
        // the request at 0, the image paths at 1 and a conversation name at 2.
        DraftStore.restoreDraft(new DraftStore.RestoreCallback() {
            @Override
            public void onRestored(final Object[] values) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SendNoteReq req = (SendNoteReq) values[0];
                        List<String> paths = (List<String>) values[1];
                        String conversationName = (String) values[2];

                        // An empty or null restored list keeps the existing empty list instead of
                        // replacing it.
                        if (paths != null && !paths.isEmpty()) {
                            imagePaths = paths;
                        }

                        if (req != null) {
                            String penName = req.getPenname();
                            location = req.getLocation();
                            longitude = "" + req.getLng();
                            latitude = "" + req.getLat();
                            String content = req.getText();
                            scope = req.getScope();

                            // An empty stored scope falls back to public without touching the
                            // pen-name views; a public draft reopens the pen-name editor only if a
                            // pen name was saved, and any other scope hides it.
                            if (TextUtils.isEmpty(scope)) {
                                scope = SCOPE_PUBLIC;
                            } else if (TextUtils.equals(scope, SCOPE_PUBLIC)) {
                                if (TextUtils.isEmpty(penName)) {
                                    hidePenName();
                                } else {
                                    enablePenName(penName);

                                }
                            } else {
                                hidePenName();
                            }
                            applyScope(scope);
                            LinkReq linkReq = req.getLink();
                            if (linkReq != null) {
                                String icon = linkReq.getIcon();
                                String title = linkReq.getTitle();
                                String url = linkReq.getUrl();
                                // The link row is shown if any of icon, title or url is present;
                                // linkInfo stays null here, so a restored link alone does not
                                // count as content for publish or back.
                                if (!TextUtils.isEmpty(icon) || !TextUtils.isEmpty(title) || !TextUtils.isEmpty(url)) {
                                    showLink(title, url, icon);
                                }
                            }
                            if (!TextUtils.isEmpty(location)) {
                                locationText.setText(location);
                            }
                            if (!TextUtils.isEmpty(content)) {
                                contentInput.setText(content);
                                Editable editable = contentInput.getText();
                                // Puts the cursor after the restored text.
                                contentInput.setSelection(editable.length());
                            }

                        }

                        // The adapter is built here even when no draft exists, so it is null until
                        // the restore callback runs; onActivityResult guards for that.
                        picGridAdapter = new UploadPicAdapter(SendNoteActivity.this, contentResolver, imagePaths);

                        picGrid.setAdapter(picGridAdapter);
                        picGrid.setOnItemClickListener(new AddPictureClickListener());
                        picGridAdapter.setOnDeleteListener(new UploadPicAdapter.DeleteListener() {
                            @Override
                            public void onDelete(int index) {
                                // Removes from the adapter's own path list and redraws the grid.
                                picGridAdapter.getPaths().remove(index);
                                picGridAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        });
    }

    protected NotePublisher newPresenter() {
        return new NotePublisher();
    }

    @Override
    protected int statusBarColor() {
        return getResources().getColor(R.color.circle_title_background);
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    /**
     * After super.onDestroy, pending progress messages are dropped and the handler is nulled, so
     * later progress posts cannot reach the dismissed dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.tv_send_note_cancel) {
            onBackPressed();

        } else if (i == R.id.tv_send_note_publish) {
            // ViewClickDebouncer drops rapid repeat taps so one press does not publish twice.
            if (!ViewClickDebouncer.isFastClick()) {
                String text = contentInput.getText().toString();
                // Publishing needs at least one of text, an image or a parsed link; otherwise only
                // a toast is shown.
                if (TextUtils.isEmpty(text)
                        && (imagePaths == null || imagePaths.isEmpty())
                        && linkInfo == null) {

                    showDraftSaved(getString(R.string.circle_please_input_send_content));
                } else {
                    // Public and advert notes are handed to ConversationActivity with the built
                    // request, e.g. scope "9" becomes the integer 9; missing files are pruned
                    // first so only existing paths are passed on.
                    if (TextUtils.equals(scope, SCOPE_PUBLIC) || TextUtils.equals(scope, SCOPE_ADVERT)) {
                        removeMissingFiles();
                        SendNoteReq request = buildRequest();
                        ConversationActivity.launchWithDraft(this, Integer.valueOf(scope), false, request, imagePaths, conversationDrafts, draftType, request.getLink());

                    } else {
                        submitNote();
                    }
                }
            }

        } else if (i == R.id.btn_send_note_select_conversation) {
            // Clicks on the conversation button are ignored.

        } else if (i == R.id.iv_send_note_select_location_delete) {
            // Clearing resets coordinates to "0", so buildRequest sends 0f for both, and location
            // becomes the localized not-selected text instead of null.
            locationText.setMaxWidth(DensityUtils.dp2px(this, 120));
            locationText.setText(R.string.circle_please_select_location);
            clearLocationButton.setVisibility(View.GONE);
            longitude = "0";
            latitude = "0";
            location = getString(R.string.circle_yet_select_location);

        } else if (i == R.id.ll_send_note_select_location) {
            // Starts locating at once only if PermissionUtil reports it may proceed; otherwise
            // onRequestPermissionsResult starts it after the user grants access.
            if (PermissionUtil.requestLocation(this, REQUEST_LOCATION_PERMISSION)) {
                requestLocation();
            }

        } else if (i == R.id.btn_send_note_select_link) {
            linkDialog = new LinkDialog();
            Bundle args = new Bundle();
            // The clipboard text prefills the dialog only when InputValidator accepts it as a URL.
            String linkString = readClipboard();
            if (InputValidator.checkUrl(linkString) == InputValidator.RESULT_VALID) {
                args.putString("extra_data", linkString);
            }

            linkDialog.setArguments(args);
            linkDialog.setListener(new LinkDialog.OnLinkConfirmListener() {
                @Override
                public void onConfirm(final String url) {
                    // A valid URL is parsed by the presenter behind a progress indicator, and the
                    // answer arrives in showHtmlParsed or showPublishWarning; an invalid one shows
                    // a toast and clears the dialog input.
                    if (InputValidator.checkUrl(url) == InputValidator.RESULT_VALID) {
                        ifPresenterAttached(new PresenterRunnable<NotePublisher>() {
                            @Override
                            public void run(@NonNull NotePublisher presenter) {
                                showProgress(true);
                                presenter.parseHtml(url);
                            }
                        });
                    } else {
                        showDraftSaved(getString(R.string.circle_please_input_correct_chrom));
                        linkDialog.clearInput();
                    }
                }
            });
            linkDialog.show(getSupportFragmentManager(), "linkDialog");

        } else if (i == R.id.send_note_iv_link_delete) {
            // Removing the link resets the row to the default icon and deselects the link button,
            // so buildRequest no longer attaches a LinkReq.
            linkInfo = null;
            linkUrl.setText(null);
            linkTitle.setText(null);
            linkIcon.setImageDrawable(SkinCompatResources.getDrawable(this, R.drawable.circle_link_default_icon));
            linkItemLayout.setVisibility(View.GONE);
            linkButton.setSelected(false);

        } else if (i == R.id.tv_send_note_friends) {
            // Switching to friends clears the pen name; applyScope then hides the pen-name views
            // and the frame.
            if (!TextUtils.equals(scope, SCOPE_FRIENDS)) {
                scope = SCOPE_FRIENDS;
                penNameInput.setText(null);
                penNameState = PEN_NAME_DISABLED;
                if (penNameState == PEN_NAME_ENABLED) {
                    showDraftSaved(getString(R.string.circle_for_pen_name));
                }
                applyScope(scope);
            }

        } else if (i == R.id.tv_send_note_public) {
            if (!TextUtils.equals(scope, SCOPE_PUBLIC)) {
                scope = SCOPE_PUBLIC;
                sentNoteFrame.setVisibility(View.VISIBLE);
                applyScope(scope);
            }

        } else if (i == R.id.tv_send_note_advert) {
            // The advert scope is not set here; loadReleasable answers in showReleasable, which
            // switches scope only when the note is releasable.
            if (!TextUtils.equals(scope, SCOPE_ADVERT)) {
                ifPresenterAttached(new PresenterRunnable<NotePublisher>() {
                    @Override
                    public void run(@NonNull NotePublisher presenter) {
                        presenter.loadReleasable();
                    }
                });
            }

        } else if (i == R.id.rl_send_note_center_pen_name) {
            hidePenName();

        } else if (i == R.id.rl_send_note_center_sinature) {
            // A pen name is offered only in public scope; enablePenName("") lets the presenter
            // choose the default name.
            if (TextUtils.equals(scope, SCOPE_PUBLIC)) {
                enablePenName("");
            } else {
                showDraftSaved(getString(R.string.circle_for_pen_name));
            }
        }
    }

    private void requestLocation() {
        CircleManager.getInstance().getProvider().startLocation(this, new LocationCallback() {
            @Override
            public void onLocationResult(double pickedLongitude, double pickedLatitude, String district, String placeName, String extra) {
                if (TextUtils.isEmpty(extra)) {
                    longitude = "" + pickedLongitude;
                    latitude = "" + pickedLatitude;
                    location = placeName;

                    if (!TextUtils.isEmpty(placeName)) {
                        clearLocationButton.setVisibility(View.VISIBLE);
                        // The label is narrowed to 100 dp while the delete button is visible,
                        // against 120 dp after clearing.
                        locationText.setMaxWidth(DensityUtils.dp2px(SendNoteActivity.this, 100));
                        locationText.setText(placeName);
                    }
                }
            }
        });
    }

    /**
     * Hides the conversation button whatever arguments are passed.
     */
    private void showConversationButton(boolean show, int conversationNameRes) {
        conversationButton.setVisibility(View.GONE);
    }

    /**
     * The pen-name views switch at once while the presenter loads names asynchronously;
     * showPenName then fills the field with penName if given, else with the first loaded name.
     */
    private void enablePenName(final String penName) {
        ifPresenterAttached(new PresenterRunnable<NotePublisher>() {
            @Override
            public void run(@NonNull NotePublisher presenter) {
                presenter.loadPenNames(penName);
            }
        });

        penNameState = PEN_NAME_ENABLED;
        signatureLayout.setVisibility(View.GONE);
        penNameLayout.setVisibility(View.VISIBLE);
        penNameInputLayout.setVisibility(View.VISIBLE);
        penNameInput.requestFocus();
    }

    /**
     * Clearing the input makes buildRequest send a null pen name.
     */
    private void hidePenName() {
        penNameInput.setText(null);
        signatureLayout.setVisibility(View.VISIBLE);
        penNameLayout.setVisibility(View.GONE);
        penNameInputLayout.setVisibility(View.GONE);
        contentInput.requestFocus();
        penNameState = PEN_NAME_DISABLED;
    }

    /**
     * Missing files are pruned before the progress dialog opens and before the request is built,
     * so the presenter only sees existing paths.
     */
    private void submitNote() {
        removeMissingFiles();
        showPublishSuccess();
        publishNote();
    }

    /**
     * The request is built before the presenter check, and the presenter is given uiHandler so its
     * progress messages update the dialog.
     */
    private void publishNote() {
        final SendNoteReq request = buildRequest();

        ifPresenterAttached(new PresenterRunnable<NotePublisher>() {
            @Override
            public void run(@NonNull NotePublisher presenter) {
                presenter.publish(SendNoteActivity.this, request, imagePaths, uiHandler);
            }
        });
    }

    /**
     * Decrementing i after a removal rechecks the element that shifted into that slot, e.g.
     * [missing, b] removes index 0, then i returns to 0 and checks b.
     */
    private void removeMissingFiles() {
        for (int i = 0; i < imagePaths.size(); i++) {
            String imagePath = imagePaths.get(i);
            File file = new File(imagePath);
            if (!file.exists()) {
                imagePaths.remove(i);
                i--;
                filesRemoved = true;
            }
        }

        // One toast covers any number of removed files; the adapter must exist here, which holds
        // once the restore callback has run.
        if (filesRemoved) {
            picGridAdapter.notifyDataSetChanged();
            showDraftSaved(getString(R.string.circle_already_clear_not_exist_files));
            filesRemoved = false;
        }
    }

    /**
     * Pen name is kept, trimmed, only for public scope, else null; e.g. longitude "116.4" parses
     * to 116.4f and an empty string gives 0f.
     */
    @NonNull
    private SendNoteReq buildRequest() {

        String note = contentInput.getText().toString();
        String penName = penNameInput.getText().toString();
        if (!TextUtils.isEmpty(penName) && TextUtils.equals(scope, SCOPE_PUBLIC)) {
            penName = penName.trim();
        } else {
            penName = null;
        }

        if (!TextUtils.isEmpty(note)) {
            note = note.trim();
        }

        float lang = !TextUtils.isEmpty(longitude) ? Float.valueOf(longitude) : 0f;
        float lat = !TextUtils.isEmpty(latitude) ? Float.valueOf(latitude) : 0f;

        SendNoteReq request = new SendNoteReq(penName, location, lang, lat, scope, note);
        // The link is taken from linkInfo only; the restored link display alone adds nothing to
        // the request.
        if (linkInfo != null) {
            request.setLink(new LinkReq(linkInfo.getImgUrl(), linkInfo.getTitle(), linkInfo.getUrl()));
        }
        return request;
    }

    /**
     * Only info.isReleasable() is consulted; when true the scope becomes advert, the pen name is
     * cleared and the frame hidden, otherwise the server's reason is shown as a toast.
     */
    @Override
    public void showReleasable(ReleasableRes info, boolean releasable) {
        boolean advertRequired = info.isReleasable();
        String reason = info.getReason();

        if (advertRequired) {
            sentNoteFrame.setVisibility(View.GONE);
            penNameInput.setText(null);
            scope = SCOPE_ADVERT;
            if (penNameState == PEN_NAME_ENABLED) {
                showDraftSaved(getString(R.string.circle_for_pen_name));
            }
            applyScope(scope);
        } else {
            showDraftSaved(reason);
        }
    }

    @Override
    public void showPublishLoading() {
    }

    /**
     * Ignores an empty or missing name list; otherwise the requested name wins over the first
     * loaded one, and the cursor moves to the end.
     */
    @Override
    public void showPenName(PenNameRes res, String penName) {
        if (res != null && res.getPenNames() != null && !res.getPenNames().isEmpty()) {
            if (!TextUtils.isEmpty(penName)) {
                penNameInput.setText(penName);
            } else {
                penNameInput.setText(res.getPenNames().get(0));
            }

            String penNameString = penNameInput.getText().toString();
            penNameInput.setSelection(penNameString.length());
        }
    }

    /**
     * A non-empty message replaces the pen-name field's text; the cursor is then moved to its end
     * in either case.
     */
    @Override
    public void showPublishError(String message) {
        if (!TextUtils.isEmpty(message)) {
            penNameInput.setText(message);
        }

        String penNameString = penNameInput.getText().toString();
        penNameInput.setSelection(penNameString.length());
    }

    /**
     * Shows any message as a short toast; used throughout this screen for validation and status
     * messages, not only drafts.
     */
    @Override
    public void showDraftSaved(String message) {
        Toast.makeText(SendNoteActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens a fresh progress dialog, dismissing any earlier one first, so only one is shown while
     * uploading.
     */
    @Override
    public void showPublishSuccess() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new PbProgressDialog();
        progressDialog.show(getFragmentManager(), "SendNoteActivity");
    }

    /**
     * Tears down the progress dialog and drops queued progress messages; the null check covers
     * calls after onDestroy.
     */
    @Override
    public void showPublishRetry() {
        if (progressDialog != null) {
            progressDialog.reset();
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The parse progress is hidden in every case, but linkInfo and the link row change only for a
     * non-null response.
     */
    @Override
    public void showHtmlParsed(HtmlParseRes response) {
        showProgress(false);
        if (response != null) {
            linkInfo = response;
            showLink(linkInfo.getTitle(), linkInfo.getUrl(), linkInfo.getImgUrl());
        }
    }

    /**
     * An empty title hides the title line; the default link icon is used as both placeholder and
     * error image for the icon load.
     */
    private void showLink(String title, String url, String icon) {
        if (!TextUtils.isEmpty(title)) {
            linkTitle.setVisibility(View.VISIBLE);
            linkTitle.setText(title);
        } else {
            linkTitle.setVisibility(View.GONE);
        }

        linkItemLayout.setVisibility(View.VISIBLE);
        linkButton.setSelected(true);
        GlideUtil.loadImageWithPlaceholders(this, icon, linkIcon, SkinCompatResources.getDrawable(this, R.drawable.circle_link_default_icon), SkinCompatResources.getDrawable(this, R.drawable.circle_link_default_icon), false, false, -1, false);
        linkUrl.setText(url);

    }

    /**
     * Used when the page could not be parsed: the raw text becomes both URL and content, so the
     * link still counts as attached and is sent with the note.
     */
    @Override
    public void showPublishWarning(String content) {
        showProgress(false);
        linkInfo = new HtmlParseRes();
        linkInfo.setUrl(content);
        linkInfo.setContent(content);
        showLink(linkInfo.getTitle(), linkInfo.getUrl(), linkInfo.getImgUrl());
    }

    /**
     * The progress dialog is closed for both outcomes; success also clears the stored draft and
     * returns result code 6 to the caller.
     */
    @Override
    public void onCommentPublished(boolean success, Comment comment) {
        showPublishRetry();
        if (success) {
            DraftStore.clearAll();
            showDraftSaved(getString(R.string.circle_send_post_success));
            setResult(6);
            finish();
        } else {
            showDraftSaved(getString(R.string.circle_send_post_failed));
        }
    }


    /**
     * 监听 text view 的滑动事件
     *
     * @param v     当前的控件
     * @param event 控件的事件
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the text box can still scroll, the parent is told not to intercept so drags scroll
        // the text; ACTION_UP releases that, and returning false keeps normal EditText handling.
        if (v.getId() == R.id.et_send_note_speak_things) {
            if (isContentScrollable(contentInput)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return false;
    }

    /**
     * E.g. content height 600 and visible height 400 give range 200, so scrollY 0 passes 0 < 199
     * and returns true; content of 300 gives range -100 and returns false.
     */
    private boolean isContentScrollable(EditText content) {
        // 滚动的距离
        int scrollY = content.getScrollY();
        // 控件内容的总高度
        int computeVerticalScrollRange = content.getLayout().getHeight();
        // 控件实际显示的高度
        int computeVerticalScrollExtent = content.getHeight() - content.getCompoundPaddingTop() - content.getCompoundPaddingBottom();
        // 控件内容总高度与实际显示高度的差值
        int range = computeVerticalScrollRange - computeVerticalScrollExtent;
        if (range == 0) {
            return false;
        }
        if (scrollY > 0) {
            return true;
        }
        if (scrollY < range - 1) {
            return true;
        }
        return false;
    }


    /**
     * Handles grid taps; only the item whose id is -1 opens the picker, and other items do nothing
     * here.
     */
    private class AddPictureClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (id == -1) {
                // The picker limit is nine minus what is already chosen, e.g. 3 images allow 6
                // more; the result comes back with request code 1792.
                int maxSize = 9;
                if (imagePaths != null && !imagePaths.isEmpty()) {
                    maxSize = maxSize - imagePaths.size();
                }
                MatisseLauncher.launchMixed(SendNoteActivity.this,
                        maxSize, true, true, -1, 1792);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logVerbose("" + resultCode);
        // Picked paths are appended to imagePaths, and the grid refreshes only if the adapter has
        // been built.
        if (requestCode == 1792) {
            if (resultCode == Activity.RESULT_OK) {
                List<String> result = MatisseResult.getSelectedPaths(data);
                imagePaths.addAll(result);
                if (picGridAdapter != null) {
                    picGridAdapter.refresh();
                }
            }
        } else if (requestCode == 2614) {
            // Result 2615 sets the button to the chosen topic name and publishes if
            // conversation_audit is true; 9 stores drafts for the next launch, and 10 repeats the
            // success path of onCommentPublished.
            if (resultCode == 2615) {
                SelectTopicRes conversationResponse = (SelectTopicRes) data.getSerializableExtra("select_conversation");
                boolean conversationPublished = data.getBooleanExtra("conversation_audit", false);

                if (conversationResponse != null) {
                    String topicName = conversationResponse.getName();
                    conversationButton.setText(topicName);
                }
                if (conversationPublished) {
                    submitNote();
                }
            } else if (resultCode == 9) {
                conversationDrafts = data.getParcelableArrayListExtra("conversation_draft");
                draftType = data.getIntExtra("conversation_draft_type", 0);

            } else if (resultCode == 10) {
                DraftStore.clearAll();
                showDraftSaved(getString(R.string.circle_send_post_success));
                setResult(6);
                finish();
            }
        }
    }

    /*
     * 重写返回键监听
     */
    @Override
    public void onBackPressed() {
        // With no link, text or images the screen closes directly; otherwise a dialog asks whether
        // to save a draft.
        String content = contentInput.getText().toString();
        if (linkInfo == null
                && TextUtils.isEmpty(content)
                && (imagePaths == null || imagePaths.isEmpty())) {
            superOnBackPressed();

        } else {
            final ConfirmDialog confirmDialog = new ConfirmDialog();
            Bundle args = new Bundle();
            args.putString("title", getString(R.string.circle_save_to_draft));
            args.putString("confirm_text", getString(R.string.circle_confirm));
            args.putString("cancel_text", getString(R.string.circle_cancel));
            confirmDialog.setArguments(args);
            confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm(@NonNull Bundle bundle) {
                    // Confirming saves the built request, the conversation button text and the
                    // image paths, and closes only after DraftStore reports it saved, on the UI
                    // thread.
                    SendNoteReq request = buildRequest();
                    DraftStore.saveDraft(request, conversationButton.getText().toString(), imagePaths, new DraftStore.SaveCallback() {
                        @Override
                        public void onSaved() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    superOnBackPressed();
                                }
                            });
                        }
                    });
                }

                @Override
                public void onCancel(@NonNull Bundle bundle) {
                    // Declining deletes the stored draft before closing.
                    DraftStore.clearAll();
                    superOnBackPressed();
                }
            });
            confirmDialog.show(getFragmentManager(), "SendNoteActivity");
        }

        // Runs in both branches, closing any link dialog created earlier.
        if (linkDialog != null) {
            linkDialog.dismiss();
        }
    }

    /**
     * Lets the dialog and draft callbacks call the base back behaviour without coming back into
     * the draft prompt above.
     */
    public void superOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returns the text of the first clipboard item, or null when the clipboard is empty or that
     * item has no text.
     */
    public String readClipboard() {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = clipboardManager.getPrimaryClip();
        String target = null;
        if (clipData != null) {
            if (clipData.getItemCount() > 0) {
                ClipData.Item item = clipData.getItemAt(0);
                CharSequence text = item.getText();
                if (text != null) {
                    target = text.toString();
                }
            }
        }
        return target;
    }

    /**
     * Clears all three tabs, then selects the one matching scope; an unknown code leaves none
     * selected and changes nothing else.
     */
    public void applyScope(String scope) {
        for (TextView scopeText : scopeTexts) {
            scopeText.setSelected(false);
        }
        if (TextUtils.equals(scope, SCOPE_PUBLIC)) {
            sentNoteFrame.setVisibility(View.VISIBLE);
            showConversationButton(true, R.string.select_conversation);
            publicScopeText.setSelected(true);

            scopeDescText.setText(getString(R.string.circle_send_note_public_desc));

        } else if (TextUtils.equals(scope, SCOPE_FRIENDS)) {
            hidePenName();
            sentNoteFrame.setVisibility(View.GONE);
            showConversationButton(false, R.string.select_conversation);
            friendsScopeText.setSelected(true);

            scopeDescText.setText(getString(R.string.circle_send_note_friends_desc));

        } else if (TextUtils.equals(scope, SCOPE_ADVERT)) {
            hidePenName();
            sentNoteFrame.setVisibility(View.GONE);
            showConversationButton(true, R.string.select_classify);
            advertScopeText.setSelected(true);

            scopeDescText.setText(getString(R.string.circle_send_note_extends_desc));
        }
    }


    /**
     * requestCode is not checked; location starts whenever PermissionUtil reports all the listed
     * permissions held.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (PermissionUtil.hasAllPermissions(this, permissions)) {
            requestLocation();
        }
    }
}
