package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import shopserver.State.Goods;
import shopserver.State.Order;
import shopserver.State.Period;
import shopserver.State.Purchase;
import shopserver.State.RedPacket;
import shopserver.State.User;

/**
 * cart/* calls and pay/notify (the payment services' notification). A cart is read from "cart"/"shopid" as the
 * prefs CAR_LIST JSON ([{"id":..,"num":..},...]) or as "id:num,id:num"; a bare id counts one share.
 */
public final class CartApi {
	private CartApi() {
	}

	public static void register() {
		ShopServer.route("cart/cartlist", r -> {
			State s = r.state();
			User u = s.user(r.field("yhid"));
			List<Object> l = new ArrayList<>();
			for (int[] line : lines(r.field("shopid"))) {
				Period p = live(s, line[0]);
				if (p == null) {
					continue;
				}
				Map<String, Object> row = MobileApi.row(p);
				row.put("id", String.valueOf(line[0]));
				row.put("xg_number", String.valueOf(xgLeft(s, u, p)));
				l.add(row);
			}
			return Json.ok(l, l.size());
		});
		ShopServer.route("cart/pay", r -> {
			State s = r.state();
			User u = r.user();
			if (u == null) {
				return Json.relogin();
			}
			List<int[]> lines = lines(r.field("cart"));
			List<Object> shop = new ArrayList<>();
			List<Integer> shown = new ArrayList<>();
			int jiage = 0;
			for (int[] line : lines) {
				Period p = live(s, line[0]);
				if (p == null) {
					return Json.fail(0, "商品已下架");
				}
				shown.add(p.id);
				jiage += line[1];
				shop.add(Json.obj("qishu", p.qishu, "title", p.goods.title, "num", line[1]));
			}
			if (shop.isEmpty()) {
				return Json.fail(0, "购物车是空的");
			}
			s.checkouts.put(u, shown);
			List<Object> hongbao = new ArrayList<>();
			for (RedPacket h : s.usablePackets(u)) {
				if (h.money <= jiage) {
					hongbao.add(Json.obj("type_id", h.id, "type_money", h.money, "type_name", h.name,
							"use_end_date", State.format("yyyy-MM-dd", h.endTime)));
				}
			}
			return Json.ok(Json.obj("jiage", jiage, "money", u.money, "shop", shop, "hongbao", hongbao));
		});
		ShopServer.route("cart/paysubmit", CartApi::submit);
		ShopServer.route("cart/qiantai", r -> {
			User u = r.user();
			if (u == null) {
				return Json.relogin();
			}
			Order o = r.state().orders.get(r.field("ordernumber", ""));
			if (o == null || o.user != u) {
				return Json.fail(0, "订单不存在");
			}
			if (!o.paid) {
				return Json.fail(0, "支付未完成");
			}
			List<Object> l = new ArrayList<>();
			for (Purchase b : o.purchases) {
				l.add(Json.obj("shopname", b.period.goods.title, "shopqishu", b.period.qishu, "gonumber", b.gonumber,
						"goucode", String.join(",", b.codes)));
			}
			return Json.ok(l);
		});
		// The payment services' notification: out_trade_no (Alipay), prepayid (WeChat) or tn (UnionPay) = order key.
		ShopServer.route("pay/notify", r -> {
			String key = r.field("out_trade_no", r.field("prepayid", r.field("tn", "")));
			return r.state().payOrder(key) ? Json.okMsg("success") : Json.fail(0, "订单不存在或已支付");
		});
	}

