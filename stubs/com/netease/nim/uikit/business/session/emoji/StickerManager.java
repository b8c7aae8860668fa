// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.business.session.emoji.StickerManager: the stickers offered in chat are the sticker SDK's emojis shipped in assets/bqmm (one <code>.gif each).
package com.netease.nim.uikit.business.session.emoji;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class StickerManager {

    public static final String ASSET_DIR = "bqmm";

    private static final StickerManager INSTANCE = new StickerManager();

    public static StickerManager getInstance() {
        return INSTANCE;
    }

    /** The sticker codes found in the assets folder. */
    public List<String> getStickerCodes(Context context) {
        List<String> codes = new ArrayList<>();
        try {
            String[] files = context.getAssets().list(ASSET_DIR);
            if (files != null) {
                for (String f : files) {
                    if (f.endsWith(".gif")) {
                        codes.add(f.substring(0, f.length() - 4));
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return codes;
    }

    /** Where a sticker's picture is: a URL catalog is the picture itself, else the asset of the code. */
    public String getStickerUri(String catalog, String chartlet) {
        if (catalog != null && catalog.startsWith("http")) {
            return catalog;
        }
        return "file:///android_asset/" + ASSET_DIR + "/" + chartlet + ".gif";
    }
}
