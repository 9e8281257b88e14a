/*
 * Robolectric tests for the personal info, nickname, phone, head picture, settings, feedback and
 * help screens, run against the in-process shop server. They use the static helpers from
 * SignInTest to open screens, click, type and read text. They check toasts, dialogs and started
 * intents, and then read the server State to confirm that each change reached it. A screen started
 * for a result is driven on its own and its result is handed back to the caller through
 * returnResult.
 */
package com.brabelor.jphd.app;

import static com.brabelor.jphd.app.SignInTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.brabelor.jphd.app.activity.InnerWebActivity;
import com.brabelor.jphd.app.activity.home.QuestionActivity;
import com.brabelor.jphd.app.activity.user.GiveSuggestionActivity;
import com.brabelor.jphd.app.activity.user.ModifyNickNameActivity;
import com.brabelor.jphd.app.activity.user.ModifyPhoneNumberActivity;
import com.brabelor.jphd.app.activity.user.PersonalInfoActivity;
import com.brabelor.jphd.app.activity.user.SetItemActivity;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.dialog.CameraAlbumDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import shopserver.ShopServer;
import shopserver.State;

/** Profile and settings (#9): personal info, nickname, phone, head picture, settings, feedback, help. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {
	/**
	 * Application context, used to build the screens' intents and to reach the cache directory.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/**
	 * Reads user 1 from the server state on each call, so assertions see what the app's requests
	 * changed.
	 */
	private static State.User me() {
		return ShopServer.state().user(1);
	}

	/** Delivers what `screen` set as its result to the screen that started it for a result. */
	private static void returnResult(Activity caller, Intent request, Activity screen) {
		// The screen must already be finishing, which means it set its result and closed. Passing
		// the original request lets Robolectric match the request code the caller used.
		assertTrue(screen.isFinishing());
		shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** The page a settings row opened in the in-app web screen: "title url". */
	private static String webPage(Activity from) {
		// Fails unless the next started screen is the in-app web screen, and joins its title and
		// URL with a space so one assertEquals checks both.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(InnerWebActivity.class.getName(), i.getComponent().getClassName());
		return i.getStringExtra("KEY_TITLE") + " " + i.getStringExtra("KEY_URL");
	}

	@Test
	public void personalInfoShowsTheUserAndTakesANewNickname() {
		TestSupport.signIn();
		MainActivity m = myTab().get();
		click(m, R.id.ll_to_user_info);
		PersonalInfoActivity info = follow(m, PersonalInfoActivity.class);
		assertEquals("1", text(info, R.id.tv_user_id));
		assertEquals("测试用户", text(info, R.id.tv_Nickname));
		assertEquals(TestSupport.PHONE, text(info, R.id.tv_phoneNum));

		click(info, R.id.tv_Nickname);
		Intent request = shadowOf(info).getNextStartedActivity();
		ModifyNickNameActivity nick = open(ModifyNickNameActivity.class, request);
		// A single space is refused just like empty input, and the screen stays open.
		type(nick, R.id.et_nickname, " ");
		click(nick, R.id.tv_info);
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(nick.isFinishing());
		type(nick, R.id.et_nickname, "小明");
		click(nick, R.id.tv_info);
		// Only once the nickname screen has finished does its result update the info screen, which
		// must then match the server.
		returnResult(info, request, nick);
		assertEquals("小明", text(info, R.id.tv_Nickname));
		assertEquals("小明", me().username);
	}

	@Test
	public void phoneChangeNeedsANewNumberAndItsCode() {
		TestSupport.signIn();
		PersonalInfoActivity info = open(PersonalInfoActivity.class, AppIntent.getPersonalInfoActivity(app));
		click(info, R.id.tv_phoneNum);
		Intent request = shadowOf(info).getNextStartedActivity();
		assertEquals(TestSupport.PHONE, request.getStringExtra("PHONE_NUMBER"));
		ModifyPhoneNumberActivity phone = open(ModifyPhoneNumberActivity.class, request);

		// Entering the number already on the account shows a notice dialog instead of sending a
		// code. The null check confirms that no SMS code was issued for it.
		type(phone, R.id.et_phone_number, TestSupport.PHONE);
		click(phone, R.id.tv_get_security_code);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice instanceof CameraAlbumDialog && notice.isShowing());
		assertTrue(notice.findViewById(R.id.ll_phone).isShown());
		notice.findViewById(R.id.tv_cancle).performClick();
		assertFalse(notice.isShowing());
		assertNull(ShopServer.lastSmsCode(TestSupport.PHONE));

		String newPhone = "13966667777";
		type(phone, R.id.et_phone_number, newPhone);
		click(phone, R.id.tv_get_security_code);
		// After a code is sent to the new number, the send button is disabled.
		assertFalse(phone.findViewById(R.id.tv_get_security_code).isEnabled());
		String code = ShopServer.lastSmsCode(newPhone);
		// Picks a wrong code that is certain to differ from the real one: 222222 if the real code
		// is 111111, otherwise 111111.
		type(phone, R.id.et_security_code, code.equals("111111") ? "222222" : "111111");
		click(phone, R.id.tv_info);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(phone.isFinishing());
		type(phone, R.id.et_security_code, code);
		click(phone, R.id.tv_info);
		returnResult(info, request, phone);
		assertEquals(newPhone, text(info, R.id.tv_phoneNum));
		assertEquals(newPhone, me().mobile);
	}

	@Test
	public void headPictureFromTheAlbumIsUploadedAndBecomesTheUsersImage() throws Exception {
		TestSupport.signIn();
		PersonalInfoActivity info = open(PersonalInfoActivity.class, AppIntent.getPersonalInfoActivity(app));
		click(info, R.id.riv_user_head);
		Dialog chooser = ShadowDialog.getLatestDialog();
		assertTrue(chooser.isShowing());
		assertTrue(chooser.findViewById(R.id.ll_camera).isShown());
		chooser.findViewById(R.id.tv_album).performClick();
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// Writes a real 1200 by 900 PNG into the cache directory and returns its file URI as the
		// album pick.
		File picture = new File(app.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		TestSupport.settle();
		assertEquals("头像修改成功", ShadowToast.getTextOfLatestToast());
		// The name is the part after HOST/img/ and is the key under which the server keeps the
		// uploaded bytes.
		String name = me().img.substring((State.HOST + "/img/").length());
		assertTrue(me().img.startsWith(State.HOST + "/img/upload"));
		assertTrue(ShopServer.state().uploads.get(name).length > 0);
	}

	@Test
	public void settingsShowHotlineAndVersionAndOpenHelpAboutAndServicePages() {
		// No sign-in happens here, so the settings screen hides the logout row.
		SetItemActivity set = open(SetItemActivity.class, AppIntent.getSetItemActivity(app));
		assertEquals("400-000-0000", text(set, R.id.tv_set_hotline_phone));
		assertEquals("当前版本 v1.0", text(set, R.id.tv_set_version_size));
		assertFalse("signed out: no logout", shown(set, R.id.tv_set_logout));
		click(set, R.id.ll_set_help_center);
		assertEquals("帮助中心 " + State.page("help"), webPage(set));
		click(set, R.id.ll_set_about_us);
		assertEquals("关于我们 " + State.page("about"), webPage(set));
		click(set, R.id.ll_set_service_contract);
		assertEquals("服务协议 " + State.page("service"), webPage(set));
	}

	@Test
	public void clearingTheCacheAfterConfirmShowsTheSizeAgain() throws Exception {
		// A 20 KiB file makes the shown cache size differ from 0K before clearing.
		File cached = new File(app.getCacheDir(), "cached.bin");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[20 * 1024]);
		}
		SetItemActivity set = open(SetItemActivity.class, AppIntent.getSetItemActivity(app));
		assertNotEquals("0K", text(set, R.id.tv_set_catch_size));
		click(set, R.id.ll_set_delete_catch);
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Confirming the dialog deletes the file and resets the label to 0K.
		confirm.findViewById(R.id.tv_true).performClick();
		assertEquals("0K", text(set, R.id.tv_set_catch_size));
		assertFalse(cached.exists());
	}

	@Test
	public void hotlineConfirmStartsACall() {
		SetItemActivity set = open(SetItemActivity.class, AppIntent.getSetItemActivity(app));
		click(set, R.id.ll_set_hotline);
		// The call starts only after the dialog is confirmed, and it dials the shown hotline
		// number as a tel: URI.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_true).performClick();
		Intent call = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());
	}

	@Test
	public void versionCheckAnswersNoUpdateOptionalAndForced() {
		SetItemActivity set = open(SetItemActivity.class, AppIntent.getSetItemActivity(app));
		click(set, R.id.ll_set_version_update);
		// The server's default versions give no update, so only a toast appears.
		assertEquals("不需要更新", ShadowToast.getTextOfLatestToast());

		// A newer latest version alone gives a dialog that can be cancelled, and its positive
		// button opens the server's download URL.
		ShopServer.state().versionLatest = "1.1";
		click(set, R.id.ll_set_version_update);
		AlertDialog optional = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(optional).isCancelable());
		optional.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
		Intent download = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(ShopServer.state().versionUrl, download.getDataString());

		// Raising the minimum version as well gives a new dialog that cannot be cancelled.
		ShopServer.state().versionMin = "1.1";
		click(set, R.id.ll_set_version_update);
		AlertDialog forced = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotSame(optional, forced);
		assertFalse(shadowOf(forced).isCancelable());
	}

	@Test
	public void feedbackIsKeptWithItsTypeAndEmptyContentIsRefused() {
		SetItemActivity set = open(SetItemActivity.class, AppIntent.getSetItemActivity(app));
		click(set, R.id.ll_set_give_suggestion);
		GiveSuggestionActivity feedback = follow(set, GiveSuggestionActivity.class);
		// Submitting with no content is refused with a toast and stores nothing.
		click(feedback, R.id.tv_give_suggest_submit);
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertTrue(ShopServer.state().feedbacks.isEmpty());

		click(feedback, R.id.ll_give_suggest_type_one);
		assertTrue(shown(feedback, R.id.ll_give_suggest_type_more));
		// The second option in the type menu labels the type 程序错误, closes the menu, and is stored
		// as type "2" ahead of the phone and the content.
		click(feedback, R.id.tv_suggest_more_02);
		assertEquals("程序错误", text(feedback, R.id.tv_suggest_one));
		assertFalse(shown(feedback, R.id.ll_give_suggest_type_more));
		type(feedback, R.id.et_give_suggest_content, "清单页数量不能修改");
		type(feedback, R.id.et_give_suggest_phone_num, "13912345678");
		click(feedback, R.id.tv_give_suggest_submit);
		assertTrue(feedback.isFinishing());
		assertArrayEquals(new String[]{"2", "13912345678", "清单页数量不能修改"}, ShopServer.state().feedbacks.get(0));
	}

	@Test
	public void questionScreenOpensTheHelpPage() {
		// The question screen opens the help page and finishes itself right away.
		QuestionActivity question = open(QuestionActivity.class, AppIntent.getQuestionActivity(app));
		assertEquals("常见问题 " + State.page("help"), webPage(question));
		assertTrue(question.isFinishing());
	}
}
