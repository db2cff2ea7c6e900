package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's back-end servers (test source root stubs/server): one JDK HttpServer on
 * 127.0.0.1 that dispatches on the path (and "?cmd=") to the HR part (HrApi) and the life-pay part
 * (LifePayApi). Each part keeps its state in memory, seeded from its file in stubs/server/data/
 * (read relative to the project dir, or to the system property standin.data), and computes every
 * answer from the request and that state. Beside it runs the chat (XMPP) server, ChatServer, whose
 * address goes to the system property app.xmpp.
 *
 * In tests: StandInServer s = StandInServer.shared(); s.reset(); (one server for the test JVM, app.server
 * set to it; reset() reseeds its state), or StandInServer.start(0) ... stop() for a private one.
 * On its own: java ... standin.StandInServer [port] (18080 by default).
 */
public class StandInServer {

	/** One request as the server saw it; the parts add what they decoded (the JSON param, a decrypted body). */
	public static class Request {
		public String method;
		public String path;
		public String query = "";
		public String cmd = "";
		public Map<String, String> headers = new HashMap<String, String>();
		public Map<String, String> form = new LinkedHashMap<String, String>();
		public String body = "";
		/** the decoded request payload (HR: the JSON in "param"; life-pay *Enc: the decrypted "p") */
		public JSONObject payload;

		public String field(String name) {
			if (payload != null && payload.has(name))
				return payload.optString(name);
			String v = form.get(name);
			return v == null ? "" : v;
		}

		@Override
		public String toString() {
			return method + " " + path + (query.isEmpty() ? "" : "?" + query) + " " + form
					+ (payload == null ? "" : " " + payload);
		}
	}

	/** An answer: status, content type and body. */
	public static class Reply {
		public final int status;
		public final String type;
		public final byte[] body;

		public Reply(int status, String type, String body) {
			this.status = status;
			this.type = type;
			this.body = body.getBytes(StandardCharsets.UTF_8);
		}

		public static Reply json(Object json) {
			return new Reply(200, "application/json; charset=UTF-8", json.toString());
		}
	}

	public interface Handler {
		Reply handle(Request request) throws Exception;
	}

	private final HttpServer http;
	private final ExecutorService executor;
	private final File dataDir;
	private final Map<String, Handler> routes = new java.util.concurrent.ConcurrentHashMap<String, Handler>();
	private final List<Request> log = Collections.synchronizedList(new ArrayList<Request>());
	private final List<int[]> faults = new ArrayList<int[]>();
	private final List<String> faultPaths = new ArrayList<String>();

	/** The HR app back end (config/update, login, binding, tokens, push binding, reports). */
	public volatile HrApi hr;
	/** The life-pay back end (hello handshake, addresses, cards). */
	public volatile LifePayApi lifePay;
	/** The e-learning back end (catalogue, training classes, play status and learning log). */
	public volatile LearningApi learning;
	/** The work tab back end (attendance sections and punches, work-hours roles, schedule, employee query). */
	public volatile WorkApi work;
	/** The shop back end (home sections, products, carts, orders, bills, account password). */
	public volatile ShopApi shop;
	/** The travel and life-tab back end (city businesses, life login, flights, scenic spots, car insurance). */
	public volatile TravelApi travel;
	/** The booking back end beside the travel part (hotel rooms and orders, expo tickets, scenery cancel and pay, car insurance). */
	public volatile BookingApi booking;
	/** The message tab and profile back end (notices, guides, appointments, consultations, records, pay, photo). */
	public volatile MessageApi message;
	/** The chat (XMPP) server beside this one (its accounts are LifePayApi's). */
	public final ChatServer chat;

	private static StandInServer shared;

	private StandInServer(int port, File dataDir) throws Exception {
		this.dataDir = dataDir;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		executor = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "standin-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(executor);
		http.createContext("/", this::exchange);
		hr = new HrApi(this);
		lifePay = new LifePayApi(this);
		learning = new LearningApi(this);
		work = new WorkApi(this);
		message = new MessageApi(this);
		shop = new ShopApi(this);
		travel = new TravelApi(this);
		booking = new BookingApi(this);
		chat = new ChatServer(this);
	}

	/** Starts a server on 127.0.0.1 (port 0 = a free one) with the data files of stubs/server/data. */
	public static StandInServer start(int port) {
		try {
			File dir = new File(System.getProperty("standin.data", "stubs/server/data"));
			StandInServer server = new StandInServer(port, dir);
			server.http.start();
			return server;
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server did not start", e);
		}
	}

	/**
	 * The one server of this JVM (of this test class loader), started on first use and never stopped,
	 * with app.server pointing at it. config.ApiConfig takes app.server once, when it is first loaded,
	 * so HR tests share this server rather than starting their own. When app.server is already set to
	 * http://127.0.0.1:PORT (e.g. from the test JVM's command line), the server takes that port if free.
	 */
	public static synchronized StandInServer shared() {
		if (shared == null) {
			int port = 0;
			String preset = System.getProperty("app.server", "");
			if (preset.startsWith("http://127.0.0.1:")) {
				try {
					port = Integer.parseInt(preset.substring("http://127.0.0.1:".length()).replaceAll("/.*", ""));
				} catch (NumberFormatException e) {
					port = 0;
				}
			}
			try {
				shared = start(port);
			} catch (IllegalStateException busy) {
				shared = start(0);
			}
			System.setProperty("app.server", shared.url());
			System.setProperty("app.xmpp", shared.chat.address());
		}
		return shared;
	}

