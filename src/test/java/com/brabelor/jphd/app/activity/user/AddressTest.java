/*
 * Drives the address list and the address editor under Robolectric against an in-process shop
 * server whose State the tests seed and read directly. setUp starts the server, signs in and
 * caches the state and the signed-in user. The editor is opened with an intent whose NEW_ADDRESS
 * is "2" for a new address or "1" with an ADDRESS_ID for an existing one. Each test fills its
 * EditTexts and clicks save or delete, then calls TestSupport.settle before checking the server's
 * address list and whether the editor is finishing.
 */
package com.brabelor.jphd.app.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brabelor.jphd.app.MyApp;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.TestSupport;
import com.brabelor.jphd.app.constants.AppIntent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;
import shopserver.State;

/** 地址管理 and the address editor: add, refuse bad input, edit with a single default, delete. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
	/**
	 * Reassigned before every test by setUp. me is the user found by MyApp.uid after sign-in.
	 */
	private State s;
	private State.User me;

	@Before
	public void setUp() {
		// The order matters here: start the server, sign in, then read the state and look up the
		// user by the uid that sign-in leaves in MyApp.
		TestSupport.startServer();
		TestSupport.signIn();
		s = ShopServer.state();
		me = s.user(MyApp.uid);
	}

	/**
	 * Seeds an address for the signed-in user straight into server state. moren marks it as the
	 * default. The State lock keeps taking the id and appending to the list together.
	 */
	private State.Address address(String name, boolean moren) {
		synchronized (s) {
			State.Address a = new State.Address();
			// Post-increment: this address takes the current counter value and the next one gets
			// one more, so ids never repeat.
			a.id = s.nextAddressId++;
			a.user = me;
			a.shouhuoren = name;
			a.mobile = "13800001111";
			a.sheng = "北京市";
			a.shi = "北京市";
			a.xian = "朝阳区";
			a.jiedao = "建国路1号";
			a.moren = moren;
			s.addresses.add(a);
			return a;
		}
	}

	/**
	 * Opens the editor in the given mode; id is null for a new address. It settles before
	 * returning, so anything the editor loads at start is in place when the test reads its fields.
	 */
	private AddressManagerInfoActivity editor(String newAddress, String id) {
		Intent i = AppIntent.getAddressManagerInfoActivity(RuntimeEnvironment.getApplication())
				.putExtra("NEW_ADDRESS", newAddress).putExtra("ADDRESS_ID", id);
		AddressManagerInfoActivity a = Robolectric.buildActivity(AddressManagerInfoActivity.class, i).setup().get();
		TestSupport.settle();
		return a;
	}

	private static void type(AddressManagerInfoActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Only the name and phone vary. Province, city, district and street are fixed, and the list
	 * test expects exactly these four joined into one line.
	 */
	private static void fill(AddressManagerInfoActivity a, String name, String phone) {
		type(a, R.id.tv_name, name);
		type(a, R.id.tv_number, phone);
		type(a, R.id.tv_choose_province, "广东省");
		type(a, R.id.tv_choose_city, "广州市");
		type(a, R.id.tv_choose_area, "天河区");
		type(a, R.id.tv_detail_address, "体育西路2号");
	}

	/**
	 * The started intent is only recorded by Robolectric, not run, so the test feeds it into a new
	 * editor itself.
	 */
	@Test
	public void noAddressShowsTheAddBlockAndANewAddressIsSavedAndListed() {
		ActivityController<AddressManagerActivity> c = Robolectric.buildActivity(AddressManagerActivity.class,
				AppIntent.getAddressManagerActivity(RuntimeEnvironment.getApplication())).setup();
		AddressManagerActivity list = c.get();
		TestSupport.settle();
		assertEquals(android.view.View.VISIBLE, list.findViewById(R.id.ll_add_address).getVisibility());
		list.findViewById(R.id.ll_add_address).performClick();
		Intent add = shadowOf(list).getNextStartedActivity();
		assertEquals("2", add.getStringExtra("NEW_ADDRESS"));

		AddressManagerInfoActivity e = Robolectric.buildActivity(AddressManagerInfoActivity.class, add).setup().get();
		fill(e, "李四", "13912345678");
		// One click on the default switch of a fresh form makes the saved address the default, as
		// the check on moren shows.
		e.findViewById(R.id.isDefaltAddress).performClick();
		e.findViewById(R.id.tv_info).performClick();
		TestSupport.settle();
		assertTrue(e.isFinishing());
		assertEquals(1, s.addresses.size());
		State.Address saved = s.addresses.get(0);
		assertEquals("李四", saved.shouhuoren);
		assertEquals("天河区", saved.xian);
		assertTrue(saved.moren);

		// Pausing and resuming the list stands for returning from the editor. Afterwards the list
		// shows the newly saved row.
		c.pause().resume();
		TestSupport.settle();
		ListView rows = (ListView) list.findViewById(R.id.listview);
		assertEquals(1, rows.getAdapter().getCount());
		// The row shows sheng, shi, xian and jiedao joined with no separator.
		assertEquals("广东省广州市天河区体育西路2号", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_address)).getText().toString());
		// This ListView has no header row, so the first address is at position 0.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent edit = shadowOf(list).getNextStartedActivity();
		assertEquals("1", edit.getStringExtra("NEW_ADDRESS"));
		assertEquals(String.valueOf(saved.id), edit.getStringExtra("ADDRESS_ID"));
	}

	/**
	 * The checks run in order: an empty name is reported before the phone is looked at. Then a
	 * seven-digit phone is refused. Neither attempt saves anything or closes the editor.
	 */
	@Test
	public void anEmptyFieldOrABadPhoneIsRefused() {
		AddressManagerInfoActivity e = editor("2", null);
		fill(e, "", "13912345678");
		e.findViewById(R.id.tv_info).performClick();
		assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
		fill(e, "李四", "1391234");
		e.findViewById(R.id.tv_info).performClick();
		TestSupport.settle();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertFalse(e.isFinishing());
		assertTrue(s.addresses.isEmpty());
	}

	/**
	 * With the first address already the default, making the second the default and saving clears
	 * the first. The second is edited in place, so the list still holds two.
	 */
	@Test
	public void editingKeepsASingleDefault() {
		State.Address first = address("王五", true);
		State.Address second = address("赵六", false);
		AddressManagerInfoActivity e = editor("1", String.valueOf(second.id));
		// In edit mode the form is prefilled from the address named by ADDRESS_ID.
		assertEquals("赵六", ((EditText) e.findViewById(R.id.tv_name)).getText().toString());
		type(e, R.id.tv_detail_address, "建国路8号");
		e.findViewById(R.id.isDefaltAddress).performClick();
		e.findViewById(R.id.tv_info).performClick();
		TestSupport.settle();
		assertEquals("建国路8号", second.jiedao);
		assertTrue(second.moren);
		assertFalse(first.moren);
		assertEquals(2, s.addresses.size());
	}

	/**
	 * Delete goes through a confirmation dialog: tv_false cancels and keeps the address, while
	 * tv_true removes it and finishes the editor.
	 */
	@Test
	public void deleteAsksFirstThenRemovesTheAddress() {
		State.Address a = address("王五", true);
		AddressManagerInfoActivity e = editor("1", String.valueOf(a.id));
		e.findViewById(R.id.layout_delete_address).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_false).performClick();
		assertEquals(1, s.addresses.size());
		e.findViewById(R.id.layout_delete_address).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_true).performClick();
		TestSupport.settle();
		assertTrue(s.addresses.isEmpty());
		assertTrue(e.isFinishing());
	}
}
