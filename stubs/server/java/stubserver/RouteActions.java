// Replacement for the app's HTTP backend, which cannot be had: the "Route" area (the map search, a route's other
// dates, open-jaw and nearby routes, and a route's flight plan), answered from the seed routes and the request.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import stubserver.RouteData.Collection;
import stubserver.RouteData.Fare;
import stubserver.RouteData.Flight;
import stubserver.RouteData.LowNotify;
import stubserver.RouteData.Option;
import stubserver.RouteData.Route;
import stubserver.RouteData.Trip;

class RouteActions {

	/** Bookable from tomorrow on, for a year. */
	private static final int DAYS_AHEAD = 365;

	static void register(Map<String, Action> actions) {
		actions.put("index_Map", RouteActions::indexMap);
		actions.put("nearDate_Route", RouteActions::nearDate);
		actions.put("multi_Route", RouteActions::multi);
		actions.put("nearBy_Route", RouteActions::nearBy);
		actions.put("index_FlightRoute", RouteActions::flightRoute);
	}

	/**
	 * Round trips from param.ori that match the theme, region or country (themeType 0, 1, other) and the budget,
	 * each on its cheapest dates among those asked for (exact dates, a month, or any date; stayDays long), once
	 * with its tax-included fares and once with its tax-free ones.
	 */
	static Object indexMap(Request req) {
		Store store = req.store();
		if (RouteData.city(store, req.param("ori")) == null) {
			return Action.reply(0, "请选择出发城市", null);
		}
		int budgetFrom = req.intParam("budgetFrom", 0);
		int budgetTo = req.intParam("budgetTo", Integer.MAX_VALUE);
		List<Map<String, Object>> found = new ArrayList<>();
		for (Route route : store.routeData.routes) {
			if (!"RT".equals(route.routeType) || !route.origin().equals(req.param("ori")) || !matchesTheme(req, route)) {
				continue;
			}
			// the map's two tabs: the route with its tax-included fares, and with its tax-free ones
			for (Boolean withTax : new Boolean[] {true, false}) {
				Map<String, Object> bean = cheapestBean(req, route, candidateDates(req), withTax);
				if (bean != null && price(bean) >= budgetFrom && price(bean) <= budgetTo) {
					found.add(bean);
				}
			}
		}
		return Action.ok(searchContent(found));
	}

	/** The route to param.dest on every departure day in the range asked for, stayDays long. */
	static Object nearDate(Request req) {
		Route route = roundTrip(req.store(), req.param("ori"), req.param("dest"));
		if (route == null) {
			return Action.reply(0, "没有这条航线", null);
		}
		LocalDate from = date(req, "depRangeFromYear", "depRangeFromMonth", "depRangeFromDate");
		LocalDate to = date(req, "depRangeToYear", "depRangeToMonth", "depRangeToDate");
		if (from == null || to == null) {
			return Action.reply(0, "日期有误", null);
		}
		int stay = Math.max(1, req.intParam("stayDays", 7));
		List<Map<String, Object>> found = new ArrayList<>();
		for (LocalDate dep = from; !dep.isAfter(to) && found.size() < req.intParam("topCounts", 100); dep = dep.plusDays(1)) {
			Map<String, Object> bean = bean(req, route, dep, dep.plusDays(stay - 1), withTax(req));
			if (bean != null) {
				found.add(bean);
			}
		}
		return Action.ok(searchContent(found));
	}

	/** Open-jaw routes from param.ori that visit param.dest, on the dates asked for, cheapest first. */
	static Object multi(Request req) {
		LocalDate[] dates = exactDates(req);
		if (dates == null) {
			return Action.reply(0, "日期有误", null);
		}
		List<Map<String, Object>> found = new ArrayList<>();
		for (Route route : req.store().routeData.routes) {
			String[] cities = route.cities();
			if ("OJ".equals(route.routeType) && route.origin().equals(req.param("ori"))
					&& (cities[1].equals(req.param("dest")) || cities[2].equals(req.param("dest")))) {
				Map<String, Object> bean = bean(req, route, dates[0], dates[1], withTax(req));
				if (bean != null) {
					found.add(bean);
				}
			}
		}
		found.sort(Comparator.comparingInt(RouteActions::price));
		return Action.ok(searchContent(found.subList(0, Math.min(found.size(), req.intParam("topCounts", 5)))));
	}

