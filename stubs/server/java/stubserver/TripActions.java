// Replacement for the app's HTTP backend, which cannot be had: the "Trips" area (my trips: list, one trip's detail,
// delete, change of flights), kept per user in the Store. index_FlightRoute (RouteActions) makes a user's trip.
package stubserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.RouteData.Fare;
import stubserver.RouteData.Route;
import stubserver.RouteData.Trip;

class TripActions {

	/** The flight fields of a trip that update_Trips takes from the request. */
	static final String[] FLIGHT_FIELDS = {"flightNos", "fRoute", "fCarrier", "fFlight", "fDate", "mRoute", "mCarrier",
			"mFlight", "mDate", "lRoute", "lCarrier", "lFlight", "lDate", "ports"};
	/** A day plan of each of the trip's two cities (ListHotel): attraction ids, hotel ids and hotel names, comma-joined. */
	static final String[] PLAN_FIELDS = {"placeIdOne", "hotelIdOne", "hotelNameOne", "placeIdTwo", "hotelIdTwo", "hotelNameTwo"};

	static void register(Map<String, Action> actions) {
		actions.put("index_Trips", TripActions::index);
		actions.put("indexOne_Trips", TripActions::indexOne);
		actions.put("delete_Trips", TripActions::delete);
		actions.put("update_Trips", TripActions::update);
	}

	/** A trip on the route's fare and dates with the flights of a combination of index_FlightRoute. */
	@SuppressWarnings("unchecked")
	static Trip newTrip(Store store, Route route, Fare fare, String dates, String routeUuid, Map<String, Object> combo) {
		Trip trip = new Trip();
		trip.id = RouteData.newId();
		trip.routeType = route.routeType;
		trip.routeCode = route.routeCode;
		trip.routeUuid = routeUuid;
		trip.agencyCode = fare.agencyCode;
		trip.dates = dates;
		trip.created = System.currentTimeMillis();
		List<Map<String, Object>> segments = (List<Map<String, Object>>) combo.get("segments");
		List<Map<String, Object>> out = (List<Map<String, Object>>) segments.get(0).get("flights");
		List<Map<String, Object>> back = (List<Map<String, Object>>) segments.get(1).get("flights");
		trip.price = (Integer) combo.get("totalPrice");
		trip.flightNos = (String) combo.get("flightNos");
		trip.fRoute = route.origin() + "," + route.dest();
		trip.mRoute = route.lastDest() + "," + route.origin();
		trip.fFlight = join(out, "flightNo");
		trip.mFlight = join(back, "flightNo");
		trip.fCarrier = join(out, "carrier");
		trip.mCarrier = join(back, "carrier");
		trip.fDate = out.get(0).get("date") + "," + out.get(out.size() - 1).get("arrDate");
		trip.mDate = back.get(0).get("date") + "," + back.get(back.size() - 1).get("arrDate");
		trip.ports = out.get(0).get("airport") + "," + out.get(out.size() - 1).get("arrAirport") + ","
				+ ("OJ".equals(route.routeType) ? back.get(0).get("airport") + "," : "") + back.get(back.size() - 1).get("arrAirport");
		return trip;
	}

	private static String join(List<Map<String, Object>> flights, String field) {
		List<String> values = new ArrayList<>();
		for (Map<String, Object> f : flights) {
			values.add((String) f.get(field));
		}
		return String.join(",", values);
	}

	/** The user's trips, newest first: pageSize of them from offset pageIndex, and the count of all. */
	static Object index(Request req) {
		if (req.param("userId").isEmpty()) {
			return Action.reply(0, "请先登录", null);
		}
		List<Trip> trips = new ArrayList<>(RouteData.of(req.store().trips, req.param("userId")));
		trips.sort(Comparator.comparingLong((Trip t) -> t.created).reversed());
		int from = Math.max(0, req.intParam("pageIndex", 0));
		int to = Math.min(trips.size(), from + Math.max(1, req.intParam("pageSize", 5)));
		List<Map<String, Object>> data = new ArrayList<>();
		for (Trip trip : from < to ? trips.subList(from, to) : new ArrayList<Trip>()) {
			data.add(listItem(req, trip));
		}
		Map<String, Object> content = new LinkedHashMap<>();
		content.put("count", trips.size());
		content.put("data", data);
		return Action.ok(content);
	}

