/*
 * Lists the withdrawal channels and returns the one the user taps to the calling activity. The
 * caller can pass its current channel as an intent extra; that channel gets a visible check mark
 * in the list. initData reads the logo-to-icon map from WalletManager and the preselected channel,
 * then asks the presenter to load channels. onWithdrawChannels stores the list and installs
 * ChannelAdapter, which reads the list, the map and the selection. A tap sends the chosen channel
 * back with RESULT_OK.
 */
package com.miritor.passionet.wallet.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.wallet.R;
import com.miritor.passionet.wallet.WalletManager;
import com.miritor.passionet.wallet.model.ChannelRelationship;
import com.miritor.passionet.wallet.model.TransactionChannel;
import com.miritor.passionet.wallet.presenter.WithdrawChannelPresenter;
import com.miritor.passionet.wallet.view.iview.WithdrawChannelView;

import java.util.List;
import java.util.Map;

public class SelectCardActivity extends BaseActivity implements WithdrawChannelView {

    private ListView channelListView;

    /**
     * Keyed by a channel's logo; the adapter expects an "others" entry for logos it does not know.
     */
    private Map<String, ChannelRelationship> channelRelationships;
    private List<TransactionChannel> channels;
    /**
     * Null when the screen was started without a selection, in which case no row shows the check
     * mark.
     */
    private TransactionChannel selectedChannel;

    @Override
    @NonNull
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static void start(Activity context) {
        startWithSelection(context, null);
    }

    public static void startWithSelection(Activity context, TransactionChannel channel) {
        Intent intent = new Intent(context, SelectCardActivity.class);
        if (channel != null) {
            // Leaving the extra out makes getSerializableExtra return null in initData.
            intent.putExtra("transaction_channel", channel);
        }
        // The result, if any, arrives under request code 1282.
        context.startActivityForResult(intent, 1282);
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_select_card;
    }

    @Override
    protected void initView() {
        TitleBarView titleBar = findViewById(R.id.title_bar_view);
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView iv) {
                super.ivLeftClicked(iv);
                // Finishing without setResult returns Android's default RESULT_CANCELED and no
                // channel.
                finish();
            }
        });

        channelListView = findViewById(R.id.wallet_select_card_list_view);
        channelListView.setOnItemClickListener(new ChannelClickListener());
    }

    @Override
    protected void initData() {
        channelRelationships = WalletManager.getInstance().getChannels();
        selectedChannel = (TransactionChannel) getIntent().getSerializableExtra("transaction_channel");

        ifPresenterAttached(new PresenterRunnable<WithdrawChannelPresenter>() {
            @Override
            public void run(WithdrawChannelPresenter presenter) {
                presenter.loadTransactionChannels();
            }
        });
    }

    @NonNull
    protected WithdrawChannelPresenter newPresenter() {
        return new WithdrawChannelPresenter();
    }

    @Override
    public void onWithdrawChannels(List<TransactionChannel> channels) {
        // A null or empty reply leaves the list unchanged, so the earlier list (if any) stays
        // visible.
        if (channels != null && !channels.isEmpty()) {
            this.channels = channels;
            // The adapter reads the channels field directly rather than holding its own copy.
            channelListView.setAdapter(new ChannelAdapter());
        }
    }

    private class ChannelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Before onWithdrawChannels sets a list there is nothing to show, so the count is 0.
            return channels != null ? channels.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return channels.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids; the id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse their ViewHolder, so findViewById runs only when a row is first
            // inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_select_card,
                        parent, false);

                holder.iconView = convertView.findViewById(R.id.wallet_select_card_item_iv_icon);
                holder.nameView = convertView.findViewById(R.id.wallet_select_card_item_tv_name);
                holder.detailView = convertView.findViewById(R.id.wallet_select_card_item_tv_detail);
                holder.selectedView = convertView.findViewById(R.id.wallet_select_card_item_iv_selected);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            TransactionChannel transactionChannel = channels.get(position);
            // Channels are looked up by their logo key; a logo missing from the map falls back to
            // the "others" entry.
            ChannelRelationship relationship = channelRelationships.get(transactionChannel.logo);
            if (relationship == null) {
                relationship = channelRelationships.get("others");
            }
            
            holder.iconView.setImageResource(relationship.channelResId);
            holder.nameView.setText(transactionChannel.channel);

            // The suffix goes through the wallet_card_suffix format; with no suffix the detail
            // line is GONE and takes no space.
            if (!TextUtils.isEmpty(transactionChannel.account_suffix)) {
                holder.detailView.setText(String.format(getResources().getString(R.string.wallet_card_suffix),
                        transactionChannel.account_suffix));
                holder.detailView.setVisibility(View.VISIBLE);
            } else {
                holder.detailView.setVisibility(View.GONE);
            }

            // Rows are matched to the selection by id, not by reference.
            if (selectedChannel != null && selectedChannel.id.equals(transactionChannel.id)) {
                holder.selectedView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the check mark's space, so names line up in
                // every row.
                holder.selectedView.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        private class ViewHolder {

            ImageView iconView;
            TextView nameView;
            TextView detailView;
            ImageView selectedView;

        }

    }

    private class ChannelClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes straight into channels, the same list getItem reads.
            TransactionChannel channel = channels.get(position);

            Intent intent = new Intent();
            intent.putExtra("transaction_channel", channel);
            // The chosen channel goes back under the same "transaction_channel" key that
            // startWithSelection uses.
            setResult(RESULT_OK, intent);
            finish();
        }

    }

}
