/*
 * Robolectric tests for the screens about the periods of one goods: the past periods list with its
 * jump box, the result page of a drawn period, the lottery calculation, and the full purchase
 * record. They also bind the two spare adapters directly. Each test opens a screen with an id
 * extra through the GoodsDetailsTest and ListScreenSupport helpers, compares what it shows with
 * the in-process server State, and follows started intents with next(). Most tests use band, goods
 * 3, whose periods cover the drawn, counting and running states.
 */
package com.brabelor.jphd.app;

import static com.brabelor.jphd.app.GoodsDetailsTest.*;
import static com.brabelor.jphd.app.ListScreenSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.brabelor.jphd.app.activity.InnerWebActivity;
import com.brabelor.jphd.app.activity.bask.BaskListActivity;
import com.brabelor.jphd.app.activity.shop.BeforeActivity;
import com.brabelor.jphd.app.activity.shop.CountActivity;
import com.brabelor.jphd.app.activity.shop.ShopAllRecordActivity;
import com.brabelor.jphd.app.activity.shop.ShopDetailsActivity;
import com.brabelor.jphd.app.activity.shop.ShopResultActivity;
import com.brabelor.jphd.app.activity.shop.adapter.ShopCountAdapter;
import com.brabelor.jphd.app.activity.shop.adapter.ShopDetailsPersonAdapter;
import com.brabelor.jphd.app.activity.shop.bean.JoinBean;
import com.brabelor.jphd.app.activity.user.IndianaNumberActivity;
import com.brabelor.jphd.app.activity.user.UserCenterActivity;
import com.brabelor.jphd.app.widget.xlistview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import shopserver.ShopServer;
import shopserver.State;

/** The revealed result, its calculation, past periods and all records of a period (and the spare record and countdown rows). */
@RunWith(RobolectricTestRunner.class)
public class RevealedResultTest {
	/**
	 * The running server's state, read in setUp after the server starts.
	 */
	private State s;
	/** 小米手环 8: periods 1-2 drawn, 3 counting down, 4 on sale (stubs/shop-data.json). */
	private State.Goods band;

	@Before
	public void setUp() {
		TestSupport.startServer();
		s = ShopServer.state();
		band = s.goods.get(3);
	}

	/**
	 * The text and shown helpers used here take a View, so tests pass the window's whole view
	 * tree, including the title bar.
	 */
	private static View root(android.app.Activity a) {
		return a.getWindow().getDecorView();
	}

