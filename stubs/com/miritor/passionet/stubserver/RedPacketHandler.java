package com.miritor.passionet.stubserver;

/** Part of the stand-in server (see {@link StubServer}): red packets and money transfers (social/api RedPacketApi, RedPacketApi2, TransferApi), moving balances through the wallet's store, kept in memory. */
final class RedPacketHandler {

    void register(StubServer s) {
    }
}
