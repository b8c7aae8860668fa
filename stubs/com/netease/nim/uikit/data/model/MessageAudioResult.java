// Stand-in for the project's UI kit class com.netease.nim.uikit.data.model.MessageAudioResult: the speech recogniser's answer for a voice message (the recognised text under "input").
package com.netease.nim.uikit.data.model;

public class MessageAudioResult {

    private String input;

    public String getInput() {
        return input;
    }
}
