// Replacement for the app's HTTP backend, which cannot be had: what a handler gets of one request.
package stubserver;

import java.util.Map;

/** The request's form fields (without the "param." prefix), its Host header and the server's state. */
public class Request {

	private final Map<String, String> params;
	private final String host;
	private final Store store;

	Request(Map<String, String> params, String host, Store store) {
		this.params = params;
		this.host = host;
		this.store = store;
	}

	/** The field's value, "" when it is missing. */
	public String param(String name) {
		return params.getOrDefault(name, "");
	}

	public boolean has(String name) {
		return params.containsKey(name);
	}

	/** The field as a number, def when it is missing or not a number. */
	public int intParam(String name, int def) {
		try {
			return Integer.parseInt(param(name).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The Host header ("127.0.0.1:8080"), for URLs that point back at this server. */
	public String host() {
		return host;
	}

	public Store store() {
		return store;
	}
}
