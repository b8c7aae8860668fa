/*
 * Wraps FileInfo in a nested type used for the browser's rows.
 */
package com.miritor.passionet.social.uikit.file.browser;

import com.miritor.passionet.commonsdk.model.FileInfo;

/**
 * The file browser's entries: a FileItem is the browser's row of a file (a FileInfo).
 */
public class FileBrowser {

    public static class FileItem extends FileInfo {

        /**
         * Passes the selection flag, name and path unchanged to FileInfo.
         */
        public FileItem(boolean select, String name, String path) {
            super(select, name, path);
        }
    }
}
