/*
 * Loads either the friend list or the user's team list as forward targets on a TaskExecutor
 * thread, sorts it, and hands it to the attached view through mHandler. getForwardFriendList and
 * getForwardTeamList choose the source by passing 1 or 2 to getForwardList. Both write the same
 * mContactList field, and each handler message delivers whatever list was stored last.
 * onDetachView clears the list and the handler, so later results are dropped.
 */
package com.netease.nim.uikit.common.forward.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.thread.TaskExecutor;
import com.netease.nim.uikit.UiKitClient;
import com.netease.nim.uikit.common.forward.model.ForwardContact;
import com.netease.nim.uikit.common.forward.viewcallback.ForwardTypeViewCallback;
import com.netease.nim.uikit.data.socialinterface.FriendInfoModelInterface;
import com.netease.nim.uikit.data.socialinterface.TeamModelInterface;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ForwardTypePresenter extends BasePresenter<ForwardTypeViewCallback> {

    private List<ForwardContact> mContactList;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ifViewAttached(new ViewAction<ForwardTypeViewCallback>() {
                @Override
                public void run(ForwardTypeViewCallback view) {
                    view.getForwardContactList(mContactList);
                }
            });
        }
    };

    @Override
    public void onDetachView() {
        super.onDetachView();
        mContactList = null;
        // Pending deliveries are removed, and the null handler makes tasks still running discard
        // their result.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    public void getForwardFriendList() {
        getForwardList(1);
    }

    public void getForwardTeamList() {
        getForwardList(2);
    }

    /**
     * Type 1 reads friends and type 2 reads teams; any other value gives an empty list that is
     * still sorted and delivered.
     */
    private void getForwardList(final int type) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<ForwardContact> dataSource = new ArrayList<>();
                if (type == 1) {
                    List<FriendInfoModelInterface> items = UiKitClient.getInstance().getUIKitNotify().getFriendList();
                    if (items != null && !items.isEmpty()) {
                        for (FriendInfoModelInterface item : items) {
                            ForwardContact contact = new ForwardContact();
                            contact.contactId = item.getImAct();
                            // A non-empty memo wins over the nickname; for example, an empty memo
                            // with nick "Kai" gives "Kai".
                            contact.contactName = !TextUtils.isEmpty(item.getMemo()) ? item.getMemo() : item.getNick();
                            contact.nickName = item.getNick();
                            contact.sessionType = SessionTypeEnum.P2P;
                            contact.avatar = item.getAvatar();
                            dataSource.add(contact);
                        }
                    }
                } else if (type == 2) {
                    List<TeamModelInterface> items = UiKitClient.getInstance().getUIKitNotify().getMyTeamList();
                    if (items != null && !items.isEmpty()) {
                        for (TeamModelInterface item : items) {
                            ForwardContact contact = new ForwardContact();
                            contact.contactId = item.getTeamId();
                            contact.contactName = item.getTeamName();
                            contact.sessionType = SessionTypeEnum.Team;
                            contact.avatar = item.getAvatar();
                            dataSource.add(contact);
                        }
                    }
                }
                // Collections.sort requires Comparable elements, so the order comes from the
                // comparison that ForwardContact inherits through IndexableItem.
                Collections.sort(dataSource);
                // This is null after onDetachView, and in that case the sorted result is
                // discarded.
                if (mHandler != null) {
                    mContactList = dataSource;
                    mHandler.sendEmptyMessage(0);
                }
            }
        });
    }
}
