/*
 * A clickable row that inflates its own layout and offers setters for the label text and the icon
 * resource.
 */
package com.brabelor.jphd.app.widget.keyvaluerow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabelor.jphd.app.R;

/**
 * “我的”页面的一行菜单：图标、名称、箭头，整行可点
 */
public class KeyValueRow extends LinearLayout {

	private ImageView mImg;
	private TextView mKey;

	public KeyValueRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attaches the inflated layout as a child of this row before the lookups below.
		LayoutInflater.from(context).inflate(R.layout.row_key_value, this, true);
		mImg = (ImageView) findViewById(R.id.ImageView_row_img);
		mKey = (TextView) findViewById(R.id.TextView_row_key);
		// Makes the whole row take taps and show its pressed state.
		setClickable(true);
	}

	public void setKey(String key) {
		mKey.setText(key);
	}

	public void setImg(int resId) {
		mImg.setImageResource(resId);
	}
}
