package sellerserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The micro display (微晒) requests on .../weiapi/index.php/Inter: the platform's templates
 * (table wei_plates, seeded), uploaded pictures, and the seller's posts (table wei_posts) with their
 * pages. Each post's page is an HTML page rendered from its stored pages and the templates they use.
 */
class MicroHandlers {

	private final SellerServer server;

	MicroHandlers(SellerServer server) {
		this.server = server;
	}

	void register() {
		server.on("Inter GET_PLATE", this::getPlate);
		server.on("Inter UPLOAD_IMG", this::uploadImg);
		server.on("Inter ADD_WEI", this::addWei);
		server.on("Inter GET_UWEI", this::getUwei);
	}

	/** GET_PLATE: 1000 with every template as result, 1001 when there is none. */
	private Map<String, Object> getPlate(SellerServer.Call call) {
		List<Map<String, Object>> plates = server.table("wei_plates");
		if (plates.isEmpty()) {
			return SellerServer.reply("1001");
		}
		Map<String, Object> reply = SellerServer.reply("1000");
		reply.put("result", plates);
		return reply;
	}

	/** UPLOAD_IMG: keeps the file part "pic" and answers its path as result {savename}; 1001 without a picture. */
	private Map<String, Object> uploadImg(SellerServer.Call call) {
		byte[] pic = call.files.get("pic");
		if (pic == null || pic.length == 0) {
			return SellerServer.reply("1001");
		}
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("savename", server.saveFile(pic, "wei" + call.get("uid") + ".png"));
		Map<String, Object> reply = SellerServer.reply("1000");
		reply.put("result", result);
		return reply;
	}

