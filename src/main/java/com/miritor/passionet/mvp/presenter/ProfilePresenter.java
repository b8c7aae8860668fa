/*
 * Sends profile changes to the server through a UserProfileApi created on each call from Config's
 * base URL and bearer token, and relays outcomes to the attached CompleteInfoView. uploadAvatar
 * posts an image as multipart, saves the returned full and thumbnail addresses in LoginPrefs, and
 * shows the thumbnail address. completeInfo shows a progress indicator before submitting the
 * entity. Every outcome hides that indicator, but only success shows the entered info. View
 * actions run only while a view is attached, so late responses after detach change only stored
 * prefs.
 */
package com.miritor.passionet.mvp.presenter;

import android.support.annotation.NonNull;

import com.miritor.passionet.Config;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.mvp.model.request.ReqCompleteInfoEntity;
import com.miritor.passionet.mvp.model.response.ResUploadAvator;
import com.miritor.passionet.mvp.view.CompleteInfoView;
import com.miritor.passionet.network.api.UserProfileApi;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class ProfilePresenter extends BasePresenter<CompleteInfoView> {

    public void uploadAvatar(File file) {
        // Sends the whole file as the body of one multipart part.
        RequestBody requestFile =  RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The part's form name is "file" and its filename is the local file's name.
        MultipartBody.Part body =  MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        // A separate text part whose value is the word "file", passed alongside the image.
        RequestBody name = RequestBody.create(MediaType.parse("multipart/form-data"), "file");
        UserProfileApi api = ApiClient.createService(Config.getInstance().getBaseUrl(), Config.getInstance().bearer, UserProfileApi.class);
        // enqueue runs asynchronously, so this method returns before the upload finishes.
        api.uploadAvatar(name, body).enqueue(new BaseCallback<ResUploadAvator>() {
            @Override
            public void onSuccess(ResponseBody<ResUploadAvator> body) {
                // A missing body is shown to the user as a fixed server error message.
                if (body == null) {
                    ifViewAttached(new ViewAction<CompleteInfoView>() {
                        @Override
                        public void run(@NonNull CompleteInfoView view) {
                            view.showError("服务器异常");
                        }
                    });
                } else {
                    final ResUploadAvator data = body.data;
                    // Host and path are joined with no separator, so the server values must supply
                    // one between them.
                    final String avator = data.getHost() + data.getPath();
                    final String avatorThumb = data.getHost() + data.getThumbPath();
                    // Persisted under "avator" and "avatorThumb" so other screens can read the new
                    // avatar without a new request.
                    LoginPrefs.putValue("avator", avator);
                    LoginPrefs.putValue("avatorThumb", avatorThumb);
                    ifViewAttached(new ViewAction<CompleteInfoView>() {
                        @Override
                        public void run(@NonNull CompleteInfoView view) {
                            view.showToast(avatorThumb);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ResponseBody<ResUploadAvator>> call, Throwable t) {
                // Only the base handling runs here, and the view is not told the upload failed.
                super.onFailure(call, t);

            }
        });
    }

    public void completeInfo(final ReqCompleteInfoEntity request){
        ifViewAttached(new ViewAction<CompleteInfoView>() {
            @Override
            public void run(@NonNull CompleteInfoView view) {
                // The progress indicator is shown before the request, so every callback below must
                // hide it.
                view.showProgress3();
            }
        });
        UserProfileApi api = ApiClient.createService(Config.getInstance().getBaseUrl(), Config.getInstance().bearer, UserProfileApi.class);
        // Posts to the endpoint held in Config's profile field.
        api.updateCompleteInfo(Config.getInstance().profile, request).enqueue(new BaseCallback<Object>() {
            @Override
            public void onSuccess(ResponseBody<Object> body) {
                ifViewAttached(new ViewAction<CompleteInfoView>() {
                    @Override
                    public void run(@NonNull CompleteInfoView view) {
                        view.hideProgress();
                        // A second attachment check before showing the result; it runs only after
                        // hideProgress succeeded on an attached view.
                        ifViewAttached(new ViewAction<CompleteInfoView>() {
                            @Override
                            public void run(@NonNull CompleteInfoView view) {
                                view.showCompleteInfo(request);
                            }
                        });
                    }
                });
            }

            @Override
            public void onResponseStatusError(Call<ResponseBody<Object>> call, ResponseBody<Object> body) {
                // Each failure path runs the base handler first, then hides the progress indicator
                // so it cannot stay on screen.
                super.onResponseStatusError(call, body);
                ifViewAttached(new ViewAction<CompleteInfoView>() {
                    @Override
                    public void run(@NonNull CompleteInfoView view) {
                        view.hideProgress();
                    }
                });
            }

            @Override
            public void onHttpCode(int httpCode) {
                super.onHttpCode(httpCode);
                ifViewAttached(new ViewAction<CompleteInfoView>() {
                    @Override
                    public void run(@NonNull CompleteInfoView view) {
                        view.hideProgress();
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody<Object>> call, Throwable t) {
                super.onFailure(call, t);
                ifViewAttached(new ViewAction<CompleteInfoView>() {
                    @Override
                    public void run(@NonNull CompleteInfoView view) {
                        view.hideProgress();
                    }
                });
            }
        });
    }

}
