/*
 * Robolectric tests that drive the newest-results tab (tab 2 of MainActivity) against an
 * in-process shop server whose State they change directly. Each test starts the server in setUp
 * and seeds state, for example by selling out a period, adding goods or adding a category. It then
 * opens the tab and reads rows through the ListScreenSupport helpers. Simulated time moves by
 * idling the main looper and then calling TestSupport.settle. The last two tests build the spare
 * row adapters and TimerService on their own and check what they bind or broadcast.
 */
package com.brabelor.jphd.app;

import static com.brabelor.jphd.app.ListScreenSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brabelor.jphd.app.activity.newest.Bean.NewBean;
import com.brabelor.jphd.app.activity.newest.service.TimerService;
import com.brabelor.jphd.app.activity.shop.ShopDetailsActivity;
import com.brabelor.jphd.app.activity.shop.ShopResultActivity;
import com.brabelor.jphd.app.activity.user.UserCenterActivity;
import com.brabelor.jphd.app.bean.AllShopCateBean;
import com.brabelor.jphd.app.constants.AppConfig;
import com.brabelor.jphd.app.fragment.NewFragment;
import com.brabelor.jphd.app.util.DateTimeUtil;
import com.brabelor.jphd.app.widget.xlistview.XListView;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import shopserver.ShopServer;
import shopserver.State;

/** The 最新揭晓 tab (NewFragment, NewListAdapter): countdowns, the draw, paging, the timed reload, categories. */
@RunWith(RobolectricTestRunner.class)
public class NewTabTest {

	/**
	 * The running server's state, read and changed by the tests. Tests that call moreGoods read it
	 * again afterwards so they use the state the server holds from then on.
	 */
	private State s;

