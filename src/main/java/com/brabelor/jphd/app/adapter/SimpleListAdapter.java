/*
 * Backs a ListView with one row layout and a list of items, leaving only the filling of a row to
 * subclasses. getView inflates the layout only when no recycled view is offered, then hands the
 * view, the item and its index to bindView. updata swaps in a new list and redraws.
 */
package com.brabelor.jphd.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 一个布局、一组数据的列表adapter：布局按需加载，子类只把一条数据填到布局上
 */
public abstract class SimpleListAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mData;
	private int layoutId;

	public SimpleListAdapter(Context mContext, List<T> mData, int layoutId) {
		this.mContext = mContext;
		this.mData = mData;
		this.layoutId = layoutId;
	}

	/**
	 * Replaces the reference rather than copying, so later changes the caller makes to the passed
	 * list show up at the next redraw.
	 */
	public void updata(List<T> mData) {
		this.mData = mData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row index, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with a null parent means the root layout_* attributes of the row layout
			// are not applied.
			convertView = LayoutInflater.from(mContext).inflate(layoutId, null);
		}
		// bindView runs for fresh and recycled views alike, so it must set every field of the row
		// or old values will show.
		bindView(convertView, mData.get(position), position);
		return convertView;
	}

	/**
	 * 把第position条数据bean填到布局view上
	 */
	protected abstract void bindView(View view, T bean, int position);
}
