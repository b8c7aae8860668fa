/*
 * Loads the device address book in pages of fifty on a TaskExecutor thread and stores each page in
 * a shared field. It then posts a message with the page number and a more-pages flag to a
 * main-thread handler. The handler either shows an empty page at once or calls matchAddressBook,
 * which uploads the page's phone numbers and applies the server's registered, friends and ignored
 * lists to those same contact objects before the view gets them. Separately, loadSmsTemplate
 * chains a remaining-count request and a template request and reports every outcome through
 * showSmsTemplate. onDetachView clears the context and the handler so that late background work
 * ends without reaching the view.
 */
package com.miritor.passionet.social.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.thread.TaskExecutor;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.SmsAddressBookApi;
import com.miritor.passionet.social.model.SystemContactModel;
import com.miritor.passionet.social.request.AddressBookReq;
import com.miritor.passionet.social.response.AddressBookRes;
import com.miritor.passionet.social.response.RemainRes;
import com.miritor.passionet.social.response.SmsTemplateRes;
import com.miritor.passionet.social.util.SystemContactReader;
import com.miritor.passionet.social.view.contract.SystemContactView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Reads system contacts one page at a time on a pool thread, hands each page to the main thread
 * through the handler, and then uploads the phone numbers to the server. The server reply marks
 * each contact as registered or friend, or removes it from the list.
 */
public class SystemContactPresenter extends SocialBasePresenter<SystemContactView> {

	/**
	 * The page number is 1-based, so page 1 starts at offset 0 and page 3 starts at offset 100.
	 */
	private static final int PAGE_SIZE = 50;	// 每次获取 50 个

	/**
	 * Used only to reach the content resolver in loadContacts. It is nulled on detach, and that is
	 * how a queued load learns to stop.
	 */
	private Context context;
	/**
	 * The most recent page read by loadContacts. It is written on the pool thread and read on the
	 * main thread by the handler and matchAddressBook, and the reply handling removes ignored
	 * entries from it in place.
	 */
	private List<SystemContactModel> contacts;

	public SystemContactPresenter(Context context) {
		this.context = context;
	}

	@Override
	public void onDetachView() {
		super.onDetachView();
		// With context cleared, a load task that has not started yet returns before it reads
		// anything.
		context = null;

		// Drops page results still queued for the handler. Setting the handler to null also stops
		// a running task from posting, because the task checks for null first.
		handler.removeCallbacksAndMessages(null);
		handler = null;
	}

