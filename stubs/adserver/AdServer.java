// Stand-in for the ad library's servers (see the class comment).
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ad library's servers: user sessions, platform lists, house-ad lists and their images, the
 * "power apps" list, the more-apps list with its HTML page and icons, and the statistics logs, on all the placeholder
 * hosts (adserver.example, ads.adserver.example, ads.statsserver.example, ads.sdkhost.example, ads.example,
 * adserver-cdn.example). The JVM reaches it as its http proxy, so each request line carries the absolute URL, and
 * the answer goes by path. Its data are the JSON, PNG and HTML files beside this class (read from the class path);
 * {@link #set} replaces a data file while it runs.
 */
public class AdServer implements HttpHandler {

	private final HttpServer server;
	/** Data files replaced by set(), by name without ".json". */
	private final Map<String, String> data = new ConcurrentHashMap<>();
	/** Each posted body, by request path. */
	private final Map<String, List<String>> posted = new ConcurrentHashMap<>();

	private AdServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	/** Runs the server on the port given (default: a free one) until the process ends. */
	public static void main(String[] args) throws IOException {
		AdServer s = new AdServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("AdServer on 127.0.0.1:" + s.server.getAddress().getPort());
	}

	/** Starts the server on a free port and makes it this JVM's http proxy. */
	public static AdServer start() throws IOException {
		AdServer s = new AdServer(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.server.getAddress().getPort()));
		return s;
	}

	/** Stops the server and clears the proxy setting. */
	public void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** The bodies posted so far to the paths that end with pathEnd (e.g. "ShowHost.do"), oldest first per path. */
	public List<String> posts(String pathEnd) {
		List<String> out = new ArrayList<>();
		posted.forEach((path, bodies) -> {
			if (path.endsWith(pathEnd)) out.addAll(bodies);
		});
		return out;
	}

	/** Answers from json instead of the data file name + ".json" (e.g. "getPlatformTag") from now on. */
	public void set(String name, String json) {
		data.put(name, json);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if (ex.getRequestMethod().equals("POST"))
			posted.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>()).add(body);
		int status = 200;
		byte[] out;
		try {
			out = answer(path, name, body);
		} catch (JSONException e) {
			status = 400;
			out = e.toString().getBytes(StandardCharsets.UTF_8);
		}
		if (out == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png"
					: name.endsWith(".html") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
			ex.sendResponseHeaders(status, out.length);
			ex.getResponseBody().write(out);
		}
		ex.close();
	}

	/** The answer to a request, by its path; null for none (404). New endpoints go here. */
	private byte[] answer(String path, String name, String body) throws JSONException, IOException {
		if (name.endsWith(".png") || name.endsWith(".html"))
			return file(name);
		JSONObject r;
		if (path.contains("/log/"))
			r = new JSONObject().put("status", 0);
		else if (name.equals("createUserSession.do"))
			r = new JSONObject().put("status", 0).put("message", "ok")
					.put("sessionId", UUID.randomUUID().toString()).put("sessionExpire", 86400);
		else if (name.equals("getPlatformTag.do"))
			r = platforms(new JSONObject(body));
		else if (name.startsWith("getAdvertsings") && name.endsWith(".do"))
			r = adverts(name.substring(14, name.length() - 3), new JSONObject(body));
		else if (name.equals("getAppPage.do"))
			r = apps(new JSONObject(body));
		else if (name.equals("getRcAppPage.do"))
			r = rcApps();
		else
			return null;
		return r == null ? null : r.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** The platform list of the data: the list under the asked adType's code if it has one, else "list". */
	private JSONObject platforms(JSONObject req) throws JSONException, IOException {
		JSONObject d = data("getPlatformTag");
		String type = String.valueOf(req.optInt("adType"));
		return reply(d, d.has(type) ? d.getJSONArray(type) : d.getJSONArray("list"))
				.put("defaultRuntime", d.optInt("defaultRuntime", 60));
	}

	/** The house ads of one type (Banner, Popup...), less those the client names in adinfo_ids; null for no such type. */
	private JSONObject adverts(String type, JSONObject req) throws JSONException, IOException {
		JSONObject d = data("getAdvertsings");
		if (!d.has(type))
			return null;
		List<String> seen = Arrays.asList(req.optString("adinfo_ids").split("\\|"));
		return reply(d, without(d.getJSONArray(type), "adinfo_id", seen))
				.put("isIdle", 0).put("runtime", d.optInt("runtime", 30));
	}

	/** The maker's apps ("power apps") of the data, less the asking app. */
	private JSONObject apps(JSONObject req) throws JSONException, IOException {
		JSONObject d = data("getAppPage");
		return reply(d, without(d.getJSONArray("list"), "app_id", Arrays.asList(req.optString("app_id"))));
	}

	/** The more-apps list of the data, with its HTML page ("html", a file beside this class) and that file's length. */
	private JSONObject rcApps() throws JSONException, IOException {
		JSONObject d = data("getRcAppPage");
		String html = d.getString("html");
		return reply(d, d.getJSONArray("list")).put("html", html)
				.put("html_file_length", file(html.substring(html.lastIndexOf('/') + 1)).length);
	}

	/** A reply with the data's status and message (default 0, "ok") and the list. */
	private static JSONObject reply(JSONObject d, JSONArray list) throws JSONException {
		return new JSONObject().put("status", d.optInt("status")).put("message", d.optString("message", "ok"))
				.put("list", list);
	}

	/** The items of all whose key is not one of drop. */
	private static JSONArray without(JSONArray all, String key, List<String> drop) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = 0; i < all.length(); i++)
			if (!drop.contains(all.getJSONObject(i).optString(key)))
				list.put(all.get(i));
		return list;
	}

	/** The data file name + ".json", or what set() put in its place. */
	private JSONObject data(String name) throws JSONException, IOException {
		String s = data.get(name);
		return new JSONObject(s != null ? s : new String(file(name + ".json"), StandardCharsets.UTF_8));
	}

	/** A file beside this class, or null. */
	private static byte[] file(String name) throws IOException {
		try (InputStream in = AdServer.class.getResourceAsStream(name)) {
			return in == null ? null : in.readAllBytes();
		}
	}
}