	/** Round trips from param.ori to the other destinations nearest param.dest, on the dates asked for. */
	static Object nearBy(Request req) {
		Store store = req.store();
		final Store.City dest = RouteData.city(store, req.param("dest"));
		LocalDate[] dates = exactDates(req);
		if (dest == null || dates == null) {
			return Action.reply(0, "目的地或日期有误", null);
		}
		List<Route> near = new ArrayList<>();
		for (Route route : store.routeData.routes) {
			if ("RT".equals(route.routeType) && route.origin().equals(req.param("ori")) && !route.dest().equals(dest.cityCode)) {
				near.add(route);
			}
		}
		near.sort(Comparator.comparingDouble(r -> distance(dest, RouteData.city(store, r.dest()))));
		List<Map<String, Object>> found = new ArrayList<>();
		for (Route route : near) {
			Map<String, Object> bean = bean(req, route, dates[0], dates[1], withTax(req));
			if (bean != null && found.size() < req.intParam("topCounts", 5)) {
				found.add(bean);
			}
		}
		return Action.ok(searchContent(found));
	}

	/**
	 * The flight combinations of one fare of a route on its dates (param routeCode, agencyCode, dates), cheapest first,
	 * and the user's trip for it: found by the fare's routeUuid, or made with the fare's usual flights.
	 */
	static Object flightRoute(Request req) {
		Store store = req.store();
		RouteData data = store.routeData;
		Route route = data.route(req.param("routeCode"));
		Fare fare = route == null ? null : data.fare(route, req.param("agencyCode"));
		LocalDate[] dates = RouteData.parseDates(req.param("dates"));
		if (route == null || fare == null || dates == null) {
			return Action.reply(2, "该行程已下架", null);
		}
		String uuid = RouteData.routeUuid(route, fare, req.param("dates"));
		RouteData.Leg there = data.leg(route.origin(), route.dest());
		RouteData.Leg home = data.leg(route.lastDest(), route.origin());
		List<Map<String, Object>> combos = new ArrayList<>();
		Map<String, Object> usual = null;
		if (RouteData.flies(route, dates[0]) && bookable(dates[0])) {
			for (Option out : RouteData.options(there, fare)) {
				for (Option back : RouteData.options(home, fare)) {
					combos.add(combo(req, route, fare, dates, out, back));
					if (out == RouteData.usual(there, fare) && back == RouteData.usual(home, fare)) {
						usual = combos.get(combos.size() - 1);
					}
				}
			}
		}
		combos.sort(Comparator.comparingInt(c -> (Integer) c.get("totalPrice")));
		String userId = req.param("userId");
		Trip trip = null;
		if (!userId.isEmpty() && !combos.isEmpty()) {
			for (Trip t : RouteData.of(store.trips, userId)) {
				if (t.routeUuid.equals(uuid)) {
					trip = t;
				}
			}
			if (trip == null) {
				trip = TripActions.newTrip(store, route, fare, req.param("dates"), uuid, usual);
				RouteData.of(store.trips, userId).add(trip);
			}
		}
		Map<String, Object> content = new LinkedHashMap<>();
		content.put("tripId", trip == null ? "" : trip.id);
		content.put("flightNos", trip != null ? trip.flightNos : usual == null ? "" : usual.get("flightNos"));
		content.put("isPlanCityOne", trip != null && !trip.plan.getOrDefault("placeIdOne", "").isEmpty() ? 1 : 0);
		content.put("isPlanCityTwo", trip != null && !trip.plan.getOrDefault("placeIdTwo", "").isEmpty() ? 1 : 0);
		content.put("notifyId", notifyId(store, userId, route.origin(), route.dest(), dates));
		long totalTime = 0;
		int minPrice = Integer.MAX_VALUE;
		int maxPrice = 0;
		for (Map<String, Object> c : combos) {
			totalTime = Math.max(totalTime, (Long) c.get("timeAllSpan"));
			minPrice = Math.min(minPrice, (Integer) c.get("totalPrice"));
			maxPrice = Math.max(maxPrice, (Integer) c.get("totalPrice"));
		}
		content.put("totalTime", totalTime);
		content.put("minPrice", combos.isEmpty() ? 0 : minPrice);
		content.put("maxPrice", maxPrice);
		content.put("routesAttr", List.of(routeAttr(store, route.origin(), route.dest()),
				routeAttr(store, route.lastDest(), route.origin())));
		content.put("routes", combos);
		return Action.ok(content);
	}

