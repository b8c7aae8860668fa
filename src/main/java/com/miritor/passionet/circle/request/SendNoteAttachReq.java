package com.miritor.passionet.circle.request;

/**
 * 发布附件
 */

public class SendNoteAttachReq {
}
