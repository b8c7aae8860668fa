/*
 * Contract for a view that receives FollowsNoteRes lists with an int mode and switches tab and
 * page by int. It is told of unread changes at a position and exposes presenter attach and detach
 * hooks.
 */
package com.miritor.passionet.circle.view.contract;

import com.miritor.passionet.circle.response.FollowsNoteRes;

import java.util.List;

import com.miritor.passionet.commonsdk.base.BaseView;

/**
 * 我的关注
 */
public interface FollowsNoteView extends BaseView {

    void showFollowsNotes(List<FollowsNoteRes> notes, int mode);

    void showFollowsTab(int mode);

    void showFollowsPage(int position);

    void onFollowsUnreadChanged(int position);

    void attachPresenter();

    void detachPresenter();

    void resolveView();
}
