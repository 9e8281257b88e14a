/*
 * Drives checkout end to end under Robolectric against the in-process ShopServer. Each test signs
 * a user in, fills the cart through CartTest's static helpers and opens OrderActivity, either from
 * the cart tab or from a hand-built intent. It then submits with a chosen pay method and checks
 * both the screen and the server's State: orders, balance, shares and period state. Launched
 * activities are not followed automatically. The helpers read the next started intent from the
 * application shadow, build that activity by hand and settle the looper after each step. tearDown
 * resets the shared payment state so one test's outcome does not leak into the next.
 */
package com.brabelor.jphd.app;

import static com.brabelor.jphd.app.CartTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.alipay.sdk.app.PayTask;
import com.brabelor.jphd.app.activity.LoginActivity;
import com.brabelor.jphd.app.activity.order.OrderActivity;
import com.brabelor.jphd.app.activity.order.OrderResultActivity;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.manager.ActivityManager;
import com.brabelor.jphd.app.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;
import shopserver.State;

/** Checkout (OrderActivity), the payment stand-ins and the result page (OrderResultActivity, GridViewDialog). */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
	/**
	 * The MainActivity built in setUp. checkout() clicks its tab bar and cart fragment, so every
	 * checkout in a test starts from this one instance.
	 */
	private MainActivity main;
	/**
	 * The server-side record of the signed-in user, set by signIn. Tests read its money after a
	 * submit to see what the server charged.
	 */
	private State.User user;

	@Before
	public void setUp() {
		// The server is started before MainActivity is built. settle runs after setup so whatever
		// the activity queued while starting has finished before a test begins.
		TestSupport.startServer();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.settle();
	}

	@After
	public void tearDown() {
		// Puts PayTask back to its unpaid answer, so a test that left it reporting paid cannot
		// turn the next test's Alipay submit into a success.
		PayTask.setPaid(false);
		// Unregisters any WXPayEntryActivity a test created, so ActivityManager does not carry it
		// into the next test.
		ActivityManager.getInstance().deleteActivity(WXPayEntryActivity.class);
	}

	/**
	 * Signs in through TestSupport and then looks up the same phone in the server state. user then
	 * refers to the account OrderActivity will charge.
	 */
	private void signIn(String phone) {
		TestSupport.signIn(phone);
		user = ShopServer.state().userByMobile(phone);
	}

	/**
	 * Pops the oldest unread activity intent started on the application. Each call consumes one,
	 * so tests read launches in order, and it returns null when none is left.
	 */
	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Checks that the intent targets cls before building, so a wrong navigation fails with the two
	 * class names rather than a later missing-view error. setup runs create, start and resume, and
	 * settle drains what the screen queued while starting.
	 */
	private static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		TestSupport.settle();
		return c;
	}

	/** From the cart tab's 结算 to the checkout screen with its summary loaded. */
	private ActivityController<OrderActivity> checkout() {
		// Btn_tab_list selects the cart tab, and mFragments[3] is the fragment it shows; that
		// fragment's Btn_Jiesuan launches OrderActivity.
		main.findViewById(R.id.Btn_tab_list).performClick();
		TestSupport.settle();
		main.mFragments[3].getView().findViewById(R.id.Btn_Jiesuan).performClick();
		return start(OrderActivity.class, nextStarted());
	}

	/**
	 * Clicks, then settles, so any request the click sent has been answered before the next
	 * assertion.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		TestSupport.settle();
	}

	/**
	 * Reads the share count while holding the State monitor, the lock this test code takes around
	 * direct State changes. The read is therefore not interleaved with a change made under that
	 * lock.
	 */
	private static int sharesOf(State.User u, State.Period p) {
		synchronized (ShopServer.state()) {
			return p.sharesOf(u);
		}
	}

	/**
	 * Walks the orders map and keeps the final entry its iteration yields. Returns null when the
	 * map is empty.
	 */
	private static State.Order lastOrder() {
		State.Order last = null;
		for (State.Order o : ShopServer.state().orders.values()) {
			last = o;
		}
		return last;
	}

	/**
	 * Gives the drawable resource id a view's background was created from. Tests compare it with
	 * the chosen and not-chosen drawables to tell which pay option is highlighted.
	 */
	private static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void payingByBalanceBuysTheSharesAndShowsTheResult() {
		signIn(TestSupport.PHONE);
		State.Period p = period(3);
		// sold is the participant count before this purchase, and the codes issued below continue
		// from it. For example, with 40 sold the three codes are 10000041, 10000042 and 10000043.
		int sold = p.canyurenshu;
		add(3, 3);
		OrderActivity order = checkout().get();
		assertEquals("3夺宝币", text(order.getWindow().getDecorView(), R.id.order_SumMoney));
		assertFalse(order.findViewById(R.id.layout_other).isShown()); // the balance covers it all
		click(order, R.id.order_list_open);
		assertTrue(order.findViewById(R.id.layout_order_List).isShown());

		order.findViewById(R.id.order_submit).performClick();
		order.findViewById(R.id.order_submit).performClick(); // a double tap buys once
		TestSupport.settle();
		// Only one order exists after the double tap, and the balance drops by the 3 spent, from
		// 500 to 497.
		assertEquals(1, ShopServer.state().orders.size());
		assertEquals(497, user.money);
		assertEquals(3, sharesOf(user, p));

		// The result screen is built from the intent the submit started, so it shows the order
		// just paid.
		OrderResultActivity result = start(OrderResultActivity.class, nextStarted()).get();
		View screen = result.getWindow().getDecorView();
		assertEquals("1", text(screen, R.id.order_result_shopNum));
		assertEquals("3", text(screen, R.id.order_result_PesNum));
		String codes = (10000001 + sold) + "," + (10000002 + sold) + "," + (10000003 + sold); // the next ones in the period
		assertEquals(codes, String.join(",", p.codesOf(user)));
		assertEquals(codes, text(screen, R.id.order_result_list_item_num));
		assertEquals(0, cart().size()); // the cart is emptied

		// The more link opens a dialog whose grid has one cell per code, three here.
		screen.findViewById(R.id.order_result_list_item_more).performClick();
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gridview);
		assertEquals(3, grid.getAdapter().getCount());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_dismiss).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		click(result, R.id.Nav_left); // back goes to the cart tab
		Intent back = nextStarted();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		// KEY_ACTION 3 asks MainActivity to show the cart tab, the same index as mFragments[3].
		assertEquals(3, back.getIntExtra(MainActivity.KEY_ACTION, -1));
	}

	@Test
	public void aPurchaseThatSellsOutAPeriodStartsItsCountdownAndTheNextPeriod() {
		signIn(TestSupport.PHONE);
		State.Period p = period(4);
		Intent intent = AppIntent.getOrderActivity(RuntimeEnvironment.getApplication());
		// The order JSON is built by hand with num equal to the shares left, so this single submit
		// fills the period exactly.
		intent.putExtra(OrderActivity.ORDER_INFO, "[{\"id\":\"" + p.id + "\",\"num\":\"" + p.left() + "\"}]");
		intent.putExtra(OrderActivity.SHOP_ID_ARRAY, String.valueOf(p.id));
		click(start(OrderActivity.class, intent).get(), R.id.order_submit);
		// Filling the period moves it to COUNTING. The server opens the next period of the same
		// goods, which period(4) now returns.
		assertEquals(State.COUNTING, p.state);
		assertEquals(p.qishu + 1, period(4).qishu);
		assertEquals(OrderResultActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void aPaymentServiceThatCancelsLeavesTheOrderUnpaid() throws Exception {
		signIn(TestSupport.PHONE);
		State.Period p = period(3);
		add(3, 2);
		OrderActivity order = checkout().get();
		click(order, R.id.order_other_open); // pay without the balance
		// With the balance off, the whole 2 must come from a service, shown as ￥2.
		assertEquals("￥2", text(order.getWindow().getDecorView(), R.id.order_otherMoney));
		click(order, R.id.order_aliPay);
		click(order, R.id.order_submit);
		// Polls up to 100 times, 20 ms apart (about two seconds), idling the main looper each
		// round so the answer posted from the other thread gets handled.
		for (int i = 0; i < 100 && !"支付失败".equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(20); // the Alipay stand-in answers on its own thread
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// A failed payment leaves the order unpaid, the balance at 500 and no shares. The checkout
		// stays open for another try.
		assertFalse(lastOrder().paid);
		assertEquals(500, user.money);
		assertEquals(0, sharesOf(user, p));
		assertFalse(order.isFinishing());

		click(order, R.id.order_yinlianPay); // UnionPay: its pay screen answers the checkout
		click(order, R.id.order_submit);
		// UnionPay is launched for a result. The test builds that pay screen itself and hands its
		// result code and intent back to the checkout, as the system would on return.
		ShadowActivity.IntentForResult up = shadowOf(order).getNextStartedActivityForResult();
		PayActivity plugin = start(PayActivity.class, up.intent).get();
		shadowOf(order).receiveResult(up.intent, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
		// Every submit creates an order on the server even when payment fails, so the count grows
		// by one per attempt: 2 after UnionPay, 3 after WeChat.
		assertEquals(2, ShopServer.state().orders.size());
		assertFalse(lastOrder().paid);

		click(order, R.id.order_weixinPay); // WeChat is not installed here: the SDK cannot send the request
		click(order, R.id.order_submit);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals(3, ShopServer.state().orders.size());
		assertFalse(lastOrder().paid);
	}

	@Test
	public void balanceRedPacketAndAServicePayTogetherOnceTheServiceReportsPaid() {
		signIn(TestSupport.PHONE2); // balance 80, one 5 red packet
		State.Period p = period(3);
		// 100 shares cost 100. The balance of 80 covers part, leaving 20 for a service, and the 5
		// red packet cuts that to 15.
		add(3, 100);
		ActivityController<OrderActivity> c = checkout();
		OrderActivity order = c.get();
		View screen = order.getWindow().getDecorView();
		assertEquals("￥20", text(screen, R.id.order_otherMoney));
		click(order, R.id.order_redBag_open);
		click(order, R.id.layout_choose_redbag);
		assertEquals("￥15", text(screen, R.id.order_otherMoney));
		assertEquals(R.drawable.icon_choose_press, background(order.findViewById(R.id.otherChoose_btn))); // balance still used

		click(order, R.id.order_submit);
		State.Order o = lastOrder();
		// The order records the 15 to collect from the service and the 80 taken from the balance.
		// It stays unpaid until the server is told.
		assertEquals(15, o.amount);
		assertEquals(80, o.fromMoney);
		assertFalse(o.paid);
		WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get(); // WeChat calls the app back
		PayResp paid = new PayResp();
		paid.errCode = BaseResp.ErrCode.ERR_OK;
		wx.onResp(paid); // the test's own call: WeChat answers paid, then the screen closes
		assertTrue(wx.isFinishing());
		ShopServer.state().payOrder(o.key); // and notifies the shop's server
		// The pause and resume bring the checkout back to the foreground. The result screen it
		// then starts is the intent read next.
		c.pause().resume();
		OrderResultActivity result = start(OrderResultActivity.class, nextStarted()).get();
		assertEquals("100", text(result.getWindow().getDecorView(), R.id.order_result_PesNum));
		// Once the order is paid, the balance is drained to 0, the red packet is marked used and
		// all 100 shares are credited.
		assertEquals(0, user.money);
		assertTrue(o.hongbao.used);
		assertEquals(100, sharesOf(user, p));
	}

	@Test
	public void theHighlightedPayMethodIsTheOneSubmitted() {
		signIn(TestSupport.PHONE);
		add(3, 2);
		OrderActivity order = checkout().get();
		click(order, R.id.order_other_open); // balance off
		click(order, R.id.order_aliPay);
		click(order, R.id.order_other_open); // balance on: nothing left to pay
		click(order, R.id.order_other_open); // balance off again
		// Turning the balance back off leaves WeChat highlighted rather than the Alipay picked
		// earlier, so the service choice was reset by the toggles.
		assertEquals(R.drawable.recharge_choose, background(order.findViewById(R.id.weixinpay)));
		assertEquals(R.drawable.recharge_no_choose, background(order.findViewById(R.id.alipay)));

		click(order, R.id.order_YuEPay); // 余额支付 pays from the balance
		assertFalse(order.findViewById(R.id.layout_other).isShown());
		click(order, R.id.order_submit);
		// The 2 is taken from the 500 balance.
		assertEquals(498, user.money);
		assertEquals(OrderResultActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void serverRefusalsAreShownAndCloseTheCheckout() {
		signIn(TestSupport.PHONE2);
		add(3, 100);
		OrderActivity order = checkout().get();
		click(order, R.id.order_YuEPay); // the balance (80) cannot pay 100
		click(order, R.id.order_submit);
		assertEquals("余额不足，请选择支付方式", ShadowToast.getTextOfLatestToast());
		// A refusal shows the server's message as a toast and finishes the checkout; the balance
		// is untouched.
		assertTrue(order.isFinishing());
		assertEquals(80, user.money);

		OrderActivity shown = checkout().get(); // the period sells out while the checkout shows it
		State.Period p = period(3);
		// Another user buys every share left while this checkout is open, so its submit meets a
		// full period.
		ShopServer.state().buy(ShopServer.state().userByMobile(TestSupport.PHONE), p, p.left(), "");
		click(shown, R.id.order_submit);
		assertEquals(p.goods.title + " 第" + p.qishu + "期已满员，请返回清单重新结算", ShadowToast.getTextOfLatestToast());
		assertTrue(shown.isFinishing());
		assertEquals(0, sharesOf(user, p));

		// A code the server does not recognise makes it reject the checkout's request. The screen
		// finishes at once and LoginActivity is started instead.
		MyApp.code = "stale";
		OrderActivity again = checkout().get();
		assertTrue(again.isFinishing());
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
