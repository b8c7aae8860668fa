/*
 * Runs the red packet and transfer flows for chat sessions. It opens the send screens, and when a
 * red packet message is tapped it asks a presenter for the packet's state. Depending on that state
 * it shows a grab window, a sold-out window or the detail screen. The single shared instance holds
 * four popup windows, and a new tap closes the earlier window of the same kind before making
 * another. Once a packet is grabbed, viewed or seen sold out, the message is flagged in its local
 * extension, and a successful grab also sends a notice through the caller's RedPacketOpenedSender.
 * init marks the class as set up and registers the RedPacketOpenedCache observers.
 */
package com.miritor.passionet.social.uikit.redpacket;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.miritor.passionet.social.data.FriendManager;
import com.miritor.passionet.social.model.UserInfoModel;
import com.miritor.passionet.social.presenter.OpenRedPacketPresenter;
import com.miritor.passionet.social.presenter.RedPacketPresenter;
import com.miritor.passionet.social.redPackage.PersonRedPackagePersonActivity;
import com.miritor.passionet.social.redPackage.RedPacketDetailReceivedActivity;
import com.miritor.passionet.social.redPackage.TransferMoneyActivity;
import com.miritor.passionet.social.redPackage.TransferMoneyDetailActivity;
import com.miritor.passionet.social.request.OpenRedPacketReq;
import com.miritor.passionet.social.response.HasOpenedRed;
import com.miritor.passionet.social.response.RedPakcetDetail;
import com.miritor.passionet.social.view.contract.RedPacketInfoView;
import com.miritor.passionet.social.view.contract.RedPacketOpenedView;
import com.miritor.passionet.social.view.widget.OpenRedPacketWindow;
import com.miritor.passionet.social.view.widget.OpenedRedPacketWindow;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Redpacket整合总类
 */

public class RedPacketManager {

    /**
     * Key that markMessageOpened writes as true into a message's local extension, marking the
     * packet as opened or no longer grabbable.
     */
    public static final String IS_OPEN_KEY = "isOpen";

    /** 悬浮框 **/
    //打开单聊红包的弹框
    OpenRedPacketWindow p2pGrabDialog;
    //单聊未抢到红包,已抢完的弹框
    OpenedRedPacketWindow p2pEmptyDialog;

    //打开群聊红包的弹框
    OpenRedPacketWindow teamGrabDialog;
    //群聊未抢到红包,已抢完的弹框
    OpenedRedPacketWindow teamEmptyDialog;

    /**
     * Created lazily by getInstance; the dialog fields live on this one object, so every caller
     * shares the same open windows.
     */
    private static RedPacketManager instance;

