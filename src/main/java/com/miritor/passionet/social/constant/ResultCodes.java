/*
 * Adds six int codes to the constants it inherits from MsgType, reachable under one name.
 */
package com.miritor.passionet.social.constant;

import com.miritor.passionet.commonsdk.constant.MsgType;

public interface ResultCodes extends MsgType {

    int CODE_12305 = 12305;
    int CODE_12306 = 12306;
    int CODE_12307 = 12307;
    int CODE_12308 = 12308;
    int CODE_12309 = 12309;
    int CODE_769 = 769;
}
