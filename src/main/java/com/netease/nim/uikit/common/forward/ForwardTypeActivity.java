/*
 * Lets the user pick one friend or one team as a forward target and returns that choice to the
 * caller as an activity result. initView sets up the title bar and a vertical list, and initData
 * reads the forward type from the intent, sets the title and asks the presenter for the matching
 * contacts. The list shows up once it is handed to getForwardContactList, the callback method this
 * activity implements. The adapter puts a search header at position 0 and contacts after it,
 * filtering the kept full list as the search text changes. Tapping a contact opens a confirm
 * dialog, and confirming puts the contact into the result intent and finishes the page.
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
import com.netease.nim.uikit.common.forward.model.ForwardContact;
import com.netease.nim.uikit.common.forward.presenter.ForwardTypePresenter;
import com.netease.nim.uikit.common.forward.viewcallback.ForwardTypeViewCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 转发 选择转发目标页面
 */

public class ForwardTypeActivity extends BaseActivity<ForwardTypeViewCallback,ForwardTypePresenter> implements ForwardTypeViewCallback {

    /**
     * Key that carries the tapped contact in the confirm dialog's argument bundle; onConfirm reads
     * the contact from its param bundle under the same key.
     */
    private static final String SELECTED_FORWARD_CONTACT = "selected_forward_contact";

    /**
     * Intent extra the caller sets to FORWARD_TYPE_PERSONAL or FORWARD_TYPE_TEAM. Any other value,
     * or a missing extra (read as -1), leaves the title unchanged and requests no list, so only
     * the search header shows.
     */
    public static final String FORWARD_TYPE = "forward_type";

    public static final int FORWARD_TYPE_PERSONAL = 1;
    public static final int FORWARD_TYPE_TEAM = 2;

    private TitleBarView mTitleBarView;
    private RecyclerView mForwardRecyclerView;

    private int mForwardType;

    /**
     * Full contact list as delivered. searchMatch always filters from this list and not from the
     * adapter's current data, so one search never narrows the next one.
     */
    private List<ForwardContact> mForwardContactList;


    @Override
    protected int layoutResId() {
        return R.layout.activity_forward_type;
    }

