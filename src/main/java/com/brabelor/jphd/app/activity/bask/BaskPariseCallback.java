/*
 * Handles the server's reply to a like request for a screen that supplies the liked bean, a way to
 * show or hide the heart, and a re-login action.
 */
package com.brabelor.jphd.app.activity.bask;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.brabelor.jphd.app.activity.bask.bean.BaskListBean;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 晒单点赞回调（晒单列表与晒单详情共用）：成功且之前未点赞时点赞数加1，小红心显示一秒；
 * 登录失效时重新登录，其他失败提示msg
 */
abstract class BaskPariseCallback extends DefaultAsyncCallback {

	BaskPariseCallback(Context context) {
		super(context);
	}

	@Override
	public void onSuccess(String t) {
		super.onSuccess(t);
		try {
			JSONObject response = new JSONObject(t);
			int code = response.getInt("code");
			if (code == AppCode.CODE_SUCCESS) {
				final BaskListBean bean = getBask();
				// Only a first like changes anything: a bean already at "1" keeps its count, so
				// repeated taps never add more. Example: zan_number "5" becomes "6" and sd_type
				// becomes "1".
				if (bean.getSd_type().equals("0")) {
					bean.setZan_number(String.valueOf(Integer.parseInt(bean.getZan_number()) + 1));
					bean.setSd_type("1");
					setPariseVisible(bean, true);
					// The Handler is bound to the looper of the thread running onSuccess and hides
					// the heart 1000 ms later.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							setPariseVisible(bean, false);
						}
					}, 1000);
				}
			} else if (code == AppCode.CODE_AGAIN_LOGIN) {
				onLoginAgain();
			} else {
				Toast.makeText(mContext, response.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点赞的晒单
	 */
	abstract BaskListBean getBask();

	/**
	 * 显示（同时刷新点赞数）或隐藏小红心
	 */
	abstract void setPariseVisible(BaskListBean bean, boolean visible);

	abstract void onLoginAgain();
}
