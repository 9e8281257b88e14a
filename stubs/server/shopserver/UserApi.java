package shopserver;

import java.util.Map;

import shopserver.State.User;

/** user/* (login, registration with the SMS stand-in, password reset, third-party sign-in, logout), home/myhome, home/tongzhi. */
public final class UserApi {
	private UserApi() {
	}

	public static void register() {
		ShopServer.route("user/userLogin", r -> {
			User u = r.state().userByMobile(r.field("mobile", ""));
			if (u == null) {
				return Json.fail(0, "该手机号未注册");
			}
			if (!u.password.equals(r.field("password"))) {
				return Json.fail(0, "密码错误");
			}
			return signedIn(r.state(), u, "登录成功");
		});
		ShopServer.route("user/sendCode", r -> {
			String mobile = r.field("mobile", "");
			if (!mobile.matches("1\\d{10}")) {
				return Json.fail(0, "请输入正确的手机号");
			}
			if (r.state().userByMobile(mobile) != null) {
				return Json.fail(0, "该手机号已注册");
			}
			r.state().sendSms(mobile);
			return Json.okMsg("验证码已发送");
		});
		ShopServer.route("user/addUser", r -> {
			State s = r.state();
			String mobile = r.field("mobile", "");
			if (s.userByMobile(mobile) != null) {
				return Json.fail(0, "该手机号已注册");
			}
			if (!s.checkSms(mobile, r.field("code"))) {
				return Json.fail(0, "验证码错误");
			}
			String password = r.field("password", "");
			if (password.length() < 6) {
				return Json.fail(0, "密码至少6位");
			}
			User u = s.addUser(mobile, password, r.field("nickname"));
			u.tid = r.field("tid");
			s.smsCodes.remove(mobile);
			return signedIn(s, u, "注册成功");
		});
		ShopServer.route("user/findpass", r -> r.state().userByMobile(r.field("mobile", "")) == null
				? Json.fail(0, "该手机号未注册") : Json.okMsg("请获取验证码"));
		ShopServer.route("user/send_code", r -> {
			String mobile = r.field("mobile", "");
			if (r.state().userByMobile(mobile) == null) {
				return Json.fail(0, "该手机号未注册");
			}
			r.state().sendSms(mobile);
			return Json.okMsg("验证码已发送");
		});
		ShopServer.route("user/_checkcode", r -> {
			String mobile = r.field("mobile", "");
			if (!r.state().checkSms(mobile, r.field("yzm"))) {
				return Json.fail(0, "验证码错误");
			}
			r.state().smsCodes.remove(mobile);
			r.state().smsVerified.add(mobile);
			return Json.okMsg("验证成功");
		});
		ShopServer.route("user/editpass", r -> {
			String mobile = r.field("mobile", "");
			User u = r.state().userByMobile(mobile);
			if (u == null || !r.state().smsVerified.contains(mobile)) {
				return Json.fail(0, "请先验证手机号");
			}
			String pass = r.field("pass", "");
			if (pass.length() < 6) {
				return Json.fail(0, "密码至少6位");
			}
			u.password = pass;
			r.state().smsVerified.remove(mobile);
			return Json.okMsg("密码修改成功");
		});
		ShopServer.route("user/callback", r -> {
			State s = r.state();
			String openid = r.field("openid", "");
			if (openid.isEmpty()) {
				return Json.fail(0, "授权失败");
			}
			String key = r.field("loginType", "") + ":" + openid;
			User u = null;
			for (User x : s.users.values()) {
				if (key.equals(x.openid)) {
					u = x;
				}
			}
			if (u == null) {
				u = s.addUser("", "", r.field("nickname"));
				u.openid = key;
				if (!r.field("profileImage", "").isEmpty()) {
					u.img = r.field("profileImage");
				}
			}
			return signedIn(s, u, "登录成功");
		});
		ShopServer.route("user/cook_end", r -> {
			User u = r.user();
			if (u != null) {
				r.state().logout(u);
			}
			return Json.okMsg("已退出登录");
		});
		ShopServer.route("home/myhome", r -> {
			User u = r.user();
			return u == null ? Json.relogin() : Json.ok(user(u));
		});
		ShopServer.route("home/tongzhi", r -> r.user() == null ? Json.relogin() : Json.ok(State.page("notice")));
	}

	/** The user bean the app reads (home/myhome, login). */
	static Map<String, Object> user(User u) {
		return Json.obj("uid", u.uid, "username", u.username, "mobile", u.mobile, "img", u.img, "money", u.money,
				"score", u.score, "grade", u.grade, "jingyan", u.jingyan);
	}

	static Object signedIn(State s, User u, String msg) {
		Map<String, Object> d = user(u);
		d.put("code", s.login(u));
		Map<String, Object> m = Json.ok(d);
		m.put("msg", msg);
		return m;
	}
}
