// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption): push settings of a call invitation.
package com.netease.nimlib.sdk.avchat.model;

import java.io.Serializable;

public class AVChatNotifyOption implements Serializable {
    public boolean apnsInuse = true;
    public boolean apnsBadge = true;
    public boolean apnsWithPrefix;
    public String apnsContent;
    public String extendMessage;
    public String apnsPayload;
    public String pushSound;
    public boolean forceKeepCalling = true;
}
