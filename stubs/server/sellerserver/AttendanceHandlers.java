/*
 * Answers the attendance calls that register() binds on the SellerServer. Staff, clock and
 * worktime rows are kept as maps in the server's tables and found by linear scans on uid, sid and
 * date. Each handler turns a Call into a reply map whose code is 1000 or 1001. Clocking depends on
 * the shop's work hours. CADD takes the shop from the first known sid in its list and refuses the
 * whole list while that shop has no worktime row. It makes a day's record on first use and fills
 * uptime or downtime only while it is still "0", so a later clock on the same day changes nothing.
 */
package sellerserver;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The attendance requests (sellerapp.php/Attendance): a shop's staff ("staff": id, uid of the shop,
 * sid = staff number, name, image and
 * the add form's DETAILS), their clock-ins by day ("clock": id, uid, sid, date yyyy-MM-dd,
 * uptime, downtime in Unix seconds, "0" = not clocked) and the shop's work hours ("worktime": uid,
 * uphour, upmin, downhour, downmin).
 */
class AttendanceHandlers {

	/** CADD's message while a shop has no work hours: clocking in is closed until they are saved. */
	static final String NO_WORK_HOURS = "请先设置上下班时间";

	private final SellerServer server;

	AttendanceHandlers(SellerServer server) {
		this.server = server;
	}

	void register() {
		server.on("Attendance STAFF", this::staff);
		server.on("Attendance SADD", this::addStaff);
		server.on("Attendance UPDSTAFF", this::updateStaff);
		server.on("Attendance CADD", this::clockIn);
		server.on("Attendance TADD", this::workHours);
		server.on("Attendance CLOCK", this::clockRecords);
	}

