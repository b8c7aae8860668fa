/*
 * Sends contact and relationship requests for a ContactQueryView: setting a remark, loading
 * relation options by category, loading a friend card, looking up a phone contact and saving a
 * contact under a relation. Each method builds a service from SocialConfig's base URL and bearer
 * token, enqueues one asynchronous call, and reports the outcome through ifViewAttached rather
 * than through a stored view reference. No state is kept between calls, so the methods can be
 * called in any order, and results arrive later in callbacks, not as return values. queryContacts
 * and saveContact flatten a contact's phone numbers the same way, into one comma-separated string
 * of digits.
 */
package com.miritor.passionet.social.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.miritor.passionet.commonsdk.base.BasePresenter.ViewAction;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.ContactApi;
import com.miritor.passionet.social.api.JoinApi;
import com.miritor.passionet.social.api.RelationApi;
import com.miritor.passionet.social.request.ContactSaveReq;
import com.miritor.passionet.social.request.GetFriendCardReq;
import com.miritor.passionet.social.request.SearchRelashionReq;
import com.miritor.passionet.social.request.SettingRemark_V1Req;
import com.miritor.passionet.social.response.ContactQueryRes;
import com.miritor.passionet.social.response.GetFriendRes;
import com.miritor.passionet.social.response.SearchRelashionRes;
import com.miritor.passionet.social.util.syscontacts.model.Contact;
import com.miritor.passionet.social.util.syscontacts.model.Phone;
import com.miritor.passionet.social.view.contract.ContactQueryView;

import java.util.List;

import retrofit2.Call;

public class ContactPresenter extends SocialBasePresenter<ContactQueryView> {



