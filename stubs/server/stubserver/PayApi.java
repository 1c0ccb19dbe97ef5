/*
 * Stand-in server: coins, recharge, buying and payment (see StubServer). Each user's account (coin balances, recharge
 * records, coin records, purchases) lives in the server's state under "pay.account.<userId>", starting from the data
 * file's accounts (stubs/data/pay.json) or empty. Orders get real ids and stay unpaid: nothing here ever pays one.
 * Card recharge refuses every card; a coin purchase needs the coins in the account, which only a test can give.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

public class PayApi {

	static void register(final StubServer s) {
		final JSONObject data = StubServer.data("pay");

		// Records: what the server holds for the user, `start`/`limit` at a time.
		s.on("mobile_listUserRecharge.action", req -> records(s, req, "recharges"));
		s.on("mobile_listUserCoin.action", req -> records(s, req, "coins"));
		s.on("mobile_listUserBuys.action", req -> records(s, req, "buys"));

		s.on("mobile_getRechargeConfigV2.action", req -> {
			String appId = req.data().getString("appId");
			if (!data.getJSONArray("apps").contains(appId)) {
				return StubServer.Reply.enc(code(appId == null ? "4000005" : "4000004"));
			}
			JSONObject config = (JSONObject) data.getJSONObject("rechargeConfig").clone();
			config.put("appId", appId);
			return StubServer.Reply.enc(code("0").fluentPut("item", config));
		});

		// Orders: a new unpaid order; message = its id, item = what the pay SDKs need for it.
		s.on("mobile_createRechargeOrder.action", req -> order(s, data, req, "recharge"));
		s.on("mobile_createBuyOrder.action", req -> order(s, data, req, "buy"));

		// Buying with coins: the price in the chosen coin comes off the balance, else 50000003.
		s.on("mobile_changeCoin.action", req -> {
			JSONObject d = req.data();
			String bad = check(req, d, "userId", "sourceCode", "defrayPrice", "accountType");
			if (bad != null) {
				return StubServer.Reply.enc(code(bad));
			}
			String type = d.getString("accountType");
			Integer perYuan = data.getJSONObject("coinsPerYuan").getInteger(type);
			if (perYuan == null) {
				return StubServer.Reply.enc(code("100010001"));
			}
			JSONObject account = account(s, d.getString("userId"));
			String balance = "GOLD".equals(type) ? "gold" : "silver";
			int price = (int) Math.ceil(Double.parseDouble(d.getString("defrayPrice")) * perYuan);
			if (account.getIntValue(balance) < price) {
				return StubServer.Reply.enc(code("50000003"));
			}
			account.put(balance, account.getIntValue(balance) - price);
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			account.getJSONArray("coins").add(new JSONObject().fluentPut("id", account.getJSONArray("coins").size() + 1)
					.fluentPut("pushtime", now).fluentPut("coinumber", -price));
			account.getJSONArray("buys").add(new JSONObject().fluentPut("movieName", d.getString("movieName"))
					.fluentPut("sourceCode", d.getString("sourceCode")).fluentPut("defrayTime", now)
					.fluentPut("defrayPrice", Double.parseDouble(d.getString("defrayPrice"))).fluentPut("accountType", type)
					.fluentPut("serialNumber", newId(s, "C")));
			return StubServer.Reply.enc(code("0"));
		});

		// Card recharge: no card is valid here.
		s.on("mobile_cardRecharge.action", req -> {
			JSONObject d = req.data();
			String bad = check(req, d, "cardNumber", "cardPwd", "userId", "fuselageCode");
			if (bad != null) {
				return StubServer.Reply.enc(code(bad));
			}
			Collection<?> withdrawn = (Collection<?>) s.state.get("pay.withdrawnApps");
			if (!data.getJSONArray("apps").contains(d.getString("appId"))
					|| withdrawn != null && withdrawn.contains(d.getString("appId"))) {
				return StubServer.Reply.enc(code("4000004"));
			}
			return StubServer.Reply.enc(code(data.getString("cardRefusal")));
		});

		// Device limit: the code the service gave for this device ("pay.vcode.<fuselageCode>") admits it to an album
		// the user has bought.
		s.on("mobile_vcode_queryDefray.action", req -> {
			JSONObject d = req.data();
			String vcode = d.getString("vcode");
			if (vcode == null || vcode.isEmpty() || d.getString("sourceCode") == null) {
				return StubServer.Reply.enc(code("100010001").fluentPut("message", "请求有误"));
			}
			if (!vcode.equals(s.state.get("pay.vcode." + d.getString("fuselageCode")))) {
				return StubServer.Reply.enc(code("50000005").fluentPut("message", "验证码错误"));
			}
			String userId = d.getString("userId");
			if (userId != null) {
				for (Object o : account(s, userId).getJSONArray("buys")) {
					if (d.getString("sourceCode").equals(((JSONObject) o).getString("sourceCode"))) {
						return StubServer.Reply.enc(code("200010003").fluentPut("message", "验证成功"));
					}
				}
			}
			return StubServer.Reply.enc(code("200010001").fluentPut("message", "您还未购买该专辑"));
		});
	}

	/** The account of one user, kept in the server's state; the data file's account is its start. */
	public static JSONObject account(StubServer s, String userId) {
		String key = "pay.account." + userId;
		JSONObject account = (JSONObject) s.state.get(key);
		if (account == null) {
			JSONObject seed = StubServer.data("pay").getJSONObject("accounts").getJSONObject(userId);
			account = seed != null ? seed : new JSONObject().fluentPut("gold", 0).fluentPut("silver", 0)
					.fluentPut("recharges", new JSONArray()).fluentPut("coins", new JSONArray())
					.fluentPut("buys", new JSONArray());
			s.state.put(key, account);
		}
		return account;
	}

	/** The orders created so far, by id. */
	public static JSONObject orders(StubServer s) {
		return (JSONObject) s.state.computeIfAbsent("pay.orders", k -> new JSONObject());
	}

	static StubServer.Reply records(StubServer s, StubServer.Req req, String kind) {
		String userId = req.data().getString("userId");
		if (userId == null) {
			return StubServer.Reply.json(code("100010001").fluentPut("item", new JSONArray()));
		}
		JSONArray all = account(s, userId).getJSONArray(kind);
		return StubServer.Reply.json(code("0").fluentPut("item",
				StartApi.page(all, req.getInt("start", 0), req.getInt("limit", 20))));
	}

	static StubServer.Reply order(StubServer s, JSONObject data, StubServer.Req req, String kind) {
		JSONObject d = req.data();
		String bad = check(req, d, "fuselageCode", "defrayPrice", "accountType");
		if (bad == null && "recharge".equals(kind) && (d.getString("userId") == null || d.get("rechargeScaleId") == null)) {
			bad = "100010001";
		}
		if (bad == null && "buy".equals(kind) && d.getString("sourceCode") == null) {
			bad = "100010001";
		}
		if (bad == null && !(Double.parseDouble(d.getString("defrayPrice")) > 0)) {
			bad = "100010001";
		}
		if (bad != null) {
			return StubServer.Reply.enc(code(bad));
		}
		String id = newId(s, "recharge".equals(kind) ? "R" : "B");
		JSONObject order = (JSONObject) d.clone();
		order.put("kind", kind);
		order.put("paid", false);
		orders(s).put(id, order);
		JSONObject wx = (JSONObject) data.getJSONObject("wxPayConfig").clone();
		wx.put("prepayId", "wx" + id);
		wx.put("nonceStr", StubServer.md5(id).substring(0, 16));
		wx.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
		wx.put("sign", StubServer.md5(id + wx.getString("nonceStr")).toUpperCase());
		JSONObject item = new JSONObject().fluentPut("wxPayConfig", wx)
				.fluentPut("alipayPayConfig", data.getJSONObject("alipayPayConfig"));
		return StubServer.Reply.enc(code("0").fluentPut("message", id).fluentPut("item", item));
	}

	/** Null when the request is rightly signed and holds the fields, else the code the server answers. */
	static String check(StubServer.Req req, JSONObject d, String... fields) {
		if (!req.signed()) {
			return "50000007";
		}
		for (String f : fields) {
			if (d.get(f) == null || d.getString(f).isEmpty()) {
				return "100010001";
			}
		}
		return null;
	}

	static String newId(StubServer s, String prefix) {
		int n = (Integer) s.state.getOrDefault("pay.lastId", 0) + 1;
		s.state.put("pay.lastId", n);
		return prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", n);
	}

	static JSONObject code(String code) {
		return new JSONObject().fluentPut("code", code);
	}
}
