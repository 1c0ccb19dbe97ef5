/* Stand-in server: the lyric endpoint of the player (`<name>.lrc` timed, `<name>.txt` plain text); see StubServer. */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class PlayApi {

	static void register(StubServer s) {
		JSONObject lyrics = StubServer.data("play").getJSONObject("lyrics");
		// Each track of the data answers the kinds of lyric it has; any other name is not registered and gets a 404.
		for (Map.Entry<String, Object> e : lyrics.entrySet()) {
			JSONObject track = (JSONObject) e.getValue();
			for (String kind : new String[] {"lrc", "txt"}) {
				String text = track.getString(kind);
				if (text != null) {
					s.on(e.getKey() + "." + kind, req -> StubServer.Reply.text("text/plain; charset=utf-8", text));
				}
			}
		}
	}
}