    /**
     * Posts the remark request to the setRemake_v1 path. On success the view gets the list
     * position and the alias read back from the request, not from the response body, through
     * showError. The error overrides only run the BaseCallback defaults, so the view gets no call
     * from this method when the update fails.
     */
    public void setRemark(final SettingRemark_V1Req  request, final int postion){
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl()
                , SocialConfig.getInstance().bearer
                , ContactApi.class)
                .updateRemark(SocialConfig.getInstance().setRemake_v1 , request)
                .enqueue(new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(ResponseBody<Object> body) {
                        ifViewAttached(new ViewAction<ContactQueryView>() {
                            @Override
                            public void run(@NonNull ContactQueryView view) {
                                String alias=  request.getAlias();
                                view.showError(postion, alias);
                            }
                        });

                    }

                    @Override
                    public void onResponseStatusError(Call<ResponseBody<Object>> call, ResponseBody<Object> body) {
                        super.onResponseStatusError(call, body);
                    }

                    @Override
                    public void onHttpCode(int status) {
                        super.onHttpCode(status);
                    }
                });
    }

    /**
     * Loads relation entries for one category. The path is the getDictionary string with the
     * request's category code appended directly, with no separator added, so getDictionary must
     * already end where the code belongs. The whole ResponseBody, not just its data, goes to
     * showSearchResults. The error overrides only defer to BaseCallback and tell the view nothing.
     */
    public void searchRelation(final SearchRelashionReq request){
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl()
                , SocialConfig.getInstance().bearer
                , JoinApi.class)
                .getSearchRelations(SocialConfig.getInstance().getDictionary+request.getCtgCode())
                .enqueue(new BaseCallback<List<SearchRelashionRes>>() {
                    @Override
                    public void onSuccess(final ResponseBody<List<SearchRelashionRes>> response) {
                        ifViewAttached(new ViewAction<ContactQueryView>() {
                            @Override
                            public void run(@NonNull ContactQueryView view) {
                                view.showSearchResults(response);
                            }
                        });
                    }
                    @Override
                    public void onResponseStatusError(int code, String message) {
                        super.onResponseStatusError(code, message);
                    }

                    @Override
                    public void onHttpCode(int status) {
                        super.onHttpCode(status);
                    }
                    @Override
                    public void onFailure(Call<ResponseBody<List<SearchRelashionRes>>> call, Throwable t) {
                        super.onFailure(call, t);
                    }
                });
    }

    /**
     * Fetches a friend card, sending the request's act type and friend values as separate
     * arguments. The type parameter is not sent to the server; the callback captures it and passes
     * it back to showFriendResult together with the body.
     */
    public void loadFriendCard(GetFriendCardReq cardReq, final int type){
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl()
                , SocialConfig.getInstance().bearer
                , RelationApi.class)
                .getFriend(SocialConfig.getInstance().getFriendCard, cardReq.getActType(),cardReq.getActFrd())
                .enqueue(new BaseCallback<GetFriendRes>() {
                    @Override
                    public void onSuccess(final ResponseBody<GetFriendRes> body) {
                        ifViewAttached(new ViewAction<ContactQueryView>() {
                            @Override
                            public void run(@NonNull ContactQueryView view) {
                                view.showFriendResult(body,type);
                            }
                        });
                    }
                    // Status errors, HTTP codes and transport failures each call hideLoading after
                    // the BaseCallback default, so a loading state on the view is closed however
                    // the call fails.
                    @Override
                    public void onResponseStatusError( int code, String message) {
                        super.onResponseStatusError(code, message);
                        ifViewAttached(new ViewAction<ContactQueryView>() {
                            @Override
                            public void run(@NonNull ContactQueryView view) {
                                view.hideLoading();
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int status) {

                        super.onHttpCode(status);

                        ifViewAttached(new ViewAction<ContactQueryView>() {
                            @Override
                            public void run(@NonNull ContactQueryView view) {
                                view.hideLoading();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<GetFriendRes>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction<ContactQueryView>() {

                            @Override
                            public void run(@NonNull ContactQueryView view) {
                                view.hideLoading();
                            }
                        });
                    }
                });
    }

    /**
     * Joins every phone number of the contact into one query value: each number has all runs of
     * non-digits removed, and the numbers are separated by commas. For "+1 (555) 010-2000" and
     * "555 0199" the value is "15550102000,5550199". An empty phoneList sends an empty string.
     * Only onSuccess is overridden, so on any failure showContactQuery is never called.
     */
    public void queryContacts(@NonNull Contact contact) {
        String contactValues = "";
        for (Phone phone : contact.phoneList) {
            // A comma is added only once something has been written, so the value never starts
            // with a comma. Digitless numbers at the front vanish, but one after a nonempty number
            // leaves an empty field: "123", "-", "456" gives "123,,456".
            if (!TextUtils.isEmpty(contactValues)) {
                contactValues += ",";
            }
            contactValues = contactValues + phone.number.replaceAll("(\\D+)", "");
        }
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl()
                , SocialConfig.getInstance().bearer
                , ContactApi.class)
                .queryContact(SocialConfig.getInstance().contactQuery, contactValues)
                .enqueue(new BaseCallback<ContactQueryRes>() {
                    @Override
                    public void onSuccess(final ResponseBody<ContactQueryRes> response) {
                        ifViewAttached(new ViewAction<ContactQueryView>() {
                            @Override
                            public void run(@NonNull ContactQueryView view) {
                                // Only response.data reaches the view, and nothing here checks it
                                // for null.
                                view.showContactQuery(response.data);
                            }
                        });
                    }
                });
    }

    /**
     * Builds the same digit-only, comma-joined string as queryContacts and posts it with
     * relationID in a ContactSaveReq. On success the view gets showResult(true, server message).
     * Each of the three error callbacks first runs the BaseCallback default and then reports
     * showResult(false, null).
     */
    public void saveContact(@NonNull Contact contact, @NonNull String relationID) {
        String contactValues = "";
        for (Phone phone : contact.phoneList) {
            if (!TextUtils.isEmpty(contactValues)) {
                contactValues += ",";
            }
            contactValues = contactValues + phone.number.replaceAll("(\\D+)", "");
        }
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl()
                , SocialConfig.getInstance().bearer
                , ContactApi.class)
                .saveContact(SocialConfig.getInstance().contactSave, new ContactSaveReq(contactValues, relationID))
                .enqueue(new BaseCallback<String>() {
                    @Override
                    public void onSuccess(final ResponseBody<String> response) {
                        ifViewAttached(new ViewAction<ContactQueryView>() {
                            @Override
                            public void run(@NonNull ContactQueryView view) {
                                view.showResult(true, response.msg);
                            }
                        });
                    }

                    // A failure carries no message to the view: null is passed, so the view must
                    // supply its own failure text.
                    @Override
                    public void onResponseStatusError(int code, String message) {
                        super.onResponseStatusError(code, message);
                        ifViewAttached(new ViewAction<ContactQueryView>() {
                            @Override
                            public void run(@NonNull ContactQueryView view) {
                                view.showResult(false, null);
                            }
                        });
                    }



                    @Override
                    public void onHttpCode(int status) {
                        super.onHttpCode(status);
                        ifViewAttached(new ViewAction<ContactQueryView>() {
                            @Override
                            public void run(@NonNull ContactQueryView view) {
                                view.showResult(false, null);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<String>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction<ContactQueryView>() {

                            @Override
                            public void run(@NonNull ContactQueryView view) {
                                view.showResult(false, null);
                            }
                        });
                    }
                });
    }
}
