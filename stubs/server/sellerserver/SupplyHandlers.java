package sellerserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The supply platform's requests (purchase requests, market items, circle posts with their replies
 * and members, the home labels), each doing its work on the store. Tables: supply_purchases,
 * supply_market (contact under "sname", pictures as a list of /files/ paths), supply_circle,
 * supply_replies (post id under "cid"), supply_members. Lists come newest first; an empty list is
 * "1001", none. Changes and deletions only touch the caller's own rows (uid), else "1001".
 */
class SupplyHandlers {

	private final SellerServer server;

	SupplyHandlers(SellerServer server) {
		this.server = server;
	}

	void register() {
		server.on("MARKER", this::marker);
		server.on("GETPURLIST", this::purchaseList);
		server.on("GETPUR", this::purchase);
		server.on("ADDPUR", this::addPurchase);
		server.on("SPUR", this::changePurchase);
		server.on("DPUR", this::deletePurchase);
		server.on("MARKET", this::marketList);
		server.on("DMARKET", this::marketItem);
		server.on("ADDMARKET", this::addMarketItem);
		server.on("SMARKET", this::changeMarketItem);
		server.on("DEMARKET", this::deleteMarketItem);
		server.on("GETCIRS", this::circlePosts);
		server.on("ADDCIR", this::addCirclePost);
		server.on("SCIRCLE", this::changeCirclePost);
		server.on("DCIRCLE", this::deleteCirclePost);
		server.on("GETRECIR", this::replies);
		server.on("ADDRECIR", this::addReply);
		server.on("GETCIRLOGOS", this::members);
	}

	/** MARKER: the home's four labels, counted from the store: market items, purchase requests, posts, the caller's own. */
	private Map<String, Object> marker(SellerServer.Call call) {
		String uid = call.get("uid");
		int mine = own("supply_market", uid).size() + own("supply_purchases", uid).size() + own("supply_circle", uid).size();
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("marker", "共" + server.table("supply_market").size() + "件商品");
		result.put("pur", "共" + server.table("supply_purchases").size() + "条求购");
		result.put("cir", "共" + server.table("supply_circle").size() + "篇文章");
		result.put("my", "我发布了" + mine + "条");
		return result(result);
	}