    /**
     * Tests for null once without the lock and again inside it, so two threads making the first
     * call still create only one instance, and later calls skip the lock.
     */
    public static RedPacketManager getInstance(){
        if (instance == null) {
            synchronized (RedPacketManager.class) {
                if (instance == null) {
                    instance = new RedPacketManager();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private RedPacketManager(){}

    public void showRedPacketPersons(final Activity activity,
                                     final SessionTypeEnum type, final String session
                                    ,int packType) {
        // The logged-in account is passed as the sender of the new packet; packType is forwarded
        // unchanged.
        String currentUserId = NimUIKit.getAccount();
        int membersCount = 0;
        // Passes RED_TYPE_TEAM for team sessions and RED_TYPE_PERSON for all others; membersCount
        // stays 0 if the team is not cached or the session is not a team.
        if (type == SessionTypeEnum.Team) {
            Team team = NimUIKit.getTeamProvider().getTeamById(session);
            // 群聊界面入口函数
            if (team != null) {
                // The member count gives the send screen the group size, e.g. a cached team of 12
                // members passes 12.
                membersCount = team.getMemberCount();
            }
            PersonRedPackagePersonActivity.start(activity, session, currentUserId,packType, PersonRedPackagePersonActivity.RED_TYPE_TEAM,membersCount);
        }else {
            PersonRedPackagePersonActivity.start(activity, session, currentUserId,packType, PersonRedPackagePersonActivity.RED_TYPE_PERSON,membersCount);
        }
    }

    /**
     * 转账
     */
    public void startTransfer(Activity activity, SessionTypeEnum sessionTypeEnum, String sessionId,int packType){
        // Only forwards to the transfer screen; no checks on the session or packType are made
        // here.
        TransferMoneyActivity.start(activity,sessionTypeEnum,sessionId,packType);
    }
    /**
     * 打开某个红包. msg为红包的消息的封装体
     */
    public void handleRedPacketClick(final Activity activity, final SessionTypeEnum type,
                                     final String redPacketId,
                                     final RedPacketOpenedSender sender,
                                     MsgDirectionEnum msgDirectionEnum,
                                     final String session, final IMMessage message) {
        // Team packets always go through the grab flow, whatever the message direction. In a P2P
        // chat only incoming packets can be grabbed, and the user's own packet only shows its
        // status. Other session types fall through with no action.
        if (type == SessionTypeEnum.Team) {
            grabTeamPacket(activity, redPacketId, session, message, sender);
        } else if (type == SessionTypeEnum.P2P) {
            if (MsgDirectionEnum.In == msgDirectionEnum) {
                grabP2pPacket(activity, redPacketId, session, message, sender);
            } else {
                //查看红包状态是否能领取
                showSentPacketStatus(activity, redPacketId, session, message);
            }
        }
    }

    /**
     * Checks a P2P packet's state with OpenRedPacketPresenter. It then opens the detail screen if
     * the packet is already grabbed, shows a grab window if the count is above zero, or shows a
     * sold-out window if the count is zero or less.
     */
    private void grabP2pPacket(final Activity activity, final String redPacketId, final String session, final IMMessage message, final RedPacketOpenedSender sender) {
        // The id must be decimal digits, or Long.valueOf throws NumberFormatException. The same
        // request object is reused for the actual grab in onOpenClick.
        final OpenRedPacketReq request = new OpenRedPacketReq(Long.valueOf(redPacketId));
        OpenRedPacketPresenter presenter = new OpenRedPacketPresenter();
        presenter.openRedPacket(request, new RedPacketOpenedView() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                // In this callback set, hideLoading goes straight to the detail screen with the
                // false flag and then flags the message as opened.
                UserInfoModel userInfoModel = FriendManager.getInstance()
                        .findUserInfo(message.getFromAccount());
                String name = null;
                if (userInfoModel != null) {
                    name = TextUtils.isEmpty(userInfoModel.getMemo()) ?
                            userInfoModel.getNick() : userInfoModel.getMemo();
                }
                RedPacketDetailReceivedActivity.start(activity,2,redPacketId,message,false,null);
                markMessageOpened(message);
            }

            @Override
            public void onActionDone() {

            }

            @Override
            public void showOpenedRed(HasOpenedRed hasOpenedRed) {
                // isGrabed is checked first, so an already grabbed packet skips both windows and
                // opens the detail screen with the true flag.
                boolean isOpen = hasOpenedRed.isGrabed();
                final int packType = hasOpenedRed.getPackType();
                if (isOpen) {
                    /** 已打开 **/
                    RedPacketDetailReceivedActivity.start(activity, 2, redPacketId, message, true, null);
                } else {
                    int count = hasOpenedRed.getCount();
                    // Computed before the count check, so inside the count > 0 branch it is false.
                    // For example, a count of 3 gives false, and that is the value
                    // sendOpenedMessage later receives.
                    final boolean finished = count<=0;
                    if(count>0){

                        String name = null;
                        String avatar = null;
                        UserInfoModel userInfoModel = FriendManager.getInstance()
                                .findUserInfo(message.getFromAccount());
                        if (userInfoModel != null) {
                            // The friend memo wins over the nickname when it is non-empty. With no
                            // friend record, both name and avatar stay null and reach the window
                            // as null.
                            name = TextUtils.isEmpty(userInfoModel.getMemo()) ?
                                    userInfoModel.getNick() : userInfoModel.getMemo();
                            avatar = userInfoModel.getAvatar();
                        }

                        // Closes and drops any earlier grab window first, so repeated taps never
                        // leave two grab windows open from this field.
                        if (p2pGrabDialog != null) {
                            p2pGrabDialog.closeWindow();
                            p2pGrabDialog = null;
                        }

                        // Besides the display data, the window gets the sender's account, the
                        // numeric value of the session type, packType and both ids.
                        p2pGrabDialog = new OpenRedPacketWindow(activity,
                                message.getFromAccount(),
                                message.getSessionType().getValue(), packType, name, avatar, redPacketId, session, new OpenRedPacketWindow.OpenRedPacketListener() {
                            @Override
                            public void onOpenClick(final OpenRedPacketWindow window) {
                                /** 点击打开红包 **/
                                window.startOpenAnimation();

                                RedPacketPresenter presenter = new RedPacketPresenter();
                                // Second presenter call with the same request. These callbacks act
                                // on the window passed to onOpenClick, not on the p2pGrabDialog
                                // field.
                                presenter.openRedPacket(request, new RedPacketInfoView() {
                                    @Override
                                    public void showLoading() {
                                        // Here showLoading ends the opening animation and closes
                                        // the window, and hideLoading switches the window to its
                                        // sold-out view.
                                        if (window != null) {
                                            window.stopAnimation();
                                            window.closeWindow();
                                        }
                                    }

                                    @Override
                                    public void hideLoading() {
                                        if (window != null) {
                                            window.showEmpty();     //红包已抢完
                                        }
                                    }

                                    @Override
                                    public void onActionDone() {

                                    }

                                    @Override
                                    public void showRedPacketDetail(RedPakcetDetail detail) {
                                        if (window != null) {
                                            window.stopAnimation();
                                            window.closeWindow();
                                        }
                                        // After a successful grab, the message is flagged locally,
                                        // a notice goes to the chat through sender using the
                                        // current account, and the detail screen opens with the
                                        // returned detail object.
                                        markMessageOpened(message);
                                        String currentUserId = NimUIKit.getAccount();
                                        sender.sendOpenedMessage(currentUserId, redPacketId, finished);
                                        RedPacketDetailReceivedActivity.start(activity, 2, redPacketId, message, true, detail);
                                    }
                                });
                            }

                            @Override
                            public void onDetailClick() {
                                //查看红包详情
                                if (p2pGrabDialog != null) {
                                    // The window is closed but the field keeps it, so the next tap
                                    // closes it again before replacing it.
                                    p2pGrabDialog.closeWindow();
                                }
                                // Viewing the details also counts as opening, so the message is
                                // flagged before the detail screen starts.
                                markMessageOpened(message);
                                RedPacketDetailReceivedActivity.start(activity, 2, redPacketId, message, false, null);
                            }

                        });
                        // The window is only shown while the activity is alive. With a null or
                        // finishing activity it is built and stored but never shown.
                        if (activity != null && !activity.isFinishing())
                            p2pGrabDialog.show();
                    } else {
                        //红包已经抢完了
                        UserInfoModel userInfoModel = FriendManager.getInstance()
                                .findUserInfo(message.getFromAccount());
                        String name = null;
                        String avatar = null;
                        if (userInfoModel != null) {
                            name = TextUtils.isEmpty(userInfoModel.getMemo()) ?
                                    userInfoModel.getNick() : userInfoModel.getMemo();
                            avatar = userInfoModel.getAvatar();
                        }
                        // The same close-and-replace rule applies to the sold-out window.
                        if (p2pEmptyDialog != null) {
                            p2pEmptyDialog.closeWindow();
                            p2pEmptyDialog = null;
                        }

                        // Uses the fixed sold-out text together with the sender's name and avatar
                        // from the friend lookup above.
                        p2pEmptyDialog = new OpenedRedPacketWindow(activity,
                                name, packType, avatar, "手慢了，红包派完了",
                                new OpenedRedPacketWindow.OpenedRedPacketListener() {
                                    @Override
                                    public void onDetailClick() {
                                        RedPacketDetailReceivedActivity.start(activity, 2, redPacketId, message, false, null);
                                    }
                                });
                        // The message is flagged only when the window is actually shown, so a
                        // sold-out packet seen while the activity is finishing stays unflagged.
                        if (activity != null && !activity.isFinishing()){
                            p2pEmptyDialog.show();
                            markMessageOpened(message);
                        }

                    }
                }
            }
        });
    }

    /**
     * Team counterpart of grabP2pPacket with the same state decisions. It differs in taking the
     * sender's name and avatar from the SDK UserService instead of the friend list, and in acting
     * on the teamGrabDialog and teamEmptyDialog fields inside its callbacks.
     */
    private void grabTeamPacket(final Activity activity, final String redPacketId, final String session,
                                final IMMessage message, final RedPacketOpenedSender sender) {
        // As in the P2P flow, a non-numeric id makes Long.valueOf throw before any request is
        // made.
        final OpenRedPacketReq request = new OpenRedPacketReq(Long.valueOf(redPacketId));
        OpenRedPacketPresenter presenter = new OpenRedPacketPresenter();
        presenter.openRedPacket(request, new RedPacketOpenedView() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                UserInfoModel userInfoModel = FriendManager.getInstance()
                        .findUserInfo(message.getFromAccount());
                String name = null;
                if (userInfoModel != null) {
                    name = TextUtils.isEmpty(userInfoModel.getMemo()) ?
                            userInfoModel.getNick() : userInfoModel.getMemo();
                }
                // hideLoading behaves as in the P2P flow: it opens the detail screen with the
                // false flag, then flags the message.
                RedPacketDetailReceivedActivity.start(activity,2,redPacketId,message,false,null);
                markMessageOpened(message);
            }

            @Override
            public void onActionDone() {

            }

            @Override
            public void showOpenedRed(HasOpenedRed hasOpenedRed) {
                boolean isOpen = hasOpenedRed.isGrabed();
                final int packType = hasOpenedRed.getPackType();
                if (isOpen) {
                    /** 已打开 **/
                    RedPacketDetailReceivedActivity.start(activity, 2, redPacketId, message, true, null);
                } else {
                    final int count = hasOpenedRed.getCount();
                    // finished is only sent from the count > 0 branch, so the value used there is
                    // false. For example, a count of 5 gives false.
                    final boolean finished = count<=0;
                    if(count > 0){
                        String name = null;
                        String avatar = null;
                        // Name and avatar come from the SDK's stored user info and stay null when
                        // getUserInfo returns nothing.
                        NimUserInfo nimUserInfo = NIMClient.getService(UserService.class).getUserInfo(message.getFromAccount());
                        if (nimUserInfo != null) {
                            name = nimUserInfo.getName();
                            avatar = nimUserInfo.getAvatar();
                        }

                        // Closes and drops the previous team grab window before building a new
                        // one.
                        if (teamGrabDialog != null) {
                            teamGrabDialog.closeWindow();
                            teamGrabDialog = null;
                        }

                        teamGrabDialog = new OpenRedPacketWindow(activity,
                                message.getFromAccount(),
                                message.getSessionType().getValue(), packType, name, avatar, redPacketId, session, new OpenRedPacketWindow.OpenRedPacketListener() {
                            @Override
                            public void onOpenClick(final OpenRedPacketWindow window) {
                                /** 点击打开红包 **/
                                window.startOpenAnimation();

                                RedPacketPresenter presenter = new RedPacketPresenter();
                                presenter.openRedPacket(request, new RedPacketInfoView() {
                                    @Override
                                    public void showLoading() {
                                        // These callbacks use the teamGrabDialog field rather than
                                        // the window argument, so they affect whichever grab
                                        // window the field holds at that moment.
                                        if (teamGrabDialog != null) {
                                            teamGrabDialog.stopAnimation();
                                            teamGrabDialog.closeWindow();
                                        }

                                    }

                                    @Override
                                    public void hideLoading() {
                                        if (teamGrabDialog != null) {
                                            teamGrabDialog.showEmpty();     //红包已抢完
                                        }
                                    }

                                    @Override
                                    public void onActionDone() {

                                    }

                                    @Override
                                    public void showRedPacketDetail(RedPakcetDetail detail) {
                                        if (teamGrabDialog != null) {
                                            teamGrabDialog.stopAnimation();
                                            teamGrabDialog.closeWindow();
                                        }
                                        markMessageOpened(message);
                                        String currentUserId = NimUIKit.getAccount();
                                        // The current account is passed as sender, and
                                        // RedPacketOpenedSender compares it with its own account
                                        // to fill the notice.
                                        sender.sendOpenedMessage(currentUserId, redPacketId, finished);
                                        RedPacketDetailReceivedActivity.start(activity, 2, redPacketId, message, true, detail);
                                    }
                                });
                            }

                            @Override
                            public void onDetailClick() {
                                //查看红包详情
                                if (teamGrabDialog != null) {
                                    teamGrabDialog.closeWindow();
                                }
                                // Opening the details flags the message before the detail screen
                                // starts, as in the P2P flow.
                                markMessageOpened(message);
                                RedPacketDetailReceivedActivity.start(activity, 2, redPacketId, message, false, null);
                            }

                        });
                        // Shown only while the activity exists and is not finishing.
                        if (activity != null && !activity.isFinishing())
                            teamGrabDialog.show();
                    } else {
                        //红包已经抢完了
                        String name = null;
                        String avatar = null;
                        NimUserInfo nimUserInfo = NIMClient.getService(UserService.class).getUserInfo(message.getFromAccount());
                        if (nimUserInfo != null) {
                            name = nimUserInfo.getName();
                            avatar = nimUserInfo.getAvatar();
                        }
                        if (teamEmptyDialog != null) {
                            teamEmptyDialog.closeWindow();
                            teamEmptyDialog = null;
                        }

                        teamEmptyDialog = new OpenedRedPacketWindow(activity,
                                name, packType, avatar, "手慢了，红包派完了",
                                new OpenedRedPacketWindow.OpenedRedPacketListener() {
                                    @Override
                                    public void onDetailClick() {
                                        // This listener closes the team sold-out window before
                                        // starting the detail screen.
                                        if (teamEmptyDialog != null) {
                                            teamEmptyDialog.closeWindow();
                                        }
                                        RedPacketDetailReceivedActivity.start(activity, 2, redPacketId, message, false, null);
                                    }
                                });
                        if (activity != null && !activity.isFinishing()){
                            teamEmptyDialog.show();
                            // Flagged only once the window is actually shown.
                            markMessageOpened(message);
                        }

                    }
                }
            }
        });
    }