	/**
	 * ADD_WEI: keeps the post of uid with its pageContent and renders its page; 1000 with result {url}
	 * (the page), 1001 when there are no pages.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> addWei(SellerServer.Call call) {
		Object content = call.param.get("pageContent");
		if (!(content instanceof List) || ((List<Object>) content).isEmpty()) {
			return SellerServer.reply("1001");
		}
		List<Map<String, Object>> pages = new ArrayList<Map<String, Object>>();
		for (Object page : (List<Object>) content) {
			Map<String, Object> kept = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, Object> entry : ((Map<String, Object>) page).entrySet()) {
				kept.put(entry.getKey(), local(String.valueOf(entry.getValue())));
			}
			pages.add(kept);
		}
		String id = server.nextId("wei_posts");
		Map<String, Object> post = new LinkedHashMap<String, Object>();
		post.put("id", id);
		post.put("uid", call.get("uid"));
		post.put("title", call.get("title").isEmpty() ? "微展示" + id : call.get("title"));
		post.put("logo", call.get("logo").isEmpty() ? cover(pages.get(0)) : local(call.get("logo")));
		post.put("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		post.put("pages", pages);
		post.put("url", server.saveFile(render(post).getBytes(StandardCharsets.UTF_8), "wei" + id + ".html"));
		server.table("wei_posts").add(post);
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("url", post.get("url"));
		Map<String, Object> reply = SellerServer.reply("1000");
		reply.put("result", result);
		return reply;
	}

	/** GET_UWEI: the posts of uid, newest first, as {id, title, logo, addtime, url}; 1001 when there is none. */
	private Map<String, Object> getUwei(SellerServer.Call call) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> post : server.table("wei_posts")) {
			if (call.get("uid").equals(post.get("uid"))) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				for (String field : new String[] { "id", "title", "logo", "addtime", "url" }) {
					row.put(field, post.get(field));
				}
				rows.add(0, row);
			}
		}
		if (rows.isEmpty()) {
			return SellerServer.reply("1001");
		}
		Map<String, Object> reply = SellerServer.reply("1000");
		reply.put("result", rows);
		return reply;
	}

	/** A URL of this server's files, as the app got it, back to its "/files/…" path. */
	private String local(String value) {
		String base = "http://127.0.0.1:" + server.port();
		return value.startsWith(base + "/files/") ? value.substring(base.length()) : value;
	}

	/** The cover of a post: its first page's background or first picture that is an image, else "". */
	private String cover(Map<String, Object> page) {
		List<Object> values = new ArrayList<Object>();
		values.add(page.get("bg"));
		for (int i = 1; i <= pictures(plate(page)).size(); i++) {
			values.add(page.get("p" + i));
		}
		for (Object value : values) {
			if (value != null && !value.toString().contains("#")) {
				return value.toString();
			}
		}
		return "";
	}

	/** The template a page was made from, or null. */
	private Map<String, Object> plate(Map<String, Object> page) {
		for (Map<String, Object> plate : server.table("wei_plates")) {
			if (plate.get("id").equals(page.get("id"))) {
				return plate;
			}
		}
		return null;
	}

	/** The items of a template's box, or none. */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> items(Map<String, Object> plate) {
		if (plate == null || !(plate.get("box") instanceof Map)) {
			return new ArrayList<Map<String, Object>>();
		}
		return (List<Map<String, Object>>) ((Map<String, Object>) plate.get("box")).get("p");
	}

	/** The picture slots (type "0") of a template's box, in order. */
	private static List<Map<String, Object>> pictures(Map<String, Object> plate) {
		List<Map<String, Object>> pictures = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> item : items(plate)) {
			if ("0".equals(item.get("type"))) {
				pictures.add(item);
			}
		}
		return pictures;
	}

	/**
	 * The post's page: one 2:3 page after another, each drawn from its template (box, slots and labels
	 * placed in percent) with the post's values: bg, then p1..pn for the picture slots and the keys after
	 * them for the labels (the template's text where a label was not edited).
	 */
	@SuppressWarnings("unchecked")
	private String render(Map<String, Object> post) {
		StringBuilder html = new StringBuilder();
		html.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">")
				.append("<meta name=\"viewport\" content=\"width=device-width\"><title>")
				.append(escape(String.valueOf(post.get("title")))).append("</title><style>")
				.append("body{margin:0;background:#ddd}")
				.append(".page{position:relative;width:320px;height:480px;margin:10px auto;overflow:hidden}")
				.append(".page,.box,.text{background-size:100% 100%}")
				.append(".box,.pic,.text{position:absolute}.text{padding:4px}")
				.append("</style></head><body>\n");
		for (Map<String, Object> page : (List<Map<String, Object>>) post.get("pages")) {
			Map<String, Object> plate = plate(page);
			html.append("<div class=\"page\" style=\"").append(fill(String.valueOf(page.get("bg")))).append("\">");
			if (plate != null && plate.get("box") instanceof Map) {
				Map<String, Object> box = (Map<String, Object>) plate.get("box");
				html.append("<div class=\"box\" style=\"").append(place(box))
						.append("width:").append(box.get("width")).append("%;height:").append(box.get("height")).append("%;")
						.append(fill(String.valueOf(box.get("bg")))).append("\">");
				int pictureCount = pictures(plate).size();
				int picture = 0, text = 0;
				for (Map<String, Object> item : items(plate)) {
					if ("0".equals(item.get("type"))) {
						Object value = page.get("p" + (++picture));
						String bg = value == null ? String.valueOf(item.get("bg")) : value.toString();
						String size = "width:" + item.get("width") + "%;height:" + item.get("height") + "%;";
						if (bg.contains("#")) {
							html.append("<div class=\"pic\" style=\"").append(place(item)).append(size)
									.append("background:").append(escape(bg)).append("\"></div>");
						} else {
							html.append("<img class=\"pic\" src=\"").append(escape(bg)).append("\" style=\"")
									.append(place(item)).append(size).append("\">");
						}
					} else if ("1".equals(item.get("type"))) {
						Object value = page.get("p" + (pictureCount + ++text));
						// a label not at "" or "center_w" is centred vertically at its left, as the app places it
						String position = String.valueOf(item.get("position"));
						Map<String, Object> at = new LinkedHashMap<String, Object>(item);
						at.put("position", position.equals("") || position.equals("center_w") ? position : "center_h");
						html.append("<div class=\"text\" style=\"").append(place(at))
								.append("color:").append(escape(String.valueOf(item.get("fontColor")))).append(";")
								.append(fill(String.valueOf(item.get("bg")))).append("\">")
								.append(escape(value == null ? String.valueOf(item.get("name")) : value.toString()))
								.append("</div>");
					}
				}
				html.append("</div>");
			}
			html.append("</div>\n");
		}
		return html.append("</body></html>\n").toString();
	}

	/** CSS placing an element by its template fields left/top (percent) and position, as the app does. */
	private static String place(Map<String, Object> item) {
		String position = String.valueOf(item.get("position"));
		String left = "left:" + item.get("left") + "%;";
		String top = "top:" + item.get("top") + "%;";
		if (position.equals("center_w")) {
			return top + "left:50%;transform:translateX(-50%);";
		} else if (position.equals("center_h")) {
			return left + "top:50%;transform:translateY(-50%);";
		} else if (position.equals("center")) {
			return "left:50%;top:50%;transform:translate(-50%,-50%);";
		}
		return position.equals("") ? left + top : "left:0;top:0;";
	}

	/** CSS background: a "#rrggbb" colour, else a picture. */
	private static String fill(String bg) {
		return bg.contains("#") ? "background-color:" + escape(bg) + ";" : "background-image:url('" + escape(bg) + "');";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}
}
