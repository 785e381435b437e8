// Replacement for the app's HTTP backend, which cannot be had: the "Reservation" area (fare-alert bookings).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ReservationActions {

	static void register(Map<String, Action> actions) {
		actions.put("destAutocomplete_Reservation", ReservationActions::destAutocomplete);
	}

	/** The cities that can be booked as a destination; citySpell is left empty for the app to spell. */
	static Object destAutocomplete(Request req) {
		List<Map<String, Object>> content = new ArrayList<>();
		for (Store.City city : req.store().cities) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("cityName", city.cityName);
			m.put("cityCode", city.cityCode);
			m.put("citySpell", "");
			content.add(m);
		}
		return content.isEmpty() ? Action.reply(2, "", content) : Action.ok(content);
	}
}
