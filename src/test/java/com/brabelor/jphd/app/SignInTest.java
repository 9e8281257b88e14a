/*
 * Walks the sign-in flows through real screens against the local shop server: login, SMS
 * registration, three-step password recovery, WeChat sign-in with phone binding, session loss and
 * logout. open() and follow() build each screen and wait for its replies. follow() takes the
 * intent the previous screen started, so each flow passes from one screen to the next. Results are
 * checked in three places: toasts, MyApp.uid/code with the saved prefs, and the server's
 * State.User records. watch() is installed just before the submit click, so overTls sees exactly
 * that call.
 */
package com.brabelor.jphd.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.brabelor.jphd.app.activity.LoginActivity;
import com.brabelor.jphd.app.activity.user.FindPwd1Activity;
import com.brabelor.jphd.app.activity.user.FindPwd2Activity;
import com.brabelor.jphd.app.activity.user.FindPwd3Activity;
import com.brabelor.jphd.app.activity.user.IndianaRecordActivity;
import com.brabelor.jphd.app.activity.user.RegActivity;
import com.brabelor.jphd.app.activity.user.RegPhoneActivity;
import com.brabelor.jphd.app.activity.user.SetItemActivity;
import com.brabelor.jphd.app.activity.user.ThirdBindPhoneActivity;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import shopserver.Request;

import shopserver.ShopServer;
import shopserver.State;

