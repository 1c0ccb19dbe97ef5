/*
 * Stand-in server: accounts (login, registration by phone and by e-mail, codes, password recovery, the coin query, read from
 * the coin balance PayApi keeps).
 * Accounts live in server.state "accounts" (username -> {uid, username, pwd = md5 of the password, status}),
 * first filled from stubs/data/account.json; status "1" active, "2" not activated, "3" disabled.
 * There is no SMS or mail line: the code made for a name is kept in state "codes" (username -> code) and handed back.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

class AccountApi {

	private static final Random RANDOM = new Random();

	static void register(final StubServer s) {
		// Login: plain `name`, `pass` (clear); plain reply.
		s.on("login.action", req -> {
			JSONObject a = accounts(s).get(req.get("name"));
			if (a == null) {
				return StubServer.Reply.json(reply("100010002", "账号不存在"));
			}
			if (!a.getString("pwd").equals(StubServer.md5(String.valueOf(req.get("pass"))))) {
				return StubServer.Reply.json(reply("50000001", "密码错误"));
			}
			return StubServer.Reply.json(reply("0", "登录成功").fluentPut("userId", a.getIntValue("uid")));
		});

		// Phone registration, step 1: a code for a free, well-formed phone number; encoded request and reply.
		s.on("mobile_phone_reg_user_validate.action", req -> {
			String phone = req.data().getString("username");
			String err = isEmpty(phone) ? "100010001" : !phone.matches("1[0-9]{10}") ? "100010015"
					: accounts(s).containsKey(phone) ? "100010014" : null;
			return StubServer.Reply.enc(err != null ? reply(err, "") : reply("0", newCode(s, phone)));
		});

		// Phone registration, step 2: encoded request (clear password inside), plain reply; `message` = the new uid.
		s.on("mobile_phone_reg_user.action", req -> {
			JSONObject d = req.data();
			String phone = d.getString("username");
			String err = check(s, phone, d.getString("password"), phone != null && phone.matches("1[0-9]{10}"));
			if (err == null && !String.valueOf(codes(s).get(phone)).equals(d.getString("yzm"))) {
				err = "50000005";
			}
			return StubServer.Reply.json(err != null ? reply(err, "") : reply("0", create(s, phone, d.getString("password"))));
		});

		// E-mail registration: plain form, `password` through the codec; plain reply; `message` = the new uid.
		s.on("reg_user.action", req -> {
			String email = req.get("email");
			String pw = isEmpty(req.get("password")) ? null : StubServer.decode(req.get("password"));
			String err = check(s, email, pw, email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"));
			return StubServer.Reply.json(err != null ? reply(err, "") : reply("0", create(s, email, pw)));
		});

		// Password recovery, step 1 and resend: a code for a known account; encoded request and reply.
		s.on("mobile_findPwdValidate.action", req -> {
			String name = req.data().getString("username");
			JSONObject a = accounts(s).get(name);
			if (a == null) {
				return StubServer.Reply.enc(reply(isEmpty(name) ? "100010001" : "100010002", ""));
			}
			String status = a.getString("status");
			return StubServer.Reply.enc(reply("0", !"1".equals(status) ? status : newCode(s, name)));
		});

		// Password recovery, last step: the code sent (`intivecode`) and the new password as md5 (`pwd`).
		s.on("mobile_updatePwd.action", req -> {
			JSONObject d = req.data();
			JSONObject a = accounts(s).get(d.getString("username"));
			if (a == null || isEmpty(d.getString("pwd"))) {
				return StubServer.Reply.enc(reply(a == null ? "100010002" : "100010001", ""));
			}
			if (!"1".equals(a.getString("status"))) {
				return StubServer.Reply.enc(reply("0", a.getString("status")));
			}
			if (!String.valueOf(codes(s).get(a.getString("username"))).equals(d.getString("intivecode"))) {
				return StubServer.Reply.enc(reply("50000005", "验证码错误"));
			}
			codes(s).remove(a.getString("username"));
			a.put("pwd", d.getString("pwd"));
			return StubServer.Reply.enc(reply("0", "1"));
		});

		// Coins of a user: plain `userId`; encoded reply; 50000004 when the user has no coin record.
		s.on("queryCoin_V2.action", req -> {
			JSONObject a = byUid(s, req.get("userId"));
			if (a == null) {
				return StubServer.Reply.enc(reply("100010002", "未找到您的账号"));
			}
			JSONObject coins = PayApi.account(s, a.getString("uid"));
			return StubServer.Reply.enc(reply("0", "").fluentPut("item", new JSONObject()
					.fluentPut("goldCoinNumber", coins.getIntValue("gold")).fluentPut("silverCoinNumber", coins.getIntValue("silver"))));
		});
	}

	/** The accounts by username, filled from the data file on first use after a reset. */
	@SuppressWarnings("unchecked")
	static synchronized Map<String, JSONObject> accounts(StubServer s) {
		Map<String, JSONObject> accounts = (Map<String, JSONObject>) s.state.get("accounts");
		if (accounts == null) {
			accounts = new LinkedHashMap<String, JSONObject>();
			for (Object o : StubServer.data("account").getJSONArray("accounts")) {
				JSONObject a = (JSONObject) ((JSONObject) o).clone();
				a.put("pwd", StubServer.md5((String) a.remove("password")));
				accounts.put(a.getString("username"), a);
			}
			s.state.put("accounts", accounts);
		}
		return accounts;
	}

	/** The account with this uid, or null. */
	static JSONObject byUid(StubServer s, String uid) {
		for (JSONObject a : accounts(s).values()) {
			if (a.getString("uid").equals(uid)) {
				return a;
			}
		}
		return null;
	}

	/** The codes sent, by username. */
	@SuppressWarnings("unchecked")
	static Map<String, String> codes(StubServer s) {
		return (Map<String, String>) s.state.computeIfAbsent("codes", k -> new LinkedHashMap<String, String>());
	}

	private static String newCode(StubServer s, String name) {
		String code = String.valueOf(100000 + RANDOM.nextInt(900000));
		codes(s).put(name, code);
		return code;
	}

	/** The registration checks shared by phone and e-mail: the error code, or null. */
	private static String check(StubServer s, String name, String password, boolean wellFormed) {
		return isEmpty(password) ? "100010011" : isEmpty(name) ? "100010012" : accounts(s).containsKey(name) ? "100010014"
				: !wellFormed ? "100010015" : null;
	}

	private static String create(StubServer s, String name, String password) {
		int uid = 1000;
		for (JSONObject a : accounts(s).values()) {
			uid = Math.max(uid, a.getIntValue("uid"));
		}
		JSONObject a = new JSONObject().fluentPut("uid", uid + 1).fluentPut("username", name).fluentPut("pwd", StubServer.md5(password))
				.fluentPut("status", "1");
		accounts(s).put(name, a);
		codes(s).remove(name);
		return String.valueOf(uid + 1);
	}

	private static JSONObject reply(String code, String message) {
		return new JSONObject().fluentPut("code", code).fluentPut("message", message);
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
