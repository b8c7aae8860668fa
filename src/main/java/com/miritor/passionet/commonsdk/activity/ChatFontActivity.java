/*
 * Base activity whose theme can be overridden by a style id saved in the private "themes"
 * preferences. setTheme puts a saved positive id in place of the requested one before the
 * superclass applies it, and records the id it used. Whenever the window regains focus,
 * ThemeHelper compares the saved id with that record and calls recreate on a mismatch, which runs
 * setTheme again with the new value. saveTheme stores an id and can recreate at once.
 */
package com.miritor.passionet.commonsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.StyleRes;
import android.util.Log;

import com.miritor.passionet.commonsdk.base.BaseActivity;

public abstract class ChatFontActivity extends BaseActivity {

    private int currentThemeId;

    @Override
    public void setTheme(@StyleRes int themeResId) {
        int savedThemeId = ThemeHelper.getSavedTheme(this);
        // A saved -1, the default when nothing is stored, or 0 keeps the requested theme; saved 5
        // with requested 3 gives 5.
        if (savedThemeId > 0 && savedThemeId != themeResId) {
            themeResId = savedThemeId;
        }

        Log.d("APPTHEME", "setTheme before onCreate");
        currentThemeId = themeResId;
        Log.d("APPTHEME", "mCurrentThemeId=" + currentThemeId);

        super.setTheme(themeResId);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Log.d("APPTHEME", "onWindowFocusChanged");
            //recreate if theme changed.
            ThemeHelper.applyThemeIfChanged(this, currentThemeId);
        }
    }

    public static class ThemeHelper {
        public static SharedPreferences getPrefs(Activity activity) {
            return activity.getSharedPreferences("themes", Context.MODE_PRIVATE);
        }

        public static int getSavedTheme(Activity activity) {
            int savedId = getPrefs(activity).getInt("savedTheme", -1);
            Log.d("APPTHEME", "getTheme savedTheme=" + savedId);
            return savedId;
        }

        public static void saveTheme(Activity activity, @StyleRes int themeResId, boolean recreate) {
            if (themeResId > 0) {
                // commit writes synchronously, so the value is stored before recreate runs
                // setTheme and reads it.
                getPrefs(activity).edit().putInt("savedTheme", themeResId).commit();
                if (recreate) {
                    activity.recreate();
                }
            }
        }

        public static void applyThemeIfChanged(Activity activity, int currentThemeId) {
            int savedThemeId = getSavedTheme(activity);
            if (savedThemeId > 0 && savedThemeId != currentThemeId) {
                activity.recreate();
            }
        }

    }
}
