/*
 * Drives MainActivity through Robolectric against the local shop server, checking that the home
 * tab fills from the server's State, that tabs switch by tap, by the KEY_ACTION extra and after
 * recreation, the back-key toast, the version dialogs, taps that start other screens, a live
 * countdown and the no-network retry path. Expected counts are read straight from
 * ShopServer.state(), so the tests follow whatever data the server holds, and several change that
 * state under its lock before opening the screen. Each click, refresh or launch is followed by
 * TestSupport.settle() so replies are handled before anything is asserted.
 */
package com.brabelor.jphd.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.brabelor.jphd.app.activity.bask.BaskDetailsActivity;
import com.brabelor.jphd.app.activity.newest.TimeTextView;
import com.brabelor.jphd.app.activity.shop.ShopDetailsActivity;
import com.brabelor.jphd.app.activity.shop.ShopResultActivity;
import com.brabelor.jphd.app.fragment.AllShopFragment;
import com.brabelor.jphd.app.fragment.HomeFragment;
import com.brabelor.jphd.app.fragment.ListFragment;
import com.brabelor.jphd.app.fragment.NewFragment;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.widget.xlistview.XListView;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import shopserver.ShopServer;
import shopserver.State;

/** The start: MainActivity with its tabs, the version check, and the home tab filled from the server. */
@RunWith(RobolectricTestRunner.class)
public class MainHomeTest {

	/**
	 * Button ids in the same order as mFragments, so TABS[i] is the button of fragment i; shown()
	 * depends on this order.
	 */
	private static final int[] TABS = {R.id.Btn_tab_home, R.id.Btn_tab_all, R.id.Btn_tab_new, R.id.Btn_tab_list, R.id.Btn_tab_my};

	@Before
	public void setUp() {
		// Starts the shop server before each test; the tests then read and change its State.
		TestSupport.startServer();
	}

	private static XListView homeList(MainActivity a) {
		// The home fragment is mFragments[0], and its view exists only once the activity has been
		// set up.
		return (XListView) a.mFragments[0].getView().findViewById(R.id.xlistview);
	}

	/** Home section i (0 banner … 6 share posts) as the list shows it. */
	private static View section(MainActivity a, int i) {
		// Positions count from the first data row, because ListScreenSupport.row goes through the
		// wrapped adapter and skips the XListView header.
		return ListScreenSupport.row(homeList(a), i);
	}

	private static boolean shown(MainActivity a, Fragment f, int tab) {
		// A tab counts as shown only when all three hold; after tapping tab 1, for example,
		// fragment 0 fails on isHidden and its button is no longer selected.
		return f.isAdded() && !f.isHidden() && a.findViewById(TABS[tab]).isSelected();
	}

	private static Intent nextStarted() {
		// Each call takes one intent off the application's queue of started activities, so a bare
		// call (as after launch) discards the intent that came before.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void aReplyArrivingAfterTheScreenIsGoneIsDropped() throws Exception {
		// The latch holds back the server's sylottery reply, so that reply can only arrive after
		// the activity has been destroyed.
		CountDownLatch gate = new CountDownLatch(1);
		List<Object[]> calls = TestSupport.watch("mobile/sylottery", gate);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		HomeFragment home = (HomeFragment) c.get().mFragments[0];
		c.pause().stop().destroy();
		Thread.sleep(200); // loopj cancels on a thread of its own
		gate.countDown();
		TestSupport.settle();
		// The server did answer once, so the empty mData that follows shows the late reply was
		// dropped rather than never sent.
		assertEquals("the server answered", 1, calls.size());
		assertTrue(((List<?>) ReflectionHelpers.getField(home, "mData")).isEmpty());
	}

