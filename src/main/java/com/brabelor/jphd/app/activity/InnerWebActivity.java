/*
 * Shows the page whose address arrives in the KEY_URL extra inside an in-app WebView, titled with
 * the KEY_TITLE extra or "详情" when that extra is absent.
 */
package com.brabelor.jphd.app.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.R;

/**
 * @Description 内链：在应用内打开 KEY_URL，标题为 KEY_TITLE
 */
public class InnerWebActivity extends BaseActivity {

	public static final String KEY_URL = "KEY_URL";		// 网页地址
	public static final String KEY_TITLE = "KEY_TITLE";	// 标题，可不传

	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inner_web);

		String title = getIntent().getStringExtra(KEY_TITLE);
		initNav(true, title != null ? title : "详情");
		// initViews must run before initDatas, because loadUrl uses the webview field that
		// initViews assigns.
		initViews();
		initDatas();
	}

	@Override
	protected void initViews() {
		webview = (WebView) findViewById(R.id.webview);
		// Scripts are enabled so pages that depend on JavaScript can render.
		webview.getSettings().setJavaScriptEnabled(true);
		// 链接在本页内打开
		webview.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void initDatas() {
		webview.loadUrl(getIntent().getStringExtra(KEY_URL));
	}
}
