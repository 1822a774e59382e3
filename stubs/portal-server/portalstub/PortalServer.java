/*
 * Stand-in for the solar portal server, written for this project.
 * Serves the HTTP/XML calls the app makes under /PortalApi/serverapi/ (Login, Logout,
 * Powerstationslist, Data, Graph, HisGraph, Error, WeatherData) from the data file, plus the
 * station pictures and weather icons it links, drawn as small solid-colour PNGs.
 */
package portalstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.*;
import java.util.*;
import java.util.concurrent.*;
import javax.imageio.ImageIO;

import portalstub.PortalData.*;

public final class PortalServer {
	static final String API = "/PortalApi/serverapi/";
	static final String IMAGES = "/PortalApi/images/";
	static final int PAGE_SIZE = 2;

	private final PortalData data;
	private final Clock clock;
	private final HttpServer server;
	private final ExecutorService pool = Executors.newFixedThreadPool(4);
	// token -> user; static, so that sessions outlive a restart of the stand-in, as a real server's do
	private static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	private final SecureRandom random = new SecureRandom();

	private PortalServer(PortalData data, Clock clock, int port) throws IOException {
		this.data = data;
		this.clock = clock;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		server.setExecutor(pool);
		server.start();
	}

	public static PortalServer start(int port, Clock clock) throws IOException {
		String path = System.getProperty("portal.data", PortalData.DEFAULT_PATH);
		return new PortalServer(PortalData.load(path), clock, port);
	}

