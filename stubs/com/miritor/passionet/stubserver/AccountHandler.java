package com.miritor.passionet.stubserver;

/** Part of the stand-in server (see {@link StubServer}): accounts, log-in, profile, work info, cards, settings and the app shell's endpoints (network/api, Config), kept in memory. */
final class AccountHandler {

    void register(StubServer s) {
    }
}