	// ---- search beans (SearchWorld.ContentBean.RoutesBean)

	static Map<String, Object> searchContent(List<Map<String, Object>> routes) {
		int min = 0;
		int max = 0;
		for (Map<String, Object> r : routes) {
			min = min == 0 ? price(r) : Math.min(min, price(r));
			max = Math.max(max, price(r));
		}
		routes.sort(Comparator.comparingInt(RouteActions::price));
		Map<String, Object> content = new LinkedHashMap<>();
		content.put("minPrice", min);
		content.put("maxPrice", max);
		content.put("routes", routes);
		return content;
	}

	/** The price of a search bean: that of its first, cheapest fare. */
	@SuppressWarnings("unchecked")
	static int price(Map<String, Object> bean) {
		return (Integer) ((List<Map<String, Object>>) bean.get("routeInfo")).get(0).get("totalPrice");
	}

	/** The route's bean on the cheapest of the dates, or null when it flies on none of them. */
	static Map<String, Object> cheapestBean(Request req, Route route, List<LocalDate[]> candidates, Boolean withTax) {
		Map<String, Object> best = null;
		for (LocalDate[] dates : candidates) {
			Map<String, Object> bean = bean(req, route, dates[0], dates[1], withTax);
			if (bean != null && (best == null || price(bean) < price(best))) {
				best = bean;
			}
		}
		return best;
	}

	/**
	 * The route on these dates as the app's route bean, its fares (only those with the tax flag asked for, if one
	 * is) cheapest first; null when it does not fly then or no fare is left.
	 */
	static Map<String, Object> bean(Request req, Route route, LocalDate dep, LocalDate ret, Boolean withTax) {
		if (!RouteData.flies(route, dep) || !bookable(dep) || ret.isBefore(dep)) {
			return null;
		}
		Store store = req.store();
		RouteData data = store.routeData;
		String dates = RouteData.dates(dep, ret);
		List<Map<String, Object>> infos = new ArrayList<>();
		for (Fare fare : route.fares) {
			if (withTax != null && fare.isTax != withTax) {
				continue;
			}
			Map<String, Object> info = new LinkedHashMap<>();
			info.put("agencyCode", fare.agencyCode);
			info.put("airCompany", data.airline(fare.airline).name);
			info.put("isTax", fare.isTax);
			info.put("tax", fare.tax);
			info.put("totalPrice", data.price(route, fare, dep, ret));
			info.put("routeUuid", RouteData.routeUuid(route, fare, dates));
			infos.add(info);
		}
		if (infos.isEmpty()) {
			return null;
		}
		infos.sort(Comparator.comparingInt(i -> (Integer) i.get("totalPrice")));
		String[] codes = route.cities();
		Store.City origin = RouteData.city(store, codes[0]);
		Store.City dest = RouteData.city(store, route.dest());
		List<String> names = new ArrayList<>();
		List<String> images = new ArrayList<>();
		List<String> tags = new ArrayList<>();
		List<String> themes = new ArrayList<>();
		for (int i = 1; i < codes.length - 1; i++) {
			names.add(RouteData.city(store, codes[i]).cityName);
			images.add(cityImage(req, codes[i]));
			tags.add(data.destination(codes[i]).tags);
			themes.add(data.destination(codes[i]).theme);
		}
		Map<String, Object> bean = new LinkedHashMap<>();
		bean.put("id", data.routes.indexOf(route));
		bean.put("routeType", route.routeType);
		bean.put("routeCode", route.routeCode);
		// RT "北京-东京", OJ "北京-东京-大阪-北京"
		bean.put("routeName", origin.cityName + "-" + String.join("-", names) + ("OJ".equals(route.routeType) ? "-" + origin.cityName : ""));
		bean.put("dest", dest.cityCode);
		bean.put("destCh", dest.cityName);
		bean.put("country", dest.countryCode);
		bean.put("region", dest.region);
		bean.put("regionCh", RouteData.REGIONS[dest.region]);
		bean.put("latitude", arcSeconds(dest.latitude));
		bean.put("longitude", arcSeconds(dest.longitude));
		bean.put("latitudes", arcSeconds(origin.latitude) + "," + arcSeconds(dest.latitude));
		bean.put("longitudes", arcSeconds(origin.longitude) + "," + arcSeconds(dest.longitude));
		bean.put("depDate", dep.format(RouteData.DAY));
		bean.put("arrDate", ret.format(RouteData.DAY));
		bean.put("dates", dates);
		bean.put("cityImg", String.join("-", images));
		bean.put("tags", String.join("-", tags));
		bean.put("theme", String.join(",", themes));
		bean.put("isDirect", hasDirect(data.leg(route.origin(), route.dest())) && hasDirect(data.leg(route.lastDest(), route.origin())));
		bean.put("colletionId", collectionId(store, req.param("userId"), route.routeCode, dates));
		bean.put("routeInfo", infos);
		return bean;
	}

