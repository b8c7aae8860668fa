package com.miritor.passionet.commonsdk.util;

import android.util.Log;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    public static final String TAG = FileUtils.class.getSimpleName();

    /**
     * The conflicting file's parent directory is passed as the folder argument, so the new file is
     * created beside it.
     */
    public static File createUniqueFile(File confilctFile) {
        String[] nameParts = getNameParts(confilctFile);
        return createIndexedFile(confilctFile.getAbsoluteFile().getParentFile(), nameParts[0], nameParts[1]);
    }

    /**
     * Tries name+ext first, then name(1)+ext and so on, e.g. "a.txt" taken gives "a(1).txt". mkdir
     * creates only one level. On an IOException the File is still returned, even though it may not
     * exist.
     */
    public static File createIndexedFile(File folder, String fileName, String extension) {
        if (!folder.exists() && folder.mkdir()) {
            Log.v(TAG, "Created directory " + folder.getAbsolutePath());
        }

        File file = new File(folder, fileName + extension);

        int index = 1;
        while (file.exists() && index < Integer.MAX_VALUE) {
            file = new File(folder, fileName + "(" + index + ")" + extension);
            ++index;
        }

        if(!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    public static String[] getNameParts(File confilct) {
        String fileName = confilct.getName();
        return splitExtension(fileName);
    }

    /**
     * Splits at the last dot and keeps the dot in the extension: "a.b.txt" gives {"a.b", ".txt"},
     * ".bashrc" gives {"", ".bashrc"}, and no dot gives an extension of "".
     */
    public static String[] splitExtension(String filePath) {
        String fileName;
        String exntesion;
        int lastDotIndex = filePath.lastIndexOf(".");
        if (lastDotIndex != -1) {
            fileName = filePath.substring(0, lastDotIndex);
            exntesion = filePath.substring(lastDotIndex, filePath.length());
        } else {
            fileName = filePath;
            exntesion = "";
        }

        return new String[]{fileName, exntesion};
    }
}
