/*
 * Wraps a friend for the group-creation picker with two mutable view fields, the index letter and
 * the checked flag, while the friend itself is fixed at construction.
 */
package com.miritor.passionet.social.model;

/**
 * A friend offered for picking when creating a group, with its index letter and checked state.
 * Identity equality: the adapters find the very object they were given.
 */
public class CreateGroupContact {

    private FriendInfoModel friendInfoModel;

    /**
     * Null until setLetters is called; nothing here derives it from the friend.
     */
    private String letters;

    private boolean check;

    public CreateGroupContact(FriendInfoModel friendInfoModel) {
        this.friendInfoModel = friendInfoModel;
    }

    public FriendInfoModel getFriendInfoModel() {
        return friendInfoModel;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
