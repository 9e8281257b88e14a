package shopserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import shopserver.State.Period;
import shopserver.State.Post;
import shopserver.State.Purchase;
import shopserver.State.User;
import shopserver.State.Win;

/**
 * Purchase records, numbers, wins and their delivery, another user's page (#10): home/myBuyList, mobile/buyDetail,
 * mobile/buynumber, mobile/jx_number, home/orderlist, home/peisong, home/accomplish, mobile/getUserBuyList,
 * mobile/userindex. A record is one period the user bought into; a win is a drawn period the user won (its id is the
 * period id). A win goes: drawn, address given, shipped (ship(), the shop staff's step), received, posted.
 */
public final class RecordApi {
	static final int PAGE = 10;

	private RecordApi() {
	}

	public static void register() {
		ShopServer.route("home/myBuyList", r -> {
			User u = r.user();
			if (u == null) {
				return Json.relogin();
			}
			List<Period> all = records(r.state(), u);
			List<Object> rows = new ArrayList<>();
			int jinxing = 0;
			String type = r.field("type", "1");
			for (Period p : all) {
				boolean drawn = p.state == State.DRAWN;
				jinxing += drawn ? 0 : 1;
				if ("1".equals(type) || "2".equals(type) && !drawn || "3".equals(type) && drawn) {
					Map<String, Object> row = record(p, u);
					row.put("jiexiao_time", drawn ? State.ts(p.drawTime) : "0");
					rows.add(row);
				}
			}
			Map<String, Object> count = Json.obj("all", all.size(), "jinxing", jinxing, "jiexiao", all.size() - jinxing);
			return Json.ok(Json.obj("list", Json.page(rows, r.intField("p", 1), PAGE), "count", count));
		});
		ShopServer.route("mobile/buyDetail", r -> {
			State s = r.state();
			User u = s.user(r.field("yhid"));
			Period p = s.period(r.field("shopid"));
			if (u == null || p == null || p.sharesOf(u) == 0) {
				return Json.fail(0, "没有夺宝记录");
			}
			List<Object> list = new ArrayList<>();
			for (Purchase b : p.purchases) {
				if (b.user == u) {
					list.add(Json.obj("id", b.id, "time", State.ts(b.time), "gonumber", b.gonumber, "goucode", String.join(",", b.codes)));
				}
			}
			return Json.ok(Json.obj("shopqishu", p.qishu, "shopname", p.goods.title, "gonumber", p.sharesOf(u), "list", list));
		});
		ShopServer.route("mobile/buynumber", r -> {
			Purchase b = purchase(r.state(), r.field("id"));
			if (b == null) {
				return Json.fail(0, "没有夺宝记录");
			}
			return Json.ok(numbers(b.period, b.gonumber, b.codes));
		});
		ShopServer.route("mobile/jx_number", r -> {
			State s = r.state();
			User u = s.user(r.field("yhid"));
			Period p = s.period(r.field("id"));
			if (u == null || p == null || p.sharesOf(u) == 0) {
				return Json.fail(0, "没有夺宝记录");
			}
			return Json.ok(numbers(p, p.sharesOf(u), p.codesOf(u)));
		});
		ShopServer.route("home/orderlist", r -> {
			State s = r.state();
			User u = r.user();
			if (u == null) {
				return Json.relogin();
			}
			if (r.field("id") != null) {
				Period p = s.period(r.field("id"));
				return p == null || p.winner != u ? Json.fail(0, "没有这条中奖记录") : Json.ok(win(s, p));
			}
			List<Object> rows = new ArrayList<>();
			for (Period p : wins(s, u)) {
				rows.add(win(s, p));
			}
			return Json.ok(Json.page(rows, r.intField("p", 1), PAGE), rows.size());
		});
		ShopServer.route("home/peisong", r -> {
			State s = r.state();
			User u = r.user();
			if (u == null) {
				return Json.relogin();
			}
			Period p = s.period(r.field("id"));
			State.Address a = AddressApi.address(s, u, r.field("siteid"));
			if (p == null || p.winner != u) {
				return Json.fail(0, "没有这条中奖记录");
			}
			if (a == null) {
				return Json.fail(0, "请选择收货地址");
			}
			synchronized (s) {
				Win w = win(s, p.id);
				if (w.dizhiTime > 0) {
					return Json.fail(0, "已经提交过收货地址");
				}
				w.shouhuoren = a.shouhuoren;
				w.mobile = a.mobile;
				w.dizhi = a.sheng + a.shi + a.xian + a.jiedao;
				w.dizhiTime = s.now();
			}
			return Json.okMsg("收货地址已提交，等待发货");
		});
		ShopServer.route("home/accomplish", r -> {
			State s = r.state();
			User u = r.user();
			if (u == null) {
				return Json.relogin();
			}
			Period p = s.period(r.field("id"));
			if (p == null || p.winner != u) {
				return Json.fail(0, "没有这条中奖记录");
			}
			synchronized (s) {
				Win w = win(s, p.id);
				if (w.paifaTime == 0 || w.wanchengTime > 0) {
					return Json.fail(0, w.paifaTime == 0 ? "商品还没有发货" : "已经确认过收货");
				}
				w.wanchengTime = s.now();
			}
			return Json.okMsg("已确认收货");
		});
		ShopServer.route("mobile/getUserBuyList", r -> {
			State s = r.state();
			User u = s.user(r.field("yhid"));
			List<Object> rows = new ArrayList<>();
			String type = r.field("type", "1");
			if (u != null && "1".equals(type)) {
				for (Period p : records(s, u)) {
					boolean drawn = p.state == State.DRAWN;
					Map<String, Object> row = record(p, u);
					row.put("type", drawn ? "1" : "0");
					row.put("q_end_time", drawn ? State.ts(p.drawTime) : "");
					rows.add(row);
				}
			} else if (u != null && "2".equals(type)) {
				for (Period p : wins(s, u)) {
					rows.add(win(s, p));
				}
			} else if (u != null && "3".equals(type)) {
				User viewer = s.user(r.field("now_yhid"));
				for (Post post : new ArrayList<>(s.posts)) {
					if (post.user == u) {
						rows.add(BaskApi.row(s, post, viewer));
					}
				}
			}
			// no rows: a code other than 200, which the three tabs take as their empty view
			List<Object> page = Json.page(rows, r.intField("p", 1), PAGE);
			return page.isEmpty() ? Json.fail(0, "暂无记录") : Json.ok(page, rows.size());
		});
		ShopServer.route("mobile/userindex", r -> {
			User u = r.state().user(r.field("yhid"));
			return u == null ? Json.fail(0, "用户不存在") : Json.ok(Json.obj("img", u.img, "username", u.username, "uid", u.uid));
		});
	}

