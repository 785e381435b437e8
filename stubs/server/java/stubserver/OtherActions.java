// Replacement for the app's HTTP backend, which cannot be had: the "Other" area (start-up data).
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

class OtherActions {

	static void register(Map<String, Action> actions) {
		actions.put("mapInit_Other", OtherActions::mapInit);
	}

	/** Themes and countries for the theme/country picker. */
	static Object mapInit(Request req) {
		Map<String, Object> content = new LinkedHashMap<>();
		content.put("themes", req.store().themes);
		content.put("countrys", req.store().countries);
		return Action.ok(content);
	}
}
