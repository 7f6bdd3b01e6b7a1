// Stand-in for the app's own web server, which can't be had here: a small working server (JDK HttpServer on
// 127.0.0.1, org.json, state in memory) that tests and runs start in-process. This file: HTTP plumbing, request
// parsing (query, form, multipart, cookies), routing, images, the stub-only /stub/* calls and main().
package com.fentetix.blty.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class StubServer {
	static final Charset UTF8 = Charset.forName("UTF-8");
	static final Charset LATIN1 = Charset.forName("ISO-8859-1");

	private final int requestedPort;
	private final StubState state;
	private final StubApi api;
	private HttpServer http;
	private ExecutorService pool;

	/** A server for the port (0 = any free one); loads the seed file named by the system property blty.seed, if any. */
	public StubServer(int port) {
		this(port, System.getProperty("blty.seed") == null || System.getProperty("blty.seed").isEmpty()
				? null : new File(System.getProperty("blty.seed")));
	}

	/** A server for the port (0 = any free one) with an optional seed file (JSON: members, guests, mails). */
	public StubServer(int port, File seed) {
		this.requestedPort = port;
		this.state = new StubState();
		this.api = new StubApi(state);
		if (seed != null) loadSeed(seed);
	}

	public synchronized StubServer start() throws IOException {
		if (http != null) return this;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
		pool = Executors.newCachedThreadPool();
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
		state.baseUrl = getBaseUrl();
		return this;
	}

	public synchronized void stop() {
		if (http == null) return;
		http.stop(0);
		pool.shutdownNow();
		http = null;
	}

	public synchronized int getPort() {
		return http == null ? requestedPort : http.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	/** Adds the members, guests and mails of a seed file to the state. */
	public void loadSeed(File seed) {
		synchronized (state) {
			try {
				state.loadSeed(seed);
			} catch (Exception e) {
				throw new IllegalArgumentException("seed file " + seed + ": " + e.getMessage(), e);
			}
		}
	}

	/** The last SMS code "sent" to a mobile (null if none): what /stub/sms answers. */
	public String smsCode(String mobile) {
		synchronized (state) {
			StubState.Sms s = state.sms.get(mobile);
			return s == null ? null : s.code;
		}
	}

	/** Credits a member's balance (what /stub/credit does); returns the new balance. */
	public int credit(String userId, int amount) {
		synchronized (state) {
			StubState.Member m = state.member(userId);
			if (m == null || amount <= 0) throw new IllegalArgumentException("no member " + userId + " or amount " + amount);
			m.balance += amount;
			return m.balance;
		}
	}

	/** Sets the version that sys/version4blty.do answers (null/empty version = the app's own versionName). */
	public void setVersion(String version, String url) {
		synchronized (state) {
			state.setVersion(version, url);
		}
	}

	// ---------------------------------------------------------------- requests

	/** One parsed request. */
	static final class Req {
		String method, path;
		final Map<String, String> params = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		final Map<String, String> cookies = new HashMap<String, String>();

		String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v.trim();
		}
	}

	/** One reply. */
	static final class Resp {
		final int code;
		final String type;
		final byte[] body;

		Resp(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}

		static Resp json(JSONObject o) {
			return new Resp(200, "application/json;charset=UTF-8", o.toString().getBytes(UTF8));
		}

		static Resp html(int code, String html) {
			return new Resp(code, "text/html;charset=UTF-8", html.getBytes(UTF8));
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		Resp out;
		try {
			Req r = parse(ex);
			synchronized (state) {
				out = r.path.startsWith("stub/") ? stubCall(r) : api.dispatch(r);
			}
		} catch (Exception e) {
			out = Resp.json(StubState.env(-1, "服务器内部错误：" + e, null));
			out = new Resp(500, out.type, out.body);
		}
		ex.getResponseHeaders().set("Content-Type", out.type);
		ex.sendResponseHeaders(out.code, out.body.length == 0 ? -1 : out.body.length);
		OutputStream os = ex.getResponseBody();
		os.write(out.body);
		os.close();
	}

	private static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.method = ex.getRequestMethod().toUpperCase();
		String path = ex.getRequestURI().getRawPath();
		r.path = URLDecoder.decode(path.startsWith("/") ? path.substring(1) : path, "UTF-8");
		decodeForm(ex.getRequestURI().getRawQuery(), r.params);
		List<String> cookieHeaders = ex.getRequestHeaders().get("Cookie");
		if (cookieHeaders != null) {
			for (String header : cookieHeaders) {
				for (String c : header.split(";")) {
					int eq = c.indexOf('=');
					if (eq > 0) r.cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
				}
			}
		}
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (body.length > 0) {
			if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
				Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
				if (m.find()) parseMultipart(body, m.group(1), r);
			} else {
				decodeForm(new String(body, UTF8), r.params);
			}
		}
		return r;
	}

	private static void decodeForm(String s, Map<String, String> into) throws IOException {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	private static final Pattern PART_NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
	private static final Pattern PART_FILE = Pattern.compile("filename=\"([^\"]*)\"");
	private static final Pattern PART_CHARSET = Pattern.compile("(?i)charset=([\\w-]+)");

	/** multipart/form-data: text parts into params (UTF-8 unless the part names another charset), file parts into files. */
	private static void parseMultipart(byte[] body, String boundary, Req r) {
		byte[] delim = ("--" + boundary).getBytes(LATIN1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			if (start < body.length && body[start] == '\r') start++;
			if (start < body.length && body[start] == '\n') start++;
			int next = indexOf(body, delim, start);
			if (next < 0) break;
			int end = next;
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
			else if (end >= 1 && body[end - 1] == '\n') end--;
			int sep = 4, headerEnd = indexOf(body, "\r\n\r\n".getBytes(LATIN1), start);
			if (headerEnd < 0 || headerEnd > end) {
				sep = 2;
				headerEnd = indexOf(body, "\n\n".getBytes(LATIN1), start);
			}
			if (headerEnd >= 0 && headerEnd <= end) {
				String headers = new String(body, start, headerEnd - start, UTF8);
				byte[] content = java.util.Arrays.copyOfRange(body, Math.min(headerEnd + sep, end), end);
				Matcher name = PART_NAME.matcher(headers);
				if (name.find()) {
					if (PART_FILE.matcher(headers).find()) {
						if (content.length > 0) r.files.put(name.group(1), content);
					} else {
						Matcher cs = PART_CHARSET.matcher(headers);
						Charset charset = UTF8;
						try {
							if (cs.find()) charset = Charset.forName(cs.group(1));
						} catch (Exception ignored) {
						}
						r.params.put(name.group(1), new String(content, charset));
					}
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- stub-only calls (never made by the app)

	private Resp stubCall(Req r) {
		if (r.path.equals("stub/sms")) {
			StubState.Sms s = state.sms.get(r.p("mobile"));
			return Resp.json(s == null ? StubState.env(-1, "该手机号没有收到验证码", null)
					: StubState.env(1, "", StubState.obj("mobile", r.p("mobile"), "code", s.code)));
		}
		if (r.path.equals("stub/credit")) {
			StubState.Member m = state.member(r.p("userId"));
			int amount = StubState.toInt(r.p("amount"), 0);
			if (m == null) return Resp.json(StubState.env(-1, "该用户不存在", null));
			if (amount <= 0) return Resp.json(StubState.env(-1, "金额必须大于0", null));
			m.balance += amount;
			return Resp.json(StubState.env(1, "充值成功", StubState.obj("userId", String.valueOf(m.id), "account", m.balance)));
		}
		if (r.path.equals("stub/version")) {
			state.setVersion(r.p("version"), r.p("url"));
			return Resp.json(StubState.env(1, "", StubState.obj("version", state.version(), "url", state.versionUrl())));
		}
		return new Resp(404, "application/json;charset=UTF-8",
				StubState.env(-1, "接口不存在", null).toString().getBytes(UTF8));
	}

	// ---------------------------------------------------------------- run by hand

	/** Usage: StubServer [port (default 8080)] [seed.json]; runs from the project folder (it reads the app's files). */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File seed = args.length > 1 ? new File(args[1]) : null;
		StubServer server = seed != null ? new StubServer(port, seed) : new StubServer(port);
		server.start();
		System.out.println("stub server at " + server.getBaseUrl());
	}
}
