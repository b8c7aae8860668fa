// Stand-in for the BQMM sticker SDK's com.melink.bqmmsdk.sdk.IFetchEmojisByCodeListCallback.
package com.melink.bqmmsdk.sdk;

import com.melink.bqmmsdk.bean.Emoji;

import java.util.List;

public interface IFetchEmojisByCodeListCallback {

    void onSuccess(List<Emoji> list);

    void onError(Throwable throwable);
}
