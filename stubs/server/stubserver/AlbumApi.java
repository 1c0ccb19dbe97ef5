/*
 * Stand-in server: album zips (the download service's GET, with Range) and the purchase query (see StubServer).
 * Each zip is built from stubs/data/album.json in the layout the app reads (server.md §4): top folder `<folder>/`,
 * `conf.conf` through the protocol codec, free lists `.audio/audio.txt`, `.video/video.txt`, bought lists under
 * `<folder>/<folder>/`, `icon.png`, media in the `.data` format keyed as MediaPlayService.getKeyByName keys them
 * (only files over 1 MiB are keyed, as the app's writer does).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class AlbumApi {

	/** The key the player uses for trial files (names with a keyword of AppConfig.FULL_FILE_NAME_LIKE). */
	static final String TEST_FILE_KEY = "TEST_FILE_PASS_PLACEHOLDER";

	static final int MIB = 1024 * 1024;

	static void register(final StubServer s) {
		final JSONObject data = StubServer.data("album");
		for (Object o : data.getJSONArray("albums")) {
			final JSONObject album = (JSONObject) o;
			final byte[] zip = zip(album, Base64.getDecoder().decode(data.getString("icon")));
			// GET <any path>/<folder>.zip; `Range: bytes=n-` answers 206 with the rest of the zip. While a test has set
			// state "album.ignoreRange", Range is ignored (200, the whole zip) as by a server without range support.
			s.on(album.getString("folder") + ".zip", req -> {
				s.state.put("album.lastRange", req.range);
				String range = s.state.containsKey("album.ignoreRange") ? null : req.range;
				int from = 0;
				if (range != null && range.startsWith("bytes=")) {
					from = Integer.parseInt(range.substring(6, range.indexOf('-')));
				}
				if (from > zip.length) {
					StubServer.Reply r = StubServer.Reply.status(416);
					r.headers.put("Content-Range", "bytes */" + zip.length);
					return r;
				}
				StubServer.Reply r = new StubServer.Reply();
				r.type = "application/zip";
				r.body = Arrays.copyOfRange(zip, from, zip.length);
				r.headers.put("Accept-Ranges", "bytes");
				if (range != null) {
					r.status = 206;
					r.headers.put("Content-Range", "bytes " + from + "-" + (zip.length - 1) + "/" + zip.length);
				}
				return r;
			});
		}

		// Purchase query. Purchases exist only where a test put them: state "paid:<sourceCode>" = the set of device
		// codes the buyer's account has unlocked. This device listed → paid; a logged-in buyer on a new device →
		// the device is added while under maxDevices, else the device-limit code; anything else → not paid.
		s.on("mobile_queryDefray.action", req -> {
			JSONObject q = req.data();
			JSONObject album = bySourceCode(data, q.getString("sourceCode"));
			if (album == null) {
				return StubServer.Reply.enc(new JSONObject().fluentPut("code", "200011001").fluentPut("message", "资源不存在"));
			}
			@SuppressWarnings("unchecked")
			Set<String> devices = (Set<String>) s.state.get("paid:" + q.getString("sourceCode"));
			String device = q.getString("fuselageCode");
			if (devices != null && devices.contains(device)) {
				return StubServer.Reply.enc(new JSONObject().fluentPut("code", "200010003"));
			}
			if (devices != null && q.getString("userId") != null) {
				if (devices.size() >= data.getIntValue("maxDevices")) {
					return StubServer.Reply.enc(new JSONObject().fluentPut("code", "200010005").fluentPut("message", "整机码已满"));
				}
				devices.add(device);
				return StubServer.Reply.enc(new JSONObject().fluentPut("code", "200010004"));
			}
			// Bought with coins (PayApi keeps the user's purchases and balance).
			JSONObject account = q.getString("userId") == null ? new JSONObject() : PayApi.account(s, q.getString("userId"));
			if (account.containsKey("buys")) {
				for (Object o : account.getJSONArray("buys")) {
					if (q.getString("sourceCode").equals(((JSONObject) o).getString("sourceCode"))) {
						return StubServer.Reply.enc(new JSONObject().fluentPut("code", "200010002"));
					}
				}
			}
			double price = Double.parseDouble(q.getString("defrayPrice"));
			JSONObject perYuan = StubServer.data("pay").getJSONObject("coinsPerYuan");
			JSONObject item = new JSONObject().fluentPut("userSilverCoinNum", account.getIntValue("silver"))
					.fluentPut("userGoldCoinNum", account.getIntValue("gold"))
					.fluentPut("silverCoinNum", (int) Math.ceil(price * perYuan.getIntValue("SILVER")))
					.fluentPut("goldCoinNum", (int) Math.ceil(price * perYuan.getIntValue("GOLD")))
					.fluentPut("defrayPrice", price)
					.fluentPut("usePay", album.getBooleanValue("usePay")).fluentPut("useSilverChange", album.getBooleanValue("useSilverChange"));
			return StubServer.Reply.enc(new JSONObject().fluentPut("code", "200010001").fluentPut("item", item.toJSONString()));
		});
	}

	static JSONObject bySourceCode(JSONObject data, String sourceCode) {
		for (Object o : data.getJSONArray("albums")) {
			String[] endpass = ((JSONObject) o).getString("endpass").split("_");
			if (endpass[4].equals(sourceCode)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	static byte[] zip(JSONObject album, byte[] icon) {
		String f = album.getString("folder");
		JSONObject conf = new JSONObject(true).fluentPut("endpass", album.getString("endpass"))
				.fluentPut("pass", album.getString("pass")).fluentPut("price", album.getString("price"))
				.fluentPut("pakagedesc", album.getString("pakagedesc"));
		// The app's config pass of a priced album is the whole endpass: the key of its media.
		String pass = album.getString("endpass");
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes, StandardCharsets.UTF_8);
			put(zip, f + "/", new byte[0]);
			put(zip, f + "/conf.conf", StubServer.encode(conf.toJSONString()).getBytes(StandardCharsets.UTF_8));
			put(zip, f + "/icon.png", icon);
			list(zip, f + "/.audio/", "audio.txt", album.getJSONArray("audio"), pass, true);
			list(zip, f + "/.video/", "video.txt", album.getJSONArray("video"), pass, false);
			list(zip, f + "/" + f + "/.audio/", "audio.txt", album.getJSONArray("boughtAudio"), pass, true);
			list(zip, f + "/" + f + "/.video/", "video.txt", album.getJSONArray("boughtVideo"), pass, false);
			zip.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** One track list (first line: {"items":[...]}) and its media files under dir. */
	static void list(ZipOutputStream zip, String dir, String listName, JSONArray tracks, String pass, boolean audio)
			throws IOException {
		JSONArray items = new JSONArray();
		for (Object o : tracks) {
			JSONObject t = (JSONObject) o;
			String name = t.getString("name");
			byte[] media = media(name, name.contains("试听") || name.contains("试播") ? TEST_FILE_KEY : pass, t.getIntValue("size"));
			String file = dir + name.substring(0, name.lastIndexOf('.')) + ".data";
			put(zip, file, media);
			JSONObject item = new JSONObject(true).fluentPut("name", name).fluentPut("playtime", t.getString("playtime"))
					.fluentPut("datapath", "/mnt/sdcard/medias/" + file).fluentPut("sizestring", media.length / 1024 + "K");
			if (audio) {
				item.put("author", t.getString("author"));
			}
			items.add(item);
		}
		put(zip, dir + listName, (new JSONObject().fluentPut("items", items).toJSONString() + "\n").getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Plain media bytes ("ID3 <name> " over and over: `size` bytes, or 200 times) in the `.data` format as the app's
	 * writer FileEncryptAndDecrypt.encrypt makes it: a file over 1 MiB has its first MiB keyed (byte p + key char p,
	 * char 0 past the key); smaller files stay plain.
	 */
	static byte[] media(String name, String key, int size) {
		byte[] unit = ("ID3 " + name + " ").getBytes(StandardCharsets.UTF_8);
		byte[] out = new byte[size > 0 ? size : unit.length * 200];
		int keyed = out.length > MIB ? MIB : 0;
		for (int p = 0; p < out.length; p++) {
			out[p] = (byte) (unit[p % unit.length] + (p < keyed ? key.charAt(p < key.length() ? p : 0) : 0));
		}
		return out;
	}

	static void put(ZipOutputStream zip, String name, byte[] content) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(content);
		zip.closeEntry();
	}
}