/** Sign-in (#8): login, registration, password recovery, third-party sign-in, the 我的 tab, logout. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	/**
	 * A phone that is not among the seeded users, so registration and binding can claim it.
	 */
	private static final String NEW_PHONE = "13912345678";

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/** The one call that TestSupport.watch kept came over TLS. */
	private static void overTls(List<Object[]> calls) {
		// Exactly one recorded call: a retry or a second submit would make the list longer and
		// fail here.
		assertEquals(1, calls.size());
		assertTrue("the password goes over TLS", ((Request) calls.get(0)[0]).secure);
	}

	/** The app as started, on its 我的 tab. */
	static ActivityController<MainActivity> myTab() {
		// Returns the controller, not just the activity, so tests can pause and resume it to make
		// the tab reload its user state.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.settle();
		click(main.get(), R.id.Btn_tab_my);
		return main;
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		TestSupport.settle();
		return a;
	}

	/** Opens the screen that `from` started last, with the intent it used. */
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// Checks the target class first, so a wrong screen fails here instead of being built with
		// the wrong intent.
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return open(cls, i);
	}

	/**
	 * Does not settle: typing sends no request, and the following click() waits for replies.
	 */
	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		TestSupport.settle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity a, int id) {
		// isShown() is true only when the view and all its parents are visible, so it reflects
		// which layout the tab shows.
		return a.findViewById(id).isShown();
	}

	private static State.User user(String phone) {
		// Returns null for a phone with no account, as the refused registration test relies on.
		return ShopServer.state().userByMobile(phone);
	}

	private static LoginActivity login() {
		return open(LoginActivity.class, AppIntent.getLoginActivity(RuntimeEnvironment.getApplication()));
	}

	private static void signInAs(LoginActivity login, String phone, String password) {
		type(login, R.id.login_name, phone);
		type(login, R.id.login_password, password);
		click(login, R.id.login_login);
	}

	@Test
	public void loginFromMyTabThenTheTabShowsTheUser() {
		ActivityController<MainActivity> main = myTab();
		MainActivity m = main.get();
		// Signed out, the tab shows the sign-in block, and the record row leads to login instead
		// of the record screen.
		assertTrue(shown(m, R.id.ll_no_login));
		assertFalse(shown(m, R.id.ll_had_login));
		click(m, R.id.Row_indiana_record);
		assertEquals(LoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());

		click(m, R.id.ll_user_info_login);
		LoginActivity login = follow(m, LoginActivity.class);
		// Installed just before the submit so that overTls counts only the login call.
		List<Object[]> calls = TestSupport.watch("user/userLogin");
		signInAs(login, TestSupport.PHONE, TestSupport.PASSWORD);
		overTls(calls);
		assertTrue(login.isFinishing());
		assertEquals("1", MyApp.uid);
		assertEquals(user(TestSupport.PHONE).code, MyApp.code);
		// The session code is also saved in prefs under "CODE", so it outlasts the static field.
		assertEquals(MyApp.code, SharedPreferencesUtil.read(login, "CODE"));

		// The tab reads the signed-in user again only on resume, so the values below appear after
		// this round trip.
		main.pause().resume();
		TestSupport.settle();
		assertTrue(shown(m, R.id.ll_had_login));
		assertFalse(shown(m, R.id.ll_no_login));
		assertEquals("测试用户(13800000001)", text(m, R.id.tv_user_info_nickname));
		assertEquals("500夺宝币", text(m, R.id.tv_user_info_balance));
		assertEquals("1200", text(m, R.id.tv_user_info_score));
		assertEquals("夺宝新手", text(m, R.id.Level_name));
		assertEquals("经验值：120", text(m, R.id.Level_num));
		click(m, R.id.Row_indiana_record);
		assertEquals(IndianaRecordActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginRefusesEmptyFieldsWrongPasswordAndUnknownPhone() {
		LoginActivity login = login();
		signInAs(login, "", "");
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		signInAs(login, TestSupport.PHONE, "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		signInAs(login, TestSupport.PHONE, "654321");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		signInAs(login, "13911112222", TestSupport.PASSWORD);
		assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(MyApp.uid);
	}

	@Test
	public void registerWithSmsCodeSignsInAndBackToMyTab() {
		LoginActivity login = login();
		click(login, R.id.login_register);
		RegPhoneActivity regPhone = follow(login, RegPhoneActivity.class);
		type(regPhone, R.id.EditText_phone, NEW_PHONE);
		click(regPhone, R.id.Btn_submit);
		RegActivity reg = follow(regPhone, RegActivity.class);
		assertEquals(NEW_PHONE, text(reg, R.id.TextView_phone));
		// Sending the code starts the resend countdown, so the button is disabled straight after
		// opening.
		assertFalse("resend waits for its countdown", reg.findViewById(R.id.Btn_acode).isEnabled());

		type(reg, R.id.EditText_acode, ShopServer.lastSmsCode(NEW_PHONE));
		type(reg, R.id.EditText_name, "新用户");
		type(reg, R.id.EditText_password, "abc123");
		List<Object[]> calls = TestSupport.watch("user/addUser");
		click(reg, R.id.Btn_reg);
		overTls(calls);
		State.User u = user(NEW_PHONE);
		assertEquals("password and code land in their own fields", "abc123", u.password);
		assertEquals("新用户", u.username);
		assertEquals(String.valueOf(u.uid), MyApp.uid);
		assertEquals(u.code, MyApp.code);
		Intent back = shadowOf(reg).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		// Registration ends by returning to MainActivity with KEY_ACTION 4, the same value used
		// after binding and logout.
		assertEquals(4, back.getIntExtra(MainActivity.KEY_ACTION, -1));
	}

	@Test
	public void registrationRefusesUsedPhoneAndStaleOrExpiredCode() {
		RegPhoneActivity regPhone = open(RegPhoneActivity.class, AppIntent.getRegPhoneActivity(RuntimeEnvironment.getApplication()));
		type(regPhone, R.id.EditText_phone, TestSupport.PHONE);
		// A phone that is already registered is refused with a toast, and no code screen opens.
		click(regPhone, R.id.Btn_submit);
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(regPhone).getNextStartedActivity());

		type(regPhone, R.id.EditText_phone, NEW_PHONE);
		click(regPhone, R.id.Btn_submit);
		RegActivity reg = follow(regPhone, RegActivity.class);
		String first = ShopServer.lastSmsCode(NEW_PHONE);
		// Advancing the main looper by 60 s lets the resend countdown finish, which enables the
		// button again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(reg.findViewById(R.id.Btn_acode).isEnabled());
		click(reg, R.id.Btn_acode);
		// Resending issues a new code, so the first one is refused below even though it has not
		// expired.
		assertNotEquals(first, ShopServer.lastSmsCode(NEW_PHONE));
		type(reg, R.id.EditText_acode, first);
		type(reg, R.id.EditText_password, "abc123");
		click(reg, R.id.Btn_reg);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		ShopServer.state().advance(State.SMS_VALID_MS); // the latest code expires
		type(reg, R.id.EditText_acode, ShopServer.lastSmsCode(NEW_PHONE));
		click(reg, R.id.Btn_reg);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// Both refusals leave no account for the new phone and nobody signed in.
		assertNull(user(NEW_PHONE));
		assertNull(MyApp.uid);
	}

	@Test
	public void recoverPasswordThenOnlyTheNewOneSignsIn() {
		LoginActivity login = login();
		click(login, R.id.login_forget);
		FindPwd1Activity step1 = follow(login, FindPwd1Activity.class);
		type(step1, R.id.EditText_phone, TestSupport.PHONE);
		click(step1, R.id.Btn_submit);
		FindPwd2Activity step2 = follow(step1, FindPwd2Activity.class);
		type(step2, R.id.EditText_acode, ShopServer.lastSmsCode(TestSupport.PHONE));
		click(step2, R.id.Btn_submit);
		FindPwd3Activity step3 = follow(step2, FindPwd3Activity.class);
		type(step3, R.id.EditText_pwd, "newpass1");
		// Installed after the earlier steps, so only the password change itself is recorded.
		List<Object[]> calls = TestSupport.watch("user/editpass");
		click(step3, R.id.Btn_submit);
		overTls(calls);
		Intent back = shadowOf(step3).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
		// CLEAR_TOP brings back the login screen already on the stack, which is why the same login
		// instance is reused below.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		signInAs(login, TestSupport.PHONE, TestSupport.PASSWORD);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// After the reset only the new password signs in; the old one gives the wrong-password
		// toast.
		signInAs(login, TestSupport.PHONE, "newpass1");
		assertTrue(login.isFinishing());
		assertEquals("1", MyApp.uid);
	}

	@Test
	public void recoveryRefusesUnknownPhoneWrongCodeAndUncheckedReset() {
		FindPwd1Activity step1 = open(FindPwd1Activity.class, AppIntent.getFindPwd1Activity(RuntimeEnvironment.getApplication()));
		type(step1, R.id.EditText_phone, "13911112222");
		click(step1, R.id.Btn_submit);
		assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(step1).getNextStartedActivity());

		Intent i = AppIntent.getFindPwd2Activity(RuntimeEnvironment.getApplication()).putExtra("PHONE", TestSupport.PHONE);
		FindPwd2Activity step2 = open(FindPwd2Activity.class, i);
		String code = ShopServer.lastSmsCode(TestSupport.PHONE);
		// Picks a code that cannot match: if the real code is "111111" it types "222222",
		// otherwise "111111".
		type(step2, R.id.EditText_acode, code.equals("111111") ? "222222" : "111111");
		click(step2, R.id.Btn_submit);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(step2).getNextStartedActivity());

		// Opened directly with only the phone extra, skipping the code check. Submitting leaves
		// the stored password at its old value.
		FindPwd3Activity step3 = open(FindPwd3Activity.class, AppIntent.getFindPwd3Activity(RuntimeEnvironment.getApplication()).putExtra("PHONE", TestSupport.PHONE));
		type(step3, R.id.EditText_pwd, "newpass1");
		click(step3, R.id.Btn_submit);
		assertEquals(TestSupport.PASSWORD, user(TestSupport.PHONE).password);
	}

	@Test
	public void thirdPartySignInThenMyTabAsksToBindAPhone() {
		ActivityController<MainActivity> main = myTab();
		MainActivity m = main.get();
		click(m, R.id.ll_user_info_login);
		LoginActivity login = follow(m, LoginActivity.class);
		// Counted beforehand, to show that the first WeChat sign-in adds exactly one account and
		// the second one adds none.
		int users = ShopServer.state().users.size();
		click(login, R.id.iv_wechat_login);
		assertTrue(login.isFinishing());
		State.User u = ShopServer.state().user(MyApp.uid);
		assertEquals(users + 1, ShopServer.state().users.size());
		assertEquals("3:Wechat-openid", u.openid);
		// The new account starts with an empty mobile, and that is what makes the tab ask for
		// binding on resume.
		assertEquals("", u.mobile);

		main.pause().resume();
		TestSupport.settle();
		ThirdBindPhoneActivity bind = follow(m, ThirdBindPhoneActivity.class);
		type(bind, R.id.et_phone_number, NEW_PHONE);
		click(bind, R.id.tv_get_security_code);
		// Sending the code disables the button during its countdown.
		assertFalse(bind.findViewById(R.id.tv_get_security_code).isEnabled());
		type(bind, R.id.et_security_code, ShopServer.lastSmsCode(NEW_PHONE));
		click(bind, R.id.tv_save);
		// u is the server's own record, so binding updates it in place and the test reads the new
		// mobile straight from it.
		assertEquals(NEW_PHONE, u.mobile);
		assertEquals(4, shadowOf(bind).getNextStartedActivity().getIntExtra(MainActivity.KEY_ACTION, -1));

		click(login(), R.id.iv_wechat_login);
		// A fresh login screen with the same openid signs in to the same account's uid instead of
		// creating another account.
		assertEquals("the same openid signs in to the same account", String.valueOf(u.uid), MyApp.uid);
		assertEquals(users + 1, ShopServer.state().users.size());
	}

	@Test
	public void leavingPhoneBindingLogsOut() {
		String uid = TestSupport.signIn();
		ThirdBindPhoneActivity bind = open(ThirdBindPhoneActivity.class, AppIntent.getThirdBindPhoneActivity(RuntimeEnvironment.getApplication()));
		// Leaving binding signs the user out. MyApp.uid is cleared, the server session code is
		// removed, and login opens.
		click(bind, R.id.Nav_left);
		assertEquals(LoginActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
		assertNull(MyApp.uid);
		assertNull(ShopServer.state().user(uid).code);
		assertTrue(bind.isFinishing());
	}

	@Test
	public void lostSessionOnMyTabLeadsBackToLogin() {
		String uid = TestSupport.signIn();
		// Ends the session on the server only, while the app still holds its uid and code.
		ShopServer.state().logout(ShopServer.state().user(uid));
		MainActivity m = myTab().get();
		// When the tab loads and the session is no longer valid, it sends the user to login and
		// clears the saved UID.
		assertEquals(LoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		assertNull(MyApp.uid);
		assertNull(SharedPreferencesUtil.read(m, "UID"));
	}

	@Test
	public void logoutFromSettingsClearsUserAndCartAndShowsMyTabSignedOut() {
		String uid = TestSupport.signIn();
		// Set to 2 before logout. Reading it afterwards with default -1 shows that logout writes 0
		// rather than removing the key.
		SharedPreferencesUtil.writeInt(RuntimeEnvironment.getApplication(), "CAR_NUM", 2);
		ActivityController<MainActivity> main = myTab();
		MainActivity m = main.get();
		click(m, R.id.Nav_user_set);
		SetItemActivity set = follow(m, SetItemActivity.class);
		click(set, R.id.tv_set_logout);
		assertNull(MyApp.uid);
		assertNull(SharedPreferencesUtil.read(set, "UID"));
		assertEquals(0, SharedPreferencesUtil.readInt(set, "CAR_NUM", -1));
		assertNull(ShopServer.state().user(uid).code);

		Intent back = shadowOf(set).getNextStartedActivity();
		assertEquals(4, back.getIntExtra(MainActivity.KEY_ACTION, -1));
		// Delivers the returned intent to the same MainActivity between pause and resume, as the
		// system would when it reuses the activity.
		main.pause().newIntent(back).resume();
		TestSupport.settle();
		assertTrue(shown(m, R.id.ll_no_login));
		assertFalse(shown(m, R.id.ll_had_login));
	}
}