	private static Map<String, Object> listItem(Request req, Trip trip) {
		Store store = req.store();
		LocalDate[] dates = RouteData.parseDates(trip.dates);
		List<String> names = new ArrayList<>();
		for (String code : trip.routeCode.split(",")) {
			names.add(RouteData.city(store, code).cityName);
		}
		Map<String, Object> item = new LinkedHashMap<>();
		item.put("id", trip.id);
		item.put("routeType", trip.routeType);
		item.put("routeCode", trip.routeCode);
		item.put("routeUuid", trip.routeUuid);
		item.put("agencyCode", trip.agencyCode);
		item.put("dates", trip.dates);
		item.put("flightNos", trip.flightNos);
		item.put("routeZh", String.join("-", names));
		item.put("coverImage", RouteActions.cityImage(req, trip.routeCode.split(",")[1]));
		item.put("price", trip.price);
		item.put("startDate", dates[0].format(DateTimeFormatter.ofPattern("yyyy.MM.dd")));
		item.put("stayDate", (dates[1].toEpochDay() - dates[0].toEpochDay() + 1) + "天");
		// 0 once the departure day has passed
		item.put("overdue", dates[0].isBefore(LocalDate.now()) ? 0 : 1);
		return item;
	}

	/** One trip of the user, with city names for its routes and the outbound airline's site. */
	static Object indexOne(Request req) {
		Trip trip = find(req);
		if (trip == null) {
			return Action.reply(2, "没有找到这个行程", null);
		}
		Store store = req.store();
		Map<String, Object> content = new LinkedHashMap<>();
		content.put("id", trip.id);
		content.put("type", trip.routeType);
		content.put("agencyCode", trip.agencyCode);
		content.put("dates", trip.dates);
		content.put("price", trip.price);
		content.put("ports", trip.ports);
		content.put("terminal", 2);
		content.put("time", String.valueOf(trip.created));
		content.put("routes", trip.routeCode);
		content.put("fRoute", cityNames(store, trip.fRoute));
		content.put("fCarrier", airlineNames(store, trip.fCarrier));
		content.put("fFlight", trip.fFlight);
		content.put("fDate", trip.fDate);
		content.put("mRoute", cityNames(store, trip.mRoute));
		content.put("mCarrier", airlineNames(store, trip.mCarrier));
		content.put("mFlight", trip.mFlight);
		content.put("mDate", trip.mDate);
		content.put("lRoute", trip.lRoute);
		content.put("lCarrier", trip.lCarrier);
		content.put("lFlight", trip.lFlight);
		content.put("lDate", trip.lDate);
		content.put("platingCarrier", trip.fCarrier.split(",")[0]);
		content.put("airCompanyUrl", RouteActions.airlinePage(req, trip.fCarrier.split(",")[0]));
		content.put("fAirCompanyImg", logos(req, trip.fCarrier));
		content.put("mAirCompanyImg", logos(req, trip.mCarrier));
		return Action.ok(content);
	}

	private static String cityNames(Store store, String codes) {
		List<String> names = new ArrayList<>();
		for (String code : codes.split(",")) {
			Store.City city = RouteData.city(store, code);
			names.add(city == null ? code : city.cityName);
		}
		return String.join(",", names);
	}

	private static String airlineNames(Store store, String codes) {
		List<String> names = new ArrayList<>();
		for (String code : codes.split(",")) {
			names.add(store.routeData.airline(code).name);
		}
		return String.join(",", names);
	}

	private static String logos(Request req, String codes) {
		List<String> urls = new ArrayList<>();
		for (String code : codes.split(",")) {
			urls.add(RouteActions.logo(req, code));
		}
		return String.join(",", urls);
	}

	static Object delete(Request req) {
		Trip trip = find(req);
		if (trip == null) {
			return Action.reply(0, "没有找到这个行程", null);
		}
		RouteData.of(req.store().trips, req.param("userId")).remove(trip);
		return Action.ok(null);
	}

	/** Takes the flight fields, the price and the plan fields (even empty ones) that the request has. */
	static Object update(Request req) {
		Trip trip = find(req);
		if (trip == null) {
			return Action.reply(0, "没有找到这个行程", null);
		}
		for (String field : FLIGHT_FIELDS) {
			if (!req.param(field).isEmpty()) {
				try {
					Trip.class.getField(field).set(trip, req.param(field));
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		trip.price = req.intParam("price", trip.price);
		for (String field : PLAN_FIELDS) {
			if (req.has(field)) {
				trip.plan.put(field, req.param(field));
			}
		}
		return Action.ok(null);
	}

	/** The trip param.id of the user param.userId. */
	private static Trip find(Request req) {
		if (req.param("userId").isEmpty()) {
			return null;
		}
		for (Trip trip : RouteData.of(req.store().trips, req.param("userId"))) {
			if (trip.id.equals(req.param("id"))) {
				return trip;
			}
		}
		return null;
	}
}
