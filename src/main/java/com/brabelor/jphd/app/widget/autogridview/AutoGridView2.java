/*
 * A GridView that measures every row at full height, so it never needs to scroll itself inside a
 * scrolling parent.
 */
package com.brabelor.jphd.app.widget.autogridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 全部展开、自身不滚动的GridView，用在列表或滚动视图里
 */
public class AutoGridView2 extends GridView {

	public AutoGridView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a MeasureSpec can carry lets the grid report its whole
		// content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
