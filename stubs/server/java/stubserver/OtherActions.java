// Replacement for the app's HTTP backend, which cannot be had: the "Other" area (start-up data, app updates).
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

class OtherActions {

	static void register(Map<String, Action> actions) {
		actions.put("mapInit_Other", OtherActions::mapInit);
		actions.put("checkVersion_Other", OtherActions::checkVersion);
	}

	/** The newest release above the app's versionCode, with its APK on this server; no content when the app is current. */
	static Object checkVersion(Request req) {
		Store.Version newest = null;
		for (Store.Version version : req.store().versions) {
			if (version.versionCode > req.intParam("versionCode", Integer.MAX_VALUE)
					&& (newest == null || version.versionCode > newest.versionCode)) {
				newest = version;
			}
		}
		if (newest == null) {
			return Action.ok(null);
		}
		Map<String, Object> content = new LinkedHashMap<>();
		content.put("versionCode", String.valueOf(newest.versionCode));
		content.put("url", "http://" + req.host() + "/files/" + newest.file);
		return Action.ok(content);
	}

	/** Themes and countries for the theme/country picker. */
	static Object mapInit(Request req) {
		Map<String, Object> content = new LinkedHashMap<>();
		content.put("themes", req.store().themes);
		content.put("countrys", req.store().countries);
		return Action.ok(content);
	}
}
