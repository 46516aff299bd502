package sellerserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The shop and mall homes' counts, the customers' messages, goods, events and goods categories.
 * Tables: shop_cameras, customer_messages and platform_categories are seeded (devices, buyers and
 * the platform make them); mall_goods, mall_events and goods_categories are what the app adds.
 */
class ShopHandlers {

	private final SellerServer server;

	ShopHandlers(SellerServer server) {
		this.server = server;
	}

	void register() {
		server.on("LOOK", this::look);
		server.on("PRO", this::pro);
		server.on("NEWLIST", this::newList);
		server.on("UPDNEWS", this::updNews);
		server.on("SGOOD", this::sGood);
		server.on("SGLIST", this::sgList);
		server.on("SACT", this::sAct);
		server.on("SALIST", this::saList);
		server.on("EXTYPE", this::exType);
		server.on("CTYPE", this::cType);
		server.on("php/index CADD", this::cAdd);
		server.on("CDEL", this::cDel);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** The rows of a table that belong to the seller; none where the table is absent. */
	private List<Map<String, Object>> mine(String table, SellerServer.Call call) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> all = server.tables.get(table);
		if (all != null) {
			for (Map<String, Object> row : all) {
				if (call.get("uid").equals(row.get("uid"))) {
					rows.add(row);
				}
			}
		}
		return rows;
	}

	/** The seller's row of a table with this id, or null. */
	private Map<String, Object> mineById(String table, SellerServer.Call call, String id) {
		for (Map<String, Object> row : mine(table, call)) {
			if (id.equals(row.get("id"))) {
				return row;
			}
		}
		return null;
	}

