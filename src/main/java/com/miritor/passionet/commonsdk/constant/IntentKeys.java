/*
 * String keys for putting extras into Intents and reading them back, plus int constants such as
 * EDIT_TYPE_ONE and OPTION_ONE, which, being ints, can only serve as extra values or codes, never
 * as keys. Sender and receiver must use the same constant: a key that differs by even one
 * character gives a missing extra, which getStringExtra reports as null and getIntExtra as the
 * default passed in. TEAM_INFO_EDIT_TYPE's value begins with a space, so code that writes the key
 * as a literal must include it; using the constant avoids that. Keys are matched exactly, case
 * included, so mixed-case values such as LinkedME, phoneNum and inviteCode must be kept as
 * written.
 */
package com.miritor.passionet.commonsdk.constant;

/**
 * Intent key values.
 *
 */

public interface IntentKeys {
    /** 邀请剩余的次数 */
    String INVITE_REMAIN = "invite_remain";
    /** 时间 */
    String EXPIRATION_TIME = "expiration_time";
    /** 编辑类型 */
    String TEAM_INFO_EDIT_TYPE = " team_info_edit_type";
    /** 编辑类型 头像 标题*/
    int EDIT_TYPE_ONE = 1;
    /** 编辑类型标题 */
    int EDIT_TYPE_TWO = 2;
    /** 编辑类型 简介*/
    int EDIT_TYPE_THREE = 3;
    /** 群头像传递范 */
    String TEAM_INFO_CONTENT = "team_info_content";
    /** 类型 选择情感等其他 */
    String CLASS_TYPE = "class_type";
    /** 名片编号 */
    String CARD_NO = "card_no";
    /** 名片版本 */
    String CARD_VERSION = "card_version";
    /** 名片新版本 */
    String CARD_NEW_VERSION = "card_new_version";
    /** 作品信息 */
    String WORK_INFO = "work_info";
    /** 作品关系 */
    String WORK_INFO_RELATION = "work_info_relation";
    /** 确认类型 */
    String CONFIRM_TYPE = "confirm_type";
    /** 选择项 */
    int OPTION_ONE = 1;
    /**
     * OPTION_ONE to OPTION_FIVE run from 1 to 5 with no gaps, so a receiver can range-check a
     * value against 1 and 5.
     */
    int OPTION_TWO = 2;
    int OPTION_THREE = 3;
    int OPTION_FOUR = 4;
    int OPTION_FIVE = 5;
    /** 系统代言人 */
    String SYSTEM_CONTACT = "system_contact";
    /** 目标帐号 */
    String TARGET_ACCOUNT = "target_account";

    /** 自己账号 */
    String SELF_ACCOUNT = "self_account";
    /** 红包编号 */
    String RED_PACKET_ID = "red_packet_id";
    /** 红包内容 */
    String RED_PACKET_CONTENT = "red_packet_content";
    /** 红包标题 */
    String RED_PACKET_TITLE = "red_packet_title";
    /** 红包细节 */
    String RED_PACKET_DETAIL = "red_packet_detail";
    /** 公告细节 */
    String NOTIFICATION_DETAIL = "notification_detail";
    /** 选择对话 */
    String SELECT_CONVERSATION = "select_conversation";
    /** 选择对话类型 */
    String CONVERSATION_TYPE = "conversation_type";
    /** 选择对话类型 */
    String CONVERSATION_AUDIT = "conversation_audit";
    /** web页面链接地址*/
    String WEB_VIEW_URL = "web_view_url";
    /** 上传个人资料时带进来的参数 */
    String UPLOAD_MODEL = "upload_model";
    /** 上传链接 */
    String UPLOAD_LINK = "upload_link";
    /** 上传个人资料时多图资料 */
    String UPLOAD_MODEL_ALBUM_LIST = "upload_model_album_list";
    /** 草稿文字 */
    String CONVERSATION_DRAFT = "conversation_draft";
    /** 草稿文字类型 */
    String CONVERSATION_DRAFT_TYPE = "conversation_draft_type";
    /** 发送文字类型 */
    String CONVERSATION_DRAFT_SEND = "conversation_draft_send";
    /** 发送对话类型 */
    String CONVERSATION_TYPE_SEND = "conversation_type_send";
    /** 群Id */
    String VOTE_GROUP_ID = "vote_group_id";
    /** 公告             投票状态 */
    String VOTE_NOTIFICATION = "vote_notification";
    /** 开启权限后的提示*/
    String ESSENTIAL_PERMISSIONS = "essential_permissions";
    /** 闪屏开始类型 */
    String START_TYPE = "start_type";

    /** 获取深度链接的key 可以由分享Intent获取 */
    String LINKED_ME = "LinkedME";
    /** 获取在分享链接得到的phoneNumber */
    String PHONE_NUM = "phoneNum";
    /** 获取在分享链接得到的邀请码 */
    String INVITE_CODE = "inviteCode";
    /** 获取在分享链接得到的nickName */
    String NICK_NAME = "nickName";
    /** 是否获取权限 */
    String OBTAIN_PERMISSION = "obtainPermission";
    /** 作品密码用户名和密码 */
    String USER_IM_ACT = "user_im_act";
    /** 作品密码设定MD5 用户名和密码 */
    String USER_IM_ACT_MD5 = "user_im_act_md5";
    /** 传入的个人资料类型 目前传入的说明 :1,手机,2,邮箱,3,微信,4,QQ*/
    String USER_TYPE = "user_type";
    /** 用户传回的备注*/
    String USER_MEMO = "user_memo";
    /** 用户传回的电话号码的array数组，请注意判空*/
    String USER_PHONE_ARRAY = "user_phone_array";
    /** 用户传回的ralation*/
    String USER_RELATION = "user_relation";
    /** 好友信息*/
    String USER_INFO = "user_info";
    /** 群组id*/
    String TEAM_ID = "team_id";
    /** 群组名*/
    String TEAM_NAME = "team_name";
    /** 群模式*/
    String TEAM_JOIN_MODE = "team_join_mode";
    /** 是否是群成员*/
    String IS_TEAM_MEMBER = "is_team_member";
    /** 群管理数量*/
    String TEAM_MANAGER_COUNT = "team_manager_count";

}