    @Override
    protected void initView() {
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar_view);
        mTitleBarView.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView ivLeft) {
                super.ivLeftClicked(ivLeft);
                // Hides the keyboard the search box may have opened before the page closes.
                hideSoftInput();
                finish();
            }
        });
        mForwardRecyclerView = (RecyclerView) findViewById(R.id.forward_type_recycler_view);
        mForwardRecyclerView.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
    }

    @Override
    protected void initData() {
        mForwardType = getIntent().getIntExtra(FORWARD_TYPE, -1);
        if (mForwardType == FORWARD_TYPE_PERSONAL){ // 转发给好友
            mTitleBarView.setTitleText(getResources().getString(R.string.forward_personal));
            // The presenter call runs only when a presenter is attached.
            ifPresenterAttached(new PresenterRunnable<ForwardTypePresenter>() {
                @Override
                public void run(ForwardTypePresenter presenter) {
                    presenter.getForwardFriendList();
                }
            });
        }else if (mForwardType == FORWARD_TYPE_TEAM){ // 转发给群聊
            mTitleBarView.setTitleText(getResources().getString(R.string.forward_team));
            ifPresenterAttached(new PresenterRunnable<ForwardTypePresenter>() {
                @Override
                public void run(ForwardTypePresenter presenter) {
                    presenter.getForwardTeamList();
                }
            });
        }

    }

    @NonNull
    @Override
    protected ForwardTypePresenter createPresenter() {
        return new ForwardTypePresenter();
    }

    /**
     * 获取转发目标
     * @param forwardContactList
     */
    @Override
    public void getForwardContactList(List<ForwardContact> forwardContactList){
        // Keeps the full list for searching and builds a new adapter over it, replacing any
        // earlier adapter and its header.
        this.mForwardContactList = forwardContactList;
        mForwardRecyclerView.setAdapter(new ContactsAdapter(mContext, mForwardContactList));
    }

    /**
     * 联系人列表适配器
     */
    private class ContactsAdapter extends RvBaseAdapter<ForwardContact>{

        ContactsAdapter(@NonNull Context context, @NonNull List<ForwardContact> listData) {
            super(context, listData);
        }

        /**
         * Swaps only the shown rows and leaves mForwardContactList untouched, so a search can
         * later fall back to the full list.
         */
        void setData(List<ForwardContact> mData){
            this.mData = mData;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RvBaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // viewType 0 comes from getItemViewType for position 0 only, so exactly one header is
            // inflated.
            if (viewType == 0){ // 头部
                return new RvBaseHolder(LayoutInflater.from(mContext).inflate(R.layout.forward_rv_item_header, parent, false));
            }else {
                return new RvBaseHolder(LayoutInflater.from(mContext).inflate(R.layout.forward_rv_item_content, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RvBaseHolder holder, int position) {
            // The header layout also has entries for the personal choice, the team choice and a
            // recent-contacts title. Here all three are hidden and only the search box and its
            // clear button are wired.
            if (position == 0){ // 头部
                EditText searchBox = (EditText) holder.getView(R.id.forward_rv_item_search_box);
                ImageView btnSearchClear = (ImageView) holder.getView(R.id.forward_rv_item_btn_search_clear);

                View tvForwardPersonal = holder.getView(R.id.forward_rv_item_tv_forward_personal);
                View tvForwardTeam = holder.getView(R.id.forward_rv_item_tv_forward_team);
                View tvForwardRecentTitle = holder.getView(R.id.forward_rv_item_tv_recent_title);

                tvForwardPersonal.setVisibility(View.GONE);
                tvForwardTeam.setVisibility(View.GONE);
                tvForwardRecentTitle.setVisibility(View.GONE);

                searchBox.addTextChangedListener(new SearchBoxTextWatcher(btnSearchClear));
                searchBox.setOnEditorActionListener(new SearchBoxActionListener());
                btnSearchClear.setOnClickListener(new BtnClearClickListener(searchBox));

            }else { // 列表
                // Rows sit one below their data index because of the header. For example, position
                // 1 shows mData[0] and position 3 shows mData[2].
                ForwardContact contact = mData.get(position - 1);

                ImageView ivAvatar = (ImageView) holder.getView(R.id.forward_rv_item_iv_icon);
                Drawable contactDrawable ;
                // Builds a fallback avatar from nickName for a one-to-one contact and from
                // contactName for a team, and passes it twice to the image load of contact.avatar.
                if (contact.sessionType == SessionTypeEnum.P2P){ // 个人
                    contactDrawable  = AvatarDrawableFactory.getInstance().createPersonalAvatar(contact.nickName);
                }else { // 群组
                    contactDrawable  = AvatarDrawableFactory.getInstance().createTeamAvatar(contact.contactName);
                }
                GlideUtil.loadImageWithPlaceholders(mContext,contact.avatar,ivAvatar,contactDrawable ,contactDrawable, false,true,-1, true);

                TextView tvContactName = (TextView) holder.getView(R.id.forward_rv_item_tv_name);
                tvContactName.setText(contact.contactName);

                // The tag stores the data index so the click handler looks up the contact in the
                // current mData. After setData the rows rebind and get fresh tags.
                holder.itemView.setTag(position - 1);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideSoftInput();
                        final ForwardContact selectedForwardContact = mData.get((Integer) v.getTag());
                        ConfirmDialog confirmDialog = new ConfirmDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("title",getResources().getString(R.string.forward_confirm_hint));
                        bundle.putString("content",selectedForwardContact.contactName);
                        bundle.putString("cancel_text",getResources().getString(R.string.uikit_cancel));
                        bundle.putString("confirm_text",getResources().getString(R.string.forward_send));
                        // The contact goes into the dialog as a Serializable so it can be handed
                        // back when the user confirms.
                        bundle.putSerializable(SELECTED_FORWARD_CONTACT,selectedForwardContact);
                        confirmDialog.setArguments(bundle);
                        confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(@NonNull Bundle param) {
                                // Returns the chosen contact to the caller under the
                                // "forward_contact" extra with RESULT_OK. Cancelling does nothing
                                // here, so the page stays open for another pick.
                                ForwardContact data = (ForwardContact) param.getSerializable(SELECTED_FORWARD_CONTACT);
                                Intent intent = new Intent();
                                intent.putExtra("forward_contact",data);
                                setResult(RESULT_OK,intent);
                                finish();
                            }

                            @Override
                            public void onCancel(@NonNull Bundle param) {

                            }
                        });
                        // Uses the framework fragment manager to show the dialog.
                        confirmDialog.show(getFragmentManager(), "forwardConfirmDialog");
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Adds one for the header. With 3 contacts the count is 4, and with null data only the
            // header is shown.
            return mData != null ? mData.size() + 1 : 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        /**
         * 根据搜索关键字匹配联系人
         * @param keyword
         */
        private void searchMatch(String keyword){
            // Matching works in two ways. A keyword containing Chinese is matched as a plain
            // substring of contactName. Any other keyword and every name are first passed through
            // PinyinUtils.toPinyin and upper-cased, and then compared as substrings, so letter
            // case is ignored. An empty keyword shows the full list again. A null or empty full
            // list gives an empty result.
            List<ForwardContact> resultList = new ArrayList<>();
            if (!TextUtils.isEmpty(keyword)){
                if (PinyinUtils.containsChinese(keyword)) { // 输入的是中文
                    if (mForwardContactList != null && !mForwardContactList.isEmpty()) {
                        for (ForwardContact contact : mForwardContactList) {
                            if (contact.contactName.contains(keyword)){
                                resultList.add(contact);
                            }
                        }
                    }
                }else{ // 输入的不是中文（英文或数字等）
                    // The keyword is converted once, outside the loop. The fixed locale keeps
                    // upper-casing the same on every device, whatever the device's default locale
                    // is.
                    String upKeyword = PinyinUtils.toPinyin(keyword).toUpperCase(Locale.CHINA);
                    if (mForwardContactList != null && !mForwardContactList.isEmpty()) {
                        for (ForwardContact contact : mForwardContactList) {
                            if (PinyinUtils.toPinyin(contact.contactName).toUpperCase(Locale.CHINA).contains(upKeyword)){
                                resultList.add(contact);
                            }
                        }
                    }
                }
                setData(resultList);
            }else { // 搜索框输入内容为空
                // Shows the full list again, which may be null; getItemCount then counts only the
                // header.
                setData(mForwardContactList);
            }
        }

        /**
         * 搜索框内容监听
         */
        private class SearchBoxTextWatcher implements TextWatcher {
            private View btnClear;

            SearchBoxTextWatcher(View btnClear){
                this.btnClear = btnClear;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the box has text. INVISIBLE rather than
                // GONE keeps its layout space, so the search box does not shift width.
                if (!TextUtils.isEmpty(s)){
                    if (btnClear.getVisibility() != View.VISIBLE){
                        btnClear.setVisibility(View.VISIBLE);
                    }
                }else {
                    if (btnClear.getVisibility() != View.INVISIBLE){
                        btnClear.setVisibility(View.INVISIBLE);
                    }
                }
                // Filters on every edit, including the empty text left after clearing.
                searchMatch(s.toString());
            }
        }

        // 搜索框 键盘上的操作监听
        private class SearchBoxActionListener implements TextView.OnEditorActionListener {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key only hides the keyboard and consumes the action,
                // because filtering already follows each text change. Other actions return false
                // so default handling applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm.isActive(v)) {
                        imm.hideSoftInputFromWindow( v.getWindowToken(), 0 ) ;
                    }
                    return true;
                }
                return false;
            }
        }

        private class BtnClearClickListener implements View.OnClickListener{
            private EditText searchBox ;

            BtnClearClickListener(EditText searchBox){
                this.searchBox = searchBox;
            }

            @Override
            public void onClick(View v) {
                // Setting null text empties the box, which triggers afterTextChanged. That hides
                // the clear button and shows the full list again.
                searchBox.setText(null);
            }
        }

    }
}
