/*
 * Wraps a loading layout with a looping image animation that runs only while the dialog is
 * visible. DefaultAsyncCallback dismisses it when its request finishes.
 */
package com.brabelor.jphd.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.View;
import android.widget.TextView;

import com.brabelor.jphd.app.R;

/**
 * 加载中对话框，由网络回调在请求结束时关闭。
 */
public class LoadingDialog extends Dialog {

	private View mImg;
	private TextView mMsg;
	private Animation mAnim;

	public LoadingDialog(Context context) {
		super(context, R.style.LoadingDialog);
		setContentView(R.layout.dialog_loading);
		// Touches outside do not close it, so it stays up until dismiss is called.
		setCanceledOnTouchOutside(false);
		mImg = findViewById(R.id.ProgressBar_dlg_loading);
		mMsg = (TextView) findViewById(R.id.TextView_dlg_loading_msg);
		mAnim = AnimationUtils.loadAnimation(context, R.anim.loading);
	}

	public void setMessage(String msg) {
		mMsg.setText(msg);
	}

	@Override
	public void show() {
		super.show();
		// Started after super.show so the view is attached when the animation begins.
		mImg.startAnimation(mAnim);
	}

	@Override
	public void dismiss() {
		// Stops the animation before the window goes away, so it does not keep running on a hidden
		// view.
		mImg.clearAnimation();
		super.dismiss();
	}
}
