package sellerserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The order requests, on the "orders" table. Buyers create orders, so they come from the seed:
 * each row is {id, uid (the seller), ocode, mstatus "0" invalid | "1" to ship | "2" shipping |
 * "3" completed, paytype "1" online | "0" cash on delivery, sum (goods + freight), kd (freight),
 * use (points spent), get (points granted), addtime, receiver, address, phone, description (the
 * buyer's message), goods: [{name, pic, count, description, jifen, price, dprice, e_balance}]}.
 */
class OrderHandlers {

	private static final String[] DETAIL_FIELDS = { "sum", "kd", "use", "get", "mstatus", "addtime", "receiver",
			"address", "phone", "description", "paytype" };

	private final SellerServer server;

	OrderHandlers(SellerServer server) {
		this.server = server;
	}

	void register() {
		server.on("order/index ORDER", this::orders);
		server.on("Cus ORDER", this::search);
		server.on("OINFO", this::info);
		server.on("CSTATU", this::changeStatus);
	}

	/** The seller's order with this field value, or null. */
	private Map<String, Object> order(SellerServer.Call call, String field, String value) {
		for (Map<String, Object> row : server.table("orders")) {
			if (row.get("uid").equals(call.get("uid")) && row.get(field).equals(value)) {
				return row;
			}
		}
		return null;
	}

	/** ORDER on order/index: uid, status, id + action: a page of the seller's orders in that status. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> orders(SellerServer.Call call) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : server.table("orders")) {
			if (row.get("uid").equals(call.get("uid")) && row.get("mstatus").equals(call.get("status"))) {
				rows.add(row);
			}
		}
		Map<String, Object> reply = server.page(rows, call);
		List<Map<String, Object>> page = (List<Map<String, Object>>) reply.get("result");
		if (page != null) {
			List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : page) {
				Map<String, Object> order = new LinkedHashMap<String, Object>();
				for (String field : new String[] { "id", "ocode", "mstatus", "sum", "addtime" }) {
					order.put(field, row.get(field));
				}
				order.put("type", row.get("paytype"));
				List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> item : (List<Map<String, Object>>) row.get("goods")) {
					Map<String, Object> good = new LinkedHashMap<String, Object>();
					good.put("name", item.get("name"));
					good.put("picture", item.get("pic"));
					goods.add(good);
				}
				order.put("goods", goods);
				result.add(order);
			}
			reply.put("result", result);
		}
		return reply;
	}

	/** The order as the detail screen reads it: its fields and its goods rows as "detail". */
	private static Map<String, Object> detail(Map<String, Object> row) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("detail", row.get("goods"));
		for (String field : DETAIL_FIELDS) {
			result.put(field, row.get(field));
		}
		return result;
	}

	/** OINFO: uid, id: the order with its goods; 1001 when the seller has no such order. */
	private Map<String, Object> info(SellerServer.Call call) {
		Map<String, Object> row = order(call, "id", call.get("id"));
		if (row == null) {
			return SellerServer.reply("1001");
		}
		Map<String, Object> reply = SellerServer.reply("1000");
		reply.put("result", detail(row));
		return reply;
	}

	/** ORDER on Cus: uid, order_code: the order with that number, with its id and number; 1001 when none. */
	private Map<String, Object> search(SellerServer.Call call) {
		Map<String, Object> row = order(call, "ocode", call.get("order_code"));
		if (row == null) {
			return SellerServer.reply("1001");
		}
		Map<String, Object> result = detail(row);
		result.put("id", row.get("id"));
		result.put("order_code", row.get("ocode"));
		Map<String, Object> reply = SellerServer.reply("1000");
		reply.put("result", result);
		return reply;
	}

	/** CSTATU: uid, id, status: keeps the order's new status; 1001 when the seller has no such order. */
	private Map<String, Object> changeStatus(SellerServer.Call call) {
		Map<String, Object> row = order(call, "id", call.get("id"));
		if (row == null) {
			return SellerServer.reply("1001");
		}
		row.put("mstatus", call.get("status"));
		return SellerServer.reply("1000");
	}
}
