/*
 * Coordinates a business-card screen by sending asynchronous Retrofit calls and relaying their
 * results to the attached BusinessCardView. Work-info calls go to the Config host and bearer,
 * while the card-detail and photo-upload calls go to the SocialConfig host. Each method builds a
 * fresh service, enqueues one request, and touches the view only through ifViewAttached, so a
 * response that arrives after detach is dropped. Pictures follow a fixed chain: processPicture
 * compresses on a worker thread, the handler takes the result back, shows the page, then calls
 * uploadImage, whose outcome reaches the view through showCardSaveResult.
 */
package com.miritor.passionet.mvp.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.miritor.passionet.Config;
import com.miritor.passionet.commonsdk.base.BasePresenter.ViewAction;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.model.ProcessedPicModel;
import com.miritor.passionet.commonsdk.thread.TaskExecutor;
import com.miritor.passionet.commonsdk.util.FileFingerprint;
import com.miritor.passionet.commonsdk.util.ImageCompressor;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.mvp.model.request.ReqWorkEdit;
import com.miritor.passionet.mvp.model.request.ReqWorkInfo;
import com.miritor.passionet.mvp.model.response.ResUserCardNew;
import com.miritor.passionet.mvp.model.response.ResWorkInfoModel;
import com.miritor.passionet.mvp.view.BusinessCardView;
import com.miritor.passionet.network.api.WorkInfoApi;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.RelationApi;
import com.miritor.passionet.social.api.TeamPhotoApi;
import com.miritor.passionet.social.model.MyBussinessDetailCard;
import com.miritor.passionet.social.model.PhotoDownloadInfo;
import com.miritor.passionet.social.presenter.SocialBasePresenter;
import com.netease.nim.uikit.api.NimUIKit;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * Presenter whose only own state is the handler below, which links background compression to the
 * upload.
 */
