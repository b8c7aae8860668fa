/*
 * Shows chat backgrounds in a three-column grid and keeps track of which one is selected. initData
 * reads the stored backgrounds from ChatBackgroundManager, moves the "defaul_chat_bg" entry to the
 * front, and then asks the presenter for its list. showBackgrounds puts the stored entries ahead
 * of the presenter's entries and gives the merged list to the adapter. Tapping an entry whose
 * downloadType is not "2" downloads it through the presenter, shows progress on that item's
 * holder, and then stores and selects it. Selection is kept in each bean's isCheck string, "1" for
 * selected and "2" for not, and changes are passed to ChatBackgroundManager.
 */
package com.miritor.passionet.social.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.storage.FilePaths;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.social.SocialResources.IdRes2;
import com.miritor.passionet.social.SocialResources.LayoutRes;
import com.miritor.passionet.social.data.ChatBackgroundManager;
import com.miritor.passionet.social.presenter.ChatBackgroundPresenter;
import com.miritor.passionet.social.response.ChatBgRes;
import com.miritor.passionet.social.view.adapter.ChatBgAdapter;
import com.miritor.passionet.social.view.contract.ChatBgView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseChatBgActivity extends BaseActivity implements ChatBgView {
    /**
     * This list starts empty and is handed to the adapter in initView. Later content reaches the
     * adapter through setData.
     */
    private List<ChatBgRes.BackgroudListBean> bgItems;
    private RecyclerView bgRecyclerView;
    private ChatBgAdapter adapter;
    // 从 ChatBackgroundManager 读取的背景列表
    List<ChatBgRes.BackgroudListBean> chatBgList;
	// presenter 返回的背景列表
	private List<ChatBgRes.BackgroudListBean> pendingList;
    public ChooseChatBgActivity() {
        bgItems = new ArrayList<>();
    }

    @Override
    @NonNull
    protected BasePresenter createPresenter() {
        // createBgPresenter is protected, so a subclass can supply a different
        // ChatBackgroundPresenter.
        return createBgPresenter();
    }

    @Override
    protected int layoutResId() {
        return LayoutRes.activity_choose_chat_bg;
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ChooseChatBgActivity.class));
    }

    @Override
    protected void initView() {
        ((TitleBarView) findViewById(IdRes2.title_bar_view)).setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView imageView) {
                super.ivLeftClicked(imageView);
                finish();
            }
        });
        bgRecyclerView = (RecyclerView) findViewById(IdRes2.social_select_chat_bg_rv);
        // The grid has three columns.
        bgRecyclerView.setLayoutManager(new GridLayoutManager(ChooseChatBgActivity.this, 3));
        adapter = new ChatBgAdapter(ChooseChatBgActivity.this, bgItems);
        adapter.setItemClickListener(new ChatBgAdapter.OnBgClickListener() {
            @Override
            public void onBgClick(final int position) {
                ChatBgRes.BackgroudListBean bean = adapter.getData().get(position);
                // Entries already marked "2" are local and only get selected. Every other entry
                // goes through the download path.
                if (bean != null && !TextUtils.equals(bean.getDownloadType(), "2")) {
                    final String host = bean.getHost();
                    final String name = bean.getName();
					final String path = bean.getPath();
                    // The target file is named after the bean's name plus ".png". For example,
                    // name "sea" asks getChatBackgroundPath for "sea.png".
                    final String localPath = FilePaths.getChatBackgroundPath(mContext, name + ".png");
                    // The entry stays at "1" while the download runs, and onComplete changes it to
                    // "2".
                    bean.setDownloadType("1"); //下载中
                    final ChatBgAdapter.NormalViewHolder holder =
                            (ChatBgAdapter.NormalViewHolder) adapter.getHolderMap().get(position);
                    holder.seekProgress.setVisibility(View.VISIBLE);
                    holder.seekProgress.setMax(100);
                    // The download starts only when a presenter is attached. Each listener
                    // callback posts its work through runOnUiThread before it touches views or
                    // adapter data.
                    ifPresenterAttached(new PresenterRunnable<ChatBackgroundPresenter>() {
                        @Override
                        public void run(@NonNull ChatBackgroundPresenter presenter) {
                            presenter.downloadImage(position, host, path, localPath, new ChatBackgroundPresenter.DownloadListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onProgress(int index, final int progress) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Progress is written to the bean as well as to the
                                            // visible bar.
                                            adapter.getData().get(position).setProgress(progress);
                                            holder.seekProgress.setProgress(progress);
                                            // The bar is hidden only when progress reaches 100. A
                                            // value of 99 leaves it visible.
                                            if (progress >= 100) {
                                                holder.seekProgress.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onComplete(final int index, final String localPath) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The bean is looked up by the index the presenter
                                            // passes back, which is the position given to
                                            // downloadImage.
                                            ChatBgRes.BackgroudListBean bean = adapter.getData().get(index);
                                            bean.setLocalPath(localPath);
                                            bean.setDownloadType("2");
                                            bean.setIsCheck("2");
                                            // The finished entry is added to the manager with
                                            // isCheck "2". The setCheckedItem call below then
                                            // marks it selected.
                                            ChatBackgroundManager.getInstance().addBackground(bean);

                                            // update UI
                                            holder.seekProgress.setProgress(View.GONE);
                                            adapter.notifyItemChanged(index);
                                            // select the downloaded item
                                            setCheckedItem(index, true);
                                        }
                                    });
                                }

                                @Override
                                public void onError(String errorMessage) {

                                }
                            });
                        }
                    });
                } else {
                    setCheckedItem(position, true);
                }
            }
        });
        adapter.setCheckListener(new ChatBgAdapter.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(int position, boolean isChecked) {
                setCheckedItem(position, isChecked);
            }
        });
        bgRecyclerView.setAdapter(adapter);
    }

    /**
     * Toggles selection and ignores the check argument. isCheck is read before the loop because
     * the loop may change it. Tapping the selected local item gives isCheckTmp 0: the loop resets
     * it to "2" and nothing else happens. Tapping an unselected item gives 1: the loop clears the
     * first selected local entry, and the tapped item then becomes "1".
     */
    private void setCheckedItem(int position, boolean check) {
        List<ChatBgRes.BackgroudListBean> bgList = adapter.getData();
		String currentCheck = bgList.get(position).getIsCheck();
		int isCheckTmp = TextUtils.equals(currentCheck, "1") ? 0 : 1;
        // update checked item
        for (int i = 0; i < bgList.size(); i++) {
            ChatBgRes.BackgroudListBean listBean = bgList.get(i);
            // Only local entries (downloadType "2") that are currently selected are cleared.
            if (TextUtils.equals(listBean.getDownloadType(), "2") && TextUtils.equals(listBean.getIsCheck(), "1")) {
                listBean.setIsCheck("2");
                // The cleared entry is passed to deleteBackground. The break stops at the first
                // match, so at most one other selected entry is reset per call.
                ChatBackgroundManager.getInstance().deleteBackground(listBean);
                adapter.notifyItemChanged(i);
                break;
            }
        }
        ChatBgRes.BackgroudListBean currentItem = bgList.get(position);
        if (isCheckTmp == 0) {
			// do nothing
        } else {
            currentItem.setIsCheck("1");
            ChatBackgroundManager.getInstance().deleteBackground(currentItem);
        }
		// The tapped position is refreshed in both branches.
		adapter.notifyItemChanged(position);
    }

    @Override
    protected void initData() {
        // Setup runs only when a presenter is attached.
        ifPresenterAttached(new PresenterRunnable<ChatBackgroundPresenter>() {
            @Override
            public void run(@NonNull ChatBackgroundPresenter presenter) {
                // 需要放到第一个
                chatBgList = ChatBackgroundManager.getInstance().getBackgrounds();
                ChatBgRes.BackgroudListBean defaultBean = null;
                int defaultBgIndex = -1;
                // The loop finds the first stored entry whose path is "defaul_chat_bg".
                for (int i = 0; i < chatBgList.size(); i++) {
                    ChatBgRes.BackgroudListBean item = chatBgList.get(i);
                    if (TextUtils.equals("defaul_chat_bg", item.getPath())) {
                        defaultBean = item;
                        defaultBgIndex = i;
                        break;
                    }
                }
                // Only a stored default entry is removed; when none exists only the null is added.
                if (defaultBgIndex >= 0) {
                    chatBgList.remove(defaultBgIndex);
                }
                chatBgList.add(0, defaultBean);
                // The presenter is asked for its list only after chatBgList is ready, because
                // showBackgrounds merges the two lists.
                presenter.loadChatBackground(0);
            }
        });
    }

    @NonNull
    protected ChatBackgroundPresenter createBgPresenter() {
        return new ChatBackgroundPresenter();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError() {

    }

    @Override
    public void hideError() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void hideEmpty() {

    }

    @Override
    public void showBackgrounds(List<ChatBgRes.BackgroudListBean> data) {
        pendingList = data;
        // A null list returns early and leaves the adapter unchanged.
        if (pendingList == null) return;
        boolean hasCheck = false;
        if (chatBgList != null) {
            // Removes every null entry, including the one initData adds when no default entry was
            // stored.
            chatBgList.removeAll(Collections.singleton(null));
            for (int i = 0; i < chatBgList.size(); i++) {
                ChatBgRes.BackgroudListBean bean = chatBgList.get(i);
                // hasCheck becomes true when any stored entry other than the default is selected.
                if (bean != null && TextUtils.equals(bean.getIsCheck(), "1")
                        && !TextUtils.equals("defaul_chat_bg", bean.getPath())) {
                    hasCheck = true;
                }
            }
            // If nothing was stored, a selected default entry is added so the grid still starts
            // with it.
            if (chatBgList.isEmpty()) {
                ChatBgRes.BackgroudListBean bean = new ChatBgRes.BackgroudListBean("defaul_chat_bg",
                        "defaul_chat_bg", "defaul_chat_bg", "defaul_chat_bg", "defaul_chat_bg", "2", "1");
                chatBgList.add(bean);
            }
        }
        // The default entry is written to the manager as unselected ("2") when another stored
        // entry is selected, otherwise as selected ("1"). For example, a selected cropped image
        // from ChatBgActivity leads to the default being saved with "2".
        if (hasCheck) {
            ChatBgRes.BackgroudListBean bean = new ChatBgRes.BackgroudListBean("defaul_chat_bg",
                    "defaul_chat_bg", "defaul_chat_bg", "defaul_chat_bg", "defaul_chat_bg", "2", "2");
            ChatBackgroundManager.getInstance().addBackground(bean);
        } else {
            ChatBgRes.BackgroudListBean bean = new ChatBgRes.BackgroudListBean("defaul_chat_bg",
                    "defaul_chat_bg", "defaul_chat_bg", "defaul_chat_bg", "defaul_chat_bg", "2", "1");
            ChatBackgroundManager.getInstance().addBackground(bean);
        }
		// removeAll drops presenter entries that equal a stored one under the bean's equals.
		// Stored entries are then placed first. For example, stored [default, A] and presenter [A,
		// B] give [default, A, B] when the two A beans are equal.
		pendingList.removeAll(chatBgList);
		// 要把用户自定义的添加近去
		pendingList.addAll(0, chatBgList);
        // The list given to the adapter is the presenter's own list object, changed in place by
        // the two calls above.
        this.adapter.setData(pendingList);
    }
}
