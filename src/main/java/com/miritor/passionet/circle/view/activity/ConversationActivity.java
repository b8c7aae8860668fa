/*
 * Lets the user pick up to three topics for a note, then either publishes the note or hands the
 * choice back to the caller. Topics come from the presenter's loadTopics: a normal load fills
 * allTags and the tag flow, a search load fills the search list, and both arrive through
 * showTopics. The chosen topics live in tagAdapter, whose data is what gets published, returned or
 * saved as a draft. Flow clicks, search result clicks, the create row and the back key all add to
 * or remove from it and then refresh through updateLayout. Publishing shows a progress dialog fed
 * by progressHandler and ends in onTopicSelected, while back returns the choice as a draft.
 */
package com.miritor.passionet.circle.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miritor.passionet.circle.R;
import com.miritor.passionet.circle.comment.PublishNotePresenter;
import com.miritor.passionet.circle.view.contract.TopicSelectView;
import com.miritor.passionet.circle.request.LinkReq;
import com.miritor.passionet.circle.request.SendNoteReq;
import com.miritor.passionet.circle.request.SendNoteTopics;
import com.miritor.passionet.circle.response.SelectTopicRes;
import com.miritor.passionet.circle.view.adapter.ConversationTagAdapter;
import com.miritor.passionet.circle.view.adapter.SearchConversationTagAdapter;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.baserv.BaseRvAdapter;
import com.miritor.passionet.commonsdk.dialog.PbProgressDialog;
import com.miritor.passionet.commonsdk.util.DensityUtils;
import com.miritor.passionet.commonsdk.util.KeyboardHelper;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.miritor.passionet.commonsdk.widget.DeleteEditText;
import com.miritor.passionet.commonsdk.widget.flowlayout.FlowLayout;
import com.miritor.passionet.commonsdk.widget.flowlayout.FlowLayoutAdapter;
import com.miritor.passionet.commonsdk.widget.flowlayout.TagFlowLayout;
import com.miritor.passionet.commonsdk.widget.flowlayout.TagView;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Serves as the presenter's view through TopicSelectView and as the click listener for the back
 * button, the publish button and the create row.
 */
