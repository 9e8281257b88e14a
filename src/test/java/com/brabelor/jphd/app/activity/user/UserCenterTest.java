/*
 * Opens the user-center activity for another user and compares its header and its records, wins
 * and posts tabs with counts computed from server State. The first test has user 2 buy out goods
 * 7, which finishCountdowns then draws, and then buy 4 shares of goods 1. The expected counts are
 * gathered in the same locked block. The second test opens the page for a newly added user and
 * expects each tab's empty view and text. Fragments are reached with PurchaseRecordTest.field, and
 * rows are counted with PurchaseRecordTest.rows.
 */
package com.brabelor.jphd.app.activity.user;

import static com.brabelor.jphd.app.activity.user.PurchaseRecordTest.field;
import static com.brabelor.jphd.app.activity.user.PurchaseRecordTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.TestSupport;
import com.brabelor.jphd.app.constants.AppIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashSet;
import java.util.Set;

import shopserver.ShopServer;
import shopserver.State;

/** 个人中心 of another user: the header and the three tabs (records, wins, posts), then that user's numbers. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

	/**
	 * Same lookup as the private helper in PurchaseRecordTest: the XListView inside a tab
	 * fragment's view.
	 */
	private static ListView list(Object fragment) {
		return (ListView) ((Fragment) fragment).getView().findViewById(R.id.xlistview);
	}

	@Test
	public void anotherUsersPageShowsTheirRecordsWinsAndPosts() throws Exception {
		TestSupport.startServer();
		TestSupport.signIn();
		State s = ShopServer.state();
		State.User other = s.user(2);
		State.Purchase mine;
		Set<State.Period> records = new LinkedHashSet<>();
		int wins = 0, posts = 0;
		synchronized (s) {
			State.Goods g = s.goods.get(7);
			// Buying every share left in goods 7's current period fills it, so the
			// finishCountdowns call that follows can draw it.
			s.buy(other, s.current(g), s.current(g).left(), "");
			s.finishCountdowns();
			// mine holds other's purchase of 4 shares in goods 1's current period. Its period is
			// used later for the share count.
			mine = s.buy(other, s.current(s.goods.get(1)), 4, "");
			for (State.Purchase b : s.purchases) {
				if (b.user == other) {
					records.add(b.period);
				}
			}
			// Wins are counted across every period in the state whose winner is other, and posts
			// across all posts by other.
			for (State.Period p : s.periods.values()) {
				wins += p.winner == other ? 1 : 0;
			}
			for (State.Post p : s.posts) {
				posts += p.user == other ? 1 : 0;
			}
		}
		// USER_ID is passed as a string, and the header is expected to show it as "ID:2".
		Intent intent = AppIntent.getUserCenterActivity(RuntimeEnvironment.getApplication()).putExtra("USER_ID", "2");
		UserCenterActivity a = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
		TestSupport.settle();
		assertEquals(other.username, ((TextView) a.findViewById(R.id.user_center_userName)).getText().toString());
		assertEquals("ID:2", ((TextView) a.findViewById(R.id.user_center_userID)).getText().toString());
		ListView recordList = list(field(a, "indianaFragment"));
		// Each tab's first page holds at most 10 rows.
		assertEquals(Math.min(10, records.size()), rows(recordList));
		assertEquals(Math.min(10, wins), rows(list(field(a, "userWinningFragment"))));
		assertEquals(Math.min(10, posts), rows(list(field(a, "userBaskFragment"))));

		// the newest record is the running one: its numbers open with TA "1" for this user
		recordList.getChildAt(1).findViewById(R.id.tv_ing_lookmyNum).performClick();
		Intent details = shadowOf(a).getNextStartedActivity();
		// For another user the numbers link carries TA "1" together with USER_ID. The details
		// screen then shows other's share count in that period.
		assertEquals("1", details.getStringExtra("TA"));
		assertEquals("2", details.getStringExtra("USER_ID"));
		IndianaDetailsActivity d = Robolectric.buildActivity(IndianaDetailsActivity.class, details).setup().get();
		TestSupport.settle();
		assertEquals(String.valueOf(mine.period.sharesOf(other)), ((TextView) d.findViewById(R.id.tv_joinNum)).getText().toString());
	}

	@Test
	public void aUserWithNothingShowsTheEmptyViewInEachTab() throws Exception {
		// There is no sign-in here. The page is opened for a user created on the spot, who has no
		// purchases, wins or posts.
		TestSupport.startServer();
		State.User u = ShopServer.state().addUser("13700000008", "123456", "新人");
		Intent intent = AppIntent.getUserCenterActivity(RuntimeEnvironment.getApplication()).putExtra("USER_ID", String.valueOf(u.uid));
		UserCenterActivity a = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
		TestSupport.settle();
		String[] tabs = {"indianaFragment", "userWinningFragment", "userBaskFragment"};
		// The empty-view texts are listed in the same order as tabs.
		String[] empty = {"还没有夺购记录哦", "还没有中奖记录哦", "还没有晒单记录哦"};
		for (int i = 0; i < tabs.length; i++) {
			View tab = ((Fragment) field(a, tabs[i])).getView();
			assertEquals(View.VISIBLE, tab.findViewById(R.id.contanierEmpty).getVisibility());
			assertEquals(empty[i], ((TextView) tab.findViewById(R.id.view_empty_txt_1)).getText().toString());
		}
	}
}
