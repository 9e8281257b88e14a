/*
 * Lets the user pick a purchase count in a text field, with minus and plus buttons and a close
 * button. Every text change, typed or from a button, goes to the listener's onMoney; the listener
 * clamps the value and writes it back through setEdittextMoney. The isWriting flag stops that
 * write-back from calling onMoney again, which would otherwise loop.
 */
package com.brabelor.jphd.app.dialog.shopdetailsdialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.brabelor.jphd.app.R;

/**
 * @Description 商品详情选择购买人次
 */
public class ShopDetailsDialog extends Dialog {

	private EditText et_num;
	private OnShopDetailsDialogListListener mListener;
	/** setEdittextMoney 写回时不再回调 onMoney */
	private boolean isWriting = false;

	public ShopDetailsDialog(Context context) {
		super(context, R.style.AlertDialog);
		setContentView(R.layout.dialog_shop_details);

		et_num = (EditText) findViewById(R.id.dialog_shop_num);
		et_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s) {
				// With no listener set, changes are not reported and no limit is applied.
				if (!isWriting && mListener != null) {
					mListener.onMoney(s.toString());
				}
			}
		});
		findViewById(R.id.dialog_shop_down).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: with the field empty, getNum gives 0 and the field becomes "-1"; the
				// listener decides whether that is allowed.
				et_num.setText(String.valueOf(getNum() - 1));
			}
		});
		findViewById(R.id.dialog_shop_up).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_num.setText(String.valueOf(getNum() + 1));
			}
		});
		findViewById(R.id.dialog_shop_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Empty text counts as 0; any other text goes to Integer.parseInt and must be a plain integer.
	 */
	private int getNum() {
		String str = et_num.getText().toString();
		return str.length() == 0 ? 0 : Integer.parseInt(str);
	}

	/** 写回限定后的人次 */
	public void setEdittextMoney(int money) {
		// Set before setText because setText runs afterTextChanged synchronously, and cleared
		// right after so the user's next edit is reported again.
		isWriting = true;
		et_num.setText(String.valueOf(money));
		// Moves the cursor past the new digits so further typing appends.
		et_num.setSelection(et_num.getText().length());
		isWriting = false;
	}

	public void setOnShopDetailsDialogListListener(OnShopDetailsDialogListListener listener) {
		this.mListener = listener;
	}

	public interface OnShopDetailsDialogListListener {
		/** 人次改变，str 为输入框内容，可能为空 */
		public void onMoney(String str);
	}
}
