package shopserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import shopserver.State.Exchange;
import shopserver.State.Order;
import shopserver.State.PacketCode;
import shopserver.State.RedPacket;
import shopserver.State.User;

/**
 * Money and promotion: recharge (home/userrecharge, mobile/recharge, home/addmoney, home/appcalback,
 * home/getUserRecharge), red packets (home/hongbao, home/gethongbao), promotion (home/share, home/shareList)
 * and score exchange (home/duihuan, home/getjifen, home/record).
 */
public final class MoneyApi {
	static final int PAGE = 10;
	/** The exchange options of home/duihuan, in yuan. */
	static final int[] EXCHANGE = {30, 50, 100};
	static final String[][] PAYMENTS = {{"alipay", "支付宝"}, {"app_wxpay", "微信支付"}, {"unionpay", "银联支付"}};

	private MoneyApi() {
	}

	public static void register() {
		ShopServer.route("home/userrecharge", r -> {
			if (r.user() == null) {
				return Json.relogin();
			}
			List<Object> l = new ArrayList<>();
			for (String[] p : PAYMENTS) {
				l.add(Json.obj("pay_class", p[0], "pay_name", p[1]));
			}
			return Json.ok(l);
		});
		ShopServer.route("mobile/recharge", r -> Json.ok(Json.obj("value", r.state().rechargeTip)));
		ShopServer.route("home/addmoney", r -> {
			State s = r.state();
			User u = r.user();
			if (u == null) {
				return Json.relogin();
			}
			int money = r.intField("money", 0);
			if (money <= 0 || money > 50000) {
				return Json.fail(0, "请输入正确的充值金额");
			}
			String zhifu = r.field("zhifu", "");
			if (payName(zhifu) == null) {
				return Json.fail(0, "请选择支付方式");
			}
			Order o = s.newOrder(u, "recharge");
			o.amount = money;
			o.pid = zhifu;
			Map<String, Object> d = Json.obj("obj", Json.obj("key", o.key));
			d.putAll(CartApi.payBlocks(o, "账户充值"));
			return Json.ok(d);
		});
		// The app reports Alipay's answer: status "1" (paid) settles the order as the service's notification would.
		ShopServer.route("home/appcalback", r -> {
			State s = r.state();
			User u = r.user();
			if (u == null) {
				return Json.relogin();
			}
			Order o = s.orders.get(r.field("order", ""));
			if (o == null || o.user != u || !"recharge".equals(o.kind)) {
				return Json.fail(0, "订单不存在");
			}
			if (!o.paid && "1".equals(r.field("status"))) {
				s.payOrder(o.key);
			}
			return o.paid ? Json.okMsg("充值成功，充值金额" + o.amount + "元已到账") : Json.fail(0, "充值未完成，订单未支付");
		});
		ShopServer.route("home/getUserRecharge", r -> {
			User u = r.user();
			if (u == null) {
				return Json.relogin();
			}
			List<Order> paid = new ArrayList<>();
			for (Order o : r.state().orders.values()) {
				if (o.user == u && o.paid && "recharge".equals(o.kind)) {
					paid.add(0, o);
				}
			}
			List<Object> l = new ArrayList<>();
			for (Order o : Json.page(paid, r.intField("p", 1), PAGE)) {
				l.add(Json.obj("money", o.amount, "pay_name", payName(o.pid), "time", State.ts(o.time)));
			}
			return l.isEmpty() ? Json.fail(0, "还没有充值记录") : Json.ok(l, paid.size());
		});
		// status "1": usable packets; "2": used or expired ones. No paging: all rows, count = their number.
		ShopServer.route("home/hongbao", r -> {
			State s = r.state();
			User u = r.user();
			if (u == null) {
				return Json.relogin();
			}
			boolean usable = "1".equals(r.field("status"));
			List<Object> l = new ArrayList<>();
			for (RedPacket h : s.redPackets) {
				if (h.user == u && h.usable(s) == usable) {
					l.add(Json.obj("type_money", h.money, "type_name", h.name,
							"use_end_date", State.format("yyyy-MM-dd", h.endTime), "status", h.used ? "2" : h.usable(s) ? "1" : "3"));
				}
			}
			return l.isEmpty() ? Json.fail(0, "没有红包") : Json.ok(Json.page(l, r.intField("p", 0), PAGE), l.size());
		});
		ShopServer.route("home/gethongbao", r -> {
			State s = r.state();
			User u = r.user();
			if (u == null) {
				return Json.relogin();
			}
			PacketCode c = s.packetCodes.get(r.field("number", "").trim().toUpperCase());
			if (c == null) {
				return Json.fail(0, "兑换码不存在");
			}
			if (c.usedBy != null) {
				return Json.fail(0, "兑换码已被使用");
			}
			c.usedBy = u;
			s.addRedPacket(u, c.money, c.name, s.now() + c.days * 86400000L);
			return Json.okMsg("兑换成功，获得" + c.money + "元" + c.name);
		});
		ShopServer.route("home/share", r -> {
			State s = r.state();
			User u = s.user(r.field("yhid"));
			if (u == null) {
				return Json.fail(0, "请先登录");
			}
			return Json.ok(Json.obj("content", s.shareText, "url", State.page("invite") + "?tid=" + u.uid,
					"shouyi", money(total(income(s, u)))));
		});
		ShopServer.route("home/shareList", r -> {
			User u = r.user();
			if (u == null) {
				return Json.relogin();
			}
			List<Object> l = new ArrayList<>();
			for (Object[] i : income(r.state(), u)) {
				l.add(Json.obj("title", i[0], "time", State.ts((Long) i[1]), "num", money((Integer) i[2])));
			}
			return Json.ok(l, l.size());
		});
		ShopServer.route("home/duihuan", r -> {
			Map<String, Object> d = Json.obj();
			for (int m : EXCHANGE) {
				d.put(String.valueOf(m), String.valueOf(m * r.state().scoreRate));
			}
			return Json.ok(d);
		});
		ShopServer.route("home/getjifen", r -> {
			State s = r.state();
			User u = r.user();
			if (u == null) {
				return Json.relogin();
			}
			int jifen = r.intField("jifen", 0);
			int money = 0;
			for (int m : EXCHANGE) {
				if (jifen == m * s.scoreRate) {
					money = m;
				}
			}
			if (money == 0) {
				return Json.fail(0, "兑换数额不正确");
			}
			if (u.score < jifen) {
				return Json.fail(0, "积分不足，当前积分" + u.score);
			}
			u.score -= jifen;
			u.money += money;
			Exchange e = new Exchange();
			e.user = u;
			e.jifen = jifen;
			e.money = money;
			e.time = s.now();
			s.exchanges.add(0, e);
			return Json.okMsg("兑换成功，" + jifen + "积分兑换" + money + "夺宝币");
		});
		// No paging: all rows, count = their number.
		ShopServer.route("home/record", r -> {
			User u = r.user();
			if (u == null) {
				return Json.relogin();
			}
			List<Object> l = new ArrayList<>();
			for (Exchange e : r.state().exchanges) {
				if (e.user == u) {
					l.add(Json.obj("time", State.ts(e.time), "num", e.jifen, "money", e.money));
				}
			}
			return l.isEmpty() ? Json.fail(0, "没有兑换记录") : Json.ok(l, l.size());
		});
	}

