// Stand-in for the BQMM sticker SDK's com.melink.bqmmsdk.bean.Emoji: one sticker, whose pictures are the asset the stand-in ships for its code.
package com.melink.bqmmsdk.bean;

public class Emoji {

    private final String emoCode;
    private final String imagePath;

    public Emoji(String emoCode, String imagePath) {
        this.emoCode = emoCode;
        this.imagePath = imagePath;
    }

    public String getEmoCode() {
        return emoCode;
    }

    public String getEmoText() {
        return "[" + emoCode + "]";
    }

    public String getGuid() {
        return emoCode;
    }

    public String getPackageId() {
        return "local";
    }

    public String getIsDefaultEmoji() {
        return "0";
    }

    public String getMainImage() {
        return imagePath;
    }

    public String getThumbail() {
        return imagePath;
    }

    public String getPathofThumb() {
        return imagePath;
    }

    public String getPathofImage() {
        return imagePath;
    }
}
