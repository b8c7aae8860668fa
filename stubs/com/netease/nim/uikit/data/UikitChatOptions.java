// Stand-in for the project's UI kit class com.netease.nim.uikit.data.UikitChatOptions: the account's chat options from the server (1: messages are sent encrypted).
package com.netease.nim.uikit.data;

public class UikitChatOptions {

    private static final UikitChatOptions INSTANCE = new UikitChatOptions();

    private int encryption;

    public static UikitChatOptions getInstance() {
        return INSTANCE;
    }

    public int getEncryption() {
        return encryption;
    }

    public void setEncryption(int encryption) {
        this.encryption = encryption;
    }
}
