/*
 * Lets the user pick a recent contact or team and forwards one of three payloads from the
 * launching intent to it: a collection list, an IM message, or a web page URL. initData loads the
 * payloads and, only if one is present, asks the presenter for recent forward contacts. Those come
 * back through getForwardContactList and fill a RecyclerView whose row 0 is a search header. A
 * contact is chosen either by tapping a row and confirming a dialog, or through
 * ForwardTypeActivity's result. Both routes end in favoriteTranspond, which checks the web URL
 * first, then the message, and otherwise forwards the collections.
 */
package com.netease.nim.uikit.common.forward;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.dialog.ConfirmDialog;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.commonsdk.widget.indexeslist.PinyinUtils;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseAdapter;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseHolder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nim.uikit.business.customchat.CustomChatBuilder;
import com.netease.nim.uikit.common.collection.model.Collection;
import com.netease.nim.uikit.common.forward.model.ForwardContact;
import com.netease.nim.uikit.common.forward.presenter.ForwardPresenter;
import com.netease.nim.uikit.common.forward.viewcallback.ForwardViewCallback;
import com.netease.nim.uikit.common.htmlParse.callback.HtmlParseCallBack;
import com.netease.nim.uikit.common.htmlParse.model.req.HtmlParseReq;
import com.netease.nim.uikit.common.htmlParse.model.res.HtmlParseRes;
import com.netease.nim.uikit.common.htmlParse.presenter.HtmlParsePresenter;
import com.netease.nim.uikit.data.utils.ReconnectionUtil;
import com.netease.nim.uikit.extension.CustomTopicAttachment;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 转发既可以往个人转发，也可以往群
 *
 */

public class ForwardActivity extends BaseActivity<ForwardViewCallback, ForwardPresenter> implements ForwardViewCallback {

    // UI参数传递key
    /**
     * Collection
     */
    public static final String COLLECTION_LIST = "collection_list";
    /**
     * 待转发的联系人
     */
    public static final String FORWARD_CONTACT = "forward_contact";
    /**
     * Extra key for the message to forward; initData reads it as a Serializable and casts it to
     * IMMessage.
     */
    public static final String IMMESSAGE = "immessage";
    // 请求码
    private static final int FORWARD_TYPE_REQUEST_CODE = 2721;
    /**
     * Bundle key that carries the tapped contact through the confirm dialog's arguments, so
     * onConfirm can read it back from the bundle it receives.
     */
    private static final String SELECTED_FORWARD_CONTACT = "selected_forward_contact";

    // 全局数据
    /**
     * 被转发的收藏列表
     */
    private List<Collection> mCollectionList;
    /**
     * 最近转发联系人列表
     */
    private List<ForwardContact> mRecentForwardContactList;
    /**
     * 传递过来的消息体
     */
    private IMMessage imMessage;

    // ui化构建时的全局变量
    private RecyclerView mForwardRecyclerView;

    /**
     * Read from the "web_view_url" extra; when non-empty, favoriteTranspond sends a link message
     * and ignores any collection list or message.
     */
    private String web_url;


    /**
     * Layout with the title bar and the forward list that initView looks up.
     */
    @Override
    protected int layoutResId() {
        return R.layout.activity_forward;
    }

