/*
 * Checks the purchase-record activity: its all, running and drawn tabs with their counts, paging,
 * the screens that list a purchase's numbers, add-to-cart and the empty view. Purchases are made
 * directly on the server State. s.finishCountdowns is called before the activity opens so
 * bought-out periods are drawn. Each test then works out its expected numbers from s.purchases
 * under the State lock. Tab fragments are read by reflection through field(), and their rows are
 * counted through rows(). In each XListView child 0 is the header, so the first data row is child
 * 1.
 */
package com.brabelor.jphd.app.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brabelor.jphd.app.MainActivity;
import com.brabelor.jphd.app.MyApp;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.TestSupport;
import com.brabelor.jphd.app.activity.shop.ShopResultActivity;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import shopserver.ShopServer;
import shopserver.State;

/** 我的夺购记录: the three tabs and their counts, paging, my numbers, add to cart, the empty view. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseRecordTest {
	/**
	 * Reassigned in setUp for every test. me is the signed-in user.
	 */
	private State s;
	private State.User me;

	@Before
	public void setUp() {
		TestSupport.startServer();
		TestSupport.signIn();
		s = ShopServer.state();
		me = s.user(MyApp.uid);
	}

	/**
	 * Buys n shares of the current period of the given goods for the signed-in user, under the
	 * State lock. A negative n buys whatever is left, filling the period so that a later
	 * finishCountdowns can draw it.
	 */
	private State.Purchase buy(int goodsId, int n) {
		synchronized (s) {
			State.Period p = s.current(s.goods.get(goodsId));
			// For example, with n = -1 and p.left() at 30, this buys 30 shares and leaves none.
			return s.buy(me, p, n < 0 ? p.left() : n, "");
		}
	}

	/**
	 * Settles after setup so all three tabs have finished loading their first page before the test
	 * reads them.
	 */
	private IndianaRecordActivity open() {
		IndianaRecordActivity a = Robolectric.buildActivity(IndianaRecordActivity.class,
				AppIntent.getIndianaRecordActivity(RuntimeEnvironment.getApplication())).setup().get();
		TestSupport.settle();
		return a;
	}

	/**
	 * Reads a private field by reflection. getDeclaredField searches only the object's own class,
	 * not its superclasses, and throws NoSuchFieldException for an unknown name. UserCenterTest
	 * imports this helper.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static ListView list(Object fragment) {
		return (ListView) ((Fragment) fragment).getView().findViewById(R.id.xlistview);
	}

	/** Data rows of a list (without the XListView header and footer). */
	static int rows(ListView l) {
		// The cast works only because XListView wraps its data adapter in a HeaderViewListAdapter.
		// A plain list would throw ClassCastException here.
		return ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getCount();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Three purchases: goods 1 with 3 shares, goods 7 bought out and then drawn, and goods 3 with
	 * 2 shares, which is the newest record.
	 */
	@Test
	public void tabsShowTheCountsAndTheRowsOfEachKind() throws Exception {
		buy(1, 3);
		State.Period won = buy(7, -1).period;
		s.finishCountdowns();
		buy(3, 2);
		// The insertion-ordered set counts each period once even if it was bought into twice.
		// Because all.add returns false for a repeat and && stops there, drawn also counts each
		// drawn period only once.
		Set<State.Period> all = new LinkedHashSet<>();
		int drawn = 0;
		synchronized (s) {
			for (State.Purchase b : s.purchases) {
				// If these were the user's only purchases, all holds 3 periods and drawn is 1, so
				// the tabs would read (3), (2) and (1).
				if (b.user == me && all.add(b.period) && b.period.state == State.DRAWN) {
					drawn++;
				}
			}
		}
		IndianaRecordActivity a = open();
		assertEquals("(" + all.size() + ")", text(a, R.id.tv_indiana_record_all_number));
		assertEquals("(" + (all.size() - drawn) + ")", text(a, R.id.tv_indiana_record_ing_number));
		assertEquals("(" + drawn + ")", text(a, R.id.tv_indiana_record_had_number));
		// Each tab loads at most 10 rows on its first page, so the expected row count is capped at
		// 10.
		assertEquals(Math.min(10, all.size()), rows(list(field(a, "allFragment"))));
		assertEquals(Math.min(10, all.size() - drawn), rows(list(field(a, "ingFragment"))));
		assertEquals(Math.min(10, drawn), rows(list(field(a, "hadFragment"))));
		// the newest record (goods 3, running) comes first and shows the running block
		View row = list(field(a, "allFragment")).getChildAt(1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_indiana_ing).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.ll_indiana_over).getVisibility());
		// the newest drawn record shows the winner block, and a tap opens its result
		ListView had = list(field(a, "hadFragment"));
		row = had.getChildAt(1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_indiana_over).getVisibility());
		assertEquals("幸运号码：" + won.qUserCode, ((TextView) row.findViewById(R.id.tv_over_luckyNum)).getText().toString());
		// Position 1 is used because the header takes position 0.
		had.performItemClick(row, 1, 1);
		Intent result = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(String.valueOf(won.id), result.getStringExtra("SHOP_ID"));
	}

	/**
	 * Twelve bought-out periods of goods 7 push both the all tab and the drawn tab past one page
	 * of 10 rows. The assert below requires each total to fit within two pages.
	 */
	@Test
	public void loadMoreFetchesTheNextPageUntilTheCountIsReached() throws Exception {
		for (int i = 0; i < 12; i++) {
			buy(7, -1);
		}
		s.finishCountdowns();
		IndianaRecordActivity a = open();
		// The expected totals are counted from the server after the activity has loaded, in the
		// same order as tabs.
		int[] totals = {records(false), records(true)};
		String[] tabs = {"allFragment", "hadFragment"};
		for (int t = 0; t < 2; t++) {
			assertTrue(totals[t] > 10 && totals[t] <= 20);
			ListView l = list(field(a, tabs[t]));
			assertEquals(10, rows(l));
			// The footer content acts as the load-more control. It stays visible while fewer rows
			// than the total are shown, and it hides once the second page reaches the total.
			View more = l.findViewById(R.id.xlistview_footer_content);
			assertEquals(View.VISIBLE, more.getVisibility());
			more.performClick();
			TestSupport.settle();
			assertEquals(totals[t], rows(l));
			assertEquals(View.GONE, more.getVisibility());
		}
	}

	/**
	 * Collects every purchase the signed-in user holds in the goods 1 period, in the period's
	 * purchase order. first is the earliest of them, which is the one whose numbers are opened.
	 */
	@Test
	public void lookMyNumbersShowsEachPurchaseAndItsCodes() throws Exception {
		State.Purchase last = buy(1, 2);
		List<State.Purchase> mine = new ArrayList<>();
		synchronized (s) {
			for (State.Purchase b : last.period.purchases) {
				if (b.user == me) {
					mine.add(b);
				}
			}
		}
		State.Purchase first = mine.get(0);
		IndianaRecordActivity a = open();
		list(field(a, "allFragment")).getChildAt(1).findViewById(R.id.tv_ing_lookmyNum).performClick();
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(String.valueOf(first.period.id), details.getStringExtra("SHOP_ID"));
		// TA is "0" when viewing one's own numbers. UserCenterTest expects "1" when viewing
		// another user's.
		assertEquals("0", details.getStringExtra("TA"));

		IndianaDetailsActivity d = Robolectric.buildActivity(IndianaDetailsActivity.class, details).setup().get();
		TestSupport.settle();
		// The title is the period number and the goods title, for example "(第5期)" followed by the
		// title when qishu is 5.
		assertEquals("(第" + first.period.qishu + "期)" + first.period.goods.title, text(d, R.id.tv_title));
		assertEquals(String.valueOf(first.period.sharesOf(me)), text(d, R.id.tv_joinNum));
		ListView purchases = (ListView) d.findViewById(R.id.listview);
		assertEquals(mine.size(), purchases.getAdapter().getCount());
		// Tapping the first purchase row, which has no header before it, opens the grid of that
		// purchase's codes.
		purchases.performItemClick(purchases.getChildAt(0), 0, 0);
		Intent numbers = shadowOf(d).getNextStartedActivity();

		IndianaNumberActivity n = Robolectric.buildActivity(IndianaNumberActivity.class, numbers).setup().get();
		TestSupport.settle();
		GridView grid = (GridView) n.findViewById(R.id.tv_number);
		// The grid has one cell per share bought, and each item is a map whose list_value holds a
		// code, in the purchase's code order.
		assertEquals(first.gonumber, grid.getAdapter().getCount());
		assertEquals(first.codes.get(0), ((Map<?, ?>) grid.getAdapter().getItem(0)).get("list_value"));
		assertEquals(String.valueOf(first.gonumber), text(n, R.id.tv_joinNum));
	}

	/**
	 * From a drawn period's result screen, the more-numbers link opens a grid with one cell for
	 * each code the winner holds in that period.
	 */
	@Test
	public void theResultsMoreNumbersShowTheWinnersCodes() throws Exception {
		State.Period won = buy(7, -1).period;
		s.finishCountdowns();
		ShopResultActivity r = Robolectric.buildActivity(ShopResultActivity.class, AppIntent.getShopResultActivity(RuntimeEnvironment.getApplication())
				.putExtra("SHOP_ID", String.valueOf(won.id))).setup().get();
		TestSupport.settle();
		r.findViewById(R.id.ll_look_more_number).performClick();
		IndianaNumberActivity n = Robolectric.buildActivity(IndianaNumberActivity.class, shadowOf(r).getNextStartedActivity()).setup().get();
		TestSupport.settle();
		assertEquals("(第" + won.qishu + "期)" + won.goods.title, text(n, R.id.tv_title));
		assertEquals(won.codesOf(won.winner).size(), ((GridView) n.findViewById(R.id.tv_number)).getAdapter().getCount());
	}

	/**
	 * Goods 7 is bought out and is the older row (child 2), so its add-to-cart starts nothing.
	 * Goods 1 is still running and is the newest row (child 1). Its add-to-cart stores the period
	 * id in the cart and opens MainActivity with KEY_ACTION 3.
	 */
	@Test
	public void addToCartWritesTheCartAndOpensTheCartTabButNotForAFullPeriod() throws Exception {
		buy(7, -1);
		State.Purchase running = buy(1, 1);
		IndianaRecordActivity a = open();
		ListView l = list(field(a, "allFragment"));
		l.getChildAt(2).findViewById(R.id.tv_ing_addto).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		l.getChildAt(1).findViewById(R.id.tv_ing_addto).performClick();
		Intent cart = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), cart.getComponent().getClassName());
		assertEquals(3, cart.getIntExtra(MainActivity.KEY_ACTION, -1));
		// The cart is read back as text from SharedPreferences under CAR_LIST, and the period id
		// must appear in it in quotes.
		assertTrue(SharedPreferencesUtil.readCar(a, SharedPreferencesUtil.CAR_LIST).contains("\"" + running.period.id + "\""));
	}

	@Test
	public void noRecordsShowsTheEmptyView() throws Exception {
		// A fresh user is added under the State lock and then signed in, so this user has no
		// purchases at all.
		synchronized (s) {
			s.addUser("13700000009", "123456", "新人");
		}
		TestSupport.signIn("13700000009");
		IndianaRecordActivity a = open();
		assertEquals("(0)", text(a, R.id.tv_indiana_record_all_number));
		View all = ((Fragment) field(a, "allFragment")).getView();
		assertEquals(View.VISIBLE, all.findViewById(R.id.contanierEmpty).getVisibility());
		assertEquals("还没有夺购记录哦", ((TextView) all.findViewById(R.id.view_empty_txt_1)).getText().toString());
	}

	/** The periods the user bought into (only the drawn ones if drawn), counted from the server's purchases. */
	private int records(boolean drawn) {
		// A HashSet so that a period bought into several times counts once.
		Set<State.Period> m = new HashSet<>();
		synchronized (s) {
			for (State.Purchase b : s.purchases) {
				// With drawn false every period the user bought into counts. With drawn true only
				// periods in state DRAWN count.
				if (b.user == me && (!drawn || b.period.state == State.DRAWN)) {
					m.add(b.period);
				}
			}
		}
		return m.size();
	}
}
