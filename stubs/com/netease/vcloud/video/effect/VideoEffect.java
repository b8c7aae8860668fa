// Stand-in for NetEase vcloud's video effect library (com.netease.vcloud.video.effect.VideoEffect): only the beauty filter kinds the call screen offers.
package com.netease.vcloud.video.effect;

public class VideoEffect {

    public enum FilterType {
        none, clean, nature, tender, brooklyn
    }
}
