// Replacement for the app's HTTP backend, which cannot be had: a small JDK HttpServer that answers the app's
// "/<any context>/app/<action>.action" calls as JSON, and serves stored files under /files/.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

	private static final Pattern ACTION = Pattern.compile(".*/app/(\\w+)\\.action");
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final Map<String, Action> actions = new HashMap<>();
	private final Store store = new Store();
	private final HttpServer server;
	private final ExecutorService executor = Executors.newFixedThreadPool(4);

	private StubServer(int port) throws IOException {
		OtherActions.register(actions);
		RouteActions.register(actions);
		TripActions.register(actions);
		CollectionActions.register(actions);
		NotifyActions.register(actions);
		DiscoveryActions.register(actions);
		UserActions.register(actions);
		ReservationActions.register(actions);
		HotelActions.register(actions);
		DealActions.register(actions);
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", this::serve);
		server.setExecutor(executor);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Stub server listening on http://0.0.0.0:" + s.port() + "/ (" + s.baseUrl() + ")");
	}

	/** A running server; port 0 takes a free port. */
	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (IOException e) {
			throw new IllegalStateException("cannot listen on port " + port, e);
		}
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	private int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Matcher m = ACTION.matcher(path);
			if (m.matches() && actions.containsKey(m.group(1))) {
				answerAction(ex, m.group(1));
			} else if (path.startsWith("/files/") && !path.contains("..")) {
				answerFile(ex, path.substring("/files/".length()));
			} else {
				System.out.println(ex.getRequestMethod() + " " + path + " -> 404");
				send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	private void answerAction(HttpExchange ex, String name) throws IOException {
		Map<String, String> params = new LinkedHashMap<>();
		parseForm(ex.getRequestURI().getRawQuery(), params);
		if ("POST".equals(ex.getRequestMethod())) {
			parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
		}
		System.out.println(ex.getRequestMethod() + " " + name + " " + params);
		Object answer;
		try {
			synchronized (store) {
				answer = actions.get(name).handle(new Request(params, ex.getRequestHeaders().getFirst("Host"), store));
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
			send(ex, 500, "text/plain;charset=UTF-8", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
	}

	private void answerFile(HttpExchange ex, String name) throws IOException {
		byte[] bytes = store.files.get(name);
		if (bytes == null) {
			try (InputStream in = StubServer.class.getResourceAsStream("/files/" + name)) {
				bytes = in == null ? null : in.readAllBytes();
			}
		}
		System.out.println(ex.getRequestMethod() + " /files/" + name + (bytes == null ? " -> 404" : ""));
		if (bytes == null) {
			send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			String type = URLConnection.guessContentTypeFromName(name);
			send(ex, 200, type == null ? "application/octet-stream" : type, bytes);
		}
	}

	/** Adds "a=1&b=2" to params; "param.x" is stored as "x". */
	private static void parseForm(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			params.put(key.startsWith("param.") ? key.substring("param.".length()) : key, value);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
