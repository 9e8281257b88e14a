/*
 * Follows a won prize from the win list into its claim detail: choosing a delivery address,
 * shipping recorded on the server through RecordApi.ship, confirming receipt, and opening the post
 * form. setUp has the signed-in user buy out goods 7 twice, with s.advance(1000) in between, keeps
 * the second drawn period as won, and adds one address. The second test calls the HTTP client
 * directly and checks the replies. Receipt before shipping is refused, a second address submission
 * is refused, and a second shipment returns false.
 */
package com.brabelor.jphd.app.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brabelor.jphd.app.MyApp;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.TestSupport;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import shopserver.RecordApi;
import shopserver.ShopServer;
import shopserver.State;

/** 中奖记录 → 领奖详情: choose an address, shipped by the shop, confirm receipt, then the post. */
@RunWith(RobolectricTestRunner.class)
public class WinDeliveryTest {
	private State s;
	/**
	 * The period the tests claim: the second buyout of goods 7, won by the signed-in user.
	 */
	private State.Period won;

	@Before
	public void setUp() {
		TestSupport.startServer();
		TestSupport.signIn();
		s = ShopServer.state();
		synchronized (s) {
			State.User me = s.user(MyApp.uid);
			State.Goods g = s.goods.get(7);
			// The first buyout is drawn right away, so the current period of goods 7 afterwards is
			// a new one.
			s.buy(me, s.current(g), s.current(g).left(), "");
			s.finishCountdowns();
			s.advance(1000);
			// the next period is fresh, so its only buyer wins it, and it is drawn last
			won = s.buy(me, s.current(g), s.current(g).left(), "").period;
			s.finishCountdowns();
			// The only address the user has. moren is left unset, so the chooser shows just this
			// one row.
			State.Address a = new State.Address();
			a.id = s.nextAddressId++;
			a.user = me;
			a.shouhuoren = "张三";
			a.mobile = "13811112222";
			a.sheng = "广东省";
			a.shi = "深圳市";
			a.xian = "南山区";
			a.jiedao = "科技园1号";
			s.addresses.add(a);
		}
	}

