/*
 * Exercises the money screens against the local shop server with a signed-in user: recharge
 * through Alipay's PayTask, recharge records, red packets and exchange codes, the promotion
 * screens with income from invited users, and score exchange. setUp signs in and resets
 * ClickUtil's static lastClickTime to 0, so a time left over from an earlier test cannot affect
 * this test's clicks; tearDown clears PayTask's paid flag so one test's setting never carries into
 * the next. Expected values come from the server's State and the signed-in User, which many tests
 * change directly before opening a screen.
 */
package com.brabelor.jphd.app;

import static com.brabelor.jphd.app.ListScreenSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.brabelor.jphd.app.activity.user.ExchangeRedPaketActivity;
import com.brabelor.jphd.app.activity.user.GeneralizeActivity;
import com.brabelor.jphd.app.activity.user.GeneralizeShareActivity;
import com.brabelor.jphd.app.activity.user.MyExchaneActivity;
import com.brabelor.jphd.app.activity.user.MyIncomeActivity;
import com.brabelor.jphd.app.activity.user.MyRedPacketActivity;
import com.brabelor.jphd.app.activity.user.RechargeActivity;
import com.brabelor.jphd.app.activity.user.RechargeRecordActivity;
import com.brabelor.jphd.app.activity.user.ScoreExchangActivity;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.dialog.MyDialog;
import com.brabelor.jphd.app.util.ClickUtil;
import com.brabelor.jphd.app.widget.xlistview.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;

import shopserver.ShopServer;
import shopserver.State;

