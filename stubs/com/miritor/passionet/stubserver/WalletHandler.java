package com.miritor.passionet.stubserver;

/** Part of the stand-in server (see {@link StubServer}): the wallet endpoints (wallet/api, wallet/api2, WalletConfig), kept in memory. */
final class WalletHandler {

    void register(StubServer s) {
    }
}
