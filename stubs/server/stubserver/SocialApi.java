/*
 * Stand-in server: collections (add, list, cancel), feedback and the share reward; see StubServer.
 * State: "collections" (userId -> list of {id, albumId, albumname, pushtime}), "collectionSeq" (last id given),
 * "feedback" (list of the texts received) and "shareGifts" (userId/day -> rewards given that day); silver coins
 * won by sharing go to the user's balance kept by PayApi.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SocialApi {

	/** Rewarded shares a user may have per day, and the silver coins each one gives. */
	static final int SHARE_GIFTS_PER_DAY = 1;
	static final int SHARE_SILVER = 5;

	static void register(final StubServer s) {
		// Add: 100010001 without user, device or album; 50000008 when the user already holds the album.
		s.on("mobile_userConllection.action", req -> {
			JSONObject d = req.data();
			if (empty(d, "userId") || empty(d, "fuselageCode") || empty(d, "albumId")) {
				return code("100010001");
			}
			JSONArray list = collections(s, d.getString("userId"));
			for (Object o : list) {
				if (d.getString("albumId").equals(((JSONObject) o).getString("albumId"))) {
					return code("50000008");
				}
			}
			int id = (Integer) s.state.getOrDefault("collectionSeq", 0) + 1;
			s.state.put("collectionSeq", id);
			list.add(new JSONObject().fluentPut("id", id).fluentPut("albumId", d.getString("albumId"))
					.fluentPut("albumname", d.getString("albumName"))
					.fluentPut("pushtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
			return code("0");
		});

		s.on("mobile_listUserColleaction.action", req -> {
			JSONObject d = req.data();
			if (empty(d, "userId") || empty(d, "fuselageCode")) {
				return code("100010001");
			}
			return StubServer.Reply.json(new JSONObject().fluentPut("code", "0").fluentPut("item", collections(s, d.getString("userId"))));
		});

		// Cancel: only a collection of the user's own, by its id.
		s.on("mobile_userCancelConllection.action", req -> {
			JSONObject d = req.data();
			if (empty(d, "userId") || empty(d, "connId")) {
				return code("100010001");
			}
			JSONArray list = collections(s, d.getString("userId"));
			for (Object o : list) {
				if (d.getString("connId").equals(((JSONObject) o).getString("id"))) {
					list.remove(o);
					return code("0");
				}
			}
			return code("100010001");
		});

		// Feedback: plain fields; an empty text, no device or more than the 300 characters the screen offers is refused.
		s.on("feedBack.json", req -> {
			String content = req.get("content");
			if (content == null || content.trim().isEmpty() || content.length() > 300 || req.get("fuselageCode") == null) {
				return code("100010001");
			}
			JSONArray all = (JSONArray) s.state.computeIfAbsent("feedback", k -> new JSONArray());
			all.add(new JSONObject().fluentPut("content", content).fluentPut("fuselageCode", req.get("fuselageCode")));
			return code("0");
		});

		// Share reward (enc + singe): 1111 given, 1112 when the user had the day's rewards; 50000007 bad signature.
		s.on("shareGainCoinV2.action", req -> {
			if (!req.signed()) {
				return code("50000007");
			}
			JSONObject d = req.data();
			String source = d.getString("shareSoruce");
			if (empty(d, "userId") || empty(d, "fuselageCode") || !("QQZ".equals(source) || "WXF".equals(source))) {
				return code("100010001");
			}
			String user = d.getString("userId");
			Map<String, Integer> gifts = map(s, "shareGifts");
			String day = user + "/" + LocalDate.now();
			if (gifts.getOrDefault(day, 0) >= SHARE_GIFTS_PER_DAY) {
				return code("1112");
			}
			gifts.merge(day, 1, Integer::sum);
			JSONObject coins = PayApi.account(s, user);
			coins.put("silver", coins.getIntValue("silver") + SHARE_SILVER);
			return code("1111");
		});
	}

	public static JSONArray collections(StubServer s, String userId) {
		@SuppressWarnings("unchecked")
		Map<String, JSONArray> all = (Map<String, JSONArray>) s.state.computeIfAbsent("collections", k -> new HashMap<String, JSONArray>());
		return all.computeIfAbsent(userId, k -> new JSONArray());
	}

	@SuppressWarnings("unchecked")
	static Map<String, Integer> map(StubServer s, String key) {
		return (Map<String, Integer>) s.state.computeIfAbsent(key, k -> new HashMap<String, Integer>());
	}

	static boolean empty(JSONObject d, String key) {
		String v = d.getString(key);
		return v == null || v.isEmpty();
	}

	static StubServer.Reply code(String code) {
		return StubServer.Reply.json(new JSONObject().fluentPut("code", code));
	}
}
