/*
 * Keeps a mutable in-memory list of items for a BaseAdapter and leaves row rendering to subclasses
 * through bindItemView, which getView forwards to unchanged. The add, prepend, append, replace and
 * single-item methods only edit the list, and none of them calls notifyDataSetChanged, so the
 * caller triggers the refresh after changing it.
 */
package com.miritor.passionet.social.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class DataListAdapter<DataType> extends BaseAdapter {
	protected Context context;
	protected LayoutInflater inflater;

	public DataListAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private List<DataType> items = new ArrayList<DataType>();

	public List<DataType> getItems() {
		return items;
	}

	public void addItem(DataType item) {
		items.add(item);
	}

	/**
	 * Inserts the whole batch at index 0, keeping the batch's own order ahead of the existing
	 * items.
	 */
	public void prependItems(List<DataType> items) {
		this.items.addAll(0, items);
	}

	public void appendItems(List<DataType> items) {
		this.items.addAll(this.items.size(), items);
	}

	public void setSingleItem(DataType item) {
		this.items.clear();
		items.add(item);
	}

	public void replaceItems(List<DataType> items) {
		this.items.clear();
		this.items.addAll(items);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public DataType getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The id is the position, so ids shift when items are prepended or removed.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		return bindItemView(i, view, viewGroup);
	}

	public abstract View bindItemView(int i, View view, ViewGroup viewGroup);
}
