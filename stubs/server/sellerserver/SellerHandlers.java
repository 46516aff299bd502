package sellerserver;

import java.util.LinkedHashMap;
import java.util.Map;

/** The seller server's requests, each doing its work on the store. */
class SellerHandlers {

	private final SellerServer server;

	SellerHandlers(SellerServer server) {
		this.server = server;
	}

	void register() {
		server.on("LOGIN", this::login);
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
}
