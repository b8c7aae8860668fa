/*
 * Checks that a path names an existing file, works out a MIME type from its extension, and asks
 * the system to choose an app to view it. Each failure becomes a short toast instead of an
 * exception.
 */
package com.miritor.passionet.social.uikit.file;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.miritor.passionet.social.R;
import com.netease.nim.uikit.common.util.file.FileUtil;

import java.io.File;

/**
 * Opens a received or picked file with another app, chosen by the file's type.
 */
public class FileOpener {

    public static void openFile(Activity activity, String filePath) {
        // An empty or null path, or a file that is not on disk, stops here with a toast before any
        // intent is built.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            Toast.makeText(activity, R.string.chat_file_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        // Lowercased so that, for example, "PDF" and "pdf" look up the same type.
        String ext = FileUtil.getExtensionName(filePath).toLowerCase();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Lets the chosen app read the file through the granted URI permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), mime != null ? mime : "*/*");
        try {
            // Wrapping the intent in a chooser shows the list every time instead of a remembered
            // default.
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.chat_file_open_with)));
        } catch (RuntimeException e) {
            Toast.makeText(activity, R.string.chat_file_no_app, Toast.LENGTH_SHORT).show();
        }
    }
}
