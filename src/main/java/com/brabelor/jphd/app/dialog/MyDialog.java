/*
 * Offers a message box with a single button that closes it by default, or two side buttons after
 * setTwoBtnOut. The views are found in the constructor, so text, mode and listeners can be set
 * before show.
 */
package com.brabelor.jphd.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabelor.jphd.app.R;

/**
 * 提示框：一个确定按钮，或setTwoBtnOut后的左右两个按钮（左确定，右取消）。
 */
public class MyDialog extends Dialog {

	private TextView tv_msg;
	private TextView tv_ok;
	private LinearLayout ll_two_Btn;
	private TextView tv_true;
	private TextView tv_false;

	public MyDialog(Context context) {
		super(context, R.style.AlertDialog);
		setContentView(R.layout.dialog_alert_login_success);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		ll_two_Btn = (LinearLayout) findViewById(R.id.ll_two_Btn);
		tv_true = (TextView) findViewById(R.id.tv_true);
		tv_false = (TextView) findViewById(R.id.tv_false);
		// This default close is lost if setOnOkClickListener is called, because a view keeps only
		// one click listener.
		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setMsg(String msg) {
		tv_msg.setText(msg);
	}

	public void setBtns(String text) {
		tv_ok.setText(text);
	}

	/**
	 * Only switches visibility; the left and right buttons have no listener until one is set, and
	 * neither closes the dialog by itself.
	 */
	public void setTwoBtnOut() {
		tv_ok.setVisibility(View.GONE);
		ll_two_Btn.setVisibility(View.VISIBLE);
	}

	public void setOnOkClickListener(View.OnClickListener listener) {
		// Replaces the default dismiss, so a listener passed here has to call dismiss itself to
		// close the dialog.
		tv_ok.setOnClickListener(listener);
	}

	public void setLeftOnOkClickListener(View.OnClickListener listener) {
		tv_true.setOnClickListener(listener);
	}

	public void setRightOnOkClickListener(View.OnClickListener listener) {
		tv_false.setOnClickListener(listener);
	}
}
