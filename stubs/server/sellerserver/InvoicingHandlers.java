/*
 * Answers the invoicing calls that register() binds on the SellerServer, keeping rows as maps in
 * its tables and finding them by linear scans. ADDINOUT is the only handler that changes stock. It
 * checks that the product and the model belong to the account, starts the model's stock row at
 * balance 0 on first use and refuses an outflow larger than the balance. It then stores the new
 * balance and the given alarm level and appends a log row. CALL, ALARM and the ADDINOUT reply call
 * a model low when its balance is below its alarm, e.g. 3 against 5. list() answers 1001 for an
 * empty result.
 */
package sellerserver;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The invoicing requests (HttpURL.HTTP_PRODUCT, .../Product), each doing its work on the store.
 * Tables: invo_names (products, pid "0", and their models, pid = the product's id; one id sequence,
 * since SPRO renames either by id), invo_stock (balance and alarm level of a product's model) and
 * invo_log (every stock movement, type "1" in, "2" out).
 */
class InvoicingHandlers {

	private final SellerServer server;

	InvoicingHandlers(SellerServer server) {
		this.server = server;
	}

	void register() {
		server.on("GETPRO", this::log);
		server.on("CALL", this::warnings);
		server.on("ALARM", this::restock);
		server.on("GETPNAME", this::products);
		server.on("ADDPRO", this::addProduct);
		server.on("SPRO", this::rename);
		server.on("ADDINOUT", this::inOut);
	}

	/** GETPRO: the account's stock movements, newest first; 1001 when there are none. */
	private Map<String, Object> log(SellerServer.Call call) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : server.table("invo_log")) {
			if (call.get("uid").equals(row.get("uid"))) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("pname", name(row.get("pid")));
				item.put("ptype", name(row.get("mid")));
				for (String key : new String[] { "addtime", "type", "number", "balance", "unit", "price", "total", "time" }) {
					item.put(key, row.get(key));
				}
				result.add(0, item);
			}
		}
		return list(result);
	}

	/** CALL (shake): the account's models whose stock is below their alarm level. */
	private Map<String, Object> warnings(SellerServer.Call call) {
		return list(low(call.get("uid"), false));
	}

	/** ALARM: the models to restock (stock below the alarm level), with that level. */
	private Map<String, Object> restock(SellerServer.Call call) {
		return list(low(call.get("uid"), true));
	}

	/** GETPNAME: the account's products, each with its models (ptype left out when it has none). */
	private Map<String, Object> products(SellerServer.Call call) {
		return list(productList(call.get("uid")));
	}

	/** ADDPRO: adds the product pname (or finds the account's product of that name) and the model ptype under it when given; the list. */
	private Map<String, Object> addProduct(SellerServer.Call call) {
		String uid = call.get("uid");
		Map<String, Object> product = null;
		for (Map<String, Object> row : server.table("invo_names")) {
			if (uid.equals(row.get("uid")) && "0".equals(row.get("pid")) && call.get("pname").equals(row.get("name"))) {
				product = row;
			}
		}
		if (product == null) {
			product = addName(uid, "0", call.get("pname"));
		}
		if (!call.get("ptype").equals("") && model(product.get("id"), call.get("ptype")) == null) {
			addName(uid, product.get("id").toString(), call.get("ptype"));
		}
		return list(productList(uid));
	}

	/** SPRO: renames the account's product or model of the given id to pname; the list, or 1001 when there is no such id. */
	private Map<String, Object> rename(SellerServer.Call call) {
		Map<String, Object> row = nameRow(call.get("id"));
		if (row == null || !call.get("uid").equals(row.get("uid"))) {
			return SellerServer.reply("1001");
		}
		row.put("name", call.get("pname"));
		return list(productList(call.get("uid")));
	}

	/**
	 * ADDINOUT: stock in (type "1") or out (other) of a product's model (ptype is the model's name):
	 * changes its balance, keeps the alarm level given and logs it. Result {pname, ptype, balance}
	 * when the stock is then below the alarm level, else "". 1001 with a message when the product or
	 * model is unknown or the stock is less than the number taken out.
	 */
	private Map<String, Object> inOut(SellerServer.Call call) {
		String uid = call.get("uid");
		Map<String, Object> product = nameRow(call.get("pid"));
		if (product == null || !uid.equals(product.get("uid")) || !"0".equals(product.get("pid"))) {
			return failed("商品不存在");
		}
		Map<String, Object> model = model(product.get("id"), call.get("ptype"));
		if (model == null) {
			return failed("商品型号不存在");
		}
		Map<String, Object> stock = null;
		for (Map<String, Object> row : server.table("invo_stock")) {
			if (model.get("id").equals(row.get("mid"))) {
				stock = row;
			}
		}
		if (stock == null) {
			stock = new LinkedHashMap<String, Object>();
			stock.put("id", server.nextId("invo_stock"));
			stock.put("uid", uid);
			stock.put("pid", product.get("id"));
			stock.put("mid", model.get("id"));
			stock.put("balance", "0");
		}
		BigDecimal number = new BigDecimal(call.get("number"));
		BigDecimal balance = new BigDecimal(stock.get("balance").toString());
		if ("1".equals(call.get("type"))) {
			balance = balance.add(number);
		} else if (number.compareTo(balance) > 0) {
			return failed("库存不足，现有库存 " + stock.get("balance"));
		} else {
			balance = balance.subtract(number);
		}
		stock.put("balance", balance.stripTrailingZeros().toPlainString());
		stock.put("alarm", call.get("alarm"));
		// a model's stock row is kept only once a movement of it passes
		if (!server.table("invo_stock").contains(stock)) {
			server.table("invo_stock").add(stock);
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", server.nextId("invo_log"));
		row.put("uid", uid);
		row.put("pid", product.get("id"));
		row.put("mid", model.get("id"));
		row.put("type", call.get("type"));
		row.put("number", call.get("number"));
		row.put("balance", stock.get("balance"));
		for (String key : new String[] { "unit", "price", "total", "time" }) {
			row.put(key, call.get(key));
		}
		row.put("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		server.table("invo_log").add(row);
		Map<String, Object> reply = SellerServer.reply("1000");
		reply.put("result", isLow(stock) ? item(stock, false) : "");
		return reply;
	}

	/** 1000 with the rows, or 1001 when there are none. */
	private static Map<String, Object> list(List<Map<String, Object>> rows) {
		if (rows.isEmpty()) {
			return SellerServer.reply("1001");
		}
		Map<String, Object> reply = SellerServer.reply("1000");
		reply.put("result", rows);
		return reply;
	}

	private static Map<String, Object> failed(String message) {
		Map<String, Object> reply = SellerServer.reply("1001");
		reply.put("message", message);
		return reply;
	}

	/** The account's products in the order added, each {pid, pname, ptype: [{id, name}, ...]}. */
	private List<Map<String, Object>> productList(String uid) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : server.table("invo_names")) {
			if (uid.equals(row.get("uid")) && "0".equals(row.get("pid"))) {
				Map<String, Object> product = new LinkedHashMap<String, Object>();
				product.put("pid", row.get("id"));
				product.put("pname", row.get("name"));
				List<Map<String, Object>> models = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> m : server.table("invo_names")) {
					if (row.get("id").equals(m.get("pid"))) {
						Map<String, Object> model = new LinkedHashMap<String, Object>();
						model.put("id", m.get("id"));
						model.put("name", m.get("name"));
						models.add(model);
					}
				}
				if (!models.isEmpty()) {
					product.put("ptype", models);
				}
				result.add(product);
			}
		}
		return result;
	}

	/** The account's stock rows below their alarm level as {pname, ptype, balance[, alarm]}. */
	private List<Map<String, Object>> low(String uid, boolean withAlarm) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> stock : server.table("invo_stock")) {
			if (uid.equals(stock.get("uid")) && isLow(stock)) {
				result.add(item(stock, withAlarm));
			}
		}
		return result;
	}

	private static boolean isLow(Map<String, Object> stock) {
		return new BigDecimal(stock.get("balance").toString()).compareTo(new BigDecimal(stock.get("alarm").toString())) < 0;
	}

	private Map<String, Object> item(Map<String, Object> stock, boolean withAlarm) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("pname", name(stock.get("pid")));
		item.put("ptype", name(stock.get("mid")));
		item.put("balance", stock.get("balance"));
		if (withAlarm) {
			item.put("alarm", stock.get("alarm"));
		}
		return item;
	}

	private Map<String, Object> addName(String uid, String pid, String name) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", server.nextId("invo_names"));
		row.put("uid", uid);
		row.put("pid", pid);
		row.put("name", name);
		server.table("invo_names").add(row);
		return row;
	}

	private Map<String, Object> nameRow(Object id) {
		for (Map<String, Object> row : server.table("invo_names")) {
			if (row.get("id").equals(id)) {
				return row;
			}
		}
		return null;
	}

	/** A product's model of the given name, or null. */
	private Map<String, Object> model(Object pid, String name) {
		for (Map<String, Object> row : server.table("invo_names")) {
			if (pid.equals(row.get("pid")) && name.equals(row.get("name"))) {
				return row;
			}
		}
		return null;
	}

	private String name(Object id) {
		Map<String, Object> row = nameRow(id);
		return row == null ? "" : row.get("name").toString();
	}
}
