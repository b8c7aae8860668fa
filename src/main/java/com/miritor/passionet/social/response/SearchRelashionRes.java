/*
 * Describes one relationship choice. code and name are fixed at construction, select can be
 * toggled, and count is a public field that outside code writes directly.
 */
package com.miritor.passionet.social.response;

/**
 * 人际关系(同事、同学...): a code and its name. select marks the ones chosen on screen, count the
 * friends in the address book that carry the code.
 */
public class SearchRelashionRes {

    private String code;

    private String name;

    private boolean select;

    /**
     * Public with no accessor and not set by the constructor. It starts at 0 until other code
     * assigns it.
     */
    public int count;

    /**
     * Sets code, name and the initial selection, and leaves count at 0.
     */
    public SearchRelashionRes(String code, String name, boolean select) {
        this.code = code;
        this.name = name;
        this.select = select;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
