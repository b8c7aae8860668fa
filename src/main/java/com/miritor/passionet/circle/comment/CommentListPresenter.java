/*
 * Presenter tied to a CircleEmptyView through BasePresenter; its load method has an empty body.
 */
package com.miritor.passionet.circle.comment;

import com.miritor.passionet.circle.view.contract.CircleEmptyView;
import com.miritor.passionet.commonsdk.base.BasePresenter;

public class CommentListPresenter extends BasePresenter<CircleEmptyView>{
    public void load(){
    }
}