/** Money and promotion (#13): recharge and its records, red packets, promotion, income and score exchange. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
	private State state;
	/**
	 * The signed-in user as found in the server's State; tests read its money and score after each
	 * action.
	 */
	private State.User user;

	@Before
	public void setUp() {
		TestSupport.startServer();
		state = ShopServer.state();
		TestSupport.signIn();
		user = state.userByMobile(TestSupport.PHONE);
		ReflectionHelpers.setStaticField(ClickUtil.class, "lastClickTime", 0L);
	}

	@After
	public void tearDown() {
		PayTask.setPaid(false);
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup() runs the activity through create, start and resume before settle handles its
		// first replies.
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		TestSupport.settle();
		return a;
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String click(Activity a, int id) {
		a.findViewById(id).performClick();
		TestSupport.settle();
		// Returns the latest toast so far, which may come from before this click if the click
		// shows none.
		return ShadowToast.getTextOfLatestToast();
	}

	/** 立即充值, then the confirm dialog's left button; returns the confirm dialog. */
	private static Dialog confirmRecharge(RechargeActivity a) {
		a.findViewById(R.id.tv_recharge_now).performClick();
		// Taken before settle, right after the tap, so the latest dialog is the confirm dialog and
		// not the result.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定要充值吗？", text(confirm.getWindow().getDecorView(), R.id.tv_msg));
		confirm.findViewById(R.id.tv_true).performClick();
		TestSupport.settle();
		return confirm;
	}

	/** Recharges and waits for the dialog with home/appcalback's answer. */
	private static MyDialog recharge(RechargeActivity a) throws InterruptedException {
		Dialog confirm = confirmRecharge(a);
		// Polls up to 100 times at 20 ms each, about two seconds, for a showing MyDialog that is
		// not the confirm dialog.
		for (int i = 0; i < 100; i++) {
			Dialog d = ShadowDialog.getLatestDialog();
			if (d instanceof MyDialog && d != confirm && d.isShowing()) {
				return (MyDialog) d;
			}
			Thread.sleep(20); // the Alipay stand-in answers on its own thread, then home/appcalback
			TestSupport.settle();
		}
		throw new AssertionError("no answer to the recharge");
	}

	private State.Order lastOrder() {
		// The last order in the iteration order of state.orders, or null when there are none.
		State.Order last = null;
		for (State.Order o : state.orders.values()) {
			last = o;
		}
		return last;
	}

	@Test
	public void aRechargeTheServiceLeavesUnpaidAddsNothing() throws Exception {
		RechargeActivity a = open(RechargeActivity.class, AppIntent.getRechargeActivity(RuntimeEnvironment.getApplication()));
		ListView methods = (ListView) a.findViewById(R.id.recharge_listview);
		// Three payment methods, with Alipay first and shown as chosen.
		assertEquals(3, methods.getAdapter().getCount());
		View first = methods.getAdapter().getView(0, null, methods);
		assertEquals("支付宝", text(first, R.id.choose_name));
		assertEquals(R.drawable.recharge_choose, shadowOf(((ImageView) first.findViewById(R.id.choose_img)).getDrawable()).getCreatedFromResId());
		assertEquals(state.rechargeTip, text(a, R.id.tv_tishi));

		a.findViewById(R.id.tv_50).performClick();
		MyDialog result = recharge(a);
		assertEquals("充值未完成，订单未支付", text(result.getWindow().getDecorView(), R.id.tv_msg));
		// The order is recorded at 50 but stays unpaid, so the balance keeps its starting 500.
		assertEquals(50, lastOrder().amount);
		assertFalse(lastOrder().paid);
		assertEquals(500, user.money);
	}

	@Test
	public void aRechargeTheTestPaysRaisesTheBalanceAndIsRecorded() throws Exception {
		PayTask.setPaid(true); // the test's own call: the Alipay stand-in answers paid
		RechargeActivity a = open(RechargeActivity.class, AppIntent.getRechargeActivity(RuntimeEnvironment.getApplication()));
		a.findViewById(R.id.tv_50).performClick();
		// Watching begins after the amount is chosen and before confirming, so calls[0] is this
		// recharge's addmoney exchange.
		java.util.List<Object[]> calls = TestSupport.watch("home/addmoney");
		MyDialog result = recharge(a);
		assertEquals("充值成功，充值金额50元已到账", text(result.getWindow().getDecorView(), R.id.tv_msg));
		String reply = shopserver.Json.toJson(calls.get(0)[1]);
		assertTrue("the server signs the Alipay order", reply.contains("\"sign\""));
		assertFalse("no signing key leaves the server", reply.contains("rsa_private"));
		// 500 at the start plus the 50 just paid.
		assertEquals(550, user.money);
		result.findViewById(R.id.tv_ok).performClick();
		assertTrue(a.isFinishing());

		RechargeRecordActivity records = open(RechargeRecordActivity.class, AppIntent.getRechargeRecordActivity(RuntimeEnvironment.getApplication()));
		XListView list = list(records.getWindow().getDecorView());
		assertEquals(1, rows(list).getCount());
		assertEquals("+50元", text(row(list, 0), R.id.tv_balance));
		assertEquals("支付宝", text(row(list, 0), R.id.tv_title));
	}

	@Test
	public void aBadAmountIsRefused() throws Exception {
		RechargeActivity a = open(RechargeActivity.class, AppIntent.getRechargeActivity(RuntimeEnvironment.getApplication()));
		EditText other = (EditText) a.findViewById(R.id.et_other);
		other.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		other.setText("0");
		confirmRecharge(a);
		assertEquals("请输入正确的充值金额", ShadowToast.getTextOfLatestToast());
		// An amount of 0 is refused before any order is created.
		assertTrue(state.orders.isEmpty());
	}

	@Test
	public void noRechargeRecordsShowTheEmptyViewAndItsButtonOpensRecharge() {
		// The second account has no recharges, so the empty view shows.
		TestSupport.signIn(TestSupport.PHONE2);
		RechargeRecordActivity a = open(RechargeRecordActivity.class, AppIntent.getRechargeRecordActivity(RuntimeEnvironment.getApplication()));
		assertTrue(shown(a.getWindow().getDecorView(), R.id.contanierEmpty));
		assertEquals("还没有充值记录哦", text(a, R.id.view_empty_txt_1));
		a.findViewById(R.id.tv_info).performClick();
		assertEquals(RechargeActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void redPacketsAreListedUsableAndUsedOrExpired() {
		for (int i = 0; i < 10; i++) { // more usable packets than one page holds
			State.RedPacket r = new State.RedPacket();
			r.id = 100 + i;
			r.user = user;
			r.money = 100 + i;
			r.endTime = state.now() + 86400000L;
			state.redPackets.add(r);
		}
		MyRedPacketActivity a = open(MyRedPacketActivity.class, AppIntent.getMyRedPacketActivity(RuntimeEnvironment.getApplication()));
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		XListView usable = list(pager.getChildAt(0));
		XListView used = list(pager.getChildAt(1));
		int mine = 0;
		for (State.RedPacket r : state.redPackets) {
			// Counts every packet owned by this user, whether usable, used or expired.
			mine += r.user == user ? 1 : 0;
		}
		// The first page stops at 10 rows.
		assertEquals(10, rows(usable).getCount());
		loadMore(usable);
		assertEquals("the next page, no row twice", state.usablePackets(user).size(), rows(usable).getCount());
		// The last row is the packet added last in the loop, with money 100 + 9 = 109.
		assertEquals("¥109", text(row(usable, rows(usable).getCount() - 1), R.id.tv_balance));
		// The second tab holds the user's packets that are not usable.
		assertEquals(mine - state.usablePackets(user).size(), rows(used).getCount());
		assertEquals("¥" + state.usablePackets(user).get(0).money, text(row(usable, 0), R.id.tv_balance));
		assertTrue(text(row(used, 0), R.id.tv_explain).endsWith("已使用"));

		a.findViewById(R.id.tv_info).performClick();
		assertEquals(ExchangeRedPaketActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void aGoodCodeGivesAPacketUsableAtCheckoutOnceAndAnUnknownCodeIsRefused() {
		int before = state.usablePackets(user).size();
		ExchangeRedPaketActivity a = open(ExchangeRedPaketActivity.class, AppIntent.getExchangeRedPaketActivity(RuntimeEnvironment.getApplication()));
		((EditText) a.findViewById(R.id.et_exchange_code)).setText("hb2016a");
		assertEquals("兑换成功，获得5元兑换红包", click(a, R.id.tv_exchange_now));
		assertTrue(a.isFinishing());
		assertEquals(before + 1, state.usablePackets(user).size());

		ExchangeRedPaketActivity again = open(ExchangeRedPaketActivity.class, AppIntent.getExchangeRedPaketActivity(RuntimeEnvironment.getApplication()));
		((EditText) again.findViewById(R.id.et_exchange_code)).setText("HB2016A");
		assertEquals("兑换码已被使用", click(again, R.id.tv_exchange_now));
		((EditText) again.findViewById(R.id.et_exchange_code)).setText("NOSUCHCODE");
		assertEquals("兑换码不存在", click(again, R.id.tv_exchange_now));
		assertEquals(before + 1, state.usablePackets(user).size());
		// After a refusal the screen stays open and no packet is added.
		assertFalse(again.isFinishing());
	}

	@Test
	public void promotionOpensItsFourScreensUnderTheUsersHeader() {
		GeneralizeActivity a = open(GeneralizeActivity.class, AppIntent.getGeneralizeActivity(RuntimeEnvironment.getApplication()));
		assertEquals(user.username, text(a, R.id.tv_nickname));
		assertEquals("ID:" + user.uid, text(a, R.id.tv_ID));
		// rows[i] must open screens[i]; both arrays keep the same order.
		int[] rows = {R.id.rl_share, R.id.rl_earnings, R.id.rl_exchange, R.id.rl_sign_MyExchange};
		Class<?>[] screens = {GeneralizeShareActivity.class, MyIncomeActivity.class, ScoreExchangActivity.class, MyExchaneActivity.class};
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void sharingSendsTheInvitationAndIncomeCountsWhatInvitedUsersBrought() {
		State.User friend = state.addUser("13900000002", "123456", "新朋友");
		// Setting tid to the user's uid marks the friend as invited by this user, so the friend's
		// paid recharge of 100 earns the user income.
		friend.tid = String.valueOf(user.uid);
		State.Order o = state.newOrder(friend, "recharge");
		o.amount = 100;
		state.payOrder(o.key);

		GeneralizeShareActivity a = open(GeneralizeShareActivity.class, AppIntent.getGeneralizeShareActivity(RuntimeEnvironment.getApplication()));
		String content = text(a, R.id.et_share_content);
		assertTrue(content.startsWith(state.shareText));
		assertTrue(content.endsWith("?tid=" + user.uid));
		assertEquals("累计收益：6.00元", text(a, R.id.tv_share_shouyi)); // 1 yuan for the registration, 5% of 100
		a.findViewById(R.id.tv_choose_share).performClick();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps an intent whose EXTRA_TEXT is exactly the share content.
		assertEquals(content, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		MyIncomeActivity income = open(MyIncomeActivity.class, AppIntent.getMyIncomeActivity(RuntimeEnvironment.getApplication()));
		ListView list = (ListView) income.findViewById(R.id.listview);
		// A set is used so the check does not depend on the order of the income rows.
		Set<String> nums = new HashSet<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			nums.add(text(list.getAdapter().getView(i, null, list), R.id.myIncome_num));
		}
		assertEquals(new HashSet<>(java.util.Arrays.asList("+1.00元", "+5.00元")), nums);
	}

	@Test
	public void scoreTurnsIntoBalanceButTooLittleScoreIsRefused() {
		int score = user.score;
		State.Order buy = state.newOrder(user, "cart"); // shares bought earn score by the data's rule
		buy.lines.add(new int[]{state.running().get(0).id, 5});
		state.payOrder(buy.key);
		// Five shares earn five times scorePerShare.
		assertEquals(score + 5 * state.scorePerShare, user.score);

		ScoreExchangActivity a = open(ScoreExchangActivity.class, AppIntent.getScoreExchangActivity(RuntimeEnvironment.getApplication()));
		assertEquals(30 * state.scoreRate + "积分", text(a, R.id.tv_score_30));
		assertEquals(100 * state.scoreRate + "积分", text(a, R.id.tv_score_100));
		// Leaves exactly 50 points once the 100 exchange is done, so the 30 exchange is refused as
		// long as 30 * scoreRate is more than 50.
		user.score = 100 * state.scoreRate + 50;
		int money = user.money;
		assertEquals("兑换成功，" + 100 * state.scoreRate + "积分兑换100夺宝币", click(a, R.id.layout_100));
		assertEquals(50, user.score);
		assertEquals(money + 100, user.money);
		assertEquals("积分不足，当前积分50", click(a, R.id.layout_30));
		assertEquals(money + 100, user.money);

		MyExchaneActivity records = open(MyExchaneActivity.class, AppIntent.getMyExchaneActivity(RuntimeEnvironment.getApplication()));
		XListView list = list(records.getWindow().getDecorView());
		assertEquals(1, rows(list).getCount());
		// The single record shows the points spent and the 100 gained.
		assertEquals("-" + 100 * state.scoreRate + "积分", text(row(list, 0), R.id.myExchane_num));
		assertEquals("+100元", text(row(list, 0), R.id.myExchane_state));
	}
}
