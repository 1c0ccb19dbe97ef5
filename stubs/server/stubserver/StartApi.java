/* Stand-in server: the start-up endpoints (categories, ads, dictionaries, app version, splash images); see StubServer. */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class StartApi {

	static void register(final StubServer s) {
		final JSONObject data = StubServer.data("start");

		// Categories: the top level (no parentId) or one category's children, from `start`, `limit` at a time.
		s.on("mobile_listAllNewsCayByParentId.json", req -> {
			JSONArray list = data.getJSONArray("categories");
			String parentId = req.get("parentId");
			if (parentId != null) {
				JSONObject parent = find(list, Integer.parseInt(parentId));
				list = parent == null ? new JSONArray() : parent.getJSONArray("children");
			}
			return StubServer.Reply.json(cays(list, req.getInt("start", 0), req.getInt("limit", 20)));
		});

		// Ads of one banner (`cay`).
		s.on("listAD.json", req -> {
			JSONArray item = new JSONArray();
			for (Object o : data.getJSONArray("ads")) {
				JSONObject ad = (JSONObject) o;
				if (ad.getString("cay").equals(req.get("cay"))) {
					item.add(new JSONObject().fluentPut("title", ad.getString("title"))
							.fluentPut("iconBase64", ad.getString("iconBase64"))
							.fluentPut("content", s.host() + ad.getString("content")));
				}
			}
			return StubServer.Reply.json(new JSONObject().fluentPut("code", "0").fluentPut("item", item));
		});

		s.on("mobile_getSysDictionary.action", req -> {
			String content = data.getJSONObject("dictionary").getString(req.get("code"));
			if (content == null) {
				return StubServer.Reply.json(new JSONObject().fluentPut("code", "100010001"));
			}
			return StubServer.Reply.json(new JSONObject().fluentPut("code", "0")
					.fluentPut("item", new JSONObject().fluentPut("content", content)));
		});

		// Version check: an update is offered while the app's version code is below the latest one.
		s.on("getAppInfomation.json", req -> {
			JSONObject app = latestApp(s, data);
			if (req.getInt("aversionCode", 0) >= app.getIntValue("versionCode")) {
				return StubServer.Reply.json(new JSONObject().fluentPut("code", "1").fluentPut("message", "已是最新版本"));
			}
			JSONObject item = new JSONObject().fluentPut("url", s.host() + app.getString("url"))
					.fluentPut("updatMsg", app.getString("updatMsg")).fluentPut("isForce", app.getBooleanValue("isForce"));
			return StubServer.Reply.json(new JSONObject().fluentPut("code", "0").fluentPut("item", item));
		});

		// Splash images newer than the client's `lastTime` token; `message` is the newest token.
		s.on("mobile_getAppImgByApp.action", req -> {
			String last = req.get("lastTime");
			String newest = last == null ? "" : last;
			JSONArray item = new JSONArray();
			for (Object o : data.getJSONArray("splash")) {
				JSONObject img = (JSONObject) o;
				String time = img.getString("time");
				if (last == null || time.compareTo(last) > 0) {
					item.add(new JSONObject().fluentPut("iconBase64", img.getString("iconBase64")));
				}
				if (time.compareTo(newest) > 0) {
					newest = time;
				}
			}
			return StubServer.Reply.json(new JSONObject().fluentPut("code", "0").fluentPut("message", newest)
					.fluentPut("total", item.size()).fluentPut("item", item));
		});
	}

	/** The app version on offer: the data file's, unless a newer one was published into the server's state. */
	static JSONObject latestApp(StubServer s, JSONObject data) {
		Object published = s.state.get("app");
		return published != null ? (JSONObject) published : data.getJSONObject("app");
	}

	static JSONObject find(JSONArray list, int id) {
		for (Object o : list) {
			JSONObject cay = (JSONObject) o;
			if (cay.getIntValue("id") == id) {
				return cay;
			}
			JSONObject inner = cay.getJSONArray("children") == null ? null : find(cay.getJSONArray("children"), id);
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	/**
	 * A page of categories, each with the first page of its children, nested alike: the app shows a category's
	 * `children` as its first page of 20 and asks for the rest by parentId from start=20 (OnLineMediaCayFragment).
	 */
	static JSONArray cays(JSONArray list, int start, int limit) {
		JSONArray out = new JSONArray();
		for (Object o : page(list, start, limit)) {
			JSONObject cay = (JSONObject) ((JSONObject) o).clone();
			if (cay.getJSONArray("children") != null) {
				cay.put("children", cays(cay.getJSONArray("children"), 0, 20));
			}
			out.add(cay);
		}
		return out;
	}

	static JSONArray page(JSONArray list, int start, int limit) {
		JSONArray out = new JSONArray();
		for (int i = start; i < list.size() && i < start + limit; i++) {
			out.add(list.get(i));
		}
		return out;
	}
}
