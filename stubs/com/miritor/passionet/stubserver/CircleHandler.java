package com.miritor.passionet.stubserver;

/** Part of the stand-in server (see {@link StubServer}): the circle (feed) endpoints (circle/api, CircleConfig), kept in memory. */
final class CircleHandler {

    void register(StubServer s) {
    }
}
