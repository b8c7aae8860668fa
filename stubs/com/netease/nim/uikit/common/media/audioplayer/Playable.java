// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.common.media.audioplayer.Playable (something a BaseAudioControl can play).
package com.netease.nim.uikit.common.media.audioplayer;

public interface Playable {

    long getDuration();

    String getPath();

    boolean isAudioEqual(Playable another);
}
