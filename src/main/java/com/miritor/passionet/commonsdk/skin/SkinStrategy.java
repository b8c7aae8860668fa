/*
 * Resolves a skin name to a file in the skin cache directory for the skin manager. It returns the
 * name when that file exists and null otherwise, and a null or empty name also gives null. TYPE is
 * the number the manager uses to pick this loader.
 */
package com.miritor.passionet.commonsdk.skin;

import android.content.Context;

import com.miritor.passionet.commonsdk.storage.StoragePaths;

import java.io.File;

import skin.support.SkinCompatManager;

/**
 * Loads downloaded theme skins: a skin is found by its file name in the skin cache directory.
 * Registered under type Integer.MAX_VALUE, the type the theme code passes to loadSkin.
 */
public class SkinStrategy implements SkinCompatManager.SkinLoaderStrategy {
    public static final int TYPE = Integer.MAX_VALUE;

    @Override
    public String loadSkinInBackground(Context context, String skinName) {
        if (skinName == null || skinName.isEmpty()) {
            return null;
        }
        File skin = new File(StoragePaths.getSkinCacheDir(context), skinName);
        // Only an existing regular file counts, so a directory with that name gives null.
        return skin.isFile() ? skinName : null;
    }

    @Override
    public int getType() {
        return TYPE;
    }
}
