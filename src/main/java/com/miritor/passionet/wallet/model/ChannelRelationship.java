/*
 * Groups a channel resource id, a card resource id and a card background color, set once through
 * the constructor and read as public fields.
 */
package com.miritor.passionet.wallet.model;

/**
 * <p>渠道关系：
 * 用于动态界面显示</p>
 *
 */

public class ChannelRelationship {

    public int channelResId;

    public int cardResId;

    public int cardBackgroundColor;

    public ChannelRelationship(int channelResId, int cardResId, int cardBackgroundColor) {
        this.channelResId = channelResId;
        this.cardResId = cardResId;
        this.cardBackgroundColor = cardBackgroundColor;
    }
}
