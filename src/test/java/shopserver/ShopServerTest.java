package shopserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import shopserver.State.Period;
import shopserver.State.Purchase;
import shopserver.State.User;

/** The server's own rules the jobs rest on: the draw, the session check, paging, paying an order. */
public class ShopServerTest {
	private State s;

	@Before
	public void setUp() {
		ShopServer.start();
		ShopServer.reset();
		s = ShopServer.state();
	}

	private static JsonObject post(String route, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/?/app/" + route).openConnection();
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			o.write(form.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
		return JsonParser.parseString(new String(Request.readAll(c.getInputStream()), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	private String session(User u) {
		return "yhid=" + u.uid + "&code=" + s.login(u);
	}

	@Test
	public void soldOutPeriodCountsDownThenDrawsTheHolderOfTheLuckyCode() throws Exception {
		User u = s.user(1);
		Period p = s.current(s.goods.get(2));
		s.buy(u, p, p.left(), "");
		assertEquals(State.COUNTING, p.state);
		JsonObject d = post("mobile/detail", "id=" + p.id).getAsJsonObject("data");
		assertEquals("倒计时", d.get("type").getAsString());
		assertTrue(d.get("waittime").getAsInt() > 0);
		Period next = s.current(p.goods);
		assertEquals(p.qishu + 1, next.qishu);

		s.advance(s.countdownMs);
		assertEquals(State.DRAWN, p.state);
		long a = 0;
		for (Purchase b : s.last50(p.endTime)) {
			a += State.hhmmssSSS(b.time);
		}
		long code = (a + State.lotteryB(p)) % p.zongrenshu + 10000001;
		assertEquals(String.valueOf(code), p.qUserCode);
		assertTrue(p.codesOf(p.winner).contains(p.qUserCode));
		JsonObject count = post("mobile/calResult", "shopid=" + p.id).getAsJsonObject("data");
		assertEquals("1", count.get("status").getAsString());
		assertEquals(String.valueOf(a), count.get("q_counttime").getAsString());
		assertEquals(p.qUserCode, count.get("q_user_code").getAsString());
		assertEquals(Math.min(50, s.purchases.size()), count.getAsJsonArray("q_content").size());
		assertEquals("已揭晓", post("mobile/detail", "id=" + p.id).getAsJsonObject("data").get("type").getAsString());
	}

	@Test
	public void sessionCallsNeedTheTokenOfTheLoginAndEndAtLogout() throws Exception {
		assertEquals(302, post("home/myhome", "").get("code").getAsInt());
		assertEquals(0, post("user/userLogin", "mobile=13800000001&password=wrong").get("code").getAsInt());
		JsonObject login = post("user/userLogin", "mobile=13800000001&password=123456").getAsJsonObject("data");
		String sess = "yhid=" + login.get("uid").getAsString() + "&code=" + login.get("code").getAsString();
		assertEquals(302, post("home/myhome", "yhid=1&code=other").get("code").getAsInt());
		assertEquals("测试用户", post("home/myhome", sess).getAsJsonObject("data").get("username").getAsString());
		post("user/cook_end", sess);
		assertEquals(302, post("home/myhome", sess).get("code").getAsInt());
	}

	@Test
	public void listsCountAllRowsAndEndPastTheLastPage() throws Exception {
		JsonObject all = post("mobile/glist", "p=1");
		assertEquals(s.running().size(), all.get("count").getAsInt());
		JsonObject phones = post("mobile/glist", "cateid=1&order=40&p=1");
		assertEquals(phones.get("count").getAsInt(), phones.getAsJsonArray("data").size());
		assertEquals("5999", phones.getAsJsonArray("data").get(0).getAsJsonObject().get("zongrenshu").getAsString());
		assertNotEquals(200, post("mobile/glist", "cateid=1&p=2").get("code").getAsInt());
		assertEquals(1, post("mobile/glist", "search=耳机&p=1").get("count").getAsInt());
	}

	@Test
	public void orderIsPaidFromBalanceAndRedPacketOrWhenThePaymentServiceNotifies() throws Exception {
		User u = s.user(1);
		Period p = s.current(s.goods.get(6));
		int money = u.money, before = p.canyurenshu;
		String key = post("cart/paysubmit", session(u) + "&cart=" + p.id + ":20&hid=1&pid=&mid=100")
				.getAsJsonObject("data").getAsJsonObject("obj").get("key").getAsString();
		assertEquals(money - 15, u.money);
		assertEquals(before + 20, p.canyurenshu);
		JsonObject codes = post("cart/qiantai", session(u) + "&ordernumber=" + key).getAsJsonArray("data").get(0).getAsJsonObject();
		assertEquals(20, codes.get("goucode").getAsString().split(",").length);

		JsonObject ali = post("cart/paysubmit", session(u) + "&cart=" + p.id + ":30&hid=&pid=4&mid=").getAsJsonObject("data");
		key = ali.getAsJsonObject("obj").get("key").getAsString();
		assertNotNull(ali.getAsJsonObject("alipayObj"));
		assertNotEquals(200, post("cart/qiantai", session(u) + "&ordernumber=" + key).get("code").getAsInt());
		post("pay/notify", "out_trade_no=" + key);
		assertEquals(200, post("cart/qiantai", session(u) + "&ordernumber=" + key).get("code").getAsInt());
		assertEquals(before + 50, p.canyurenshu);
		assertEquals(money - 15, u.money);
	}
}
