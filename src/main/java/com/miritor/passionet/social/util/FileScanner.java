/*
 * Walks a file tree depth-first through one shared scanner instance. Each non-empty regular file
 * is added to plainFiles, and its length is added to scannedSize. Its detail type goes to the
 * listener's onPathScanned. The root call alone reports onScanFinished, with failure on cancel or
 * on an unreadable root. Each scan entry point first calls reset, so results from the previous
 * scan are cleared. The cancelled flag can be set from outside to stop descent early.
 */
package com.miritor.passionet.social.util;

import com.miritor.passionet.commonsdk.util.FileTypeUtils;
import com.miritor.passionet.commonsdk.model.FileInfo;

import java.io.File;
import java.util.ArrayList;

public class FileScanner {
    public static final String TYPE_FILE = "file";
    public static final String TYPE_DIRECTORY = "directory";
    /**
     * These are the roots for scanInternalCache and scanExternalCache. They start null, and a null
     * root ends that scan at once with onScanFinished(true).
     */
    public static File internalCacheDir = null;
    public static File externalCacheDir = null;
    /**
     * The single instance is created at class load and returned by getInstance, so every caller
     * shares its lists and totals.
     */
    private static FileScanner about = new FileScanner();
    /**
     * Checked at every visited entry, so setting it mid-scan stops further descent and makes the
     * root report failure. reset clears it when the next scan starts.
     */
    private boolean cancelled = false;

    private long scannedSize;
    private long imageSize;
    private long videoSize;
    private long audioSize;
    private long documentSize;
    private long apkSize;
    private long archiveSize;

    private ArrayList<FileInfo> plainFiles = new ArrayList<FileInfo>();
    private ArrayList<FileInfo> imageFiles = new ArrayList<>();
    private ArrayList<FileInfo> videoFiles = new ArrayList<>();
    private ArrayList<FileInfo> audioFiles = new ArrayList<>();
    private ArrayList<FileInfo> documentFiles = new ArrayList<>();
    private ArrayList<FileInfo> apkFiles = new ArrayList<>();
    private ArrayList<FileInfo> archiveFiles = new ArrayList<>();

    private ScanListener scanListener;

    private FileScanner() {
    }

