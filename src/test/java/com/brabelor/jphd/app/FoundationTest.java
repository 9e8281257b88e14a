/*
 * Tests the shared pieces screens build on, each against a plain Activity. DefaultAsyncCallback
 * must route a loadCates reply or a dead server to onSuccess or onFail and close its
 * LoadingDialog. The cart is kept as JSON through SharedPreferencesUtil, and MyApp.onCreate
 * restores the signed-in user and clears the cart. XListView handles pull-to-refresh and footer
 * load-more. setUp starts the server first so requests have something to reach.
 */
package com.brabelor.jphd.app;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;
import com.brabelor.jphd.app.util.SharedPreferencesUtil;
import com.brabelor.jphd.app.widget.xlistview.XListView;
import com.loopj.android.http.AsyncHttpClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

/** What every screen rests on: the request callback, the cart in the prefs, the app start, XListView. */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

	/**
	 * A bare Activity used as context and dialog owner; no app screen is involved.
	 */
	private Activity activity;

	@Before
	public void setUp() {
		TestSupport.startServer();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void replyReachesOnSuccessOnTheMainThreadAndClosesTheDialog() throws Exception {
		LoadingDialog dialog = new LoadingDialog(activity);
		dialog.show();
		// One-element arrays let the anonymous callback store results that the test reads after
		// settle.
		final String[] body = new String[1];
		final boolean[] onMain = new boolean[1];
		AsyncHttpClientUtil.getInstance(activity).loadCates(new DefaultAsyncCallback(activity, dialog) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				body[0] = s;
				// Records whether onSuccess ran on the main looper, so the assertion proves the
				// reply was delivered on the main thread.
				onMain[0] = Looper.myLooper() == Looper.getMainLooper();
			}
		});
		TestSupport.settle();
		JSONObject json = new JSONObject(body[0]);
		assertEquals(200, json.getInt("code"));
		// The first title in the reply must equal the server's first column title, tying the body
		// to ShopServer's state.
		assertEquals(ShopServer.state().columns.get(0).get("title"), json.getJSONArray("data").getJSONObject(0).getString("title"));
		assertTrue(onMain[0]);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void noAnswerReachesOnFailAndClosesTheDialog() {
		LoadingDialog dialog = new LoadingDialog(activity);
		dialog.show();
		final List<String> calls = new ArrayList<>();
		// The singleton is created before serverDown runs. The client serverDown returns is given
		// back to serverUp in finally, so later tests reach the server even if this part throws.
		AsyncHttpClientUtil.getInstance(activity);
		AsyncHttpClient client = ListScreenSupport.serverDown();
		try {
			AsyncHttpClientUtil.getInstance(activity).loadCates(new DefaultAsyncCallback(activity, dialog) {
				@Override
				public void onSuccess(String s) {
					calls.add("success");
				}

				@Override
				public void onFail(int code, String msg) {
					super.onFail(code, msg);
					calls.add("fail " + code);
				}
			});
			TestSupport.settle();
		} finally {
			ListScreenSupport.serverUp(client);
		}
		// Code 0 and no success call: an unreachable server reaches onFail only, exactly once.
		assertEquals("[fail 0]", calls.toString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void cartAddsMergesAndDeletesEntries() {
		// Arguments are id, num and state. Writing id 7 twice merges into one entry whose num is
		// the sum, 2 + 3 = 5, so CAR_NUM counts distinct ids, which is 2 here.
		SharedPreferencesUtil.writeCar(activity, "7", "2", "1");
		SharedPreferencesUtil.writeCar(activity, "8", "10", "10");
		SharedPreferencesUtil.writeCar(activity, "7", "3", "1");
		assertEquals(2, SharedPreferencesUtil.readInt(activity, "CAR_NUM", 0));
		String cart = SharedPreferencesUtil.readCar(activity, "CAR_LIST");
		assertTrue(cart, cart.contains("{\"id\":\"7\",\"num\":\"5\",\"state\":\"1\"}"));
		// deleteCar removes the entry by id and lowers the count, leaving only id 8.
		SharedPreferencesUtil.deleteCar(activity, "7");
		assertEquals(1, SharedPreferencesUtil.readInt(activity, "CAR_NUM", 0));
		assertEquals("[{\"id\":\"8\",\"num\":\"10\",\"state\":\"10\"}]", SharedPreferencesUtil.readCar(activity, "CAR_LIST"));
	}

	@Test
	public void appStartEmptiesTheCartAndReadsTheSignedInUser() {
		String uid = TestSupport.signIn();
		SharedPreferencesUtil.writeCar(activity, "7", "2", "1");
		// Clearing the statics first means the values checked after onCreate can only come from
		// what signIn stored.
		MyApp.uid = null;
		MyApp.code = null;
		((MyApp) RuntimeEnvironment.getApplication()).onCreate();
		assertEquals(uid, MyApp.uid);
		assertNotNull(MyApp.code);
		// A default of -1 shows onCreate wrote 0, not that the key is merely absent.
		assertEquals(0, SharedPreferencesUtil.readInt(activity, "CAR_NUM", -1));
		assertNull(SharedPreferencesUtil.readCar(activity, "CAR_LIST"));
	}

	@Test
	public void pullDownRefreshesAndTheFooterLoadsMore() {
		XListView list = new XListView(activity, null);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < 30; i++) {
			rows.add("row " + i);
		}
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		final List<String> calls = new ArrayList<>();
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				calls.add("refresh");
			}

			@Override
			public void onLoadMore() {
				calls.add("more");
			}
		});
		activity.setContentView(list);
		// Gives the list a real 320x400 size before touch events are dispatched to it.
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 400);

		// A 300px downward drag released at y=350 must trigger onRefresh exactly once.
		drag(list, 50, 350);
		assertEquals("[refresh]", calls.toString());
		// stopRefresh closes the header before the footer checks begin.
		list.stopRefresh();

		View footer = list.findViewById(R.id.xlistview_footer_content);
		footer.performClick();
		assertEquals("load-more is off until enabled", "[refresh]", calls.toString());
		list.setPullLoadEnable(true);
		footer.performClick();
		footer.performClick();
		assertEquals("one load at a time", "[refresh, more]", calls.toString());
		list.stopLoadMore();
		footer.performClick();
		assertEquals("[refresh, more, more]", calls.toString());
		// Position 0 of the wrapped adapter is the header, which reports itself as disabled.
		assertFalse("header and footer rows are not items", list.getAdapter().isEnabled(0));
	}

	/**
	 * Sends DOWN, then five MOVEs in equal steps 10 ms apart, then UP at 60 ms, all at x=100. For
	 * example, from 50 to 350 the moves land at 110, 170, 230, 290 and 350.
	 */
	private static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 5; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 5, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, toY, 0));
	}
}
