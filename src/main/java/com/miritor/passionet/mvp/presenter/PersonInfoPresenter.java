package com.miritor.passionet.mvp.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.miritor.passionet.Config;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.google.gson.Gson;
import com.miritor.passionet.commonsdk.thread.TaskExecutor;
import com.miritor.passionet.mvp.model.request.ContactsReq;
import com.miritor.passionet.mvp.model.request.ReqPersonInfoEntity;
import com.miritor.passionet.mvp.model.response.RequiredRes;
import com.miritor.passionet.network.api.ContactsApi;
import com.miritor.passionet.social.util.syscontacts.SystemContactsReader;
import com.miritor.passionet.social.util.syscontacts.model.Contact;
import com.miritor.passionet.mvp.model.response.PersonInfoEntity;
import com.miritor.passionet.mvp.model.response.ResUploadAvator;
import com.miritor.passionet.mvp.model.response.ResWorkCount;
import com.miritor.passionet.mvp.view.PersonInfoView;
import com.miritor.passionet.network.api.PersonStatsApi;
import com.miritor.passionet.network.api.UserProfileApi;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.UserApi;
import com.miritor.passionet.social.model.UserInfoModel;
import com.miritor.passionet.social.request.GetUserDetailReq;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;

/**
 * The logged-in user's own profile: loads it, its album (user detail) and work count, uploads the
 * avatar and saves edits.
 */
public class PersonInfoPresenter extends BasePresenter<PersonInfoView> {

    public void loadProfile() {
        ApiClient.createService(Config.getInstance().getBaseUrl(), Config.getInstance().bearer, PersonStatsApi.class)
                .getPersonInfo(Config.getInstance().profile)
                .enqueue(new BaseCallback<PersonInfoEntity>() {
                    @Override
                    public void onSuccess(final ResponseBody<PersonInfoEntity> body) {
                        ifViewAttached(new ViewAction<PersonInfoView>() {
                            @Override
                            public void run(@NonNull PersonInfoView view) {
                                view.showPersonInfo(body.data);
                            }
                        });
                    }
                });
    }

    public void loadUserDetail() {
        String imAccId = (String) LoginPrefs.getValue("imAccId", "");
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, UserApi.class)
                .getUserInfo(SocialConfig.getInstance().getUserDetail, new GetUserDetailReq(imAccId).toMap())
                .enqueue(new BaseCallback<UserInfoModel>() {
                    @Override
                    public void onSuccess(final ResponseBody<UserInfoModel> body) {
                        ifViewAttached(new ViewAction<PersonInfoView>() {
                            @Override
                            public void run(@NonNull PersonInfoView view) {
                                view.showUserInfo(body.data);
                            }
                        });
                    }
                });
    }

    public void loadWorkCount() {
        ApiClient.createService(Config.getInstance().getBaseUrl(), Config.getInstance().bearer, PersonStatsApi.class)
                .getWorkCount(Config.getInstance().workCount)
                .enqueue(new BaseCallback<ResWorkCount>() {
                    @Override
                    public void onSuccess(final ResponseBody<ResWorkCount> body) {
                        ifViewAttached(new ViewAction<PersonInfoView>() {
                            @Override
                            public void run(@NonNull PersonInfoView view) {
                                view.showWorkCount(body.data);
                            }
                        });
                    }
                });
    }

    /**
     * When the server asks for them (required), reads the phone's contacts off the main thread and
     * uploads them as JSON.
     */
    public void uploadContacts(final Context context) {
        final ContactsApi api = ApiClient.createService(Config.getInstance().getBaseUrl(), Config.getInstance().bearer, ContactsApi.class);
        api.getRequiredInfo(Config.getInstance().required).enqueue(new BaseCallback<RequiredRes>() {
            @Override
            public void onSuccess(ResponseBody<RequiredRes> body) {
                if (body.data == null || !body.data.required) {
                    return;
                }
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<Contact> contacts = SystemContactsReader.readPhoneContacts(
                                context.getContentResolver(), context.getResources());
                        ContactsReq req = new ContactsReq();
                        req.userType = 1;
                        req.contacts = new Gson().toJson(contacts);
                        api.uploadContacts(Config.getInstance().contacts, req).enqueue(new BaseCallback<String>() {
                            @Override
                            public void onSuccess(ResponseBody<String> body) {
                            }
                        });
                    }
                });
            }
        });
    }

    public void uploadAvator(File file) {
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        RequestBody name = RequestBody.create(MediaType.parse("multipart/form-data"), "file");
        ApiClient.createService(Config.getInstance().getBaseUrl(), Config.getInstance().bearer, UserProfileApi.class)
                .uploadAvatar(name, part)
                .enqueue(new BaseCallback<ResUploadAvator>() {
                    @Override
                    public void onSuccess(ResponseBody<ResUploadAvator> body) {
                        final ResUploadAvator data = body.data;
                        final String avator = data.getHost() + data.getPath();
                        final String avatorThumb = data.getHost() + data.getThumbPath();
                        LoginPrefs.putValue("avator", avator);
                        LoginPrefs.putValue("avatorThumb", avatorThumb);
                        ifViewAttached(new ViewAction<PersonInfoView>() {
                            @Override
                            public void run(@NonNull PersonInfoView view) {
                                view.showUpdateResult(avatorThumb, String.valueOf(System.currentTimeMillis()));
                            }
                        });
                    }
                });
    }

    public void updatePersonInfo(final ReqPersonInfoEntity entity) {
        ApiClient.createService(Config.getInstance().getBaseUrl(), Config.getInstance().bearer, UserProfileApi.class)
                .updatePersonInfo(Config.getInstance().profile, entity)
                .enqueue(new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(ResponseBody<Object> body) {
                        ifViewAttached(new ViewAction<PersonInfoView>() {
                            @Override
                            public void run(@NonNull PersonInfoView view) {
                                view.showSubmitInfo(entity);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(Call<ResponseBody<Object>> call, ResponseBody<Object> body) {
                        super.onResponseStatusError(call, body);
                        ifViewAttached(new ViewAction<PersonInfoView>() {
                            @Override
                            public void run(@NonNull PersonInfoView view) {
                                view.onSaveFailed();
                            }
                        });
                    }
                });
    }
}
