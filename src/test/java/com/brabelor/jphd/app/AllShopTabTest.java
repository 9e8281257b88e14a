/*
 * Robolectric tests open the main screen's second tab and check its list, sort menu and category
 * menu against the shop server's State. They drive the screen only through view clicks and read
 * expected values from the server. setUp starts the server before each test. TestSupport.settle
 * follows every click that sends a request, so the replies land before the assertions run. Server
 * state that a test changes, such as added goods, purchases or an extra category, is set up before
 * the tab opens, or before the refresh that should show it.
 */
package com.brabelor.jphd.app;

import static com.brabelor.jphd.app.ListScreenSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brabelor.jphd.app.activity.home.SearchActivity;
import com.brabelor.jphd.app.activity.shop.ShopDetailsActivity;
import com.brabelor.jphd.app.bean.IProductListBean;
import com.brabelor.jphd.app.util.SharedPreferencesUtil;
import com.brabelor.jphd.app.widget.xlistview.XListView;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import shopserver.ShopServer;
import shopserver.State;

/** The 全部商品 tab (AllShopFragment): categories, sort, paging, cart, and its empty and no-network views. */
@RunWith(RobolectricTestRunner.class)
public class AllShopTabTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * The lookup goes through period(row.getId()), so a row's id is a period id, not a goods id.
	 */
	private static State.Goods goodsOf(IProductListBean row) {
		return ShopServer.state().period(row.getId()).goods;
	}

	@Test
	public void tabOpensWithCategoriesAndFirstPageSoonestToDrawFirst() throws Exception {
		// Goods are added first so that the running periods fill more than one page of ten.
		moreGoods(12, false);
		View tab = openTab(openMain(), 1);
		XListView list = list(tab);
		List<IProductListBean> rows = items(list);
		assertEquals(10, rows.size());
		Set<String> ids = new HashSet<>();
		for (int i = 0; i < rows.size(); i++) {
			ids.add(rows.get(i).getId());
			State.Period p = ShopServer.state().period(rows.get(i).getId());
			assertEquals(State.RUNNING, p.state);
			if (i > 0) {
				// Default order: each row has no more shares left than the next. The comparison
				// reads the server's periods, not the row's own fields.
				assertTrue("即将揭晓: fewest shares left first", ShopServer.state().period(rows.get(i - 1).getId()).left() <= p.left());
			}
		}
		assertEquals("no row twice", 10, ids.size());
		View first = row(list, 0);
		IProductListBean r0 = rows.get(0);
		// Title format, for example qishu 5 with title X gives (第5期)X.
		assertEquals("(第" + r0.getQishu() + "期)" + r0.getTitle(), text(first, R.id.tv_allShop_title));
		assertEquals(r0.getZongrenshu(), text(first, R.id.tv_allShop_zongxu));
		assertEquals("即将揭晓", text(tab, R.id.TextView_sort));
		assertEquals("全部商品", text(tab, R.id.Nav_title));
		ListView cate = (ListView) tab.findViewById(R.id.ListView_cate);
		// The category list has one entry more than the server has categories. That extra entry
		// matches the 全部商品 label checked next.
		assertEquals(ShopServer.state().categories.size() + 1, cate.getAdapter().getCount());
		assertEquals("全部商品", text(tab, R.id.TextView_cate));
		assertFalse(shown(tab, R.id.contanierEmpty));
		assertFalse(shown(tab, R.id.contanierNoInternet));
	}

	@Test
	public void loadMoreAppendsThenStopsAtCount() throws Exception {
		// Twenty distinct rows after one load more, and still twenty after a second, show that the
		// server's count is reached at two pages of ten.
		moreGoods(12, false);
		XListView list = list(openTab(openMain(), 1));
		loadMore(list);
		List<IProductListBean> rows = items(list);
		assertEquals(20, rows.size());
		Set<String> ids = new HashSet<>();
		for (IProductListBean r : rows) {
			ids.add(r.getId());
		}
		assertEquals(20, ids.size());
		loadMore(list);
		assertEquals("count reached: no more pages", 20, items(list).size());
	}

	@Test
	public void pullToRefreshShowsTheServersNewCounts() {
		View tab = openTab(openMain(), 1);
		XListView list = list(tab);
		IProductListBean r0 = (IProductListBean) items(list).get(0);
		State s = ShopServer.state();
		// The purchase runs while holding the State's monitor, the same object CartTest.period
		// locks, so it cannot interleave with other code that synchronizes on it.
		synchronized (s) {
			// User 1 buys one share of the first row's period, so after the refresh that row's
			// participant count must be exactly one higher.
			s.buy(s.user(1), s.period(r0.getId()), 1, "");
		}
		pullRefresh(list);
		IProductListBean again = (IProductListBean) items(list).get(0);
		assertEquals(Integer.parseInt(r0.getCanyurenshu()) + 1, Integer.parseInt(again.getCanyurenshu()));
		// After the refresh the list holds every running period. With the default goods no second
		// page is needed.
		assertEquals(s.running().size(), items(list).size());
	}

	@Test
	public void sortTapReloadsFromPageOneAndLoadMoreAddsNoDuplicate() throws Exception {
		moreGoods(12, false);
		View tab = openTab(openMain(), 1);
		XListView list = list(tab);
		tab.findViewById(R.id.Btn_sort).performClick();
		assertTrue(shown(tab, R.id.contanierSort));
		assertTrue(tab.findViewById(R.id.Btn_sort).isSelected());
		ListView sort = (ListView) tab.findViewById(R.id.ListView_sort);
		// Position 1 picks the second sort entry, which the assertions below expect to be 人气.
		sort.performItemClick(null, 1, 1);
		// Changing the sort sends a new first-page request, so the replies must land before the
		// checks.
		TestSupport.settle();
		assertFalse(shown(tab, R.id.contanierSort));
		assertEquals("人气", text(tab, R.id.TextView_sort));
		View picked = sort.getAdapter().getView(1, null, sort);
		assertEquals("人气", text(picked, R.id.tv_allShop_sortTitle));
		assertEquals(View.VISIBLE, picked.findViewById(R.id.tv_allShop_sortDuigou).getVisibility());
		// Only the chosen entry shows its check mark, and entry 0 hides it.
		assertEquals(View.GONE, sort.getAdapter().getView(0, null, sort).findViewById(R.id.tv_allShop_sortDuigou).getVisibility());
		// A load more after the sort change must continue the new order: twenty distinct rows,
		// with participant counts never rising.
		loadMore(list);
		List<IProductListBean> rows = items(list);
		assertEquals(20, rows.size());
		Set<String> ids = new HashSet<>();
		for (int i = 0; i < rows.size(); i++) {
			ids.add(rows.get(i).getId());
			if (i > 0) {
				assertTrue("人气: most shares bought first",
						Integer.parseInt(rows.get(i - 1).getCanyurenshu()) >= Integer.parseInt(rows.get(i).getCanyurenshu()));
			}
		}
		assertEquals(20, ids.size());
	}

	@Test
	public void categoryMenuFiltersAndItsOverlayClosesIt() {
		View tab = openTab(openMain(), 1);
		View cateBtn = tab.findViewById(R.id.Btn_cate);
		cateBtn.performClick();
		assertTrue(shown(tab, R.id.contanierCate));
		assertTrue(cateBtn.isSelected());
		tab.findViewById(R.id.contanierCate).performClick();
		assertFalse(shown(tab, R.id.contanierCate));

		cateBtn.performClick();
		ListView cate = (ListView) tab.findViewById(R.id.ListView_cate);
		// pos stays -1 if no category has id "1". The test relies on the server's default
		// categories having one.
		int pos = -1;
		for (int i = 0; i < cate.getAdapter().getCount(); i++) {
			// The last match wins. With unique ids this is the category the assertions expect to
			// be named 手机数码.
			if (((com.brabelor.jphd.app.bean.AllShopCateBean) cate.getAdapter().getItem(i)).getCateid().equals("1")) {
				pos = i;
			}
		}
		cate.performItemClick(null, pos, pos);
		TestSupport.settle();
		assertFalse(shown(tab, R.id.contanierCate));
		assertEquals("手机数码", text(tab, R.id.TextView_cate));
		assertEquals("手机数码", text(tab, R.id.Nav_title));
		View picked = cate.getAdapter().getView(pos, null, cate);
		assertEquals("手机数码", text(picked, R.id.tv_allShop_sortTitle));
		assertEquals(View.VISIBLE, picked.findViewById(R.id.tv_allShop_sortDuigou).getVisibility());
		List<IProductListBean> rows = items(list(tab));
		// The server's default data is expected to have four running periods in category 1.
		assertEquals(4, rows.size());
		for (IProductListBean r : rows) {
			assertEquals("1", goodsOf(r).cateid);
		}
	}

	@Test
	public void rowOpensGoodsDetailsAndSearchOpensSearch() {
		View tab = openTab(openMain(), 1);
		XListView list = list(tab);
		IProductListBean r0 = (IProductListBean) items(list).get(0);
		// Position 1 maps to data row 0, r0, because the list's item positions are offset by one
		// from the data.
		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShopDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(r0.getId(), next.getStringExtra("SHOP_ID"));
		tab.findViewById(R.id.Nav_Allshop_search).performClick();
		next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void cartIconWritesTheCartAndTheTabBadgeAndItsImageFlies() {
		MainActivity main = openMain();
		XListView list = list(openTab(main, 1));
		IProductListBean r0 = (IProductListBean) items(list).get(0);
		View decor = main.getWindow().getDecorView();
		int before = ((android.view.ViewGroup) decor).getChildCount();
		row(list, 0).findViewById(R.id.iv_allShop_addCar).performClick();
		assertEquals(1, SharedPreferencesUtil.readInt(main, "CAR_NUM", 0));
		String cart = SharedPreferencesUtil.readCar(main, "CAR_LIST");
		// limited goods ("1") go in whole, others by their least number
		String num = "1".equals(r0.getXiangou()) ? r0.getZongrenshu() : r0.getMinNumber();
		// The stored JSON is checked by substring, so the order of fields in CAR_LIST does not
		// matter.
		assertTrue(cart, cart.contains("\"id\":\"" + r0.getId() + "\"") && cart.contains("\"num\":\"" + num + "\""));
		TextView badge = (TextView) main.findViewById(R.id.main_list_num);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		// While the cart image flies, it is an extra child of the window's decor view.
		assertEquals("the image flies over the window", before + 1, ((android.view.ViewGroup) decor).getChildCount());
		// The main looper advances in 100 ms steps, ten in all, and each step draws the window so
		// the view animation moves forward.
		for (int i = 0; i < 10; i++) {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			decor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888)));
		}
		ShadowLooper.idleMainLooper();
		// After the animation ends, the flying view is removed again.
		assertEquals("and lands", before, ((android.view.ViewGroup) decor).getChildCount());
	}

	@Test
	public void arrivingFromHomeShowsThatCategoryInThatOrder() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
		TestSupport.settle();
		Intent fromHome = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		// KEY_ACTION 1 selects the second tab, the one held in mFragments[1]. The category is "1",
		// and order "50" is expected to show as 价值(由低到高).
		fromHome.putExtra("KEY_ACTION", 1);
		fromHome.putExtra("KEY_CATEID", "1");
		fromHome.putExtra("KEY_ORDER", "50");
		// newIntent delivers the extras to the activity that already exists instead of building a
		// new one.
		c.newIntent(fromHome);
		TestSupport.settle();
		View tab = c.get().mFragments[1].getView();
		assertEquals("价值(由低到高)", text(tab, R.id.TextView_sort));
		assertEquals("手机数码", text(tab, R.id.TextView_cate));
		List<IProductListBean> rows = items(list(tab));
		assertEquals(4, rows.size());
		for (int i = 0; i < rows.size(); i++) {
			assertEquals("1", goodsOf(rows.get(i)).cateid);
			if (i > 0) {
				// Ascending by total shares, as the 价值(由低到高) label promises.
				assertTrue(Integer.parseInt(rows.get(i - 1).getZongrenshu()) <= Integer.parseInt(rows.get(i).getZongrenshu()));
			}
		}
	}

	@Test
	public void categoryWithoutGoodsShowsTheEmptyViewWhoseButtonGoesHome() {
		// A category that no goods belong to, so choosing it must produce an empty list.
		State.Category empty = new State.Category();
		empty.cateid = "9";
		empty.name = "空分类";
		empty.type = "1";
		ShopServer.state().categories.add(empty);
		View tab = openTab(openMain(), 1);
		ListView cate = (ListView) tab.findViewById(R.id.ListView_cate);
		// The added category is the last entry because it was appended to the server's list.
		int last = cate.getAdapter().getCount() - 1;
		tab.findViewById(R.id.Btn_cate).performClick();
		cate.performItemClick(null, last, last);
		TestSupport.settle();
		assertTrue(shown(tab, R.id.contanierEmpty));
		assertEquals("暂时没有该类商品", text(tab, R.id.view_empty_txt_1));
		assertEquals(0, items(list(tab)).size());
		tab.findViewById(R.id.view_empty_txt_goingShop).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The empty view's button reopens MainActivity with KEY_ACTION 0, selecting the first tab.
		assertEquals(0, next.getIntExtra("KEY_ACTION", -1));
	}

	@Test
	public void noNetworkViewThenRetryLoads() {
		MainActivity main = openMain();
		// The client that serverDown returns is given back to serverUp in finally, so a failed
		// assertion cannot leave the server unreachable for later steps.
		AsyncHttpClient client = serverDown();
		View tab;
		try {
			tab = openTab(main, 1);
			assertTrue(shown(tab, R.id.contanierNoInternet));
			assertEquals(0, items(list(tab)).size());
		} finally {
			serverUp(client);
		}
		// With the server back up, clicking this button is expected to reload the tab, hide the
		// no-network view and fill the list.
		tab.findViewById(R.id.view_NoInternet_txt_goingSeting).performClick();
		TestSupport.settle();
		assertFalse(shown(tab, R.id.contanierNoInternet));
		assertEquals(ShopServer.state().running().size(), items(list(tab)).size());
	}
}