	private static boolean hasDirect(RouteData.Leg leg) {
		for (Option o : leg.options) {
			if (o.flights.size() == 1) {
				return true;
			}
		}
		return false;
	}

	/** themeType 0: one of param.themes' words; 1: param.region ("-1" any); other: param.country. */
	private static boolean matchesTheme(Request req, Route route) {
		Store.City dest = RouteData.city(req.store(), route.dest());
		String type = req.param("themeType");
		if ("0".equals(type)) {
			List<String> theme = List.of(req.store().routeData.destination(route.dest()).theme.split(","));
			for (String word : req.param("themes").split(",")) {
				if (theme.contains(word.trim())) {
					return true;
				}
			}
			return false;
		}
		if ("1".equals(type) || type.isEmpty()) {
			String region = req.param("region");
			return region.isEmpty() || "-1".equals(region) || region.equals(String.valueOf(dest.region));
		}
		return dest.countryCode.equals(req.param("country"));
	}

	/** The (departure, return) pairs that the search asks for. */
	static List<LocalDate[]> candidateDates(Request req) {
		List<LocalDate[]> pairs = new ArrayList<>();
		LocalDate[] exact = exactDates(req);
		if (exact != null) {
			pairs.add(exact);
			return pairs;
		}
		int stay = req.intParam("stayDays", -1) > 0 ? req.intParam("stayDays", -1) : 7;
		LocalDate from = LocalDate.now().plusDays(1);
		LocalDate to = from.plusDays(89);
		if (req.intParam("monYear", -1) > 0) {
			try {
				from = LocalDate.of(req.intParam("monYear", -1), req.intParam("monMonth", -1), 1);
			} catch (RuntimeException e) {
				return pairs;
			}
			to = from.plusMonths(1).minusDays(1);
		} else if (!"true".equals(req.param("anyDate"))) {
			return pairs;
		}
		for (LocalDate dep = from; !dep.isAfter(to); dep = dep.plusDays(1)) {
			pairs.add(new LocalDate[] {dep, dep.plusDays(stay - 1)});
		}
		return pairs;
	}

	/** depYear/depMonth/depDate and returnYear/returnMonth/returnDate, or null. */
	static LocalDate[] exactDates(Request req) {
		LocalDate dep = date(req, "depYear", "depMonth", "depDate");
		LocalDate ret = date(req, "returnYear", "returnMonth", "returnDate");
		return dep == null || ret == null ? null : new LocalDate[] {dep, ret};
	}

