/*
 * Checks that the font theme saved through ChatFontActivity.ThemeHelper reaches chat screens. A
 * bare ChatScreen subclass is launched before and after the theme is saved. A window-focus change
 * on the first screen is then expected to replace it with a rebuilt instance that carries the
 * saved theme.
 */
package com.miritor.passionet.commonsdk.activity;

import android.widget.FrameLayout;

import com.miritor.passionet.R;
import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.commonsdk.base.BasePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

@RunWith(RobolectricTestRunner.class)
public class ChatFontActivityTest {

    /** A chat screen in its plainest form on ChatFontActivity. */
    public static class ChatScreen extends ChatFontActivity {
        @Override
        protected int layoutResId() {
            return 0;
        }

        @Override
        protected void initView() {
            setContentView(new FrameLayout(this));
        }

        @Override
        protected void initData() {
        }

        @Override
        protected BasePresenter createPresenter() {
            return null;
        }
    }

    /** The chosen font theme is saved and read back: new chat screens take it, an open one is rebuilt with it on focus. */
    @Test
    public void savedThemeIsReadBack() {
        ShellTestKit.setUpApp();
        ActivityController<ChatScreen> open = Robolectric.buildActivity(ChatScreen.class).setup();
        ChatScreen before = open.get();
        // With nothing saved yet, a screen starts on AppTheme.
        assertEquals(R.style.AppTheme, before.getThemeResId());

        ChatFontActivity.ThemeHelper.saveTheme(before, R.style.Matisse_Zhihu, false);
        assertEquals(R.style.Matisse_Zhihu, ChatFontActivity.ThemeHelper.getSavedTheme(before));
        ChatScreen next = Robolectric.buildActivity(ChatScreen.class).setup().get();
        assertEquals(R.style.Matisse_Zhihu, next.getThemeResId());

        // Regaining focus is the trigger for the open screen to compare its theme with the saved
        // one. assertNotSame shows that the activity was recreated, not restyled in place.
        open.windowFocusChanged(true);
        assertNotSame(before, open.get());
        assertEquals(R.style.Matisse_Zhihu, open.get().getThemeResId());
    }
}
