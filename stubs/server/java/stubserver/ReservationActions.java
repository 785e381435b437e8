// Replacement for the app's HTTP backend, which cannot be had: the "Reservation" area (fare alerts on a round trip's
// departure window, kept per userId in the Store, the empty one of a logged-out user too; the destination
// picker's cities).
package stubserver;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ReservationActions {

	private static final String[] REGIONS = {"日韩", "东南亚", "美洲", "欧洲", "澳洲", "非洲"};

	/** One fare alert as add_Reservation sends it. */
	static class Reservation {
		String uuid;
		String tripType;
		String ori;
		String dest;
		String depDateType;
		String depDateMin;
		String depDateMax;
		String depMonth;
		String stayDayMin;
		String stayDayMax;
		String region;
		String isDirect;
		String airlinePrice;
		String notifyEmail;
	}

	static void register(Map<String, Action> actions) {
		actions.put("destAutocomplete_Reservation", ReservationActions::destAutocomplete);
		actions.put("add_Reservation", ReservationActions::add);
		actions.put("index_Reservation", ReservationActions::index);
		actions.put("delete_Reservation", ReservationActions::delete);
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

	static Object add(Request req) {
		if (req.param("ori").isEmpty() || req.param("notifyEmail").isEmpty()) {
			return Action.reply(0, "请填写出发城市和邮箱", null);
		}
		Reservation r = new Reservation();
		r.uuid = RouteData.newId();
		r.tripType = req.param("tripType");
		r.ori = req.param("ori");
		r.dest = req.param("dest");
		r.depDateType = req.param("depDateType");
		r.depDateMin = req.param("depDateMin");
		r.depDateMax = req.param("depDateMax");
		r.depMonth = req.param("depMonth");
		r.stayDayMin = req.param("stayDayMin");
		r.stayDayMax = req.param("stayDayMax");
		r.region = req.param("region");
		r.isDirect = req.param("isDirect");
		r.airlinePrice = req.param("airlinePrice");
		r.notifyEmail = req.param("notifyEmail");
		if (lastDay(r) == null) {
			return Action.reply(0, "出发日期有误", null);
		}
		RouteData.of(req.store().reservations, req.param("userId")).add(0, r);
		return Action.ok(null);
	}

	/** The user's fare alerts, newest first, as the list shows them. */
	static Object index(Request req) {
		List<Map<String, Object>> content = new ArrayList<>();
		for (Reservation r : RouteData.of(req.store().reservations, req.param("userId"))) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("uuid", r.uuid);
			m.put("tripType", r.tripType);
			m.put("origin", CollectionActions.cityName(req.store(), r.ori));
			m.put("dest", r.dest.isEmpty() ? "" : CollectionActions.cityName(req.store(), r.dest));
			m.put("startDate", "date".equals(r.depDateType) ? r.depDateMin + "至" + r.depDateMax
					: "month".equals(r.depDateType) ? r.depMonth : "日期不限");
			m.put("stayDays", r.stayDayMin.isEmpty() ? "天数不限"
					: "0".equals(r.stayDayMax) ? r.stayDayMin + "天以上" : r.stayDayMin + "-" + r.stayDayMax + "天");
			m.put("region", r.region.matches("[0-5]") ? REGIONS[Integer.parseInt(r.region)] : "");
			m.put("isdirect", "true".equals(r.isDirect) ? "直飞" : "可转机");
			m.put("airlinePrice", r.airlinePrice.isEmpty() ? "价格不限" : "¥" + r.airlinePrice + "以内");
			m.put("email", r.notifyEmail);
			m.put("overdue", lastDay(r).isBefore(LocalDate.now()) ? 0 : 1);
			content.add(m);
		}
		return Action.ok(content);
	}

	static Object delete(Request req) {
		List<Reservation> mine = RouteData.of(req.store().reservations, req.param("userId"));
		for (Reservation r : mine) {
			if (r.uuid.equals(req.param("uuid"))) {
				mine.remove(r);
				return Action.ok(null);
			}
		}
		return Action.reply(0, "该预约不存在", null);
	}

	/** The last day of the departure window (far ahead for any date), null when its dates cannot be read. */
	private static LocalDate lastDay(Reservation r) {
		try {
			if ("date".equals(r.depDateType)) {
				return LocalDate.parse(r.depDateMax).isBefore(LocalDate.parse(r.depDateMin)) ? null : LocalDate.parse(r.depDateMax);
			}
			if ("month".equals(r.depDateType)) {
				return YearMonth.parse(r.depMonth).atEndOfMonth();
			}
			return LocalDate.MAX;
		} catch (DateTimeParseException e) {
			return null;
		}
	}
}