	public static PortalServer start(int port) throws IOException {
		return start(port, Clock.systemUTC());
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** The bound port, useful when started with port 0. */
	public int getPort() {
		return server.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException {
		PortalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18000);
		System.out.println("Portal stand-in on http://127.0.0.1:" + s.getPort() + API);
	}

	// ---------------------------------------------------------------- dispatch

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith(IMAGES)) {
				byte[] png = picture(path.substring(IMAGES.length()));
				send(ex, png == null ? 404 : 200, png == null ? "text/plain" : "image/png",
						png == null ? "not found".getBytes(StandardCharsets.UTF_8) : png);
				return;
			}
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
			String call = path.startsWith(API) ? path.substring(API.length()) : "";
			String xml;
			if ("Login".equals(call)) {
				xml = login(q);
			} else if ("Logout".equals(call)) {
				xml = logout(q);
			} else if (!isCall(call)) {
				send(ex, 404, "text/xml; charset=UTF-8", xml(fail("unknown call")));
				return;
			} else {
				User u = user(q);
				Station s = u == null ? null : station(u, q.get("stationid"));
				if (u == null) {
					xml = fail("token invalid");
				} else if ("Powerstationslist".equals(call)) {
					xml = stationList(u, q, base);
				} else if (s == null) {
					xml = fail("station not found");
				} else if ("Data".equals(call)) {
					xml = stationData(s);
				} else if ("Graph".equals(call)) {
					xml = graph(s, q);
				} else if ("HisGraph".equals(call)) {
					xml = inverterGraph(s, q);
				} else if ("Error".equals(call)) {
					xml = alarms(s, q);
				} else {
					xml = weather(s, base);
				}
			}
			send(ex, 200, "text/xml; charset=UTF-8", xml(xml));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static boolean isCall(String call) {
		return "Powerstationslist".equals(call) || "Data".equals(call) || "Graph".equals(call)
				|| "HisGraph".equals(call) || "Error".equals(call) || "WeatherData".equals(call);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] xml(String body) {
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body).getBytes(StandardCharsets.UTF_8);
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null) {
			return q;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				v = URLDecoder.decode(v, "UTF-8");
			} catch (Exception e) {
				// keep the raw text of a malformed escape
			}
			q.put(k, v);
		}
		return q;
	}

	// ---------------------------------------------------------------- accounts

	private String login(Map<String, String> q) {
		User u = data.users.get(q.get("username"));
		String password = q.get("password");
		if (u == null || password == null || !md5(u.password).equalsIgnoreCase(password)) {
			return fail("username or password wrong");
		}
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		String token = hex(bytes);
		tokens.put(token, u.name);
		StringBuilder sb = new StringBuilder("<result><login>");
		el(sb, "status", u.status);
		el(sb, "userName", u.name);
		el(sb, "token", token);
		return sb.append("</login></result>").toString();
	}

	private String logout(Map<String, String> q) {
		String token = q.get("token");
		if (token == null || !tokens.remove(token, q.get("username"))) {
			return fail("token invalid");
		}
		return "<result><status>true</status></result>";
	}

	private User user(Map<String, String> q) {
		String name = q.get("username");
		String token = q.get("token");
		if (name == null || token == null || !name.equals(tokens.get(token))) {
			return null;
		}
		return data.users.get(name);
	}

	private static Station station(User u, String id) {
		for (Station s : u.stations) {
			if (s.id.equals(id)) {
				return s;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- calls

	private String stationList(User u, Map<String, String> q, String base) {
		long page = number(q.get("pageIndex"), 1);
		StringBuilder sb = new StringBuilder("<result><status>true</status><powerstations>");
		for (long i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, u.stations.size()); i++) {
			Station s = u.stations.get((int) i);
			ZonedDateTime now = s.now(clock);
			long total = s.totalCenti(now);
			sb.append("<power>");
			el(sb, "stationID", s.id);
			el(sb, "name", s.name);
			el(sb, "timezone", s.timezone);
			el(sb, "pic", base + IMAGES + "station/" + s.id + ".png");
			el(sb, "ActualPower", actualPower(s, now));
			el(sb, "TotalIncome", income(s, total));
			el(sb, "etoday", kwh(s.dayCenti(now.toLocalDate(), now)));
			el(sb, "etotal", kwh(total));
			el(sb, "LastTime", now.toEpochSecond());
			el(sb, "street", s.street);
			el(sb, "country", s.country);
			el(sb, "city", s.city);
			el(sb, "unit", s.unit);
			sb.append("</power>");
		}
		return sb.append("</powerstations></result>").toString();
	}

	/** Order matters to the app's parser: income, Capacity, saving, then WiFi and GPRS. */
	private String stationData(Station s) {
		ZonedDateTime now = s.now(clock);
		long total = s.totalCenti(now);
		StringBuilder sb = new StringBuilder("<result><income>");
		el(sb, "ActualPower", actualPower(s, now));
		el(sb, "etotal", kwh(total));
		el(sb, "TotalIncome", income(s, total));
		sb.append("</income>");
		el(sb, "Capacity", BigDecimal.valueOf(s.capacityKw).toPlainString());
		sb.append("<saving>");
		el(sb, "TotalSaveCo2", BigDecimal.valueOf(total, 2).multiply(new BigDecimal("0.000997"))
				.setScale(3, RoundingMode.HALF_UP).toPlainString());
		sb.append("</saving>");
		for (String link : new String[] {"WiFi", "GPRS"}) {
			sb.append('<').append(link).append('>');
			for (Inverter inv : s.inverters) {
				if (link.equalsIgnoreCase(inv.link)) {
					sb.append("<inverter>");
					el(sb, "SN", inv.sn);
					el(sb, "lastupdated", now.toEpochSecond());
					sb.append("</inverter>");
				}
			}
			sb.append("</").append(link).append('>');
		}
		return sb.append("</result>").toString();
	}

	/** Type 1 day, 2 month, 3 year, 4 overall; the total element comes before the graphs. */
	private String graph(Station s, Map<String, String> q) {
		ZonedDateTime now = s.now(clock);
		LocalDate today = now.toLocalDate();
		LocalDate date = parseDate(q.get("datetime"));
		String type = q.get("type");
		if (date == null || date.isAfter(today)) {
			return fail("no data for this date");
		}
		StringBuilder sb = new StringBuilder("<result>");
		if ("1".equals(type)) {
			el(sb, "daypower", kwh(s.dayCenti(date, now)));
			for (int i = 0; i < s.slots(date, now); i++) {
				point(sb, "graph", s.slotTime(date, i), String.valueOf(s.slotPower(date, i)));
			}
		} else if ("2".equals(type)) {
			YearMonth month = YearMonth.from(date);
			el(sb, "monthpower", kwh(s.monthCenti(month, now)));
			int last = month.equals(YearMonth.from(today)) ? today.getDayOfMonth() : month.lengthOfMonth();
			for (int d = 1; d <= last; d++) {
				point(sb, "graph", s.noon(month.atDay(d)), kwh(s.dayCenti(month.atDay(d), now)));
			}
		} else if ("3".equals(type)) {
			el(sb, "yearpower", kwh(s.yearCenti(date.getYear(), now)));
			int last = date.getYear() == today.getYear() ? today.getMonthValue() : 12;
			for (int m = 1; m <= last; m++) {
				YearMonth month = YearMonth.of(date.getYear(), m);
				point(sb, "graph", s.noon(month.atDay(15)), kwh(s.monthCenti(month, now)));
			}
		} else if ("4".equals(type)) {
			long total = 0;
			StringBuilder graphs = new StringBuilder();
			for (int y = s.startYear; y <= today.getYear(); y++) {
				long year = s.yearCenti(y, now);
				total += year;
				point(graphs, "graph", s.noon(LocalDate.of(y, 7, 1)), kwh(year));
			}
			el(sb, "overall", kwh(total));
			sb.append(graphs);
		} else {
			return fail("unknown type");
		}
		return sb.append("</result>").toString();
	}

	/** One inverter element per 15-minute point of the day for one inverter quantity. */
	private String inverterGraph(Station s, Map<String, String> q) {
		ZonedDateTime now = s.now(clock);
		LocalDate date = parseDate(q.get("datetime"));
		Inverter inv = s.inverter(q.get("inverter"));
		String type = q.get("type");
		if (inv == null || type == null || !type.matches("Etotal|Temperature|Fac|[VI]pv[123]|[VIP]ac[123]")) {
			return fail("unknown inverter or type");
		}
		if (date == null || date.isAfter(now.toLocalDate())) {
			return fail("no data for this date");
		}
		int n = s.inverters.size();
		double ratedW = s.capacityKw * 1000 / n;
		int k = type.length() == 4 ? type.charAt(3) - '0' : 0; // string or phase number
		double etotal = "Etotal".equals(type) ? s.centiBefore(date, now) / 100.0 / n : 0;
		StringBuilder sb = new StringBuilder("<result>");
		for (int i = 0; i < s.slots(date, now); i++) {
			double p = s.slotPower(date, i) / (double) n; // this inverter's share, W
			double r = p / ratedW;
			double vpv = p > 0 ? 280 + 90 * r + 5 * k : 0;
			double vac = 230 + 2.5 * Math.sin(2 * Math.PI * i / PortalData.SLOTS + k);
			double value;
			if ("Etotal".equals(type)) {
				etotal += p * 0.25 / 1000;
				value = etotal;
			} else if ("Temperature".equals(type)) {
				value = 18 + 27 * r;
			} else if ("Fac".equals(type)) {
				value = 50 + 0.04 * Math.sin(i * 0.7);
			} else if (type.startsWith("Vpv")) {
				value = vpv;
			} else if (type.startsWith("Ipv")) {
				value = p > 0 ? p / 0.97 / 3 / vpv : 0;
			} else if (type.startsWith("Vac")) {
				value = vac;
			} else if (type.startsWith("Iac")) {
				value = p / 3 / vac;
			} else {
				value = p / 3;
			}
			point(sb, "inverter", s.slotTime(date, i), String.format(Locale.ROOT, "%.2f", value));
		}
		return sb.append("</result>").toString();
	}

	/** Newest first, paged by page (1-based) and perPage. */
	private String alarms(Station s, Map<String, String> q) {
		List<Alarm> list = new ArrayList<Alarm>(s.alarms);
		Collections.sort(list, new Comparator<Alarm>() {
			public int compare(Alarm a, Alarm b) {
				return Long.compare(b.time, a.time);
			}
		});
		long perPage = number(q.get("perPage"), 100);
		long from = (number(q.get("page"), 1) - 1) * perPage;
		StringBuilder sb = new StringBuilder("<result><status>true</status><errors>");
		for (long i = from; i < Math.min(from + perPage, list.size()); i++) {
			Alarm a = list.get((int) i);
			sb.append("<error>");
			el(sb, "DateTime", a.time);
			el(sb, "inverter", a.sn);
			el(sb, "invErrCode", a.code);
			el(sb, "text", a.text);
			sb.append("</error>");
		}
		return sb.append("</errors></result>").toString();
	}

	/**
	 * The city's forecast days (three unless the data says otherwise), then current_condition.
	 * The icon url text is a CDATA marker written escaped, because the app keeps the text from
	 * "http" and drops its last three characters.
	 */
	private String weather(Station s, String base) {
		Weather w = data.weather.get(s.city);
		if (w == null) {
			return fail("no weather for " + s.city);
		}
		ZonedDateTime now = s.now(clock);
		StringBuilder sb = new StringBuilder("<result><data>");
		int[] today = forecast(s.city, w, now.toLocalDate());
		for (int d = 0; d < w.days; d++) {
			LocalDate date = now.toLocalDate().plusDays(d);
			int[] f = forecast(s.city, w, date);
			sb.append("<weather>");
			el(sb, "date", date.toString());
			el(sb, "tempMaxC", f[0]);
			el(sb, "tempMinC", f[1]);
			el(sb, "weatherCode", w.codes[f[2]]);
			el(sb, "weatherDesc", w.descs[f[2]]);
			el(sb, "weatherIconUrl", "<![CDATA[" + base + IMAGES + "weather/" + w.codes[f[2]] + ".png]]>");
			sb.append("</weather>");
		}
		double h = now.getHour() + now.getMinute() / 60.0; // coolest at 04:00, warmest at 16:00
		double shape = 0.5 - 0.5 * Math.cos(2 * Math.PI * (h - 4) / 24);
		sb.append("<current_condition>");
		el(sb, "temp_C", Math.round(today[1] + (today[0] - today[1]) * shape));
		el(sb, "weatherDesc", w.descs[today[2]]);
		el(sb, "weatherCode", w.codes[today[2]]);
		sb.append("</current_condition>");
		return sb.append("</data></result>").toString();
	}

	/** {max, min, choice index} for a city and date: the base values shifted by -2..+2. */
	private static int[] forecast(String city, Weather w, LocalDate date) {
		long day = date.toEpochDay();
		int max = w.max + (int) (PortalData.unit(city + "/max", day) * 5) - 2;
		int min = Math.min(max - 1, w.min + (int) (PortalData.unit(city + "/min", day) * 5) - 2);
		return new int[] {max, min, (int) (PortalData.unit(city, day) * w.codes.length)};
	}

	// ---------------------------------------------------------------- pictures

	/** station/ID.png for known stations, weather/CODE.png for any code: one colour each. */
	private byte[] picture(String name) throws IOException {
		if (!name.matches("(station|weather)/[A-Za-z0-9_-]+\\.png")) {
			return null;
		}
		if (name.startsWith("station/") && !data.stations.containsKey(name.substring(8, name.length() - 4))) {
			return null;
		}
		float hue = (float) PortalData.unit(name, 7);
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor(hue, 0.55f, 0.9f));
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- helpers

	private static String fail(String msg) {
		StringBuilder sb = new StringBuilder("<result><status>false</status>");
		el(sb, "msg", msg);
		return sb.append("</result>").toString();
	}

	private static void el(StringBuilder sb, String name, Object value) {
		String text = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		sb.append('<').append(name).append('>').append(text).append("</").append(name).append('>');
	}

	private static void point(StringBuilder sb, String name, long epochSeconds, String power) {
		sb.append('<').append(name).append('>');
		el(sb, "datetime", epochSeconds);
		el(sb, "power", power);
		sb.append("</").append(name).append('>');
	}

	/** Power of the slot now in progress, W (the last point of today's day graph). */
	private static long actualPower(Station s, ZonedDateTime now) {
		return s.slotPower(now.toLocalDate(), s.slots(now.toLocalDate(), now) - 1);
	}

	private static String income(Station s, long totalCenti) {
		return BigDecimal.valueOf(totalCenti, 2).multiply(BigDecimal.valueOf(s.price))
				.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String kwh(long centi) {
		return BigDecimal.valueOf(centi, 2).toPlainString();
	}

	/** yyyy-M-d with or without zero padding; null for anything that is not a real date. */
	private static LocalDate parseDate(String text) {
		String[] f = text == null ? new String[0] : text.trim().split("-");
		if (f.length != 3) {
			return null;
		}
		try {
			return LocalDate.of(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]));
		} catch (RuntimeException e) { // not a number, or no such date (DateTimeException)
			return null;
		}
	}

	/** A page number or size clamped to 1..1000000, or the fallback if missing or not a number. */
	private static long number(String text, long fallback) {
		try {
			return text == null ? fallback : Math.min(1000000, Math.max(1, Long.parseLong(text.trim())));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static String md5(String text) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) { // every JDK has MD5
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
