/*
 * Shows a list of maps as a grid of numbers, reading each cell's text from the "list_value" key
 * into itemText. The grid and the close button are wired in onCreate, which runs on first show.
 */
package com.brabelor.jphd.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.brabelor.jphd.app.R;

import java.util.HashMap;
import java.util.List;

/**
 * 夺宝号码对话框：把号码排成网格，每项 "list_value" 为一个号码
 */
public class GridViewDialog extends Dialog {

	private List<HashMap<String, Object>> mList;
	private View.OnClickListener mListener;

	public GridViewDialog(Context context, List<HashMap<String, Object>> list) {
		super(context, R.style.AlertDialog);
		// Kept by reference and only bound to the grid in onCreate, so changes made to the list
		// before the first show are displayed.
		mList = list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_alert_gridview);
		GridView gridView = (GridView) findViewById(R.id.dialog_gridview);
		gridView.setAdapter(new SimpleAdapter(getContext(), mList, R.layout.dialog_gridview_item,
				new String[] { "list_value" }, new int[] { R.id.itemText }));
		findViewById(R.id.dialog_dismiss).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is read at click time, so it may be set before or after show; with
				// none set, the close button does nothing, and the dialog only closes if the
				// listener calls dismiss.
				if (mListener != null) {
					mListener.onClick(v);
				}
			}
		});
	}

	/**
	 * 确定（关闭）按钮
	 */
	public void setOnDismissOkClickListener(View.OnClickListener listener) {
		mListener = listener;
	}
}
