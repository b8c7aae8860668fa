/*
 * Callbacks that show a loading state and one numbered page of RankDetails trust-change records.
 */
package com.miritor.passionet.mvp.view;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.mvp.model.response.RankDetails;

import java.util.List;

public interface RankListView extends BaseView {
    void showLoading();

    void showRankDetails(int page, List<RankDetails> rankDetails);
}
