/*
 * Fetches the details of one red packet over HTTP and hands them to the attached
 * RedPacketDetailView. loadRedPacketDetail builds a RedPacketApi service from the base URL and
 * bearer token held by the SocialConfig singleton. It requests the detail path for the packet id
 * and enqueues the call, so the result arrives later in the BaseCallback overrides. A body with
 * non-null data goes to showRedPacketDetail, while each error route first runs the base callback's
 * own handling and then asks the view for showLoading.
 */
package com.miritor.passionet.social.presenter;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.RedPacketApi;
import com.miritor.passionet.social.request.OpenRedPacketReq;
import com.miritor.passionet.social.response.RedPakcetDetail;
import com.miritor.passionet.social.view.contract.RedPacketDetailView;

import retrofit2.Call;

/**
 * The type argument RedPacketDetailView is the view type that every ifViewAttached action below
 * receives.
 */
public class  RedPacketDetailPresenter extends SocialBasePresenter<RedPacketDetailView> {

     /**
      * Returns as soon as the call is enqueued, and the view is updated later, only from the
      * callback and only through ifViewAttached.
      */
     public void loadRedPacketDetail(OpenRedPacketReq openRedPacketReq){
          ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                  SocialConfig.getInstance().bearer, RedPacketApi.class)
                  .getRedPacketDetail(SocialConfig.getInstance().payRedPacketDetail+openRedPacketReq.getPacketId())
                  .enqueue(new BaseCallback<RedPakcetDetail>() {
                       @Override
                       public void onSuccess(final ResponseBody<RedPakcetDetail> body) {
                            final RedPakcetDetail data = body.data;
                            // A successful response whose data is null updates no view at all.
                            if (data!=null) {

                                 ifViewAttached(new BasePresenter.ViewAction<RedPacketDetailView>() {
                                      @Override
                                      public void run(RedPacketDetailView view) {
                                           view.showRedPacketDetail(data);
                                      }
                                 });
                            }
                       }
                       @Override
                       public void onResponseStatusError(Call<ResponseBody<RedPakcetDetail>> call, ResponseBody<RedPakcetDetail> body) {
                            // The base handling runs before the view action, here and in the two
                            // overrides that follow.
                            super.onResponseStatusError(call, body);
                            ifViewAttached(new BasePresenter.ViewAction<RedPacketDetailView>() {
                                 @Override
                                 public void run(RedPacketDetailView view) {
                                      view.showLoading();
                                 }
                            });
                       }
                       @Override
                       public void onHttpCode(int code) {
                            super.onHttpCode(code);
                            ifViewAttached(new BasePresenter.ViewAction<RedPacketDetailView>() {
                                 @Override
                                 public void run(RedPacketDetailView view) {
                                      view.showLoading();
                                 }
                            });
                       }

                       @Override
                       public void onFailure(Call<ResponseBody<RedPakcetDetail>> call, Throwable t) {
                            super.onFailure(call, t);
                            ifViewAttached(new BasePresenter.ViewAction<RedPacketDetailView>() {
                                 @Override
                                 public void run(RedPacketDetailView view) {
                                      view.showLoading();
                                 }
                            });
                       }
                  });
     }

}
