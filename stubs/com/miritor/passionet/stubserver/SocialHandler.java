package com.miritor.passionet.stubserver;

/** Part of the stand-in server (see {@link StubServer}): the social endpoints: friends, contacts, profiles, albums, notifications (social/api, SocialConfig), kept in memory. */
final class SocialHandler {

    void register(StubServer s) {
    }
}
