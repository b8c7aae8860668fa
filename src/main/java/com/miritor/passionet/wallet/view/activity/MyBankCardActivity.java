/*
 * Shows the user's bound bank cards in a vertical list and lets them unbind one. Card styling
 * comes from WalletManager's channel map, read once in initView. The card list is requested from
 * WithdrawPresenter in initData, again after a successful unbind, and whenever the activity
 * receives a new intent. showWithdrawChannels swaps between the list and an empty-state layout and
 * keeps the delivered list in the cards field, which the inner adapter reads for both its count
 * and its rows. Each row's unbind button opens a confirm dialog whose confirm path calls
 * unbindBankCard with that row's channel id, and the result returns through onUnbindResult.
 */
package com.miritor.passionet.wallet.view.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.dialog.ConfirmDialog;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseHolder;
import com.miritor.passionet.wallet.R;
import com.miritor.passionet.wallet.WalletManager;
import com.miritor.passionet.wallet.model.ChannelRelationship;
import com.miritor.passionet.wallet.model.TransactionChannel;
import com.miritor.passionet.wallet.presenter.WithdrawPresenter;
import com.miritor.passionet.wallet.view.contract.BankCardView;
import com.miritor.passionet.wallet.view.widget.FixedRecyclerView;

import java.util.List;
import java.util.Map;

public class MyBankCardActivity extends BaseActivity implements View.OnClickListener, BankCardView {

