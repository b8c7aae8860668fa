package com.miritor.passionet.circle.bean;

/**
 * 待上传图片
 */

public class UploadPicInfo {
}