	@Test
	public void pastPeriodsListEveryPeriodAndOpenResultOrDetails() {
		BeforeActivity a = open(BeforeActivity.class, "SHOP_SID", "3");
		XListView list = (XListView) a.findViewById(R.id.xlistview);
		List<State.Period> periods = s.periodsOf(band);
		// One row for each of band's four periods.
		assertEquals(4, rows(list).getCount());
		for (int i = 0; i < periods.size(); i++) {
			State.Period p = periods.get(i);
			View row = row(list, i);
			// Drawn rows show the winner, the lucky code and the winner's shares. Other rows show
			// a line that depends on whether the period is running or counting down.
			if (p.state == State.DRAWN) {
				assertTrue(shown(row, R.id.layout_open_Yes));
				assertEquals("第" + p.qishu + "期", text(row, R.id.before_item_times_yes));
				assertEquals(p.winner.username, text(row, R.id.before_item_name));
				assertEquals(p.qUserCode, text(row, R.id.before_item_luckNum));
				assertEquals(String.valueOf(p.sharesOf(p.winner)), text(row, R.id.before_item_pesNum));
			} else {
				assertTrue(shown(row, R.id.layout_open_No));
				assertEquals(p.state == State.RUNNING ? "正在火热进行中,请前往购买..." : "即将揭晓,正在倒计时...", text(row, R.id.tv_no_info));
			}
		}
		// List positions are one higher than data rows. Position 4 (periods.get(3)) opens a result
		// page, while position 1 (periods.get(0)) opens the details page.
		list.performItemClick(null, 4, 4);
		Intent i = next();
		assertEquals(ShopResultActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(String.valueOf(periods.get(3).id), i.getStringExtra("SHOP_ID"));
		list.performItemClick(null, 1, 1);
		i = next();
		assertEquals(ShopDetailsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(String.valueOf(periods.get(0).id), i.getStringExtra("SHOP_ID"));

		// Nav_more toggles the more panel, whose cart and home entries open MainActivity with
		// actions 3 and 0.
		root(a).findViewById(R.id.Nav_more).performClick();
		assertTrue(shown(root(a), R.id.layout_more));
		a.findViewById(R.id.layout_before_list_car).performClick();
		assertEquals(3, next().getIntExtra(MainActivity.KEY_ACTION, -1));
		a.findViewById(R.id.layout_before_list_home).performClick();
		assertEquals(0, next().getIntExtra(MainActivity.KEY_ACTION, -1));
		root(a).findViewById(R.id.Nav_more).performClick();
		assertFalse(shown(root(a), R.id.layout_more));
	}

	@Test
	public void jumpToPeriodChecksTheRangeThenOpensThatPeriod() {
		BeforeActivity a = open(BeforeActivity.class, "SHOP_SID", "3");
		EditText et = (EditText) a.findViewById(R.id.et_qishu);
		a.findViewById(R.id.tv_look).performClick();
		assertEquals("请输入要查询的期数", ShadowToast.getTextOfLatestToast());
		// Eleven digits are out of range. The toast names the latest period, 4, and nothing is
		// started.
		et.setText("12345678901"); // longer than a period number can be
		a.findViewById(R.id.tv_look).performClick();
		assertEquals("输入有误，最新一期是第4期", ShadowToast.getTextOfLatestToast());
		assertNull(next());
		et.setText("4");
		a.findViewById(R.id.tv_look).performClick();
		Intent i = next();
		// The intent carries SHOP_ID "00", yet the details screen it opens still shows period 4.
		assertEquals("00", i.getStringExtra("SHOP_ID"));
		ShopDetailsActivity d = open(ShopDetailsActivity.class, i);
		assertEquals("第4期", text(root(d), R.id.allClassfy));
		assertFalse(d.isFinishing());
	}

	@Test
	public void resultShowsTheWinnerCodesAndRunningPeriodAndItsTapsOpenTheirPages() {
		// Period 1 of goods 1 is drawn, and its winner holds more than 8 codes, so the look-more
		// entry is shown.
		State.Period p = s.periodOf(s.goods.get(1), 1);
		ShopResultActivity a = open(ShopResultActivity.class, "SHOP_ID", String.valueOf(p.id));
		View r = root(a);
		List<String> codes = p.codesOf(p.winner);
		assertEquals(p.winner.username, text(r, R.id.tv_shop_result_username));
		assertEquals(p.qUserCode, text(r, R.id.tv_shop_result_yungou_code));
		assertEquals(String.valueOf(codes.size()), text(r, R.id.tv_shop_result_canyu_number));
		assertTrue(text(r, R.id.tv_shop_result_jiexiao_time).startsWith("揭晓时间："));
		assertTrue(text(r, R.id.tv_shop_result_yungou_time).startsWith("夺购时间："));
		assertEquals("第1期", text(r, R.id.allClassfy));
		assertEquals("第" + s.current(p.goods).qishu + "期(正在进行中...)", text(r, R.id.shop_details_yiyuanxunbao_btn));
		GridView grid = (GridView) a.findViewById(R.id.gridview_shop_result);
		ListAdapter cells = grid.getAdapter();
		assertEquals(codes.size(), cells.getCount());
		assertTrue(codes.size() > 8);
		assertTrue(shown(r, R.id.ll_look_more_number));
		View c0 = cells.getView(0, null, grid), c1 = cells.getView(1, null, grid);
		// Rebinding cell c0 for position 2 must replace its text with code 2 rather than keep code
		// 0.
		cells.getView(2, c0, grid);
		assertEquals("a recycled cell shows its own code", codes.get(2), text(c0, R.id.giedview_item));
		assertEquals(codes.get(1), text(c1, R.id.giedview_item));

		a.findViewById(R.id.ll_look_more_number).performClick();
		Intent i = next();
		assertEquals(IndianaNumberActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(String.valueOf(p.winner.uid), i.getStringExtra("UID"));
		a.findViewById(R.id.ll_to_user_center).performClick();
		assertEquals(UserCenterActivity.class.getName(), next().getComponent().getClassName());
		a.findViewById(R.id.ll_shop_detail_all_jion_record).performClick();
		assertEquals(ShopAllRecordActivity.class.getName(), next().getComponent().getClassName());
		a.findViewById(R.id.rightBtn).performClick();
		assertEquals(BeforeActivity.class.getName(), next().getComponent().getClassName());
		a.findViewById(R.id.shop_details_car_btn).performClick();
		assertEquals(3, next().getIntExtra(MainActivity.KEY_ACTION, -1));
		a.findViewById(R.id.ll_shop_detail_bask).performClick();
		i = next();
		assertEquals(BaskListActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(String.valueOf(p.goods.id), i.getStringExtra("SHOP_SID"));

		// The running-period bar opens the details of the goods' current period.
		a.findViewById(R.id.layout_countYse).performClick();
		ShopDetailsActivity d = open(ShopDetailsActivity.class, next());
		assertEquals("第" + s.current(p.goods).qishu + "期", text(root(d), R.id.allClassfy));

		a.findViewById(R.id.tv_shop_result_count_detail).performClick();
		i = next();
		assertEquals(CountActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(String.valueOf(p.id), i.getStringExtra("SHOP_ID"));
	}

	@Test
	public void calculationShowsValuesAWithItsRowsBAndTheLuckyCode() {
		State.Period p = s.periodOf(band, 2);
		CountActivity a = open(CountActivity.class, "SHOP_ID", String.valueOf(p.id));
		View r = root(a);
		LinearLayout rows = (LinearLayout) a.findViewById(R.id.count_open_list);
		// One row for each purchase in the period's lastPurchases.
		assertEquals(p.lastPurchases.size(), rows.getChildCount());
		long sum = 0;
		for (int i = 0; i < rows.getChildCount(); i++) {
			sum += Long.parseLong(text(rows.getChildAt(i), R.id.count_list_item_num));
		}
		long a1 = Long.parseLong(text(r, R.id.count_numA));
		long b = Long.parseLong(text(r, R.id.count_numB));
		assertEquals("A is the sum of the listed purchase times", sum, a1);
		// Example: if A + B is 205 and the period has 100 shares, the lucky code is 10000006.
		assertEquals("lucky code = (A + B) mod total + 10000001", String.valueOf((a1 + b) % p.zongrenshu + 10000001), text(r, R.id.count_numLuck));
		assertEquals(p.qUserCode, text(r, R.id.count_numLuck));

		// The purchase rows stay hidden until the toggle opens them; the toggle reads 收起 while
		// they are open, and a second tap hides them.
		assertFalse(shown(r, R.id.count_open_list));
		a.findViewById(R.id.layout_open_btn).performClick();
		assertTrue(shown(r, R.id.count_open_list));
		assertEquals("收起", text(r, R.id.count_open_btn));
		a.findViewById(R.id.layout_open_btn).performClick();
		assertFalse(shown(r, R.id.count_open_list));

		// The check link opens the in-app web screen titled 查询开奖.
		a.findViewById(R.id.count_checkPrize).performClick();
		TestSupport.settle();
		Intent i = next();
		assertEquals(InnerWebActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("查询开奖", i.getStringExtra("KEY_TITLE"));
		InnerWebActivity w = open(InnerWebActivity.class, i);
		assertEquals("查询开奖", text(root(w), R.id.Nav_title));
	}

	@Test
	public void calculationBeforeTheDrawWaitsThenRefreshShowsTheCode() {
		State.Period p = s.periodOf(band, 3);
		// Period 3 is still counting, so B and the lucky code show waiting text.
		assertEquals(State.COUNTING, p.state);
		CountActivity a = open(CountActivity.class, "SHOP_ID", String.valueOf(p.id));
		View r = root(a);
		assertEquals("正在揭晓...", text(r, R.id.count_numLuck));
		assertEquals("正在等待开奖...", text(r, R.id.count_numB));
		int rows = ((LinearLayout) a.findViewById(R.id.count_open_list)).getChildCount();
		// Finishing the countdowns draws the period on the server, and the refresh button fetches
		// the calculation again.
		s.finishCountdowns();
		r.findViewById(R.id.Nav_refresh).performClick();
		TestSupport.settle();
		assertEquals(p.qUserCode, text(r, R.id.count_numLuck));
		assertEquals("rows replaced, not added", rows, ((LinearLayout) a.findViewById(R.id.count_open_list)).getChildCount());
	}

	@Test
	public void allRecordsListEveryPurchaseAndOpenTheBuyersPage() {
		State.Period p = s.current(s.goods.get(1));
		// Twelve one-share purchases cycling through users 1 to 5 push the record past its first
		// page of 10.
		for (int i = 0; i < 12; i++) {
			s.buy(s.user(1 + i % 5), p, 1, "");
		}
		ShopAllRecordActivity a = open(ShopAllRecordActivity.class, "SHOP_ID", String.valueOf(p.id));
		XListView list = (XListView) a.findViewById(R.id.xlistview);
		assertEquals(10, rows(list).getCount());
		loadMore(list);
		assertEquals(p.purchases.size(), rows(list).getCount());
		// The record is newest first, so its last row shows the period's oldest purchase.
		assertEquals(p.purchases.get(0).gonumber + "", text(row(list, p.purchases.size() - 1), R.id.shop_record_item_num));
		State.Purchase last = p.purchases.get(p.purchases.size() - 1);
		View row = row(list, 0);
		assertEquals(last.user.username, text(row, R.id.shop_record_item_name));
		assertEquals("(" + last.ip + ")", text(row, R.id.shop_record_item_ip));
		assertEquals(String.valueOf(last.gonumber), text(row, R.id.shop_record_item_num));
		assertFalse(shown(root(a), R.id.contanierEmpty));
		// Position 1 is data row 0, the newest purchase, and opens that buyer's page.
		list.performItemClick(null, 1, 1);
		Intent i = next();
		assertEquals(UserCenterActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(String.valueOf(last.user.uid), i.getStringExtra("USER_ID"));

		// The current period of goods 7 has no purchases, so the record shows its empty view.
		ShopAllRecordActivity none = open(ShopAllRecordActivity.class, "SHOP_ID", String.valueOf(s.current(s.goods.get(7)).id));
		assertTrue(shown(root(none), R.id.contanierEmpty));
		assertEquals("还没有参与记录哦", text(root(none), R.id.view_empty_txt_1));
	}

	@Test
	public void theSpareRecordAndCountdownRowsBind() {
		State.Period p = s.periodOf(s.goods.get(1), 1);
		ShopAllRecordActivity a = open(ShopAllRecordActivity.class, "SHOP_ID", String.valueOf(p.id));
		State.Purchase last = p.purchases.get(p.purchases.size() - 1);
		// The rows already loaded into the record list are bound through the spare person adapter,
		// and row 0 shows the newest purchase.
		View row = new ShopDetailsPersonAdapter(a, ListScreenSupport.<JoinBean>items((XListView) a.findViewById(R.id.xlistview))).getView(0, null, null);
		assertEquals(last.user.username, text(row, R.id.shop_det_person_name));
		assertEquals(String.valueOf(last.gonumber), text(row, R.id.shop_det_person_pesNum));
		// Built with "90", the cell reads 01:30:00. After the later setServerTime value it shows
		// 请稍后..., not the 正在揭晓... that NewTimeAdapter shows.
		ShopCountAdapter count = new ShopCountAdapter(a, "90");
		assertEquals("01:30:00", text(count.getView(0, null, null), R.id.shop_det_countTime));
		count.setServerTime(3500);
		assertEquals("under a minute", "00:55:00", text(count.getView(0, null, null), R.id.shop_det_countTime));
		count.setServerTime(9500);
		assertEquals("请稍后...", text(count.getView(0, null, null), R.id.shop_det_countTime));
	}
}
