/*
 * Gathers resource ids into nested holder classes, one group per resource kind, so callers write
 * AppResources.Colors.white and the like instead of reaching into R. Each int field is a copy of
 * the R value, taken when its holder class is first loaded. The int[] fields in Styleable refer to
 * the very arrays in R.styleable. Several holders cover the same type: Layout and Layouts both
 * hold layout ids, and StringRes, StringRes2 and Strings all hold string ids.
 */
package com.miritor.passionet.commonsdk;

/** Names the app's resource ids by the holders the code reads them from; each entry is the R id of that name. */
public final class AppResources {
    /**
     * Ids of animation resources, not the animations themselves.
     */
    public static final class Anims {
        public static final int anim_activity_left_out = R.anim.anim_activity_left_out;
        public static final int anim_activity_right_in = R.anim.anim_activity_right_in;
    }
    /**
     * Ids of colour resources. Each int is a resource id, not an ARGB value, so it must be
     * resolved through Resources before it is used as a colour.
     */
    public static final class Colors {
        public static final int common_title_bar_color = R.color.common_title_bar_color;
        public static final int common_title_bar_edge_text_color_other_selector = R.color.common_title_bar_edge_text_color_other_selector;
        public static final int common_title_bar_title_text_color_other = R.color.common_title_bar_title_text_color_other;
        public static final int newapp_download_progress_text_color = R.color.newapp_download_progress_text_color;
        public static final int search_btn_cancel_text_color_default = R.color.search_btn_cancel_text_color_default;
        public static final int search_input_box_content_hint_text_color = R.color.search_input_box_content_hint_text_color;
        public static final int search_input_box_content_text_color = R.color.search_input_box_content_text_color;
        public static final int white = R.color.white;
    }
    /**
     * Dimension resource ids. The actual size comes from Resources, for example
     * getDimensionPixelSize, which converts it to pixels for the current density.
     */
    public static final class Dimens {
        public static final int search_btn_cancel_margin_left = R.dimen.search_btn_cancel_margin_left;
        public static final int search_btn_cancel_text_size = R.dimen.search_btn_cancel_text_size;
        public static final int search_btn_clear_margin_right = R.dimen.search_btn_clear_margin_right;
        public static final int search_btn_clear_size = R.dimen.search_btn_clear_size;
        public static final int search_input_box_content_text_size = R.dimen.search_input_box_content_text_size;
        public static final int search_input_box_drawable_padding = R.dimen.search_input_box_drawable_padding;
        public static final int search_input_box_icon_size = R.dimen.search_input_box_icon_size;
        public static final int search_input_box_padding_left = R.dimen.search_input_box_padding_left;
        public static final int search_input_box_padding_right = R.dimen.search_input_box_padding_right;
        public static final int system_image_radius = R.dimen.system_image_radius;
    }
    /**
     * Ids of drawable resources; each must be loaded through Resources or a view setter to get a
     * drawable.
     */
    public static final class Drawables {
        public static final int bg_search_input_box_default = R.drawable.bg_search_input_box_default;
        public static final int circle_icon_search = R.drawable.circle_icon_search;
        public static final int icon_delete = R.drawable.icon_delete;
        public static final int switch_thumb = R.drawable.switch_thumb;
        public static final int switch_track_selector = R.drawable.switch_track_selector;
    }
    /**
     * View ids declared in the app's layouts. dialog_progress here is a view id and is distinct
     * from Layouts.dialog_progress, a layout id with the same name.
     */
    public static final class Ids {
        public static final int actionBar = R.id.actionBar;
        public static final int btn_web_load_fail = R.id.btn_web_load_fail;
        public static final int confirm_dialog_btn_cancel = R.id.confirm_dialog_btn_cancel;
        public static final int confirm_dialog_btn_confirm = R.id.confirm_dialog_btn_confirm;
        public static final int confirm_dialog_btn_divider = R.id.confirm_dialog_btn_divider;
        public static final int confirm_dialog_tv_content = R.id.confirm_dialog_tv_content;
        public static final int confirm_dialog_tv_title = R.id.confirm_dialog_tv_title;
        public static final int dialog_progress = R.id.dialog_progress;
        public static final int dialog_progress_json_anim = R.id.dialog_progress_json_anim;
        public static final int dialog_progress_json_text = R.id.dialog_progress_json_text;
        public static final int dialog_progress_tv_desc = R.id.dialog_progress_tv_desc;
        public static final int drawer_tag_id = R.id.drawer_tag_id;
        public static final int ll_web_load_fail = R.id.ll_web_load_fail;
        public static final int newapp_download_progressBar = R.id.newapp_download_progressBar;
        public static final int newapp_download_tv_close = R.id.newapp_download_tv_close;
        public static final int newapp_download_tv_progress = R.id.newapp_download_tv_progress;
        public static final int newapp_download_tv_title = R.id.newapp_download_tv_title;
        public static final int pb_webview = R.id.pb_webview;
        public static final int picture_preview_photo_view = R.id.picture_preview_photo_view;
        public static final int search_btn_cancel = R.id.search_btn_cancel;
        public static final int search_btn_clear = R.id.search_btn_clear;
        public static final int search_input_box = R.id.search_input_box;
        public static final int system_image_iv_cancel = R.id.system_image_iv_cancel;
        public static final int system_image_iv_picture = R.id.system_image_iv_picture;
        public static final int system_text_btn_determine = R.id.system_text_btn_determine;
        public static final int system_text_tv_desc = R.id.system_text_tv_desc;
        public static final int system_text_tv_title = R.id.system_text_tv_title;
        public static final int title_bar_iv_left = R.id.title_bar_iv_left;
        public static final int title_bar_iv_right = R.id.title_bar_iv_right;
        public static final int title_bar_title = R.id.title_bar_title;
        public static final int title_bar_tv_left = R.id.title_bar_tv_left;
        public static final int title_bar_tv_right = R.id.title_bar_tv_right;
        public static final int video_preview_btn_control = R.id.video_preview_btn_control;
        public static final int video_preview_fl_loading = R.id.video_preview_fl_loading;
        public static final int video_preview_iv_center_control = R.id.video_preview_iv_center_control;
        public static final int video_preview_iv_error = R.id.video_preview_iv_error;
        public static final int video_preview_layout = R.id.video_preview_layout;
        public static final int video_preview_ll_footer = R.id.video_preview_ll_footer;
        public static final int video_preview_progress_bar = R.id.video_preview_progress_bar;
        public static final int video_preview_seek_bar = R.id.video_preview_seek_bar;
        public static final int video_preview_sv_player = R.id.video_preview_sv_player;
        public static final int video_preview_tv_played_time = R.id.video_preview_tv_played_time;
        public static final int video_preview_tv_total_time = R.id.video_preview_tv_total_time;
        public static final int wv_find_way_back = R.id.wv_find_way_back;
    }
    /**
     * Holds one layout id, while Layouts holds the rest, so each layout must be looked up in
     * whichever holder lists it.
     */
    public static final class Layout {
        public static final int activity_web_view = R.layout.activity_web_view;
    }
    /**
     * Layout resource ids, resolved by inflation rather than read as values.
     */
    public static final class Layouts {
        public static final int dialog_confirm = R.layout.dialog_confirm;
        public static final int dialog_download_progress_with_json_anim = R.layout.dialog_download_progress_with_json_anim;
        public static final int dialog_newapp_download = R.layout.dialog_newapp_download;
        public static final int dialog_progress = R.layout.dialog_progress;
        public static final int dialog_progress_with_json_anim = R.layout.dialog_progress_with_json_anim;
        public static final int dialog_system_image = R.layout.dialog_system_image;
        public static final int dialog_system_text = R.layout.dialog_system_text;
        public static final int fragment_picture_preview = R.layout.fragment_picture_preview;
        public static final int fragment_video_preview = R.layout.fragment_video_preview;
        public static final int refresh_load_footer_view = R.layout.refresh_load_footer_view;
        public static final int refresh_load_header_view = R.layout.refresh_load_header_view;
    }
    /**
     * Raw resource id; raw resources are read as streams of bytes, not through typed getters.
     */
    public static final class Raw {
        public static final int download_progress = R.raw.download_progress;
    }
    /**
     * String ids split across StringRes, StringRes2 and Strings, which overlap.
     */
    public static final class StringRes {
        public static final int common_network_bad = R.string.common_network_bad;
        public static final int common_service_error = R.string.common_service_error;
    }
    /**
     * common_cancel here and Strings.common_cancel both copy R.string.common_cancel, so either
     * gives the same value.
     */
    public static final class StringRes2 {
        public static final int common_cancel = R.string.common_cancel;
        public static final int common_goto_set = R.string.common_goto_set;
        public static final int download_completed = R.string.download_completed;
        public static final int download_failed = R.string.download_failed;
        public static final int downloading = R.string.downloading;
        public static final int downloading_progress = R.string.downloading_progress;
        public static final int install = R.string.install;
        public static final int not_acquired_install_permission = R.string.not_acquired_install_permission;
        public static final int permission_CAMERA = R.string.permission_CAMERA;
        public static final int permission_RECORD_AUDIO = R.string.permission_RECORD_AUDIO;
        public static final int permission_access = R.string.permission_access;
        public static final int permission_access_EXTERNAL_STORAGE = R.string.permission_access_EXTERNAL_STORAGE;
        public static final int permission_access_READ_PHONE_STATE = R.string.permission_access_READ_PHONE_STATE;
        public static final int permission_access_other = R.string.permission_access_other;
        public static final int permission_last_with = R.string.permission_last_with;
        public static final int permission_with = R.string.permission_with;
        public static final int retry = R.string.retry;
    }
    public static final class Strings {
        /**
         * Same value as StringRes2.common_cancel.
         */
        public static final int common_cancel = R.string.common_cancel;
    }
    /**
     * Each int[] is a styleable attribute set, and each int after it is an index into that array.
     * An index is only meaningful for a TypedArray obtained with its own array, for example
     * TitleBarView_titleText with TitleBarView.
     */
    public static final class Styleable {
        /**
         * Refers to the same array object as R.styleable.DrawerRecyclerView, so writing into it
         * would change that array too. The same holds for the other int[] fields here.
         */
        public static final int[] DrawerRecyclerView = R.styleable.DrawerRecyclerView;
        public static final int DrawerRecyclerView_touchDraggable = R.styleable.DrawerRecyclerView_touchDraggable;
        public static final int[] IndexesView = R.styleable.IndexesView;
        public static final int IndexesView_indexSearchSize = R.styleable.IndexesView_indexSearchSize;
        public static final int IndexesView_indexSearchSrc = R.styleable.IndexesView_indexSearchSrc;
        public static final int IndexesView_indexTextColor = R.styleable.IndexesView_indexTextColor;
        public static final int IndexesView_indexTextSize = R.styleable.IndexesView_indexTextSize;
        public static final int[] SearchBoxView = R.styleable.SearchBoxView;
        public static final int SearchBoxView_btnCancelVisibility = R.styleable.SearchBoxView_btnCancelVisibility;
        public static final int SearchBoxView_btnTextColor = R.styleable.SearchBoxView_btnTextColor;
        public static final int SearchBoxView_inputBoxBackground = R.styleable.SearchBoxView_inputBoxBackground;
        public static final int SearchBoxView_inputBoxHint = R.styleable.SearchBoxView_inputBoxHint;
        public static final int[] SpaceTextView = R.styleable.SpaceTextView;
        public static final int SpaceTextView_text_content = R.styleable.SpaceTextView_text_content;
        public static final int SpaceTextView_text_space = R.styleable.SpaceTextView_text_space;
        public static final int[] TagFlowLayout = R.styleable.TagFlowLayout;
        public static final int TagFlowLayout_tag_gravity = R.styleable.TagFlowLayout_tag_gravity;
        public static final int[] TitleBarView = R.styleable.TitleBarView;
        public static final int TitleBarView_leftSrc = R.styleable.TitleBarView_leftSrc;
        public static final int TitleBarView_leftText = R.styleable.TitleBarView_leftText;
        public static final int TitleBarView_leftTextColor = R.styleable.TitleBarView_leftTextColor;
        public static final int TitleBarView_leftWhichShow = R.styleable.TitleBarView_leftWhichShow;
        public static final int TitleBarView_neddPadding = R.styleable.TitleBarView_neddPadding;
        public static final int TitleBarView_rightSrc = R.styleable.TitleBarView_rightSrc;
        public static final int TitleBarView_rightText = R.styleable.TitleBarView_rightText;
        public static final int TitleBarView_rightTextColor = R.styleable.TitleBarView_rightTextColor;
        public static final int TitleBarView_rightWhichShow = R.styleable.TitleBarView_rightWhichShow;
        public static final int TitleBarView_titleDrawableEnd = R.styleable.TitleBarView_titleDrawableEnd;
        public static final int TitleBarView_titleDrawablePadding = R.styleable.TitleBarView_titleDrawablePadding;
        public static final int TitleBarView_titleDrawableStart = R.styleable.TitleBarView_titleDrawableStart;
        public static final int TitleBarView_titleText = R.styleable.TitleBarView_titleText;
        public static final int TitleBarView_titleText1Color1 = R.styleable.TitleBarView_titleText1Color1;
    }
    /**
     * Style resource ids; this holder's name is in lower case, unlike the other holders.
     */
    public static final class style {
        public static final int Matisse_Zhihu = R.style.Matisse_Zhihu;
    }
}
