/*
 * Renders a business-card chat message in the session list and opens either the card or the
 * sender's profile when it is tapped. The adapter's base holder calls getContentResId for the
 * layout, then inflateContentView to look up the views, then bindContentView for each message.
 * Binding copies the attachment's card number and version into fields that a later click reads. A
 * click from another account queries the sender as a friend on a TaskExecutor thread, then returns
 * to the UI thread to choose which screen to start.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.thread.TaskExecutor;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.UiKitClient;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.data.IMMessageUtil;
import com.netease.nim.uikit.data.NotificationState;
import com.netease.nim.uikit.data.socialinterface.UserInfoModelInterface;
import com.netease.nim.uikit.extension.CustomBusinessCardAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class MsgViewHolderBusinessCard extends MsgViewHolderBase {

    private LinearLayout uikit_business_card_message_item;
    private ImageView iv_with_company_icon;
    private TextView tv_with_company_name;
    private TextView tv_with_company_position;
    private TextView tv_with_company_company_name;
    private TextView tv_with_company_phone;
    private TextView tv_with_company_email;
    private TextView tv_with_company_address;

    private String account;
    /**
     * Card number and version from the last bound attachment. onItemClick passes both to
     * startCardInfoForResult, so bindContentView must have run before a click.
     */
    private long cardNo;
    private int cardVersion;
    /**
     * Request code handed to startCardInfoForResult so the hosting Activity can match the result
     * returned from the card detail screen.
     */
    public static final int REQUEST_CARD_DETAIL = 2005;

    public MsgViewHolderBusinessCard(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.uikit_message_item_business_card;
    }

    @Override
    protected void inflateContentView() {
        uikit_business_card_message_item = findViewById(R.id.uikit_business_card_message_item);
        iv_with_company_icon = findViewById(R.id.iv_with_company_icon);
        tv_with_company_name = findViewById(R.id.tv_with_company_name);
        tv_with_company_position = findViewById(R.id.tv_with_company_position);
        tv_with_company_company_name = findViewById(R.id.tv_with_company_company_name);
        tv_with_company_phone = findViewById(R.id.tv_with_company_phone);
        tv_with_company_email = findViewById(R.id.tv_with_company_email);
        tv_with_company_address = findViewById(R.id.tv_with_company_address);
    }

    @Override
    protected void bindContentView() {
        // The background is chosen before the attachment is read, so it is set even when the
        // attachment is not a business card.
        layoutDirection();
        MsgAttachment msgAttachment = message.getAttachment();
        // With any other attachment type, the views and the account, cardNo and cardVersion fields
        // keep whatever the previous bind on this reused holder set.
        if (msgAttachment instanceof CustomBusinessCardAttachment){
            CustomBusinessCardAttachment contactCardAttachment = (CustomBusinessCardAttachment) msgAttachment;
            String url = contactCardAttachment.getUrl();
            String work_name = contactCardAttachment.getWork_name();
            String work_position = contactCardAttachment.getWork_position();
            account = contactCardAttachment.getAccout();
            cardNo = contactCardAttachment.getWork_cardno();
            cardVersion = contactCardAttachment.getWork_hlversion();
            // A card avatar built from work_name is both the placeholder and the error drawable,
            // so a missing or failing url still shows a generated avatar.
            GlideUtil.loadImageWithPlaceholders(context,url,iv_with_company_icon,AvatarDrawableFactory.getInstance().createCardAvatar(work_name),AvatarDrawableFactory.getInstance().createCardAvatar(work_name),true,true,-1,true);
            tv_with_company_name.setText(work_name);
            String work_company = contactCardAttachment.getWork_company();
            String work_phone = contactCardAttachment.getWork_phone();
            String work_email = contactCardAttachment.getWork_email();
            String work_location = contactCardAttachment.getWork_location();
            if (!TextUtils.isEmpty(work_company)){
                tv_with_company_company_name.setText(work_company);
            }else {
                tv_with_company_company_name.setText(context.getResources().getString(R.string.no_available));
            }
            // An empty position shows the no_available string wrapped in parentheses, while the
            // company, phone, email and address lines show that string bare.
            if (!TextUtils.isEmpty(work_position)){
                tv_with_company_position.setText(work_position);
            }else {
                tv_with_company_position.setText("(" + context.getResources().getString(R.string.no_available) + ")");
            }
            if (!TextUtils.isEmpty(work_phone)){
                tv_with_company_phone.setText(work_phone);
            }else {
                tv_with_company_phone.setText(context.getResources().getString(R.string.no_available));
            }
            if (!TextUtils.isEmpty(work_email)){
                tv_with_company_email.setText(work_email);
            }else {
                tv_with_company_email.setText(context.getResources().getString(R.string.no_available));
            }
            if (!TextUtils.isEmpty(work_location)){
                tv_with_company_address.setText(work_location);
            }else {
                tv_with_company_address.setText(context.getResources().getString(R.string.no_available));
            }
        }
        // The listener is set on every bind, replacing the one left by a previous message when the
        // holder is reused.
        uikit_business_card_message_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        uikit_business_card_message_item.setOnLongClickListener(longClickListener);
    }

    @Override
    protected void onItemClick() {
        final String frinedAccount = message.getFromAccount();
        // Tapping a card you sent yourself does nothing; only cards from another account open a
        // screen.
        if (!TextUtils.equals(frinedAccount, NimUIKit.getAccount())){
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // queryFriend runs on the executor thread, and its result is used only inside
                    // the runOnUiThread block below.
                    final UserInfoModelInterface userInfoModelInterface = UiKitClient.getInstance().getUIKitNotify().queryFriend(frinedAccount);
                    // If context is not an Activity, the lookup still runs but no screen is
                    // started.
                    if (context instanceof Activity) {
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A friend record whose getUType() is 0 opens the card detail for
                                // result with cardNo, cardVersion and REQUEST_CARD_DETAIL. A null
                                // record or any other type opens the sender's personal info
                                // instead.
                                if (userInfoModelInterface != null && userInfoModelInterface.getUType() == 0){
                                    UiKitClient.getInstance().getUIKitNotify().startCardInfoForResult((Activity)context,cardNo,cardVersion,frinedAccount,REQUEST_CARD_DETAIL);
                                }else {
                                    UiKitClient.getInstance().getUIKitNotify().startPersonalInfo((Activity)context,frinedAccount);
                                }

                            }
                        });
                    }

                }
            });


        }
    }

    private void layoutDirection() {
        NotificationState.getInstance().getNotificationStateNum();
        IMMessageUtil.getInstance().getRemoteExtension(message);
        // Received messages get the left bubble background and sent ones get the right.
        if (isReceivedMessage()) {
            uikit_business_card_message_item.setBackgroundResource(R.drawable.custom_message_left);

        } else {
            uikit_business_card_message_item.setBackgroundResource(R.drawable.custom_message_right);


        }
    }

    /**
     * Half the screen width, truncated to int: a screenWidth of 1080 returns 540, and 1081 also
     * returns 540.
     */
    public static int getLocationDefEdge() {
        return (int) (0.5 * ScreenUtil.screenWidth);
    }

}
