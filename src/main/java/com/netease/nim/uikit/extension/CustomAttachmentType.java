/*
 * Numeric type codes written to the "type" field by packData and switched on by
 * CustomAttachParser.parse, so sender and receiver must use the same values. 20 is unassigned and
 * parses to the default attachment.
 */
package com.netease.nim.uikit.extension;

public interface CustomAttachmentType {
    int Guess = 1;
    int SnapChat = 2;
    int Sticker = 3;
    int RTS = 4;
    int RedPacket = 5;
    int OpenedRedPacket = 6;
    //自定义图文音视频
    int CustomChatText = 7;
    int CustomChatPic = 8;
    int CustomChatAudio = 9;
    int CustomChatVideo = 10;
    int CustomChatLink = 11;
    int CustomChatLocation = 12;
    //自定义团队相关
    int TEAM_ALBUM_NOTIFY = 13;
    //自定义名片
    int CustomChatContactCard = 14;
    //自定义简单名片
    int CustomChatSimpleCard = 15;
    int CustomChatBusinessCard = 16;
    int TransferMoney = 17;
    int CustomRecommendContact = 18;
    int CustomTopic = 19;
    //通用图文
    int CommonText = 21;
    int CustomVote = 22;
    int CustomTeamNotify = 23;
    int CommonAudio = 24;
    int CommonPic = 25;
    int CommonVideo = 26;
}