public class WorkPresenter extends SocialBasePresenter<BusinessCardView> {
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the presenter, so
	 * handleMessage runs there rather than on the TaskExecutor worker that posts to it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The message is not checked by what; every message is cast to ProcessedPicModel,
			// which matches the single sender in processPicture.
			ProcessedPicModel pic = (ProcessedPicModel) msg.obj;
			ifViewAttached(new ViewAction<BusinessCardView>() {
				@Override
				public void run(@NonNull BusinessCardView view) {
					view.showCardPage(pic.path, pic.width, pic.height);
				}
			});
			// The fingerprint is computed from the compressed file's path, so the upload and its
			// later result refer to the processed image, not the one originally chosen.
			uploadImage(pic.path, FileFingerprint.getFingerprint(pic.path));
		}
	};
	
	/**
	 * 完善名片信息
	 * @param info
	 */
	public void addWorkInfo(ReqWorkInfo info) {
		String bearer = Config.getInstance().bearer;
		// The service is created per call from the current Config values, so a bearer changed
		// between calls takes effect on the next request.
		ApiClient.createService(Config.getInstance().getBaseUrl(), Config.getInstance().bearer, WorkInfoApi.class)
						  .saveWorkInfo(Config.getInstance().work, info).enqueue(new BaseCallback<Object>() {
			@Override
			public void onSuccess(ResponseBody<Object> responseBody) {
				// On success the view is only asked to show loading; the response body is not
				// read.
				ifViewAttached(new ViewAction<BusinessCardView>() {
					@Override
					public void run(@NonNull BusinessCardView view) {
						view.showLoading();
					}
				});
			}
			
			@Override
			public void onResponseStatusError(Call<ResponseBody<Object>> call, ResponseBody<Object> responseBody) {
				super.onResponseStatusError(call, responseBody);
				// A status error hides loading, and the parent's handling runs first through the
				// super call.
				ifViewAttached(new ViewAction<BusinessCardView>() {
					@Override
					public void run(@NonNull BusinessCardView view) {
						view.hideLoading();
					}
				});
			}
			
			@Override
			public void onHttpCode(int code) {
                super.onHttpCode(code);

            }
		});
	}
	
	/**
	 * 修改名片信息
	 * @param info
	 */
	public void editWork(ReqWorkEdit info) {
		String bearer = Config.getInstance().bearer;
		// The same WorkInfoApi setup as addWorkInfo, but editWork posts to the same Config work
		// endpoint.
		ApiClient.createService(Config.getInstance().getBaseUrl(), Config.getInstance().bearer, WorkInfoApi.class)
						  .editWork(Config.getInstance().work, info).enqueue(new BaseCallback<Object>() {
			@Override
			public void onSuccess(ResponseBody<Object> responseBody) {
				ifViewAttached(new ViewAction<BusinessCardView>() {
					@Override
					public void run(@NonNull BusinessCardView view) {
						// Success and status error lead to different view callbacks, onCardSaved
						// here and onCardDeleted below, so the view tells the outcome by which
						// method is invoked.
						view.onCardSaved();
					}
				});
			}
			
			@Override
			public void onResponseStatusError(Call<ResponseBody<Object>> call, ResponseBody<Object> responseBody) {
				super.onResponseStatusError(call, responseBody);
				ifViewAttached(new ViewAction<BusinessCardView>() {
					@Override
					public void run(@NonNull BusinessCardView view) {
						view.onCardDeleted();
					}
				});
			}
			
			@Override
			public void onHttpCode(int code) {
                super.onHttpCode(code);

            }
		});
	}

	public void stopUserCard(long id) {
		String bearer = Config.getInstance().bearer;
		// The id is appended to the userCardStop prefix as decimal text, so id 42 gives that
		// prefix followed by "42". The result on success is reported to the view as onCardLoaded.
		ApiClient.createService(Config.getInstance().getBaseUrl(), Config.getInstance().bearer, WorkInfoApi.class)
						  .finishWork(Config.getInstance().userCardStop + id).enqueue(new BaseCallback<Object>() {
			@Override
			public void onSuccess(ResponseBody<Object> responseBody) {
				ifViewAttached(new ViewAction<BusinessCardView>() {
					@Override
					public void run(@NonNull BusinessCardView view) {
						view.onCardLoaded();
					}
				});
			}
			
			@Override
			public void onResponseStatusError(Call<ResponseBody<Object>> call, ResponseBody<Object> responseBody) {
				super.onResponseStatusError(call, responseBody);
			}
			
			@Override
			public void onHttpCode(int code) {
                super.onHttpCode(code);

            }
		});
	}
	
	
	/**
	 * 根据id获取对应的名片信息
	 * @param userId      用户的ID
	 * @param viewType    查看的视角
	 */
	public void getUserCard(long userId, int viewType, final int type) {
		// The current NIM account is sent as uid along with the requested user id and viewing
		// perspective; this call uses the SocialConfig host and bearer, unlike the work-info
		// calls.
		String uid = NimUIKit.getAccount();
		ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, RelationApi.class)
				.getBusinessCard(SocialConfig.getInstance().userCard, userId,viewType,uid)
	             .enqueue(new BaseCallback<MyBussinessDetailCard>() {
		    @Override
		    public void onSuccess(ResponseBody<MyBussinessDetailCard> responseBody) {
			    ifViewAttached(new ViewAction<BusinessCardView>() {
				    @Override
				    public void run(@NonNull BusinessCardView view) {
					    // The type argument is not sent to the server; it is only passed back
					    // unchanged so the view can tell which request this detail answers.
					    view.showCardDetailWithType(responseBody.data, type);
				    }
			    });
		    }

		    @Override
			public void onResponseStatusError(Call<ResponseBody<MyBussinessDetailCard>> call, ResponseBody<MyBussinessDetailCard> responseBody) {
				super.onResponseStatusError(call, responseBody);
	      }

		    @Override
		    public void onHttpCode(int code) {
			    super.onHttpCode(code);

		    }
	    });
	}
	
	/**
	 * 获取行业列表
	 */
	public void getWorkInfoList() {
		LogUtil.logDebug(WorkPresenter.class.getSimpleName(), "getWorkInfoList");

		// Fetches the industry list and hands the raw list to the view; errors fall back to
		// BaseCallback's own handling.
		ApiClient.createService(Config.getInstance().getBaseUrl(), Config.getInstance().bearer, WorkInfoApi.class)
						  .getWorkInfoList(Config.getInstance().workList).enqueue(new BaseCallback<List<ResWorkInfoModel>>() {
			@Override
			public void onSuccess(ResponseBody<List<ResWorkInfoModel>> responseBody) {
				ifViewAttached(new ViewAction<BusinessCardView>() {
					@Override
					public void run(@NonNull BusinessCardView view) {
						view.showWorkModels(responseBody.data);
					}
				});
			}
			
			@Override
			public void onResponseStatusError(Call<ResponseBody<List<ResWorkInfoModel>>> call,
											  ResponseBody<List<ResWorkInfoModel>> responseBody) {
				super.onResponseStatusError(call, responseBody);
			}
			
			@Override
			public void onHttpCode(int code) {
				super.onHttpCode(code);
				
			}
		});
	}
	
	/**
	 * 生成名片
	 */
	public void generateCard(long id) {
		// Builds the path as cardGenerate plus the id and calls confirmWork; on success the view
		// gets onCardShared.
		ApiClient.createService(Config.getInstance().getBaseUrl(), Config.getInstance().bearer, WorkInfoApi.class)
						  .confirmWork(Config.getInstance().cardGenerate + id).enqueue(new BaseCallback<Object>() {
			@Override
			public void onSuccess(ResponseBody<Object> responseBody) {
				ifViewAttached(new ViewAction<BusinessCardView>() {
					@Override
					public void run(@NonNull BusinessCardView view) {
						view.onCardShared();
					}
				});
			}
			
			@Override
			public void onResponseStatusError(Call<ResponseBody<Object>> call, ResponseBody<Object> responseBody) {
				super.onResponseStatusError(call, responseBody);
			}
			
			@Override
			public void onHttpCode(int code) {
				super.onHttpCode(code);
				
			}
		});
	}
	
	
	/**
	 * 同步名片
	 */
	public void syncCard(long id, final int status) {
		// The path is cardSync plus the id, sent through cancelWork; the status argument goes only
		// to the view, not to the server.
		ApiClient.createService(Config.getInstance().getBaseUrl(), Config.getInstance().bearer, WorkInfoApi.class)
						  .cancelWork(Config.getInstance().cardSync + id).enqueue(new BaseCallback<Object>() {
			@Override
			public void onSuccess(ResponseBody<Object> responseBody) {
				ifViewAttached(new ViewAction<BusinessCardView>() {
					@Override
					public void run(@NonNull BusinessCardView view) {
						// The view receives the status the caller passed in, not a value read from
						// the response.
						view.showCardStatus(status);
					}
				});
			}
			
			@Override
			public void onResponseStatusError(Call<ResponseBody<Object>> call, ResponseBody<Object> responseBody) {
				super.onResponseStatusError(call, responseBody);
			}
			
			@Override
			public void onHttpCode(int code) {
				super.onHttpCode(code);
				
			}
		});
	}
	
	/**
	 * 获取用户的新名片
	 */
	public void getUserCardNew() {
		// Takes no id and reads the card from the fixed userCardNew path, passing the data
		// straight to showUserCard.
		ApiClient.createService(Config.getInstance().getBaseUrl(), Config.getInstance().bearer, WorkInfoApi.class)
						  .getUserCard(Config.getInstance().userCardNew).enqueue(new BaseCallback<ResUserCardNew>() {
			@Override
			public void onSuccess(final ResponseBody<ResUserCardNew> responseBody) {
				ifViewAttached(new ViewAction<BusinessCardView>() {
					@Override
					public void run(@NonNull BusinessCardView view) {
						view.showUserCard(responseBody.data);
					}
				});
			}
			
			@Override
			public void onResponseStatusError(Call<ResponseBody<ResUserCardNew>> call, ResponseBody<ResUserCardNew> responseBody) {
				super.onResponseStatusError(call, responseBody);
			}
			
			@Override
			public void onHttpCode(int code) {
				super.onHttpCode(code);
				
			}
		});
	}
	
	/**
	 * 上传图片
	 * @param path        原本的地址
	 * @param fingerprint 图片的指纹
	 */
	public void uploadImage(String path, final String fingerprint) {
		final File file = new File(path);
		// The form field type is sent as the text "3", and the fingerprint travels beside the file
		// so the result can be matched to it.
		MultipartBody.Part typePart = MultipartBody.Part.createFormData("type", String.valueOf(3));
		MultipartBody.Part fingerprintPart = MultipartBody.Part.createFormData("fingerprint", fingerprint);
		// The whole file is given as the request body under the form-data media type, and its own
		// name is used as the upload file name.
		RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
		MultipartBody.Part picPart = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
		ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, TeamPhotoApi
						.class)
						  .uploadTeamPhoto(SocialConfig.getInstance().uploadFileImage, typePart, fingerprintPart,
										   picPart).enqueue(new BaseCallback<PhotoDownloadInfo>() {
							@Override
							public void onSuccess(ResponseBody<PhotoDownloadInfo> responseBody) {
								// Both full URLs are formed by joining host directly to each
								// returned path, with no separator added, so host "h/" and path
								// "a.jpg" give "h/a.jpg".
								String host = responseBody.data.host;
								final String photoUrl = host + responseBody.data.path;
								final String thumbPath = host + responseBody.data.thumbPath;
								ifViewAttached(new ViewAction<BusinessCardView>() {
									@Override
									public void run(@NonNull BusinessCardView view) {
										// On success the view receives true, both URLs and the
										// fingerprint captured from the caller.
										view.showCardSaveResult(true, photoUrl, thumbPath, fingerprint);
									}
								});
							}
							
							@Override
							public void onResponseStatusError(int errorCode, String errorMsg) {
								// This callback overrides the (code, message) form of the status
								// error and skips the super call. Every failure path here,
								// including HTTP codes and transport failures below, reports false
								// with three nulls.
								ifViewAttached(new ViewAction<BusinessCardView>() {
									@Override
									public void run(@NonNull BusinessCardView view) {
										view.showCardSaveResult(false, null, null, null);
									}
								});
							}
							
							// Unlike the other methods, the HTTP-code case skips the super call,
							// so the view alone handles it through showCardSaveResult.
							@Override
							public void onHttpCode(int code) {
								ifViewAttached(new ViewAction<BusinessCardView>() {
									@Override
									public void run(@NonNull BusinessCardView view) {
										view.showCardSaveResult(false, null, null, null);
									}
								});
							}
							
							// A transport failure, such as no network or a missing file, also ends
							// in the same false result, so the view always gets exactly one
							// showCardSaveResult per upload.
							@Override
							public void onFailure(Call<ResponseBody<PhotoDownloadInfo>> call, Throwable t) {
								ifViewAttached(new ViewAction<BusinessCardView>() {
									@Override
									public void run(@NonNull BusinessCardView view) {
										view.showCardSaveResult(false, null, null, null);
									}
								});
							}
			
		});
	}
	
	public void processPicture(@NonNull final Context context, @NonNull final String path) {
		// Compression runs on the shared TaskExecutor so the calling thread is not blocked by
		// image decoding and encoding.
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// Compresses the image at path toward a limit of 1 in megabyte units and returns
				// the model carrying the new path and dimensions used by the handler.
				final ProcessedPicModel model = ImageCompressor.compressPic(context, path, 1, ImageCompressor.UNIT_MB);
				if (handler != null) {
					// The message goes back through handler so view work and the upload start on
					// the handler's thread; obtainMessage reuses pooled Message objects.
					Message message = handler.obtainMessage(0);
					message.obj = model;
					message.sendToTarget();
				}
			}
		});
	}
	
}