	/** Back to the state of the data files: parts reseeded, request log and pending faults cleared. */
	public synchronized void reset() {
		try {
			log.clear();
			faults.clear();
			faultPaths.clear();
			hr = new HrApi(this);
			lifePay = new LifePayApi(this);
			learning = new LearningApi(this);
			work = new WorkApi(this);
			message = new MessageApi(this);
			shop = new ShopApi(this);
			travel = new TravelApi(this);
			booking = new BookingApi(this);
			chat.reset();
		} catch (Exception e) {
			throw new IllegalStateException("stand-in reset", e);
		}
	}

	/** e.g. http://127.0.0.1:18080 (the value for the app.server property) */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		if (this == shared)
			return; // the shared server lives as long as the JVM
		http.stop(0);
		executor.shutdownNow();
		chat.stop();
	}

	// ---- routes and state shared by the parts

	/** Registers a handler for a path, or for path + "?cmd=" + cmd. */
	void route(String key, Handler handler) {
		routes.put(key, handler);
	}

	/** Reads data/NAME as JSON, with "{server}" replaced by url(). */
	JSONObject loadData(String name) {
		try {
			String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
			return new JSONObject(text.replace("{server}", url()));
		} catch (Exception e) {
			throw new IllegalStateException("stand-in data " + new File(dataDir, name).getAbsolutePath(), e);
		}
	}

	/** Every request received so far (oldest first) whose path is the given one (with "?cmd=x" for a command). */
	public List<Request> requests(String path) {
		List<Request> out = new ArrayList<Request>();
		synchronized (log) {
			for (Request r : log) {
				if (path.equals(r.path) || path.equals(r.path + "?cmd=" + r.cmd))
					out.add(r);
			}
		}
		return out;
	}

	/** The last request to the path, or null. */
	public Request lastRequest(String path) {
		List<Request> list = requests(path);
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	/**
	 * The back end at the path (path or path+"?cmd=x"; null = every path) is down for the next count
	 * requests: they are answered with the given HTTP status.
	 */
	public synchronized void outage(String path, int count, int status) {
		faults.add(new int[] { count, status });
		faultPaths.add(path);
	}

	/** The next count requests to the path (null = any) reach the gateway's HTML maintenance page (status 200, not JSON). */
	public synchronized void maintenance(String path, int count) {
		outage(path, count, 200);
	}

	/** The status of a pending fault for this request (one is used up), or 0. */
	private synchronized int takeFault(Request req) {
		for (int i = 0; i < faults.size(); i++) {
			String path = faultPaths.get(i);
			if (path == null || path.equals(req.path) || path.equals(req.path + "?cmd=" + req.cmd)) {
				int[] f = faults.get(i);
				if (--f[0] <= 0) {
					faults.remove(i);
					faultPaths.remove(i);
				}
				return f[1];
			}
		}
		return 0;
	}

	// ---- HTTP

	private void exchange(HttpExchange ex) {
		Reply reply;
		try {
			Request req = read(ex);
			log.add(req);
			int fault = takeFault(req);
			if (fault == 200) {
				reply = new Reply(200, "text/html; charset=UTF-8",
						"<html><head><title>系统维护</title></head><body><h1>系统维护中，请稍后再试</h1></body></html>");
			} else if (fault != 0) {
				reply = new Reply(fault, "text/plain; charset=UTF-8", "service unavailable");
			} else {
				Handler h = routes.get(req.path + "?cmd=" + req.cmd);
				if (h == null)
					h = routes.get(req.path);
				if (h == null)
					reply = new Reply(404, "application/json; charset=UTF-8",
							"{\"errcode\":404,\"errmsg\":\"no such path: " + req.path + "\"}");
				else
					reply = h.handle(req);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			reply = new Reply(500, "text/plain; charset=UTF-8", String.valueOf(e));
		}
		try {
			ex.getResponseHeaders().set("Content-Type", reply.type);
			ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
			OutputStream out = ex.getResponseBody();
			out.write(reply.body);
			out.close();
		} catch (Exception e) {
			// the client went away
		} finally {
			ex.close();
		}
	}

	private static Request read(HttpExchange ex) throws Exception {
		Request req = new Request();
		req.method = ex.getRequestMethod();
		req.path = ex.getRequestURI().getRawPath();
		String query = ex.getRequestURI().getRawQuery();
		req.query = query == null ? "" : query;
		for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
			if (!h.getValue().isEmpty())
				req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
		}
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1)
			buf.write(b, 0, n);
		req.body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
		parseForm(req.query, req.form);
		String type = req.headers.get("content-type");
		if (type == null || type.startsWith("application/x-www-form-urlencoded"))
			parseForm(req.body, req.form);
		String cmd = req.form.get("cmd");
		req.cmd = cmd == null ? "" : cmd;
		return req;
	}

	/** a=1&b=2 into the map; a value that is not valid URL encoding (some services send raw text) is kept as sent. */
	static void parseForm(String text, Map<String, String> into) {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		StandInServer server = start(port);
		System.out.println("stand-in server at " + server.url() + " (set -Dapp.server=" + server.url() + " -Dapp.xmpp="
				+ server.chat.address() + ")");
		Thread.currentThread().join();
	}
}
