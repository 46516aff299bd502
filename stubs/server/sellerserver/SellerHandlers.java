package sellerserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The seller server's requests, each doing its work on the store. */
class SellerHandlers {

	/** Tables of other areas that the push poll reads: a seller's orders and the circle's posts. */
	static final String ORDERS = "orders";
	static final String CIRCLES = "supply_circle";

	private final SellerServer server;

	SellerHandlers(SellerServer server) {
		this.server = server;
	}

	void register() {
		server.on("LOGIN", this::login);
		server.on("ADDSPASS", this::addSpass);
		server.on("UPDATE", this::update);
		server.on("USELOG", this::useLog);
		server.on("VER", this::ver);
		server.on("LOCATION", this::location);
		server.on("Push ORDER", this::push);
		// each version's install file, served under /files/
		for (Map<String, Object> version : server.table("versions")) {
			version.put("url", server.saveFile(apk(version), version.get("apk").toString()));
		}
	}

	/** Finds the row of a table whose field has the value, or null. */
	Map<String, Object> find(String table, String field, String value) {
		for (Map<String, Object> row : server.table(table)) {
			if (value.equals(row.get(field))) {
				return row;
			}
		}
		return null;
	}

	/** LOGIN: user and password; 1000 with result {uid, spass} and the account's quanxian. */
	private Map<String, Object> login(SellerServer.Call call) {
		Map<String, Object> account = find("accounts", "user", call.get("user"));
		if (account == null || !account.get("password").equals(call.get("password"))) {
			return SellerServer.reply("1001");
		}
		Map<String, Object> reply = SellerServer.reply("1000");
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("uid", account.get("uid"));
		result.put("spass", account.get("spass"));
		reply.put("result", result);
		reply.put("quanxian", account.get("quanxian"));
		return reply;
	}

	/** ADDSPASS: uid and spass; keeps the gesture key on the account, which LOGIN then returns. */
	private Map<String, Object> addSpass(SellerServer.Call call) {
		Map<String, Object> account = find("accounts", "uid", call.get("uid"));
		if (account == null || call.get("spass").isEmpty()) {
			return SellerServer.reply("1001");
		}
		account.put("spass", call.get("spass"));
		return SellerServer.reply("1000");
	}

	/** UPDATE: version; 1000 with the newest version record {version, url, info}, the app compares. */
	private Map<String, Object> update(SellerServer.Call call) {
		Map<String, Object> newest = null;
		for (Map<String, Object> version : server.table("versions")) {
			if (newest == null || Integer.parseInt(version.get("version").toString())
					> Integer.parseInt(newest.get("version").toString())) {
				newest = version;
			}
		}
		if (newest == null) {
			return SellerServer.reply("1001");
		}
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("version", newest.get("version"));
		result.put("url", newest.get("url") == null ? "" : newest.get("url"));
		result.put("info", newest.get("info"));
		Map<String, Object> reply = SellerServer.reply("1000");
		reply.put("result", result);
		return reply;
	}

	/** USELOG: imei, uid, version, ip, phone, GPS ("lon|lat" or ""); records one use of the app. */
	private Map<String, Object> useLog(SellerServer.Call call) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", server.nextId("uselog"));
		for (String field : new String[] { "uid", "imei", "version", "ip", "phone", "GPS" }) {
			row.put(field, call.get(field));
		}
		server.table("uselog").add(row);
		return SellerServer.reply("1000");
	}

	/** VER: uid; 1000 with the platform's about text as aboutus. */
	private Map<String, Object> ver(SellerServer.Call call) {
		List<Map<String, Object>> about = server.table("about");
		if (about.isEmpty()) {
			return SellerServer.reply("1001");
		}
		Map<String, Object> reply = SellerServer.reply("1000");
		reply.put("aboutus", about.get(0).get("aboutus"));
		return reply;
	}

	/** LOCATION: uid, longitude, latitude; keeps the shop's location, one a seller; response says so. */
	private Map<String, Object> location(SellerServer.Call call) {
		if (find("accounts", "uid", call.get("uid")) == null || call.get("longitude").isEmpty()
				|| call.get("latitude").isEmpty()) {
			return SellerServer.reply("1001");
		}
		Map<String, Object> row = find("locations", "uid", call.get("uid"));
		if (row == null) {
			row = new LinkedHashMap<String, Object>();
			row.put("id", server.nextId("locations"));
			row.put("uid", call.get("uid"));
			server.table("locations").add(row);
		}
		row.put("longitude", call.get("longitude"));
		row.put("latitude", call.get("latitude"));
		Map<String, Object> reply = SellerServer.reply("1000");
		reply.put("response", "店铺位置已保存");
		return reply;
	}

	/**
	 * Push ORDER: uid, did (the last order id the app was told of), cid (the last circle post id);
	 * 1000 with a notice {title, message} per order of that seller after did and per post of others
	 * after cid, the newest ids as did/cid, and d/c the counts of new ones ("" for none). With no
	 * did or cid yet, nothing before now counts as new.
	 */
	private Map<String, Object> push(SellerServer.Call call) {
		String uid = call.get("uid");
		if (find("accounts", "uid", uid) == null) {
			return SellerServer.reply("1001");
		}
		List<Map<String, String>> notices = new ArrayList<Map<String, String>>();
		int newOrders = 0;
		int did = newest(ORDERS, uid, true);
		if (!call.get("did").isEmpty()) {
			for (Map<String, Object> order : server.table(ORDERS)) {
				if (uid.equals(order.get("uid")) && id(order) > Integer.parseInt(call.get("did"))) {
					newOrders++;
					Object code = order.get("ocode") == null ? order.get("id") : order.get("ocode");
					notices.add(notice("新订单", "您有新订单：" + code));
				}
			}
		}
		int newPosts = 0;
		int cid = newest(CIRCLES, uid, false);
		if (!call.get("cid").isEmpty()) {
			for (Map<String, Object> post : server.table(CIRCLES)) {
				if (!uid.equals(post.get("uid")) && id(post) > Integer.parseInt(call.get("cid"))) {
					newPosts++;
					notices.add(notice("圈子新帖", String.valueOf(post.get("title"))));
				}
			}
		}
		Map<String, Object> reply = SellerServer.reply("1000");
		reply.put("result", notices);
		reply.put("did", did == 0 ? "" : String.valueOf(did));
		reply.put("cid", cid == 0 ? "" : String.valueOf(cid));
		reply.put("d", newOrders == 0 ? "" : String.valueOf(newOrders));
		reply.put("c", newPosts == 0 ? "" : String.valueOf(newPosts));
		return reply;
	}

	/** The highest id of the seller's own rows (mine) or of the others' rows (!mine), 0 for none. */
	private int newest(String table, String uid, boolean mine) {
		int max = 0;
		for (Map<String, Object> row : server.table(table)) {
			if (uid.equals(row.get("uid")) == mine) {
				max = Math.max(max, id(row));
			}
		}
		return max;
	}

	private static int id(Map<String, Object> row) {
		return Integer.parseInt(row.get("id").toString());
	}

	private static Map<String, String> notice(String title, String message) {
		Map<String, String> notice = new LinkedHashMap<String, String>();
		notice.put("title", title);
		notice.put("message", message);
		return notice;
	}

	/** An install file for a version record: a zip that names the version. */
	private static byte[] apk(Map<String, Object> version) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			zip.write(("<manifest package=\"com.mx.zendefen\" android:versionCode=\"" + version.get("version")
					+ "\"/>").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
			zip.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
