package com.miritor.passionet.commonsdk.model;

/**
 * 安全中心界面需要的安全中心对象
 */
public class SecurityCenterModel {
    /**
     * 手势密码
     */
    public String gesturePwd;

    /**
     * 是否已经设置过指纹密码
     */
    public boolean hasFingerprintPwd;

    /**
     * 手势密码验证剩余次数
     */
    public int gestureVerifyRemainFrequency;

    /**
     * 是否已经回答过密保问题
     */
    public boolean hasQuestionVerify;


    /**
     * 在后台保存多长时间之内不需要验证
     */
    public long needVerificationTime = 3 * 1000l;
}
