/*
 * Process-wide holder for the wallet module: an eagerly created singleton that keeps the
 * application context, the current user id, the WalletFacade and a fixed table of channel display
 * resources. init must run before getFacade or getUserId return anything but null. It stores the
 * application context, loads WalletConfig with it and builds a new facade. Calling init again
 * therefore replaces the facade, and listeners registered on the old one are not carried over. The
 * channel table is built once in the constructor.
 */
package com.miritor.passionet.wallet;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.ArrayMap;

import com.miritor.passionet.wallet.api.WalletFacade;
import com.miritor.passionet.wallet.constant.PayChannel;
import com.miritor.passionet.wallet.model.ChannelRelationship;

import java.util.Map;

public class WalletManager {
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static WalletManager instance = new WalletManager();

    /**
     * Set only by init, always to the application context.
     */
    private Context context;
    private String userId;

    /**
     * Keyed by PayChannel.ALIPAY, by four-digit code strings and by "others". Each value groups
     * the three ints given to ChannelRelationship.
     */
    private Map<String, ChannelRelationship> channels;
    private WalletManager() {
        channels = new ArrayMap<>();
        // Unlike the code-keyed entries, whose third argument is a drawable id, this entry passes
        // a color int parsed from a hex string.
        channels.put(PayChannel.ALIPAY, new ChannelRelationship(R.drawable.wallet_channel_alipay, R.drawable.wallet_card_alipay,
            Color.parseColor("#005BAC")));
        channels.put("0100", new ChannelRelationship(R.drawable.wallet_channel_psbc, R.drawable.wallet_card_psbc, R.drawable.bg_btn_bank_card_psbc));
        channels.put("0102", new ChannelRelationship(R.drawable.wallet_channel_icbc, R.drawable.wallet_card_icbc, R.drawable.bg_btn_bank_card_icbc));
        channels.put("0103", new ChannelRelationship(R.drawable.wallet_channel_abc, R.drawable.wallet_card_abc, R.drawable.bg_btn_bank_card_abc));
        channels.put("0104", new ChannelRelationship(R.drawable.wallet_channel_boc, R.drawable.wallet_card_boc, R.drawable.bg_btn_bank_card_boc));
        channels.put("0105", new ChannelRelationship(R.drawable.wallet_channel_ccb, R.drawable.wallet_card_ccb, R.drawable.bg_btn_bank_card_ccb));
        channels.put("0301", new ChannelRelationship(R.drawable.wallet_channel_bcm, R.drawable.wallet_card_bcm, R.drawable.bg_btn_bank_card_bcm));
        channels.put("0305", new ChannelRelationship(R.drawable.wallet_channel_cmbc, R.drawable.wallet_card_cmbc, R.drawable.bg_btn_bank_card_cmbc));
        channels.put("0306", new ChannelRelationship(R.drawable.wallet_channel_gdb, R.drawable.wallet_card_gdb, R.drawable.bg_btn_bank_card_gdb));
        channels.put("0308", new ChannelRelationship(R.drawable.wallet_channel_cmb, R.drawable.wallet_card_cmb, R.drawable.bg_btn_bank_card_cmb));
        channels.put("0309", new ChannelRelationship(R.drawable.wallet_channel_cib, R.drawable.wallet_card_cib, R.drawable.bg_btn_bank_card_cib));
        channels.put("others", new ChannelRelationship(R.drawable.wallet_channel_others, R.drawable.wallet_card_others, R.drawable.bg_btn_bank_card_others));
    }

    private WalletFacade facade;

    public static WalletManager getInstance() {
        return instance;
    }

    /**
     * Keeps the application context rather than the argument, so the singleton does not retain an
     * Activity. WalletConfig is loaded before the facade exists.
     */
    public void init(@NonNull Context context, @NonNull String userId) {
        this.context = context.getApplicationContext();
        this.userId = userId;
        WalletConfig.init(this.context);
        facade = new WalletFacade();
    }


    /**
     * Returns the internal map itself, so a change made through it is seen by every caller.
     */
    public Map<String, ChannelRelationship> getChannels() {
        return channels;
    }

    /**
     * null until init has run.
     */
    public WalletFacade getFacade() {
        return facade;
    }

    public String getUserId() {
        return userId;
    }
}