	@Test
	public void startShowsTheHomeTabFilledFromTheServer() {
		MainActivity a = ListScreenSupport.openMain();
		State s = ShopServer.state();
		assertTrue(a.mFragments[0] instanceof HomeFragment);
		assertTrue(shown(a, a.mFragments[0], 0));
		assertEquals(View.VISIBLE, homeList(a).getVisibility());
		// The latest dialog is the loading dialog opened at start; once the replies are handled it
		// must be closed.
		assertFalse("the loading dialog closes", ShadowDialog.getLatestDialog().isShowing());

		ViewPager banner = (ViewPager) section(a, 0).findViewById(R.id.viewpager);
		assertEquals(s.slides.size(), banner.getAdapter().getCount());
		ListAdapter cates = ((android.widget.GridView) section(a, 1)).getAdapter();
		assertEquals(s.columns.size(), cates.getCount());
		assertEquals(s.columns.get(0).get("title"), ((android.widget.TextView) cates.getView(0, null, null).findViewById(R.id.TV_item_name)).getText().toString());
		AdapterView<?> latest = (AdapterView<?>) section(a, 2).findViewById(R.id.gridview);
		// The latest-draws grid holds at most three cells; with two announced periods it would
		// show two.
		assertEquals(Math.min(3, s.announced().size()), latest.getAdapter().getCount());
		assertEquals(View.VISIBLE, section(a, 2).findViewById(R.id.layout_newJiexiao).getVisibility());
	}

	@Test
	public void tabsSwitchByTapByKeyActionAndAfterRecreation() {
		// Built through a controller rather than openMain because the test needs c for newIntent
		// and recreate.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.settle();
		MainActivity a = c.get();
		a.findViewById(R.id.Btn_tab_all).performClick();
		TestSupport.settle();
		assertTrue(a.mFragments[1] instanceof AllShopFragment);
		assertTrue(shown(a, a.mFragments[1], 1));
		assertTrue(a.mFragments[0].isHidden());
		assertFalse(a.findViewById(R.id.Btn_tab_home).isSelected());

		// A new intent carrying KEY_ACTION 3 selects tab 3 on the running activity without any
		// tap.
		c.newIntent(new Intent(a, MainActivity.class).putExtra(MainActivity.KEY_ACTION, 3));
		TestSupport.settle();
		assertTrue(a.mFragments[3] instanceof ListFragment);
		assertTrue(shown(a, a.mFragments[3], 3));
		assertTrue(a.mFragments[1].isHidden());

		c.recreate();
		TestSupport.settle();
		// recreate makes a new activity, so a must be fetched again before further lookups.
		a = c.get();
		assertTrue("the restored tab stays marked", a.findViewById(R.id.Btn_tab_list).isSelected());
		a.findViewById(R.id.Btn_tab_new).performClick();
		TestSupport.settle();
		assertTrue(a.mFragments[2] instanceof NewFragment);
		assertTrue(shown(a, a.mFragments[2], 2));
		assertTrue(a.mFragments[3].isHidden());
	}

