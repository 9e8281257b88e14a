/*
 * Builds one dialog layout that serves two modes: Camera shows the camera and album choices with a
 * "取消" button, Phone shows a notice panel with a "知道了" button and the title "提示". All views are
 * looked up in the constructor, so the mode, title and listeners can be set in any order, before
 * or after show.
 */
package com.brabelor.jphd.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brabelor.jphd.app.R;

/**
 * 两用对话框：Camera() 为拍照/相册/取消的选择，Phone() 为"该号码已是当前绑定号码"的提示。
 * 视图在构造时建好，所以 show() 前后都可设置。
 */
public class CameraAlbumDialog extends Dialog {

	private TextView tv_title, tv_cancle;
	private View ll_camera, ll_phone;

	public CameraAlbumDialog(Context context) {
		super(context, R.style.AlertDialog);
		setContentView(R.layout.dialog_alert_camera_album);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		ll_camera = findViewById(R.id.ll_camera);
		ll_phone = findViewById(R.id.ll_phone);
	}

	/**
	 * Leaves the title as it was, so set it with setMyTitle if the layout default is not wanted.
	 */
	public void Camera() {
		ll_camera.setVisibility(View.VISIBLE);
		ll_phone.setVisibility(View.GONE);
		tv_cancle.setText("取消");
	}

	/**
	 * Overwrites the title; call setMyTitle afterwards to replace it.
	 */
	public void Phone() {
		tv_title.setText("提示");
		ll_camera.setVisibility(View.GONE);
		ll_phone.setVisibility(View.VISIBLE);
		tv_cancle.setText("知道了");
	}

	public void setMyTitle(String title) {
		tv_title.setText(title);
	}

	/**
	 * Clicks do not close the dialog by themselves; the listener must call dismiss if the dialog
	 * should go away.
	 */
	public void setOnCameraClickListener(View.OnClickListener listener) {
		findViewById(R.id.tv_camera).setOnClickListener(listener);
	}

	public void setOnAlbumClickListener(View.OnClickListener listener) {
		findViewById(R.id.tv_album).setOnClickListener(listener);
	}

	public void setOnCancleClickListener(View.OnClickListener listener) {
		tv_cancle.setOnClickListener(listener);
	}
}