    public static FileScanner getInstance() {
        return about;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Runs before every scan, so the lists held by callers through the getters are emptied and
     * refilled in place rather than replaced.
     */
    private void reset() {
        this.cancelled = false;
        this.scannedSize = 0;
        this.imageSize = 0;
        this.videoSize = 0;
        this.audioSize = 0;
        this.documentSize = 0;
        this.apkSize = 0;
        this.archiveSize = 0;

        this.plainFiles.clear();
        this.imageFiles.clear();
        this.videoFiles.clear();
        this.audioFiles.clear();
        this.documentFiles.clear();
        this.apkFiles.clear();
        this.archiveFiles.clear();
    }

    public void scan(File dir) {
        reset();
        scanFile(dir, true);
    }

    public void scanInternalCache() {
        reset();
        scanFile(internalCacheDir, true);
    }

    public void scanExternalCache() {
        reset();
        scanFile(externalCacheDir, true);
    }

    /**
     * isFirst marks the root call. Nested calls return silently on cancel, on an unreadable entry
     * or on an empty directory, so only the root notifies.
     */
    private void scanFile(File file, boolean isFirst) {
        if (cancelled) {
            if (isFirst) {
                notifyFinished(true);
            }
            return;
        }

        // A missing or unreadable root counts as failure, while the same case deeper down just
        // skips that entry.
        if (file == null || !file.canRead() || !file.exists()) {
            if (isFirst) {
                notifyFinished(true);
            }
            return;
        }

        // A root that is a regular file is recorded but gets no onScanFinished, because
        // notifyFinished is only reached on the directory and early-exit paths.
        if (!file.isDirectory()) {
            // Zero-length files get no FileInfo, add nothing to scannedSize and trigger no
            // onPathScanned.
            if (file.length() > 0) {
                String[] models = FileTypeUtils.getFileType(file);
                String mediaType = models[0];
                String detailType = models[1];

                //手机中的正常文件
                FileInfo fileModel = null;
                fileModel = new FileInfo(false, file.getName(), file.getPath());
                plainFiles.add(fileModel);
                // Example: files of 100 and 250 bytes leave scannedSize at 350 once the walk ends.
                scannedSize += file.length();
                notifyPath(detailType);
            }
        } else {
            File[] childFiles = file.listFiles();
            // An empty or unreadable directory reports finished only when it is the root, so one
            // scan fires onScanFinished once.
            if (null == childFiles || childFiles.length <= 0) {
                if (isFirst) {
                    notifyFinished(false);
                }
                return;
            }

            for (int i = 0; i < childFiles.length; i++) {
                scanFile(childFiles[i], false);
            }

            // Passing cancelled means a walk stopped part-way reports failure, while a completed
            // one reports false.
            if (isFirst) {
                notifyFinished(cancelled);
            }
        }
    }

    public ArrayList<FileInfo> getPlainFiles() {
        return plainFiles;
    }

    public ArrayList<FileInfo> getImageFiles() {
        return imageFiles;
    }

    public ArrayList<FileInfo> getVideoFiles() {
        return videoFiles;
    }

    public ArrayList<FileInfo> getAudioFiles() {
        return audioFiles;
    }

    public ArrayList<FileInfo> getDocumentFiles() {
        return documentFiles;
    }

    public ArrayList<FileInfo> getArchiveFiles() {
        return archiveFiles;
    }

    public ArrayList<FileInfo> getApkFiles() {
        return apkFiles;
    }

    public long getArchiveSize() {
        return archiveSize;
    }

    public long getApkSize() {
        return apkSize;
    }

    public long getScannedSize() {
        return scannedSize;
    }

    public long getImageSize() {
        return imageSize;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public long getAudioSize() {
        return audioSize;
    }

    public long getDocumentSize() {
        return documentSize;
    }


    /**
     * Each setter clamps negative input to 0, for example setScannedSize(-5) stores 0.
     */
    public void setScannedSize(long scannedSize) {
        this.scannedSize = scannedSize;
        if (this.scannedSize < 0) {
            this.scannedSize = 0;
        }
    }

    public void setImageSize(long imageSize) {
        this.imageSize = imageSize;
        if (this.imageSize < 0) {
            this.imageSize = 0;
        }
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
        if (this.videoSize < 0) {
            this.videoSize = 0;
        }
    }

    public void setAudioSize(long audioSize) {
        this.audioSize = audioSize;
        if (this.audioSize < 0) {
            this.audioSize = 0;
        }
    }

    public void setDocumentSize(long documentSize) {
        this.documentSize = documentSize;
        if (this.documentSize < 0) {
            this.documentSize = 0;
        }
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
        if (this.apkSize < 0) {
            this.apkSize = 0;
        }
    }

    public void setArchiveSize(long archiveSize) {
        this.archiveSize = archiveSize;
        if (this.archiveSize < 0) {
            this.archiveSize = 0;
        }
    }

    /**
     * Callbacks run synchronously on the thread that called scan, in the order files are visited.
     */
    public interface ScanListener {
        void onPathScanned(String scannedPaths);

        void onScanFinished(boolean isFailed);
    }

    public void setScanListener(ScanListener listener) {
        this.scanListener = listener;
    }

    private void notifyPath(String scannedPath) {
        if (scanListener != null) {
            scanListener.onPathScanned(scannedPath);
        }
    }

    private void notifyFinished(boolean failed) {
        if (scanListener != null) {
            scanListener.onScanFinished(failed);
        }
    }

    /**
     * Sums the lengths of all regular files below file, recursing into subdirectories. For a plain
     * file it returns that file's length, and a directory whose listing is null adds 0. It ignores
     * cancelled and the listener.
     */
    public static long computeSize(File file) {
        long size = 0;
        if (!file.isDirectory()) {
            size = file.length();
        } else {
            File[] children = file.listFiles();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    if (children[i].isDirectory()) {
                        size += computeSize(children[i]);
                    } else {
                        size += children[i].length();
                    }
                }
            }
        }
        return size;
    }

    /**
     * Children are removed before their directory, since File.delete fails on a non-empty
     * directory. The boolean from delete is ignored, so a failure can leave part of the tree
     * behind.
     */
    public void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
            }
        }
        fileOrDirectory.delete();
    }

}
