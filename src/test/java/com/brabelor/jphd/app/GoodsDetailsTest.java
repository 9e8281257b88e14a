/*
 * Exercises ShopDetailsActivity for running, counting-down and drawn periods against the
 * in-process ShopServer state. It also covers the screens the details page opens, the quantity
 * dialog and the ShopDetailsService countdown. Helpers open any activity from an intent or from
 * key/value extras, settle pending work and read the next started intent, so each navigation can
 * be checked and then followed by hand. Tests change the shared State, mostly under its lock, and
 * reopen or refresh a screen to see the change. ListScreenSupport supplies the list helpers used
 * here.
 */
package com.brabelor.jphd.app;

import static com.brabelor.jphd.app.ListScreenSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.brabelor.jphd.app.activity.InnerWebActivity;
import com.brabelor.jphd.app.activity.SlideActivity;
import com.brabelor.jphd.app.activity.bask.BaskListActivity;
import com.brabelor.jphd.app.activity.shop.BeforeActivity;
import com.brabelor.jphd.app.activity.shop.ScrollImgActivity;
import com.brabelor.jphd.app.activity.shop.ShopAllRecordActivity;
import com.brabelor.jphd.app.activity.shop.ShopDetailsActivity;
import com.brabelor.jphd.app.activity.shop.ShopResultActivity;
import com.brabelor.jphd.app.activity.shop.service.ShopDetailsService;
import com.brabelor.jphd.app.activity.user.UserCenterActivity;
import com.brabelor.jphd.app.bean.IProductListBean;
import com.brabelor.jphd.app.dialog.shopdetailsdialog.ShopDetailsDialog;
import com.brabelor.jphd.app.fragment.ListFragment;
import com.brabelor.jphd.app.util.SharedPreferencesUtil;
import com.brabelor.jphd.app.widget.xlistview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;
import shopserver.State;