	@Before
	public void setUp() {
		// The server must be started before its state is read, so that s belongs to this test's
		// server.
		TestSupport.startServer();
		s = ShopServer.state();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Moves the main looper's clock forward by the given seconds, which runs every callback posted
	 * for that span (countdown ticks, the tab's timed reload), and then settles.
	 */
	private static void idle(long seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		TestSupport.settle();
	}

	/** Sells out the running period of goods g: user 1 buys `first` shares, user 2 the rest. */
	private State.Period sellOut(int g, int first) {
		// Locking s makes both purchases one step for any other code that locks the same state.
		// p.left() is read after the first buy, so user 2 takes exactly the remainder: with 30
		// shares and first = 10, user 2 buys 20 and the period is sold out.
		synchronized (s) {
			State.Period p = s.current(s.goods.get(g));
			s.buy(s.user(1), p, first, "");
			s.buy(s.user(2), p, p.left(), "");
			return p;
		}
	}

	/** The row view the list shows for data row i (laid out and attached). */
	private static View shownRow(XListView list, int i) {
		// The list only creates child views after a measure and layout pass, so it is given a
		// fixed 480 by 4000 box first. Data row i sits at list position i + 1, the same offset the
		// item clicks below use. Subtracting the first visible position turns that position into a
		// child index.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
	}

	/**
	 * Returns the index of the first row whose type string matches, where "0" is a countdown row
	 * and "1" a drawn row, as the tests assert. It throws AssertionError instead of returning -1,
	 * so a missing row fails the test at this point.
	 */
	private static int firstOfType(List<NewBean> rows, String type) {
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).getType().equals(type)) {
				return i;
			}
		}
		throw new AssertionError("no row of type " + type);
	}

	/**
	 * Row ids in list order, used to compare pages and to detect duplicates.
	 */
	private static List<String> ids(XListView list) {
		List<String> l = new ArrayList<>();
		for (Object o : items(list)) {
			l.add(((NewBean) o).getId());
		}
		return l;
	}

	@Test
	public void tabShowsACountdownRowAndDrawnRowsWithTheirWinner() {
		// Selling out goods 3 puts it into countdown, and the tab lists it first.
		State.Period counting = sellOut(3, 10);
		MainActivity main = openMain();
		View tab = openTab(main, 2);
		assertEquals("最新揭晓", text(tab, R.id.Nav_title));
		assertEquals("全部商品", text(tab, R.id.allClassfy));
		XListView list = list(tab);
		List<NewBean> rows = items(list);
		assertEquals(String.valueOf(counting.id), rows.get(0).getId());
		View row = shownRow(list, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_daojishi).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.ll_yijiexiao).getVisibility());
		assertEquals("即将揭晓", text(row, R.id.view_bask_cate_tv2));
		assertEquals("揭晓倒计时：", text(row, R.id.tv_daojishi_tishi));
		assertEquals("(第" + counting.qishu + "期)" + counting.goods.title, text(row, R.id.tv_new_title));
		// Idling 300 ms lets the row's countdown tick at least once. The pattern then requires
		// between 50 and 59 minutes left.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(text(row, R.id.tv_new_daojishi), text(row, R.id.tv_new_daojishi).matches("00:5\\d:\\d\\d"));

		// The first drawn row; its period must really be DRAWN on the server.
		int k = firstOfType(rows, "1");
		State.Period drawn = s.period(rows.get(k).getId());
		assertEquals(State.DRAWN, drawn.state);
		View d = shownRow(list, k);
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_yijiexiao).getVisibility());
		assertEquals(drawn.winner.username, text(d, R.id.tv_new_getter_name));
		assertEquals(String.valueOf(drawn.sharesOf(drawn.winner)), text(d, R.id.tv_new_canyucishu));
		assertEquals("价值：￥" + drawn.canyurenshu, text(d, R.id.tv_new_yijiexiao_value));
		assertEquals("揭晓时间：" + DateTimeUtil.getUnixLongDate(State.ts(drawn.drawTime)), text(d, R.id.tv_new_yijiexiao_time));
		assertFalse(shown(tab, R.id.contanierEmpty));
	}

	@Test
	public void countdownEndsInRevealingThenTheTimedReloadShowsTheHolderOfTheLuckyCode() throws Exception {
		// A 3-second countdown lets the draw happen within the test instead of after the default
		// wait.
		s.countdownMs = 3000;
		View tab = openTab(openMain(), 2);
		XListView list = list(tab);
		State.Period p = sellOut(7, 20);
		// The period sold out after the tab loaded, so a pull-to-refresh is needed before it
		// appears as the top row.
		pullRefresh(list);
		assertEquals(String.valueOf(p.id), ((NewBean) items(list).get(0)).getId());
		assertEquals("0", ((NewBean) items(list).get(0)).getType());
		View row = shownRow(list, 0);
		assertTrue(text(row, R.id.tv_new_daojishi).matches("00:0\\d:\\d\\d"));
		// The draw time is compared with the server clock s.now(), which idling the looper does
		// not move, so the test really sleeps until one second past the draw time.
		Thread.sleep(Math.max(0, p.drawTime - s.now() + 1000));
		// The looper is then idled so the row's countdown ticks again and sees that its time is
		// up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("正在揭晓...", text(row, R.id.tv_new_daojishi));
		// once the time is up, a row bound again (here into a recycled row showing another time) says so too
		View recycled = row(list, 0);
		((TextView) recycled.findViewById(R.id.tv_new_daojishi)).setText("00:59:00");
		assertEquals("正在揭晓...", text(rows(list).getView(0, recycled, list), R.id.tv_new_daojishi));

		// Twenty simulated seconds let the timed reload run after the draw has happened.
		idle(20);
		assertEquals(State.DRAWN, p.state);
		// the draw: (sum of HHmmssSSS of the shop's last 50 purchases up to the sell-out + B) mod shares + 10000001
		long a = 0;
		int n = 0;
		// Walks the purchases newest first, skips any made after the period's end time, and stops
		// after 50.
		for (int i = s.purchases.size() - 1; i >= 0 && n < 50; i--) {
			if (s.purchases.get(i).time <= p.endTime) {
				a += State.hhmmssSSS(s.purchases.get(i).time);
				n++;
			}
		}
		// Example: if A + B is 1234 and the period has 100 shares, the code is 34 + 10000001 =
		// 10000035.
		String code = String.valueOf((a + State.lotteryB(p)) % p.zongrenshu + 10000001);
		assertEquals(code, p.qUserCode);
		String holder = null;
		// The loop does not break, so if several purchases held the code, the last one would be
		// the holder.
		for (State.Purchase b : p.purchases) {
			if (b.codes.contains(code)) {
				holder = b.user.username;
			}
		}
		assertEquals(holder, p.winner.username);
		// After the draw, the goods has a new running period.
		assertNotNull(s.current(p.goods));

		// The reload replaced the countdown row for the same period with a drawn row showing the
		// holder.
		NewBean first = (NewBean) items(list).get(0);
		assertEquals(String.valueOf(p.id), first.getId());
		assertEquals("1", first.getType());
		assertEquals(holder, text(shownRow(list, 0), R.id.tv_new_getter_name));
	}

	@Test
	public void loadMoreAppendsTheNextPageUntilCount() throws Exception {
		// Adds goods so the announced list no longer fits on the first page of 10.
		moreGoods(12, true);
		s = ShopServer.state();
		XListView list = list(openTab(openMain(), 2));
		assertEquals(10, items(list).size());
		loadMore(list);
		int all = s.announced().size();
		List<String> ids = ids(list);
		assertEquals(all, ids.size());
		// A set the same size as the list shows that the appended page repeated no row.
		assertEquals(all, new HashSet<>(ids).size());
		// Loading again once everything is shown adds nothing.
		loadMore(list);
		assertEquals(all, items(list).size());
	}

	@Test
	public void timedReloadKeepsPageOneOneChainOnlyAndStopsWhenTheWindowPauses() throws Exception {
		moreGoods(12, true);
		s = ShopServer.state();
		// The controller is kept so the activity can be paused later in the test.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.settle();
		View tab = openTab(c.get(), 2);
		XListView list = list(tab);
		List<String> page1 = ids(list);
		// The pull-to-refresh and the category click that follows can each schedule the timed
		// reload. The assertion below requires exactly one pending callback, so reloads do not
		// stack.
		pullRefresh(list);
		((ListView) tab.findViewById(R.id.ListView_cate)).performItemClick(null, 0, 0);
		TestSupport.settle();
		NewFragment f = (NewFragment) c.get().mFragments[2];
		assertEquals("one reload pending", 1, pending(ReflectionHelpers.getField(f, "thread")));
		// After the reload has run, the list still holds the same page one, so the reload fetched
		// only page one.
		idle(20);
		assertEquals(page1, ids(list));

		State.Period sold = sellOut(1, 1);
		// Pausing must remove the pending reload. The goods sold afterwards then never reaches the
		// top of the list, even after 25 seconds.
		c.pause();
		assertEquals(0, pending(ReflectionHelpers.getField(f, "thread")));
		idle(25);
		assertNotEquals(String.valueOf(sold.id), ids(list).get(0));
	}

	/**
	 * Walks the main looper's message queue through its private fields mMessages and next. It
	 * counts the messages whose callback is this very Runnable object, compared by identity, and
	 * returns 0 when there are none.
	 */
	private static int pending(Runnable r) {
		MessageQueue q = Looper.getMainLooper().getQueue();
		int n = 0;
		for (Message m = ReflectionHelpers.getField(q, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
			if (m.getCallback() == r) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void categoryMenuReloadsOneCategoryFromItsFirstPage() throws Exception {
		moreGoods(12, true);
		s = ShopServer.state();
		View tab = openTab(openMain(), 2);
		XListView list = list(tab);
		// Loading a second page first shows that picking a category restarts from the first page
		// instead of keeping the rows already loaded.
		loadMore(list);
		tab.findViewById(R.id.rightBtn).performClick();
		assertTrue(shown(tab, R.id.contanierCate));
		ListView cate = (ListView) tab.findViewById(R.id.ListView_cate);
		int pos = -1;
		// pos stays -1 if no category has id "5". If several did, the last one would win.
		for (int i = 0; i < cate.getAdapter().getCount(); i++) {
			if (((AllShopCateBean) cate.getAdapter().getItem(i)).getCateid().equals("5")) {
				pos = i;
			}
		}
		cate.performItemClick(null, pos, pos);
		TestSupport.settle();
		assertFalse(shown(tab, R.id.contanierCate));
		assertEquals("十元专区", text(tab, R.id.allClassfy));
		assertFalse(shown(tab, R.id.contanierEmpty));
		List<String> ids = ids(list);
		assertFalse(ids.isEmpty());
		// Every listed period belongs to category 5.
		for (String id : ids) {
			assertEquals("5", s.period(id).goods.cateid);
		}
	}

	@Test
	public void rowsOpenTheResultOrTheDetailsAndTheAvatarOpensTheWinnersPage() {
		sellOut(3, 10);
		View tab = openTab(openMain(), 2);
		XListView list = list(tab);
		List<NewBean> rows = items(list);
		// Position 1 is data row 0, the countdown row, which opens the goods details. A drawn row
		// at position k + 1 opens the result, and its avatar opens the winner's user page.
		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShopDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(rows.get(0).getId(), next.getStringExtra("SHOP_ID"));
		int k = firstOfType(rows, "1");
		list.performItemClick(null, k + 1, k + 1);
		next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShopResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(rows.get(k).getId(), next.getStringExtra("SHOP_ID"));
		row(list, k).findViewById(R.id.riv_new_head).performClick();
		next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(UserCenterActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(String.valueOf(s.period(rows.get(k).getId()).winner.uid), next.getStringExtra("USER_ID"));
	}

	@Test
	public void emptyCategoryShowsTheEmptyViewAndNoNetworkItsRetry() {
		// An extra category with no goods is added before the tab opens so that it appears in the
		// category menu.
		State.Category empty = new State.Category();
		empty.cateid = "9";
		empty.name = "空分类";
		empty.type = "1";
		s.categories.add(empty);
		MainActivity main = openMain();
		// The server is unreachable only while the tab opens. The finally block brings it back
		// even if the assertion fails, so the retry and later tests can reach it.
		AsyncHttpClient client = serverDown();
		View tab;
		try {
			tab = openTab(main, 2);
			assertTrue(shown(tab, R.id.contanierNoInternet));
		} finally {
			serverUp(client);
		}
		tab.findViewById(R.id.view_NoInternet_txt_goingSeting).performClick();
		TestSupport.settle();
		assertFalse(shown(tab, R.id.contanierNoInternet));
		// The retry loads the first page, which holds at most 10 rows.
		assertEquals(Math.min(10, s.announced().size()), items(list(tab)).size());

		ListView cate = (ListView) tab.findViewById(R.id.ListView_cate);
		// The last menu entry is taken to be the empty category added above.
		int last = cate.getAdapter().getCount() - 1;
		cate.performItemClick(null, last, last);
		TestSupport.settle();
		assertTrue(shown(tab, R.id.contanierEmpty));
		assertEquals("暂时没有该类商品", text(tab, R.id.view_empty_txt_1));
	}
	@Test
	public void theSpareRowAdaptersBindTheirRows() {
		android.content.Context ctx = RuntimeEnvironment.getApplication();
		// Built with "90", the cell reads 01:30:00. Each setServerTime value changes what the next
		// getView binds, and past a point the cell shows 正在揭晓... instead of a time.
		com.brabelor.jphd.app.activity.newest.adapter.NewTimeAdapter time = new com.brabelor.jphd.app.activity.newest.adapter.NewTimeAdapter(ctx, "90");
		assertEquals("时间01:30:00", text(time.getView(0, null, null), R.id.shop_item_time));
		time.setServerTime(3500);
		assertEquals("under a minute", "时间00:55:00", text(time.getView(0, null, null), R.id.shop_item_time));
		time.setServerTime(9500);
		assertEquals("正在揭晓...", text(time.getView(0, null, null), R.id.shop_item_time));

		List<NewBean> data = new ArrayList<>();
		data.add(new NewBean());
		// A tap on a row's prize area reports that row's position, 0 here, to the listener.
		com.brabelor.jphd.app.activity.newest.adapter.NewAdapter shops = new com.brabelor.jphd.app.activity.newest.adapter.NewAdapter(ctx, data);
		final List<Integer> taps = new ArrayList<>();
		shops.setOnNewListener(new com.brabelor.jphd.app.activity.newest.adapter.NewAdapter.OnNewListener() {
			@Override
			public void onLayoutYes(int position) {
				taps.add(position);
			}
		});
		shops.getView(0, null, null).findViewById(R.id.layout_prize_yes).performClick();
		assertEquals("[0]", taps.toString());
	}

	@Test
	public void timerServiceTicksOnFromTheTimeGivenUntilStopped() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		final List<Integer> ticks = new ArrayList<>();
		// Records the "time" extra of each local COUNTDOWN broadcast in arrival order.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ticks.add(intent.getIntExtra("time", 0));
			}
		}, new IntentFilter(AppConfig.COUNTDOWN));
		TimerService service = Robolectric.setupService(TimerService.class);
		// Started at 5000, the first broadcast carries 5001 and each later one adds 1, so the last
		// equals 5000 plus the number received.
		TimerService.actionStart(app, 5000);
		TestSupport.deliver(service);
		TestSupport.tick();
		assertEquals(5001, (int) ticks.get(0));
		assertEquals(5000 + ticks.size(), (int) ticks.get(ticks.size() - 1));

		TimerService.actionStop(app);
		TestSupport.deliver(service);
		TestSupport.tick();
		// The count is taken after one tick past the stop; a further tick must add no broadcast.
		int stopped = ticks.size();
		TestSupport.tick();
		assertEquals(stopped, ticks.size());

		TimerService.actionStart(app); // ticks again, on from where the clock stood
		TestSupport.deliver(service);
		TestSupport.tick();
		// Example: if 3 broadcasts (5001 to 5003) arrived before the stop, the restart's first
		// broadcast is 5004.
		assertEquals(5001 + stopped, (int) ticks.get(stopped));
		// The service is stopped again so that it ends the test stopped.
		TimerService.actionStop(app);
		TestSupport.deliver(service);
	}
}
