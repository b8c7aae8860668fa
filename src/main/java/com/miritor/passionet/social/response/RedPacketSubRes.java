/*
 * One selectable amount option. name is fixed once filled, while select is the only field that can
 * change.
 */
package com.miritor.passionet.social.response;

/**
 * One amount offered for a red packet; select marks the one chosen on screen.
 */
public class RedPacketSubRes {

    private String name;
    private boolean select;

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * Lets a screen move the selection between options in place, without rebuilding the list.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
