/*
 * Answers the finance and statistics calls that register() binds on the SellerServer, reading and
 * writing rows kept as maps in the server's tables. Every book total comes from entries(), which
 * scans the finance table for the seller's rows dated within an inclusive range and orders them by
 * date, then by numeric id. sums() adds their income and expend as BigDecimal, and plain() or
 * grouped() print the totals with two decimals. MORD, MCUS and MPRO read the day from characters 8
 * and 9 of a date that starts with the month, so a 30-day month gives 30 counts, day 1 first.
 */
package sellerserver;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The finance requests (Finance/index: the seller's own book of income and expense entries, which
 * the app writes with AINEX) and the statistics (Icount: today's orders, orders and registered
 * customers per day of a month). Dates are "yyyy-MM-dd", months "yyyy-MM".
 */
class FinanceHandlers {

	private final SellerServer server;

	FinanceHandlers(SellerServer server) {
		this.server = server;
	}

	void register() {
		server.on("Finance/index INDEX", this::index);
		server.on("Finance/index MONTH", this::month);
		server.on("Finance/index MOREM", this::moreMonth);
		server.on("Finance/index CATEGORY", this::category);
		server.on("Finance/index AINEX", this::addEntry);
		server.on("Icount MGETO", this::todayOrders);
		server.on("Icount MORD", this::ordersByDay);
		server.on("Icount MCUS", this::customersByDay);
		server.on("Icount MPRO", this::goodsByDay);
	}

	/** INDEX: income and expense of a day, a week (Monday to Sunday) and a month, each with the keys of its neighbours. */
	private Map<String, Object> index(SellerServer.Call call) {
		LocalDate today = LocalDate.now();
		LocalDate day = call.get("day").isEmpty() ? today : LocalDate.parse(call.get("day"));
		LocalDate monday = (call.get("week").isEmpty() ? today : LocalDate.parse(call.get("week"))).with(DayOfWeek.MONDAY);
		YearMonth month = call.get("month").isEmpty() ? YearMonth.from(today) : YearMonth.parse(call.get("month"));
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		BigDecimal[] sums = sums(call.get("uid"), day, day);
		result.put("dayincome", grouped(sums[0]));
		result.put("dayexpend", grouped(sums[1]));
		sums = sums(call.get("uid"), monday, monday.plusDays(6));
		result.put("weekincome", grouped(sums[0]));
		result.put("weekexpend", grouped(sums[1]));
		sums = sums(call.get("uid"), month.atDay(1), month.atEndOfMonth());
		result.put("monthincome", grouped(sums[0]));
		result.put("monthexpend", grouped(sums[1]));
		result.put("day", day.toString());
		result.put("week", monday + "~" + monday.plusDays(6));
		result.put("month", month.toString());
		result.put("lday", day.minusDays(1).toString());
		result.put("rday", day.plusDays(1).toString());
		result.put("lweek", monday.minusWeeks(1).toString());
		result.put("rweek", monday.plusWeeks(1).toString());
		result.put("lmonth", month.minusMonths(1).toString());
		result.put("rmonth", month.plusMonths(1).toString());
		Map<String, Object> reply = SellerServer.reply("1000");
		reply.put("result", result);
		return reply;
	}

