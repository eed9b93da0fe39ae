/*
 * Replacement for the EasyQueue backend: a small working server for this machine.
 *
 * The app's own backend cannot be reached here, so this class answers every call the app makes
 * (see /work/shared/API.md and controller/DataController.java) from data held in memory. It is
 * seeded at each start from stubs/backend/data.json (or the file named by the system property
 * "easyqueue.data") and computes every answer from that data and from what the app sent. It also
 * answers the coordinate-conversion call (GET /api/baidu.php) and serves placeholder PNG pictures
 * under /images/. The restaurant's side (calling numbers, seating, answering bookings) is done
 * through the public Java methods below, which tests and runs call.
 *
 * Envelope: {"result":"success","data":...} or {"result":"error","errorcode":X,"message":"..."}.
 * Application errors come with HTTP 200, an unknown path with HTTP 404.
 *
 * Queue states: 1 waiting, 2 cancelled, 3 seated, 4 passed. Booking states (BookTicketView):
 * 0 initial, 1 submitted, 2 confirmed, 3 consumed, 4 expired or cancelled.
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplacementBackend {
	/** System property naming the data file; default DEFAULT_DATA relative to the working directory. */
	public static final String DATA_PROPERTY = "easyqueue.data";
	public static final String DEFAULT_DATA = "stubs/backend/data.json";

	/** Error codes of the error envelope. */
	public static final int E_LOGIN = 1001, E_EMAIL_TAKEN = 1002, E_NICK_TAKEN = 1003, E_NO_MERCHANT = 1004,
			E_TOO_MANY_TICKETS = 1005, E_ALREADY_QUEUED = 1006, E_PARAM = 1007, E_NO_TICKET = 1008,
			E_BAD_TIME = 1009, E_NO_BOOKING = 1010, E_NO_FOOD = 1011, E_REPLIED = 1012, E_STATE = 1013,
			E_NOT_FOUND = 404;

	public static final int QUEUE_WAITING = 1, QUEUE_CANCELLED = 2, QUEUE_SEATED = 3, QUEUE_PASSED = 4;
	public static final int BOOK_SUBMITTED = 1, BOOK_CONFIRMED = 2, BOOK_CONSUMED = 3, BOOK_EXPIRED = 4;

	private static final String NO_CALL = "暂无叫号";
	private static final String[] DEFAULT_TYPES = { "A", "B", "C", "D", "E" };

	private final Object lock = new Object();
	private final long startSeconds = System.currentTimeMillis() / 1000;
	private HttpServer server;
	private ExecutorService executor;

	// The data, seeded from data.json. Records are JSONObjects; ids are compared as strings.
	private JSONObject settings;
	private List<JSONObject> queueTypes, areas, merchants, foodTypes, foods, users, favorites, tickets, bookings,
			merchantReplies, foodReplies, ads, promotions;
	private List<String> hotWords;
	/** merchant id + "/" + queue type -> the number called. */
	private final Map<String, Integer> calls = new HashMap<String, Integer>();
	/** While not null, the page every call is answered with (see answerWithPage). */
	private String page;

	// ------------------------------------------------------------------------------------------
	// Start and stop

	/** Starts a server on 127.0.0.1 (port 0 = a free port) with fresh data from the data file. */
	public static ReplacementBackend start(int port) throws IOException {
		return start(port, System.getProperty(DATA_PROPERTY, DEFAULT_DATA));
	}

	/** Starts a server on 127.0.0.1 with fresh data from the given data file. */
	public static ReplacementBackend start(int port, String dataPath) throws IOException {
		ReplacementBackend b = new ReplacementBackend();
		// Everything lives in memory and is seeded afresh from this file at each start, so
		// tickets, bookings and reviews made during a run are gone after stop(), whereas the app's
		// real backend keeps them between runs.
		b.load(new String(Files.readAllBytes(new File(dataPath).toPath()), StandardCharsets.UTF_8));
		b.listen(port);
		return b;
	}

	/** The base address the app's setting takes, e.g. "http://127.0.0.1:8123". */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
		}
		if (executor != null) {
			executor.shutdownNow();
		}
	}

	private void listen(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			private final AtomicInteger n = new AtomicInteger(1);

			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "replacement-backend-" + n.getAndIncrement());
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(executor);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		server.start();
	}

	private void load(String text) {
		try {
			JSONObject d = new JSONObject(text);
			settings = d.optJSONObject("settings") != null ? d.optJSONObject("settings") : new JSONObject();
			queueTypes = list(d, "queue_types");
			areas = list(d, "business");
			merchants = list(d, "merchants");
			foodTypes = list(d, "food_types");
			foods = list(d, "foods");
			users = list(d, "users");
			favorites = list(d, "favorites");
			tickets = list(d, "tickets");
			bookings = list(d, "bookings");
			merchantReplies = list(d, "merchant_replies");
			foodReplies = list(d, "food_replies");
			ads = list(d, "ads");
			promotions = list(d, "promotions");
			hotWords = new ArrayList<String>();
			JSONArray hw = d.optJSONArray("hot_words");
			for (int i = 0; hw != null && i < hw.length(); i++) {
				hotWords.add(hw.getString(i));
			}
			for (JSONObject c : list(d, "calls")) {
				calls.put(c.optString("merchant_id") + "/" + c.optString("type"), c.optInt("call_num"));
			}
			if (queueTypes.isEmpty()) {
				int[][] bands = { { 1, 2 }, { 3, 4 }, { 5, 6 }, { 7, 8 }, { 8, 24 } };
				for (int i = 0; i < 5; i++) {
					queueTypes.add(new JSONObject().put("type", DEFAULT_TYPES[i]).put("min", bands[i][0]).put("max", bands[i][1]));
				}
			}
			// Relative times (offsets from the start) become epoch seconds once, here.
			List<List<JSONObject>> timed = new ArrayList<List<JSONObject>>();
			timed.add(merchants);
			timed.add(foods);
			timed.add(favorites);
			timed.add(tickets);
			timed.add(bookings);
			timed.add(merchantReplies);
			timed.add(foodReplies);
			for (List<JSONObject> l : timed) {
				for (JSONObject o : l) {
					for (String k : new String[] { "add_time", "book_time", "reply_time" }) {
						if (o.has(k)) {
							o.put(k, abs(o.getLong(k)));
						}
					}
					JSONObject order = o.optJSONObject("order");
					if (order != null && order.has("add_time")) {
						order.put("add_time", abs(order.getLong("add_time")));
					}
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException("bad data file: " + e.getMessage(), e);
		}
	}

	private long abs(long t) {
		// Seed times below 1e9 in size count as offsets from start, so -3600 becomes an hour
		// before start and seeded records look recent on every run, whereas a real server's stored
		// times do not move.
		return Math.abs(t) < 1000000000L ? startSeconds + t : t;
	}

	private static List<JSONObject> list(JSONObject d, String key) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		JSONArray a = d.optJSONArray(key);
		for (int i = 0; a != null && i < a.length(); i++) {
			l.add(a.getJSONObject(i));
		}
		return l;
	}

	// ------------------------------------------------------------------------------------------
	// HTTP

	/** An answer other than success: an error envelope with its HTTP status. */
	private static final class ApiError extends Exception {
		private static final long serialVersionUID = 1L;
		final int code;
		final int status;

		ApiError(int code, String message) {
			this(code, message, 200);
		}

		ApiError(int code, String message, int status) {
			super(message);
			this.code = code;
			this.status = status;
		}
	}

	/** A raw answer (not an envelope). */
	private static final class Raw {
		final byte[] body;
		final String type;

		Raw(byte[] body, String type) {
			this.body = body;
			this.type = type;
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		int status = 200;
		Object out;
		try {
			String rawPath = ex.getRequestURI().getRawPath();
			List<String> seg = new ArrayList<String>();
			for (String s : rawPath.split("/")) {
				if (s.length() > 0) {
					seg.add(decodePath(s));
				}
			}
			Map<String, String> q = new LinkedHashMap<String, String>();
			parseForm(ex.getRequestURI().getRawQuery(), q);
			if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
				parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), q);
			}
			Object data;
			synchronized (lock) {
				data = route(seg.toArray(new String[0]), q);
			}
			out = data instanceof Raw ? data : envelope(data);
		} catch (ApiError e) {
			status = e.status;
			out = error(e.code, e.getMessage());
		} catch (Exception e) {
			status = 500;
			out = error(500, "服务器错误: " + e);
		}
		byte[] body;
		String type;
		if (out instanceof Raw) {
			body = ((Raw) out).body;
			type = ((Raw) out).type;
		} else {
			body = out.toString().getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=UTF-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		try {
			if (!head) {
				os.write(body);
			}
		} finally {
			os.close();
			ex.close();
		}
	}

	private static JSONObject envelope(Object data) {
		try {
			return new JSONObject().put("result", "success").put("data", data == null ? new JSONObject() : data);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject error(int code, String message) {
		try {
			return new JSONObject().put("result", "error").put("errorcode", code).put("message", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static String decodePath(String s) {
		try {
			return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** Parses "a=1&b=2" (form or query, UTF-8) into q; later values win. */
	private static void parseForm(String text, Map<String, String> q) throws UnsupportedEncodingException {
		if (text == null || text.length() == 0) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			} catch (IllegalArgumentException e) {
				q.put(k, v);
			}
		}
	}

	private Object route(String[] s, Map<String, String> q) throws Exception {
		if (page != null) return new Raw(page.getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8");
		int n = s.length;
		String a = n > 0 ? s[0] : "", b = n > 1 ? s[1] : "", c = n > 2 ? s[2] : "";
		if (a.equals("users")) {
			if (b.equals("uuid") && c.equals("register") && n <= 4) return register(n == 4 ? s[3] : "");
			if (b.equals("update") && n == 2) return updateUser(q);
			if (b.equals("login") && n == 2) return login(q);
		} else if (a.equals("merchants")) {
			if (b.equals("list") && c.equals("near") && n == 3) return near(q);
			if (b.equals("list") && c.equals("search") && n == 3) return search(q);
			if (b.equals("detail") && n == 3) return detail(c, q.get("user_id"));
			if (b.equals("search") && c.equals("word") && n == 3) return hotWords();
			if (b.equals("reply") && c.equals("add") && n == 3) return addReply(q);
			if (b.equals("reply") && c.equals("list") && n >= 4) return replies(merchantReplies, "merchant_id", s[3], s, 4);
		} else if (a.equals("business")) {
			if (b.equals("list") && n == 2) return businessList();
			if (b.equals("promotions") && c.equals("list") && n == 3) return promotionList(q);
		} else if (a.equals("promotions") && b.equals("merchant") && c.equals("list") && n == 3) {
			return adList(q);
		} else if (a.equals("favorite")) {
			if (b.equals("list") && n == 3) return favoriteList(c);
			if (b.equals("add") && n == 2) return favoriteAdd(q);
			if (b.equals("delete") && n == 2) return favoriteDelete(q);
		} else if (a.equals("queue")) {
			if (b.equals("refresh") && n == 3) return queueRefresh(c);
			if (b.equals("add") && n == 2) return queueAdd(q);
			if (b.equals("list") && c.equals("user") && n == 3) return queueList(q);
			if (b.equals("waiting") && n == 2) return queueWaitingMany(q);
			if (b.equals("waiting") && n == 3) return queueWaiting(c);
			if (b.equals("cancel") && n == 3) return queueCancel(c);
			if (b.equals("detail") && n == 3) return queueDetail(c);
		} else if (a.equals("book")) {
			if (b.equals("add") && n == 2) return bookAdd(q);
			if (b.equals("list") && c.equals("user") && n == 3) return bookList(q);
			if (b.equals("cancel") && n == 2) return bookCancel(q);
			if (b.equals("notice") && c.equals("user") && n == 4) return bookNotice(s[3]);
		} else if (a.equals("manage") && b.equals("book") && n == 3 && (c.equals("sure") || c.equals("confirm"))) {
			return bookAcknowledge(q, c.equals("confirm"));
		} else if (a.equals("food")) {
			if (b.equals("type") && c.equals("list") && n == 4) return foodTypeList(s[3]);
			if (b.equals("list") && n >= 3) return foodList(c, s, q);
			if (b.equals("order") && c.equals("add") && n == 3) return orderAdd(q);
			if (b.equals("order") && c.equals("queue") && n == 4) return orderOfTicket(s[3]);
			if (b.equals("reply") && c.equals("list") && n >= 4) return replies(foodReplies, "food_id", s[3], s, 4);
		} else if (a.equals("images") && n >= 2) {
			// Every path under /images/ answers with a 120x90 picture of one colour taken from the
			// path's hash, so any picture link loads, whereas the real backend serves the stored
			// picture.
			return new Raw(png(120, 90, colour(join(s))), "image/png");
		} else if (a.equals("api") && b.equals("baidu.php") && n == 2) {
			return new Raw(convert(q).toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
		}
		throw new ApiError(E_NOT_FOUND, "接口不存在: /" + join(s), 404);
	}

	// ------------------------------------------------------------------------------------------
	// Small helpers

	private static String join(String[] s) {
		StringBuilder sb = new StringBuilder();
		for (String x : s) {
			if (sb.length() > 0) sb.append('/');
			sb.append(x);
		}
		return sb.toString();
	}

	private static String req(Map<String, String> q, String key) throws ApiError {
		String v = q.get(key);
		if (v == null || v.trim().length() == 0 || v.equals("null")) {
			throw new ApiError(E_PARAM, "缺少参数: " + key);
		}
		return v.trim();
	}

	private static String opt(Map<String, String> q, String key, String def) {
		String v = q.get(key);
		return v == null || v.equals("null") ? def : v.trim();
	}

	private static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			try {
				return (int) Double.parseDouble(s.trim());
			} catch (Exception e2) {
				return def;
			}
		}
	}

	private static double toDouble(String s, double def) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** An id for output: a number when it is all digits, else the text. */
	private static Object idv(String id) {
		if (id != null && id.matches("[0-9]{1,15}")) {
			return Long.parseLong(id);
		}
		return id == null ? "" : id;
	}

	private static JSONObject date(long seconds) throws JSONException {
		return new JSONObject().put("$date", seconds);
	}

	private long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static JSONObject find(List<JSONObject> l, String id) {
		if (id == null) return null;
		for (JSONObject o : l) {
			if (o.optString("id").equals(id)) return o;
		}
		return null;
	}

	private static long newId(List<JSONObject> l, long base) {
		long max = base;
		for (JSONObject o : l) {
			max = Math.max(max, o.optLong("id", 0));
		}
		return max + 1;
	}

	private static double round1(double v) {
		return Math.round(v * 10) / 10.0;
	}

	private static JSONObject page(List<JSONObject> all, int limit, int page) throws JSONException {
		JSONArray a = new JSONArray();
		if (page < 1) page = 1;
		int from = limit > 0 ? (page - 1) * limit : 0;
		int to = limit > 0 ? Math.min(all.size(), from + limit) : all.size();
		for (int i = from; i < to; i++) {
			a.put(all.get(i));
		}
		return new JSONObject().put("total", all.size()).put("page", page).put("data", a);
	}

	private JSONObject merchant(String id) throws ApiError {
		JSONObject m = find(merchants, id);
		if (m == null) throw new ApiError(E_NO_MERCHANT, "商家不存在");
		return m;
	}

	private JSONObject user(String id) {
		return find(users, id);
	}

	/** The name shown with a review: the nickname, else the given name, else "匿名用户". */
	private String displayName(String userId, String fallback) {
		JSONObject u = user(userId);
		if (u != null && u.optString("nickname").length() > 0) return u.optString("nickname");
		if (fallback != null && fallback.length() > 0) return fallback;
		return "匿名用户";
	}

	// ------------------------------------------------------------------------------------------
	// Users

	private Object register(String deviceId) throws Exception {
		if (deviceId.length() == 0) throw new ApiError(E_PARAM, "缺少参数: device_id");
		for (JSONObject u : users) {
			if (deviceId.equals(u.optString("device_id"))) return userOut(u);
		}
		JSONObject u = new JSONObject().put("id", newId(users, 1000)).put("device_id", deviceId).put("email", "")
				.put("nickname", "").put("password", "").put("phone", "").put("add_time", now());
		users.add(u);
		return userOut(u);
	}

	private static JSONObject userOut(JSONObject u) throws JSONException {
		boolean registered = u.optString("email").length() > 0 || u.optString("nickname").length() > 0;
		return new JSONObject().put("id", idv(u.optString("id"))).put("email", u.optString("email"))
				.put("nickname", u.optString("nickname")).put("phone", u.optString("phone"))
				.put("is_register_user", registered ? "1" : "0");
	}

	private Object updateUser(Map<String, String> q) throws Exception {
		String id = req(q, "user_id");
		String email = opt(q, "email", ""), nickname = opt(q, "nickname", ""), password = opt(q, "password", "");
		String phone = opt(q, "phone", "");
		if (email.length() > 0 && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			throw new ApiError(E_PARAM, "邮箱格式不正确");
		}
		for (JSONObject o : users) {
			if (o.optString("id").equals(id)) continue;
			if (email.length() > 0 && email.equalsIgnoreCase(o.optString("email"))) throw new ApiError(E_EMAIL_TAKEN, "该邮箱已被注册");
			if (nickname.length() > 0 && nickname.equals(o.optString("nickname"))) throw new ApiError(E_NICK_TAKEN, "该昵称已被使用");
		}
		JSONObject u = user(id);
		if (u == null) {
			u = new JSONObject().put("id", id).put("device_id", "").put("add_time", now());
			users.add(u);
		}
		if (email.length() > 0) u.put("email", email);
		if (nickname.length() > 0) u.put("nickname", nickname);
		if (password.length() > 0) u.put("password", password);
		if (phone.length() > 0) u.put("phone", phone);
		return userOut(u);
	}

	private Object login(Map<String, String> q) throws Exception {
		String name = opt(q, "login_name", ""), password = opt(q, "password", "");
		if (name.length() > 0 && password.length() > 0) {
			for (JSONObject u : users) {
				boolean nameOk = name.equalsIgnoreCase(u.optString("email")) || name.equals(u.optString("nickname"));
				if (nameOk && password.equals(u.optString("password"))) return userOut(u);
			}
		}
		throw new ApiError(E_LOGIN, "用户名或密码错误");
	}

	// ------------------------------------------------------------------------------------------
	// Merchants

	/** A merchant row: every field of the data (add_time as {"$date"}) plus distance when known. */
	private JSONObject merchantRow(JSONObject m, double[] from) throws JSONException {
		JSONObject r = new JSONObject();
		Iterator<String> it = m.keys();
		while (it.hasNext()) {
			String k = it.next();
			if (k.equals("score_count")) continue;
			r.put(k, m.get(k));
		}
		r.put("id", idv(m.optString("id")));
		r.put("add_time", date(m.optLong("add_time")));
		r.put("score", round1(m.optDouble("score", 0)));
		JSONObject area = find(areas, m.optString("business"));
		r.put("business_name", area == null ? "" : area.optString("name"));
		if (from != null) {
			r.put("distance", distance(m, from));
		} else {
			r.put("distance", JSONObject.NULL);
		}
		return r;
	}

	/** Metres (rounded) from a {lat, lon} to the merchant, by the haversine formula. */
	private static long distance(JSONObject m, double[] from) {
		double lat1 = Math.toRadians(from[0]), lat2 = Math.toRadians(m.optDouble("lat"));
		double dLat = lat2 - lat1, dLon = Math.toRadians(m.optDouble("lon") - from[1]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return Math.round(2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(h))));
	}

	/** {lat, lon} sent by the app, or null when missing or zero (the app sends 0 without a fix). */
	private static double[] location(Map<String, String> q) {
		double lat = toDouble(opt(q, "lat", ""), Double.NaN), lon = toDouble(opt(q, "lon", ""), Double.NaN);
		if (Double.isNaN(lat) || Double.isNaN(lon) || (lat == 0 && lon == 0)) return null;
		return new double[] { lat, lon };
	}

	private Object near(Map<String, String> q) throws Exception {
		final double[] from = location(q);
		double max = toDouble(opt(q, "max", "0"), 0), min = toDouble(opt(q, "min", "0"), 0);
		String foodType = opt(q, "food_type", ""), business = opt(q, "business", "");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject m : merchants) {
			if (foodType.length() > 0 && !foodType.equals(m.optString("food_type"))) continue;
			if (business.length() > 0 && !business.equals(m.optString("business"))) continue;
			if (from != null) {
				long d = distance(m, from);
				if (max > 0 && d > max) continue;
				if (min > 0 && d < min) continue;
			}
			rows.add(merchantRow(m, from));
		}
		final String sort = opt(q, "sort", "0");
		Comparator<JSONObject> cmp = null;
		if (sort.equals("1") && from != null) {
			cmp = new Comparator<JSONObject>() {
				public int compare(JSONObject x, JSONObject y) {
					return Long.compare(x.optLong("distance"), y.optLong("distance"));
				}
			};
		} else if (sort.equals("2") || sort.equals("3") || sort.equals("4")) {
			final String key = sort.equals("2") ? "ave_consume" : sort.equals("3") ? "score" : "num";
			final int sign = sort.equals("2") ? 1 : -1;
			cmp = new Comparator<JSONObject>() {
				public int compare(JSONObject x, JSONObject y) {
					return sign * Double.compare(x.optDouble(key, 0), y.optDouble(key, 0));
				}
			};
		}
		if (cmp != null) Collections.sort(rows, cmp);
		int def = settings.optInt("default_limit", 10);
		return page(rows, toInt(opt(q, "limit", ""), def), toInt(opt(q, "page", "1"), 1));
	}

	private Object search(Map<String, String> q) throws Exception {
		double[] from = location(q);
		String key = opt(q, "key", "").toLowerCase(Locale.ROOT);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject m : merchants) {
			String text = (m.optString("merchant_name") + "\n" + m.optString("food_type") + "\n" + m.optString("address") + "\n"
					+ m.optString("merchant_type")).toLowerCase(Locale.ROOT);
			if (key.length() == 0 || text.contains(key)) rows.add(merchantRow(m, from));
		}
		return page(rows, toInt(opt(q, "limit", ""), settings.optInt("default_limit", 10)), toInt(opt(q, "page", "1"), 1));
	}

	private Object detail(String id, String userId) throws Exception {
		JSONObject r = merchantRow(merchant(id), null);
		r.remove("distance");
		r.put("favorite", favorite(userId, id) != null ? "1" : "0");
		return r;
	}

	private Object hotWords() throws Exception {
		return new JSONObject().put("total", hotWords.size()).put("data", new JSONArray(hotWords));
	}

	private Object businessList() throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject o : areas) {
			int count = 0;
			for (JSONObject m : merchants) {
				if (m.optString("business").equals(o.optString("id"))) count++;
			}
			a.put(new JSONObject().put("id", o.optInt("id")).put("name", o.optString("name")).put("merchant_count", count));
		}
		return new JSONObject().put("total", a.length()).put("data", a);
	}

	private List<JSONObject> byBusiness(List<JSONObject> l, Map<String, String> q) {
		String b = opt(q, "business_id", "");
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject o : l) {
			if (b.length() == 0 || b.equals(o.optString("business_id"))) r.add(o);
		}
		return r;
	}

	private Object adList(Map<String, String> q) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject o : byBusiness(ads, q)) {
			a.put(new JSONObject().put("merchant_id", idv(o.optString("merchant_id"))).put("image", o.optString("image"))
					.put("url", o.optString("url")));
		}
		return new JSONObject().put("total", a.length()).put("data", a);
	}

	private Object promotionList(Map<String, String> q) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject o : byBusiness(promotions, q)) {
			a.put(new JSONObject().put("name", o.optString("name")).put("image", o.optString("image")));
		}
		return new JSONObject().put("total", a.length()).put("data", a);
	}

	// ------------------------------------------------------------------------------------------
	// Favourites

	private JSONObject favorite(String userId, String merchantId) {
		if (userId == null) return null;
		for (JSONObject f : favorites) {
			if (f.optString("user_id").equals(userId) && f.optString("merchant_id").equals(merchantId)) return f;
		}
		return null;
	}

	private Object favoriteList(String userId) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject f : favorites) {
			if (!f.optString("user_id").equals(userId)) continue;
			JSONObject m = find(merchants, f.optString("merchant_id"));
			if (m == null) continue;
			JSONObject r = merchantRow(m, null);
			r.remove("distance");
			r.put("id", idv(f.optString("id")));
			r.put("merchant_id", idv(m.optString("id")));
			r.put("favorite_time", date(f.optLong("add_time")));
			rows.add(r);
		}
		return page(rows, 0, 1);
	}

	private Object favoriteAdd(Map<String, String> q) throws Exception {
		String userId = req(q, "user_id"), merchantId = req(q, "merchant_id");
		merchant(merchantId);
		JSONObject f = favorite(userId, merchantId);
		if (f == null) {
			f = new JSONObject().put("id", newId(favorites, 9000)).put("user_id", userId).put("merchant_id", merchantId).put("add_time", now());
			favorites.add(f);
		}
		return new JSONObject().put("id", idv(f.optString("id"))).put("merchant_id", idv(merchantId)).put("favorite", "1");
	}

	private Object favoriteDelete(Map<String, String> q) throws Exception {
		String userId = req(q, "user_id"), merchantId = req(q, "merchant_id");
		JSONObject f = favorite(userId, merchantId);
		if (f != null) favorites.remove(f);
		return new JSONObject().put("merchant_id", idv(merchantId)).put("favorite", "0").put("deleted", f != null ? 1 : 0);
	}

	// ------------------------------------------------------------------------------------------
	// Queue

	private String typeCode(JSONObject t) {
		return t.optString("type");
	}

	/** The queue type for what was sent: "A".."E" (or 1..5), else the band of user_count. */
	private String queueType(String sent, int userCount) {
		if (sent != null) {
			String s = sent.trim().toUpperCase(Locale.ROOT);
			for (JSONObject t : queueTypes) {
				if (typeCode(t).equals(s)) return s;
			}
			int i = toInt(s, 0);
			if (i >= 1 && i <= queueTypes.size()) return typeCode(queueTypes.get(i - 1));
		}
		if (userCount > 0) {
			for (JSONObject t : queueTypes) {
				if (userCount >= t.optInt("min") && userCount <= t.optInt("max")) return typeCode(t);
			}
		}
		return null;
	}

	private int callNumOf(String merchantId, String type) {
		Integer c = calls.get(merchantId + "/" + type);
		return c == null ? 0 : c;
	}

	/** The last number taken of that type (tickets are never deleted, so the max is stable). */
	private int currentNumOf(String merchantId, String type) {
		int max = 0;
		for (JSONObject t : tickets) {
			if (t.optString("merchant_id").equals(merchantId) && t.optString("queue_type").equals(type)) {
				max = Math.max(max, t.optInt("num"));
			}
		}
		return max;
	}

	private static String shown(String type, int num) {
		return num > 0 ? type + num : NO_CALL;
	}

	/** Waiting tickets ahead of this one (0 once its number is called or it is no longer waiting). */
	private int ahead(JSONObject t) {
		String m = t.optString("merchant_id"), type = t.optString("queue_type");
		int num = t.optInt("num");
		if (t.optInt("queue_state") != QUEUE_WAITING || num <= callNumOf(m, type)) return 0;
		int n = 0;
		for (JSONObject o : tickets) {
			if (o.optInt("queue_state") == QUEUE_WAITING && o.optString("merchant_id").equals(m) && o.optString("queue_type").equals(type)
					&& o.optInt("num") < num) {
				n++;
			}
		}
		return n;
	}

	private int waitingMinutes(int ahead) {
		return ahead * settings.optInt("minutes_per_party", 5);
	}

	private Object queueRefresh(String merchantId) throws Exception {
		merchant(merchantId);
		JSONArray a = new JSONArray();
		for (JSONObject t : queueTypes) {
			String type = typeCode(t);
			int call = callNumOf(merchantId, type), waiting = 0;
			for (JSONObject o : tickets) {
				if (o.optInt("queue_state") == QUEUE_WAITING && o.optString("merchant_id").equals(merchantId)
						&& o.optString("queue_type").equals(type) && o.optInt("num") > call) {
					waiting++;
				}
			}
			a.put(new JSONObject().put("type", type).put("call_num", shown(type, call)).put("current_num", shown(type, currentNumOf(merchantId, type)))
					.put("wait_count", waiting).put("min_count", t.optInt("min")).put("max_count", t.optInt("max")).put("name", t.optString("name")));
		}
		return a;
	}

	private JSONObject ticket(String id) throws ApiError {
		JSONObject t = find(tickets, id);
		if (t == null) throw new ApiError(E_NO_TICKET, "排队号不存在");
		return t;
	}

	private JSONObject ticketRow(JSONObject t) throws JSONException {
		int ahead = ahead(t);
		String type = t.optString("queue_type");
		return new JSONObject().put("id", idv(t.optString("id"))).put("user_id", idv(t.optString("user_id")))
				.put("merchant_id", idv(t.optString("merchant_id"))).put("merchant_name", merchantName(t.optString("merchant_id"), t))
				.put("user_name", t.optString("user_name")).put("user_phone", t.optString("user_phone"))
				.put("user_count", t.optInt("user_count")).put("queue_type", type).put("queue_num", type + t.optInt("num"))
				.put("queue_state", t.optInt("queue_state")).put("notice_remark", t.optInt("notice_remark", 2))
				.put("seat_remark", t.optString("seat_remark", "[0,0,0]")).put("has_food", t.optString("has_food", "0"))
				.put("has_reply", t.optString("has_reply", "0")).put("add_time", date(t.optLong("add_time")))
				.put("call_num", shown(type, callNumOf(t.optString("merchant_id"), type))).put("queue_count", ahead)
				.put("waiting_time", waitingMinutes(ahead));
	}

	private String merchantName(String merchantId, JSONObject fallback) {
		JSONObject m = find(merchants, merchantId);
		return m != null ? m.optString("merchant_name") : fallback.optString("merchant_name");
	}

	private Object queueAdd(Map<String, String> q) throws Exception {
		String userId = req(q, "user_id"), merchantId = req(q, "merchant_id");
		JSONObject m = merchant(merchantId);
		int count = toInt(opt(q, "user_count", ""), 0);
		String type = queueType(q.get("queue_type"), count);
		if (type == null) throw new ApiError(E_PARAM, "排队类型错误: " + opt(q, "queue_type", ""));
		int held = 0;
		for (JSONObject t : tickets) {
			if (!t.optString("user_id").equals(userId) || t.optInt("queue_state") != QUEUE_WAITING) continue;
			if (t.optString("merchant_id").equals(merchantId)) throw new ApiError(E_ALREADY_QUEUED, "您已经在该商户排队了");
			held++;
		}
		if (held >= settings.optInt("max_tickets", 3)) throw new ApiError(E_TOO_MANY_TICKETS, "您已经领超过3个号码，请先取消其中一个轮候号码");
		int notice = toInt(opt(q, "notice_remark", "2"), 2);
		String seat = opt(q, "seat_remark", "");
		JSONObject t = new JSONObject().put("id", newId(tickets, 5000)).put("user_id", userId).put("merchant_id", merchantId)
				.put("merchant_name", m.optString("merchant_name")).put("queue_type", type).put("num", currentNumOf(merchantId, type) + 1)
				.put("queue_state", QUEUE_WAITING).put("add_time", now()).put("user_count", count)
				.put("user_name", opt(q, "user_name", "")).put("user_phone", opt(q, "user_phone", ""))
				.put("notice_remark", notice < 0 || notice > 3 ? 2 : notice).put("seat_remark", seat.length() > 0 ? seat : "[0,0,0]")
				.put("has_food", "0").put("has_reply", "0").put("channel_id", opt(q, "channel_id", "")).put("yun_id", opt(q, "yun_id", ""))
				.put("device_type", opt(q, "device_type", ""));
		tickets.add(t);
		m.put("num", m.optInt("num") + 1);
		return ticketRow(t);
	}

	/** Parses a JSON array text ("[1,4]", "[\"7\"]"); also takes "1,4" or a single value. */
	private static List<String> jsonList(String text) {
		List<String> r = new ArrayList<String>();
		if (text == null) return r;
		String s = text.trim();
		try {
			JSONArray a = new JSONArray(s);
			for (int i = 0; i < a.length(); i++) {
				r.add(a.getString(i).trim());
			}
			return r;
		} catch (JSONException e) {
			for (String p : s.replace("[", "").replace("]", "").replace("\"", "").split(",")) {
				if (p.trim().length() > 0) r.add(p.trim());
			}
			return r;
		}
	}

	private Object queueList(Map<String, String> q) throws Exception {
		String userId = req(q, "user_id");
		List<String> states = jsonList(q.get("queue_state"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = tickets.size() - 1; i >= 0; i--) {
			JSONObject t = tickets.get(i);
			if (!t.optString("user_id").equals(userId)) continue;
			if (!states.isEmpty() && !states.contains(String.valueOf(t.optInt("queue_state")))) continue;
			rows.add(ticketRow(t));
		}
		return page(rows, 0, 1);
	}

	private JSONObject waitingRow(JSONObject t) throws JSONException {
		int ahead = ahead(t);
		String type = t.optString("queue_type");
		return new JSONObject().put("id", idv(t.optString("id"))).put("queue_state", t.optInt("queue_state")).put("queue_count", ahead)
				.put("call_num", shown(type, callNumOf(t.optString("merchant_id"), type))).put("queue_num", type + t.optInt("num"))
				.put("waiting_time", waitingMinutes(ahead)).put("add_time", date(t.optLong("add_time")))
				.put("merchant_id", idv(t.optString("merchant_id"))).put("queue_type", type);
	}

	private Object queueWaitingMany(Map<String, String> q) throws Exception {
		JSONArray a = new JSONArray();
		for (String id : jsonList(req(q, "queue_id"))) {
			JSONObject t = find(tickets, id);
			if (t != null) {
				a.put(waitingRow(t));
			} else {
				// Keeps the positions of the request: an unknown id gets state 0, which the app skips.
				a.put(new JSONObject().put("id", idv(id)).put("queue_state", 0).put("queue_count", 0).put("call_num", ""));
			}
		}
		return a;
	}

	private Object queueWaiting(String id) throws Exception {
		return waitingRow(ticket(id));
	}

	private Object queueCancel(String id) throws Exception {
		JSONObject t = ticket(id);
		int state = t.optInt("queue_state");
		// A seated ticket stays seated (the app cancels a ticket after showing "seated").
		if (state == QUEUE_WAITING || state == QUEUE_PASSED) {
			t.put("queue_state", QUEUE_CANCELLED).put("cancel_time", now());
		}
		return new JSONObject().put("id", idv(t.optString("id"))).put("queue_state", t.optInt("queue_state"));
	}

	private Object queueDetail(String id) throws Exception {
		return ticketRow(ticket(id));
	}

	// ------------------------------------------------------------------------------------------
	// Bookings

	private JSONObject booking(String id) throws ApiError {
		JSONObject b = find(bookings, id);
		if (b == null) throw new ApiError(E_NO_BOOKING, "预订不存在");
		return b;
	}

	/** "Y-M-D H:m:s" (or "Y-M-D H:m") in this JVM's time zone, or plain epoch seconds. */
	private static long parseTime(String s) throws ApiError {
		String t = s.trim();
		if (t.matches("[0-9]{9,11}")) return Long.parseLong(t);
		for (String f : new String[] { "yyyy-M-d H:m:s", "yyyy-M-d H:m", "yyyy/M/d H:m:s", "yyyy/M/d H:m" }) {
			SimpleDateFormat fmt = new SimpleDateFormat(f, Locale.ROOT);
			fmt.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date d = fmt.parse(t, pos);
			if (d != null && pos.getIndex() == t.length()) return d.getTime() / 1000;
		}
		throw new ApiError(E_BAD_TIME, "预订时间格式错误: " + s);
	}

	private Object bookAdd(Map<String, String> q) throws Exception {
		String userId = req(q, "user_id"), merchantId = req(q, "merchant_id");
		JSONObject m = merchant(merchantId);
		long time = parseTime(req(q, "book_time"));
		int seq = 0;
		for (JSONObject b : bookings) {
			if (b.optString("merchant_id").equals(merchantId)) seq = Math.max(seq, b.optInt("num"));
		}
		String seat = opt(q, "seat_remark", "");
		JSONObject b = new JSONObject().put("id", newId(bookings, 7000)).put("user_id", userId).put("merchant_id", merchantId)
				.put("user_name", opt(q, "user_name", "")).put("user_phone", opt(q, "user_phone", ""))
				.put("user_count", toInt(opt(q, "user_count", ""), 0)).put("gender", opt(q, "gender", ""))
				.put("seat_remark", seat.length() > 0 ? seat : "[0,0,0]").put("remark", opt(q, "remark", ""))
				.put("book_state", BOOK_SUBMITTED).put("is_update", "0").put("acknowledged", false).put("book_time", time)
				.put("add_time", now()).put("num", seq + 1).put("channel_id", opt(q, "channel_id", "")).put("yun_id", opt(q, "yun_id", ""))
				.put("device_type", opt(q, "device_type", ""));
		bookings.add(b);
		m.put("num", m.optInt("num") + 1);
		return bookingRow(b);
	}

	private JSONObject bookingRow(JSONObject b) throws JSONException {
		JSONObject m = find(merchants, b.optString("merchant_id"));
		return new JSONObject().put("id", idv(b.optString("id"))).put("merchant_id", idv(b.optString("merchant_id")))
				.put("merchant_name", m == null ? "" : m.optString("merchant_name")).put("merchant_address", m == null ? "" : m.optString("address"))
				.put("user_id", idv(b.optString("user_id"))).put("user_name", b.optString("user_name")).put("user_phone", b.optString("user_phone"))
				.put("user_count", b.optInt("user_count")).put("gender", b.optString("gender")).put("seat_remark", b.optString("seat_remark"))
				.put("remark", b.optString("remark")).put("num", b.optInt("num")).put("book_state", b.optInt("book_state"))
				.put("is_update", b.optString("is_update", "0")).put("book_time", date(b.optLong("book_time")))
				// a time the restaurant changed: add_time is the time the user asked for, as in the notice
				.put("add_time", date("1".equals(b.optString("is_update")) ? b.optLong("old_time") : b.optLong("add_time")));
	}

	private Object bookList(Map<String, String> q) throws Exception {
		String userId = req(q, "user_id");
		List<String> states = jsonList(q.get("book_state"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = bookings.size() - 1; i >= 0; i--) {
			JSONObject b = bookings.get(i);
			if (!b.optString("user_id").equals(userId)) continue;
			if (!states.isEmpty() && !states.contains(String.valueOf(b.optInt("book_state")))) continue;
			rows.add(bookingRow(b));
		}
		return page(rows, 0, 1);
	}

	private Object bookCancel(Map<String, String> q) throws Exception {
		String id = q.containsKey("book_id") && !q.containsKey("id") ? req(q, "book_id") : req(q, "id");
		JSONObject b = booking(id);
		int state = b.optInt("book_state");
		if (state == BOOK_CONSUMED) throw new ApiError(E_STATE, "已消费的预订不能取消");
		b.put("book_state", BOOK_EXPIRED).put("acknowledged", true).put("cancel_time", now());
		return bookingRow(b);
	}

	/**
	 * The restaurant's answers the user has not acknowledged: time changed (book_state "1",
	 * is_update "1", with sure_info) or confirmed (book_state "2", is_update "0"). NoticeDialog
	 * shows add_time as the time the user asked for, so add_time here is the time before the
	 * change (or the confirmed time). book_time is the booking's time; while a change waits for the
	 * user it is still the time before the change, and the new time is in sure_info.
	 */
	private Object bookNotice(String userId) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject b : bookings) {
			if (!b.optString("user_id").equals(userId) || b.optBoolean("acknowledged")) continue;
			int state = b.optInt("book_state");
			boolean changed = state == BOOK_SUBMITTED && "1".equals(b.optString("is_update"));
			boolean confirmed = state == BOOK_CONFIRMED && "0".equals(b.optString("is_update", "0"));
			if (!changed && !confirmed) continue;
			JSONObject r = bookingRow(b);
			r.put("book_state", String.valueOf(state));
			r.put("created_time", date(b.optLong("add_time")));
			r.put("add_time", date(changed ? b.optLong("old_time", b.optLong("book_time")) : b.optLong("book_time")));
			r.put("book_time", r.get("add_time"));
			if (changed) {
				r.put("sure_info", new JSONObject().put("update_time", date(b.optLong("update_time"))).put("book_time", date(b.optLong("book_time")))
						.put("old_book_time", date(b.optLong("old_time"))).put("reason", b.optString("reason")));
			}
			a.put(r);
		}
		return new JSONObject().put("total", a.length()).put("data", a);
	}

	/** /manage/book/sure (acknowledge a confirmation) and /manage/book/confirm (accept a new time). */
	private Object bookAcknowledge(Map<String, String> q, boolean acceptTime) throws Exception {
		JSONObject b = booking(req(q, "book_id"));
		String merchantId = opt(q, "merchant_id", "");
		if (merchantId.length() > 0 && !merchantId.equals(b.optString("merchant_id"))) throw new ApiError(E_NO_BOOKING, "预订不属于该商户");
		if (acceptTime && "1".equals(b.optString("is_update")) && b.optInt("book_state") == BOOK_SUBMITTED) {
			b.put("book_state", BOOK_CONFIRMED).put("is_update", "0");
		}
		b.put("acknowledged", true);
		return bookingRow(b);
	}

	// ------------------------------------------------------------------------------------------
	// Food, orders and replies

	private Object foodTypeList(String merchantId) throws Exception {
		merchant(merchantId);
		JSONArray a = new JSONArray();
		for (JSONObject t : foodTypes) {
			if (!t.optString("merchant_id").equals(merchantId)) continue;
			a.put(new JSONObject().put("id", idv(t.optString("id"))).put("merchant_id", idv(merchantId)).put("type_name", t.optString("type_name")));
		}
		return new JSONObject().put("total", a.length()).put("data", a);
	}

	private JSONObject foodRow(JSONObject f) throws JSONException {
		int replies = 0;
		for (JSONObject r : foodReplies) {
			if (r.optString("food_id").equals(f.optString("id"))) replies++;
		}
		return new JSONObject().put("id", idv(f.optString("id"))).put("food_type_id", idv(f.optString("food_type_id")))
				.put("food_name", f.optString("food_name")).put("price", f.optDouble("price", 0)).put("star", round1(f.optDouble("star", 0)))
				.put("merchant_id", idv(f.optString("merchant_id"))).put("picture_path", f.optString("picture_path", "/images/food" + f.optString("id") + ".png"))
				.put("add_time", date(f.optLong("add_time"))).put("reply_count", replies);
	}

	/** /food/list/{merchant_id}/{limit}/{page}[?type_id=] */
	private Object foodList(String merchantId, String[] s, Map<String, String> q) throws Exception {
		merchant(merchantId);
		int limit = s.length > 3 ? toInt(s[3], 20) : 20, pageNo = s.length > 4 ? toInt(s[4], 1) : 1;
		String typeId = opt(q, "type_id", "");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject f : foods) {
			if (!f.optString("merchant_id").equals(merchantId)) continue;
			if (typeId.length() > 0 && !typeId.equals("all_type") && !typeId.equals(f.optString("food_type_id"))) continue;
			rows.add(foodRow(f));
		}
		return page(rows, limit, pageNo);
	}

	private Object orderAdd(Map<String, String> q) throws Exception {
		JSONObject t = ticket(req(q, "queue_id"));
		String merchantId = opt(q, "merchant_id", t.optString("merchant_id"));
		if (!merchantId.equals(t.optString("merchant_id"))) throw new ApiError(E_PARAM, "排队号不属于该商户");
		JSONArray sent;
		try {
			sent = new JSONArray(req(q, "foods"));
		} catch (JSONException e) {
			throw new ApiError(E_PARAM, "foods 格式错误");
		}
		JSONArray lines = new JSONArray();
		int count = 0;
		double price = 0;
		for (int i = 0; i < sent.length(); i++) {
			JSONObject o = sent.getJSONObject(i);
			JSONObject f = find(foods, o.optString("food_id"));
			if (f == null || !f.optString("merchant_id").equals(merchantId)) throw new ApiError(E_NO_FOOD, "菜品不存在: " + o.optString("food_id"));
			int c = toInt(o.optString("count"), 0);
			if (c <= 0) continue;
			double p = toDouble(o.optString("price"), f.optDouble("price", 0));
			lines.put(new JSONObject().put("food_id", idv(f.optString("id"))).put("count", c).put("price", p));
			count += c;
			price += c * p;
		}
		JSONObject order = new JSONObject().put("foods", lines).put("food_count", toInt(opt(q, "food_count", ""), count))
				.put("price", toDouble(opt(q, "price", ""), Math.round(price * 100) / 100.0)).put("user_id", opt(q, "user_id", ""))
				.put("user_phone", opt(q, "user_phone", "")).put("add_time", now());
		t.put("order", order).put("has_food", lines.length() > 0 ? "1" : "0");
		return orderOut(t);
	}

	private JSONObject orderOut(JSONObject t) throws JSONException {
		JSONObject order = t.optJSONObject("order");
		JSONArray out = new JSONArray();
		JSONArray lines = order == null ? new JSONArray() : order.optJSONArray("foods");
		int count = 0;
		double price = 0;
		for (int i = 0; lines != null && i < lines.length(); i++) {
			JSONObject l = lines.getJSONObject(i);
			JSONObject f = find(foods, l.optString("food_id"));
			if (f == null) continue;
			int c = l.optInt("count");
			double p = l.optDouble("price", f.optDouble("price", 0));
			out.put(new JSONObject().put("food_id", idv(f.optString("id"))).put("food_name", f.optString("food_name")).put("count", c)
					.put("price", p).put("picture_path", f.optString("picture_path")).put("star", round1(f.optDouble("star", 0))));
			count += c;
			price += c * p;
		}
		return new JSONObject().put("queue_id", idv(t.optString("id"))).put("merchant_id", idv(t.optString("merchant_id")))
				.put("queue_num", t.optString("queue_type") + t.optInt("num")).put("foods", out)
				.put("food_count", order == null ? count : order.optInt("food_count", count))
				.put("price", order == null ? price : order.optDouble("price", price))
				.put("add_time", date(order == null ? t.optLong("add_time") : order.optLong("add_time")));
	}

	private Object orderOfTicket(String queueId) throws Exception {
		return orderOut(ticket(queueId));
	}

	private Object addReply(Map<String, String> q) throws Exception {
		String userId = req(q, "user_id");
		JSONObject t = ticket(req(q, "queue_id"));
		String merchantId = opt(q, "merchant_id", "");
		if (merchantId.length() == 0) merchantId = t.optString("merchant_id");
		JSONObject m = merchant(merchantId);
		if ("1".equals(t.optString("has_reply"))) throw new ApiError(E_REPLIED, "该号码已经评价过了");
		String text = opt(q, "reply", "");
		JSONArray sent;
		try {
			sent = new JSONArray(opt(q, "foods", "[]").length() == 0 ? "[]" : opt(q, "foods", "[]"));
		} catch (JSONException e) {
			throw new ApiError(E_PARAM, "foods 格式错误");
		}
		String name = displayName(userId, t.optString("user_name"));
		long time = now();
		int sum = 0, n = 0;
		for (int i = 0; i < sent.length(); i++) {
			JSONObject o = sent.getJSONObject(i);
			JSONObject f = find(foods, o.optString("food_id"));
			if (f == null) throw new ApiError(E_NO_FOOD, "菜品不存在: " + o.optString("food_id"));
			int star = Math.max(1, Math.min(5, toInt(o.optString("star"), 5)));
			int cnt = f.optInt("star_count", 10);
			f.put("star", (f.optDouble("star", 0) * cnt + star) / (cnt + 1)).put("star_count", cnt + 1);
			foodReplies.add(new JSONObject().put("id", newId(foodReplies, 4000)).put("food_id", f.optString("id")).put("merchant_id", merchantId)
					.put("user_id", userId).put("user_name", name).put("queue_id", t.optString("id")).put("reply", text).put("star", star)
					.put("reply_time", time));
			sum += star;
			n++;
		}
		// The app sends no star for the restaurant: it is the rounded mean of the dish stars (or
		// the optional field "star", else 5).
		int star = n > 0 ? Math.round((float) sum / n) : Math.max(1, Math.min(5, toInt(opt(q, "star", "5"), 5)));
		int cnt = m.optInt("score_count", 20);
		m.put("score", (m.optDouble("score", 0) * cnt + star) / (cnt + 1)).put("score_count", cnt + 1);
		JSONObject r = new JSONObject().put("id", newId(merchantReplies, 3000)).put("merchant_id", merchantId).put("user_id", userId)
				.put("user_name", name).put("queue_id", t.optString("id")).put("reply", text).put("star", star).put("reply_time", time);
		merchantReplies.add(r);
		t.put("has_reply", "1");
		return replyRow(r);
	}

	private JSONObject replyRow(JSONObject r) throws JSONException {
		JSONObject o = new JSONObject().put("id", idv(r.optString("id"))).put("user_id", idv(r.optString("user_id")))
				.put("user_name", r.optString("user_name")).put("merchant_id", idv(r.optString("merchant_id"))).put("reply", r.optString("reply"))
				.put("star", r.optInt("star")).put("reply_time", date(r.optLong("reply_time")));
		if (r.has("food_id")) o.put("food_id", idv(r.optString("food_id")));
		return o;
	}

	/** /merchants/reply/list/{id}/{limit}/{page} and /food/reply/list/{id}/{limit}/{page}, newest first. */
	private Object replies(List<JSONObject> l, String key, String id, String[] s, int at) throws Exception {
		if (key.equals("merchant_id")) {
			merchant(id);
		} else if (find(foods, id) == null) {
			throw new ApiError(E_NO_FOOD, "菜品不存在");
		}
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject r : l) {
			if (r.optString(key).equals(id)) mine.add(r);
		}
		Collections.sort(mine, new Comparator<JSONObject>() {
			public int compare(JSONObject x, JSONObject y) {
				int c = Long.compare(y.optLong("reply_time"), x.optLong("reply_time"));
				return c != 0 ? c : Long.compare(y.optLong("id"), x.optLong("id"));
			}
		});
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject r : mine) {
			rows.add(replyRow(r));
		}
		int limit = s.length > at ? toInt(s[at], 30) : 30, pageNo = s.length > at + 1 ? toInt(s[at + 1], 1) : 1;
		return page(rows, limit, pageNo);
	}

	// ------------------------------------------------------------------------------------------
	// Coordinate conversion (the outside service lbs.juhe.cn/api/baidu.php) and pictures

	/** bd09ll -> GCJ-02, answered in the outside service's own shape (no envelope). */
	private static JSONObject convert(Map<String, String> q) throws JSONException {
		double lon = toDouble(opt(q, "lngx", ""), Double.NaN), lat = toDouble(opt(q, "lngy", ""), Double.NaN);
		if (Double.isNaN(lon) || Double.isNaN(lat)) {
			return new JSONObject().put("resultcode", "201").put("resultinfo", "参数错误").put("row", new JSONObject());
		}
		double[] g = bd09ToGcj02(lon, lat);
		JSONObject row = new JSONObject().put("lon", String.valueOf(lon)).put("lat", String.valueOf(lat))
				.put("off_lon", String.valueOf(g[0])).put("off_lat", String.valueOf(g[1]));
		return new JSONObject().put("resultcode", "1").put("resultinfo", "Successed").put("row", row);
	}

	/** The well-known Baidu bd09 -> GCJ-02 formula; returns {lon, lat}. */
	public static double[] bd09ToGcj02(double lon, double lat) {
		double xPi = Math.PI * 3000.0 / 180.0;
		double x = lon - 0.0065, y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
		return new double[] { z * Math.cos(theta), z * Math.sin(theta) };
	}

	/** A soft solid colour from a name. */
	private static int colour(String name) {
		int h = name.hashCode() * 0x9E3779B1;
		int r = 96 + ((h >>> 16) & 0x7f), g = 96 + ((h >>> 8) & 0x7f), b = 96 + (h & 0x7f);
		return (r << 16) | (g << 8) | b;
	}

	/** A w x h PNG of one RGB colour, written by hand (IHDR, zlib IDAT, IEND). */
	public static byte[] png(int w, int h, int rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < h; y++) {
				raw.write(0);
				for (int x = 0; x < w; x++) {
					raw.write((rgb >> 16) & 0xff);
					raw.write((rgb >> 8) & 0xff);
					raw.write(rgb & 0xff);
				}
			}
			Deflater d = new Deflater(Deflater.BEST_COMPRESSION);
			d.setInput(raw.toByteArray());
			d.finish();
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			while (!d.finished()) {
				z.write(buf, 0, d.deflate(buf));
			}
			d.end();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream hd = new DataOutputStream(ihdr);
			hd.writeInt(w);
			hd.writeInt(h);
			hd.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(out, "IHDR", ihdr.toByteArray());
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream o = new DataOutputStream(out);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		o.writeInt(data.length);
		o.write(t);
		o.write(data);
		o.writeInt((int) crc.getValue());
	}

	// ------------------------------------------------------------------------------------------
	// The restaurant's side (tests and runs call these; the app only reads the results)

	/**
	 * Calls the next waiting number of that type: call_num moves to the lowest waiting ticket
	 * above it (cancelled, seated and passed numbers are skipped). Returns the number called, e.g.
	 * "A3", or null (call_num unchanged) when nobody of that type is waiting above it.
	 */
	public String callNext(String merchantId, String type) {
		synchronized (lock) {
			String ty = type.toUpperCase(Locale.ROOT);
			int call = callNumOf(merchantId, ty), next = Integer.MAX_VALUE;
			for (JSONObject t : tickets) {
				if (t.optString("merchant_id").equals(merchantId) && t.optString("queue_type").equals(ty)
						&& t.optInt("queue_state") == QUEUE_WAITING && t.optInt("num") > call) {
					next = Math.min(next, t.optInt("num"));
				}
			}
			if (next == Integer.MAX_VALUE) return null;
			calls.put(merchantId + "/" + ty, next);
			return ty + next;
		}
	}

	/**
	 * While html is not null, every call is answered with that page and HTTP 200, as a network
	 * that puts its own sign-in page in front of the service does; null answers as before.
	 */
	public void answerWithPage(String html) {
		synchronized (lock) {
			page = html;
		}
	}

	/** The ticket is seated (queue_state 3). False if there is no such waiting or passed ticket. */
	public boolean seat(String queueId) {
		return setQueueState(queueId, QUEUE_SEATED);
	}

	/** The ticket's number went by (queue_state 4). False if there is no such waiting ticket. */
	public boolean pass(String queueId) {
		return setQueueState(queueId, QUEUE_PASSED);
	}

	private boolean setQueueState(String queueId, int state) {
		synchronized (lock) {
			JSONObject t = find(tickets, queueId);
			if (t == null) return false;
			int s = t.optInt("queue_state");
			if (s != QUEUE_WAITING && !(s == QUEUE_PASSED && state == QUEUE_SEATED)) return false;
			try {
				t.put("queue_state", state);
				// A ticket seated or passed has been called.
				String key = t.optString("merchant_id") + "/" + t.optString("queue_type");
				if (callNumOf(t.optString("merchant_id"), t.optString("queue_type")) < t.optInt("num")) calls.put(key, t.optInt("num"));
			} catch (JSONException e) {
				return false;
			}
			return true;
		}
	}

	/** The restaurant confirms the booking: book_state 2, is_update "0"; the user gets a notice. */
	public boolean confirmBooking(String bookId) {
		return updateBooking(bookId, BOOK_CONFIRMED, "0", -1, null);
	}

	/**
	 * The restaurant moves the booking to another time: book_state 1, is_update "1", sure_info
	 * {update_time: now, book_time: the new time, reason}; the old time is kept for the notice and
	 * the list's add_time.
	 */
	public boolean changeBookingTime(String bookId, long newEpochSeconds, String reason) {
		return updateBooking(bookId, BOOK_SUBMITTED, "1", newEpochSeconds, reason == null ? "" : reason);
	}

	/** The party came and ate: book_state 3 (history). */
	public boolean settleBooking(String bookId) {
		return updateBooking(bookId, BOOK_CONSUMED, null, -1, null);
	}

	/** The booking lapsed: book_state 4. */
	public boolean expireBooking(String bookId) {
		return updateBooking(bookId, BOOK_EXPIRED, null, -1, null);
	}

	private boolean updateBooking(String bookId, int state, String isUpdate, long newTime, String reason) {
		synchronized (lock) {
			JSONObject b = find(bookings, bookId);
			if (b == null) return false;
			try {
				b.put("book_state", state);
				if (isUpdate != null) b.put("is_update", isUpdate);
				if (newTime >= 0) {
					b.put("old_time", b.optLong("book_time")).put("book_time", newTime).put("update_time", now()).put("reason", reason);
				}
				b.put("acknowledged", state != BOOK_SUBMITTED && state != BOOK_CONFIRMED);
			} catch (JSONException e) {
				return false;
			}
			return true;
		}
	}

	// ------------------------------------------------------------------------------------------
	// Getters for tests

	/** queue_state of a ticket (1 waiting, 2 cancelled, 3 seated, 4 passed), or -1 if unknown. */
	public int queueState(String queueId) {
		synchronized (lock) {
			JSONObject t = find(tickets, queueId);
			return t == null ? -1 : t.optInt("queue_state");
		}
	}

	/** book_state of a booking (0-4), or -1 if unknown. */
	public int bookState(String bookId) {
		synchronized (lock) {
			JSONObject b = find(bookings, bookId);
			return b == null ? -1 : b.optInt("book_state");
		}
	}

	/** The last number taken of that type (0 = none yet). */
	public int currentNum(String merchantId, String type) {
		synchronized (lock) {
			return currentNumOf(merchantId, type.toUpperCase(Locale.ROOT));
		}
	}

	/** The user id registered for a device, or null. */
	public String userIdForDevice(String deviceId) {
		synchronized (lock) {
			for (JSONObject u : users) {
				if (deviceId.equals(u.optString("device_id"))) return u.optString("id");
			}
			return null;
		}
	}

	/** The id of the user's newest ticket, or null. */
	public String latestTicketId(String userId) {
		return latest(tickets, userId);
	}

	/** The id of the user's newest booking, or null. */
	public String latestBookingId(String userId) {
		return latest(bookings, userId);
	}

	private String latest(List<JSONObject> l, String userId) {
		synchronized (lock) {
			for (int i = l.size() - 1; i >= 0; i--) {
				if (l.get(i).optString("user_id").equals(userId)) return l.get(i).optString("id");
			}
			return null;
		}
	}

	/** A copy of a ticket as /queue/detail answers it, or null. */
	public JSONObject ticketInfo(String queueId) {
		synchronized (lock) {
			JSONObject t = find(tickets, queueId);
			try {
				return t == null ? null : ticketRow(t);
			} catch (JSONException e) {
				return null;
			}
		}
	}

	/** A copy of a booking as /book/list/user answers it, or null. */
	public JSONObject bookingInfo(String bookId) {
		synchronized (lock) {
			JSONObject b = find(bookings, bookId);
			try {
				return b == null ? null : bookingRow(b);
			} catch (JSONException e) {
				return null;
			}
		}
	}

	public boolean isFavorite(String userId, String merchantId) {
		synchronized (lock) {
			return favorite(userId, merchantId) != null;
		}
	}
}
