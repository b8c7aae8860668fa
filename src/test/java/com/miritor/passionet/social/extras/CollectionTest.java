/*
 * Tests favourites end to end. keep stores one favourite for the logged-in account through the
 * favourites API, and favourites opens the favourites screen from a chat and waits for a given
 * number of rows. The tests then check that a file kept from its download screen is listed, that
 * the list can be narrowed to the current chat, and that pictures and videos open their viewer and
 * player. The video player only starts once its surface callbacks have been fired by hand. It must
 * play whether play is tapped after or during preparation.
 */
package com.miritor.passionet.social.extras;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.social.redPackage.MoneyKit;
import com.miritor.passionet.social.uikit.ChatTestKit;
import com.miritor.passionet.social.uikit.activity.FileDownloadActivity;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.UiKitConfig;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.common.collection.CollectionActivity;
import com.netease.nim.uikit.common.collection.http.CollectionServer;
import com.netease.nim.uikit.common.collection.http.req.FavoritePersonalReq;
import com.netease.nim.uikit.common.collection.model.CollectionMsgType;
import com.netease.nim.uikit.common.collection.viewer.CollectionPictureViewerActivity;
import com.netease.nim.uikit.common.collection.viewer.CollectionVideoPlayerActivity;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import static com.miritor.passionet.ShellTestKit.text;
import static com.miritor.passionet.ShellTestKit.latestToast;
import static com.miritor.passionet.social.redPackage.MoneyKit.await;
import static com.miritor.passionet.social.redPackage.MoneyKit.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourites: kept from a chat, listed for all chats or the current one, viewed and played. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

    @Before
    public void setUp() {
        // Each test signs up its own accounts on a freshly set-up app.
        ShellTestKit.setUpApp();
    }

    /** The logged-in account keeps a message of the chat with other as a favourite (the app's favourites API). */
    static void keep(String other, byte msgType, String content) throws Exception {
        // Asserts status 0 from the server, so a refused favourite fails the test right here and
        // not later in the list. The display name is always "Bob", whichever chat other names. The
        // last argument differs on every call because it includes System.nanoTime.
        UiKitConfig c = UiKitConfig.getInstance();
        assertEquals(0, ApiClient.createService(c.getBaseUrl(), c.bearer, CollectionServer.class)
                .favoritePersonalSession(c.favoritePersonal, new FavoritePersonalReq("Bob", id(other), msgType, content, "m" + System.nanoTime()))
                .execute().body().status);
    }

    /** The favourites screen from the chat's action, with count rows shown. */
    static RecyclerView favourites(P2PMessageActivity chat, int count) {
        // count must be at least 1, because the wait also needs the holder at position 0 to be
        // bound.
        ChatTestKit.tapAction(chat, "收藏");
        CollectionActivity screen = ShellTestKit.open(chat, CollectionActivity.class);
        RecyclerView list = screen.findViewById(R.id.collection_recycler_view);
        await(count + " favourites listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    /** A file received in the chat is kept from its download screen and then listed among the favourites. */
    @Test
    public void keepFileFromChat() throws Exception {
        String bob = MoneyKit.signUp("Bob");
        String alice = MoneyKit.signUpAndLogIn("Alice");
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "plan.txt");
        Files.write(file.toPath(), "week plan".getBytes());
        ChatTestKit.sendAs(id(bob), MessageBuilder.createFileMessage(id(alice), SessionTypeEnum.P2P, file, "plan.txt"));
        P2PMessageActivity chat = MoneyKit.openChatFromMain();
        MoneyKit.tapMessage(chat, FileAttachment.class);
        FileDownloadActivity download = ShellTestKit.open(chat, FileDownloadActivity.class);
        // The title bar's right icon opens a popup menu; its first item is the one expected to
        // keep the file.
        MoneyKit.tap(download, com.miritor.passionet.commonsdk.R.id.title_bar_iv_right);
        RecyclerView menu = MoneyKit.latestPopup().getContentView().findViewById(com.miritor.passionet.commonsdk.R.id.rv_pic_item);
        // The popup's list is never laid out by the test environment, so it is measured and laid
        // out by hand before its first holder can be looked up.
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 1000);
        MoneyKit.tap(menu.findViewHolderForAdapterPosition(0).itemView);
        // The success toast confirms the favourite was stored before the list is opened to look
        // for it.
        await("kept", () -> "收藏成功".equals(latestToast()));
        RecyclerView list = favourites(chat, 1);
        // The row shows the file's own name, taken from the file message.
        assertEquals("plan.txt", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.collection_item_file_tv_name)).getText().toString());
    }

    /** All chats' favourites, then the current chat's; a picture opens in the viewer, a video in the player, which plays it. */
    @Test
    public void listViewAndPlay() throws Exception {
        String bob = MoneyKit.signUp("Bob");
        String carol = MoneyKit.signUp("Carol");
        String alice = MoneyKit.signUpAndLogIn("Alice");
        // Carol's favourite belongs to a different chat, so it appears in the all-chats list and
        // drops out when the list is narrowed to Bob's chat. The expected counts are 3 and then 2.
        keep(carol, CollectionMsgType.TEXT, "{\"msg\":\"明天开会\"}");
        keep(bob, CollectionMsgType.PICTURE, "{\"url\":\"http://127.0.0.1:1/p.jpg\",\"name\":\"p.jpg\"}");
        keep(bob, CollectionMsgType.VIDEO, "{\"url\":\"http://127.0.0.1:1/v.mp4\",\"dur\":3000}");
        RecyclerView list = favourites(MoneyKit.chatFrom(bob, alice), 3);
        CollectionActivity screen = (CollectionActivity) list.getContext();
        // The title's right action switches the list from all chats' favourites to the current
        // chat's.
        MoneyKit.tap(screen, com.miritor.passionet.commonsdk.R.id.title_bar_tv_right);
        await("the chat's favourites", () -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);

        // The video was kept last and sits at position 0, with the picture at position 1.
        MoneyKit.tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.collection_item_content));
        // getNextStartedActivity consumes the intent, so the picture's intent is read before the
        // video is tapped and the next call returns the video's intent.
        assertEquals(CollectionPictureViewerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        MoneyKit.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.collection_item_content));
        Intent play = shadowOf(screen).getNextStartedActivity();
        // The stream URL is registered with Robolectric's media player with a duration of 3000 ms
        // and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:1/v.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        CollectionVideoPlayerActivity player = Robolectric.buildActivity(CollectionVideoPlayerActivity.class, play).setup().get();
        SurfaceView surface = player.findViewById(R.id.collection_video_player_videoView);
        // Robolectric never creates the surface, so surfaceCreated is called on each registered
        // callback by hand to let the player start.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        await("playing", () -> player.findViewById(R.id.collection_video_player_btn_play_control).isSelected());
        // The registered duration of 3000 ms is shown as "00:03".
        assertEquals("00:03", text(player, R.id.collection_video_player_tv_total_time));
    }

    /** Play tapped while the favourite video is still preparing: it plays once ready, with no failure toast. */
    @Test
    public void playTappedWhilePreparing() throws Exception {
        String bob = MoneyKit.signUp("Bob");
        String alice = MoneyKit.signUpAndLogIn("Alice");
        keep(bob, CollectionMsgType.VIDEO, "{\"url\":\"http://127.0.0.1:1/slow.mp4\",\"dur\":3000}");
        RecyclerView list = favourites(MoneyKit.chatFrom(bob, alice), 1);
        // The same intent-capture approach as in listViewAndPlay is used, here for a single
        // favourite video.
        MoneyKit.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.collection_item_content));
        Intent play = shadowOf((CollectionActivity) list.getContext()).getNextStartedActivity();
        // Five seconds to prepare; a player started before it is prepared fails, as on a device.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:1/slow.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 5000));
        // Every media player created from now on emulates invalid-state behaviour, so the player
        // activity must be built after this listener is set.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        CollectionVideoPlayerActivity player = Robolectric.buildActivity(CollectionVideoPlayerActivity.class, play).setup().get();
        SurfaceView surface = player.findViewById(R.id.collection_video_player_videoView);
        // The surface is created before play is tapped, so the tap lands while the stream is still
        // within its 5000 ms preparation.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        MoneyKit.tap(player, R.id.collection_video_player_btn_play_control);
        // The total time shows "00:03" only once preparation has finished, so it serves as the
        // signal that the player is ready.
        await("prepared", () -> "00:03".equals(text(player, R.id.collection_video_player_tv_total_time)));
        assertTrue(player.findViewById(R.id.collection_video_player_btn_play_control).isSelected());
        // A start attempted before preparation would produce the failure toast, so its absence
        // shows the tap was held until the player was ready.
        assertNotEquals(player.getString(R.string.look_video_fail), latestToast());
    }
}