public class ConversationActivity extends BaseActivity implements View.OnClickListener,
        TopicSelectView {

    /**
     * Load kinds passed as the last argument of loadTopics; showTopics takes the search branch for
     * TYPE_SEARCH and the full-list branch for any other value.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SEARCH = 2;
    /**
     * Topics requested per load; every load in this class sets pageStart to 0 first, so only the
     * first page is ever asked for.
     */
    private static final int PAGE_SIZE = 30;
    private ImageView backButton;
    private LinearLayout selectContainer;
    private RecyclerView selectedTagList;

    private DeleteEditText searchEdit;
    private TextView publishButton;
    private RecyclerView searchResultList;
    private TextView createTagText;
    private LinearLayout conversationLayout;
    /**
     * Bound to the same view id as selectedTagFlow.
     */
    private TagFlowLayout tagFlow;
    /**
     * Flow of every loaded topic, whose chip positions match indices in allTags; at most three
     * chips can be checked.
     */
    private TagFlowLayout selectedTagFlow;
    /**
     * Chosen topics shown as chips in selectedTagList; its data is what publish, the audit result
     * and the draft all read.
     */
    private ConversationTagAdapter tagAdapter;
    private SearchConversationTagAdapter searchTagAdapter;
    /**
     * When true, the publish button only returns the choice with result 2615, and no note request
     * is read or sent.
     */
    private boolean isAudit;
    private int sendType;
    private SendNoteReq noteRequest;
    private ArrayList<String> albumList;
    private PbProgressDialog progressDialog;
    private ArrayList<SelectTopicRes> draftTopics;
    /**
     * Receives upload progress from presenter.publish; msg.obj must be a Float, and updates are
     * dropped once the dialog has been cleared.
     */
    public Handler progressHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null){
                float progress = (float) msg.obj;
                if (progressDialog != null){
                    progressDialog.setProgress(progress);
                }
            }
        }
    };
    /**
     * Every topic from normal loads, in flow order; each normal load appends and rebuilds the flow
     * over this list, so positions here equal flow positions.
     */
    List<SelectTopicRes> allTags = new ArrayList<>();
    private List<SelectTopicRes> selectedTopics = new ArrayList<>();

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Starts the screen for publishing with request code 2614. Draft topics are passed only when
     * type equals draftType, e.g. a draft saved with type 0 is restored only for type 0. albums is
     * cast to ArrayList, so callers must pass one.
     */
    public static void launchWithDraft(Activity act, final int type, boolean isAudit, SendNoteReq request, List<String> albums,
                               final ArrayList<SelectTopicRes> tagInfos, int draftType, LinkReq linkReq) {
        Intent intent = new Intent(act, ConversationActivity.class);
        intent.putExtra("conversation_type_send", type);
        intent.putExtra("conversation_audit", isAudit);
        intent.putExtra("upload_model", request);
        intent.putExtra("upload_link",linkReq);
        intent.putStringArrayListExtra("upload_model_album_list", (ArrayList<String>) albums);
        if (type == draftType) {
            intent.putParcelableArrayListExtra("conversation_draft_send", tagInfos);
            intent.putExtra("conversation_draft_type", draftType);
        }
        act.startActivityForResult(intent, 2614);
    }

    /**
     * Puts no upload_model extra, while initData calls setLink on that extra whenever isAudit is
     * false, so this launcher fits audit mode.
     */
    public static void launch(Activity activity, final int type, boolean isAudit) {
        Intent intent = new Intent(activity, ConversationActivity.class);
        intent.putExtra("conversation_type_send", type);
        intent.putExtra("conversation_audit", isAudit);
        activity.startActivityForResult(intent, 2614);
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_conversation;
    }

    @Override
    protected void initView() {
        selectedTagFlow = findViewById(R.id.circle_conversation_tfl);
        selectedTagFlow.setMaxSelectCount(3);
        selectedTagFlow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(TagView tagView, int i, FlowLayout fl) {
                if (tagView.isChecked()) {
                    tagAdapter.add(allTags.get(i));
                } else {
                    tagAdapter.remove(allTags.get(i));
                }
                updateLayout();
                return true;
            }
        });
        // Reports the chosen count from tagAdapter; the listener is set before tagAdapter is
        // created further down, hence the zero fallback.
        selectedTagFlow.setOnCountListener(new TagFlowLayout.OnCountListener() {
            @Override
            public int getCount() {
                return tagAdapter != null ? tagAdapter.getItemCount() : 0;
            }
        });
        backButton = findViewById(R.id.circle_iv_conversation_back);
        backButton.setOnClickListener(this);
        selectContainer = findViewById(R.id.circle_ll_select_conversation);
        selectedTagList = findViewById(R.id.circle_rv_conversation_selected_tag);
        searchEdit = findViewById(R.id.circle_et_conversation);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;
                // The search key hides the keyboard and queries at once, without the 500 ms delay
                // used while typing.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive(v)) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    keyword = v.getText().toString();
                    if (!TextUtils.isEmpty(keyword)) {
                        final String trimmed = keyword.trim();
                        // Whitespace-only text, e.g. two spaces, is stored as keyword but sends no
                        // request.
                        if (!TextUtils.isEmpty(trimmed)) {
                            ifPresenterAttached(new PresenterRunnable<PublishNotePresenter>() {
                                @Override
                                public void run(PublishNotePresenter presenter) {
                                    pageStart = 0;
                                    presenter.loadTopics(sendType, pageStart, PAGE_SIZE, trimmed, TYPE_SEARCH);
                                }
                            });
                        }
                    }
                    ret = true;
                }
                return ret;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    keyword = s.toString();
                    if (!TextUtils.isEmpty(keyword)) {
                        final String trimmed = keyword.trim();
                        if (!TextUtils.isEmpty(trimmed)) {
                            // Cancels any search still waiting, so typing "a" then "ab" within 500
                            // ms sends a single request for "ab".
                            searchHandler.removeCallbacksAndMessages(null);
                            searchHandler.postDelayed(new Runnable() {
                                public void run() {
                                    ifPresenterAttached(new PresenterRunnable<PublishNotePresenter>() {
                                        @Override
                                        public void run(PublishNotePresenter presenter) {
                                            pageStart = 0;
                                            presenter.loadTopics(sendType, pageStart, PAGE_SIZE, trimmed, TYPE_SEARCH);
                                        }
                                    });
                                }
                            }, 500);
                        }
                    }
                } else {
                    // Emptied text hides the create row and drops old results without a request.
                    createTagText.setText(null);
                    createTagText.setVisibility(View.GONE);
                    searchTagAdapter.clear();
                }
            }
        });
        searchEdit.setBackKeyListener(new DeleteEditText.BackKeyListener() {
            @Override
            public void onBackKey() {
                int itemCount = tagAdapter.getItemCount();
                // Backspace on an empty field removes the last chosen chip and toggles its flow
                // chip; clearSearch then refreshes the layout with the reduced count.
                if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                    if (itemCount > 0) {
                        SelectTopicRes select = tagAdapter.getData().get(itemCount - 1);
                        selectTag(select);
                        tagAdapter.removeAt(itemCount - 1);
                    }
                    clearSearch();
                }
            }
        });
        publishButton = findViewById(R.id.circle_rv_conversation_publish);
        publishButton.setOnClickListener(this);
        searchResultList = findViewById(R.id.circle_rv_conversation);
        searchResultList.setLayoutManager(new LinearLayoutManager(this));
        searchTagAdapter = new SearchConversationTagAdapter(searchResults, this, R.layout.search_conversation_item_layout);
        searchTagAdapter.setOnItemClickListener(new BaseRvAdapter.OnItemClickListener<SelectTopicRes>() {
            @Override
            public void onItemClick(SelectTopicRes selectTopicRes, int position) {
                // Search hits go straight into tagAdapter; the flow chip for the same topic is not
                // touched here.
                tagAdapter.add(selectTopicRes);
                clearSearch();
            }
        });
        searchResultList.setAdapter(searchTagAdapter);
        createTagText = findViewById(R.id.circle_tv_conversation);
        createTagText.setOnClickListener(this);
        conversationLayout = findViewById(R.id.circle_ll_conversation);
        tagFlow = findViewById(R.id.circle_conversation_tfl);
        selectedTagList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tagAdapter = new ConversationTagAdapter(selectedTopics, this, R.layout.circle_conversation_tag_item_layout);
        tagAdapter.setOnItemClickListener(new BaseRvAdapter.OnItemClickListener<SelectTopicRes>() {
            @Override
            public void onItemClick(SelectTopicRes selectTopicRes, int position) {
                // Tapping a chosen chip removes it from tagAdapter and toggles the matching flow
                // chip.
                tagAdapter.removeAt(position);
                selectTag(selectTopicRes);
            }
        });
        selectedTagList.setAdapter(tagAdapter);

        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the field with three or more chosen shows the limit toast and disables
                // input; returning false lets the touch carry on as usual.
                if (tagAdapter.getData().size()>= 3){
                    showTopicError(getString(R.string.conversation_limit));
                    setInputEnabled(false);
                }
                return false;
            }
        });
    }

    /**
     * Resets the search UI after a topic is added or removed, then refreshes the layout for the
     * new count.
     */
    private void clearSearch() {
        createTagText.setText(null);
        createTagText.setVisibility(View.GONE);
        searchTagAdapter.clear();
        if (searchEdit != null) {
            searchEdit.setText(null);
        }
        updateLayout();
    }

    /**
     * Only topics with an id are toggled in the flow; topics made from typed text have none and
     * only refresh the layout. indexOfTag gives -1 when the topic is absent from allTags.
     */
    private void selectTag(SelectTopicRes name) {
        if (!TextUtils.isEmpty(name.getId())) {
            int position = indexOfTag(allTags, name);
            selectedTagFlow.toggleSelected(position);
            updateLayout();
        } else {
            updateLayout();
        }
    }

    @Override
    protected void initData() {
        // Defaults to non-audit mode and send type 0 when the extras are missing.
        isAudit = getIntent().getBooleanExtra("conversation_audit", false);
        sendType = getIntent().getIntExtra("conversation_type_send", 0);
        if (isAudit) {
            publishButton.setText(R.string.circle_conversation_select);
        } else {
            publishButton.setText(R.string.circle_conversation_publish);
            // Non-audit mode needs the upload_model extra, since setLink is called on it right
            // away.
            noteRequest = getIntent().getParcelableExtra("upload_model");
            LinkReq linkReq = getIntent().getParcelableExtra("upload_link");
            noteRequest.setLink(linkReq);
            albumList = getIntent().getStringArrayListExtra("upload_model_album_list");
            draftTopics = getIntent().getParcelableArrayListExtra("conversation_draft_send");
            // Draft topics become chips now; their flow chips are checked later in showTopics,
            // once the full list has arrived.
            if (draftTopics != null && !draftTopics.isEmpty()) {
                tagAdapter.addAll(draftTopics);
                updateLayout();
            }
        }
        ifPresenterAttached(new BaseActivity.PresenterRunnable<PublishNotePresenter>() {
            @Override
            public void run(PublishNotePresenter presenter) {
                pageStart = 0;
                // keyword holds whatever was last typed, or null if nothing was.
                presenter.loadTopics(sendType, pageStart, PAGE_SIZE, keyword, TYPE_NORMAL);
            }
        });
    }

    protected PublishNotePresenter newPresenter() {
        return new PublishNotePresenter();
    }

    /**
     * Posts the delayed searches scheduled while typing.
     */
    private Handler searchHandler = new Handler();
    /**
     * Backing list handed to searchTagAdapter when it is created.
     */
    private List<SelectTopicRes> searchResults = new ArrayList<>();
    private int pageStart = 0;
    public String keyword;

    @Override
    public void showTopics(List<SelectTopicRes> topics, int type) {
        // A null or empty result keeps the previous list; the create row shows the current text
        // either way so it can become a new topic.
        if (type == TYPE_SEARCH) {
            if (topics != null && !topics.isEmpty()) {
                searchTagAdapter.setData(topics);
            }
            String text = searchEdit.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                createTagText.setVisibility(View.VISIBLE);
                createTagText.setText(text);
            }
        } else {
            // topics must not be null here, as addAll is called on it directly; the flow adapter
            // is then rebuilt over the whole allTags list.
            allTags.addAll(topics);
            final LayoutInflater inflater = LayoutInflater.from(this);
            selectedTagFlow.setAdapter(new FlowLayoutAdapter<SelectTopicRes>(allTags) {
                @Override
                public View getView(FlowLayout parent, int position, SelectTopicRes selectTopicRes) {
                    TextView tag = (TextView) inflater.inflate(R.layout.circle_conversation_tag_layout, selectedTagFlow, false);
                    tag.setBackground(SkinCompatResources.getDrawable(tag.getContext(), R.drawable.commonsdk_tag_flow_layout_bg));
                    tag.setTextColor(SkinCompatResources.getColorStateList(tag.getContext(), R.color.commonsdk_tag_flow_layout_color));
                    tag.setText(selectTopicRes.getName());
                    return tag;
                }
            });
            // Draft topics are matched against allTags through SelectTopicRes.equals, so one is
            // checked only if equals holds for a loaded topic.
            selectedTagFlow.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //延迟选中草稿中的话题
                    if (draftTopics != null && !draftTopics.isEmpty()) {
                        for (int i = 0; i < draftTopics.size(); i++) {
                            SelectTopicRes select = draftTopics.get(i);
                            int index = indexOfTag(allTags, select);
                            selectedTagFlow.setSelected(index);
                        }
                    }
                }
            }, 200);
        }
    }


    @Override
    public void showTopicLoading() {
        // Mirrors the typed text into the create row and makes the row visible.
        String text = searchEdit.getText().toString();
        createTagText.setVisibility(View.VISIBLE);
        createTagText.setText(text);
    }

    @Override
    public void showTopicEmpty() {
        // Dismisses any earlier dialog first so only one progress dialog is shown; publish calls
        // this just before uploading.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new PbProgressDialog();
        progressDialog.show(getFragmentManager(), "ConversationActivity");
    }

    @Override
    public void showTopicRetry() {
        // Resets and drops the dialog, then clears queued progress messages so none arrive after
        // it is gone.
        if (progressDialog != null) {
            progressDialog.reset();
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (progressHandler != null){
            progressHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected int statusBarColor() {
        return getResources().getColor(R.color.circle_title_background);
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    public void showTopicError(String text) {
        Toast.makeText(this,text,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTopicSelected(boolean success, Object extra) {
        // The dialog is closed on both outcomes; success returns result 10 to the caller and
        // closes the screen.
        showTopicRetry();
        if (success){
            setResult(10);
            finish();
        }else {
            showTopicError(getString(R.string.circle_send_post_failed));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.circle_iv_conversation_back) {
            onBackPressed();
        } else if (id == R.id.circle_rv_conversation_publish) {
            // isFastClick filters quick repeated taps so one tap sequence does not publish twice.
            if (!ViewClickDebouncer.isFastClick()) {
                if (isAudit) {
                    // Audit mode returns the chosen topics under select_conversation with result
                    // 2615, without publishing.
                    ArrayList<SelectTopicRes> names = (ArrayList<SelectTopicRes>) tagAdapter.getData();
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("select_conversation", names);
                    setResult(2615, intent);
                    finish();
                } else {
                    List<SelectTopicRes> names = tagAdapter.getData();
                    if (names.size()>0) {
                        // Each chosen topic becomes a SendNoteTopics of its id and name; topics
                        // from the create row had no id set when created.
                        List<SendNoteTopics> topics = new ArrayList<>();
                        for(int i = 0;i < names.size(); i++){
                            SelectTopicRes selectTopicRes = names.get(i);
                            topics.add(new SendNoteTopics(selectTopicRes.getId(),selectTopicRes.getName()));
                        }
                        noteRequest.setTopics(topics);
                        ifPresenterAttached(new PresenterRunnable<PublishNotePresenter>() {
                            @Override
                            public void run(final PublishNotePresenter presenter) {
                                // The dialog is shown before publish so progressHandler has a
                                // dialog to update.
                                showTopicEmpty();
                                presenter.publish(ConversationActivity.this, noteRequest, albumList, progressHandler);
                            }
                        });
                    } else {
                        // Publishing needs at least one chosen topic.
                        Toast.makeText(this, R.string.please_select_conversation, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (id == R.id.circle_tv_conversation) {

            // Builds a topic from the shown text with only a name set; without an id it is never
            // toggled in the flow.
            String text = createTagText.getText().toString();
            SelectTopicRes select = new SelectTopicRes();
            select.setName(text);
            tagAdapter.add(select);
            clearSearch();
        }
    }

    /**
     * Left padding shrinks from 14 dp to 4 dp once chips exist, and the hint shows only when there
     * are none; publish is enabled in both branches.
     */
    public void updateLayout() {
        final int itemCount = tagAdapter.getItemCount();
        if (itemCount > 0) {
            selectContainer.setPadding(DensityUtils.dp2px(this, 4), DensityUtils.dp2px(this, 4), DensityUtils.dp2px(this, 14), DensityUtils.dp2px(this, 4));
            if (searchEdit != null) {
                searchEdit.setHint(null);
            }
            searchEdit.setFocusableInTouchMode(true);
            setPublishEnabled(true);
            // At three or more the text is cleared but input stays as it is, the touch listener
            // disabling it; below three input is re-enabled.
            if (itemCount >= 3) {
                if (searchEdit != null) {
                    searchEdit.setText(null);
                }
            } else {
                setInputEnabled(true);
            }
        } else {
            selectContainer.setPadding(DensityUtils.dp2px(this, 14), DensityUtils.dp2px(this, 4), DensityUtils.dp2px(this, 14), DensityUtils.dp2px(this, 4));
            searchEdit.setHint(R.string.circle_conversation_add);
            setPublishEnabled(true);
            setInputEnabled(true);
        }
    }

    /**
     * Cursor, focus and touch focus switch together so a disabled field cannot take focus by
     * touch.
     */
    private void setInputEnabled(boolean enabled) {
        searchEdit.setCursorVisible(enabled);
        searchEdit.setFocusable(enabled);
        searchEdit.setFocusableInTouchMode(enabled);
    }

    /**
     * Linear search by equals that returns the first match's index, or -1 when absent, e.g. for a
     * topic never loaded.
     */
    public int indexOfTag(List<SelectTopicRes> tags, SelectTopicRes name) {
        for (int i = 0; i < tags.size(); i++) {
            if (name.equals(tags.get(i))) {
                return i;
            }
        }
        return -1;
    }

    public void setPublishEnabled(boolean enabled) {
        publishButton.setEnabled(enabled);
    }


    /**
     * Back returns the current choice as a draft with result 9 and sendType, which a caller can
     * pass back to launchWithDraft as draftType.
     */
    @Override
    public void onBackPressed() {
        if (KeyboardHelper.isSoftInputShown(this)) {
            KeyboardHelper.hideSoftInput(this);
        }
        ArrayList<SelectTopicRes> names = (ArrayList<SelectTopicRes>) tagAdapter.getData();
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("conversation_draft", names);
        intent.putExtra("conversation_draft_type", sendType);
        setResult(9, intent);
        finish();
    }
}