	/** GETPURLIST: every purchase request, or with a uid only that seller's; rows {id, title, addtime}. */
	private Map<String, Object> purchaseList(SellerServer.Call call) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : mineOrAll("supply_purchases", call)) {
			rows.add(pick(row, "id", "title", "addtime"));
		}
		return list(rows);
	}

	/** GETPUR: one purchase request {title, phone, addtime, name, address, content}. */
	private Map<String, Object> purchase(SellerServer.Call call) {
		Map<String, Object> row = row("supply_purchases", call.get("id"));
		if (row == null) {
			return SellerServer.reply("1001");
		}
		return result(pick(row, "title", "phone", "addtime", "name", "address", "content"));
	}

	/** ADDPUR: a new purchase request of the caller. */
	private Map<String, Object> addPurchase(SellerServer.Call call) {
		Map<String, Object> row = newRow("supply_purchases", call);
		copy(call, row, "title", "content", "phone", "name", "address");
		server.table("supply_purchases").add(row);
		return SellerServer.reply("1000");
	}

	/** SPUR: changes the caller's purchase request id. */
	private Map<String, Object> changePurchase(SellerServer.Call call) {
		Map<String, Object> row = ownRow("supply_purchases", call);
		if (row == null) {
			return SellerServer.reply("1001");
		}
		copy(call, row, "title", "content", "phone", "name", "address");
		return SellerServer.reply("1000");
	}

	/** DPUR: deletes the caller's purchase request id. */
	private Map<String, Object> deletePurchase(SellerServer.Call call) {
		return delete("supply_purchases", call);
	}

	/** MARKET: every market item, or with a uid only that seller's; rows {id, title, content, picture (the first)}. */
	private Map<String, Object> marketList(SellerServer.Call call) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> item : mineOrAll("supply_market", call)) {
			Map<String, Object> row = pick(item, "id", "title", "content");
			List<?> pictures = (List<?>) item.get("pictures");
			row.put("picture", pictures.isEmpty() ? "" : pictures.get(0));
			rows.add(row);
		}
		return list(rows);
	}

	/** DMARKET: one market item {title, content, price, sname, phone, address, picture: [{link}]}. */
	private Map<String, Object> marketItem(SellerServer.Call call) {
		Map<String, Object> item = row("supply_market", call.get("id"));
		if (item == null) {
			return SellerServer.reply("1001");
		}
		Map<String, Object> result = pick(item, "title", "content", "price", "sname", "phone", "address");
		List<Map<String, Object>> links = new ArrayList<Map<String, Object>>();
		for (Object picture : (List<?>) item.get("pictures")) {
			Map<String, Object> link = new LinkedHashMap<String, Object>();
			link.put("link", picture);
			links.add(link);
		}
		result.put("picture", links);
		return result(result);
	}

	/** ADDMARKET (multipart): a new market item of the caller; its pictures are the files file0, file1, ... */
	private Map<String, Object> addMarketItem(SellerServer.Call call) {
		Map<String, Object> item = newRow("supply_market", call);
		copy(call, item, "title", "content", "price", "sname", "phone", "address");
		item.put("pictures", uploaded(call));
		server.table("supply_market").add(item);
		return SellerServer.reply("1000");
	}

	/**
	 * SMARKET (multipart): changes the caller's market item id; its pictures become the kept ones
	 * (pic1, pic2, ...: links of its pictures, else 1001) followed by the uploaded files.
	 */
	private Map<String, Object> changeMarketItem(SellerServer.Call call) {
		Map<String, Object> item = ownRow("supply_market", call);
		if (item == null) {
			return SellerServer.reply("1001");
		}
		List<String> pictures = new ArrayList<String>();
		for (int j = 1; !call.get("pic" + j).isEmpty(); j++) {
			String link = call.get("pic" + j);
			String kept = link.contains("/files/") ? link.substring(link.indexOf("/files/")) : link;
			if (!((List<?>) item.get("pictures")).contains(kept)) {
				return SellerServer.reply("1001");
			}
			pictures.add(kept);
		}
		pictures.addAll(uploaded(call));
		copy(call, item, "title", "content", "price", "sname", "phone", "address");
		item.put("pictures", pictures);
		return SellerServer.reply("1000");
	}

	/** DEMARKET: deletes the caller's market item id. */
	private Map<String, Object> deleteMarketItem(SellerServer.Call call) {
		return delete("supply_market", call);
	}

	/** GETCIRS: the circle's posts (every seller's: the circle tab and "my posts" send the same); rows {id, title, content, pic, addtime}. */
	private Map<String, Object> circlePosts(SellerServer.Call call) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> post : newestFirst(server.table("supply_circle"))) {
			rows.add(pick(post, "id", "title", "content", "pic", "addtime"));
		}
		return list(rows);
	}

	/** ADDCIR: a new circle post of the caller (no picture). */
	private Map<String, Object> addCirclePost(SellerServer.Call call) {
		Map<String, Object> post = newRow("supply_circle", call);
		copy(call, post, "title", "content");
		post.put("pic", "");
		server.table("supply_circle").add(post);
		return SellerServer.reply("1000");
	}

	/** SCIRCLE: changes the caller's circle post id. */
	private Map<String, Object> changeCirclePost(SellerServer.Call call) {
		Map<String, Object> post = ownRow("supply_circle", call);
		if (post == null) {
			return SellerServer.reply("1001");
		}
		copy(call, post, "title", "content");
		return SellerServer.reply("1000");
	}

	/** DCIRCLE: deletes the caller's circle post id with its replies. */
	private Map<String, Object> deleteCirclePost(SellerServer.Call call) {
		Map<String, Object> reply = delete("supply_circle", call);
		if ("1000".equals(reply.get("code"))) {
			server.table("supply_replies").removeIf(row -> call.get("id").equals(row.get("cid")));
		}
		return reply;
	}

	/** GETRECIR: the replies to post id, oldest first; rows {id, title, content, addtime}. */
	private Map<String, Object> replies(SellerServer.Call call) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> reply : server.table("supply_replies")) {
			if (call.get("id").equals(reply.get("cid"))) {
				rows.add(pick(reply, "id", "title", "content", "addtime"));
			}
		}
		return list(rows);
	}

	/** ADDRECIR: the caller's reply {title, content} to post id. */
	private Map<String, Object> addReply(SellerServer.Call call) {
		if (row("supply_circle", call.get("id")) == null) {
			return SellerServer.reply("1001");
		}
		Map<String, Object> reply = newRow("supply_replies", call);
		reply.put("cid", call.get("id"));
		copy(call, reply, "title", "content");
		server.table("supply_replies").add(reply);
		return SellerServer.reply("1000");
	}

	/** GETCIRLOGOS: the circle's members {id, name, logo}. */
	private Map<String, Object> members(SellerServer.Call call) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> member : server.table("supply_members")) {
			rows.add(pick(member, "id", "name", "logo"));
		}
		return list(rows);
	}

	/** Deletes the caller's row id of a table: 1000, or 1001 when it is not the caller's. */
	private Map<String, Object> delete(String table, SellerServer.Call call) {
		Map<String, Object> row = ownRow(table, call);
		if (row == null) {
			return SellerServer.reply("1001");
		}
		server.table(table).remove(row);
		return SellerServer.reply("1000");
	}

	private Map<String, Object> row(String table, String id) {
		for (Map<String, Object> row : server.table(table)) {
			if (id.equals(row.get("id"))) {
				return row;
			}
		}
		return null;
	}

	private Map<String, Object> ownRow(String table, SellerServer.Call call) {
		Map<String, Object> row = row(table, call.get("id"));
		return row != null && call.get("uid").equals(row.get("uid")) ? row : null;
	}

	private List<Map<String, Object>> own(String table, String uid) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : server.table(table)) {
			if (uid.equals(row.get("uid"))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The caller's rows when it sends a uid, else all; newest first. */
	private List<Map<String, Object>> mineOrAll(String table, SellerServer.Call call) {
		String uid = call.get("uid");
		return newestFirst(uid.isEmpty() ? server.table(table) : own(table, uid));
	}

	private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
		List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(rows);
		sorted.sort((a, b) -> Integer.parseInt(b.get("id").toString()) - Integer.parseInt(a.get("id").toString()));
		return sorted;
	}

	/** A new row of a table: the next id, the caller's uid and the time now. */
	private Map<String, Object> newRow(String table, SellerServer.Call call) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", server.nextId(table));
		row.put("uid", call.get("uid"));
		row.put("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		return row;
	}

	/** Keeps the uploaded files file0, file1, ... in their order; their /files/ paths. */
	private List<String> uploaded(SellerServer.Call call) {
		Map<Integer, String> sorted = new TreeMap<Integer, String>();
		for (Map.Entry<String, byte[]> file : call.files.entrySet()) {
			if (file.getKey().startsWith("file")) {
				sorted.put(Integer.valueOf(file.getKey().substring(4)), server.saveFile(file.getValue(), file.getKey() + ".jpg"));
			}
		}
		return new ArrayList<String>(sorted.values());
	}

	private static void copy(SellerServer.Call call, Map<String, Object> row, String... fields) {
		for (String field : fields) {
			row.put(field, call.get(field));
		}
	}

	private static Map<String, Object> pick(Map<String, Object> row, String... fields) {
		Map<String, Object> picked = new LinkedHashMap<String, Object>();
		for (String field : fields) {
			picked.put(field, row.get(field) == null ? "" : row.get(field));
		}
		return picked;
	}

	private static Map<String, Object> result(Object result) {
		Map<String, Object> reply = SellerServer.reply("1000");
		reply.put("result", result);
		return reply;
	}

	private static Map<String, Object> list(List<Map<String, Object>> rows) {
		return rows.isEmpty() ? SellerServer.reply("1001") : result(rows);
	}
}
