/*
 * Holds a membership flag and the member's role as ints.
 */
package com.miritor.passionet.social.response;

/**
 * 是否是群成员返回数据
 */
public class IsMemberRes {

    public int flag; //1:是成员

    public int role; //角色（0为群主，1为管理员，2为成员）
}
