package com.miritor.passionet.stubserver;

/** Part of the stand-in server (see {@link StubServer}): the chat UI kit's endpoints (UiKitConfig): collections, link parsing, secret messages, red packets, kept in memory. */
final class UiKitHandler {

    void register(StubServer s) {
    }
}
