// Stand-in for the BQMM sticker SDK's com.melink.bqmmsdk.sdk.BQMM (a sticker store service that can't be had here): its stickers are the GIFs shipped in assets/bqmm, one per code.
package com.melink.bqmmsdk.sdk;

import android.content.Context;

import com.melink.bqmmsdk.bean.Emoji;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BQMM {

    private static final String ASSET_DIR = "bqmm";
    private static final BQMM INSTANCE = new BQMM();

    private Context context;

    public static BQMM getInstance() {
        return INSTANCE;
    }

    /**
     * appId and appSecret are ignored here; the BQMM SDK uses them to register with its sticker
     * service.
     */
    public void initConfig(Context context, String appId, String appSecret) {
        this.context = context.getApplicationContext();
    }

    /** Answers the stickers of the codes; a code with no shipped picture is an error. */
    public void fetchEmojisByCodeList(List<String> codes, IFetchEmojisByCodeListCallback callback) {
        List<Emoji> emojis = new ArrayList<>();
        for (String code : codes) {
            String asset = ASSET_DIR + "/" + code + ".gif";
            if (context == null || !exists(asset)) {
                callback.onError(new IllegalArgumentException("no sticker " + code));
                return;
            }
            emojis.add(new Emoji(code, "file:///android_asset/" + asset));
        }
        callback.onSuccess(emojis);
    }

    private boolean exists(String asset) {
        try (InputStream in = context.getAssets().open(asset)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