	@Test
	public void firstBackOnlyAsksForASecond() {
		MainActivity a = ListScreenSupport.openMain();
		// A single back press: the exit toast must show while the activity stays open.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(a.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void versionCheckAsksByRenew() {
		State s = ShopServer.state();
		ListScreenSupport.openMain();
		assertNull("renew 1: no dialog", ShadowAlertDialog.getLatestAlertDialog());

		// With versionLatest raised, the next launch finds a newer version and shows the optional
		// dialog; each openMain is a fresh launch that repeats the check.
		s.versionLatest = "2.0";
		ListScreenSupport.openMain();
		AlertDialog optional = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(optional.isShowing());
		assertTrue("renew 2 can be cancelled", shadowOf((Dialog) optional).isCancelable());
		optional.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The positive button opens the server's versionUrl with an ACTION_VIEW intent.
		assertEquals(s.versionUrl, view.getDataString());

		// Raising versionMin as well turns the prompt into the forced one: it cannot be cancelled,
		// and its negative button is hidden.
		s.versionMin = "2.0";
		ListScreenSupport.openMain();
		AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
		// Must be a new dialog, not the optional one from the earlier launch.
		assertNotSame(optional, forced);
		assertFalse("renew 3 cannot be cancelled", shadowOf((Dialog) forced).isCancelable());
		assertEquals("立即更新", forced.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void homeTapsOpenTheirScreens() {
		State s = ShopServer.state();
		// Changes are made under the State lock because the server thread reads the same object;
		// the two extra posts leave the share section enough posts to fill its grid.
		synchronized (s) {
			for (int i = 0; i < 2; i++) {
				s.addPost(s.user(1), s.announced().get(0), "晒单 " + i, "", Arrays.asList(State.img("post")), s.now());
			}
		}
		MainActivity a = ListScreenSupport.openMain();
		nextStarted();

		AdapterView<?> latest = (AdapterView<?>) section(a, 2).findViewById(R.id.gridview);
		com.brabelor.jphd.app.bean.HomeShopBean first = (com.brabelor.jphd.app.bean.HomeShopBean) latest.getAdapter().getItem(0);
		latest.performItemClick(null, 0, 0);
		Intent next = nextStarted();
		// Items of type "1" open ShopResultActivity and all others open ShopDetailsActivity, and
		// both receive the item id as SHOP_ID.
		Class<?> screen = "1".equals(first.getType()) ? ShopResultActivity.class : ShopDetailsActivity.class;
		assertEquals(screen.getName(), next.getComponent().getClassName());
		assertEquals(first.getId(), next.getStringExtra("SHOP_ID"));

		// The list's refresh listener is taken by reflection so a refresh can be started without
		// any touch.
		XListView.IXListViewListener refresh = ReflectionHelpers.getField(homeList(a), "mListViewListener");
		refresh.onRefresh();
		// Tapping before settle, while the refresh's requests are still pending, must still open
		// the item that was shown before.
		latest.performItemClick(null, 0, 0);
		assertEquals("a tap while the refresh runs", first.getId(), nextStarted().getStringExtra("SHOP_ID"));
		TestSupport.settle();

		// Section 6 puts the first three posts in image tiles (img1 is posts[0]) and the rest in
		// the grid, so grid cell 0 is posts[3] and cell 1 is posts[4].
		View bask = section(a, 6);
		bask.findViewById(R.id.view_bask_cate_img1).performClick();
		assertEquals(String.valueOf(s.posts.get(0).sd_id), nextStarted().getStringExtra("BASK_ID"));
		AdapterView<?> grid = (AdapterView<?>) bask.findViewById(R.id.bask_gridView);
		assertEquals(s.posts.size() - 3, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		next = nextStarted();
		assertEquals(BaskDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("grid cell 1 is the fifth post", String.valueOf(s.posts.get(4).sd_id), next.getStringExtra("BASK_ID"));
	}

	@Test
	@Config(qualifiers = "land")
	public void sectionsScrolledToAfterTheirRepliesShowThem() {
		State s = ShopServer.state();
		MainActivity a = ListScreenSupport.openMain();
		assertEquals("the banner fills the sideways screen", 1, homeList(a).getLastVisiblePosition());
		assertEquals(s.columns.size(), ((android.widget.GridView) section(a, 1)).getAdapter().getCount());
		// The two popular-goods sections are capped at 6 and 10 running periods respectively.
		assertEquals(Math.min(6, s.running().size()), ((android.view.ViewGroup) section(a, 3).findViewById(R.id.layout_popshop_list)).getChildCount());
		assertEquals(Math.min(10, s.running().size()), ((android.view.ViewGroup) section(a, 4).findViewById(R.id.layout_popshop_list)).getChildCount());
		View block = section(a, 5);
		assertEquals(View.VISIBLE, block.findViewById(R.id.layout_xiangou_1_3).getVisibility());
		// The first three categories fill fixed tiles and the rest go to the grid.
		assertEquals(s.categories.size() - 3, ((AdapterView<?>) block.findViewById(R.id.xiangou_gridView)).getAdapter().getCount());
	}

	@Test
	public void limitedAndPostBlocksFollowAShorterReply() {
		State s = ShopServer.state();
		synchronized (s) {
			for (int i = 0; i < 2; i++) {
				s.addPost(s.user(1), s.announced().get(0), "晒单 " + i, "", Arrays.asList(State.img("post")), s.now());
			}
		}
		MainActivity a = ListScreenSupport.openMain();
		View block = section(a, 5);
		View bask = section(a, 6);
		XListView.IXListViewListener refresh = ReflectionHelpers.getField(homeList(a), "mListViewListener");
		refresh.onRefresh();
		TestSupport.settle();
		AdapterView<?> grid = (AdapterView<?>) block.findViewById(R.id.xiangou_gridView);
		assertEquals(s.categories.size() - 3, grid.getAdapter().getCount());
		AdapterView<?> posts = (AdapterView<?>) bask.findViewById(R.id.bask_gridView);
		// The home reply caps posts at six, so with eight posts the grid shows 6 - 3 = 3.
		assertEquals(Math.min(6, s.posts.size()) - 3, posts.getAdapter().getCount());
		synchronized (s) {
			// Cuts the data down to two categories and three posts; the refreshed views must
			// follow the shorter reply and not keep the old rows.
			s.categories.subList(2, s.categories.size()).clear();
			s.posts.subList(3, s.posts.size()).clear();
		}
		refresh.onRefresh();
		TestSupport.settle();
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, block.findViewById(R.id.layout_xiangou_1_2).getVisibility());
		// With only two categories, the first two tiles stay in use while the third is made
		// invisible rather than gone.
		assertEquals(View.INVISIBLE, block.findViewById(R.id.layout_xiangou_1_3).getVisibility());
		assertEquals("three posts fill the three tiles and none the grid", 0, posts.getAdapter().getCount());
	}

	@Test
	public void latestDrawCountsDownInRealTime() {
		State s = ShopServer.state();
		synchronized (s) {
			State.Period p = s.running().get(0);
			// Buying every share left in the first running period puts it into the latest draws as
			// type "0", whose cell shows a countdown.
			s.buy(s.user(1), p, p.left(), "");
		}
		MainActivity a = ListScreenSupport.openMain();
		AdapterView<?> latest = (AdapterView<?>) section(a, 2).findViewById(R.id.gridview);
		assertEquals("0", ((com.brabelor.jphd.app.bean.HomeShopBean) latest.getAdapter().getItem(0)).getType());
		TimeTextView time = (TimeTextView) latest.getChildAt(0).findViewById(R.id.home_newshop_time);
		((HomeFragment) a.mFragments[0]).stopReload();
		// Counts the steps that could be checked; at least five of the ten must be clean.
		int steady = 0;
		for (int i = 0; i < 10; i++) {
			long t = SystemClock.uptimeMillis();
			int before = hundredths(time);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			// steps where nothing else moved the test clock
			if (SystemClock.uptimeMillis() - t == 100) {
				assertEquals("0.1 s off the countdown per 0.1 s", 10, before - hundredths(time));
				steady++;
			}
		}
		assertTrue(steady >= 5);
	}

	private static int hundredths(TimeTextView t) {
		// Reads the text as minutes:seconds:hundredths, so "01:02:03" gives (60 + 2) * 100 + 3 =
		// 6203.
		String[] p = t.getText().toString().split(":");
		return (Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1])) * 100 + Integer.parseInt(p[2]);
	}

	@Test
	public void noNetworkViewThenRetryLoadsWithOneTimedReload() {
		List<Object[]> polls = TestSupport.watch("mobile/sylottery");
		// Called first so that the app's shared client is in place when serverDown reads its
		// static field.
		AsyncHttpClientUtil.getInstance(RuntimeEnvironment.getApplication());
		AsyncHttpClient client = ListScreenSupport.serverDown();
		MainActivity a;
		try {
			a = ListScreenSupport.openMain();
		} finally {
			// Restored in finally so the proxy and zero retries never outlast this launch, even if
			// it throws.
			ListScreenSupport.serverUp(client);
		}
		View home = a.mFragments[0].getView();
		assertEquals(View.VISIBLE, home.findViewById(R.id.contanierNoInternet).getVisibility());
		assertEquals(View.GONE, homeList(a).getVisibility());

		// The retry link in the no-network view reloads the home tab once the server is reachable
		// again.
		home.findViewById(R.id.view_NoInternet_txt_goingSeting).performClick();
		TestSupport.settle();
		assertEquals(View.GONE, home.findViewById(R.id.contanierNoInternet).getVisibility());
		assertEquals(View.VISIBLE, homeList(a).getVisibility());
		ViewPager banner = (ViewPager) section(a, 0).findViewById(R.id.viewpager);
		assertEquals(ShopServer.state().slides.size(), banner.getAdapter().getCount());

		// Cleared so that only requests made after the retry are counted.
		polls.clear();
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		TestSupport.settle();
		// Ten seconds on the main looper must bring exactly one timed reload, not a burst of them.
		assertEquals("one 10-s reload of the latest draws", 1, polls.size());
	}
}
