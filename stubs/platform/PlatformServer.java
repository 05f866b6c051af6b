/*
 * Stand-in for the SDK's platform server (the real one can't be had here): accounts, SMS codes,
 * sub-accounts, real-name state, role and play-time reports, orders and the web pages, kept in
 * memory, on the JDK's com.sun.net.httpserver. No SMS is sent: each code is printed on the console.
 * Billing stand-in: orders stay unpaid; only test code marks them paid (setOrderStatus).
 * Run: java -cp target/classes:<gson jar> platform.PlatformServer 8765
 */
package platform;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlatformServer {
	/** Form fields every SDK request carries; not part of a role report. */
	private static final Set<String> COMMON = new HashSet<>(Arrays.asList(
			"app_id", "client_id", "agent", "device_id", "mem_id", "user_token", "timestamp", "authkey"));
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer server;
	private final String appId;
	private final String clientKey;
	private final SecureRandom random = new SecureRandom();
	/**
	 * Every account, token, SMS code and order lives only in these in-memory maps. Calling stop()
	 * or starting a new process therefore begins from empty, with member ids again counting from
	 * 10001. The platform this imitates keeps its accounts between runs.
	 */
	private final Map<String, Member> members = new LinkedHashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	private final Map<String, String> smsCodes = new HashMap<>();
	private final Set<String> verifiedMobiles = new HashSet<>();
	private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
	private final Map<String, Object> switches = new LinkedHashMap<>();
	private boolean limitTime;
	private long serverTime;
	private int nextMember = 10001;
	private int nextSub = 1;
	private String lastOrderId;

	static class Member {
		String memId, username, password, mobile;
		int realStatus, age;
		int[] counts = new int[4];
		long playTime;
		Map<String, String> role;
		List<Map<String, Object>> subs = new ArrayList<>();
	}

	static class Fail extends RuntimeException {
		final int code;
		final Object data;

		Fail(int code, String msg, Object data) {
			super(msg);
			this.code = code;
			this.data = data;
		}
	}

	private PlatformServer(int port, String appId, String clientKey) throws IOException {
		this.appId = appId;
		this.clientKey = clientKey;
		switches.put("isShowCommonRegButton", 1);
		switches.put("isShowSdkActivity", 1);
		switches.put("isShowFloat", true);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ex -> {
			try {
				serve(ex);
			} catch (Exception e) {
				e.printStackTrace();
				send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes("UTF-8"));
			} finally {
				ex.close();
			}
		});
		server.start();
	}

	/** Starts on 127.0.0.1 (port 0 = a free port) accepting app id "1001" and client key "demo-client-key". */
	public static PlatformServer start(int port) throws IOException {
		return start(port, "1001", "demo-client-key");
	}

	public static PlatformServer start(int port, String appId, String clientKey) throws IOException {
		return new PlatformServer(port, appId, clientKey);
	}

	public static void main(String[] args) throws IOException {
		PlatformServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("platform stand-in at " + s.baseUrl());
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	// ---- Java API for tests ----

	/** Registers an account (mobile may be null) with one sub-account; returns its mem_id. */
	public synchronized String addUser(String username, String password, String mobile) {
		if (byUsername(username) != null) {
			throw new IllegalArgumentException("taken: " + username);
		}
		return newMember(username, password, mobile).memId;
	}

	public synchronized String memId(String username) {
		Member m = byUsername(username);
		return m == null ? null : m.memId;
	}

	/** A fresh login token of the member, as the official app would hand over. */
	public synchronized String newToken(String memId) {
		return token(members.get(memId));
	}

	/** The member's sub-account ids (mg_mem_id), the last chosen first. */
	public synchronized List<String> subAccounts(String memId) {
		List<String> ids = new ArrayList<>();
		for (Map<String, Object> s : members.get(memId).subs) {
			ids.add((String) s.get("mg_mem_id"));
		}
		return ids;
	}

	/** The last code sent to the mobile for the type ("1" register, "2" login, "3" find password), or null. */
	public synchronized String smsCode(String mobile, String type) {
		return smsCodes.get(mobile + "|" + type);
	}

	/** status 0 not verified, 1 verifying, 2 verified. */
	public synchronized void setRealName(String memId, int status, int age) {
		members.get(memId).realStatus = status;
		members.get(memId).age = age;
	}

	/** Fixes user/realname's server_time (seconds); 0 = the clock. */
	public synchronized void setServerTime(long seconds) {
		serverTime = seconds;
	}

	public synchronized void setLimitTime(boolean open) {
		limitTime = open;
	}

	public synchronized void setMessageCounts(String memId, int coupon, int gift, int activity, int msg) {
		members.get(memId).counts = new int[]{coupon, gift, activity, msg};
	}

	/** An init switch: isShowCommonRegButton, isShowSdkActivity, isShowFloat. */
	public synchronized void setSwitch(String name, Object value) {
		switches.put(name, value);
	}

	/** The member's last role report (form fields without the common ones), or null. */
	public synchronized Map<String, String> role(String memId) {
		Member m = members.get(memId);
		return m.role == null ? null : new LinkedHashMap<>(m.role);
	}

	/** Seconds of play time the member's reports add up to. */
	public synchronized long playTime(String memId) {
		return members.get(memId).playTime;
	}

	public synchronized String lastOrderId() {
		return lastOrderId;
	}

	/** The order's fields (order_id, token, status, cpstatus, cp_order_id, product_*, mem_id, role_*...), or null. */
	public synchronized Map<String, String> order(String orderId) {
		Map<String, String> o = orders.get(orderId);
		return o == null ? null : new LinkedHashMap<>(o);
	}

	/** Test code only: "1" unpaid, "2" paid (the game counts as notified), "3" failed. */
	public synchronized void setOrderStatus(String orderId, String status) {
		Map<String, String> o = orders.get(orderId);
		o.put("status", status);
		o.put("cpstatus", "2".equals(status) ? "2" : "1");
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
		Map<String, String> p = form(ex.getRequestURI().getRawQuery());
		if ("POST".equals(ex.getRequestMethod())) {
			p.putAll(form(new String(readAll(ex.getRequestBody()), "UTF-8")));
		}
		String host = ex.getRequestHeaders().getFirst("Host");
		String base = host == null ? baseUrl() : "http://" + host + "/";
		String html;
		synchronized (this) {
			switch (path) {
				case "static/banner.png":
					send(ex, 200, "image/png", Pages.bannerPng());
					return;
				case "static/app.apk":
					send(ex, 200, "application/vnd.android.package-archive", Pages.APK);
					return;
				case "static/huosdk.js":
					send(ex, 200, "application/javascript", Pages.JS.getBytes("UTF-8"));
					return;
				case "sdk/pay/index":
					html = payPage(p, base);
					break;
				case "sdk/user/index":
					Member m = members.get(tokens.get(p.get("user_token")));
					html = Pages.userCenter(base, m == null ? null : m.username);
					break;
				case "sdk/identify":
					html = Pages.identify(base, p.get("user_token"), "");
					break;
				case "sdk/identify/submit":
					html = identifySubmit(p, base);
					break;
				case "agreement/regagreement":
					html = Pages.agreement(base);
					break;
				case "sdk/ad":
					html = Pages.ad(base, p.get("app_id"));
					break;
				case "sdk/huodong":
					html = Pages.huodong(base);
					break;
				default:
					html = null;
			}
			if (html == null) {
				Map<String, Object> reply = new LinkedHashMap<>();
				try {
					Object data = api(path, p, base);
					reply.put("code", 200);
					reply.put("msg", "成功");
					reply.put("data", data);
				} catch (Fail f) {
					reply.put("code", f.code);
					reply.put("msg", f.getMessage());
					reply.put("data", f.data);
				}
				send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(reply).getBytes("UTF-8"));
				return;
			}
		}
		send(ex, 200, "text/html; charset=UTF-8", html.getBytes("UTF-8"));
	}

	private Object api(String path, Map<String, String> p, String base) {
		Member m;
		switch (path) {
			case "system/init":
				if (!appId.equals(p.get("app_id"))) throw fail(1001, "游戏不存在");
				if (!clientKey.equals(p.get("client_key"))) throw fail(1002, "客户端密钥错误");
				return new LinkedHashMap<>(switches);
			case "sms/send":
				return sendSms(p);
			case "user/login":
				return login(p, base);
			case "user/tokenlogin":
				return loginInfo(member(p), p.get("user_token"), base);
			case "user/login/sms":
				return smsLogin(p, base);
			case "user/register":
				return register(need(p, "username", "请输入账号"), need(p, "password", "请输入密码"), null, base);
			case "user/register/mobile": {
				String mobile = need(p, "mobile", "请输入手机号");
				String password = need(p, "password", "请输入密码");
				checkFree(mobile);
				checkCode(mobile, "1", p.get("smscode"));
				return register(mobile, password, mobile, base);
			}
			case "user/register/regMobile": {
				String mobile = need(p, "mobile", "请输入手机号");
				String password = need(p, "password", "请输入密码");
				if (!verifiedMobiles.contains(mobile)) throw fail(1021, "请先验证手机号");
				checkFree(mobile);
				verifiedMobiles.remove(mobile);
				return register(mobile, password, mobile, base);
			}
			case "user/passwd/find":
				return findPassword(p);
			case "user/addmgid": {
				m = member(p);
				Map<String, Object> sub = newSub(m, need(p, "nickname", "请输入小号名称"));
				return map("mg_mem_id", sub);
			}
			case "user/changename": {
				m = member(p);
				String nickname = need(p, "nickname", "昵称不能为空");
				sub(m, "id", p.get("id")).put("nickname", nickname);
				return map();
			}
			case "user/setmgid": {
				m = member(p);
				Map<String, Object> sub = sub(m, "mg_mem_id", p.get("mg_mem_id"));
				m.subs.remove(sub);
				m.subs.add(0, sub);
				return map("mem_id", sub.get("mg_mem_id"), "cp_user_token", p.get("user_token"));
			}
			case "user/realname":
				m = member(p);
				return map("status", m.realStatus, "age", m.age,
						"server_time", serverTime != 0 ? serverTime : System.currentTimeMillis() / 1000, "is_open_limit_time", limitTime ? 1 : 0);
			case "user/role":
				m = member(p);
				m.role = new LinkedHashMap<>(p);
				m.role.keySet().removeAll(COMMON);
				return map();
			case "user/logout":
				tokens.remove(p.get("user_token"));
				return map();
			case "user/msgcount":
				m = member(p);
				return map("couponCount", m.counts[0], "giftCount", m.counts[1],
						"activityCount", m.counts[2], "msgCount", m.counts[3]);
			case "user/playtime":
				m = member(p);
				try {
					m.playTime += Long.parseLong(need(p, "play_time", "缺少游戏时长"));
				} catch (NumberFormatException e) {
					throw fail(1070, "游戏时长格式错误");
				}
				return map();
			case "user/checktoken": {
				m = members.get(tokens.get(p.get("token")));
				if (m != null) {
					for (Map<String, Object> s : m.subs) {
						if (s.get("mg_mem_id").equals(p.get("uid"))) {
							return map("valid", true, "age", m.age);
						}
					}
				}
				throw new Fail(1050, "token无效", map("valid", false));
			}
			case "pay/queryorder": {
				Map<String, String> o = orders.get(p.get("order_id"));
				if (o == null) throw fail(1060, "订单不存在");
				return map("status", o.get("status"), "cpstatus", o.get("cpstatus"));
			}
			default:
				throw fail(404, "接口不存在: " + path);
		}
	}

	// ---- accounts ----

	private Object sendSms(Map<String, String> p) {
		String mobile = need(p, "mobile", "请输入手机号");
		String type = need(p, "smstype", "缺少短信类型");
		if (!mobile.matches("1\\d{10}")) throw fail(1022, "手机号格式错误");
		if (!Arrays.asList("1", "2", "3").contains(type)) throw fail(1023, "短信类型错误");
		if ("1".equals(type)) checkFree(mobile);
		if ("3".equals(type) && byMobile(mobile).isEmpty()) throw fail(1024, "该手机号未绑定账号");
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile + "|" + type, code);
		System.out.println("[sms] mobile=" + mobile + " type=" + type + " code=" + code);
		return map();
	}

	private Object login(Map<String, String> p, String base) {
		String name = need(p, "username", "请输入账号");
		String password = need(p, "password", "请输入密码");
		List<Member> shared = byMobile(name);
		if (shared.size() > 1) {
			for (Member s : shared) {
				if (password.equals(s.password)) return userList(shared);
			}
			throw fail(1010, "密码错误");
		}
		Member m = byUsername(name);
		if (m == null && shared.size() == 1) m = shared.get(0);
		if (m == null) throw fail(1011, "账号不存在");
		if (!password.equals(m.password)) throw fail(1010, "密码错误");
		return loginInfo(m, token(m), base);
	}

	private Object smsLogin(Map<String, String> p, String base) {
		String mobile = need(p, "mobile", "请输入手机号");
		checkCode(mobile, "2", p.get("smscode"));
		List<Member> shared = byMobile(mobile);
		if (shared.isEmpty()) {
			verifiedMobiles.add(mobile);
			return map("status", 1);
		}
		Object info = shared.size() == 1 ? loginInfo(shared.get(0), token(shared.get(0)), base) : userList(shared);
		return map("status", 2, "loginInfo", info);
	}

	private Object register(String username, String password, String mobile, String base) {
		if (byUsername(username) != null) throw fail(1030, "用户名已存在");
		Member m = newMember(username, password, mobile);
		return loginInfo(m, token(m), base);
	}

	private Object findPassword(Map<String, String> p) {
		String mobile = need(p, "mobile", "请输入手机号");
		String password = need(p, "password", "请输入新密码");
		String username = p.get("username");
		List<Member> targets = byMobile(mobile);
		if (username != null && !username.isEmpty()) {
			Member m = byUsername(username);
			if (m == null || !targets.contains(m)) throw fail(1025, "账号与手机号不匹配");
			targets = Arrays.asList(m);
		}
		if (targets.isEmpty()) throw fail(1024, "该手机号未绑定账号");
		checkCode(mobile, p.get("type") == null ? "3" : p.get("type"), p.get("code"));
		for (Member m : targets) {
			m.password = password;
		}
		return map();
	}

	private Member newMember(String username, String password, String mobile) {
		Member m = new Member();
		m.memId = String.valueOf(nextMember++);
		m.username = username;
		m.password = password;
		m.mobile = mobile;
		members.put(m.memId, m);
		newSub(m, "小号1");
		return m;
	}

	private Map<String, Object> newSub(Member m, String nickname) {
		int n = nextSub++;
		Map<String, Object> sub = map("id", String.valueOf(n), "mg_mem_id", String.valueOf(50000 + n),
				"nickname", nickname, "gamename", "游戏" + appId);
		m.subs.add(sub);
		return sub;
	}

	private Map<String, Object> sub(Member m, String key, String value) {
		for (Map<String, Object> s : m.subs) {
			if (s.get(key).equals(value)) return s;
		}
		throw fail(1040, "小号不属于当前账号");
	}

	private Map<String, Object> loginInfo(Member m, String token, String base) {
		List<Object> banners = new ArrayList<>();
		banners.add(map("image", base + "static/banner.png", "target_url", "sdk/ad", "target_url_type", 2));
		banners.add(map("image", base + "static/banner.png?n=2", "target_url", base + "sdk/ad", "target_url_type", 1));
		return map("mem_id", m.memId, "cp_user_token", token, "nickname", m.username, "notice", map(),
				"account_list", map("list", m.subs), "activityList", banners);
	}

	private Map<String, Object> userList(List<Member> shared) {
		List<Object> names = new ArrayList<>();
		for (Member s : shared) {
			names.add(map("username", s.username));
		}
		return map("userlist", names);
	}

	private String token(Member m) {
		String t = hex(16);
		tokens.put(t, m.memId);
		return t;
	}

	private Member member(Map<String, String> p) {
		Member m = members.get(tokens.get(p.get("user_token")));
		if (m == null) throw fail(1003, "登录已失效，请重新登录");
		return m;
	}

	private Member byUsername(String username) {
		for (Member m : members.values()) {
			if (m.username.equals(username)) return m;
		}
		return null;
	}

	private List<Member> byMobile(String mobile) {
		List<Member> list = new ArrayList<>();
		for (Member m : members.values()) {
			if (mobile.equals(m.mobile)) list.add(m);
		}
		return list;
	}

	private void checkFree(String mobile) {
		if (byUsername(mobile) != null || !byMobile(mobile).isEmpty()) throw fail(1031, "该手机号已注册");
	}

	private void checkCode(String mobile, String type, String code) {
		String key = mobile + "|" + type;
		if (code == null || !code.equals(smsCodes.get(key))) throw fail(1020, "验证码错误");
		smsCodes.remove(key);
	}

	// ---- pages with state ----

	private String payPage(Map<String, String> p, String base) {
		Member m = members.get(tokens.get(p.get("user_token")));
		if (m == null) return Pages.message(base, "支付", "登录已失效，请重新登录", false);
		String cpOrderId = p.get("cp_order_id");
		float price, count;
		try {
			price = Float.parseFloat(p.get("product_price"));
			count = p.get("product_count") == null ? 1 : Float.parseFloat(p.get("product_count"));
		} catch (RuntimeException e) {
			return Pages.message(base, "支付", "订单金额错误", false);
		}
		if (cpOrderId == null || cpOrderId.isEmpty() || price <= 0) return Pages.message(base, "支付", "订单信息不完整", false);
		Map<String, String> o = null;
		for (Map<String, String> each : orders.values()) {
			if (cpOrderId.equals(each.get("cp_order_id")) && m.memId.equals(each.get("mem_id"))) o = each;
		}
		if (o == null) {
			o = new LinkedHashMap<>();
			o.put("order_id", "SDK" + System.currentTimeMillis() + (orders.size() + 1));
			o.put("token", hex(16));
			o.put("status", "1");
			o.put("cpstatus", "1");
			o.put("mem_id", m.memId);
			o.put("amount", String.valueOf(price * count));
			for (String k : Arrays.asList("cp_order_id", "product_id", "product_name", "product_desc",
					"product_price", "product_count", "ext")) {
				if (p.get(k) != null) o.put(k, p.get(k));
			}
			try {
				for (Map.Entry<String, JsonElement> e : JsonParser.parseString(p.get("roleinfo")).getAsJsonObject().entrySet()) {
					o.put(e.getKey(), e.getValue().getAsString());
				}
			} catch (RuntimeException e) {
				// no role in the query
			}
			orders.put(o.get("order_id"), o);
		}
		lastOrderId = o.get("order_id");
		String json = GSON.toJson(map("order_id", o.get("order_id"), "status", o.get("status"), "token", o.get("token")));
		return Pages.pay(base, o, json);
	}

	private String identifySubmit(Map<String, String> p, String base) {
		String token = p.get("user_token");
		Member m = members.get(tokens.get(token));
		if (m == null) return Pages.message(base, "实名认证", "登录已失效，请重新登录", true);
		String name = p.get("realname");
		String id = p.get("idcard") == null ? "" : p.get("idcard").trim().toUpperCase();
		LocalDate birth = null;
		if (id.matches("\\d{17}[\\dX]")) {
			try {
				birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
			} catch (RuntimeException e) {
				// not a date
			}
		}
		if (name == null || name.trim().isEmpty()) return Pages.identify(base, token, "请输入真实姓名");
		if (birth == null || birth.isAfter(LocalDate.now())) return Pages.identify(base, token, "身份证号码错误");
		m.realStatus = 2;
		m.age = Period.between(birth, LocalDate.now()).getYears();
		return Pages.message(base, "实名认证", "认证成功", true);
	}

	// ---- helpers ----

	private static Fail fail(int code, String msg) {
		return new Fail(code, msg, null);
	}

	private static String need(Map<String, String> p, String key, String msg) {
		String v = p.get(key);
		if (v == null || v.trim().isEmpty()) throw fail(1000, msg);
		return v.trim();
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}

	private static Map<String, String> form(String s) throws IOException {
		Map<String, String> p = new LinkedHashMap<>();
		if (s == null || s.isEmpty()) return p;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
			p.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
		return p;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) != -1; ) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
