package com.miritor.passionet.circle.constant;

import com.miritor.passionet.commonsdk.constant.MsgType;

/**
 * 圈子消息代码
 */

public interface CircleMessageCode extends MsgType {

    /**
     * 赞帖子
     */
    int CODE_A = 0x00000700;

    /**
     * 赞动态评论
     */
    int CODE_B = 0x00000701;

    /**
     * 评论帖子
     */
    int CODE_C = 0x00007011;

    /**
     * 评论动态评论
     */
    int CODE_D = 0x00007012;

    /**
     * 关注自己
     */
    int CODE_E = 0x00000702;

    /**
     * 通告动态
     */
    int CODE_F = 0x00007021;

    /**
     * 动态排版修改
     */
    int CODE_G = 0x00000703;

    /**
     * 通告铭牌 审核通过
     */
    int CODE_H = 0x00000704;

    /**
     * 通告铭牌 审核拒绝
     */
    int CODE_I = 0x00000705;

    /**
     * 审核拒绝
     */
    int CODE_J = 0x00000706;

}
