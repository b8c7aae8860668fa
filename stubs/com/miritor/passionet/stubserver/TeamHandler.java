package com.miritor.passionet.stubserver;

/** Part of the stand-in server (see {@link StubServer}): the social part's team endpoints: teams, members, managers, notices, votes, team albums (social/api, SocialConfig), kept in memory. */
final class TeamHandler {

    void register(StubServer s) {
    }
}
