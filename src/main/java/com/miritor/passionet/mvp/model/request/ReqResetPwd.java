package com.miritor.passionet.mvp.model.request;

/**
 * Body of ResetPwdApi.resetPassword; no caller fills it yet.
 */
public class ReqResetPwd {
}
