package sellerserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the seller server that the app talks to (the hosts and the fixed IP named in
 * HttpURL), which can't be had here. It answers the app's JSON POSTs ({"request":NAME,"param":{..}})
 * and multipart uploads (a "request" text part beside the others) by path and by request name,
 * from a store kept in memory: what the app adds, it lists; what only buyers or the platform
 * create comes from seed.json beside this file. Every value it answers is a JSON string; code
 * "1000" is success, "1001" is "none / no more".
 *
 * Run by itself: mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=sellerserver.SellerServer -Dexec.args=8765
 */
public class SellerServer {

	/** One call: its path, request name, parameters (strings, lists, maps) and uploaded files. */
	public static class Call {
		public final String path;
		public final String request;
		public final Map<String, Object> param;
		public final Map<String, byte[]> files;

		Call(String path, String request, Map<String, Object> param, Map<String, byte[]> files) {
			this.path = path;
			this.request = request;
			this.param = param;
			this.files = files;
		}

		public String get(String name) {
			Object value = param.get(name);
			return value == null ? "" : value.toString();
		}
	}

	public interface Handler {
		Map<String, Object> handle(Call call);
	}

	private static final Gson GSON = new Gson();

	/** The store: each table is a list of rows; a row maps field names to values. */
	public final Map<String, List<Map<String, Object>>> tables;
	/** Every call answered, in order. */
	public final List<Call> calls = new java.util.concurrent.CopyOnWriteArrayList<Call>();
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final HttpServer http;
	private final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();

	public SellerServer(int port) throws IOException {
		InputStream seed = SellerServer.class.getResourceAsStream("seed.json");
		tables = GSON.fromJson(new InputStreamReader(seed, StandardCharsets.UTF_8),
				new TypeToken<LinkedHashMap<String, List<LinkedHashMap<String, Object>>>>() {
				}.getType());
		new SellerHandlers(this).register();
		new FinanceHandlers(this).register();
		new SupplyHandlers(this).register();
		new OrderHandlers(this).register();
		new AttendanceHandlers(this).register();
		new MicroHandlers(this).register();
		new ShopHandlers(this).register();
		new InvoicingHandlers(this).register();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Registers a handler for a request name, or for "path-suffix REQUEST" where names clash. */
	public void on(String key, Handler handler) {
		handlers.put(key, handler);
	}

	public List<Map<String, Object>> table(String name) {
		List<Map<String, Object>> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<Map<String, Object>>();
			tables.put(name, rows);
		}
		return rows;
	}

	/** Next id of a table's rows, as a string. */
	public String nextId(String table) {
		int max = 0;
		for (Map<String, Object> row : table(table)) {
			max = Math.max(max, Integer.parseInt(row.get("id").toString()));
		}
		return String.valueOf(max + 1);
	}

	/**
	 * A page of 10 rows, newest (highest id) first; with action "DOWN", the rows after the one whose
	 * id is given. An empty next page answers 1001, "no more".
	 */
	public Map<String, Object> page(List<Map<String, Object>> rows, Call call) {
		List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(rows);
		sorted.sort((a, b) -> Integer.parseInt(b.get("id").toString()) - Integer.parseInt(a.get("id").toString()));
		boolean down = "DOWN".equals(call.get("action"));
		List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : sorted) {
			if (page.size() < 10 && (!down || Integer.parseInt(row.get("id").toString()) < Integer.parseInt(call.get("id")))) {
				page.add(row);
			}
		}
		if (down && page.isEmpty()) {
			return reply("1001");
		}
		Map<String, Object> reply = reply("1000");
		reply.put("result", page);
		return reply;
	}

	/** Keeps an uploaded file; its path under /files/ goes into the store and is served from there. */
	public String saveFile(byte[] content, String name) {
		String path = "/files/up" + files.size() + "-" + name;
		files.put(path, content);
		return path;
	}

	public static Map<String, Object> reply(String code) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("code", code);
		return reply;
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/files/")) {
			sendFile(exchange, path);
			return;
		}
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		Map<String, Object> reply;
		try {
			Call call = type != null && type.startsWith("multipart/form-data")
					? Multipart.parse(path, type, body) : jsonCall(path, body);
			calls.add(call);
			Handler handler = null;
			for (Map.Entry<String, Handler> entry : handlers.entrySet()) {
				String key = entry.getKey();
				if (key.endsWith(" " + call.request) && path.endsWith(key.substring(0, key.indexOf(' ')))) {
					handler = entry.getValue();
				}
			}
			if (handler == null) {
				handler = handlers.get(call.request);
			}
			reply = handler == null ? reply("1002") : handler.handle(call);
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = reply("1002");
		}
		String base = "http://127.0.0.1:" + port();
		byte[] out = GSON.toJson(reply).replace("\"/files/", "\"" + base + "/files/").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, out.length);
		OutputStream stream = exchange.getResponseBody();
		stream.write(out);
		stream.close();
	}

	/** An uploaded file, or for a seeded picture (/files/seed/...) a plain image of one colour. */
	private void sendFile(HttpExchange exchange, String path) throws IOException {
		byte[] content = files.get(path);
		if (content == null && path.startsWith("/files/seed/")) {
			java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(120, 120,
					java.awt.image.BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics graphics = image.getGraphics();
			graphics.setColor(new java.awt.Color(path.hashCode() & 0xffffff));
			graphics.fillRect(0, 0, 120, 120);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			javax.imageio.ImageIO.write(image, "png", png);
			content = png.toByteArray();
		}
		if (content == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		if (path.endsWith(".html")) {
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		}
		exchange.sendResponseHeaders(200, content.length);
		OutputStream stream = exchange.getResponseBody();
		stream.write(content);
		stream.close();
	}

	@SuppressWarnings("unchecked")
	private static Call jsonCall(String path, byte[] body) {
		Map<String, Object> json = GSON.fromJson(new String(body, StandardCharsets.UTF_8),
				new TypeToken<LinkedHashMap<String, Object>>() {
				}.getType());
		Object raw = json.get("param");
		// "param" is an object; an array (Attendance CADD submits its rows so) comes under the key
		// "list"; a plain string ("" in GETPURLIST of every seller) means no parameters.
		Map<String, Object> param = new HashMap<String, Object>();
		if (raw instanceof Map) {
			param.putAll((Map<String, Object>) raw);
		} else if (raw instanceof List) {
			param.put("list", raw);
		}
		return new Call(path, String.valueOf(json.get("request")),
				param, new HashMap<String, byte[]>());
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		SellerServer server = new SellerServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("seller server on http://127.0.0.1:" + server.port());
	}
}
