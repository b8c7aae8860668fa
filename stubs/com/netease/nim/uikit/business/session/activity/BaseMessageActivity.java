// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.business.session.activity.BaseMessageActivity: the chat screen (title bar with the customization's buttons, and a MessageFragment).
package com.netease.nim.uikit.business.session.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public abstract class BaseMessageActivity extends UI {

    public static final String EXTRA_BACK_TO_CLASS = "backToClass";

    protected String sessionId;
    protected SessionCustomization customization;
    private MessageFragment messageFragment;

    protected abstract SessionTypeEnum getSessionType();

    /** The chat's title: the contact's or the team's name. */
    public abstract String getAccountName();

    @Override
    protected int layoutResId() {
        return R.layout.chat_message_activity;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        sessionId = intent.getStringExtra(MessageFragment.EXTRA_ACCOUNT);
        customization = NimUIKitImpl.getSessionCustomization(intent.getIntExtra(MessageFragment.EXTRA_CUSTOMIZATION, -1));
        NimToolBarOptions options = new NimToolBarOptions();
        options.titleString = getAccountName();
        setToolBar(R.id.toolbar, options);
        addOptionsButtons();

        messageFragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putString(MessageFragment.EXTRA_ACCOUNT, sessionId);
        args.putSerializable(MessageFragment.EXTRA_TYPE, getSessionType());
        args.putInt(MessageFragment.EXTRA_CUSTOMIZATION, intent.getIntExtra(MessageFragment.EXTRA_CUSTOMIZATION, -1));
        args.putSerializable(MessageFragment.EXTRA_ANCHOR, intent.getSerializableExtra(MessageFragment.EXTRA_ANCHOR));
        messageFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.message_fragment_container, messageFragment).commitNow();
    }

    private void addOptionsButtons() {
        if (customization == null || customization.buttons == null) {
            return;
        }
        for (final SessionCustomization.OptionsButton button : customization.buttons) {
            ImageView view = new ImageView(this);
            view.setImageResource(button.iconId);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    button.onClick(BaseMessageActivity.this, v, sessionId);
                }
            });
            toolbar.addView(view);
        }
    }

    public MessageFragment getMessageFragment() {
        return messageFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        messageFragment.onActivityResult(requestCode, resultCode, data);
    }

    /** Goes back to the activity the chat was opened for, when one was given. */
    @Override
    public void onBackPressed() {
        Class<?> backTo = (Class<?>) getIntent().getSerializableExtra(EXTRA_BACK_TO_CLASS);
        if (backTo != null) {
            Intent intent = new Intent(this, backTo);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        // Unlike the kit, this stub does not first offer Back to the MessageFragment to close an
        // open input panel, so Back always leaves the chat screen.
        super.onBackPressed();
    }
}
