/*
 * Stand-in server: browsing (article lists of a category, article and info pages, search results); see StubServer.
 * Data: stubs/data/browse.json — `articles` (id, cay, title, intro, iconUrl, body, optional album zip path) and
 * `pages` (info pages by id: agreements, guide, company, ad pages). Pages are plain HTML whose links call the app's
 * JS bridge `window.mywebview` (HTML5WebView.JavaScriptInterface).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class BrowseApi {

	static void register(final StubServer s) {
		final JSONObject data = StubServer.data("browse");
		final JSONArray articles = data.getJSONArray("articles");

		// The articles of one category (`cayId`), `limit` of them from `start`.
		s.on("mobile_listNewsByCayId.json", req -> {
			if (s.state.containsKey("outage")) { // set by a test: the server is down behind its proxy
				StubServer.Reply down = StubServer.Reply.html("<html><body><h1>502 Bad Gateway</h1></body></html>");
				down.status = 502;
				return down;
			}
			JSONArray list = new JSONArray();
			for (Object o : articles) {
				JSONObject a = (JSONObject) o;
				if (String.valueOf(a.getIntValue("cay")).equals(req.get("cayId"))) {
					list.add(row(a));
				}
			}
			JSONArray item = StartApi.page(list, req.getInt("start", 0), req.getInt("limit", 20));
			return StubServer.Reply.json(new JSONObject().fluentPut("code", "0").fluentPut("total", list.size())
					.fluentPut("item", item));
		});

		// One page: an article or an info page by `id`, or the article whose album folder is `name`.
		StubServer.Api viewPage = req -> {
			String id = req.get("id");
			String name = req.get("name");
			JSONObject page = id == null ? null : data.getJSONObject("pages").getJSONObject(id);
			if (page != null) {
				return StubServer.Reply.html(html(page.getString("title"), "<p>" + page.getString("body") + "</p>"));
			}
			for (Object o : articles) {
				JSONObject a = (JSONObject) o;
				String album = a.getString("album");
				if (a.getString("id").equals(id) || (name != null && album != null && album.contains(name))) {
					return StubServer.Reply.html(article(s, a));
				}
			}
			return StubServer.Reply.status(404);
		};
		s.on("viewNews.action", viewPage);
		s.on("viewNewsByName.action", viewPage);

		// Search results: the articles whose title or introduction holds `kw`, each a link to its page.
		s.on("search_news.action", req -> {
			String kw = req.get("kw") == null ? "" : req.get("kw");
			StringBuilder body = new StringBuilder("<ul>");
			int n = 0;
			for (Object o : articles) {
				JSONObject a = (JSONObject) o;
				if (a.getString("title").contains(kw) || a.getString("intro").contains(kw)) {
					String url = s.host() + "viewNews.action?id=" + a.getString("id");
					body.append("<li><a href=\"").append(url).append("\">").append(a.getString("title"))
							.append("</a> <a href=\"").append(bridge("webFxNew", url, a.getString("title"), a.getString("iconUrl")))
							.append("\">分享</a></li>");
					n++;
				}
			}
			body.append("</ul>");
			return StubServer.Reply.html(html("搜索：" + kw, "<p>找到 " + n + " 条结果</p>" + body));
		});
	}

	static JSONObject row(JSONObject a) {
		return new JSONObject().fluentPut("id", a.getLongValue("id")).fluentPut("title", a.getString("title"))
				.fluentPut("intro", a.getString("intro")).fluentPut("iconUrl", a.getString("iconUrl"));
	}

	/** An article page: its text and the links that call the bridge (download, share, collect, play, recharge). */
	static String article(StubServer s, JSONObject a) {
		String url = s.host() + "viewNews.action?id=" + a.getString("id");
		String title = a.getString("title");
		StringBuilder b = new StringBuilder("<p>" + a.getString("body") + "</p><p>");
		if (a.getString("album") != null) {
			b.append("<a href=\"").append(bridge("webLinkDownSource", s.host() + a.getString("album"), url)).append("\">下载专辑</a> ");
		}
		b.append("<a href=\"").append(bridge("webFxNew", url, title, a.getString("iconUrl"))).append("\">分享</a> ");
		b.append("<a href=\"").append(bridge("collection", a.getString("id"), title)).append("\">收藏</a> ");
		b.append("<a href=\"").append(bridge("mediaStartPlay")).append("\">播放</a> ");
		b.append("<a href=\"").append(bridge("webRecharge")).append("\">充值</a></p>");
		return html(title, b.toString());
	}

	/** A link target that calls one bridge method with text arguments. */
	static String bridge(String method, String... args) {
		StringBuilder js = new StringBuilder("javascript:window.mywebview.").append(method).append('(');
		for (int i = 0; i < args.length; i++) {
			js.append(i > 0 ? "," : "").append('\'').append(args[i] == null ? "" : args[i].replace("'", "\\'")).append('\'');
		}
		return js.append(')').toString().replace("\"", "&quot;");
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1>" + body + "</body></html>";
	}
}
