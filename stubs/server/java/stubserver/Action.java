// Replacement for the app's HTTP backend, which cannot be had: one server action, and the reply envelope.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/** One action of the server; the returned object is sent as JSON. */
public interface Action {

	Object handle(Request req) throws Exception;

	/** The app's envelope {result, msg, content}: 0 = failure, 1 = OK, 2 = empty. */
	static Map<String, Object> reply(int result, String msg, Object content) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("result", result);
		m.put("msg", msg);
		m.put("content", content);
		return m;
	}

	static Map<String, Object> ok(Object content) {
		return reply(1, "", content);
	}
}