	private static LocalDate date(Request req, String year, String month, String day) {
		try {
			return LocalDate.of(req.intParam(year, -1), req.intParam(month, -1), req.intParam(day, -1));
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static Boolean withTax(Request req) {
		String tax = req.param("withTax");
		return tax.isEmpty() ? null : Boolean.valueOf(tax);
	}

	static boolean bookable(LocalDate dep) {
		LocalDate today = LocalDate.now();
		return dep.isAfter(today) && !dep.isAfter(today.plusDays(DAYS_AHEAD));
	}

	private static Route roundTrip(Store store, String ori, String dest) {
		return store.routeData.route(ori + "," + dest + "," + ori);
	}

	private static String arcSeconds(double degrees) {
		return String.valueOf(Math.round(degrees * 3600));
	}

	private static double distance(Store.City a, Store.City b) {
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * Math.asin(Math.sqrt(h));
	}

	static String collectionId(Store store, String userId, String routeCode, String dates) {
		if (!userId.isEmpty()) {
			for (Collection c : RouteData.of(store.collections, userId)) {
				if (c.routeCode.equals(routeCode) && c.dates.equals(dates)) {
					return c.id;
				}
			}
		}
		return "";
	}

	private static String notifyId(Store store, String userId, String ori, String dest, LocalDate[] dates) {
		if (!userId.isEmpty()) {
			for (LowNotify n : RouteData.of(store.lowNotifies, userId)) {
				if (n.ori.equals(ori) && n.dest.equals(dest) && n.depDate.equals(dates[0].format(RouteData.DAY))
						&& n.returnDate.equals(dates[1].format(RouteData.DAY))) {
					return n.id;
				}
			}
		}
		return "";
	}

	// ---- flight plans (LookDetailBean.ContentBean)

	private static Map<String, Object> routeAttr(Store store, String from, String to) {
		Map<String, Object> attr = new LinkedHashMap<>();
		attr.put("origin", from);
		attr.put("oname", RouteData.city(store, from).cityName);
		attr.put("destination", to);
		attr.put("dname", RouteData.city(store, to).cityName);
		return attr;
	}

	/** One way there and one way back, at the fare's price for the dates plus each option's extra. */
	private static Map<String, Object> combo(Request req, Route route, Fare fare, LocalDate[] dates, Option out, Option back) {
		Map<String, Object> there = segment(req, out, dates[0]);
		Map<String, Object> home = segment(req, back, dates[1]);
		int total = RouteData.farePrice(route, fare, dates[0], dates[1]) + out.extra + back.extra;
		List<String> flightNos = new ArrayList<>();
		for (Option o : List.of(out, back)) {
			for (Flight f : o.flights) {
				flightNos.add(f.flightNo);
			}
		}
		Map<String, Object> combo = new LinkedHashMap<>();
		combo.put("flightNos", String.join(",", flightNos));
		combo.put("totalPrice", total);
		combo.put("isTax", fare.isTax);
		combo.put("tax", fare.tax);
		combo.put("baseFare", fare.isTax ? total - fare.tax : total);
		combo.put("isAllDirect", out.flights.size() == 1 && back.flights.size() == 1);
		combo.put("timeAllSpan", (Long) there.remove("minutes") + (Long) home.remove("minutes"));
		combo.put("segments", List.of(there, home));
		return combo;
	}

	private static Map<String, Object> segment(Request req, Option option, LocalDate day) {
		RouteData data = req.store().routeData;
		List<Map<String, Object>> flights = new ArrayList<>();
		long first = 0;
		long last = 0;
		long flying = 0;
		for (Flight f : option.flights) {
			int dep = minutes(f.time);
			// a connection leaves on the day its feeder lands, or the next day when its time is earlier
			int depDay = flights.isEmpty() ? 0 : (int) (last / 1440) + (dep < last % 1440 ? 1 : 0);
			long depAt = depDay * 1440L + dep;
			long arrAt = f.days * 1440L + minutes(f.arrTime);
			if (flights.isEmpty()) {
				first = depAt;
			}
			last = arrAt;
			flying += arrAt - depAt;
			LocalDate depDate = day.plusDays(depDay);
			LocalDate arrDate = day.plusDays(f.days);
			RouteData.Airline airline = data.airline(f.flightNo);
			Map<String, Object> flight = new LinkedHashMap<>();
			flight.put("flightNo", f.flightNo);
			flight.put("carrier", airline.code);
			flight.put("aircompany", airline.name);
			flight.put("aircompanyImgPath", logo(req, airline.code));
			flight.put("airport", f.from);
			flight.put("airportName", data.airport(f.from).name);
			flight.put("terminal", "T1");
			flight.put("arrAirport", f.to);
			flight.put("arrAirportName", data.airport(f.to).name);
			flight.put("arrTerminal", "T1");
			flight.put("date", depDate.format(RouteData.DAY));
			flight.put("time", f.time);
			flight.put("staDate", String.format("%02d.%02d", depDate.getMonthValue(), depDate.getDayOfMonth()));
			flight.put("arrDate", arrDate.format(RouteData.DAY));
			flight.put("arrTime", f.arrTime);
			flight.put("endDate", String.format("%02d.%02d", arrDate.getMonthValue(), arrDate.getDayOfMonth()));
			flight.put("timeSpan", span(arrAt - depAt));
			flights.add(flight);
		}
		boolean sameAirline = true;
		for (Map<String, Object> f : flights) {
			sameAirline &= f.get("carrier").equals(flights.get(0).get("carrier"));
		}
		Map<String, Object> segment = new LinkedHashMap<>();
		segment.put("isDirect", flights.size() == 1);
		segment.put("isSameAirCompany", sameAirline);
		segment.put("allTimeSpan", span(last - first));
		segment.put("totalTimeSpan", span(flying));
		segment.put("allTransTimeSpan", span(last - first - flying));
		segment.put("transInfo", new ArrayList<>());
		segment.put("flights", flights);
		segment.put("minutes", last - first);
		return segment;
	}

	private static int minutes(String hhmm) {
		String[] p = hhmm.split(":");
		return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
	}

	private static String span(long minutes) {
		return minutes / 60 + "h" + (minutes % 60 == 0 ? "" : minutes % 60 + "m");
	}

	// ---- images and pages that the answers link to, made on first use and served under /files/

	static String cityImage(Request req, String cityCode) {
		return file(req, "city_" + cityCode + ".png", () -> png(0xFF000000 | (cityCode.hashCode() * 2654435761L & 0x7F7F7F) + 0x404040));
	}

	/** A picture of one colour for a place or hotel, by its file name. */
	static String image(Request req, String name) {
		return file(req, name, () -> png(0xFF000000 | (name.hashCode() * 2654435761L & 0x7F7F7F) + 0x404040));
	}

	static String logo(Request req, String airlineCode) {
		return file(req, "logo_" + airlineCode + ".png", () -> png(0xFF000000 | (airlineCode.hashCode() * 40503L & 0x7F7F7F) + 0x202020));
	}

	static String airlinePage(Request req, String airlineCode) {
		String name = req.store().routeData.airline(airlineCode).name;
		return file(req, "airline_" + airlineCode + ".html", () -> ("<html><head><meta charset=\"utf-8\"><title>" + name
				+ "</title></head><body><h1>" + name + "</h1><p>" + airlineCode + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
	}

	private interface Bytes {
		byte[] make();
	}

	private static String file(Request req, String name, Bytes bytes) {
		req.store().files.computeIfAbsent(name, k -> bytes.make());
		return "http://" + req.host() + "/files/" + name;
	}

	/** A 64x48 PNG of one colour. */
	private static byte[] png(long argb) {
		int w = 64;
		int h = 48;
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int i = y * (1 + w * 3) + 1 + x * 3;
				raw[i] = (byte) (argb >> 16);
				raw[i + 1] = (byte) (argb >> 8);
				raw[i + 2] = (byte) argb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			idat.write(buf, 0, deflater.deflate(buf));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
