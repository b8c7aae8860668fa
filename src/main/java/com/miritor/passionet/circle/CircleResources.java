/*
 * Gathers the ids of colours, dimensions, drawables, views, layouts, raw files, strings, styles
 * and styleable attributes into nested holders that code reads instead of R. One kind of resource
 * is often spread over several holders, upper- and lower-case alike (Color2, ColorRes and color
 * all hold colour ids), and a name may repeat across them. Two fields that read the same R field
 * always hold the same int, so the holder a caller picks changes nothing at run time. Every field
 * is static final and set once when the class initialises; nothing else runs here.
 */
package com.miritor.passionet.circle;

/** Names the app's resource ids by the holders the code reads them from; each entry is the R id of that name. */
public final class CircleResources {
    /**
     * Colour resource ids, not colours: resolve one with Resources.getColor or
     * ContextCompat.getColor before painting, since handing the raw id to a method that takes a
     * colour int, such as TextView.setTextColor(int), draws with the id's own bits.
     */
    public static final class Color2 {
        /**
         * Each field must name an existing R.color field exactly; deleting or renaming the colour
         * in resources makes this line fail to compile rather than fail at run time.
         * circle_background is also in the lower-case color holder, and both hold
         * R.color.circle_background.
         */
        public static final int circle_background = R.color.circle_background;
        public static final int circle_index_tab_normal = R.color.circle_index_tab_normal;
        public static final int circle_index_tab_select = R.color.circle_index_tab_select;
        public static final int circle_note_white = R.color.circle_note_white;
        public static final int circle_send_note_666666 = R.color.circle_send_note_666666;
        public static final int circle_send_note_77AAFD = R.color.circle_send_note_77AAFD;
        public static final int circle_send_note_999999 = R.color.circle_send_note_999999;
        /**
         * Upper- and lower-case names are different resources, so circle_send_note_F5F5F5 and
         * circle_send_note_f5f5f5 are two fields reading two R fields, and they sort in that order
         * because 'F' (70) is below 'f' (102).
         */
        public static final int circle_send_note_F5F5F5 = R.color.circle_send_note_F5F5F5;
        /**
         * The lower-case one also appears in ColorRes with the same value.
         */
        public static final int circle_send_note_f5f5f5 = R.color.circle_send_note_f5f5f5;
        public static final int circle_send_note_white = R.color.circle_send_note_white;
        /**
         * Also in the color holder, so Color2.circle_title_background ==
         * color.circle_title_background.
         */
        public static final int circle_title_background = R.color.circle_title_background;
        public static final int common_theme_second_color = R.color.common_theme_second_color;
        public static final int keyboard_black = R.color.keyboard_black;
        public static final int post_features_text_color = R.color.post_features_text_color;
        public static final int post_liked_number_disliked_text_color = R.color.post_liked_number_disliked_text_color;
        public static final int post_liked_number_liked_text_color = R.color.post_liked_number_liked_text_color;
        public static final int search_recycle_itm = R.color.search_recycle_itm;
    }
    /**
     * Both entries repeat Color2 fields of the same names and read the same R fields, so
     * ColorRes.circle_send_note_white == Color2.circle_send_note_white and a caller may use
     * either.
     */
    public static final class ColorRes {
        public static final int circle_send_note_f5f5f5 = R.color.circle_send_note_f5f5f5;
        public static final int circle_send_note_white = R.color.circle_send_note_white;
    }
    /**
     * Dimension ids; the size in pixels comes from a Resources call such as getDimensionPixelSize,
     * which applies screen density, so the int stored here is never itself a size.
     */
    public static final class Dimen {
        /**
         * The lower-case dimen holder has this name too, holding the same R.dimen value.
         */
        public static final int circle_post_recyclerview_divider_height = R.dimen.circle_post_recyclerview_divider_height;
        public static final int secondary_comment_space = R.dimen.secondary_comment_space;
        public static final int secondary_comment_text_size = R.dimen.secondary_comment_text_size;
    }
    /**
     * Drawable ids, in ASCII name order like the other holders: circle_fans_add_friend comes
     * before circle_fans_addfriend_normal because after the shared prefix '_' (95) sorts below 'f'
     * (102).
     */
    public static final class Drawable2 {
        public static final int bg_post_official_reply = R.drawable.bg_post_official_reply;
        /**
         * Alphabetical order puts four, one, three, two; the order of fields here implies no order
         * among the drawables themselves.
         */
        public static final int circle_avatar_anonymous_four = R.drawable.circle_avatar_anonymous_four;
        public static final int circle_avatar_anonymous_one = R.drawable.circle_avatar_anonymous_one;
        public static final int circle_avatar_anonymous_three = R.drawable.circle_avatar_anonymous_three;
        public static final int circle_avatar_anonymous_two = R.drawable.circle_avatar_anonymous_two;
        public static final int circle_comment_long_click_popup_bg_reverse = R.drawable.circle_comment_long_click_popup_bg_reverse;
        public static final int circle_fans_add_friend = R.drawable.circle_fans_add_friend;
        public static final int circle_fans_addfriend_normal = R.drawable.circle_fans_addfriend_normal;
        public static final int circle_fans_addfriend_pressed = R.drawable.circle_fans_addfriend_pressed;
        public static final int circle_link_default_icon = R.drawable.circle_link_default_icon;
        public static final int circle_remind_default_icon = R.drawable.circle_remind_default_icon;
        public static final int circle_switch_track_selector = R.drawable.circle_switch_track_selector;
        public static final int circle_thumb_default = R.drawable.circle_thumb_default;
        /**
         * no_data_extension and no_data_follow live here, while no_data_post is only in the
         * lower-case drawable holder, so a search for every no_data_* image must cover both.
         */
        public static final int no_data_extension = R.drawable.no_data_extension;
        public static final int no_data_follow = R.drawable.no_data_follow;
        public static final int post_audit_failed = R.drawable.post_audit_failed;
        public static final int post_auditing = R.drawable.post_auditing;
        public static final int post_like_detail = R.drawable.post_like_detail;
        public static final int post_more_delete = R.drawable.post_more_delete;
        public static final int post_more_report = R.drawable.post_more_report;
        public static final int post_scope_promotion = R.drawable.post_scope_promotion;
        public static final int post_scope_public = R.drawable.post_scope_public;
        public static final int switch_thumb = R.drawable.switch_thumb;
        public static final int video_volume_progress_bg = R.drawable.video_volume_progress_bg;
    }
    /**
     * View ids for findViewById. A Java class allows one field per name, so repeats only occur
     * across holders; the same id can still be used in many layouts, and which view a lookup
     * returns depends on the root it is called on.
     */
    public static final class Id {
        /**
         * Some id prefixes match LayoutRes names, as attachment_thumb_single does here; the shared
         * prefix is only a naming match and nothing in this class ties an id to a layout.
         */
        public static final int attachment_thumb_single_iv_gif = R.id.attachment_thumb_single_iv_gif;
        public static final int attachment_thumb_single_iv_longpic = R.id.attachment_thumb_single_iv_longpic;
        public static final int attachment_thumb_single_iv_thumb = R.id.attachment_thumb_single_iv_thumb;
        public static final int attachment_thumb_single_iv_video = R.id.attachment_thumb_single_iv_video;
        public static final int attachment_thumb_single_tv_video_duration = R.id.attachment_thumb_single_tv_video_duration;
        public static final int attachment_thumb_three_columns_grid_view = R.id.attachment_thumb_three_columns_grid_view;
        public static final int attachment_thumb_two_columns_grid_view = R.id.attachment_thumb_two_columns_grid_view;
        public static final int audit_scope_iv_ad = R.id.audit_scope_iv_ad;
        public static final int audit_scope_iv_ad_has_new = R.id.audit_scope_iv_ad_has_new;
        public static final int audit_scope_iv_post_has_new = R.id.audit_scope_iv_post_has_new;
        public static final int audit_scope_iv_public = R.id.audit_scope_iv_public;
        public static final int child_root_index = R.id.child_root_index;
        public static final int circle_album_preview_iv_dislike = R.id.circle_album_preview_iv_dislike;
        public static final int circle_album_preview_iv_download = R.id.circle_album_preview_iv_download;
        public static final int circle_album_preview_iv_like = R.id.circle_album_preview_iv_like;
        public static final int circle_album_preview_ll_like = R.id.circle_album_preview_ll_like;
        public static final int circle_album_preview_tv_like_number = R.id.circle_album_preview_tv_like_number;
        public static final int circle_album_preview_tv_position = R.id.circle_album_preview_tv_position;
        public static final int circle_album_preview_viewpager = R.id.circle_album_preview_viewpager;
        public static final int circle_circle_viewpager = R.id.circle_circle_viewpager;
        public static final int circle_conversation_item_tv_tag = R.id.circle_conversation_item_tv_tag;
        public static final int circle_index_img_search = R.id.circle_index_img_search;
        public static final int circle_index_tab_layout = R.id.circle_index_tab_layout;
        public static final int circle_me_dot = R.id.circle_me_dot;
        public static final int circle_to_index = R.id.circle_to_index;
        public static final int circle_tv_search_conversation = R.id.circle_tv_search_conversation;
        /**
         * comment_detail_* and post_detail_* ids run in parallel (input_panel_layout,
         * network_error_layout, refresh_layout, rv_album_pick, rv_comment); each pair is two
         * distinct ids, so a helper reused across both must be given the right one.
         */
        public static final int comment_detail_input_panel_layout = R.id.comment_detail_input_panel_layout;
        public static final int comment_detail_network_error_layout = R.id.comment_detail_network_error_layout;
        public static final int comment_detail_refresh_layout = R.id.comment_detail_refresh_layout;
        public static final int comment_detail_rv_album_pick = R.id.comment_detail_rv_album_pick;
        public static final int comment_detail_rv_comment = R.id.comment_detail_rv_comment;
        public static final int comment_input_panel_et_text = R.id.comment_input_panel_et_text;
        public static final int comment_input_panel_iv_album = R.id.comment_input_panel_iv_album;
        public static final int comment_input_panel_iv_send = R.id.comment_input_panel_iv_send;
        public static final int comment_pick_album_item_iv_delete = R.id.comment_pick_album_item_iv_delete;
        public static final int comment_pick_album_item_iv_thumb = R.id.comment_pick_album_item_iv_thumb;
        public static final int comment_pick_album_item_iv_video_sign = R.id.comment_pick_album_item_iv_video_sign;
        public static final int comment_pick_album_item_tv_number = R.id.comment_pick_album_item_tv_number;
        public static final int confirm_dialog_btn_cancel = R.id.confirm_dialog_btn_cancel;
        public static final int confirm_dialog_btn_confirm = R.id.confirm_dialog_btn_confirm;
        public static final int detail_more_item_iv_icon = R.id.detail_more_item_iv_icon;
        public static final int detail_more_item_tv_name = R.id.detail_more_item_tv_name;
        public static final int detail_more_rv_action = R.id.detail_more_rv_action;
        public static final int detail_more_tv_cancel = R.id.detail_more_tv_cancel;
        public static final int detail_player = R.id.detail_player;
        public static final int et_circle_add_link_input = R.id.et_circle_add_link_input;
        public static final int fab_circle_dot = R.id.fab_circle_dot;
        public static final int fans_my_network_error_layout = R.id.fans_my_network_error_layout;
        public static final int fl_fans = R.id.fl_fans;
        public static final int fl_follow = R.id.fl_follow;
        public static final int fl_remind = R.id.fl_remind;
        public static final int iv_my_comment_icon = R.id.iv_my_comment_icon;
        public static final int iv_my_comment_pic = R.id.iv_my_comment_pic;
        public static final int iv_my_praise_pic = R.id.iv_my_praise_pic;
        public static final int iv_note_fans_icon = R.id.iv_note_fans_icon;
        public static final int iv_note_fans_item = R.id.iv_note_fans_item;
        public static final int iv_note_follow_icon = R.id.iv_note_follow_icon;
        public static final int iv_note_follow_item = R.id.iv_note_follow_item;
        public static final int iv_note_remind_icon = R.id.iv_note_remind_icon;
        public static final int iv_note_remind_item = R.id.iv_note_remind_item;
        public static final int iv_note_remind_tip_icon = R.id.iv_note_remind_tip_icon;
        public static final int iv_note_remind_tip_text = R.id.iv_note_remind_tip_text;
        public static final int iv_select_conversation_icon = R.id.iv_select_conversation_icon;
        public static final int like_detail_item_tv_avatar = R.id.like_detail_item_tv_avatar;
        public static final int like_detail_item_tv_name = R.id.like_detail_item_tv_name;
        public static final int like_detail_recycler_view = R.id.like_detail_recycler_view;
        public static final int like_detail_refresh_layout = R.id.like_detail_refresh_layout;
        public static final int like_detail_tv_cancel_like = R.id.like_detail_tv_cancel_like;
        /**
         * lineAdd through lineTie sort ahead of line_turn_on because their capitals, 'A' (65) up
         * to 'T' (84), sit below '_' (95) in ASCII.
         */
        public static final int lineAdd = R.id.lineAdd;
        public static final int lineCircle = R.id.lineCircle;
        public static final int lineDing = R.id.lineDing;
        public static final int lineMe = R.id.lineMe;
        public static final int lineTie = R.id.lineTie;
        public static final int line_turn_on = R.id.line_turn_on;
        public static final int listview_right = R.id.listview_right;
        public static final int ll_fans_my_default_bg = R.id.ll_fans_my_default_bg;
        public static final int ll_follow_my_default_bg = R.id.ll_follow_my_default_bg;
        public static final int ll_my_comment_apply = R.id.ll_my_comment_apply;
        public static final int ll_my_comment_default_bg = R.id.ll_my_comment_default_bg;
        public static final int ll_my_comment_item = R.id.ll_my_comment_item;
        public static final int ll_my_praise_default_bg = R.id.ll_my_praise_default_bg;
        public static final int ll_my_praise_item = R.id.ll_my_praise_item;
        public static final int ll_remind_my_default_bg = R.id.ll_remind_my_default_bg;
        public static final int ll_select_conversation_item = R.id.ll_select_conversation_item;
        /**
         * Field names copy R's names character for character, camel case included; R builds them
         * from the resource names, so renaming an id in a layout means renaming the field here.
         */
        public static final int mAnimaCircle = R.id.mAnimaCircle;
        public static final int mAnimaDing = R.id.mAnimaDing;
        public static final int mAnimaMe = R.id.mAnimaMe;
        public static final int mAnimaTie = R.id.mAnimaTie;
        public static final int my_comment_attachments = R.id.my_comment_attachments;
        public static final int my_comment_network_error_layout = R.id.my_comment_network_error_layout;
        /**
         * Spelled as in R.id.my_fowlow_network_error_layout; rv_my_fowlow, srl_my_fowlow and
         * LayoutRes.fragment_fowlow use the same spelling, and changing it on only one side breaks
         * compilation.
         */
        public static final int my_fowlow_network_error_layout = R.id.my_fowlow_network_error_layout;
        public static final int my_praise_network_error_layout = R.id.my_praise_network_error_layout;
        /**
         * One id however many layouts use it, repeated in the lower-case id holder, so
         * Id.network_error_btn_reload == id.network_error_btn_reload; only the
         * *_network_error_layout ids above differ per name.
         */
        public static final int network_error_btn_reload = R.id.network_error_btn_reload;
        /**
         * The three no_result_* ids also sit in the id holder with equal values.
         */
        public static final int no_result_drawable = R.id.no_result_drawable;
        public static final int no_result_line = R.id.no_result_line;
        public static final int no_result_text = R.id.no_result_text;
        public static final int popup_comment_long_click_item_delete = R.id.popup_comment_long_click_item_delete;
        public static final int popup_comment_long_click_view = R.id.popup_comment_long_click_view;
        public static final int post_audit_btn_fail = R.id.post_audit_btn_fail;
        public static final int post_audit_btn_pass = R.id.post_audit_btn_pass;
        public static final int post_audit_btn_select_topic = R.id.post_audit_btn_select_topic;
        public static final int post_audit_empty_layout = R.id.post_audit_empty_layout;
        /**
         * post_audit_from_one, _three and _two sort alphabetically too; field order says nothing
         * about their order on screen.
         */
        public static final int post_audit_from_one = R.id.post_audit_from_one;
        public static final int post_audit_from_three = R.id.post_audit_from_three;
        public static final int post_audit_from_two = R.id.post_audit_from_two;
        public static final int post_audit_network_error_layout = R.id.post_audit_network_error_layout;
        public static final int post_audit_post_detail = R.id.post_audit_post_detail;
        public static final int post_audit_tfl_selected_topic = R.id.post_audit_tfl_selected_topic;
        public static final int post_audit_unqualified_layout = R.id.post_audit_unqualified_layout;
        public static final int post_desc = R.id.post_desc;
        public static final int post_detail_input_panel_layout = R.id.post_detail_input_panel_layout;
        public static final int post_detail_network_error_layout = R.id.post_detail_network_error_layout;
        public static final int post_detail_refresh_layout = R.id.post_detail_refresh_layout;
        public static final int post_detail_rv_album_pick = R.id.post_detail_rv_album_pick;
        public static final int post_detail_rv_comment = R.id.post_detail_rv_comment;
        public static final int post_item_fl_attachment = R.id.post_item_fl_attachment;
        public static final int post_item_fl_cool_comment = R.id.post_item_fl_cool_comment;
        public static final int post_item_iv_comment = R.id.post_item_iv_comment;
        public static final int post_item_iv_dislike = R.id.post_item_iv_dislike;
        public static final int post_item_iv_forward = R.id.post_item_iv_forward;
        public static final int post_item_iv_like = R.id.post_item_iv_like;
        public static final int post_item_iv_link_icon = R.id.post_item_iv_link_icon;
        public static final int post_item_iv_scope = R.id.post_item_iv_scope;
        public static final int post_item_iv_unfollow = R.id.post_item_iv_unfollow;
        public static final int post_item_iv_user_avatar = R.id.post_item_iv_user_avatar;
        public static final int post_item_ll_comment = R.id.post_item_ll_comment;
        public static final int post_item_ll_comments = R.id.post_item_ll_comments;
        public static final int post_item_ll_dislike = R.id.post_item_ll_dislike;
        public static final int post_item_ll_feature = R.id.post_item_ll_feature;
        public static final int post_item_ll_forward = R.id.post_item_ll_forward;
        public static final int post_item_ll_like = R.id.post_item_ll_like;
        public static final int post_item_ll_user_layout = R.id.post_item_ll_user_layout;
        public static final int post_item_lottie_like = R.id.post_item_lottie_like;
        public static final int post_item_rl_link = R.id.post_item_rl_link;
        public static final int post_item_tfl_topic = R.id.post_item_tfl_topic;
        public static final int post_item_tv_audit_status = R.id.post_item_tv_audit_status;
        public static final int post_item_tv_comment = R.id.post_item_tv_comment;
        public static final int post_item_tv_contact_me = R.id.post_item_tv_contact_me;
        public static final int post_item_tv_content = R.id.post_item_tv_content;
        public static final int post_item_tv_date = R.id.post_item_tv_date;
        public static final int post_item_tv_dislike = R.id.post_item_tv_dislike;
        public static final int post_item_tv_follow = R.id.post_item_tv_follow;
        public static final int post_item_tv_forward = R.id.post_item_tv_forward;
        public static final int post_item_tv_like = R.id.post_item_tv_like;
        public static final int post_item_tv_liked_detail = R.id.post_item_tv_liked_detail;
        public static final int post_item_tv_link_title = R.id.post_item_tv_link_title;
        public static final int post_item_tv_link_url = R.id.post_item_tv_link_url;
        public static final int post_item_tv_official_reply = R.id.post_item_tv_official_reply;
        public static final int post_item_tv_user_name = R.id.post_item_tv_user_name;
        /**
         * Repeated in the id holder, as are recycle_result, refreshLayout, search_box_view and
         * title_bar_view below.
         */
        public static final int post_network_error_layout = R.id.post_network_error_layout;
        public static final int post_shielding = R.id.post_shielding;
        public static final int recycle_result = R.id.recycle_result;
        public static final int refreshLayout = R.id.refreshLayout;
        public static final int right_total_turn_on = R.id.right_total_turn_on;
        public static final int rl_comment = R.id.rl_comment;
        public static final int rl_praise = R.id.rl_praise;
        public static final int rv_fans_my = R.id.rv_fans_my;
        public static final int rv_my_comment = R.id.rv_my_comment;
        public static final int rv_my_fowlow = R.id.rv_my_fowlow;
        public static final int rv_my_praise = R.id.rv_my_praise;
        public static final int rv_my_remind = R.id.rv_my_remind;
        public static final int search_box_view = R.id.search_box_view;
        public static final int search_input_box = R.id.search_input_box;
        public static final int srl_fans_my = R.id.srl_fans_my;
        public static final int srl_my_comment = R.id.srl_my_comment;
        public static final int srl_my_fowlow = R.id.srl_my_fowlow;
        public static final int srl_my_praise = R.id.srl_my_praise;
        public static final int srl_my_remind = R.id.srl_my_remind;
        public static final int tab_text = R.id.tab_text;
        public static final int tb_ding_switch = R.id.tb_ding_switch;
        public static final int tbv_my_comment = R.id.tbv_my_comment;
        public static final int tbv_my_praise = R.id.tbv_my_praise;
        public static final int title_bar_view = R.id.title_bar_view;
        public static final int tv_circle_add_link_cancel = R.id.tv_circle_add_link_cancel;
        public static final int tv_circle_add_link_confirm = R.id.tv_circle_add_link_confirm;
        public static final int tv_delete = R.id.tv_delete;
        public static final int tv_fans_add_friend = R.id.tv_fans_add_friend;
        public static final int tv_fans_time_tip = R.id.tv_fans_time_tip;
        public static final int tv_follow = R.id.tv_follow;
        public static final int tv_follow_tip = R.id.tv_follow_tip;
        public static final int tv_menu_send_note_extend = R.id.tv_menu_send_note_extend;
        public static final int tv_menu_send_note_friends = R.id.tv_menu_send_note_friends;
        public static final int tv_menu_send_note_public = R.id.tv_menu_send_note_public;
        public static final int tv_my_comment_apply_name = R.id.tv_my_comment_apply_name;
        public static final int tv_my_comment_content = R.id.tv_my_comment_content;
        public static final int tv_my_comment_name = R.id.tv_my_comment_name;
        public static final int tv_my_comment_time = R.id.tv_my_comment_time;
        public static final int tv_my_comment_title = R.id.tv_my_comment_title;
        public static final int tv_my_praise_content = R.id.tv_my_praise_content;
        public static final int tv_my_praise_name = R.id.tv_my_praise_name;
        public static final int tv_my_praise_time = R.id.tv_my_praise_time;
        public static final int tv_note_fans_name = R.id.tv_note_fans_name;
        public static final int tv_note_follow_name = R.id.tv_note_follow_name;
        public static final int tv_note_remind_name = R.id.tv_note_remind_name;
        public static final int tv_note_remind_tip = R.id.tv_note_remind_tip;
        public static final int tv_select_conversation_name = R.id.tv_select_conversation_name;
        public static final int upload_album_item_add = R.id.upload_album_item_add;
        public static final int upload_album_item_delete = R.id.upload_album_item_delete;
        public static final int upload_album_item_pic = R.id.upload_album_item_pic;
        public static final int upload_album_item_pic_video = R.id.upload_album_item_pic_video;
        public static final int upload_album_item_video_play = R.id.upload_album_item_video_play;
        public static final int vp_ding_fragment = R.id.vp_ding_fragment;
    }
    /**
     * Layout ids for setContentView or LayoutInflater.inflate. Every value in every holder is a
     * plain int, so nothing but the holder name keeps a view id from Id being passed where a
     * layout id is expected.
     */
    public static final class LayoutRes {
        public static final int activity_audit_scope = R.layout.activity_audit_scope;
        public static final int activity_audit_vip = R.layout.activity_audit_vip;
        public static final int activity_circle_album_preview = R.layout.activity_circle_album_preview;
        public static final int activity_circle_index_search = R.layout.activity_circle_index_search;
        public static final int activity_comment_detail = R.layout.activity_comment_detail;
        public static final int activity_like_detail = R.layout.activity_like_detail;
        public static final int activity_my_comment = R.layout.activity_my_comment;
        public static final int activity_my_praise = R.layout.activity_my_praise;
        public static final int activity_post_audit = R.layout.activity_post_audit;
        public static final int activity_post_detail = R.layout.activity_post_detail;
        public static final int add_link_dialog_layout = R.layout.add_link_dialog_layout;
        public static final int attachment_thumb_single = R.layout.attachment_thumb_single;
        public static final int attachment_thumb_three_columns = R.layout.attachment_thumb_three_columns;
        public static final int attachment_thumb_two_columns = R.layout.attachment_thumb_two_columns;
        public static final int circle_audit_tag_layout = R.layout.circle_audit_tag_layout;
        /**
         * circle_frament_circle_index and circle_frament_menu are here, but
         * circle_frament_circle_me and circle_frament_circle_my_post are only in the lower-case
         * layout holder; a change to all circle_frament_* layouts must touch both.
         */
        public static final int circle_frament_circle_index = R.layout.circle_frament_circle_index;
        public static final int circle_frament_menu = R.layout.circle_frament_menu;
        public static final int circle_index_fragment_child = R.layout.circle_index_fragment_child;
        public static final int circle_remind_delete_layout = R.layout.circle_remind_delete_layout;
        public static final int circle_send_note_menu_item_layout = R.layout.circle_send_note_menu_item_layout;
        public static final int circle_upload_pic_or_video = R.layout.circle_upload_pic_or_video;
        public static final int comment_pick_album_rv_item = R.layout.comment_pick_album_rv_item;
        public static final int comment_rv_item = R.layout.comment_rv_item;
        /**
         * Each *_empty layout sits next to its non-empty name, as comment_rv_item and
         * comment_rv_item_empty do; they are separate resources with separate ids.
         */
        public static final int comment_rv_item_empty = R.layout.comment_rv_item_empty;
        public static final int detail_more_rv_item = R.layout.detail_more_rv_item;
        public static final int fragment_ding = R.layout.fragment_ding;
        public static final int fragment_fans = R.layout.fragment_fans;
        public static final int fragment_fowlow = R.layout.fragment_fowlow;
        public static final int fragment_input_window = R.layout.fragment_input_window;
        public static final int fragment_remind = R.layout.fragment_remind;
        public static final int item_post_right = R.layout.item_post_right;
        public static final int like_detail_rv_item = R.layout.like_detail_rv_item;
        public static final int my_comment_item = R.layout.my_comment_item;
        public static final int my_praise_item = R.layout.my_praise_item;
        public static final int note_fans_item = R.layout.note_fans_item;
        public static final int note_follow_item = R.layout.note_follow_item;
        public static final int note_remind_item = R.layout.note_remind_item;
        public static final int popup_comment_long_click = R.layout.popup_comment_long_click;
        public static final int popup_detail_more = R.layout.popup_detail_more;
        public static final int post_right_dialog = R.layout.post_right_dialog;
        public static final int post_rv_item = R.layout.post_rv_item;
        public static final int post_rv_item_empty = R.layout.post_rv_item_empty;
        public static final int search_user_item = R.layout.search_user_item;
        public static final int select_conversation_item = R.layout.select_conversation_item;
        public static final int simple_player_view = R.layout.simple_player_view;
        public static final int tablayout_item = R.layout.tablayout_item;
        public static final int tablayout_item_corner = R.layout.tablayout_item_corner;
    }
    /**
     * Raw resource ids, opened with Resources.openRawResource; Raw holds only refresh and RawRes
     * the two post_* files, and both read R.raw.
     */
    public static final class Raw {
        public static final int refresh = R.raw.refresh;
    }
    public static final class RawRes {
        public static final int post_dislike = R.raw.post_dislike;
        public static final int post_like = R.raw.post_like;
    }
    /**
     * Both names also sit in StringRes2 reading the same R.string fields, so StringRes.has_no_post
     * == StringRes2.has_no_post.
     */
    public static final class StringRes {
        public static final int has_no_comment = R.string.has_no_comment;
        public static final int has_no_post = R.string.has_no_post;
    }
    /**
     * String ids resolved with getString. Many names, circle_net_error and comment_reply among
     * them, also appear in the lower-case string holder with equal values;
     * circle_attachment_sign_link is only there, while the picture, video and audio signs are in
     * both.
     */
    public static final class StringRes2 {
        public static final int circle_attachment_sign_audio = R.string.circle_attachment_sign_audio;
        public static final int circle_attachment_sign_picture = R.string.circle_attachment_sign_picture;
        public static final int circle_attachment_sign_video = R.string.circle_attachment_sign_video;
        public static final int circle_delete = R.string.circle_delete;
        public static final int circle_index_title_extension = R.string.circle_index_title_extension;
        public static final int circle_index_title_follow = R.string.circle_index_title_follow;
        public static final int circle_index_title_recommend = R.string.circle_index_title_recommend;
        public static final int circle_net_error = R.string.circle_net_error;
        public static final int circle_no_data_extension = R.string.circle_no_data_extension;
        public static final int circle_no_data_follow = R.string.circle_no_data_follow;
        public static final int circle_no_data_public_post = R.string.circle_no_data_public_post;
        public static final int circle_no_data_public_post_toast = R.string.circle_no_data_public_post_toast;
        public static final int circle_report = R.string.circle_report;
        public static final int circle_reported = R.string.circle_reported;
        public static final int circle_search_hint = R.string.circle_search_hint;
        public static final int circle_secondary_comment_content = R.string.circle_secondary_comment_content;
        public static final int circle_system_busy = R.string.circle_system_busy;
        public static final int comment_official = R.string.comment_official;
        public static final int comment_reply = R.string.comment_reply;
        public static final int comment_reply_who = R.string.comment_reply_who;
        public static final int comment_who_reply_who = R.string.comment_who_reply_who;
        public static final int conversation_limit = R.string.conversation_limit;
        public static final int fans = R.string.fans;
        public static final int follow = R.string.follow;
        public static final int has_conversation_limit = R.string.has_conversation_limit;
        public static final int has_no_comment = R.string.has_no_comment;
        public static final int has_no_post = R.string.has_no_post;
        public static final int like_detail_cancel_disliked = R.string.like_detail_cancel_disliked;
        public static final int like_detail_cancel_liked = R.string.like_detail_cancel_liked;
        public static final int like_detail_disliked = R.string.like_detail_disliked;
        public static final int like_detail_disliked_number = R.string.like_detail_disliked_number;
        public static final int like_detail_liked = R.string.like_detail_liked;
        public static final int like_detail_liked_number = R.string.like_detail_liked_number;
        public static final int note_remind = R.string.note_remind;
        public static final int post_forward_not_audit = R.string.post_forward_not_audit;
    }
    /**
     * Style ids sit in two holders, Style and Styles, each with one entry, and both read R.style.
     */
    public static final class Style {
        /**
         * A style id like this goes where a text appearance or theme is expected, such as
         * TextView.setTextAppearance; it is not an attribute index.
         */
        public static final int TextAppearance_Design_Tab = R.style.TextAppearance_Design_Tab;
    }
    /**
     * Styleable entries come in two shapes: an int[] naming the attributes to fetch with
     * obtainStyledAttributes, and int fields that are positions in that array and in the
     * TypedArray it returns.
     */
    public static final class Styleable {
        /**
         * This is the same array object as R.styleable.SkinTextAppearance, not a copy, so writing
         * into it changes what every reader of R sees.
         */
        public static final int[] SkinTextAppearance = R.styleable.SkinTextAppearance;
        /**
         * Valid only against a TypedArray built from SkinTextAppearance; used with another array
         * it reads whatever attribute sits at that position.
         */
        public static final int SkinTextAppearance_android_textColor = R.styleable.SkinTextAppearance_android_textColor;
        public static final int[] TabLayout = R.styleable.TabLayout;
        /**
         * For example a = obtainStyledAttributes(attrs, TabLayout), then
         * a.getColor(TabLayout_tabIndicatorColor, fallback) reads the indicator colour, returning
         * fallback when the attribute is unset; a.recycle() must follow once reading ends.
         */
        public static final int TabLayout_tabIndicatorColor = R.styleable.TabLayout_tabIndicatorColor;
        public static final int TabLayout_tabSelectedTextColor = R.styleable.TabLayout_tabSelectedTextColor;
        public static final int TabLayout_tabTextAppearance = R.styleable.TabLayout_tabTextAppearance;
        public static final int TabLayout_tabTextColor = R.styleable.TabLayout_tabTextColor;
    }
    /**
     * Same shape as Styleable under another holder name: CollapsibleTextView is the attribute
     * array and the four ints are its indexes, to be used only with a TypedArray from that array.
     */
    public static final class StyleableIds {
        public static final int[] CollapsibleTextView = R.styleable.CollapsibleTextView;
        public static final int CollapsibleTextView_collapsedLines = R.styleable.CollapsibleTextView_collapsedLines;
        public static final int CollapsibleTextView_collapsedText = R.styleable.CollapsibleTextView_collapsedText;
        public static final int CollapsibleTextView_expandedText = R.styleable.CollapsibleTextView_expandedText;
        public static final int CollapsibleTextView_suffixColor = R.styleable.CollapsibleTextView_suffixColor;
    }
    public static final class Styles {
        public static final int BottomDialog = R.style.BottomDialog;
    }
    /**
     * Lower-case holders take R's own inner class names, so a reference written as R.color.x
     * becomes CircleResources.color.x by changing only the outer class. report_name_text_color
     * exists only here; the other two repeat Color2.
     */
    public static final class color {
        public static final int circle_background = R.color.circle_background;
        public static final int circle_title_background = R.color.circle_title_background;
        public static final int report_name_text_color = R.color.report_name_text_color;
    }
    public static final class dimen {
        /**
         * Same value as Dimen.circle_post_recyclerview_divider_height.
         */
        public static final int circle_post_recyclerview_divider_height = R.dimen.circle_post_recyclerview_divider_height;
    }
    public static final class drawable {
        /**
         * The only no_data_* drawable outside Drawable2.
         */
        public static final int no_data_post = R.drawable.no_data_post;
    }
    public static final class id {
        /**
         * Mixes entries repeated from Id with ones only here, such as audit_circle_dot and the
         * report_*, line_* and zan_* ids; a view id must be looked up in both holders before
         * assuming it is missing.
         */
        public static final int audit_circle_dot = R.id.audit_circle_dot;
        public static final int comment_num = R.id.comment_num;
        public static final int follow_total = R.id.follow_total;
        public static final int head_name = R.id.head_name;
        public static final int head_portrait = R.id.head_portrait;
        public static final int line_approval = R.id.line_approval;
        public static final int line_blacklist = R.id.line_blacklist;
        public static final int line_comment = R.id.line_comment;
        public static final int line_super_vip = R.id.line_super_vip;
        public static final int line_zan = R.id.line_zan;
        /**
         * Repeats Id.network_error_btn_reload, as the following no_result_*,
         * post_network_error_layout, recycle_result, refreshLayout, search_box_view and
         * title_bar_view entries repeat Id.
         */
        public static final int network_error_btn_reload = R.id.network_error_btn_reload;
        public static final int no_result_drawable = R.id.no_result_drawable;
        public static final int no_result_line = R.id.no_result_line;
        public static final int no_result_text = R.id.no_result_text;
        public static final int post_network_error_layout = R.id.post_network_error_layout;
        public static final int recycle_result = R.id.recycle_result;
        public static final int refreshLayout = R.id.refreshLayout;
        /**
         * report_* ids appear only in this holder, sharing the report prefix with
         * layout.activity_report and layout.report_rv_item_type.
         */
        public static final int report_btn_submit = R.id.report_btn_submit;
        public static final int report_item_tv_type = R.id.report_item_tv_type;
        public static final int report_network_error_layout = R.id.report_network_error_layout;
        public static final int report_other_reason_layout = R.id.report_other_reason_layout;
        public static final int report_tv_detail = R.id.report_tv_detail;
        public static final int report_tv_other_reason = R.id.report_tv_other_reason;
        public static final int report_tv_title = R.id.report_tv_title;
        public static final int report_type_recycler_view = R.id.report_type_recycler_view;
        /**
         * rv_select_conversation and srl_select_conversation are here while the
         * select_conversation item ids are in Id, so ids with one prefix can span both holders.
         */
        public static final int rv_select_conversation = R.id.rv_select_conversation;
        public static final int search_box_view = R.id.search_box_view;
        public static final int srl_select_conversation = R.id.srl_select_conversation;
        public static final int title_bar_view = R.id.title_bar_view;
        public static final int zan_num = R.id.zan_num;
        public static final int zan_total = R.id.zan_total;
    }
    public static final class layout {
        /**
         * Layout ids found only in this holder; none repeats a LayoutRes entry.
         */
        public static final int activity_report = R.layout.activity_report;
        public static final int activity_select_conversation = R.layout.activity_select_conversation;
        public static final int circle_frament_circle_me = R.layout.circle_frament_circle_me;
        public static final int circle_frament_circle_my_post = R.layout.circle_frament_circle_my_post;
        public static final int report_rv_item_type = R.layout.report_rv_item_type;
    }
    public static final class string {
        /**
         * circle_attachment_sign_link exists only here; the picture, video and audio signs repeat
         * StringRes2 with equal values.
         */
        public static final int circle_attachment_sign_audio = R.string.circle_attachment_sign_audio;
        public static final int circle_attachment_sign_link = R.string.circle_attachment_sign_link;
        public static final int circle_attachment_sign_picture = R.string.circle_attachment_sign_picture;
        public static final int circle_attachment_sign_video = R.string.circle_attachment_sign_video;
        public static final int circle_net_error = R.string.circle_net_error;
        public static final int circle_no_data_post = R.string.circle_no_data_post;
        /**
         * The circle_report_* strings exist only in this holder.
         */
        public static final int circle_report_commit_success = R.string.circle_report_commit_success;
        public static final int circle_report_other_reason_hint = R.string.circle_report_other_reason_hint;
        public static final int circle_report_title = R.string.circle_report_title;
        public static final int circle_report_title_name_start = R.string.circle_report_title_name_start;
        public static final int circle_secondary_comment_content = R.string.circle_secondary_comment_content;
        public static final int circle_system_busy = R.string.circle_system_busy;
        public static final int comment_reply = R.string.comment_reply;
        /**
         * Like comment_reply above it, this also sits in StringRes2 and holds the same R.string
         * value there.
         */
        public static final int comment_who_reply_who = R.string.comment_who_reply_who;
    }
}
