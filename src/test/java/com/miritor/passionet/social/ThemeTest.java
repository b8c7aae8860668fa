/*
 * Drives the settings screens that change appearance and checks what they leave behind. Choosing a
 * chat background is checked through ChatBackgroundManager's current background, the downloaded
 * file and a chat view's background bitmap. Switching the app theme is checked through
 * SkinCompatManager's current skin name and the stored config value. setUp opens
 * CommonSettingActivity from the main screen, and both tests start from that activity. Unqualified
 * R here resolves to this package's R, while the app module's ids are written out in full.
 */
package com.miritor.passionet.social;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.commonsdk.util.ConfigStore;
import com.miritor.passionet.social.data.ChatBackgroundManager;
import com.miritor.passionet.social.response.ChatBgRes;
import com.miritor.passionet.social.uikit.ChatTestKit;
import com.miritor.passionet.social.view.activity.AppThemeActivity;
import com.miritor.passionet.social.view.activity.ChatBgActivity;
import com.miritor.passionet.social.view.activity.ChooseChatBgActivity;
import com.miritor.passionet.view.activity.CommonSettingActivity;
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import skin.support.SkinCompatManager;

import static com.miritor.passionet.ShellTestKit.await;
import static com.miritor.passionet.ShellTestKit.open;
import static com.miritor.passionet.ShellTestKit.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    private ShellTestKit.User me;
    private CommonSettingActivity settings;

    @Before
    public void setUp() throws Exception {
        ShellTestKit.setUpApp();
        me = ShellTestKit.user("Me");
        // Both tests navigate from this settings activity, so it is opened afresh before each one.
        settings = ShellTestKit.fromMain(com.miritor.passionet.R.id.ll_common_setting, CommonSettingActivity.class);
    }

    /** Settings -> chat background -> pick one of the server's backgrounds: it is downloaded, becomes the current one and a chat shows it. */
    @Test
    public void chooseChatBackground() throws Exception {
        click(settings, com.miritor.passionet.R.id.common_setting_tv_chat_bg);
        ChatBgActivity chatBg = open(settings, ChatBgActivity.class);
        click(chatBg, R.id.social_team_chat_select_bg_rl);
        ChooseChatBgActivity choose = open(chatBg, ChooseChatBgActivity.class);
        RecyclerView grid = choose.findViewById(R.id.social_select_chat_bg_rv);
        // The grid is filled asynchronously. At least four items are awaited so that position 2,
        // tapped below, is sure to exist.
        await("backgrounds offered", () -> grid.getAdapter().getItemCount() >= 4);
        // Without a layout pass the RecyclerView has no bound holders, and
        // findViewHolderForAdapterPosition would return null.
        ShellTestKit.layOut(grid);
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rl_select_bg_item).performClick();
        // The test expects position 2 to be the background named "bg2". It polls until the
        // download has finished and that background has become the current one.
        await("downloaded and chosen", () -> ChatBackgroundManager.getInstance().getCurrentBackground() != null
                && "bg2".equals(ChatBackgroundManager.getInstance().getCurrentBackground().getName()));
        ChatBgRes.BackgroudListBean current = ChatBackgroundManager.getInstance().getCurrentBackground();
        assertEquals("bg2", current.getName());
        // A non-empty local file shows that the download actually wrote data.
        assertTrue(new File(current.getLocalPath()).length() > 0);
        // A chat with a brand-new user is opened, so the background is shown even in a chat that
        // has no setting of its own.
        BaseMessageActivity chat = ChatTestKit.chatWith(me.im, ShellTestKit.newUser("Xia").im);
        Drawable background = chat.getMessageFragment().getView().getBackground();
        // sameAs compares pixels with the bitmap decoded from the downloaded file. This ties the
        // chat's background to that exact file and not to some default drawable.
        assertTrue(background instanceof BitmapDrawable
                && ((BitmapDrawable) background).getBitmap().sameAs(BitmapFactory.decodeFile(current.getLocalPath())));
    }

    /** Settings -> app theme -> the dark theme: its skin package is downloaded and loaded. */
    @Test
    public void switchAppTheme() {
        click(settings, com.miritor.passionet.R.id.common_setting_tv_theme_bg);
        AppThemeActivity themes = open(settings, AppThemeActivity.class);
        GridView grid = themes.findViewById(R.id.social_select_app_theme_rv);
        // Exactly two themes are expected, and the dark one at index 1 is the one tapped next.
        await("themes offered", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // The GridView's children are not relied on here. getView builds the row for position 1
        // directly, and clicking its image works only if the adapter attaches the listener inside
        // getView.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.social_chat_bg_iv).performClick();
        // A non-null, non-empty current skin name is taken as proof that the downloaded skin
        // package was loaded.
        await("dark skin loaded", () -> SkinCompatManager.getInstance().getCurSkinName() != null
                && !SkinCompatManager.getInstance().getCurSkinName().isEmpty());
        // The chosen theme is also persisted under "apply_app_theme"; the empty default means a
        // missing value would fail the check.
        assertEquals("dark_theme", ConfigStore.loadConfig(themes, "apply_app_theme", ""));
    }
}
