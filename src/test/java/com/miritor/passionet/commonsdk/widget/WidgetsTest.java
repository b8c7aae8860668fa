package com.miritor.passionet.commonsdk.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritor.passionet.R;
import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.commonsdk.CommonTestKit.ProbeActivity;
import com.miritor.passionet.commonsdk.widget.drawer.DrawerRecyclerView;
import com.miritor.passionet.commonsdk.widget.drawer.DrawerRvHolder;
import com.miritor.passionet.commonsdk.widget.flowlayout.FlowLayout;
import com.miritor.passionet.commonsdk.widget.flowlayout.FlowLayoutAdapter;
import com.miritor.passionet.commonsdk.widget.flowlayout.TagFlowLayout;
import com.miritor.passionet.commonsdk.widget.indexeslist.IndexableItem;
import com.miritor.passionet.commonsdk.widget.indexeslist.IndexesRecyclerAdapter;
import com.miritor.passionet.commonsdk.widget.indexeslist.IndexesRecyclerView;
import com.miritor.passionet.commonsdk.widget.indexeslist.IndexesView;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseHolder;
import com.miritor.passionet.commonsdk.widget.rv.StickyHeaderItemDecoration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;

import static com.miritor.passionet.ShellTestKit.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private ProbeActivity screen;
    private FrameLayout root;

    @Before
    public void setUp() {
        ShellTestKit.setUpApp();
        screen = Robolectric.buildActivity(ProbeActivity.class).setup().get();
        root = (FrameLayout) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static TextView row(ViewGroup parent, int height) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }

    /** Lets the screen draw frames for a while (the host draws nothing by itself), so running animations advance. */
    private void frames(int millis) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    public static class Contact extends IndexableItem {
        @PinyinSource
        String name;

        Contact(String name) {
            this.name = name;
        }
    }

    static class ContactAdapter extends IndexesRecyclerAdapter<Contact, RvBaseHolder> {
        ContactAdapter(ProbeActivity context, List<Contact> data) {
            super(context, data);
        }

        @NonNull
        @Override
        public RvBaseHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            return new DrawerRvHolder(row(parent, 100));
        }

        @Override
        public void bindItem(@NonNull RvBaseHolder holder, int position) {
            ((TextView) holder.itemView).setText(mData.get(position).name);
        }
    }

    /** Pulling up at the end of a list that may load more shows the loading footer at its bottom until the load completes. */
    @Test
    public void pullUpShowsLoadMoreFooter() {
        View page = LayoutInflater.from(screen).inflate(R.layout.activity_vote, root, false);
        root.addView(page);
        RefreshLoadLayout layout = page.findViewById(R.id.vote_refresh_layout);
        layout.setPtrHandler(new RefreshLoadLayout.DefaultLoadMoreHandler() {
            public void onRefreshBegin(PtrFrameLayout frame) {
            }

            public void onLoadMoreBegin(PtrFrameLayout frame) {
            }
        });
        layout.setMode(RefreshLoadLayout.Mode.BOTH);
        ShellTestKit.layOut(layout);
        touch(layout, MotionEvent.ACTION_DOWN, 100, 2000);
        touch(layout, MotionEvent.ACTION_MOVE, 100, 1800);
        ShellTestKit.layOut(layout);
        assertTrue(layout.isLoadingMore());
        View footer = layout.getChildAt(layout.getChildCount() - 1);
        assertTrue(footer != layout.getHeaderView() && footer != layout.getContentView() && footer.isShown());
        assertTrue(footer.getHeight() > 0);
        assertEquals(4000, footer.getBottom());
        layout.refreshLoadComplete();
        assertEquals(View.GONE, footer.getVisibility());
    }

    /** Contacts sorted by pinyin initial; touching a letter of the side bar scrolls the list to its first contact (if any). */
    @Test
    public void indexedListWithSideBar() {
        List<Contact> contacts = new ArrayList<>();
        for (String name : new String[]{"张伟", "王芳", "李娜", "Alice", "007", "王磊", "张静", "李强", "Bob", "王军", "李杰", "张敏"}) {
            contacts.add(new Contact(name));
        }
        Collections.sort(contacts);
        assertEquals("Alice", contacts.get(0).name);
        assertEquals("007", contacts.get(contacts.size() - 1).name);
        assertEquals("L", contacts.get(2).getInitials());

        LinearLayout box = new LinearLayout(screen);
        IndexesRecyclerView list = new IndexesRecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        list.setAdapter(new ContactAdapter(screen, contacts));
        IndexesView bar = new IndexesView(screen);
        List<String> letters = Arrays.asList("A", "B", "L", "Q", "W", "Z", "#");
        bar.setIndexes(letters);
        list.setIndexesView(bar);
        box.addView(list, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        box.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(box);
        idle();

        float slot = (float) bar.getHeight() / letters.size();
        LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
        touch(bar, MotionEvent.ACTION_DOWN, 5, slot * letters.indexOf("W") + slot / 2);
        idle();
        assertEquals("王芳", contacts.get(manager.findFirstVisibleItemPosition()).name);
        touch(bar, MotionEvent.ACTION_MOVE, 5, slot * letters.indexOf("L") + slot / 2);
        idle();
        assertEquals("李杰", contacts.get(manager.findFirstVisibleItemPosition()).name);
        touch(bar, MotionEvent.ACTION_MOVE, 5, slot * letters.indexOf("Q") + slot / 2);
        idle();
        assertEquals("李杰", contacts.get(manager.findFirstVisibleItemPosition()).name);
    }

    /** Tags flow onto a new line when the next one doesn't fit; no more than the allowed number can be picked. */
    @Test
    public void flowLayoutWrapsAndLimitsPicks() {
        TagFlowLayout tags = new TagFlowLayout(screen);
        List<String> heard = new ArrayList<>();
        tags.setMaxSelectCount(2);
        tags.setOnTagClickListener((view, position, parent) -> heard.add("tap " + position));
        tags.setAdapter(new FlowLayoutAdapter<String>(Arrays.asList("旅行", "摄影", "美食", "电影")) {
            @Override
            public View getView(FlowLayout parent, int position, String item) {
                TextView tag = new TextView(parent.getContext());
                tag.setText(item);
                tag.setLayoutParams(new ViewGroup.MarginLayoutParams(100, 40));
                return tag;
            }

            @Override
            public boolean canSelect(int position, String item) {
                return true;
            }
        });
        root.addView(tags, new FrameLayout.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        idle();
        assertEquals(0, tags.getChildAt(2).getTop());
        assertEquals(200, tags.getChildAt(2).getLeft());
        assertEquals(40, tags.getChildAt(3).getTop());
        assertEquals(0, tags.getChildAt(3).getLeft());
        assertEquals(80, tags.getHeight());

        for (int i = 0; i < 3; i++) {
            tags.getChildAt(i).performClick();
        }
        assertEquals(2, tags.getSelectedList().size());
        assertTrue(tags.getSelectedList().containsAll(Arrays.asList(0, 1)));
        tags.getChildAt(0).performClick();
        tags.getChildAt(2).performClick();
        assertTrue(tags.getSelectedList().containsAll(Arrays.asList(1, 2)));
        assertEquals(5, heard.size());
    }

    static class DeletableHolder extends DrawerRvHolder {
        @HolderField
        TextView delete;

        DeletableHolder(LinearLayout row, TextView delete) {
            super(row);
            this.delete = delete;
        }
    }

    /** A row swiped left slides open to show its delete button; touching another row slides it shut. */
    @Test
    public void drawerRowsSlideOpenAndShut() {
        DrawerRecyclerView list = new DrawerRecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        list.setAdapter(new RecyclerView.Adapter<DeletableHolder>() {
            @NonNull
            @Override
            public DeletableHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                LinearLayout line = new LinearLayout(parent.getContext());
                line.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                line.addView(new TextView(parent.getContext()), new LinearLayout.LayoutParams(parent.getWidth(), 100));
                TextView delete = new TextView(parent.getContext());
                delete.setText("删除");
                line.addView(delete, new LinearLayout.LayoutParams(80, 100));
                return new DeletableHolder(line, delete);
            }

            @Override
            public void onBindViewHolder(@NonNull DeletableHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 5;
            }
        });
        root.addView(list);
        idle();

        View first = list.getChildAt(0);
        touch(list, MotionEvent.ACTION_DOWN, 200, 50);
        for (int x = 190; x >= 110; x -= 20) {
            touch(list, MotionEvent.ACTION_MOVE, x, 50);
        }
        touch(list, MotionEvent.ACTION_UP, 110, 50);
        frames(1000);
        assertEquals(80, first.getScrollX());

        touch(list, MotionEvent.ACTION_DOWN, 200, 250);
        touch(list, MotionEvent.ACTION_UP, 200, 250);
        frames(1000);
        assertEquals(0, first.getScrollX());
    }

    /** Group headers: each group's first row leaves room for its header; the top group's header sticks, pushed up by the next. */
    @Test
    public void stickyGroupHeaders() {
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(row(parent, 100)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 15;
            }
        });
        List<String> made = new ArrayList<>();
        list.addItemDecoration(new StickyHeaderItemDecoration<String>(40) {
            @Override
            public String getCategory(int position) {
                return position < 5 ? "A" : position < 10 ? "B" : "C";
            }

            @Override
            public boolean isSameCategory(String a, String b) {
                return a.equals(b);
            }

            @NonNull
            @Override
            public View createHeaderView(String data) {
                made.add(data);
                TextView header = new TextView(screen);
                header.setText(data);
                return header;
            }
        });
        root.addView(list);
        idle();
        RecyclerView.LayoutManager manager = list.getLayoutManager();
        assertEquals(40, manager.getTopDecorationHeight(list.getChildAt(0)));
        assertEquals(0, manager.getTopDecorationHeight(list.getChildAt(1)));

        list.scrollBy(0, 150);
        assertEquals(Arrays.asList(0f, 390f), headerTops(list));
        list.scrollBy(0, 370);
        assertEquals(Arrays.asList(-20f, 20f), headerTops(list));
        assertEquals(Arrays.asList("A", "B"), made);
    }

    private static List<Float> headerTops(RecyclerView list) {
        List<Float> tops = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(@NonNull Bitmap bitmap, float left, float top, Paint paint) {
                tops.add(top);
            }
        };
        list.draw(canvas);
        return tops;
    }
}
