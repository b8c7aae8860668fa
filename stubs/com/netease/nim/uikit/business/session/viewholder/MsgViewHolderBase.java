// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase: binds one chat message into the common row (time, avatar, name, bubble, send state); subclasses fill the bubble.
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class MsgViewHolderBase extends RecyclerViewHolder<BaseMultiItemFetchLoadAdapter, BaseViewHolder, IMMessage> {

    protected BaseMultiItemFetchLoadAdapter adapter;
    protected Context context;
    protected View view;
    protected IMMessage message;
    protected ProgressBar progressBar;
    protected ImageView alertButton;
    protected TextView timeTextView;
    protected TextView nameTextView;
    protected ImageView avatarLeft;
    protected ImageView avatarRight;
    protected FrameLayout contentContainer;
    private LinearLayout bodyLayout;

    /** Long press on the bubble: the chat's message menu (forward, delete). */
    protected View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            return onItemLongClick();
        }
    };

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
        this.adapter = adapter;
    }

    /** Layout of the bubble's content. */
    protected abstract int getContentResId();

    /** Looks up the content views (after the content layout is inflated). */
    protected abstract void inflateContentView();

    /** Fills the content views from {@link #message}. */
    protected abstract void bindContentView();

    protected void onItemClick() {
    }

    /** Bubble background of received messages; 0 leaves the bubble without one. */
    protected int leftBackground() {
        return NimUIKitImpl.getOptions().messageLeftBackground;
    }

    protected int rightBackground() {
        return NimUIKitImpl.getOptions().messageRightBackground;
    }

    protected boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return (T) view.findViewById(id);
    }

    @Override
    public void convert(BaseViewHolder holder, IMMessage data, int position, boolean isScrolling) {
        view = holder.getConvertView();
        context = holder.getContext();
        message = data;
        if (contentContainer == null) {
            timeTextView = findViewById(R.id.message_item_time);
            nameTextView = findViewById(R.id.message_item_nickname);
            avatarLeft = findViewById(R.id.message_item_portrait_left);
            avatarRight = findViewById(R.id.message_item_portrait_right);
            progressBar = findViewById(R.id.message_item_progress);
            alertButton = findViewById(R.id.message_item_alert);
            bodyLayout = findViewById(R.id.message_item_body);
            contentContainer = findViewById(R.id.message_item_content);
            View.inflate(context, getContentResId(), contentContainer);
            inflateContentView();
        }
        bindHead();
        bindStatus();
        bindBubble();
        bindContentView();
    }

    private void bindHead() {
        // This stub always shows the time, as "MM-dd HH:mm", on every row. The NetEase UI kit
        // shows the time only on rows that the adapter marks as needing it, so that a run of
        // close-together messages shares one time label, and hides it on the others.
        timeTextView.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(message.getTime())));
        boolean received = isReceivedMessage();
        avatarLeft.setVisibility(received ? View.VISIBLE : View.GONE);
        avatarRight.setVisibility(received ? View.GONE : View.VISIBLE);
        if (received && message.getSessionType() == SessionTypeEnum.Team) {
            nameTextView.setVisibility(View.VISIBLE);
            nameTextView.setText(displayName(message.getFromAccount()));
        } else {
            nameTextView.setVisibility(View.GONE);
        }
        bodyLayout.setGravity(received ? Gravity.START : Gravity.END);
    }

    private String displayName(String account) {
        UserInfo info = NimUIKit.getUserInfoProvider().getUserInfo(account);
        return info != null && info.getName() != null ? info.getName() : account;
    }

    private void bindStatus() {
        MsgStatusEnum status = message.getStatus();
        progressBar.setVisibility(status == MsgStatusEnum.sending ? View.VISIBLE : View.GONE);
        alertButton.setVisibility(status == MsgStatusEnum.fail ? View.VISIBLE : View.GONE);
    }

    private void bindBubble() {
        int background = isReceivedMessage() ? leftBackground() : rightBackground();
        if (background != 0) {
            contentContainer.setBackgroundResource(background);
        } else {
            contentContainer.setBackground(null);
        }
        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        contentContainer.setOnLongClickListener(longClickListener);
    }

    /** The sender's role in the team (owner, manager, ...), or null outside teams or when unknown. */
    protected TeamMemberType getRole() {
        if (message.getSessionType() != SessionTypeEnum.Team) {
            return null;
        }
        TeamMember member = NIMClient.getService(TeamService.class).queryTeamMemberBlock(message.getSessionId(), message.getFromAccount());
        return member != null ? member.getType() : null;
    }

    private boolean onItemLongClick() {
        if (adapter instanceof MsgAdapter) {
            ((MsgAdapter) adapter).onMessageLongClick(message);
            return true;
        }
        return false;
    }
}