	/** A reply row: the given fields of a stored row, as strings. */
	private static Map<String, Object> pick(Map<String, Object> row, String... fields) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (String field : fields) {
			Object value = row.get(field);
			out.put(field, value == null ? "" : value.toString());
		}
		return out;
	}

	/** Saves the uploaded pic0, pic1 ... in order; their /files/ paths. */
	private List<String> savePictures(SellerServer.Call call) {
		TreeMap<Integer, String> names = new TreeMap<Integer, String>();
		for (String name : call.files.keySet()) {
			if (name.startsWith("pic")) {
				names.put(Integer.parseInt(name.substring(3)), name);
			}
		}
		List<String> paths = new ArrayList<String>();
		for (String name : names.values()) {
			paths.add(server.saveFile(call.files.get(name), name + ".jpg"));
		}
		return paths;
	}

	/** LOOK: the shop home's counts: result {look: the seller's cameras, att: the seller's staff}. */
	private Map<String, Object> look(SellerServer.Call call) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("look", String.valueOf(mine("shop_cameras", call).size()));
		result.put("att", String.valueOf(mine("staff", call).size()));
		Map<String, Object> reply = SellerServer.reply("1000");
		reply.put("result", result);
		return reply;
	}

	/** PRO: the mall home's counts: goods, events, orders, and goods published this month. */
	private Map<String, Object> pro(SellerServer.Call call) {
		List<Map<String, Object>> goods = mine("mall_goods", call);
		String month = now().substring(0, 7);
		int thisMonth = 0;
		for (Map<String, Object> row : goods) {
			if (row.get("addtime").toString().startsWith(month)) {
				thisMonth++;
			}
		}
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("pro", String.valueOf(goods.size()));
		result.put("act", String.valueOf(mine("mall_events", call).size()));
		result.put("order", String.valueOf(mine("orders", call).size()));
		result.put("data", String.valueOf(thisMonth));
		Map<String, Object> reply = SellerServer.reply("1000");
		reply.put("result", result);
		return reply;
	}

	/** NEWLIST: the customers' messages to the seller, newest first; 1001 when there are none. */
	private Map<String, Object> newList(SellerServer.Call call) {
		List<Map<String, Object>> rows = mine("customer_messages", call);
		if (rows.isEmpty()) {
			return SellerServer.reply("1001");
		}
		rows.sort((a, b) -> Integer.parseInt(b.get("id").toString()) - Integer.parseInt(a.get("id").toString()));
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			result.add(pick(row, "id", "content", "addtime", "phone", "an_content", "an_time"));
		}
		Map<String, Object> reply = SellerServer.reply("1000");
		reply.put("result", result);
		return reply;
	}

	/** UPDNEWS: keeps the seller's answer to a message (id) with its time and status (1 shown, 0 hidden). */
	private Map<String, Object> updNews(SellerServer.Call call) {
		Map<String, Object> message = mineById("customer_messages", call, call.get("id"));
		if (message == null) {
			return SellerServer.reply("1001");
		}
		message.put("an_content", call.get("an_content"));
		message.put("an_time", now());
		message.put("status", String.valueOf((int) Double.parseDouble(call.get("status"))));
		return SellerServer.reply("1000");
	}

	/** SGOOD (multipart): a new goods item with its price, info and pictures pic0... */
	private Map<String, Object> sGood(SellerServer.Call call) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", server.nextId("mall_goods"));
		row.put("uid", call.get("uid"));
		row.put("price", call.get("price"));
		row.put("info", call.get("info"));
		List<String> pics = savePictures(call);
		row.put("pic", pics.isEmpty() ? "" : pics.get(0));
		row.put("pics", pics);
		row.put("addtime", now());
		server.table("mall_goods").add(row);
		return SellerServer.reply("1000");
	}

	/** SGLIST: the seller's goods, a page of 10 (id, price, info, pic, addtime). */
	private Map<String, Object> sgList(SellerServer.Call call) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : mine("mall_goods", call)) {
			rows.add(pick(row, "id", "price", "info", "pic", "addtime"));
		}
		return server.page(rows, call);
	}

	/** SACT (multipart): a new event with its title, info and picture pic0. */
	private Map<String, Object> sAct(SellerServer.Call call) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", server.nextId("mall_events"));
		row.put("uid", call.get("uid"));
		row.put("title", call.get("title"));
		row.put("info", call.get("info"));
		List<String> pics = savePictures(call);
		row.put("pic", pics.isEmpty() ? "" : pics.get(0));
		row.put("addtime", now());
		server.table("mall_events").add(row);
		return SellerServer.reply("1000");
	}

	/** SALIST: the seller's events, a page of 10 (id, title, info, pic, addtime). */
	private Map<String, Object> saList(SellerServer.Call call) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : mine("mall_events", call)) {
			rows.add(pick(row, "id", "title", "info", "pic", "addtime"));
		}
		return server.page(rows, call);
	}

	/** The top-level rows (fid "0") of a category table, each with its children. */
	private Map<String, Object> tree(List<Map<String, Object>> rows) {
		rows.sort((a, b) -> Integer.parseInt(a.get("id").toString()) - Integer.parseInt(b.get("id").toString()));
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> top : rows) {
			if (!"0".equals(top.get("fid"))) {
				continue;
			}
			List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> child : rows) {
				if (top.get("id").equals(child.get("fid"))) {
					Map<String, Object> node = pick(child, "id", "name", "type");
					node.put("children", new ArrayList<Object>());
					children.add(node);
				}
			}
			Map<String, Object> node = pick(top, "id", "name", "type");
			node.put("children", children);
			result.add(node);
		}
		Map<String, Object> reply = SellerServer.reply("1000");
		reply.put("result", result);
		return reply;
	}

	/** EXTYPE: the seller's own goods categories, two levels; type "0" ones can't be changed. */
	private Map<String, Object> exType(SellerServer.Call call) {
		return tree(mine("goods_categories", call));
	}

	/** CTYPE: the platform's goods categories, two levels. */
	private Map<String, Object> cType(SellerServer.Call call) {
		return tree(new ArrayList<Map<String, Object>>(server.table("platform_categories")));
	}

	/** CADD: id "0" adds a category under fid ("0" top level); another id renames that category. */
	private Map<String, Object> cAdd(SellerServer.Call call) {
		String id = call.get("id");
		if (id.equals("0") || id.equals("")) {
			String fid = call.get("fid").equals("") ? "0" : call.get("fid");
			if (!fid.equals("0")) {
				Map<String, Object> parent = mineById("goods_categories", call, fid);
				if (parent == null || !"0".equals(parent.get("fid"))) {
					return SellerServer.reply("1001");
				}
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("id", server.nextId("goods_categories"));
			row.put("uid", call.get("uid"));
			row.put("fid", fid);
			row.put("name", call.get("name"));
			row.put("type", "1");
			server.table("goods_categories").add(row);
			return SellerServer.reply("1000");
		}
		Map<String, Object> row = mineById("goods_categories", call, id);
		if (row == null || "0".equals(row.get("type"))) {
			return SellerServer.reply("1001");
		}
		row.put("name", call.get("name"));
		return SellerServer.reply("1000");
	}

	/** CDEL: deletes the seller's category (id) and the categories under it. */
	private Map<String, Object> cDel(SellerServer.Call call) {
		Map<String, Object> row = mineById("goods_categories", call, call.get("id"));
		if (row == null || "0".equals(row.get("type"))) {
			return SellerServer.reply("1001");
		}
		Iterator<Map<String, Object>> rows = server.table("goods_categories").iterator();
		while (rows.hasNext()) {
			Map<String, Object> next = rows.next();
			if (next == row || row.get("id").equals(next.get("fid"))) {
				rows.remove();
			}
		}
		return SellerServer.reply("1000");
	}
}