	/** STAFF: uid; 1000 with the shop's staff {sid, name, image} in staff-number order, 1001 when it has none. */
	private Map<String, Object> staff(SellerServer.Call call) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> member : staffOf(call.get("uid"))) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("sid", member.get("sid"));
			row.put("name", member.get("name"));
			row.put("image", member.get("image"));
			result.add(row);
		}
		return result.isEmpty() ? SellerServer.reply("1001") : list(result);
	}

	/** The staff member's fields other than the name that the add form sends, each as typed. */
	private static final String[] DETAILS = { "pro", "phone", "identity", "skill", "time", "address", "salary" };

	/**
	 * SADD (multipart): uid, sname (no spaces), the picture pic0 and the DETAILS; adds a staff member
	 * with the next staff number.
	 */
	private Map<String, Object> addStaff(SellerServer.Call call) {
		String name = call.get("sname");
		byte[] picture = call.files.get("pic0");
		if (call.get("uid").isEmpty() || name.isEmpty() || name.contains(" ") || picture == null) {
			return SellerServer.reply("1001");
		}
		String id = server.nextId("staff");
		Map<String, Object> member = new LinkedHashMap<String, Object>();
		member.put("id", id);
		member.put("uid", call.get("uid"));
		member.put("sid", id);
		member.put("name", name);
		member.put("image", server.saveFile(picture, "staff" + id + ".jpg"));
		for (String field : DETAILS) {
			member.put(field, call.get(field));
		}
		server.table("staff").add(member);
		return SellerServer.reply("1000");
	}

	/** UPDSTAFF (multipart): uid, sid, sname and the picture pic0; gives the shop's staff member sid that name and picture. */
	private Map<String, Object> updateStaff(SellerServer.Call call) {
		String name = call.get("sname");
		byte[] picture = call.files.get("pic0");
		Map<String, Object> member = member(call.get("sid"));
		if (member == null || !member.get("uid").equals(call.get("uid")) || name.isEmpty() || name.contains(" ")
				|| picture == null) {
			return SellerServer.reply("1001");
		}
		member.put("name", name);
		member.put("image", server.saveFile(picture, "staff" + member.get("id") + ".jpg"));
		return SellerServer.reply("1000");
	}

	/** CADD: uid gives today's rows {sid, name, image, uptime, downtime}; a list of rows clocks those not yet clocked, then answers the rows. */
	private Map<String, Object> clockIn(SellerServer.Call call) {
		String today = LocalDate.now().toString();
		Object list = call.param.get("list");
		String uid = call.get("uid");
		if (list instanceof List) {
			uid = "";
			for (Object item : (List<?>) list) {
				Map<String, Object> member = member(String.valueOf(((Map<?, ?>) item).get("sid")));
				if (member != null) {
					uid = member.get("uid").toString();
					break;
				}
			}
			if (!uid.isEmpty() && workHours(uid) == null) {
				Map<String, Object> reply = SellerServer.reply("1001");
				reply.put("message", NO_WORK_HOURS);
				return reply;
			}
			for (Object item : (List<?>) list) {
				Map<?, ?> row = (Map<?, ?>) item;
				Map<String, Object> member = member(String.valueOf(row.get("sid")));
				if (member != null && uid.equals(member.get("uid"))
						&& (row.get("uphour") != null || row.get("downhour") != null)) {
					Map<String, Object> record = record(member, today, true);
					clock(record, "uptime", today, row.get("uphour"), row.get("upmin"));
					clock(record, "downtime", today, row.get("downhour"), row.get("downmin"));
				}
			}
		}
		List<Map<String, Object>> result = day(uid, today);
		Map<String, Object> reply = result.isEmpty() ? SellerServer.reply("1001") : list(result);
		reply.put("message", result.isEmpty() || workHours(uid) != null ? "" : NO_WORK_HOURS);
		return reply;
	}

	/** TADD: uid, uphour, upmin, downhour, downmin (two digits each); saves the shop's work hours. */
	private Map<String, Object> workHours(SellerServer.Call call) {
		String uid = call.get("uid");
		if (uid.isEmpty() || !time(call.get("uphour"), call.get("upmin"))
				|| !time(call.get("downhour"), call.get("downmin"))) {
			return SellerServer.reply("1001");
		}
		Map<String, Object> hours = workHours(uid);
		if (hours == null) {
			hours = new LinkedHashMap<String, Object>();
			hours.put("uid", uid);
			server.table("worktime").add(hours);
		}
		for (String field : new String[] { "uphour", "upmin", "downhour", "downmin" }) {
			hours.put(field, call.get(field));
		}
		return SellerServer.reply("1000");
	}

	/** CLOCK: newtime (yyyy-MM-dd), uid; the shop's staff with their times that day, 1001 when nobody clocked. */
	private Map<String, Object> clockRecords(SellerServer.Call call) {
		String date = call.get("newtime");
		boolean clocked = false;
		for (Map<String, Object> member : staffOf(call.get("uid"))) {
			clocked |= record(member, date, false) != null;
		}
		return clocked ? list(day(call.get("uid"), date)) : SellerServer.reply("1001");
	}

	private static Map<String, Object> list(List<Map<String, Object>> result) {
		Map<String, Object> reply = SellerServer.reply("1000");
		reply.put("result", result);
		return reply;
	}

	private List<Map<String, Object>> staffOf(String uid) {
		List<Map<String, Object>> staff = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> member : server.table("staff")) {
			if (uid.equals(member.get("uid"))) {
				staff.add(member);
			}
		}
		return staff;
	}

	private Map<String, Object> member(String sid) {
		for (Map<String, Object> member : server.table("staff")) {
			if (sid.equals(member.get("sid"))) {
				return member;
			}
		}
		return null;
	}

	private Map<String, Object> workHours(String uid) {
		for (Map<String, Object> hours : server.table("worktime")) {
			if (uid.equals(hours.get("uid"))) {
				return hours;
			}
		}
		return null;
	}

	/** A staff member's clock record of a day; made (not clocked) when asked to. */
	private Map<String, Object> record(Map<String, Object> member, String date, boolean make) {
		for (Map<String, Object> record : server.table("clock")) {
			if (member.get("sid").equals(record.get("sid")) && date.equals(record.get("date"))) {
				return record;
			}
		}
		if (!make) {
			return null;
		}
		Map<String, Object> record = new LinkedHashMap<String, Object>();
		record.put("id", server.nextId("clock"));
		record.put("uid", member.get("uid"));
		record.put("sid", member.get("sid"));
		record.put("date", date);
		record.put("uptime", "0");
		record.put("downtime", "0");
		server.table("clock").add(record);
		return record;
	}

	/** Sets a not yet clocked time of the record to hour:min of its day; the first clock-in stands. */
	private static void clock(Map<String, Object> record, String field, String date, Object hour, Object min) {
		if (hour != null && min != null && time(hour.toString(), min.toString()) && "0".equals(record.get(field))) {
			long seconds = LocalDate.parse(date).atTime(Integer.parseInt(hour.toString()), Integer.parseInt(min.toString()))
					.atZone(ZoneId.systemDefault()).toEpochSecond();
			record.put(field, String.valueOf(seconds));
		}
	}

	private static boolean time(String hour, String min) {
		return hour.matches("\\d\\d") && min.matches("\\d\\d") && Integer.parseInt(hour) < 24 && Integer.parseInt(min) < 60;
	}

	/** The shop's staff with their clock times of a day: {sid, name, image, uptime, downtime}. */
	private List<Map<String, Object>> day(String uid, String date) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> member : staffOf(uid)) {
			Map<String, Object> record = record(member, date, false);
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("sid", member.get("sid"));
			row.put("name", member.get("name"));
			row.put("image", member.get("image"));
			row.put("uptime", record == null ? "0" : record.get("uptime"));
			row.put("downtime", record == null ? "0" : record.get("downtime"));
			rows.add(row);
		}
		return rows;
	}
}