    private FixedRecyclerView cardListView;
    private LinearLayout noCardLayout;
    /**
     * Created on the first non-empty result; later results only notify it, since it reads the
     * shared cards field directly.
     */
    private MyBankCardActivity.BankCardAdapter cardAdapter;
    /**
     * Latest non-empty list from the presenter; a failed or empty result leaves the previous list
     * here but hides the view that shows it.
     */
    private List<TransactionChannel> cards;
    /**
     * Maps a card's logo key to its background and icon resources; bindItem also looks up an
     * "others" entry for any logo key not found here.
     */
    private Map<String, ChannelRelationship> channelRelationships;

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_bank_list;
    }

    @Override
    protected void initView() {

        ((TitleBarView) findViewById(R.id.title_bar_view)).setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView v) {
                super.ivLeftClicked(v);
                finish();
            }

            @Override
            public void ivRightClicked(ImageView v) {
                super.ivRightClicked(v);
                startActivity(new Intent(mContext, AddBankCardInfoActivity.class).putExtra
                        ("bind_bank_card_type", 4));
            }
        });

        noCardLayout = findViewById(R.id.no_card_list);
        cardListView = findViewById(R.id.my_bank_card_list);
        cardListView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        cardListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only the bottom offset is set, so every card, the last one included, gets the
                // same gap below it and none above.
                outRect.set(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.wallet_card_list_margin_top));
            }
        });
        // Read once here and reused for every row bind.
        channelRelationships = WalletManager.getInstance().getChannels();
    }

    @Override
    protected void initData() {
        // Starts the first load; the list is delivered back to showWithdrawChannels.
        ifPresenterAttached(new BaseActivity.PresenterRunnable() {
            @Override
            public void run(Object attachedPresenter) {
                loadChannels((WithdrawPresenter) attachedPresenter);
            }

            public void loadChannels(WithdrawPresenter presenter) {
                presenter.loadWithdrawChannels();
            }
        });
    }

    @NonNull
    protected WithdrawPresenter newPresenter() {
        return new WithdrawPresenter();
    }

    @Override
    public void onClick(View view) {
        if (ViewClickDebouncer.isFastClickView(view)) {
            return;
        }
    }

    @Override
    public void showWithdrawChannels(boolean success, List<TransactionChannel> cards) {
        // Failure, null and empty all lead to the empty-state layout; for example a successful
        // call returning zero cards hides the list and shows noCardLayout. The cards field and the
        // adapter are left as they were in this branch.
        if (!success || (success && (cards == null || cards.size() == 0))) {
            noCardLayout.setVisibility(View.VISIBLE);
            cardListView.setVisibility(View.GONE);
        } else if (success && cards.size() != 0) {
            cardListView.setVisibility(View.VISIBLE);
            noCardLayout.setVisibility(View.GONE);
            // Stored before the adapter is created or notified, because getItemCount and bindItem
            // read this field rather than keeping their own copy.
            this.cards = cards;
            if (cardAdapter == null) {
                cardAdapter = new MyBankCardActivity.BankCardAdapter();
                cardListView.setAdapter(cardAdapter);
            } else {
                // A full refresh is used since the new list may differ from the old one in length
                // and order.
                cardAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onUnbindResult(boolean success) {
        // Only a successful unbind reloads the list; on failure the rows shown stay as they were.
        if (success) {
            ifPresenterAttached(new BaseActivity.PresenterRunnable() {
                @Override
                public void run(Object attachedPresenter) {
                    loadChannels((WithdrawPresenter) attachedPresenter);
                }

                public void loadChannels(WithdrawPresenter presenter) {
                    presenter.loadWithdrawChannels();
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloading on each new intent lets an existing instance of this screen show an updated
        // card list when it is brought back with a new intent.
        ifPresenterAttached(new BaseActivity.PresenterRunnable() {
            @Override
            public void run(Object attachedPresenter) {
                loadChannels((WithdrawPresenter) attachedPresenter);
            }

            public void loadChannels(WithdrawPresenter presenter) {
                presenter.loadWithdrawChannels();
            }
        });
    }

    private class BankCardAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((RvBaseHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @NonNull
        public RvBaseHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false so the RecyclerView can attach the row view itself.
            return new RvBaseHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_bank, parent, false));
        }

        public void bindItem(@NonNull RvBaseHolder holder, int position) {

            // With a null or empty list getItemCount returns 0, so this mainly guards a bind that
            // arrives before any list is stored.
            if (cards != null && !cards.isEmpty()) {
                TransactionChannel channel = cards.get(position);

                TextView cardUnbindView = holder.getView(R.id.card_unbind);
                // A new listener is set on every bind, so a recycled row's button always refers to
                // the channel it now shows.
                cardUnbindView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fresh dialog is built per tap, with its title, message and two button
                        // texts passed in the arguments Bundle under these four keys.
                        final ConfirmDialog confirmDialog = new ConfirmDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("title", getResources().getString(R.string.wallet_card_unbind_dialog_title));
                        bundle.putString("content", getResources().getString(R.string.wallet_card_unbind_dialog_content));
                        bundle.putString("cancel_text", getResources().getString(R.string.wallet_card_unbind_dialog_cancle));
                        bundle.putString("confirm_text", getResources().getString(R.string.wallet_card_unbind_dialog_confirm));
                        confirmDialog.setArguments(bundle);
                        confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(@NonNull Bundle arguments) {
                                ifPresenterAttached(new BaseActivity.PresenterRunnable() {
                                    @Override
                                    public void run(Object attachedPresenter) {
                                        unbindCard((WithdrawPresenter) attachedPresenter);
                                    }

                                    public void unbindCard(WithdrawPresenter presenter) {
                                        // The dialog is dismissed inside the runnable, just before
                                        // the unbind request made with the id captured from this
                                        // row.
                                        confirmDialog.dismiss();
                                        presenter.unbindBankCard(channel.id);
                                    }
                                });
                            }

                            @Override
                            public void onCancel(@NonNull Bundle arguments) {
                                confirmDialog.dismiss();
                            }
                        });
                        confirmDialog.show(getFragmentManager(), "unbindCardConfirmDialog");
                    }
                });
                // Unknown bank logos fall back to the "others" style
                if (channelRelationships.get(channel.logo) == null) {
                    RelativeLayout layout = holder.getView(R.id.item_background);
                    layout.setBackgroundResource(channelRelationships.get("others").cardBackgroundColor);
                    ImageView imageView = holder.getView(R.id.image_icon);
                    imageView.setBackgroundResource(channelRelationships.get("others").cardResId);
                } else {
                    RelativeLayout layout = holder.getView(R.id.item_background);
                    layout.setBackgroundResource(channelRelationships.get(channel.logo).cardBackgroundColor);
                    ImageView imageView = holder.getView(R.id.image_icon);
                    imageView.setBackgroundResource(channelRelationships.get(channel.logo).cardResId);
                }

                TextView channelView = holder.getView(R.id.bank_name);
                // Every bind sets all three texts, so a recycled row never keeps the previous
                // card's bank name, type or number suffix.
                channelView.setText(channel.channel);

                TextView category = holder.getView(R.id.card_type);
                category.setText(channel.category);

                TextView cardNumber = holder.getView(R.id.card_number);
                cardNumber.setText(channel.account_suffix);
            }
        }

        @Override
        public int getItemCount() {
            // Null until the first non-empty result arrives, which makes the list empty.
            return cards != null ? cards.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // All rows share one view type, so any recycled holder fits any position.
            return 0;
        }
    }
}
