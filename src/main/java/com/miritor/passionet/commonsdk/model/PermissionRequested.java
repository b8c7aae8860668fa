package com.miritor.passionet.commonsdk.model;

/**
 * 标记不同的界面权限是否已经被申请过
 */
public class PermissionRequested {

    /**
     * 闪屏界面读取通讯录权限是否已经申请过
     */
    public boolean splash_READ_CONTACTS;

    /**
     * 通讯录界面读取通讯录权限是否已经申请过
     */
    public boolean address_book_READ_CONTACTS;
}