    /**
     * 显示自己发送的红包状态(是否已领完)
     */
    private static void showSentPacketStatus(final Activity activity, final String bagId,
                                             final String session, final IMMessage message) {
        // Status check for a packet the user sent in a P2P chat. Unlike the grab flows, most paths
        // here pass 1 as the detail screen's first argument; only a packet the user also grabbed
        // gets 2.
        final OpenRedPacketReq req = new OpenRedPacketReq(Long.valueOf(bagId));
        OpenRedPacketPresenter presenter = new OpenRedPacketPresenter();
        presenter.openRedPacket(req, new RedPacketOpenedView() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                // hideLoading opens the detail screen with 1 and the false flag, then flags the
                // message.
                RedPacketDetailReceivedActivity.start(activity,1,bagId,message,false,null);
                markMessageOpened(message);
            }

            @Override
            public void onActionDone() {

            }

            @Override
            public void showOpenedRed(HasOpenedRed red) {
                if (red.isGrabed()) {
                    RedPacketDetailReceivedActivity.start(activity, 2, bagId, message, true, null);
                } else {
                    // Holds the remaining count, not a flag. A count of 2 opens the details with
                    // true and leaves the message unflagged; a count of 0 or less flags it first
                    // and opens with false.
                    int finished = red.getCount();
                    if (finished > 0) {
                        RedPacketDetailReceivedActivity.start(activity, 1, bagId, message, true, null);
                    } else {
                        markMessageOpened(message);
                        RedPacketDetailReceivedActivity.start(activity, 1, bagId, message, false, null);
                    }
                }
            }
        });
    }

    private static void markMessageOpened(IMMessage message) {
        // Takes the existing local extension or starts a new map, so other local keys on the
        // message are kept.
        Map<String, Object> local = message.getLocalExtension();
        if(local==null)
            local       = new HashMap<>();
        local.put(IS_OPEN_KEY, true);
        message.setLocalExtension(local);
        // Writes the changed message back through the SDK message service so the stored copy
        // carries the flag.
        NIMSDK.getMsgService().updateIMMessage(message);
    }

    /**
     * 打开某个转账
     */
    public static void openTransferDetail(final Activity activity, final SessionTypeEnum type,
                                     final String packetId, final String openId, final long activityId,
                                     final RedPacketOpenedSender sender,
                                     MsgDirectionEnum msgDirectionEnum,
                                     final String session) {
        // Only P2P transfers open the transfer detail screen; for other session types the call
        // returns without action.
        if (type == SessionTypeEnum.Team) {
        }
        else if (type == SessionTypeEnum.P2P) {
            TransferMoneyDetailActivity.start(activity,packetId,openId,activityId,session);
        }
    }

    public static void prepareRedPacket(final Activity activity,
                                        final String sessionId
                                        ) {
    }

    /**
     * Set by init and read through isInitialized; nothing in this class resets it.
     */
    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Each call sets the flag and registers the RedPacketOpenedCache observers again.
     */
    public static void init(Context context) {
        initialized = true;

        RedPacketOpenedCache.registerObservers();
    }

}