/** Goods details (ShopDetailsActivity): the three period states, cart, quantity rule, images, rows. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailsTest {
	/**
	 * The server's State, fetched after the server starts in each setUp. Tests read goods and
	 * periods from it and buy through it.
	 */
	private State s;

	@Before
	public void setUp() {
		TestSupport.startServer();
		s = ShopServer.state();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Builds the activity through create, start and resume, then settles so the work it queued
	 * while starting has run before it is returned.
	 */
	static <T extends Activity> T open(Class<T> c, Intent i) {
		T a = Robolectric.buildActivity(c, i).setup().get();
		TestSupport.settle();
		return a;
	}

	/**
	 * Extras are read as key, value pairs, so open(X, "SHOP_ID", "12") puts SHOP_ID=12. An odd
	 * count throws on the last key because extras[k + 1] is out of range.
	 */
	static <T extends Activity> T open(Class<T> c, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		for (int k = 0; k < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		return open(c, i);
	}

	/** Row 1 of the details list (the goods block) as the list shows it. */
	static View detail(Activity a) {
		return row((XListView) a.findViewById(R.id.xlistview), 1);
	}

	/** Opens the details of goods g the way the 全部商品 tab does: a tap on its row. */
	private ShopDetailsActivity openFromList(int goods) {
		// Tab 1 of MainActivity lists goods. Rows are matched through their period's goods,
		// because each row carries a period id.
		XListView list = list(openTab(openMain(), 1));
		List<IProductListBean> rows = items(list);
		for (int i = 0; i < rows.size(); i++) {
			if (s.period(rows.get(i).getId()).goods.id == goods) {
				// Clicks position i + 1 because position 0 of the XListView is its header row.
				list.performItemClick(null, i + 1, i + 1);
				return open(ShopDetailsActivity.class, next());
			}
		}
		// Reached only when no listed row belongs to that goods.
		throw new AssertionError("goods " + goods + " not listed");
	}

	@Test
	public void runningPeriodShowsTitleProgressAndPreviousWinner() {
		ShopDetailsActivity a = openFromList(1);
		State.Period p = s.current(s.goods.get(1));
		// prev is the period before the running one; its winner's name and code appear in the
		// details block.
		State.Period prev = s.periodOf(s.goods.get(1), p.qishu - 1);
		View d = detail(a);
		assertEquals("第" + p.qishu + "期", text(a.getWindow().getDecorView(), R.id.allClassfy));
		assertEquals("(第" + p.qishu + "期)" + p.goods.title + p.goods.title2, text(d, R.id.tv_shop_detail_content));
		assertEquals(String.valueOf(p.canyurenshu), text(d, R.id.tv_shop_detail_yicanyu));
		assertEquals(String.valueOf(p.zongrenshu), text(d, R.id.tv_shop_detail_zongxurenci));
		assertEquals(String.valueOf(p.left()), text(d, R.id.tv_shop_detail_shengyu));
		// The progress value equals the participant count.
		assertEquals(p.canyurenshu, ((android.widget.ProgressBar) d.findViewById(R.id.pb_shop_detail)).getProgress());
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_shop_detail_prev).getVisibility());
		assertEquals(prev.winner.username, text(d, R.id.tv_shop_detail_get_nickname));
		assertEquals(prev.qUserCode, text(d, R.id.tv_shop_detail_get_number));
		assertTrue(shown(a.getWindow().getDecorView(), R.id.layout_countYse));
		assertFalse(shown(a.getWindow().getDecorView(), R.id.layout_countNo));
		// Row 0's countdown area stays hidden while the period is running.
		assertEquals(View.GONE, row((XListView) a.findViewById(R.id.xlistview), 0).findViewById(R.id.ll_shop_type_daojishi).getVisibility());

		// The buy is made under the State lock, as each direct buy in this file is. The screen
		// shows the new count only after a pull refresh.
		synchronized (s) {
			s.buy(s.user(2), p, 3, "");
		}
		pullRefresh((XListView) a.findViewById(R.id.xlistview));
		assertEquals(String.valueOf(p.canyurenshu), text(detail(a), R.id.tv_shop_detail_yicanyu));
	}

	@Test
	public void limitedGoodsShowWhatTheUserMayStillBuyHereAndInTheCart() {
		ShopDetailsActivity a = open(ShopDetailsActivity.class, "SHOP_ID", String.valueOf(s.current(s.goods.get(5)).id));
		View d = detail(a);
		// Not signed in, goods 5 allows 5 more shares.
		assertEquals("该商品为限购人次商品，您还能购买5人次", text(d, R.id.tv_shop_detail_xiangou));
		assertEquals(View.GONE, d.findViewById(R.id.ll_shop_detail_prev).getVisibility());

		TestSupport.signIn(); // user 1 holds shares of the 限购1期 goods' first period
		synchronized (s) {
			s.buy(s.user(1), s.current(s.goods.get(5)), 2, "");
		}
		a = open(ShopDetailsActivity.class, "SHOP_ID", String.valueOf(s.current(s.goods.get(5)).id));
		// After user 1 buys 2 of the 5 allowed, 3 remain.
		assertEquals("该商品为限购人次商品，您还能购买3人次", text(detail(a), R.id.tv_shop_detail_xiangou));
		a = open(ShopDetailsActivity.class, "SHOP_ID", String.valueOf(s.current(s.goods.get(7)).id));
		// Goods 7 limits periods, and this user has none left.
		assertEquals("该商品为限购期数商品，您还能购买0个期数", text(detail(a), R.id.tv_shop_detail_xiangou));

		// The cart screen repeats the same limits per row, in the order the goods were added:
		// goods 7 first, then goods 5.
		CartTest.add(7, 50);
		CartTest.add(5, 1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.Btn_tab_list).performClick();
		TestSupport.settle();
		android.widget.ListView list = (android.widget.ListView) main.mFragments[3].getView().findViewById(R.id.listview);
		// populateItems makes the ListView create its rows so getChildAt can read them.
		shadowOf(list).populateItems();
		assertEquals("该商品为限购期数商品，您还能购买0个期数", text(list.getChildAt(0), R.id.hint_10yuan));
		assertEquals("该商品为限购人次商品，您还能购买3人次", text(list.getChildAt(1), R.id.hint_10yuan));
	}

	@Test
	public void countdownShowsTheRunningPeriodBarThatOpensIt() {
		State.Period p = s.current(s.goods.get(2));
		synchronized (s) {
			// Buying every share left moves the period to COUNTING, and s.current(p.goods) then
			// returns the next period.
			s.buy(s.user(1), p, p.left(), "");
		}
		assertEquals(State.COUNTING, p.state);
		ShopDetailsActivity a = open(ShopDetailsActivity.class, "SHOP_ID", String.valueOf(p.id));
		View root = a.getWindow().getDecorView();
		State.Period running = s.current(p.goods);
		assertFalse(shown(root, R.id.layout_countYse));
		assertTrue(shown(root, R.id.layout_countNo));
		assertEquals("第" + running.qishu + "期正在进行中...", text(root, R.id.shop_details_yiyuanxunbao_btn2));
		XListView list = (XListView) a.findViewById(R.id.xlistview);
		// Sizes the list, 4000px tall, so its rows are created and laid out before they are read.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		// Advances the main looper by 100 ms so posted countdown updates run.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		View head = list.getChildAt(1);
		assertEquals(View.VISIBLE, head.findViewById(R.id.ll_shop_type_daojishi).getVisibility());
		String left = text(head, R.id.ttv_shop_detail_countdown);
		// The shown time must lie in the first part of a one-hour countdown, either 01:00:ss or
		// 00:5m:ss.
		assertTrue(left, left.matches("01:00:\\d\\d|00:5\\d:\\d\\d"));

		// The countNo bar opens the running period with SHOP_BIAOSHI "1", and that screen shows
		// the running state.
		root.findViewById(R.id.layout_countNo).performClick();
		Intent i = next();
		assertEquals("1", i.getStringExtra("SHOP_BIAOSHI"));
		ShopDetailsActivity b = open(ShopDetailsActivity.class, i);
		assertEquals("第" + running.qishu + "期", text(b.getWindow().getDecorView(), R.id.allClassfy));
		assertTrue(shown(b.getWindow().getDecorView(), R.id.layout_countYse));
	}

	@Test
	public void drawnPeriodOpensItsResultEvenWhenAskedByPeriodNumber() {
		State.Period p = s.periodOf(s.goods.get(1), 1);
		assertEquals(State.DRAWN, p.state);
		// SHOP_ID "00", together with SHOP_SID and SHOP_QISHU, asks by goods and period number
		// rather than by period id. For a drawn period the screen finishes and starts
		// ShopResultActivity with the real period id.
		ShopDetailsActivity a = open(ShopDetailsActivity.class, "SHOP_SID", "1", "SHOP_ID", "00", "SHOP_QISHU", "1");
		assertTrue(a.isFinishing());
		Intent i = next();
		assertEquals(ShopResultActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(String.valueOf(p.id), i.getStringExtra("SHOP_ID"));
	}

	@Test
	public void addToCartWritesTheCartAndBothBadges() {
		ShopDetailsActivity a = openFromList(4);
		XListView list = (XListView) a.findViewById(R.id.xlistview);
		State.Period p = s.current(s.goods.get(4));
		row(list, 1);
		row(list, 0);
		a.findViewById(R.id.shop_details_addList_btn).performClick();
		assertEquals(1, SharedPreferencesUtil.readInt(a, "CAR_NUM", 0));
		String cart = SharedPreferencesUtil.readCar(a, "CAR_LIST");
		// Goods 4 is added with num 10, the same minimum the quantity dialog enforces.
		assertTrue(cart, cart.contains("\"id\":\"" + p.id + "\"") && cart.contains("\"num\":\"10\""));
		// Both badge TextViews show the count of distinct cart entries, 1 here.
		assertEquals("1", text(a.getWindow().getDecorView(), R.id.shop_details_carNum));
		assertEquals("1", text(a.getWindow().getDecorView(), R.id.shop_details_carNum2));
		assertTrue(shown(a.getWindow().getDecorView(), R.id.shop_details_carNum));
	}

	@Test
	public void buyNowWritesTheCartAndOpensTheCartTab() {
		// MainActivity is built before the details screen, so the intent buy-now starts can be
		// delivered to it with newIntent, as to a running activity.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.settle();
		State.Period p = s.current(s.goods.get(7));
		ShopDetailsActivity a = open(ShopDetailsActivity.class, "SHOP_ID", String.valueOf(p.id));
		a.findViewById(R.id.shop_details_yiyuanxunbao_btn).performClick();
		String cart = SharedPreferencesUtil.readCar(a, "CAR_LIST");
		// Buy now puts the whole zongrenshu of goods 7 into the cart, not the minimum.
		assertTrue(cart, cart.contains("\"id\":\"" + p.id + "\"") && cart.contains("\"num\":\"" + p.zongrenshu + "\""));
		Intent i = next();
		assertEquals(3, i.getIntExtra(MainActivity.KEY_ACTION, -1));
		main.newIntent(i);
		TestSupport.settle();
		assertTrue(main.get().findViewById(R.id.Btn_tab_list).isSelected());
		assertTrue(main.get().mFragments[3] instanceof ListFragment);
		assertTrue(main.get().mFragments[3].isVisible());
	}

	@Test
	public void quantityDialogKeepsTheAmountBetweenPriceAndSharesLeft() {
		State.Period p = s.current(s.goods.get(4));
		ShopDetailsActivity a = open(ShopDetailsActivity.class, "SHOP_ID", String.valueOf(p.id));
		ShopDetailsDialog dialog = ReflectionHelpers.getField(a, "dialog");
		EditText num = (EditText) dialog.findViewById(R.id.dialog_shop_num);
		// The dialog clamps what is typed: 2 is raised to 10, anything above the shares left is
		// cut to p.left(), and an empty field stays empty.
		num.setText("2");
		assertEquals("10", num.getText().toString());
		num.setText("100000");
		assertEquals(String.valueOf(p.left()), num.getText().toString());
		num.setText("");
		assertEquals("", num.getText().toString());
		num.setText("20");
		// The up button adds 1 without rounding to a step of 10, so 20 gives 21.
		dialog.findViewById(R.id.dialog_shop_up).performClick();
		assertEquals("21", num.getText().toString());
	}

	@Test
	public void imagesSwipeWithTheirCountAndClose() {
		ShopDetailsActivity a = open(ShopDetailsActivity.class, "SHOP_ID", String.valueOf(s.current(s.goods.get(1)).id));
		// Goods 1 has two images, so the pager counts 1/2 and then 2/2.
		detail(a).findViewById(R.id.iv_shop_detail_image).performClick();
		Intent i = next();
		assertEquals(ScrollImgActivity.class.getName(), i.getComponent().getClassName());
		ScrollImgActivity img = open(ScrollImgActivity.class, i);
		assertEquals("1/2", text(img.getWindow().getDecorView(), R.id.tv_count));
		ViewPager vp = (ViewPager) img.findViewById(R.id.vp_imgs);
		assertEquals(2, vp.getAdapter().getCount());
		vp.setCurrentItem(1);
		assertEquals("2/2", text(img.getWindow().getDecorView(), R.id.tv_count));
		img.findViewById(R.id.tv_turn_off).performClick();
		assertTrue(img.isFinishing());

		// SlideActivity reads the same extras as ScrollImgActivity, so the image intent is reused
		// with only its class changed.
		SlideActivity slide = open(SlideActivity.class, new Intent(i).setClass(a, SlideActivity.class));
		assertEquals("1/2", text(slide.getWindow().getDecorView(), R.id.tv_count));
	}

	@Test
	public void rowsOpenPictureTextRecordsPostsWinnerAndPastPeriods() {
		State.Period p = s.current(s.goods.get(1));
		ShopDetailsActivity a = open(ShopDetailsActivity.class, "SHOP_ID", String.valueOf(p.id));
		View d = detail(a);
		d.findViewById(R.id.ll_shop_detail_imageTxt_deatil).performClick();
		TestSupport.settle();
		// The picture-text row opens InnerWebActivity with KEY_URL. The WebView loads that URL
		// unchanged, and it lies under State.HOST.
		Intent web = next();
		assertEquals(InnerWebActivity.class.getName(), web.getComponent().getClassName());
		InnerWebActivity w = open(InnerWebActivity.class, web);
		assertEquals("图文详情", text(w.getWindow().getDecorView(), R.id.Nav_title));
		String url = shadowOf((WebView) w.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(web.getStringExtra("KEY_URL"), url);
		assertTrue(url, url.startsWith(State.HOST));

		d.findViewById(R.id.ll_shop_detail_all_jion_record).performClick();
		Intent i = next();
		assertEquals(ShopAllRecordActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(String.valueOf(p.id), i.getStringExtra("SHOP_ID"));

		d.findViewById(R.id.ll_to_user_center).performClick();
		i = next();
		assertEquals(UserCenterActivity.class.getName(), i.getComponent().getClassName());
		// The winner row opens the user centre for the previous period's winner uid.
		assertEquals(String.valueOf(s.periodOf(p.goods, p.qishu - 1).winner.uid), i.getStringExtra("USER_ID"));

		a.findViewById(R.id.rightBtn).performClick();
		i = next();
		assertEquals(BeforeActivity.class.getName(), i.getComponent().getClassName());
		// The past-periods button and the posts row both pass the goods id as SHOP_SID.
		assertEquals("1", i.getStringExtra("SHOP_SID"));

		d.findViewById(R.id.ll_shop_detail_bask).performClick();
		i = next();
		assertEquals(BaskListActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("SHOP_SID"));

		// Goods 8 has no posts. Its row says 暂无晒单, and a tap only shows a toast, starting nothing.
		assertTrue(s.postsOf(s.goods.get(8)).isEmpty());
		ShopDetailsActivity none = open(ShopDetailsActivity.class, "SHOP_ID", String.valueOf(s.current(s.goods.get(8)).id));
		assertEquals("暂无晒单", text(detail(none), R.id.tv_shop_detail_bask_num));
		detail(none).findViewById(R.id.ll_shop_detail_bask).performClick();
		assertEquals("暂无晒单", ShadowToast.getTextOfLatestToast());
		assertNull(next());
	}

	/** The "time" of each "countdown" broadcast sent so far. */
	private static List<Integer> countdowns() {
		// Reads every broadcast sent since the test began, so each call returns the whole history
		// and tests index into it.
		List<Integer> l = new ArrayList<>();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("countdown".equals(i.getAction())) {
				l.add(i.getIntExtra("time", 0));
			}
		}
		return l;
	}

	@Test
	public void shopDetailsServiceTicksOnFromTheTimeGivenUntilStopped() throws Exception {
		ShopDetailsService service = Robolectric.setupService(ShopDetailsService.class);
		// After setTime 7000 each tick broadcasts the next value, starting at 7001, so the n-th
		// broadcast carries 7000 + n.
		ShopDetailsService.setTime(RuntimeEnvironment.getApplication(), 7000);
		TestSupport.deliver(service);
		TestSupport.tick();
		List<Integer> ticks = countdowns();
		assertEquals(7001, (int) ticks.get(0));
		assertEquals(7000 + ticks.size(), (int) ticks.get(ticks.size() - 1));

		// The count is taken after one tick past the stop, and a further tick must add nothing.
		ShopDetailsService.actionStop(RuntimeEnvironment.getApplication());
		TestSupport.deliver(service);
		TestSupport.tick();
		int stopped = countdowns().size();
		TestSupport.tick();
		assertEquals(stopped, countdowns().size());

		ShopDetailsService.actionStart(RuntimeEnvironment.getApplication(), 100); // a later start ticks again
		TestSupport.deliver(service);
		TestSupport.tick();
		// The first broadcast after the restart sits at index stopped and reads 101, one past the
		// new start time.
		assertEquals(101, (int) countdowns().get(stopped));
		// Stopped again, so no ticking continues into later tests.
		ShopDetailsService.actionStop(RuntimeEnvironment.getApplication());
		TestSupport.deliver(service);
	}
}
