/*
 * Builds its two children in code: a horizontal tab row and a ListView. The regions shown in the
 * list are kept in cities, in the same order as the adapter's names, so a clicked position maps
 * back to its region. selectedIndex is the state every path reads: item clicks name a tab and
 * advance it, tab clicks move it back, and refreshTabs repaints the tab colours from it. A click
 * never changes the list itself; only setCities and clearSelection replace it.
 */
package com.miritor.passionet.city_selector;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miritor.passionet.mvp.model.response.ResGetRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-level region picker: a row of tabs (one per level) over the list of the selected level.
 * Picking an item names its tab, selects the next tab (whose tag becomes the picked region, the
 * parent of that tab's list) and tells the item listener which level was picked.
 */
public class AddressSelector extends LinearLayout {

    private static final int COLOR_SELECTED = Color.parseColor("#2D6BE4");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    private final LinearLayout tabLayout;
    private final ListView listView;
    private final List<Tab> tabs = new ArrayList<>();
    private final ArrayList<ResGetRegion> cities = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    /**
     * Index into tabs of the level whose list is showing. It is 0 after setTabAmount and never
     * goes beyond tabs.size() - 1.
     */
    private int selectedIndex;
    private RegionSelectListener itemListener;
    private OnTabSelectedListener tabListener;

    public AddressSelector(Context context) {
        this(context, null);
    }

    public AddressSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(HORIZONTAL);
        addView(tabLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes cities directly. This holds because setCities fills cities
                // and the adapter from the same list in the same order.
                onCityClicked(cities.get(position));
            }
        });
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Three levels by default. Calling setTabAmount later rebuilds the tabs and drops every
        // tab's text and tag.
        setTabAmount(3);
    }

    /**
     * amount must be at least 1 before an item is clicked, since onCityClicked reads
     * tabs.get(selectedIndex). The current cities list is left as it was.
     */
    public void setTabAmount(int amount) {
        tabs.clear();
        tabLayout.removeAllViews();
        for (int i = 0; i < amount; i++) {
            final Tab tab = new Tab(getContext(), i);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the index fixed when this tab was built, so each listener always
                    // selects its own tab.
                    selectTab(tab.getIndex());
                }
            });
            tabs.add(tab);
            // Width 0 with weight 1 splits the row equally; with 3 tabs, each gets a third of the
            // width.
            tabLayout.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        selectedIndex = 0;
        refreshTabs();
    }

    public void setOnItemClickListener(RegionSelectListener listener) {
        this.itemListener = listener;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.tabListener = listener;
    }

    /** Shows the given regions as the list of the selected level. */
    public void setCities(ArrayList<ResGetRegion> regions) {
        cities.clear();
        adapter.clear();
        // A null list leaves the list empty instead of failing.
        if (regions != null) {
            cities.addAll(regions);
            for (ResGetRegion region : regions) {
                adapter.add(region.getName());
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** Empties the list while the next level loads. */
    public void clearSelection() {
        cities.clear();
        adapter.clear();
        adapter.notifyDataSetChanged();
    }

    public List<Tab> getTabs() {
        // Returns the live list, not a copy, so changes made through it change the selector's own
        // tabs.
        return tabs;
    }

    private void onCityClicked(ResGetRegion region) {
        // The level is read before advancing, so the listener gets the level just picked. Example:
        // with 3 tabs and tab 0 selected, picking P names tab 0 P, clears tabs 1 and 2, tags tab 1
        // with P and selects it, then reports level 0.
        int level = selectedIndex;
        Tab tab = tabs.get(level);
        tab.setText(region.getName());
        // Later levels are cleared because their picks belonged to the old choice. Clearing their
        // tags also makes them unselectable in selectTab.
        for (int i = level + 1; i < tabs.size(); i++) {
            tabs.get(i).setText("");
            tabs.get(i).setTag(null);
        }
        // On the last level selectedIndex stays where it is, so a further pick there only renames
        // that tab.
        if (level < tabs.size() - 1) {
            selectedIndex = level + 1;
            tabs.get(selectedIndex).setTag(region);
            tabs.get(selectedIndex).setText("请选择");
        }
        refreshTabs();
        // Called after the tabs are updated, so the listener already sees the next level selected.
        if (itemListener != null) {
            itemListener.onRegionSelected(this, region, level);
        }
    }

    private void selectTab(int index) {
        // Tab 0 is always reachable; a later tab becomes reachable only once an earlier pick has
        // tagged it. Reselecting the current tab does nothing and fires no callback.
        if (index == selectedIndex || (index > 0 && tabs.get(index).getTag() == null)) {
            return;
        }
        Tab old = tabs.get(selectedIndex);
        selectedIndex = index;
        refreshTabs();
        // onTabUnselected fires before onTabSelected, with the previously selected tab. The list
        // is not changed here.
        if (tabListener != null) {
            tabListener.onTabUnselected(this, old);
            tabListener.onTabSelected(this, tabs.get(index));
        }
    }

    private void refreshTabs() {
        for (Tab tab : tabs) {
            tab.setTextColor(tab.getIndex() == selectedIndex ? COLOR_SELECTED : COLOR_NORMAL);
        }
        // Tab 0 gets the placeholder whenever its text is empty, for example right after
        // setTabAmount.
        if (!tabs.isEmpty() && tabs.get(0).getText().length() == 0) {
            tabs.get(0).setText("请选择");
        }
    }

    /** One level's tab; its tag holds the region whose children the level lists. */
    public static class Tab extends TextView {
        private final int index;

        Tab(Context context, int index) {
            super(context);
            this.index = index;
            setGravity(Gravity.CENTER);
            // setPadding takes pixels, so this spacing does not scale with screen density.
            setPadding(8, 24, 8, 24);
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * selectTab calls onTabUnselected for the previous tab and then onTabSelected for the new one,
     * and only when the selection actually changes.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(AddressSelector selector, Tab tab);

        void onTabUnselected(AddressSelector selector, Tab tab);
    }
}
