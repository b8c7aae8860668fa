/*
 * Wires the chat UI kit to this app's behaviour. register() installs the custom attachment parser,
 * the message view holders, the forward and revoke filters, and the common one-to-one and team
 * session customizations. The start methods then open chat screens and choose a customization from
 * the peer. A robot account gets one with stickers turned off, the user's own account gets the
 * self-chat one, and any other peer goes through the kit's own one-to-one session. Each
 * customization is built on first use and cached in a static field, so every later call reuses the
 * same object, including its action list and callbacks.
 */
package com.miritor.passionet.social.uikit.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.uikit.UiKitSession;
import com.miritor.passionet.social.uikit.session.actions.FileAction;
import com.miritor.passionet.social.uikit.session.actions.RedPacketAction;
import com.miritor.passionet.social.uikit.session.actions.TransferMoneyAction;
import com.miritor.passionet.social.uikit.redpacket.RedPacketManager;
import com.miritor.passionet.social.uikit.viewholder.FileMessageViewHolder;
import com.miritor.passionet.social.uikit.viewholder.MsgViewHolderSticker;
import com.miritor.passionet.social.uikit.viewholder.MsgViewHolderTransfer;
import com.miritor.passionet.social.uikit.viewholder.RedPacketMessageViewHolder;
import com.miritor.passionet.social.uikit.viewholder.RedPacketOpenedViewHolder;
import com.miritor.passionet.social.uikit.viewholder.TipViewHolder;
import com.miritor.passionet.social.view.activity.TeamInformationActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.recent.RecentCustomization;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.wrapper.NimMessageRevokeObserver;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.MsgForwardFilter;
import com.netease.nim.uikit.business.session.module.MsgRevokeFilter;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderUnknown;
import com.netease.nim.uikit.common.ui.popupmenu.NIMPopupMenu;
import com.netease.nim.uikit.common.ui.popupmenu.PopupMenuItem;
import com.netease.nim.uikit.extension.CustomAttachParser;
import com.netease.nim.uikit.extension.RTSAttachment;
import com.netease.nim.uikit.extension.RedPacketAttachment;
import com.netease.nim.uikit.extension.RedPacketOpenedAttachment;
import com.netease.nim.uikit.extension.SnapChatAttachment;
import com.netease.nim.uikit.extension.StickerAttachment;
import com.netease.nim.uikit.extension.TransferMoneyAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.robot.model.RobotAttachment;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * Only static members; the cached customizations live as long as the class does and are shared by
 * every session opened with them, so editing one affects all those sessions.
 */
public class UiKitRegistrar {

    // 弹出菜单项
    private static final int ITEM_CREATE = 0;
    /**
     * Together with ITEM_CREATE above, these ids tag the entries that getMoreMenuItems builds;
     * they only need to differ from one another.
     */
    private static final int ITEM_SEARCH = 1;
    private static final int ITEM_CREATE_TEAM = 2;

    // 定制化消息配置项
    private static SessionCustomization p2pCustomization;
    /**
     * Each of these is null until its create method first runs and is never reset afterwards, so
     * the create method's setup code runs only once per process.
     */
    private static SessionCustomization teamCustomization;
    private static SessionCustomization selfChatCustomization;
    private static SessionCustomization noStickerCustomization;
    private static RecentCustomization recentCustomization;
    private static List<PopupMenuItem> popupMenuItems;
    private static NIMPopupMenu popupMenu;

    /**
     * SDK初始化
     */
    public static void register() {
        // 注册自定义消息附件解析器
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());

        // 注册各种扩展消息类型的显示ViewHolder
        registerMsgViewHolders();

        // 注册消息转发过滤器
        installForwardFilter();

        // 注册消息撤回过滤器
        installRevokeFilter();

