/*
 * Drives the search, category and 发现 screens against the local shop server under Robolectric,
 * checking what they show and which screen each click opens. Each test builds an activity with
 * start(), which waits for its replies, and then clicks rows or buttons. Started screens are
 * checked through the intents that nextStarted() takes in order. Server data comes from
 * ShopServer.state() and is compared with the rows each adapter holds.
 */
package com.brabelor.jphd.app;

import static com.brabelor.jphd.app.ListScreenSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brabelor.jphd.app.activity.home.ClassifyActivity;
import com.brabelor.jphd.app.activity.home.ClassifyListActivity;
import com.brabelor.jphd.app.activity.home.SearchActivity;
import com.brabelor.jphd.app.activity.home.SearchResultListActivity;
import com.brabelor.jphd.app.activity.shop.ShopDetailsActivity;
import com.brabelor.jphd.app.adapter.FindAdapter;
import com.brabelor.jphd.app.bean.FindBean;
import com.brabelor.jphd.app.bean.IProductListBean;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;
import com.brabelor.jphd.app.util.SharedPreferencesUtil;
import com.brabelor.jphd.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

/** Search (SearchActivity, SearchResultListActivity), categories (ClassifyActivity, ClassifyListActivity) and the 发现 rows. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndClassifyTest {

	/**
	 * Runs before every test, so each test begins with fresh server state and with no routes left
	 * wrapped by a previous test's watch().
	 */
	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/**
	 * Robolectric removes each intent as it returns it, so calls give started screens in order and
	 * null once none are left.
	 */
	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * setup() runs the activity up to resumed, which sends its requests. settle() then waits for
	 * those replies and runs their main-looper callbacks, so the views are filled before the test
	 * reads them.
	 */
	private static <T extends Activity> T start(Class<T> c, Intent intent) {
		T a = Robolectric.buildActivity(c, intent).setup().get();
		TestSupport.settle();
		return a;
	}

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void hotWordsShowAndOneOpensItsResults() {
		SearchActivity search = start(SearchActivity.class, AppIntent.getSearchActivity(RuntimeEnvironment.getApplication()));
		GridView hot = (GridView) search.findViewById(R.id.search_hot_list);
		// Compares the grid's items with the server's hot words, in order and one for one, so an
		// extra, missing or reordered word fails.
		assertEquals(ShopServer.state().hotwords, items(hot));
		// Passing a null convertView makes the adapter build a new row for position 1.
		View word = hot.getAdapter().getView(1, null, hot);
		assertEquals(ShopServer.state().hotwords.get(1), text(word, R.id.search_hot_item_name));
		hot.performItemClick(word, 1, 1);
		Intent next = nextStarted();
		assertEquals(SearchResultListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(ShopServer.state().hotwords.get(1), next.getStringExtra("SEARCH_INFO"));
	}

	/**
	 * Collects every adapter item, from position 0 up to getCount(), so an empty adapter gives an
	 * empty list.
	 */
	private static List<Object> items(GridView g) {
		List<Object> l = new ArrayList<>();
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			l.add(g.getAdapter().getItem(i));
		}
		return l;
	}

	@Test
	public void typedWordOpensResultsAndAnEmptyOneIsRefused() {
		SearchActivity search = start(SearchActivity.class, AppIntent.getSearchActivity(RuntimeEnvironment.getApplication()));
		EditText box = (EditText) search.findViewById(R.id.search_info);
		// Input made only of spaces counts as empty. The toast shows and no screen is started.
		box.setText("   ");
		search.findViewById(R.id.btn).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
		// The extra holds "茅台" without the surrounding spaces, so input is trimmed before it is
		// sent.
		box.setText(" 茅台 ");
		search.findViewById(R.id.btn).performClick();
		assertEquals("茅台", nextStarted().getStringExtra("SEARCH_INFO"));
		search.findViewById(R.id.search_del).performClick();
		assertEquals("", box.getText().toString());
	}

	@Test
	public void resultsListMatchesRowOpensDetailsAndItsButtonAddsToCart() {
		Intent intent = AppIntent.getSearchResultListActivity(RuntimeEnvironment.getApplication());
		intent.putExtra("SEARCH_INFO", "小米");
		SearchResultListActivity a = start(SearchResultListActivity.class, intent);
		XListView list = (XListView) a.findViewById(R.id.xlistview);
		// Qualified on purpose: the items(GridView) declared in this class shadows the statically
		// imported items, so an unqualified call would not take an XListView.
		List<IProductListBean> rows = ListScreenSupport.items(list);
		assertEquals(1, rows.size());
		assertEquals("小米手环 8", rows.get(0).getTitle());
		View row = row(list, 0);
		// The row title puts the bracketed period from getQishu() in front of the product title.
		assertEquals("(第" + rows.get(0).getQishu() + "期)小米手环 8", text(row, R.id.search_list_item_title));
		assertFalse(shown(a.getWindow().getDecorView(), R.id.contanierEmpty));
		// List positions are one ahead of the data rows, so position 1 opens row 0; the view
		// argument can be null here.
		list.performItemClick(null, 1, 1);
		Intent next = nextStarted();
		assertEquals(ShopDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(rows.get(0).getId(), next.getStringExtra("SHOP_ID"));
		row.findViewById(R.id.search_list_item_addlist).performClick();
		assertEquals(1, SharedPreferencesUtil.readInt(a, "CAR_NUM", 0));
		assertTrue(SharedPreferencesUtil.readCar(a, "CAR_LIST").contains("\"id\":\"" + rows.get(0).getId() + "\""));
	}

	@Test
	public void resultsPageUntilCountAndNoMatchShowsTheEmptyView() throws Exception {
		// The search term matches 15 goods in all. The first page shows 10 rows, one loadMore
		// brings the last 5, and a second loadMore adds nothing once all 15 are shown.
		moreGoods(15, false);
		Intent intent = AppIntent.getSearchResultListActivity(RuntimeEnvironment.getApplication());
		intent.putExtra("SEARCH_INFO", "测试商品");
		SearchResultListActivity a = start(SearchResultListActivity.class, intent);
		XListView list = (XListView) a.findViewById(R.id.xlistview);
		assertEquals(10, ListScreenSupport.items(list).size());
		loadMore(list);
		assertEquals(15, ListScreenSupport.items(list).size());
		loadMore(list);
		assertEquals(15, ListScreenSupport.items(list).size());

		// Reuses the same intent with a new term and builds a new activity; a term with no match
		// gives zero rows and shows the empty view.
		intent.putExtra("SEARCH_INFO", "没有这种商品");
		a = start(SearchResultListActivity.class, intent);
		assertTrue(shown(a.getWindow().getDecorView(), R.id.contanierEmpty));
		assertEquals(0, ListScreenSupport.items((XListView) a.findViewById(R.id.xlistview)).size());
	}

	@Test
	public void categoriesOpenFromTheHomeTabAndTheirGoodsListRowsOpenDetailsAndAddToCart() {
		MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		assertEquals("分类", text(main.mFragments[0].getView(), R.id.Nav_left));
		main.mFragments[0].getView().findViewById(R.id.Nav_left).performClick();
		Intent opened = nextStarted();
		assertEquals(ClassifyActivity.class.getName(), opened.getComponent().getClassName());
		Activity classify = start(ClassifyActivity.class, opened);
		ListView cates = (ListView) classify.findViewById(R.id.listview);
		// One more row than there are categories: position 0 is the 全部商品 header, which uses its
		// own title id.
		assertEquals(ShopServer.state().categories.size() + 1, cates.getAdapter().getCount());
		assertEquals("全部商品", text(cates.getAdapter().getView(0, null, cates), R.id.classify_item_first_title));
		assertEquals("手机数码", text(cates.getAdapter().getView(1, null, cates), R.id.classify_item_title));
		cates.performItemClick(null, 1, 1);
		Intent next = nextStarted();
		assertEquals(ClassifyListActivity.class.getName(), next.getComponent().getClassName());
		// Clicking the search bar starts another screen; the list intent was already taken into
		// next, so nextStarted() returns only the search one.
		classify.findViewById(R.id.layout_search).performClick();
		assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());

		ClassifyListActivity a = start(ClassifyListActivity.class, next);
		assertEquals("手机数码", text(a.getWindow().getDecorView(), R.id.Nav_title));
		XListView list = (XListView) a.findViewById(R.id.xlistview);
		List<IProductListBean> rows = ListScreenSupport.items(list);
		assertEquals(4, rows.size());
		for (IProductListBean r : rows) {
			// Every row opened from category position 1 belongs to goods whose cateid is "1" on
			// the server.
			assertEquals("1", ShopServer.state().period(r.getId()).goods.cateid);
		}
		// Same one-position offset as in search results: position 2 is rows.get(1).
		list.performItemClick(null, 2, 2);
		assertEquals(rows.get(1).getId(), nextStarted().getStringExtra("SHOP_ID"));
		row(list, 1).findViewById(R.id.classify_list_item_addlist).performClick();
		assertTrue(SharedPreferencesUtil.readCar(a, "CAR_LIST").contains("\"id\":\"" + rows.get(1).getId() + "\""));

		ShopServer.state().goods.get(7).sale = "0"; // 限购专区 holds nothing on sale now
		// The classify screen from earlier is clicked again after the server goods were changed,
		// so the new list request sees the change.
		cates.performItemClick(null, 4, 4);
		a = start(ClassifyListActivity.class, nextStarted());
		assertTrue(shown(a.getWindow().getDecorView(), R.id.contanierEmpty));
		a.findViewById(R.id.view_empty_txt_goingShop).performClick();
		// The empty view's button returns to MainActivity with KEY_ACTION 0; the default -1 shows
		// that the extra was set.
		assertEquals(0, nextStarted().getIntExtra(MainActivity.KEY_ACTION, -1));
	}

	@Test
	public void findRowsBindTheServersFindList() {
		final List<FindBean> data = new ArrayList<>();
		// Calls the app's find endpoint directly, with no screen built, and keeps the parsed list
		// so FindAdapter can be tested alone.
		AsyncHttpClientUtil.getInstance(RuntimeEnvironment.getApplication()).loadFind(new DefaultAsyncCallback(RuntimeEnvironment.getApplication()) {
			@Override
			public void onSuccess(String body) {
				try {
					// The reply's "data" field holds a JSON array as a string, and Gson turns it
					// into FindBean objects through the TypeToken.
					data.addAll(new Gson().<List<FindBean>>fromJson(new JSONObject(body).getString("data"), new TypeToken<List<FindBean>>() {}.getType()));
				} catch (Exception e) {
					// onSuccess cannot throw checked exceptions, so a parse failure is rethrown
					// unchecked. data stays as it was and the size check below fails.
					throw new AssertionError(e);
				}
			}
		});
		TestSupport.settle();
		// At least two items are needed because positions 0 and 1 are both bound below.
		assertTrue(data.size() >= 2);
		FindAdapter adapter = new FindAdapter(RuntimeEnvironment.getApplication(), data);
		View first = adapter.getView(0, null, null);
		View second = adapter.getView(1, null, null);
		assertEquals(data.get(0).getTitle(), text(first, R.id.find_item_title));
		assertEquals(data.get(1).getErji_title(), text(second, R.id.find_item_info));
	}
}
