/*
 * Holds an address-book lookup result split into four lists by registration state.
 */
package com.miritor.passionet.social.response;

import java.util.List;

public class AddressBookRes {
    public List<Account> friends;

    /**
     * 非注册用户
     */
    public List<String> unregistered;

    /**
     * 已经注册用户
     */
    public List<String> ignored;

    /**
     * 未添加带注册用户
     */
    public List<Account> registered;

    /**
     * A non-static inner class, so each instance needs an enclosing AddressBookRes.
     */
    public class Account {
        public String account;
        public String mobile;
    }
}