	static String payName(String payClass) {
		for (String[] p : PAYMENTS) {
			if (p[0].equals(payClass)) {
				return p[1];
			}
		}
		return null;
	}

	/**
	 * What the user's invited friends (registered with the user's id as recommender) earned the user, newest first:
	 * {title, time ms, cents}. Each registration gives inviteBonus yuan, each paid recharge inviteRate percent of it.
	 */
	static List<Object[]> income(State s, User u) {
		List<Object[]> l = new ArrayList<>();
		for (User f : s.users.values()) {
			if (f != u && String.valueOf(u.uid).equals(f.tid)) {
				l.add(new Object[]{"好友" + f.username + "注册", f.regtime, s.inviteBonus * 100});
				for (Order o : s.orders.values()) {
					if (o.user == f && o.paid && "recharge".equals(o.kind)) {
						l.add(new Object[]{"好友" + f.username + "充值" + o.amount + "元", o.time, o.amount * s.inviteRate});
					}
				}
			}
		}
		l.sort((a, b) -> Long.compare((Long) b[1], (Long) a[1]));
		return l;
	}

	static int total(List<Object[]> income) {
		int t = 0;
		for (Object[] i : income) {
			t += (Integer) i[2];
		}
		return t;
	}

	/** Cents as yuan text, e.g. 1250 -> "12.50". */
	static String money(int cents) {
		return String.format("%d.%02d", cents / 100, cents % 100);
	}
}
