// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.nos.NosService): file upload to the IM file store; the result is the file's url.
package com.netease.nimlib.sdk.nos;

import com.netease.nimlib.sdk.AbortableFuture;

import java.io.File;

public interface NosService {
    AbortableFuture<String> upload(File file, String mimeType);
}