	/**
	 * 在线程池中分页获取系统通讯录
	 */
	public void loadContacts(final int page) {
		// Returns at once. The page arrives later through the handler as message what 0, with arg1
		// holding the page number and obj the boxed hasMore flag.
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// Read into a local once, so the null check and getContentResolver use the same
				// value even if onDetachView clears the field in between.
				Context context = SystemContactPresenter.this.context;
				if (context == null)
					return;

				// The offset is (page - 1) * PAGE_SIZE, so page 2 reads contacts 50 to 99.
				List<SystemContactModel> contacts = SystemContactReader.readSystemContacts(context.getContentResolver(), PAGE_SIZE, (page - 1) * PAGE_SIZE);
				// More pages are reported only when this page came back full. If the last page
				// holds exactly 50 contacts, it still reports more, and the next load returns an
				// empty list.
				boolean hasMore = !contacts.isEmpty() && contacts.size() >= PAGE_SIZE;

				// The page is kept in the field and not in the message, because both the handler
				// and matchAddressBook read the field. A later load replaces it.
				SystemContactPresenter.this.contacts = contacts;

				// Copied to a local for the same reason as the context: the field can be nulled on
				// the main thread between the check and its use.
				Handler handler = SystemContactPresenter.this.handler;
				if (handler != null) {
					Message msg = handler.obtainMessage(0);
					msg.arg1 = page;
					// Autoboxed to Boolean. handleMessage unboxes it with a cast, so obj must
					// always be a Boolean for this message.
					msg.obj = hasMore;
					msg.sendToTarget();
				}
			}
		});
	}

	/**
	 * 获取短信模板
	 */
	public void loadSmsTemplate(final String content) {

		// 先查询剩余短信数
		ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, SmsAddressBookApi.class)
				.getRemain(SocialConfig.getInstance().remain, 0)
				.enqueue(new BaseCallback<RemainRes>() {
					@Override
					public void onSuccess(ResponseBody<RemainRes> body) {
						// Zero or fewer messages left skips the template request. The real count
						// is passed so the view can tell this case apart from the -1 used for
						// errors.
						final int remain = body.data != null ? body.data.remain : -1;
						// A response without a data object also lands here with -1, so the view
						// sees it the same way as a failed request.
						if (remain < 1) {
							ifViewAttached(new ViewAction<SystemContactView>() {
								@Override
								public void run(@NonNull SystemContactView view) {
									view.showSmsTemplate(false, remain, null);
								}
							});
							return;
						}

						// 然后再获取短信模板
						ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, SmsAddressBookApi.class)
								.getSmsTemplate(SocialConfig.getInstance().smsTemplate, 0, content)
								.enqueue(new BaseCallback<SmsTemplateRes>() {
									@Override
									public void onSuccess(ResponseBody<SmsTemplateRes> body) {
										ifViewAttached(new ViewAction<SystemContactView>() {
											@Override
											public void run(@NonNull SystemContactView view) {
												// Reports success with remain from the first
												// request, captured as a final local, and the
												// template payload, which is passed on without a
												// null check.
												view.showSmsTemplate(true, remain, body.data);
											}
										});
									}

									@Override
									public void onResponseStatusError(int code, String desc) {
										super.onResponseStatusError(code, desc);
										ifViewAttached(new ViewAction<SystemContactView>() {
											@Override
											public void run(@NonNull SystemContactView view) {
												// A count of -1 means the request failed and is not
												// a real remaining count.
												view.showSmsTemplate(false, -1, null);
											}
										});
									}

									@Override
									public void onHttpCode(int code) {
										super.onHttpCode(code);
										ifViewAttached(new ViewAction<SystemContactView>() {
											@Override
											public void run(@NonNull SystemContactView view) {
												view.showSmsTemplate(false, -1, null);
											}
										});
									}

									@Override
									public void onFailure(Call<ResponseBody<SmsTemplateRes>> call, Throwable t) {
										super.onFailure(call, t);
										ifViewAttached(new ViewAction<SystemContactView>() {
											@Override
											public void run(@NonNull SystemContactView view) {
												view.showSmsTemplate(false, -1, null);
											}
										});
									}
								});
					}

					// A failure of the remaining-count request ends the chain, so the template is
					// never requested and the view gets -1 with no template.
					@Override
					public void onResponseStatusError(int code, String desc) {
						super.onResponseStatusError(code, desc);
						ifViewAttached(new ViewAction<SystemContactView>() {
							@Override
							public void run(@NonNull SystemContactView view) {
								view.showSmsTemplate(false, -1, null);
							}
						});
					}

					@Override
					public void onHttpCode(int code) {
						super.onHttpCode(code);
						ifViewAttached(new ViewAction<SystemContactView>() {
							@Override
							public void run(@NonNull SystemContactView view) {
								view.showSmsTemplate(false, -1, null);
							}
						});
					}

					@Override
					public void onFailure(Call<ResponseBody<RemainRes>> call, Throwable t) {
						super.onFailure(call, t);
						ifViewAttached(new ViewAction<SystemContactView>() {
							@Override
							public void run(@NonNull SystemContactView view) {
								view.showSmsTemplate(false, -1, null);
							}
						});
					}
				});
	}

	/**
	 * 上传通讯录，与服务器匹配
	 */
	private void matchAddressBook(final int page, final boolean hasMore) {
		// Captured once, so the reply callback edits and shows this page even if a later
		// loadContacts replaces the field before the server answers.
		final List<SystemContactModel> contacts = this.contacts;
		List<String> mobiles = new ArrayList<>();
		// Numbers are sent in list order. Duplicate numbers are sent as they are.
		for (SystemContactModel contact : contacts) {
			mobiles.add(contact.phone);
		}

		AddressBookReq req = new AddressBookReq();
		req.type = String.valueOf(0);
		req.mobile = mobiles;
		ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, SmsAddressBookApi.class)
				.uploadAddressBook(SocialConfig.getInstance().addressBook, req)
				.enqueue(new BaseCallback<AddressBookRes>() {
					// Matching uses exact string equality on phone. Each reply number scans the
					// whole page, so the work grows with reply size times page size.
					@Override
					public void onSuccess(ResponseBody<AddressBookRes> body) {
						// Each reply number updates only the first contact with that phone,
						// because of the break.
						if (body.data.registered != null) {
							for (AddressBookRes.Account registered : body.data.registered) {
								for (SystemContactModel m : contacts) {
									if (m.phone.equals(registered.mobile)) {
										// Status 1 marks a registered account, and imAct takes its
										// account value. The friends loop below does the same with
										// status 2.
										m.status = 1;
										m.imAct = registered.account;
										break;
									}
								}
							}
						}

						// Friends are applied after registered accounts, so a number in both lists
						// ends up with status 2.
						if (body.data.friends != null) {
							for (AddressBookRes.Account account : body.data.friends) {
								for (SystemContactModel m : contacts) {
									if (m.phone.equals(account.mobile)) {
										m.status = 2;
										m.imAct = account.account;
										break;
									}
								}
							}
						}

						// Only the first contact with an ignored number is removed. The break
						// leaves the loop right after the removal, so iteration never continues
						// over the changed list.
						if (body.data.ignored != null) {
							for (String ignore : body.data.ignored) {
								for (SystemContactModel m : contacts) {
									if (m.phone.equals(ignore)) {
										contacts.remove(m);
										break;
									}
								}
							}
						}

						ifViewAttached(new ViewAction<SystemContactView>() {
							@Override
							public void run(@NonNull SystemContactView view) {
								// The list shown is the page minus its ignored entries, so it can
								// be shorter than the page that was read, while hasMore still
								// reflects the unfiltered page size.
								view.showSystemContacts(contacts, page, hasMore);
							}
						});
					}

					// On any failure the view is only told the action is done, and this page of
					// contacts is not shown.
					@Override
					public void onResponseStatusError(int code, String desc) {
						super.onResponseStatusError(code, desc);
						ifViewAttached(new ViewAction<SystemContactView>() {
							@Override
							public void run(@NonNull SystemContactView view) {
								view.onActionDone();
							}
						});
					}

					@Override
					public void onHttpCode(int code) {
						super.onHttpCode(code);
						ifViewAttached(new ViewAction<SystemContactView>() {
							@Override
							public void run(@NonNull SystemContactView view) {
								view.onActionDone();
							}
						});
					}

					@Override
					public void onFailure(Call<ResponseBody<AddressBookRes>> call, Throwable t) {
						super.onFailure(call, t);
						ifViewAttached(new ViewAction<SystemContactView>() {
							@Override
							public void run(@NonNull SystemContactView view) {
								view.onActionDone();
							}
						});
					}
				});
	}

	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates it. This
	 * presenter must therefore be constructed on the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.logVerbose("msg: what=" + msg.what);

			// An empty page is shown directly without calling the server.
			if (contacts.isEmpty()) {
				// An empty page always carries hasMore false, so the view learns here that paging
				// has ended.
				ifViewAttached(new ViewAction<SystemContactView>() {
					@Override
					public void run(@NonNull SystemContactView view) {
						view.showSystemContacts(contacts, msg.arg1, (Boolean) msg.obj);
					}
				});
				return;
			}

			// The upload is asynchronous, so the view gets this page only when the reply arrives,
			// or gets onActionDone on failure.
			matchAddressBook(msg.arg1, (Boolean) msg.obj);
		}
	};
}