	static Object submit(Request r) {
		State s = r.state();
		User u = r.user();
		if (u == null) {
			return Json.relogin();
		}
		List<int[]> lines = lines(r.field("cart"));
		if (lines.isEmpty()) {
			return Json.fail(0, "购物车是空的");
		}
		int total = 0;
		List<Integer> shown = s.checkouts.get(u);
		for (int i = 0; i < lines.size(); i++) {
			int[] line = lines.get(i);
			Period p = live(s, line[0]);
			if (p == null) {
				return Json.fail(0, "商品已下架");
			}
			// the period the checkout showed sold out (or has too few shares left) since
			Period seen = shown != null && i < shown.size() ? s.periods.get(shown.get(i)) : p;
			if (line[1] > seen.left()) {
				return Json.fail(0, seen.goods.title + " 第" + seen.qishu + "期" + (seen.left() == 0 ? "已满员" : "剩余人次不足")
						+ "，请返回清单重新结算");
			}
			if (line[1] > limitLeft(s, u, p) && !"0".equals(p.goods.xiangou)) {
				return Json.fail(0, p.goods.title + " 超出限购");
			}
			total += line[1];
		}
		RedPacket h = null;
		String hid = r.field("hid", "");
		if (!hid.isEmpty()) {
			for (RedPacket x : s.usablePackets(u)) {
				if (String.valueOf(x.id).equals(hid)) {
					h = x;
				}
			}
			if (h == null || h.money > total) {
				return Json.fail(0, "红包不可用");
			}
		}
		int discount = h == null ? 0 : h.money;
		int fromMoney = "100".equals(r.field("mid")) ? Math.min(u.money, total - discount) : 0;
		int rest = total - discount - fromMoney;
		String pid = r.field("pid", "");
		if (rest > 0 && !pid.equals("4") && !pid.equals("10") && !pid.equals("11")) {
			return Json.fail(0, "余额不足，请选择支付方式");
		}
		Order o = s.newOrder(u, "cart");
		o.lines.addAll(lines);
		o.hongbao = h;
		o.fromMoney = fromMoney;
		o.amount = rest;
		o.pid = rest > 0 ? pid : "";
		if (rest == 0) {
			s.payOrder(o.key);
		}
		Map<String, Object> d = Json.obj("obj", Json.obj("key", o.key));
		d.putAll(payBlocks(o, "商品购买"));
		return Json.ok(d);
	}

	/** A throwaway RSA key pair: the server signs each Alipay order with its private key, which never leaves it. */
	static final java.security.KeyPair RSA = rsaKey();

