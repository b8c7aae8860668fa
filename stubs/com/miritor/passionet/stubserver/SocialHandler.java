package com.miritor.passionet.stubserver;

/** Part of the stand-in server (see {@link StubServer}): the social endpoints: friends, contacts, teams, notices, votes, albums (social/api, SocialConfig), kept in memory. */
final class SocialHandler {

    void register(StubServer s) {
    }
}