	/** The shop staff's step: the win of period periodId is shipped. False unless its address was given and it is not shipped yet. */
	public static boolean ship(State s, int periodId, String company, String companyCode) {
		synchronized (s) {
			Period p = s.periods.get(periodId);
			Win w = p == null || p.winner == null ? null : win(s, periodId);
			if (w == null || w.dizhiTime == 0 || w.paifaTime > 0) {
				return false;
			}
			w.company = company;
			w.companyCode = companyCode;
			w.paifaTime = s.now();
			return true;
		}
	}

	/** The periods the user bought into, latest purchase first. */
	static List<Period> records(State s, User u) {
		Map<Period, Boolean> seen = new LinkedHashMap<>();
		synchronized (s) {
			for (int i = s.purchases.size() - 1; i >= 0; i--) {
				Purchase b = s.purchases.get(i);
				if (b.user == u) {
					seen.put(b.period, true);
				}
			}
		}
		return new ArrayList<>(seen.keySet());
	}

	/** One record row (IndianaRecordBean / UserIndianaRecordBean keys, without the drawn marks). */
	static Map<String, Object> record(Period p, User u) {
		boolean drawn = p.state == State.DRAWN && p.winner != null;
		return Json.obj("shopid", p.id, "q_uid", drawn ? p.winner.uid : "", "xiangou", p.goods.xiangou,
				"yunjiage", p.goods.yunjiage, "zongrenshu", p.zongrenshu, "canyurenshu", p.canyurenshu,
				"thumb", p.goods.thumb, "title", p.goods.title, "qishu", p.qishu, "gonumber", p.sharesOf(u),
				"username", drawn ? p.winner.username : "", "zjgonumber", drawn ? p.sharesOf(p.winner) : "",
				"q_user_code", p.qUserCode);
	}

	static Purchase purchase(State s, String id) {
		synchronized (s) {
			for (Purchase b : s.purchases) {
				if (String.valueOf(b.id).equals(id)) {
					return b;
				}
			}
		}
		return null;
	}

	/** IndianaNumberBean: a period's title and some codes. */
	static Map<String, Object> numbers(Period p, int gonumber, List<String> codes) {
		return Json.obj("shopqishu", p.qishu, "shopname", p.goods.title, "gonumber", gonumber, "goucode", String.join(",", codes));
	}

	/** The drawn periods the user won, latest draw first. */
	static List<Period> wins(State s, User u) {
		List<Period> l = new ArrayList<>();
		synchronized (s) {
			for (Period p : s.periods.values()) {
				if (p.state == State.DRAWN && p.winner == u) {
					l.add(p);
				}
			}
		}
		l.sort((a, b) -> Long.compare(b.drawTime, a.drawTime));
		return l;
	}

	static Win win(State s, int periodId) {
		synchronized (s) {
			return s.wins.computeIfAbsent(periodId, k -> new Win());
		}
	}

	/** One WinningRecordBean; a step not reached yet has time "". */
	static Map<String, Object> win(State s, Period p) {
		Win w = win(s, p.id);
		long posted = 0;
		synchronized (s) {
			for (Post post : s.posts) {
				if (post.period == p && post.user == p.winner) {
					posted = post.time;
				}
			}
		}
		return Json.obj("id", p.id, "shopid", p.id, "isget", w.wanchengTime > 0 ? "1" : "0", "shopqishu", p.qishu,
				"shopname", p.goods.title, "gonumber", p.sharesOf(p.winner), "huode", p.qUserCode, "time", time(p.drawTime),
				"uphoto", p.goods.thumb, "zongrenshu", p.zongrenshu, "shouhuoren", w.shouhuoren, "mobile", w.mobile,
				"dizhi", w.dizhi, "dizhi_time", time(w.dizhiTime), "company", w.company, "company_code", w.companyCode,
				"paifa_time", time(w.paifaTime), "wancheng_time", time(w.wanchengTime), "sdwc_time", time(posted),
				"xiangou", p.goods.xiangou, "yunjiage", p.goods.yunjiage);
	}

	static String time(long ms) {
		return ms > 0 ? State.ts(ms) : "";
	}
}
