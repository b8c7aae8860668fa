// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.mixpush.MixPushConfig): vendor push settings (not used here: no push service).
package com.netease.nimlib.sdk.mixpush;

public class MixPushConfig {
    public String xmAppId;
    public String xmAppKey;
    public String xmCertificateName;
    public String hwCertificateName;
}
