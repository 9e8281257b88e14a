/*
 * A GridView that reports the full height of all its rows, so an enclosing list or scroll view
 * scrolls instead of the grid.
 */
package com.brabelor.jphd.app.widget.noscrollgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 全部展开、自身不滚动的GridView，用在列表或滚动视图里
 */
public class NoScrollGridView extends GridView {

	/**
	 * One constructor is for building from code, the other for inflation from XML.
	 */
	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a MeasureSpec can hold lets the grid measure all its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