	/**
	 * A new RSA pair is generated each time the class loads. Alipay checks the sign field only
	 * against the public key that the merchant has uploaded to it, so a signature from this
	 * per-start key could not pass Alipay's check.
	 */
	static java.security.KeyPair rsaKey() {
		try {
			java.security.KeyPairGenerator g = java.security.KeyPairGenerator.getInstance("RSA");
			g.initialize(1024);
			return g.generateKeyPair();
		} catch (java.security.GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The RSA (SHA1) signature, Base64, of the order string that the app hands to Alipay for these fields. */
	static String alipaySign(String partner, String sellerId, String outTradeNo, String subject, String body, String fee, String notifyUrl) {
		String orderInfo = "partner=\"" + partner + "\"" + "&seller_id=\"" + sellerId + "\""
				+ "&out_trade_no=\"" + outTradeNo + "\"" + "&subject=\"" + subject + "\"" + "&body=\"" + body + "\""
				+ "&total_fee=\"" + fee + "\"" + "&notify_url=\"" + notifyUrl + "\""
				+ "&service=\"mobile.securitypay.pay\"" + "&payment_type=\"1\"" + "&_input_charset=\"utf-8\""
				+ "&it_b_pay=\"30m\"" + "&return_url=\"m.alipay.com\"";
		try {
			java.security.Signature sig = java.security.Signature.getInstance("SHA1WithRSA", "SunRsaSign");
			sig.initSign(RSA.getPrivate());
			sig.update(orderInfo.getBytes(java.nio.charset.StandardCharsets.UTF_8));
			return java.util.Base64.getEncoder().encodeToString(sig.sign());
		} catch (java.security.GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The block the payment SDK stand-ins read for the order's pid: 4 Alipay, 10 WeChat, 11 UnionPay. */
	static Map<String, Object> payBlocks(Order o, String subject) {
		String fee = String.format("%d.00", o.amount);
		switch (o.pid) {
			case "4":
			case "alipay":
				String notify = State.HOST + "/?/app/pay/notify";
				return Json.obj("alipayObj", Json.obj("partner", "2088000000000000", "seller_id", "pay@shop.example",
						"subject", subject, "body", subject + " " + o.key, "total_fee", fee, "notify_url", notify, "out_trade_no", o.key,
						"sign", alipaySign("2088000000000000", "pay@shop.example", o.key, subject, subject + " " + o.key, fee, notify)));
			case "10":
			case "app_wxpay":
				// In this stub, prepayid is the order key and sign is a fixed text. In WeChat
				// Pay's app payment, the prepay id is returned by WeChat's unified order call, and
				// sign is computed over these fields with the merchant's API key.
				return Json.obj("weChatObj", Json.obj("appid", "wx0000000000000000", "partnerid", "1900000000",
						"prepayid", o.key, "package", "Sign=WXPay", "noncestr", Long.toHexString(o.time),
						"timestamp", State.ts(o.time), "sign", "stand-in-sign"));
			case "11":
			case "unionpay":
				// In this stub, tn is the order key. In UnionPay's mobile payment, the transaction
				// number is issued by UnionPay's backend when the merchant submits the order to
				// it.
				return Json.obj("unionpayObj", Json.obj("tn", o.key));
			default:
				return Json.obj();
		}
	}

	/** The period to buy into: the one asked for while it sells, else the goods' running one. */
	static Period live(State s, int periodId) {
		Period p = s.periods.get(periodId);
		if (p != null && p.state != State.RUNNING) {
			p = s.current(p.goods);
		}
		return p != null && "1".equals(p.goods.sale) ? p : null;
	}

	/** What the user may still buy of this period: shares left, cut by the goods' limit (xiangou 1: periods, 2: shares). */
	static int limitLeft(State s, User u, Period p) {
		Goods g = p.goods;
		if ("2".equals(g.xiangou)) {
			return Math.max(0, Math.min(p.left(), g.xgNumber - (u == null ? 0 : p.sharesOf(u))));
		}
		if ("1".equals(g.xiangou)) {
			return periodsJoined(s, u, g) >= g.xgNumber ? 0 : p.left();
		}
		return p.left();
	}

	/** xg_number as the app shows it (还能购买的期数或人次): periods left for xiangou 1, shares left for xiangou 2. */
	static int xgLeft(State s, User u, Period p) {
		Goods g = p.goods;
		return "1".equals(g.xiangou) ? Math.max(0, g.xgNumber - periodsJoined(s, u, g)) : limitLeft(s, u, p);
	}

	static int periodsJoined(State s, User u, Goods g) {
		int periods = 0;
		for (Period q : s.periodsOf(g)) {
			if (u != null && q.sharesOf(u) > 0) {
				periods++;
			}
		}
		return periods;
	}

	/** (period id, shares) per cart line. */
	static List<int[]> lines(String cart) {
		List<int[]> l = new ArrayList<>();
		if (cart == null || cart.trim().isEmpty()) {
			return l;
		}
		cart = cart.trim();
		try {
			if (cart.startsWith("[")) {
				JsonArray a = JsonParser.parseString(cart).getAsJsonArray();
				for (JsonElement e : a) {
					if (e.isJsonObject()) {
						JsonObject o = e.getAsJsonObject();
						JsonElement id = o.has("id") ? o.get("id") : o.get("shopid");
						JsonElement num = o.has("num") ? o.get("num") : o.get("number");
						l.add(new int[]{id.getAsInt(), num == null ? 1 : num.getAsInt()});
					} else {
						l.add(new int[]{e.getAsInt(), 1});
					}
				}
				return l;
			}
			for (String t : cart.split("[,;|]")) {
				if (t.trim().isEmpty()) {
					continue;
				}
				String[] kv = t.trim().split("[:*_]");
				l.add(new int[]{Integer.parseInt(kv[0].trim()), kv.length > 1 ? Integer.parseInt(kv[1].trim()) : 1});
			}
		} catch (RuntimeException e) {
			l.clear();
		}
		l.removeIf(x -> x[1] <= 0);
		return l;
	}
}