	/**
	 * Takes any view, so it serves both list rows and the detail activity's decor view.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void aWinGoesFromAddressToShippingToReceiptToThePost() {
		WinningRecordActivity list = Robolectric.buildActivity(WinningRecordActivity.class,
				AppIntent.getWinningRecordActivity(RuntimeEnvironment.getApplication())).setup().get();
		TestSupport.settle();
		ListView rows = (ListView) list.findViewById(R.id.xlistview);
		// Child 1 is the first data row after the XListView header, and it is the won period.
		assertEquals(String.valueOf(won.goods.title), text(rows.getChildAt(1), R.id.tv_title));
		assertEquals("未签收", text(rows.getChildAt(1), R.id.tv_sign));
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(String.valueOf(won.id), open.getStringExtra("ID"));

		ActivityController<WinningDetailActivity> c = Robolectric.buildActivity(WinningDetailActivity.class, open).setup();
		WinningDetailActivity d = c.get();
		TestSupport.settle();
		assertEquals("幸运号码：" + won.qUserCode, text(d.getWindow().getDecorView(), R.id.win_det_shop_luckNum));
		// Before an address is chosen, the address button is shown and the receiver block is
		// hidden.
		assertEquals(View.VISIBLE, d.findViewById(R.id.win_det_address_btn).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.layout_shouhuoInfo).getVisibility());

		d.findViewById(R.id.win_det_address_btn).performClick();
		ChooseAddressActivity choose = Robolectric.buildActivity(ChooseAddressActivity.class,
				shadowOf(d).getNextStartedActivity()).setup().get();
		TestSupport.settle();
		ListView addresses = (ListView) choose.findViewById(R.id.listview);
		assertEquals("广东省深圳市南山区科技园1号", text(addresses.getChildAt(0), R.id.tv_address));
		// Picking the address submits it for this win and closes the chooser. The server's win
		// record then names the receiver.
		addresses.performItemClick(addresses.getChildAt(0), 0, 0);
		TestSupport.settle();
		assertTrue(choose.isFinishing());
		assertEquals("张三", s.wins.get(won.id).shouhuoren);

		// Pausing and resuming the detail stands for returning from the chooser. The receiver
		// block now shows, while the confirm-receipt button stays hidden until the shop ships.
		c.pause().resume();
		TestSupport.settle();
		assertEquals(View.VISIBLE, d.findViewById(R.id.layout_shouhuoInfo).getVisibility());
		assertEquals("广东省深圳市南山区科技园1号", text(d.getWindow().getDecorView(), R.id.win_det_receive_address));
		assertEquals(View.GONE, d.findViewById(R.id.win_det_address_btn).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.win_det_querenshouhuo_btn).getVisibility());

		// Shipping is done on the server side and returns true the first time. Another pause and
		// resume refreshes the detail with the carrier.
		assertTrue(RecordApi.ship(s, won.id, "顺丰速运", "SF1001"));
		c.pause().resume();
		TestSupport.settle();
		assertEquals("物流公司：顺丰速运", text(d.getWindow().getDecorView(), R.id.win_det_wuliu_Company));
		// Confirming receipt sets the win's wanchengTime above zero and hides the button again.
		d.findViewById(R.id.win_det_querenshouhuo_btn).performClick();
		TestSupport.settle();
		assertTrue(s.wins.get(won.id).wanchengTime > 0);
		assertEquals(View.GONE, d.findViewById(R.id.win_det_querenshouhuo_btn).getVisibility());

		// The post button opens SubmitBaskActivity with both ID and SHOP_ID set to the won
		// period's id.
		d.findViewById(R.id.win_det_gotoTask_btn).performClick();
		Intent post = shadowOf(d).getNextStartedActivity();
		assertEquals(SubmitBaskActivity.class.getName(), post.getComponent().getClassName());
		assertEquals(String.valueOf(won.id), post.getStringExtra(SubmitBaskActivity.ID));
		assertEquals(String.valueOf(won.id), post.getStringExtra(SubmitBaskActivity.SHOP_ID));
	}

	@Test
	public void receiptBeforeShippingAndASecondAddressAreRefused() throws Exception {
		// A one-element array lets the anonymous callbacks hand back the reply body. Each reply
		// overwrites it, so the asserts see only the latest one.
		final String[] reply = new String[1];
		AsyncHttpClientUtil.getInstance(RuntimeEnvironment.getApplication()).LoadAccomplishOrder(String.valueOf(won.id),
				new DefaultAsyncCallback(RuntimeEnvironment.getApplication()) {
					@Override
					public void onSuccess(String body) {
						reply[0] = body;
					}
				});
		TestSupport.settle();
		// Confirming before shipping gets code 0 and changes nothing. A missing win entry counts
		// as a wanchengTime of 0.
		assertEquals(0, new JSONObject(reply[0]).getInt("code"));
		assertEquals(0, s.wins.get(won.id) == null ? 0 : s.wins.get(won.id).wanchengTime);

		String site = String.valueOf(s.addresses.get(0).id);
		// The same address is submitted twice. Only the second reply is kept, and it carries the
		// refusal message.
		for (int i = 0; i < 2; i++) {
			AsyncHttpClientUtil.getInstance(RuntimeEnvironment.getApplication()).UpLoadShouHuoInfo(site, String.valueOf(won.id),
					new DefaultAsyncCallback(RuntimeEnvironment.getApplication()) {
						@Override
						public void onSuccess(String body) {
							reply[0] = body;
						}
					});
			TestSupport.settle();
		}
		assertEquals("已经提交过收货地址", new JSONObject(reply[0]).getString("msg"));
		assertTrue(RecordApi.ship(s, won.id, "顺丰速运", "SF1002"));
		// A second shipment for the same win is refused and returns false.
		assertTrue(!RecordApi.ship(s, won.id, "顺丰速运", "SF1003"));
	}
}
