/*
 * Pairs a display name with a selected flag, both set by the constructor and left public.
 */
package com.miritor.passionet.circle.bean;

/**
 * 发布范围选项
 */

public class SendNoteModel {

    public boolean selected;

    public String name;

    public SendNoteModel(boolean selected, String name) {
        this.selected = selected;
        this.name = name;
    }
}
