/*
 * Exercises two bottom popups on ProbeActivity: ActionSheetDialog with string rows and a listener,
 * and an anonymous BottomRecyclerViewPicWindow whose bindItem fills each row. Both tests append
 * what their listeners hear to the shared heard list and compare the whole list at the end, so the
 * order of clicks matters.
 */
package com.miritor.passionet.commonsdk.popup;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miritor.passionet.R;
import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.commonsdk.CommonTestKit.ProbeActivity;
import com.miritor.passionet.commonsdk.model.PicItemModel;
import com.miritor.passionet.commonsdk.util.ShareMenus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.miritor.passionet.ShellTestKit.text;
import static com.miritor.passionet.ShellTestKit.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PopupsTest {

    private ProbeActivity screen;
    /**
     * JUnit creates a new instance for each test, so this list starts empty in every test.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        ShellTestKit.setUpApp();
        screen = Robolectric.buildActivity(ProbeActivity.class).setup().get();
    }

    /**
     * Each call builds and shows a new two-row sheet; idle lets the show complete on the main
     * looper.
     */
    private ActionSheetDialog sheet() {
        ActionSheetDialog sheet = new ActionSheetDialog(screen, new String[]{"拍照", "从相册选择"},
                new ActionSheetDialog.ActionSheetListener() {
                    public void cancel() {
                        heard.add("cancel");
                    }

                    public void picked(int index, String value) {
                        heard.add(index + " " + value);
                    }
                });
        sheet.show();
        idle();
        return sheet;
    }

    /** The action sheet dims the screen while open; a picked row reaches the listener with its text, cancel too. */
    @Test
    public void actionSheet() {
        ActionSheetDialog sheet = sheet();
        assertTrue(sheet.isShowing());
        // While the sheet is open, the activity window's alpha is 0.7; dismissing the sheet
        // restores it to 1.
        assertEquals(0.7f, screen.getWindow().getAttributes().alpha, 0.001f);
        ListView list = sheet.getContentView().findViewById(R.id.bottom_pick_list_view);
        // Clicks position 1 with id 1; the listener gets index 1 and that row's text, and the
        // sheet dismisses.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertFalse(sheet.isShowing());
        assertEquals(1f, screen.getWindow().getAttributes().alpha, 0.001f);

        ActionSheetDialog again = sheet();
        // The cancel button calls the listener's cancel and dismisses the sheet.
        again.getContentView().findViewById(R.id.bottom_pick_btn_cancel).performClick();
        assertFalse(again.isShowing());
        assertEquals(List.of("1 从相册选择", "cancel"), heard);
    }

    /** The bottom picture menu (as the file screen fills it): icon and title per row, a tapped row reaches the listener. */
    @Test
    public void bottomPictureWindow() {
        // The static ShareMenus list is the data source, and the row count is checked against its
        // size.
        List<PicItemModel> items = ShareMenus.shareItems;
        BottomRecyclerViewPicWindow<PicItemModel> window = new BottomRecyclerViewPicWindow<PicItemModel>(screen, items,
                R.layout.pic_window_item_layout, BottomRecyclerViewPicWindow.UNSET) {
            @Override
            public void bindItem(SpinerAdapter.SpinerHolder holder, int position) {
                ImageView icon = holder.findView(R.id.iv_pic_item_icon);
                TextView title = holder.findView(R.id.tv_pic_item_name);
                icon.setImageResource(items.get(position).getDrawableRes());
                title.setText(items.get(position).getTitleName());
            }
        };
        // The listener receives the item as a plain object, so it is cast back to PicItemModel to
        // read the title.
        window.setOnItemClickListener((item, pos) -> heard.add(pos + " " + ((PicItemModel) item).getTitleName()));
        window.show();
        idle();
        RecyclerView rows = window.getContentView().findViewById(R.id.rv_pic_item);
        // Every item is laid out, so the child count equals the list size.
        assertEquals(items.size(), rows.getChildCount());
        assertNotNull(((ImageView) rows.getChildAt(0).findViewById(R.id.iv_pic_item_icon)).getDrawable());
        // Row 1's title must read the literal text the ShareMenus list holds at that position.
        assertEquals("转发", text(rows.getChildAt(1), R.id.tv_pic_item_name));
        rows.getChildAt(1).performClick();
        assertEquals(List.of("1 转发"), heard);

        // The cancel text dismisses the window.
        window.getContentView().findViewById(R.id.tv_pic_cancel).performClick();
        assertFalse(window.isShowing());
    }
}
