/*
 * Holds a host, a list of unknown fingerprint strings and photo download infos.
 */
package com.miritor.passionet.social.response;

import com.miritor.passionet.social.model.PhotoDownloadInfo;

import java.util.List;

public class FingerprintRes {

    public String host;

    public List<String> unknownFingerprint;

    public List<PhotoDownloadInfo> paths;
}