	/** MONTH: a year's ledger ("time" the year, "" for this one), one row per month that has entries, newest first. */
	private Map<String, Object> month(SellerServer.Call call) {
		int year = call.get("time").isEmpty() ? LocalDate.now().getYear() : Integer.parseInt(call.get("time"));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int m = 12; m >= 1; m--) {
			YearMonth month = YearMonth.of(year, m);
			if (entries(call.get("uid"), month.atDay(1), month.atEndOfMonth()).isEmpty()) {
				continue;
			}
			BigDecimal[] sums = sums(call.get("uid"), month.atDay(1), month.atEndOfMonth());
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("yearmonth", month.toString());
			row.put("income", plain(sums[0]));
			row.put("expend", plain(sums[1]));
			row.put("balance", plain(sums[0].subtract(sums[1])));
			rows.add(row);
		}
		Map<String, Object> reply = SellerServer.reply("1000");
		reply.put("time", String.valueOf(year));
		reply.put("ltime", String.valueOf(year - 1));
		reply.put("rtime", String.valueOf(year + 1));
		reply.put("result", rows);
		return reply;
	}

	/** MOREM: the entries of one month (yearmonth), by date. */
	private Map<String, Object> moreMonth(SellerServer.Call call) {
		YearMonth month = YearMonth.parse(call.get("yearmonth"));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> entry : entries(call.get("uid"), month.atDay(1), month.atEndOfMonth())) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("time", entry.get("time"));
			row.put("remark", entry.get("remark"));
			row.put("category", entry.get("category"));
			row.put("income", entry.get("income"));
			row.put("expend", entry.get("expend"));
			rows.add(row);
		}
		Map<String, Object> reply = SellerServer.reply("1000");
		reply.put("result", rows);
		return reply;
	}

	/** CATEGORY: the booking categories, {"1": expense groups, "2": income groups}, each group a list of items. */
	private Map<String, Object> category(SellerServer.Call call) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("1", new LinkedHashMap<String, Object>());
		result.put("2", new LinkedHashMap<String, Object>());
		for (Map<String, Object> row : server.table("finance_categories")) {
			@SuppressWarnings("unchecked")
			Map<String, Object> groups = (Map<String, Object>) result.get(row.get("type"));
			groups.put(row.get("name").toString(), row.get("items"));
		}
		Map<String, Object> reply = SellerServer.reply("1000");
		reply.put("result", result);
		return reply;
	}

	/** AINEX: books an expense ("expend") or an income ("income") on a date; 1001 when the amount or the date is not one. */
	private Map<String, Object> addEntry(SellerServer.Call call) {
		boolean income = call.param.containsKey("income");
		BigDecimal amount;
		try {
			amount = new BigDecimal(call.get(income ? "income" : "expend"));
			LocalDate.parse(call.get("time"));
		} catch (NumberFormatException | DateTimeParseException e) {
			return SellerServer.reply("1001");
		}
		Map<String, Object> entry = new LinkedHashMap<String, Object>();
		entry.put("id", server.nextId("finance"));
		entry.put("uid", call.get("uid"));
		entry.put("sid", call.get("sid"));
		entry.put("income", plain(income ? amount : BigDecimal.ZERO));
		entry.put("expend", plain(income ? BigDecimal.ZERO : amount));
		entry.put("time", call.get("time"));
		entry.put("sname", call.get("sname"));
		entry.put("category", call.get("category"));
		entry.put("remark", call.get("remark"));
		server.table("finance").add(entry);
		return SellerServer.reply("1000");
	}

	/** MGETO: today's orders of the seller, paid online (paytype "1") and cash on delivery, and the takings of the completed ones (mstatus "3"). */
	private Map<String, Object> todayOrders(SellerServer.Call call) {
		String today = LocalDate.now().toString();
		int online = 0;
		int downline = 0;
		BigDecimal sum = BigDecimal.ZERO;
		for (Map<String, Object> order : server.table("orders")) {
			if (call.get("uid").equals(order.get("uid")) && String.valueOf(order.get("addtime")).startsWith(today)) {
				if ("1".equals(order.get("paytype"))) {
					online++;
				} else {
					downline++;
				}
				if ("3".equals(order.get("mstatus"))) {
					sum = sum.add(new BigDecimal(order.get("sum").toString()));
				}
			}
		}
		Map<String, Object> reply = SellerServer.reply("1000");
		reply.put("online", String.valueOf(online));
		reply.put("downline", String.valueOf(downline));
		reply.put("sum", sum.toPlainString());
		return reply;
	}

	/** MORD: the seller's orders per day of a month ("month", "" for this one). */
	private Map<String, Object> ordersByDay(SellerServer.Call call) {
		return perDay(call, server.table("orders"), "addtime");
	}

	/** MCUS: the customers registered with the seller per day of a month ("month", "" for this one). */
	private Map<String, Object> customersByDay(SellerServer.Call call) {
		return perDay(call, server.table("customers"), "regtime");
	}

	/** MPRO: the goods the seller published (SGOOD) per day of a month ("month", "" for this one). */
	private Map<String, Object> goodsByDay(SellerServer.Call call) {
		return perDay(call, server.table("mall_goods"), "addtime");
	}

	/** Counts a table's rows of the seller per day of the asked month, with the neighbouring months. */
	private Map<String, Object> perDay(SellerServer.Call call, List<Map<String, Object>> rows, String dateField) {
		YearMonth month = call.get("month").isEmpty() ? YearMonth.now() : YearMonth.parse(call.get("month"));
		int[] counts = new int[month.lengthOfMonth()];
		for (Map<String, Object> row : rows) {
			String date = String.valueOf(row.get(dateField));
			if (call.get("uid").equals(row.get("uid")) && date.startsWith(month + "-")) {
				counts[Integer.parseInt(date.substring(8, 10)) - 1]++;
			}
		}
		List<String> result = new ArrayList<String>();
		for (int count : counts) {
			result.add(String.valueOf(count));
		}
		Map<String, Object> reply = SellerServer.reply("1000");
		reply.put("result", result);
		reply.put("lmonth", month.minusMonths(1).toString());
		reply.put("rmonth", month.plusMonths(1).toString());
		return reply;
	}

	/** The seller's book entries dated from..to (inclusive), by date then id. */
	private List<Map<String, Object>> entries(String uid, LocalDate from, LocalDate to) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> entry : server.table("finance")) {
			LocalDate date = LocalDate.parse(entry.get("time").toString());
			if (uid.equals(entry.get("uid")) && !date.isBefore(from) && !date.isAfter(to)) {
				found.add(entry);
			}
		}
		found.sort(Comparator.comparing((Map<String, Object> e) -> e.get("time").toString())
				.thenComparing(e -> Integer.parseInt(e.get("id").toString())));
		return found;
	}

	/** {income, expense} of the seller's entries dated from..to. */
	private BigDecimal[] sums(String uid, LocalDate from, LocalDate to) {
		BigDecimal[] sums = { BigDecimal.ZERO, BigDecimal.ZERO };
		for (Map<String, Object> entry : entries(uid, from, to)) {
			sums[0] = sums[0].add(new BigDecimal(entry.get("income").toString()));
			sums[1] = sums[1].add(new BigDecimal(entry.get("expend").toString()));
		}
		return sums;
	}

	/** An amount with two decimals, e.g. "1200.50". */
	private static String plain(BigDecimal amount) {
		return String.format(Locale.US, "%.2f", amount);
	}

	/** An amount with two decimals and thousands separators, e.g. "1,200.50" (the summary's form). */
	private static String grouped(BigDecimal amount) {
		return String.format(Locale.US, "%,.2f", amount);
	}
}