    @Override
    protected void initView() {
        // The title bar's left button hides the soft keyboard before finishing, so the keyboard
        // opened by the search box does not linger.
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBarView.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void tvLeftClicked(TextView v, String tv) {
                super.tvLeftClicked(v, tv);
                hideSoftInput();
                finish();
            }
        });

        // The adapter is not set here; it is attached only once the presenter delivers the contact
        // list.
        mForwardRecyclerView = (RecyclerView) findViewById(R.id.forward_recycler_view);
        mForwardRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Each payload is read only when its extra exists, so absent extras leave the fields null.
     */
    @Override
    protected void initData() {
        // 被转发的数据对象
        if (getIntent().hasExtra(COLLECTION_LIST)) {
            mCollectionList = getIntent().getParcelableArrayListExtra(COLLECTION_LIST);
        }

        if (getIntent().hasExtra(IMMESSAGE)) {
            imMessage = (IMMessage) getIntent().getSerializableExtra(IMMESSAGE);
        }
        if (getIntent().hasExtra("web_view_url")) {
            web_url = getIntent().getStringExtra("web_view_url");
        }
        // The contact list is requested only when there is something to forward: a non-empty
        // collection list, a message or a URL. With none, the list never gets an adapter and stays
        // blank.
        if ((mCollectionList != null && !mCollectionList.isEmpty()) || imMessage != null || !TextUtils.isEmpty(web_url)) {
            ifPresenterAttached(new PresenterRunnable<ForwardPresenter>() {
                @Override
                public void run(ForwardPresenter presenter) {
                    presenter.getForwardContactList();
                }
            });
        }
    }

    @Override
    @NonNull
    protected ForwardPresenter createPresenter() {
        return new ForwardPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only handles a successful return from ForwardTypeActivity, started with this request
        // code; the returned intent must then carry the chosen contact under FORWARD_CONTACT.
        if (requestCode == FORWARD_TYPE_REQUEST_CODE && resultCode == RESULT_OK) {
            ForwardContact forwardContact = (ForwardContact) data.getSerializableExtra(FORWARD_CONTACT);
            favoriteTranspond(forwardContact);
        }
    }

    /**
     * Presenter callback with the recent forward contacts.
     */
    @Override
    public void getForwardContactList(List<ForwardContact> forwardContactList) {
        // Keeps the full list as the search source, because the adapter's mData is replaced with
        // filter results while searching.
        this.mRecentForwardContactList = forwardContactList;

        // A new adapter is built for each delivery, which drops any search state held by the old
        // header row.
        ContactsAdapter adapter = new ContactsAdapter(mContext, forwardContactList);
        mForwardRecyclerView.setAdapter(adapter);
    }

    /**
     * 收藏转发
     */
    private void favoriteTranspond(final ForwardContact forwardContact) {

        // Web URL branch: the page is parsed remotely and a link message is built from the parsed
        // result and sent to the chosen contact.
        if (!TextUtils.isEmpty(web_url)) {
            HtmlParseReq htmlParseReq = new HtmlParseReq(web_url);
            HtmlParsePresenter htmlParsePresenter = new HtmlParsePresenter();
            htmlParsePresenter.postHtmlParse(htmlParseReq, new HtmlParseCallBack() {
                @Override
                public void getHtmlParseContent(HtmlParseRes res) {
                    // Link message built from the parsed page for the chosen contact and session
                    // type.
                    IMMessage sendMessage = CustomChatBuilder.createLinkMessage(forwardContact.contactId, forwardContact.sessionType, res);
                    NIMClient.getService(MsgService.class).sendMessage(sendMessage, false).setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {

                        }

                        @Override
                        public void onFailed(int i) {
                            // A failed send only triggers a reconnect; the message is not resent.
                            ReconnectionUtil.getInstance().reConnectionWanyi();
                        }

                        @Override
                        public void onException(Throwable throwable) {

                        }
                    });
                }

                // When parsing fails, the link message falls back to a fixed share title, with the
                // raw URL used as both link and content.
                @Override
                public void getHtmlParseContentStatusError() {
                    HtmlParseRes parseRes = new HtmlParseRes();
                    parseRes.setTitle(getString(R.string.passionet_share));
                    parseRes.setUrl(web_url);
                    parseRes.setContent(web_url);
                    IMMessage sendMessage = CustomChatBuilder.createLinkMessage(forwardContact.contactId, forwardContact.sessionType, parseRes);
                    NIMClient.getService(MsgService.class).sendMessage(sendMessage, false).setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {

                        }

                        @Override
                        public void onFailed(int i) {
                            ReconnectionUtil.getInstance().reConnectionWanyi();
                        }

                        @Override
                        public void onException(Throwable throwable) {

                        }
                    });
                }
            });
            // Finishes right after the parse request is posted, without waiting for the parse or
            // send callbacks and without setting a result.
            finish();
        } else {
            // Collection branch, reached when there is no URL and no message: the presenter
            // forwards every collection to the contact, then RESULT_OK is set and the activity
            // finishes.
            if (imMessage == null) {
                ifPresenterAttached(new PresenterRunnable<ForwardPresenter>() {
                    @Override
                    public void run(ForwardPresenter presenter) {
                        presenter.favoriteTranspond(mCollectionList, forwardContact.contactId, forwardContact.sessionType);
                        setResult(RESULT_OK);

                        finish();
                    }
                });
            } else {
                // Message branch: the attachment type decides whether the message is sent here or
                // handed back to the caller.
                final MsgAttachment msgAttachment = imMessage.getAttachment();
                // Topic attachments are sent directly as a forward copy with the push settings
                // added.
                if (msgAttachment instanceof CustomTopicAttachment) {
                    SessionTypeEnum sessionType = forwardContact.sessionType;
                    IMMessage msg = MessageBuilder.createForwardMessage(imMessage, forwardContact.contactId, sessionType);
                    appendPushConfig(msg);
                    ((CustomTopicAttachment) msgAttachment).getUrl();
                    // On success the result carries the topic's id as a Long under "postId", plus
                    // the incoming "position" extra (defaulting to -1) so the caller can tell
                    // which item was shared.
                    NIMClient.getService(MsgService.class).sendMessage(msg, false).setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Intent intent = new Intent();
                            intent.putExtra("postId", Long.valueOf(((CustomTopicAttachment) msgAttachment).getTipic_id()));
                            intent.putExtra("position", getIntent().getIntExtra("position", -1));
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        public void onFailed(int i) {
                            // Failure triggers a reconnect only; the activity stays open and no
                            // result is set.
                            ReconnectionUtil.getInstance().reConnectionWanyi();
                        }

                        @Override
                        public void onException(Throwable throwable) {

                        }
                    });
                } else {
                    // Any other attachment type is not sent here. The forward message is built and
                    // returned with result code 800, together with the target session id and the
                    // session type's int value, for the caller to send.
                    IMMessage msg = MessageBuilder.createForwardMessage(imMessage, forwardContact.contactId, forwardContact.sessionType);
                    Intent intent = new Intent();
                    intent.putExtra("MSG", msg);
                    intent.putExtra("SESSIONID", forwardContact.contactId);
                    intent.putExtra("SESSIONTYPE", forwardContact.sessionType.getValue());
                    setResult(800, intent);
                    finish();
                }
            }

        }
    }

    /**
     * Adds push settings to a forwarded topic message. When a push provider is registered, the
     * push text becomes the sender's nick followed by a fixed suffix, and the provider's payload
     * is applied only if it is non-null. The CustomMessageConfig is applied whether or not a
     * provider exists.
     */
    private void appendPushConfig(IMMessage message) {
        CustomPushContentProvider customConfig = NimUIKitImpl.getCustomPushContentProvider();

        if (customConfig != null) {
            customConfig.getPushContent(message); // 发送消息时设置的推送文案
            String content = "" + message.getFromNick() + "的一条新消息";
            Map<String, Object> payload = customConfig.getPushPayload(message);
            if (!TextUtils.isEmpty(content)) {
                message.setPushContent(content); // 推送文案
            }
            if (payload != null) {
                message.setPushPayload(payload); // 推送自定义payload
            }
        }

        // Push is enabled and counts toward unread, while enablePushNick is off, so the nick
        // appears only through the custom push text.
        CustomMessageConfig config = new CustomMessageConfig();
        config.enablePushNick = false;
        config.enablePush = true;
        config.enableUnreadCount = true;
        message.setConfig(config);
    }


    /**
     * 待转发的联系人列表Adapter
     */
    private class ContactsAdapter extends RvBaseAdapter<ForwardContact> {

        /**
         * Adapter over the contacts shown below the header row; mData may later be swapped by
         * setData during search.
         */
        ContactsAdapter(@NonNull Context context, @NonNull List<ForwardContact> mData) {
            super(context, mData);
        }

        /**
         * Replaces the list reference rather than copying it. When searchMatch passes the full
         * recent list, the adapter shares that same list.
         */
        void setData(List<ForwardContact> filterList) {
            mData = filterList;
            notifyDataSetChanged(); // 数据更新
        }

        @Override
        @NonNull
        public RvBaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RvBaseHolder viewHolder;

            // View type 0 is the search header and every other type is a contact row, matching
            // getItemViewType.
            switch (viewType) {
                case 0:
                    viewHolder = new RvBaseHolder(LayoutInflater.from(mContext).inflate(R.layout.forward_rv_item_header, parent, false));
                    break;
                default:
                    viewHolder = new RvBaseHolder(LayoutInflater.from(mContext).inflate(R.layout.forward_rv_item_content, parent, false));
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RvBaseHolder holder, int position) {
            // Row 0 wires the search box, clear button and forward-type entries. Listeners are
            // attached each time this row is bound, so rebinding the header adds another text
            // watcher to the same EditText.
            if (position == 0) {
                // 搜索框
                EditText mSearchBox = holder.getView(R.id.forward_rv_item_search_box);
                ImageView mBtnSearchClear = holder.getView(R.id.forward_rv_item_btn_search_clear);
                TextView mTvForwardPersonal = holder.getView(R.id.forward_rv_item_tv_forward_personal);
                TextView mTvForwardTeam = holder.getView(R.id.forward_rv_item_tv_forward_team);
                TextView mTvRecentTitle = holder.getView(R.id.forward_rv_item_tv_recent_title);

                mSearchBox.addTextChangedListener(new SearchBoxTextWatcher(mBtnSearchClear, mTvForwardPersonal, mTvForwardTeam, mTvRecentTitle));
                mSearchBox.setOnEditorActionListener(new SearchBoxActionListener());
                mBtnSearchClear.setOnClickListener(new BtnClearClickListener(mSearchBox));

                BtnForwardTypeClickListener btnForwardTypeClickListener = new BtnForwardTypeClickListener();
                mTvForwardPersonal.setOnClickListener(btnForwardTypeClickListener);
                mTvForwardTeam.setOnClickListener(btnForwardTypeClickListener);
            } else {
                // Data indices are shifted by one for the header. Example: adapter position 3
                // shows mData.get(2).
                ForwardContact forwardContact = mData.get(position - 1);

                ImageView mIvIcon = holder.getView(R.id.forward_rv_item_iv_icon);
                // P2P avatars use a placeholder drawn from nickName, team avatars one drawn from
                // contactName; the same drawable serves as both the loading and the error image.
                if (forwardContact.sessionType == SessionTypeEnum.P2P) {
                    Drawable p2pDrawable = AvatarDrawableFactory.getInstance().getP2pDrawable(forwardContact.nickName);
                    GlideUtil.loadImageWithPlaceholders(mContext, forwardContact.avatar, mIvIcon, p2pDrawable, p2pDrawable, false, true, -1, true);
                } else {
                    Drawable teamDrawable = AvatarDrawableFactory.getInstance().getTeamDrawable(forwardContact.contactName);
                    GlideUtil.loadImageWithPlaceholders(mContext, forwardContact.avatar, mIvIcon, teamDrawable, teamDrawable, false, true, -1, true);
                }

                TextView mTvName = holder.getView(R.id.forward_rv_item_tv_name);
                mTvName.setText(forwardContact.contactName);

                // The tag holds the data index so the click handler reads mData at click time;
                // after a search the index refers to the filtered list shown.
                holder.itemView.setTag(position - 1);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideSoftInput();

                        int tag = (int) view.getTag();
                        final ForwardContact selectedContact = mData.get(tag);

                        // Tapping a row asks for confirmation before anything is sent. The title,
                        // contact name and button texts are passed as dialog arguments.
                        ConfirmDialog confirmDialog = new ConfirmDialog();

                        Bundle args = new Bundle();
                        args.putString("title", getResources().getString(R.string.forward_confirm_hint));
                        args.putString("content", selectedContact.contactName);
                        args.putString("cancel_text", getResources().getString(R.string.uikit_cancel));
                        args.putString("confirm_text", getResources().getString(R.string.forward_send));
                        // The contact rides in the arguments so the confirm listener gets it back
                        // from the bundle passed to onConfirm.
                        args.putSerializable(SELECTED_FORWARD_CONTACT, selectedContact);

                        confirmDialog.setArguments(args);

                        confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(@NonNull Bundle args) {

                                // Confirming forwards to the contact read back from the dialog's
                                // bundle; cancelling does nothing.
                                ForwardContact PforwardContact = (ForwardContact) args.getSerializable(SELECTED_FORWARD_CONTACT);
                                favoriteTranspond(PforwardContact);
                            }

                            @Override
                            public void onCancel(@NonNull Bundle args) {

                            }
                        });
                        confirmDialog.show(getFragmentManager(), "forwardConfirmDialog");
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // One extra row for the header. Example: 5 contacts give 6 rows, and a null list still
            // shows the header alone.
            return mData != null ? mData.size() + 1 : 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 is the header; every other position is a contact row.
            return position == 0 ? 0 : 1;
        }

        /**
         * 搜索联系人列表
         *
         * @param keyword 关键字
         */
        private void searchMatch(String keyword) {
            // Builds a new filter list from mRecentForwardContactList, never from the current
            // mData, so narrowing and widening a keyword both work. A keyword containing Chinese
            // is matched as a substring of contactName. Any other keyword and each contact name
            // are converted to pinyin, upper-cased, then compared by substring, so letter input
            // matches Chinese names.
            List<ForwardContact> filterList = new ArrayList<>();
            if (!TextUtils.isEmpty(keyword)) {
                if (PinyinUtils.containsChinese(keyword)) {
                    // 中文匹配
                    if (mRecentForwardContactList != null && !mRecentForwardContactList.isEmpty()) {
                        for (ForwardContact forwardContact : mRecentForwardContactList) {
                            if (forwardContact.contactName.contains(keyword)) {
                                filterList.add(forwardContact);
                            }
                        }
                    }
                } else {
                    // 拼音匹配
                    String keywordUppercase = PinyinUtils.toPinyin(keyword).toUpperCase(Locale.CHINA);
                    if (mRecentForwardContactList != null && !mRecentForwardContactList.isEmpty()) {
                        for (ForwardContact forwardContact : mRecentForwardContactList) {
                            String forwardContactNameUppercase = PinyinUtils.toPinyin(forwardContact.contactName).toUpperCase(Locale.CHINA);
                            if (forwardContactNameUppercase.contains(keywordUppercase)) {
                                filterList.add(forwardContact);
                            }
                        }
                    }
                }
                // A keyword that matches nothing sets an empty list, leaving only the header row.
                setData(filterList);
            } else {
                // 显示全部联系人列表
                setData(mRecentForwardContactList);
            }
        }

        /**
         * Watches the header's search box and toggles the header views between search mode and
         * browse mode.
         */
        private class SearchBoxTextWatcher implements TextWatcher {

            private View btnClear;
            private View tvForwardPersonal;
            private View tvForwardTeam;
            private View tvRecentTitle;

            SearchBoxTextWatcher(View clearButton, View forwardPersonalView, View forwardTeamView, View recentTitleView) {

                btnClear = clearButton;
                tvForwardPersonal = forwardPersonalView;
                tvForwardTeam = forwardTeamView;
                tvRecentTitle = recentTitleView;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Non-empty text shows the clear button and hides the forward-type entries and the
                // recent title. Empty text reverses this, making the clear button INVISIBLE rather
                // than GONE. Each view is changed only if it is not already in the target state.
                if (!TextUtils.isEmpty(s)) {
                    if (btnClear.getVisibility() != View.VISIBLE) {
                        btnClear.setVisibility(View.VISIBLE);
                    }
                    if (tvForwardPersonal.getVisibility() != View.GONE) {
                        tvForwardPersonal.setVisibility(View.GONE);
                    }
                    if (tvForwardTeam.getVisibility() != View.GONE) {
                        tvForwardTeam.setVisibility(View.GONE);
                    }
                    if (tvRecentTitle.getVisibility() != View.GONE) {
                        tvRecentTitle.setVisibility(View.GONE);
                    }
                } else {
                    if (btnClear.getVisibility() != View.INVISIBLE) {
                        btnClear.setVisibility(View.INVISIBLE);
                    }
                    if (tvForwardPersonal.getVisibility() != View.VISIBLE) {
                        tvForwardPersonal.setVisibility(View.VISIBLE);
                    }
                    if (tvForwardTeam.getVisibility() != View.VISIBLE) {
                        tvForwardTeam.setVisibility(View.VISIBLE);
                    }
                    if (tvRecentTitle.getVisibility() != View.VISIBLE) {
                        tvRecentTitle.setVisibility(View.VISIBLE);
                    }
                }
                // The list is filtered after every edit, including the edit made by the clear
                // button.
                searchMatch(s.toString());
            }
        }

        private class SearchBoxActionListener implements TextView.OnEditorActionListener {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The keyboard's search action only hides the keyboard, since filtering already
                // ran while typing. Returning true consumes it, and other actions return false for
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive(v)) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        }

        private class BtnClearClickListener implements View.OnClickListener {

            private EditText searchBox;

            BtnClearClickListener(EditText view) {
                searchBox = view;
            }

            @Override
            public void onClick(View v) {
                // Clearing fires afterTextChanged with empty text, which restores the header views
                // and the full contact list.
                searchBox.setText(null);
            }
        }

        /**
         * 转发类型点击监听
         */
        private class BtnForwardTypeClickListener implements View.OnClickListener {

            @Override
            public void onClick(View view) {
                // Personal sends forward_type 1 and team sends 2; any other view id starts the
                // activity with no type extra.
                Intent intent = new Intent(mContext, ForwardTypeActivity.class);
                if (view.getId() == R.id.forward_rv_item_tv_forward_personal) {
                    intent.putExtra("forward_type", 1);
                } else if (view.getId() == R.id.forward_rv_item_tv_forward_team) {
                    intent.putExtra("forward_type", 2);
                }

                // The chosen contact comes back in onActivityResult under this request code.
                startActivityForResult(intent, FORWARD_TYPE_REQUEST_CODE);
            }
        }
    }
}