        // Calling the create methods here also builds and caches the two objects, which
        // startTeamChatWithActivity later reuses through createTeamCustomization.
        NimUIKit.setCommonP2PSessionCustomization(createP2PCustomization());
        NimUIKit.setCommonTeamSessionCustomization(createTeamCustomization());
    }

    // 单聊
    public static void startP2PChat(Context context, String account) {
        startP2PChat(context, account, null);
    }

    /**
     * Chooses the customization by peer. Another user whom the robot provider returns is opened
     * with the no-sticker customization, and any other user uses the kit's one-to-one session. The
     * logged-in account itself gets the self-chat customization, which can jump into a newly
     * created team. The anchor is passed through unchanged in all three branches.
     */
    public static void startP2PChat(Context context, String account, IMMessage anchor) {
        // UiKitSession.getAccount() must be non-null here, since equals is called on it; when the
        // peer equals the user's own account, the else branch is taken.
        if (!UiKitSession.getAccount().equals(account)) {
            if (NimUIKit.getRobotInfoProvider().getRobotByAccount(account) != null) {
                NimUIKit.startChatting(context, account, SessionTypeEnum.P2P, createNoStickerCustomization(), anchor);
            } else {
                NimUIKit.startP2PSession(context, account, anchor);
            }
        } else {
            // 和自己聊天
            NimUIKit.startChatting(context, account, SessionTypeEnum.P2P, createCreateTeamCustomization(), anchor);
        }
    }

    // 群聊
    public static void startTeamChat(Context context, String account) {
        startTeamChat(context, account, null);
    }

    /**
     * Passes no customization of its own, unlike startTeamChatWithActivity below.
     */
    public static void startTeamChat(Context context, String account, IMMessage anchor) {
        NimUIKit.startTeamSession(context, account, anchor);
    }

    public static void startTeamChatWithActivity(Context context, String account, Class<? extends Activity> backToClass, IMMessage anchor) {
        // Uses the cached team customization explicitly and hands backToClass and the anchor to
        // the kit as given.
        NimUIKit.startChatting(context, account, SessionTypeEnum.Team, createTeamCustomization(), backToClass, anchor);
    }

    // 注册消息转发过滤器
    private static void installForwardFilter() {
        // Returning true keeps the message out of forwarding. The checks run in order and the
        // first match decides, so a message that fails none of them can be forwarded.
        NimUIKit.setMsgForwardFilter(new MsgForwardFilter() {  // 检查转发消息是否合法
            @Override
            public boolean shouldIgnore(IMMessage message) {
                // 接收到的附件仍在传输或传输失败的消息
                if (message.getDirect() == MsgDirectionEnum.In && (message.getAttachStatus() == AttachStatusEnum.transferring || message.getAttachStatus() == AttachStatusEnum.fail)) {
                    // For example, an incoming image whose attachment download failed is blocked,
                    // but an outgoing message with a failed upload is not, because only direction
                    // In is checked.
                    return true;
                }
                // 收到第三方互动类自定义消息
                if (message.getMsgType() == MsgTypeEnum.custom && message.getAttachment() != null && (message.getAttachment() instanceof SnapChatAttachment || message.getAttachment() instanceof RTSAttachment ||
                        message.getAttachment() instanceof RedPacketAttachment || message.getAttachment() instanceof TransferMoneyAttachment)) {
                    return true;
                }
                // 机器人发送的消息
                if (message.getMsgType() == MsgTypeEnum.robot && message.getAttachment() != null && ((RobotAttachment) message.getAttachment()).isRobotSend()) {
                    return true;
                }
                return false;
            }
        });
    }

    // 注册消息撤回过滤器
    private static void installRevokeFilter() {
        NimUIKit.setMsgRevokeFilter(new MsgRevokeFilter() {  // 检查消息是否不允许撤回
            @Override
            public boolean shouldIgnore(IMMessage message) {
                // 互动类自定义消息，或与自己的会话中的消息
                if (message.getAttachment() != null && (message.getAttachment() instanceof RTSAttachment || message.getAttachment() instanceof RedPacketAttachment) || (UiKitSession.getAccount() != null && UiKitSession.getAccount().equals(message.getSessionId()))) {
                    return true;
                }
                return false;
            }
        });
    }

    // 消息撤回
    private static void observeRevokeMessages() {
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(new NimMessageRevokeObserver(), true);
    }

    // 显示更多菜单
    private static void showPopupMenu(Context context, View view, String sessionId, SessionTypeEnum sessionType) {
        if (popupMenu == null) {
            popupMenuItems = new ArrayList<>();
        }
        popupMenuItems.clear();
        popupMenuItems.addAll(getMoreMenuItems(context, sessionId, sessionType));
        popupMenu.notifyData();
        popupMenu.show(view);
    }

    // 更多菜单项
    private static List<PopupMenuItem> getMoreMenuItems(Context context, String sessionId, SessionTypeEnum sessionType) {
        // Builds a new list on each call. Every item carries the caller's context, session id and
        // type together with its id, while the labels are read from UiKitSession's context rather
        // than the passed one.
        List<PopupMenuItem> moreMenuItems = new ArrayList<>();
        moreMenuItems.add(new PopupMenuItem(context, ITEM_CREATE, sessionId, sessionType,
                UiKitSession.getContext().getString(SocialResources.StringRes3.create)));
        moreMenuItems.add(new PopupMenuItem(context, ITEM_SEARCH, sessionId, sessionType,
                UiKitSession.getContext().getString(SocialResources.StringRes3.message_search_title)));
        moreMenuItems.add(new PopupMenuItem(context, ITEM_CREATE_TEAM, sessionId, sessionType,
                UiKitSession.getContext().getString(SocialResources.StringRes3.create)));
        return moreMenuItems;
    }

    private static SessionCustomization createP2PCustomization() {
        // On first call it builds the one-to-one customization with file, red packet and transfer
        // actions and stickers enabled; later calls return that same instance.
        if (p2pCustomization == null) {
            // 单聊界面定制
            p2pCustomization = new SessionCustomization() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    // Defers to the base class; no request code gets special handling in
                    // one-to-one chats.
                    super.onActivityResult(activity, requestCode, resultCode, data);
                }

                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    // A sticker pick becomes a StickerAttachment with the category and item as
                    // chosen, which registerMsgViewHolders maps to MsgViewHolderSticker for
                    // display.
                    return new StickerAttachment(category, item);
                }
            };

            // 定制化Action栏
            ArrayList<BaseAction> actions = new ArrayList<>();
            actions.add(new FileAction());
            actions.add(new RedPacketAction());
            actions.add(new TransferMoneyAction());
            p2pCustomization.actions = actions;

            // 启用贴图
            p2pCustomization.withSticker = true;
        }

        return p2pCustomization;
    }

    private static SessionCustomization createCreateTeamCustomization() {
        // Self-chat customization. It offers only the file action plus stickers, and it watches
        // activity results for a newly created team so it can move straight into that team's chat.
        if (selfChatCustomization == null) {
            // 和自己聊天的界面定制，建群成功后进入群聊
            selfChatCustomization = new SessionCustomization() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    // Handles only request code 4 with RESULT_OK; in that case the result intent
                    // is read directly, so data must be non-null.
                    if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
                        String onResult = data.getStringExtra("RESULT_EXTRA_REASON");

                        // A null reason or any value other than RESULT_EXTRA_REASON_CREATE leaves
                        // the self-chat screen open and does nothing.
                        if (onResult != null && onResult.equals("RESULT_EXTRA_REASON_CREATE")) {
                            String createToChatId = data.getStringExtra("RESULET_EXTRA_DATA");

                            // An empty or missing team id is ignored. Otherwise the team chat is
                            // started first and the self-chat activity finishes afterwards, so the
                            // self-chat screen closes behind the new team chat.
                            if (!TextUtils.isEmpty(createToChatId)) {
                                startTeamChat(activity, createToChatId);
                                activity.finish();
                            }
                        }
                    }
                }

                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    return new StickerAttachment(category, item);
                }
            };

            // 定制化Action栏
            ArrayList<BaseAction> actions = new ArrayList<>();
            actions.add(new FileAction());
            selfChatCustomization.actions = actions;

            // 启用贴图
            selfChatCustomization.withSticker = true;
        }

        return selfChatCustomization;
    }
    /**
     * 群聊界面
     */
    private static SessionCustomization createTeamCustomization() {
        // On first call it sets up the file and red packet actions, one options button and
        // stickers; the transfer action is left out for teams. Later calls return the same
        // instance untouched.
        if (teamCustomization == null) {
            // 群聊界面，解散或退出群后关闭界面
            ArrayList<BaseAction> actions = new ArrayList<>();
            actions.add(new FileAction());
            actions.add(new RedPacketAction());
            teamCustomization = new SessionCustomization() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    // The chat closes only when request code 4 returns RESULT_OK with reason
                    // RESULT_EXTRA_REASON_DISMISS or RESULT_EXTRA_REASON_QUIT. A null reason or
                    // any other value keeps it open, so a team the user dissolved or left no
                    // longer stays on screen.
                    if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
                        String onResult = data.getStringExtra("RESULT_EXTRA_REASON");
                        boolean finished = onResult != null && (onResult.equals("RESULT_EXTRA_REASON_DISMISS") || onResult.equals("RESULT_EXTRA_REASON_QUIT"));

                        if (finished) {
                            activity.finish();
                        }
                    }
                }

                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    return new StickerAttachment(category, item);
                }
            };

            // A single options button is attached. Its click looks the team up by the session id
            // and opens TeamInformationActivity only for a team that exists and that the user
            // still belongs to.
            final ArrayList<SessionCustomization.OptionsButton> optionsButtons = new ArrayList<>();
            SessionCustomization.OptionsButton optionsButton = new SessionCustomization.OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId) {
                    Team team = NimUIKit.getTeamProvider().getTeamById(sessionId);
                    // A null lookup result and a team the user is no longer in both lead to the
                    // invalid-team toast instead of the information page.
                    if (team == null || !team.isMyTeam()) {
                        Toast.makeText(context, SocialResources.StringRes3.team_invalid_tip, Toast.LENGTH_SHORT).show();
                    } else {
                        TeamInformationActivity.start(context, sessionId);
                    }
                }
            };
            optionsButton.iconId = SocialResources.DrawableRes2.uikit_tou_cluster;
            optionsButtons.add(optionsButton);
            teamCustomization.buttons = optionsButtons;
            teamCustomization.actions = actions;

            // 启用贴图
            teamCustomization.withSticker = true;
        }

        return teamCustomization;
    }

    // 机器人会话，不支持贴图
    private static SessionCustomization createNoStickerCustomization() {
        // Used only for robot peers. createStickerAttachment returns null for every pick, and no
        // actions list or buttons are assigned here.
        if (noStickerCustomization == null) {
            noStickerCustomization = new SessionCustomization() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(activity, requestCode, resultCode, data);
                }

                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    return null;
                }
            };
        }

        return noStickerCustomization;
    }

    /**
     * 消息项展示
     */
    private static void registerMsgViewHolders() {
        // 自定义文件消息展示项
        NimUIKit.registerMsgItemViewHolder(FileAttachment.class, FileMessageViewHolder.class);
        // 自定义小Tips消息通知展示
        NimUIKit.registerTipMsgViewHolder(TipViewHolder.class);
        // 自定义贴图消息展示项
        NimUIKit.registerMsgItemViewHolder(StickerAttachment.class, MsgViewHolderSticker.class);
        // The red packet and transfer holders depend on RedPacketManager's state at the moment
        // this runs, so register() must be called after that manager is initialized for the
        // dedicated holders to be used.
        registerRedPacketViewHolders();
    }

    private static void registerRedPacketViewHolders() {
        // If the manager is initialized, red packet and opened red packet messages get their own
        // holders; otherwise both fall back to MsgViewHolderUnknown.
        if (RedPacketManager.isInitialized()) {
            NimUIKit.registerMsgItemViewHolder(RedPacketAttachment.class, RedPacketMessageViewHolder.class);
            NimUIKit.registerMsgItemViewHolder(RedPacketOpenedAttachment.class, RedPacketOpenedViewHolder.class);
        } else {
            NimUIKit.registerMsgItemViewHolder(RedPacketAttachment.class, MsgViewHolderUnknown.class);
            NimUIKit.registerMsgItemViewHolder(RedPacketOpenedAttachment.class, MsgViewHolderUnknown.class);
        }

        // Transfer messages follow the same rule with a second isInitialized check:
        // MsgViewHolderTransfer when it is ready, MsgViewHolderUnknown otherwise.
        if (RedPacketManager.isInitialized()) {
            NimUIKit.registerMsgItemViewHolder(TransferMoneyAttachment.class, MsgViewHolderTransfer.class);
        } else {
            NimUIKit.registerMsgItemViewHolder(TransferMoneyAttachment.class, MsgViewHolderUnknown.class);
        }
    }

}
