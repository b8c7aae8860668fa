/*
 * Renders a text chat message in a bubble. Binding first picks the bubble background, text size,
 * text color and padding from the message direction, the secret flag, the team role and the skin
 * mode. It then fills the body with emoji-expanded text and adds clickable link and phone-number
 * spans. Last, it shows or hides a translation line under the body. The long-click listener and
 * the span onClick methods share view tags on the body, so the click sent when a long press is
 * released is swallowed. The team role returned by layoutDirection is passed on to
 * refreshTranslateStatus to set the translation spacing.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.activity.WebViewActivity;
import com.miritor.passionet.commonsdk.util.RegexConstants;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.commonsdk.util.TextHighlighter;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.UiKitClient;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.widget.AutoLinkPickPopup;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.data.IMMessageUtil;
import com.netease.nim.uikit.data.UikitTextOptions;
import com.netease.nim.uikit.data.utils.LongClickableSpan;
import com.netease.nim.uikit.data.utils.MyLinkMovementMethod;
import com.netease.nim.uikit.extension.CustomTextChatAttachment;
import com.netease.nim.uikit.extension.common_message.CommonTextAttachment;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import skin.support.content.res.SkinCompatResources;

public class MsgViewHolderText extends MsgViewHolderBase {
    /**
     * Main message text; bindContentView sets its content, colors, padding and spans.
     */
    protected TextView bodyTextView;
    /**
     * Bubble container whose background is swapped per direction, secret flag and team role.
     */
    protected LinearLayout mTextContainer;
    /**
     * Translation text; shown only when the message's local extension holds a translation.
     */
    protected TextView mTranstext;
    protected View mTextLine;

    /**
     * Kept across taps so that an open phone popup is dismissed before a new one is shown.
     */
    private AutoLinkPickPopup mAutoLinkPickPopup;
    private int textSize;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        // The layout must contain all four ids looked up in inflateContentView.
        return R.layout.nim_message_item_text;
    }

    @Override
    protected void inflateContentView() {
        mTextContainer = findViewById(R.id.nim_message_item_text_container);
        mTextLine = findViewById(R.id.nim_message_item_text_line);
        bodyTextView = findViewById(R.id.nim_message_item_text_body);
        mTranstext = findViewById(R.id.nim_message_item_text_translate);
    }

    @Override
    protected void bindContentView() {
        // Read once per bind and shared by the bubble padding and the translation spacing, so both
        // follow the same skin mode.
        boolean changeSkin = UiKitClient.getInstance().getUIKitNotify().isChangeSkin(context);

        // Must run before the text is set: it sets the base size and color that the link spans
        // later override only over their own ranges. Its returned role is needed by
        // refreshTranslateStatus.
        TeamMemberType role = layoutDirection(changeSkin);
        // Taps on the text body go to the same item-click handling as taps on the bubble.
        bodyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        // Sets the body text with emoji replaced by bottom-aligned ImageSpans; the casts to
        // Spannable in addLinkText and addAutoLink rely on the text set here being spannable.
        MoonUtil.identifyFaceExpression(NimUIKit.getContext(), bodyTextView, getDisplayText(),
                ImageSpan.ALIGN_BOTTOM);
        bodyTextView.setMovementMethod(new MyLinkMovementMethod());
        if (message.getDirect() == MsgDirectionEnum.Out) {      //自己发出的消息,设置字体为白色
            addLinkText(Color.parseColor("#ffffff"));
            addAutoLink(Color.parseColor("#ffffff"));
        } else {
            // Incoming links take the skin-resolved message color, so they follow the current
            // skin.
            addLinkText(SkinCompatResources.getColor(context, R.color.common_message_color));
            addAutoLink(SkinCompatResources.getColor(context, R.color.common_message_color));
        }

        // Runs last; for outgoing messages in skin mode the role picks the divider margin.
        refreshTranslateStatus(changeSkin, role);
    }

    /**
     * Scans the text already in bodyTextView with the shared link regex and puts a
     * MyLongClickableSpan over each match. The spans are set straight into the view's Spannable,
     * so no new setText is needed.
     */
    public void addLinkText(int color) {
        Spannable spannable = (Spannable) bodyTextView.getText();
        Pattern p = Pattern.compile(RegexConstants.LINK);
        Matcher m = p.matcher(spannable.toString());
        while (m.find()) {
            final int start = m.start();
            final int end = m.end();
            final String url = m.group();
            if (start != -1) {
                spannable.setSpan(new MyLongClickableSpan(url, color), start,
                        end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // A long press sets long_web_id, so the link span's onClick on release clears the tag
        // instead of opening the page, then hands on to the holder's longClickListener.
        bodyTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                v.setTag(R.id.long_web_id, true);
                return longClickListener.onLongClick(v);
            }
        });
    }

    /**
     * Marks phone-like digit runs in the body text with AutoLinkSpans, then installs the
     * long-click and touch listeners that both span kinds depend on.
     */
    private void addAutoLink(final int color) {
        Spannable spannable = (Spannable) bodyTextView.getText();
        // Three alternatives: an 11-digit mobile number starting with 1 and a second digit 3 to 9,
        // a 0-led area code of 3 or 4 digits with an optional dash and 7 or 8 digits, or a bare
        // run of 7 or 8 digits. Example: "13812345678" matches the first; "010-12345678" matches
        // the second. "123456789" fails the first two, since its second digit is 2 and it does not
        // start with 0, so the third alternative takes the greedy 8 digits "12345678" and the
        // trailing "9" stays unmarked.
        Pattern p = Pattern.compile("(?:(1[3-9][0-9]{9})|(0\\d{2,3}-?\\d{7,8})|(\\d{7,8}))");
        Matcher m = p.matcher(spannable.toString());
        while (m.find()) {
            final int start = m.start();
            final int end = m.end();
            final String phone = m.group();
            if (start != -1) {
                // The tel: URL is what URLSpan's own onClick opens when the user picks the call
                // entry in the popup.
                spannable.setSpan(new AutoLinkSpan("tel:" + phone, phone, color), start,
                        end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // This listener replaces the one set at 114, since a view holds one long-click listener;
        // it sets both the long_id and long_web_id tags, so whichever span gets the release click
        // swallows it.
        bodyTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                v.setTag(R.id.long_id, true);
                v.setTag(R.id.long_web_id, true);
                return longClickListener.onLongClick(v);
            }
        });
        // A new touch drops the tags of an earlier long press whose release no span took.
        bodyTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    v.setTag(R.id.long_id, null);
                    v.setTag(R.id.long_web_id, null);
                }
                // Returning false lets the touch go on to the movement method and to long-click
                // detection.
                return false;
            }
        });
    }

    /**
     * Applies the bubble style in layers: first a secret or normal bubble by direction, then, for
     * team sessions only, an owner or manager bubble that overwrites the background, color and
     * padding set before it. Returns the sender's role for team sessions and null otherwise.
     */
    private TeamMemberType layoutDirection(boolean changeSkin) {

        // Applied on every bind, since holders are reused and the global size may change.
        int getChatTextSize = UikitTextOptions.getInstance().getChat_text_size();
        bodyTextView.setTextSize(getChatTextSize);
        TeamMemberType role = null;
        // The remote-extension value is compared with SECRET_CONSTANT to choose the secret-chat
        // bubble.
        int teamMessageType = IMMessageUtil.getInstance().getRemoteExtension(message);
        SessionTypeEnum sessionTypeEnum = message.getSessionType();
        if (isReceivedMessage()) {
            if (teamMessageType == IMMessageUtil.SECRET_CONSTANT) {
                mTextContainer.setBackgroundResource(R.drawable.secret_chat_left_bubble_selector);
                bodyTextView.setTextColor(context.getResources().getColor(R.color.uikit_title_bar_color));
                bodyTextView.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8), ScreenUtil.dip2px(20), ScreenUtil.dip2px(8));

            } else {
                mTextContainer.setBackgroundResource(R.drawable.nim_message_item_left_selector);
                bodyTextView.setTextColor(context.getResources().getColor(R.color.uikit_title_bar_title_text_color));
                // Skin mode uses a taller top padding (15dp instead of 9dp) and a wider right edge
                // (22dp instead of 10dp).
                if (changeSkin) {
                    bodyTextView.setPadding(ScreenUtil.dip2px(12), ScreenUtil.dip2px(15), ScreenUtil.dip2px(22), ScreenUtil.dip2px(9));
                } else {
                    bodyTextView.setPadding(ScreenUtil.dip2px(12), ScreenUtil.dip2px(9), ScreenUtil.dip2px(10), ScreenUtil.dip2px(9));
                }
            }

            // Runs after the secret/normal choice, so an owner or manager role overrides even the
            // secret bubble; any other role keeps the style set above.
            if (sessionTypeEnum == SessionTypeEnum.Team) {
                role = getRole();
                if (role != null) {
                    if (role == TeamMemberType.Owner) {
                        mTextContainer.setBackgroundResource(R.drawable.uikit_change_chat_group_owner_left_skin);
                        bodyTextView.setTextColor(context.getResources().getColor(R.color.uikit_title_bar_title_text_color));
                        if (changeSkin) {
                            bodyTextView.setPadding(ScreenUtil.dip2px(12), ScreenUtil.dip2px(15), ScreenUtil.dip2px(21), ScreenUtil.dip2px(9));
                        } else {
                            bodyTextView.setPadding(ScreenUtil.dip2px(12), ScreenUtil.dip2px(9), ScreenUtil.dip2px(21), ScreenUtil.dip2px(9));
                        }

                    } else if (role == TeamMemberType.Manager) {
                        mTextContainer.setBackgroundResource(R.drawable.uikit_change_chat_manager_left_skin);
                        bodyTextView.setTextColor(context.getResources().getColor(R.color.uikit_title_bar_title_text_color));
                        if (changeSkin) {
                            bodyTextView.setPadding(ScreenUtil.dip2px(12), ScreenUtil.dip2px(15), ScreenUtil.dip2px(21), ScreenUtil.dip2px(9));
                        } else {
                            bodyTextView.setPadding(ScreenUtil.dip2px(12), ScreenUtil.dip2px(9), ScreenUtil.dip2px(21), ScreenUtil.dip2px(9));
                        }
                    }
                }
            }
        } else {
            if (teamMessageType == IMMessageUtil.SECRET_CONSTANT) {
                mTextContainer.setBackgroundResource(R.drawable.secret_chat_right_bubble_selector);
                bodyTextView.setTextColor(context.getResources().getColor(R.color.uikit_title_bar_color));
                bodyTextView.setPadding(ScreenUtil.dip2px(20), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));

            } else {
                // The normal outgoing bubble comes from the UI kit options instead of a fixed
                // drawable.
                mTextContainer.setBackgroundResource(NimUIKitImpl.getOptions().messageRightBackground);
                bodyTextView.setTextColor(context.getResources().getColor(R.color.uikit_title_bar_color));
                if (changeSkin) {
                    bodyTextView.setPadding(ScreenUtil.dip2px(22), ScreenUtil.dip2px(15), ScreenUtil.dip2px(16), ScreenUtil.dip2px(9));
                } else {
                    bodyTextView.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(9), ScreenUtil.dip2px(16), ScreenUtil.dip2px(9));
                }
            }


            if (sessionTypeEnum == SessionTypeEnum.Team) {
                role = getRole();
                if (role != null) {
                    if (role == TeamMemberType.Owner) {
                        mTextContainer.setBackgroundResource(R.drawable.uikit_change_chat_group_owner_right_skin);
                        bodyTextView.setTextColor(context.getResources().getColor(R.color.uikit_title_bar_color));
                        if (changeSkin) {
                            // Owner and manager bubbles share one padding set: 26dp left in skin
                            // mode and 21dp otherwise.
                            bodyTextView.setPadding(ScreenUtil.dip2px(26), ScreenUtil.dip2px(15), ScreenUtil.dip2px(16), ScreenUtil.dip2px(9));
                        } else {
                            bodyTextView.setPadding(ScreenUtil.dip2px(21), ScreenUtil.dip2px(9), ScreenUtil.dip2px(16), ScreenUtil.dip2px(9));
                        }
                    } else if (role == TeamMemberType.Manager) {
                        mTextContainer.setBackgroundResource(R.drawable.uikit_change_chat_manager_right_skin);
                        bodyTextView.setTextColor(context.getResources().getColor(R.color.uikit_title_bar_color));
                        if (changeSkin) {
                            bodyTextView.setPadding(ScreenUtil.dip2px(26), ScreenUtil.dip2px(15), ScreenUtil.dip2px(16), ScreenUtil.dip2px(9));
                        } else {
                            bodyTextView.setPadding(ScreenUtil.dip2px(21), ScreenUtil.dip2px(9), ScreenUtil.dip2px(16), ScreenUtil.dip2px(9));
                        }
                    }
                }
            }
        }
        return role;
    }

    @Override
    protected int leftBackground() {
        // Returns no resource; the bubble background is set on mTextContainer in layoutDirection
        // instead.
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    /**
     * Custom and common text attachments carry their own text through getHLText; any other message
     * falls back to its plain content.
     */
    protected String getDisplayText() {
        MsgAttachment attachment = message.getAttachment();
        if (attachment instanceof CustomTextChatAttachment) {
            return ((CustomTextChatAttachment) attachment).getHLText();
        } else if (attachment instanceof CommonTextAttachment) {
            return ((CommonTextAttachment) attachment).getHLText();
        } else {
            return message.getContent();
        }
    }

    /*
     *  刷新消息翻译状态
     * */
    private void refreshTranslateStatus(boolean changeSkin, TeamMemberType role) {
        // Hidden when there is no local extension or its "translateTextContent" entry is empty.
        // Example: an extension holding "translateTextContent" = "Hello" shows the translate tip
        // followed by "Hello".
        Map<String, Object> localExtension = message.getLocalExtension();
        if (localExtension == null || localExtension.isEmpty()) {
            mTranstext.setVisibility(View.GONE);
            mTextLine.setVisibility(View.GONE);
            LogUtil.logDebug("TRANSLATE", "gone");
        } else {
            // The value stored under this key must be a String or null, or the cast fails.
            String formatContent = (String) localExtension.get("translateTextContent");
            if (!TextUtils.isEmpty(formatContent)) {
                mTranstext.setVisibility(View.VISIBLE);
                mTextLine.setVisibility(View.VISIBLE);
                String tip = context.getResources().getString(R.string.uikit_message_translate);
                // The tip is prepended so that initTranslateUi can color it apart from the
                // translated text.
                formatContent = tip + formatContent;
                initTranslateUi(tip, formatContent, changeSkin);
                String text = getDisplayText();
                LogUtil.logDebug("TRANSLATE", "formatContent=" + formatContent);
                LogUtil.logDebug("TRANSLATE", "displayText=" + text);
            } else {
                mTranstext.setVisibility(View.GONE);
                mTextLine.setVisibility(View.GONE);
                LogUtil.logDebug("TRANSLATE", "gone");
            }
        }
        // Spacing is reset whether or not the translation is shown, so a reused holder does not
        // keep margins from an earlier message.
        if (changeSkin) {
            // The cast requires the divider's parent to be a LinearLayout.
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mTextLine.getLayoutParams();
            if (isReceivedMessage()) {
                param.setMargins(0, 0, 0, 0);
                mTranstext.setPadding(ScreenUtil.dip2px(11), ScreenUtil.dip2px(9), ScreenUtil.dip2px(24),
                        ScreenUtil.dip2px(9));
            } else {
                // Role is null outside team sessions, so those messages take the 11dp margin;
                // owner and manager bubbles get only 2dp.
                if (role != null && (role == TeamMemberType.Owner || role == TeamMemberType.Manager)) {
                    param.setMargins(ScreenUtil.dip2px(2), 0, 0, 0);
                    mTranstext.setPadding(ScreenUtil.dip2px(23), ScreenUtil.dip2px(9), ScreenUtil.dip2px(24),
                            ScreenUtil.dip2px(9));
                } else {
                    param.setMargins(ScreenUtil.dip2px(11), 0, 0, 0);
                    mTranstext.setPadding(ScreenUtil.dip2px(23), ScreenUtil.dip2px(9), ScreenUtil.dip2px(24),
                            ScreenUtil.dip2px(9));
                }
            }
        } else {
            // Outside skin mode the translation is padded evenly and the divider has no margin.
            mTranstext.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(9), ScreenUtil.dip2px(10),
                    ScreenUtil.dip2px(9));
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mTextLine.getLayoutParams();
            param.setMargins(0, 0, 0, 0);
        }
    }

    /**
     * Picks the divider color, tip color and text color by direction from the skin resources. It
     * hands the tip and the full string to TextHighlighter, and the view's text color covers
     * whatever the returned spans leave uncolored.
     */
    private void initTranslateUi(String tip, String formatContent, boolean changeSkin) {
        if (message.getDirect() == MsgDirectionEnum.In) {
            mTextLine.setBackgroundColor(SkinCompatResources.getColor(context, R.color.uikit_in_message_translate_line_color));
            SpannableString spannableString = TextHighlighter.highlightClickableColor(SkinCompatResources.getColor(context, R.color.uikit_in_message_translate_tip_color),
                    formatContent, tip, null);
            mTranstext.setText(spannableString);
            mTranstext.setTextColor(SkinCompatResources.getColor(context, R.color.uikit_in_message_translate_color));
        } else {
            mTextLine.setBackgroundColor(SkinCompatResources.getColor(context, R.color.uikit_out_message_translate_line_color));
            SpannableString spannableString = TextHighlighter.highlightClickableColor(SkinCompatResources.getColor(context, R.color.uikit_out_message_translate_tip_color),
                    formatContent, tip, null);
            mTranstext.setText(spannableString);
            mTranstext.setTextColor(SkinCompatResources.getColor(context, R.color.uikit_out_message_translate_color));
        }
    }

    /**
     * A phone span whose tap opens a call/copy popup instead of dialing straight away; dialing
     * goes through onSuperClick only.
     */
    private class AutoLinkSpan extends URLSpan {
        private String phone;
        private int color;

        AutoLinkSpan(String url, String phone, int color) {
            super(url);
            this.phone = phone;
            this.color = color;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws in the given bubble color with an underline instead of the default link style.
            ds.setColor(color);
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            // A set tag means this click is the release of a long press; the tag is cleared and
            // the click is dropped.
            if (widget.getTag(R.id.long_id) != null) {
                widget.setTag(R.id.long_id, null);
            } else {
                if (mAutoLinkPickPopup != null && mAutoLinkPickPopup.isShowing()) {
                    mAutoLinkPickPopup.dismiss();
                }
                // The popup needs an Activity; with any other context the tap does nothing.
                if (context instanceof Activity) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard before the popup is shown.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(bodyTextView.getWindowToken(), 0);
                    }
                    mAutoLinkPickPopup = new AutoLinkPickPopup((Activity) context,
                            String.format(context.getResources().getString(R.string.popup_auto_link_pick_phone), phone),
                            new String[]{context.getResources().getString(R.string.popup_auto_link_pick_phone_call),
                                    context.getResources().getString(R.string.popup_auto_link_pick_phone_copy)},
                            new AutoLinkPickPopup.OnPickListener() {
                                @Override
                                public void picked(int index, String text) {
                                    // The choice is matched by comparing the picked text with the
                                    // same string resources used to build the options, not by
                                    // index.
                                    if (context.getResources().getString(R.string.popup_auto_link_pick_phone_call).equals(text)) {
                                        onSuperClick(widget);
                                    } else if (context.getResources().getString(R.string.popup_auto_link_pick_phone_copy).equals(text)) {
                                        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                        // Copies only the number, without the tel: prefix.
                                        ClipData data = ClipData.newPlainText(null, phone);
                                        manager.setPrimaryClip(data);
                                    }
                                }
                            });
                    mAutoLinkPickPopup.show();
                }
            }
        }

        /**
         * Gives the popup listener access to URLSpan's own onClick, which opens the tel: URL; this
         * span's onClick is overridden to show the popup.
         */
        private void onSuperClick(View widget) {
            super.onClick(widget);
        }
    }


    /**
     * A web-link span whose tap opens the matched text in WebViewActivity.
     */
    class MyLongClickableSpan extends LongClickableSpan {
        String content;
        private int color;

        public MyLongClickableSpan(String content, int color) {
            this.content = content;
            this.color = color;
        }

        @Override
        public void onClick(View v) {
            // Same release-swallowing rule as the phone span, using the long_web_id tag set by
            // either long-click listener.
            if (v.getTag(R.id.long_web_id) != null) {
                v.setTag(R.id.long_web_id, null);
            } else {
                WebViewActivity.start(context, content);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The base state is applied first, then the color and underline are overridden.
            super.updateDrawState(ds);
            ds.setColor(color);
            ds.setUnderlineText(true);
        }

        @Override
        public void onLongClick(View v) {
        }
    }
}
