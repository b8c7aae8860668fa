// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.SDKOptions): settings passed to NIMClient.init.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class SDKOptions {
    public String appKey;
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public String sdkStorageRootPath;
    public boolean preloadAttach = true;
    public boolean animatedImageThumbnailEnabled;
    public UserInfoProvider userInfoProvider;
    public boolean asyncInitSDK;
    public MixPushConfig mixPushConfig;
}
