/*
 * Receives the WeChat SDK's payment result intent, keeps the result code for pay responses, and
 * closes itself on any response. initViews must run before initDatas, because initDatas hands the
 * launching intent to the API object that initViews creates.
 */
package com.brabelor.jphd.app.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调界面：记下结果码后关闭；发起支付的界面在 onResume 里通过 ActivityManager 取 getErrCode()
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private IWXAPI api;
	/** 0 成功，-1 错误，-2 用户取消 */
	private int errCode = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		initViews();
		initDatas();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused instance gets the new intent here and passes it to the same handler.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	protected void initViews() {
		api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
	}

	@Override
	protected void initDatas() {
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Other response types leave errCode at its default but still close the screen.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			errCode = resp.errCode;
		}
		finish();
	}

	public int getErrCode() {
		return errCode;
	}
}
