package com.brabelor.jphd.app;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.widget.xlistview.XListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.conn.params.ConnRoutePNames;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

/** Helpers of the goods-list tests (all-goods tab, search, categories, latest-draws tab). */
final class ListScreenSupport {
	/**
	 * Only static helpers; never instantiated.
	 */
	private ListScreenSupport() {
	}

	/** The app's start: MyApp, then the launcher MainActivity, replies handled. */
	static MainActivity openMain() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.settle();
		return a;
	}

	/** Taps a bottom tab (1 全部商品, 2 最新揭晓) and returns the root view of its fragment. */
	static View openTab(MainActivity a, int index) {
		// Order matches MainActivity.mFragments, so index i is both the tab button and the
		// fragment returned.
		int[] ids = {R.id.Btn_tab_home, R.id.Btn_tab_all, R.id.Btn_tab_new, R.id.Btn_tab_list, R.id.Btn_tab_my};
		a.findViewById(ids[index]).performClick();
		TestSupport.settle();
		return a.mFragments[index].getView();
	}

	static XListView list(View root) {
		return (XListView) root.findViewById(R.id.xlistview);
	}

	static ListAdapter rows(XListView list) {
		// XListView adds its refresh header and load-more footer, so ListView wraps the adapter;
		// the wrapped one holds only data rows, and indices here skip both.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Row i bound as the list shows it. */
	static View row(XListView list, int i) {
		// A null convertView makes each call bind a fresh row instead of reusing one on screen.
		return rows(list).getView(i, null, list);
	}

	static <T> List<T> items(XListView list) {
		List<T> l = new ArrayList<>();
		for (int i = 0; i < rows(list).getCount(); i++) {
			@SuppressWarnings("unchecked")
			T t = (T) rows(list).getItem(i);
			l.add(t);
		}
		return l;
	}

	/** Reaching the list's footer: load-more, as XListView starts it. */
	static void loadMore(XListView list) {
		// startLoadMore is private and called by name, so renaming it in XListView breaks this
		// only at run time.
		ReflectionHelpers.callInstanceMethod(list, "startLoadMore");
		TestSupport.settle();
	}

	/** Pulling the list down with a finger: pull-to-refresh. */
	static void pullRefresh(XListView list) {
		// Without a measure and layout the list has zero height and the touch events below move
		// nothing.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		long t = SystemClock.uptimeMillis();
		// Down at y 50, five moves 60 px apart reach y 350: a 300 px drag over 50 ms, then up at
		// 60 ms.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, 50 + 60 * i, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 350, 0));
		TestSupport.settle();
	}

	static boolean shown(View root, int id) {
		return root.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Restarts the server with the seed data plus n more goods of category 1 titled "测试商品 k";
	 * sold-out ones were bought up by user 2 an hour ago, so they are drawn.
	 */
	static void moreGoods(int n, boolean soldOut) throws Exception {
		// Read relative to the working directory on each call, so every call starts from the
		// unchanged seed data.
		JsonObject d = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/shop-data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
		JsonArray goods = d.getAsJsonArray("goods");
		for (int k = 1; k <= n; k++) {
			JsonObject g = new JsonObject();
			// Example k 3: id 103, price 13, and if sold out one buy of [2, 13, 3603].
			g.addProperty("id", 100 + k);
			g.addProperty("cateid", "1");
			g.addProperty("title", "测试商品 " + k);
			g.addProperty("price", 10 + k);
			JsonArray rounds = new JsonArray();
			if (soldOut) {
				JsonArray buy = new JsonArray();
				buy.add(2);
				buy.add(10 + k);
				buy.add(3600 + k);
				JsonArray round = new JsonArray();
				round.add(buy);
				rounds.add(round);
			}
			g.add("rounds", rounds);
			goods.add(g);
		}
		File f = File.createTempFile("shop-data", ".json");
		f.deleteOnExit();
		Files.write(f.toPath(), d.toString().getBytes(StandardCharsets.UTF_8));
		// Set only for this reset and cleared in finally, so later resets load the seed file even
		// if this one throws.
		System.setProperty("shop.data", f.getPath());
		try {
			ShopServer.reset();
		} finally {
			System.clearProperty("shop.data");
		}
	}

	/**
	 * No network: the app's client goes through a closed local port, so every request fails at once
	 * (no retries) until serverUp.
	 */
	static AsyncHttpClient serverDown() {
		// The static client exists only once AsyncHttpClientUtil has built it; callers make sure
		// it has.
		AsyncHttpClient client = ReflectionHelpers.getStaticField(AsyncHttpClientUtil.class, "client");
		// No retries and no wait, so each failure reaches the app in the same settle.
		client.setMaxRetriesAndTimeout(0, 0);
		// Every request goes through port 1 on this machine, where no proxy listens.
		client.setProxy("127.0.0.1", 1);
		return client;
	}

	static void serverUp(AsyncHttpClient client) {
		// Drops the proxy and puts back 5 retries with 1500 ms; the client is static and shared by
		// later tests.
		client.getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		client.setMaxRetriesAndTimeout(5, 1500);
	}
}
