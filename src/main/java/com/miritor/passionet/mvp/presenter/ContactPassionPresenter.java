/*
 * Fetches the contact passion list from the server and hands it to the attached ContactsView.
 * loadPassionContacts builds a ContactListApi service from Config's base URL and bearer token and
 * enqueues the request asynchronously. The callbacks reach the view only through ifViewAttached:
 * on success they pass response.data, and on a status error they request the loading state.
 */
package com.miritor.passionet.mvp.presenter;

import android.support.annotation.NonNull;

import com.miritor.passionet.Config;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.mvp.model.response.ResContactPassion;
import com.miritor.passionet.mvp.view.ContactsView;
import com.miritor.passionet.network.api.ContactListApi;
import com.miritor.passionet.social.presenter.SocialBasePresenter;

import java.util.List;

import retrofit2.Call;

/**
 * 联系人-兴趣列表
 *
 */
public class ContactPassionPresenter extends SocialBasePresenter<ContactsView> {
    public void loadPassionContacts() {
        ContactListApi api = ApiClient.createService(Config.getInstance().getBaseUrl(),
                Config.getInstance().bearer, ContactListApi.class);

        // The argument is Config's sysDictionary value with the fixed suffix "WTFK" appended, so
        // changing either one changes the request that is sent.
        Call<ResponseBody<List<ResContactPassion>>> call =
                api.getContactPassionList(Config.getInstance().sysDictionary + "WTFK");
        // enqueue returns at once and the outcome arrives only in the overrides below, so
        // loadPassionContacts gives its caller nothing directly.
        call.enqueue(new BaseCallback<List<ResContactPassion>>() {
            @Override
            public void onSuccess(final ResponseBody<List<ResContactPassion>> response) {
                ifViewAttached(new BasePresenter.ViewAction<ContactsView>() {
                    @Override
                    public void run(@NonNull ContactsView view) {
                        // response.data is passed through without a null or empty check, so the
                        // view must cope with whatever list the server returned.
                        view.showContacts(response.data);
                    }
                });
            }

            @Override
            public void onResponseStatusError(Call<ResponseBody<List<ResContactPassion>>> call, ResponseBody<List<ResContactPassion>> response) {
                // The base status-error handling runs first, and only then is the view asked to
                // show loading.
                super.onResponseStatusError(call, response);
                ifViewAttached(new BasePresenter.ViewAction<ContactsView>() {
                    @Override
                    public void run(@NonNull ContactsView view) {
                        view.showLoading();
                    }
                });
            }

            @Override
            public void onHttpCode(int code) {
                super.onHttpCode(code);
            }
        });
    }
}
