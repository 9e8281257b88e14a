/*
 * Robolectric tests for the cart tab, which reads its lines from the app's SharedPreferences cart.
 * Helpers write lines the way the goods lists do, keyed by the goods' running period. The tab is
 * opened through the main screen's tab button, and the stored cart is read back as JSON to compare
 * with what the rows and the badge show. setUp starts the server and builds MainActivity before
 * each test, so the cart starts from whatever each test adds.
 */
package com.brabelor.jphd.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brabelor.jphd.app.activity.LoginActivity;
import com.brabelor.jphd.app.bean.CarBean;
import com.brabelor.jphd.app.util.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import shopserver.ShopServer;
import shopserver.State;

/** The 清单 tab (ListFragment, ListAdapter) from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
	private MainActivity main;

	@Before
	public void setUp() {
		TestSupport.startServer();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.settle();
	}

	/** The goods' running period. */
	static State.Period period(int goods) {
		State s = ShopServer.state();
		synchronized (s) {
			// The State's monitor is held while the goods' current period is looked up.
			return s.current(s.goods.get(goods));
		}
	}

	/** Puts a line in the cart as the goods lists do (id, minNumber, yunjiage). */
	static String add(int goods, int num) {
		State.Period p = period(goods);
		// The cart line is keyed by the period id, not the goods index, and carries the goods'
		// yunjiage.
		SharedPreferencesUtil.writeCar(RuntimeEnvironment.getApplication(), String.valueOf(p.id), String.valueOf(num),
				String.valueOf(p.goods.yunjiage));
		return String.valueOf(p.id);
	}

	static List<CarBean> cart() {
		String s = SharedPreferencesUtil.readCar(RuntimeEnvironment.getApplication(), SharedPreferencesUtil.CAR_LIST);
		// A missing cart reads as null, which is turned into an empty list.
		return new Gson().fromJson(s == null ? "[]" : s, new TypeToken<List<CarBean>>() {}.getType());
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static boolean shown(View root, int id) {
		return root.findViewById(id).isShown();
	}

	private View openCart() {
		main.findViewById(R.id.Btn_tab_list).performClick();
		TestSupport.settle();
		// The cart tab's fragment is held at index 3 of mFragments.
		return main.mFragments[3].getView();
	}

	private static View row(View tab, int i) {
		ListView list = (ListView) tab.findViewById(R.id.listview);
		// populateItems makes the ListView create its child rows without a real layout pass, so
		// getChildAt(i) returns row i.
		shadowOf(list).populateItems();
		return list.getChildAt(i);
	}

	/** Touches the quantity field (finger down, then it takes the focus, as a tap does) and types. */
	private static void type(View row, String s) {
		EditText num = (EditText) row.findViewById(R.id.list_item_num);
		num.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		num.requestFocus();
		num.setText(s);
	}

	@Test
	public void linesShowAndQuantityStaysWithinMinimumAndCap() {
		String phone = add(3, 1);
		String card = add(4, 10); // 加油卡: one go is 10 shares (yunjiage 10)
		View tab = openCart();
		assertEquals("清单", text(tab, R.id.Nav_title));
		State.Period p = period(3);
		assertEquals("[第" + p.qishu + "期]" + p.goods.title, text(row(tab, 0), R.id.list_item_title));
		assertEquals(String.valueOf(p.left()), text(row(tab, 0), R.id.list_item_shengyu));
		// Two cart lines.
		assertEquals("2", text(tab, R.id.fragment_list_shopNum));
		// The sum is the lines' numbers added together, 1 + 10 = 11.
		assertEquals("11夺宝币", text(tab, R.id.fragment_list_sumMoney));

		// Minus on the card line keeps 10, the lowest it allows. Plus then raises it by one, to
		// 11.
		row(tab, 1).findViewById(R.id.list_item_down).performClick();
		assertEquals("10", cart().get(1).getNum());
		row(tab, 1).findViewById(R.id.list_item_up).performClick();
		assertEquals("11", cart().get(1).getNum());
		assertEquals("11", text(row(tab, 1), R.id.list_item_num));

		// typed into the first row while both rows are bound: stored for that row, cut to what is left
		type(row(tab, 0), "999999");
		// The typed 999999 is cut to the shares left in the period, and the other line is
		// untouched.
		assertEquals(String.valueOf(p.left()), cart().get(0).getNum());
		assertEquals("11", cart().get(1).getNum());
		assertEquals(String.valueOf(p.left()), text(row(tab, 0), R.id.list_item_num));
		assertEquals((p.left() + 11) + "夺宝币", text(tab, R.id.fragment_list_sumMoney));
		((EditText) row(tab, 0).findViewById(R.id.list_item_num)).setText("7"); // typing on in the same field
		assertEquals("7", cart().get(0).getNum());
		assertEquals("11", cart().get(1).getNum());
		type(row(tab, 1), "45"); // then into the second row: the first loses the focus
		assertEquals("45", cart().get(1).getNum());
		// The total is 7 + 45 = 52.
		assertEquals("52夺宝币", text(tab, R.id.fragment_list_sumMoney));
		// Editing keeps the lines in the order they were added.
		assertEquals(phone, cart().get(0).getId());
		assertEquals(card, cart().get(1).getId());
	}

	@Test
	public void editModeDeletesChosenLinesAndUpdatesTheBadge() {
		add(3, 1);
		String kept = add(6, 2);
		View tab = openCart();
		// The tab badge shows the number of lines, not the number of shares.
		assertEquals("2", text(main.getWindow().getDecorView(), R.id.main_list_num));

		// Edit mode swaps the checkout bar for the delete bar.
		tab.findViewById(R.id.Nav_bianji).performClick();
		assertTrue(shown(tab, R.id.layout_del));
		assertFalse(shown(tab, R.id.layout_jiesuan));
		row(tab, 0).findViewById(R.id.layout_choose).performClick();
		assertEquals("1", text(tab, R.id.fragment_list_delNum));
		tab.findViewById(R.id.Btn_Del).performClick();
		assertEquals(1, cart().size());
		assertEquals(kept, cart().get(0).getId());
		assertEquals("1", text(main.getWindow().getDecorView(), R.id.main_list_num));

		tab.findViewById(R.id.layout_addDel).performClick(); // 全选
		assertEquals("1", text(tab, R.id.fragment_list_delNum));
		tab.findViewById(R.id.Btn_Del).performClick();
		assertEquals(0, cart().size());
		// With the cart empty, the badge hides, the empty view shows and the right nav button
		// hides.
		assertFalse(shown(main.getWindow().getDecorView(), R.id.main_list_num));
		assertTrue(shown(tab, R.id.layout_NoShop));
		assertFalse(shown(tab, R.id.Nav_rightBtn));
	}

	@Test
	public void emptyCartOffersGoingShopping() {
		View tab = openCart();
		assertTrue(shown(tab, R.id.layout_NoShop));
		assertFalse(shown(tab, R.id.layout_YseShop));
		tab.findViewById(R.id.fragment_list_goingShop).performClick();
		TestSupport.settle();
		// Going shopping from the empty cart selects the home tab.
		assertTrue(main.findViewById(R.id.Btn_tab_home).isSelected());
	}

	@Test
	public void checkoutAsksASignedOutUserToLogIn() {
		add(3, 1);
		// Checkout while signed out opens login without a request, so no settle is needed.
		openCart().findViewById(R.id.Btn_Jiesuan).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
