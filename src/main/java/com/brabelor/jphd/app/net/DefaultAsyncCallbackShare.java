/*
 * Goes through DefaultAsyncCallback with a loading dialog, and adds no behaviour of its own.
 */
package com.brabelor.jphd.app.net;

import android.content.Context;

import com.brabelor.jphd.app.dialog.LoadingDialog;

/**
 * 分享、最新揭晓等接口用的回调，约定与DefaultAsyncCallback相同。
 */
public class DefaultAsyncCallbackShare extends DefaultAsyncCallback {

	public DefaultAsyncCallbackShare(Context context, LoadingDialog dialog) {
		super(context, dialog);
	}
}
