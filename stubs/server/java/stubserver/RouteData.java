// Replacement for the app's HTTP backend, which cannot be had: the routes of the seed data (airports, airlines,
// destinations, flight legs, routes and their fares from /seed.json), what a route costs on a date, and the
// per-user records that the route, trip, collection and fare-alert actions keep in the Store.
package stubserver;

import com.google.gson.Gson;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RouteData {

	public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
	public static final String[] REGIONS = {"日韩", "东南亚", "美洲", "欧洲", "澳洲", "非洲"};

	public static class Airport {
		public String code;
		public String name;
		public String cityCode;
	}

	public static class Airline {
		public String code;
		public String name;
	}

	public static class Destination {
		public String cityCode;
		public String tags;
		public String theme;
	}

	public static class Flight {
		public String flightNo;
		public String from;
		public String to;
		public String time;
		public String arrTime;
		/** Days after the leg's departure day on which it lands. */
		public int days;
	}

	/** One way to fly a leg: one flight, or two with a change. */
	public static class Option {
		public int extra;
		public List<Flight> flights;
	}

	public static class Leg {
		public String from;
		public String to;
		public List<Option> options;
	}

	public static class Fare {
		public String agencyCode;
		public String airline;
		public int price;
		public int tax;
		public boolean isTax;
	}

	public static class Route {
		/** RT: origin, destination, origin; OJ: origin, first city, second city, origin. */
		public String routeType;
		public String routeCode;
		/** ISO weekdays of departure, "1" = Monday. */
		public String flyDays;
		/** How many travellers booked it lately (RT routes): the order of hot_trip. */
		public int hot;
		public List<Fare> fares;

		public String[] cities() {
			return routeCode.split(",");
		}

		public String origin() {
			return cities()[0];
		}

		/** The city the outbound leg flies to. */
		public String dest() {
			return cities()[1];
		}

		/** The city the return leg leaves from. */
		public String lastDest() {
			String[] c = cities();
			return c[c.length - 2];
		}
	}

	/** A route that a user collected (add_Collection). */
	public static class Collection {
		public String id;
		public String routeType;
		public String routeCode;
		public String dates;
		public String agencyCode;
		public String routeUuid;
		public String price;
		public String latitudes;
		public String longitudes;
		public long created;
	}

	/** A fare alert (add_LowNotify). */
	public static class LowNotify {
		public String id;
		public String ori;
		public String dest;
		public String depDate;
		public String returnDate;
		public String airlinePrice;
		public long created;
	}

	/** A user's trip: a route on its dates with the flights chosen (index_FlightRoute makes it, update_Trips changes it). */
	public static class Trip {
		public String id;
		public String routeType;
		public String routeCode;
		public String routeUuid;
		public String agencyCode;
		public String dates;
		public int price;
		public String flightNos;
		public String fRoute;
		public String fCarrier;
		public String fFlight;
		public String fDate;
		public String mRoute;
		public String mCarrier;
		public String mFlight;
		public String mDate;
		public String lRoute = "";
		public String lCarrier = "";
		public String lFlight = "";
		public String lDate = "";
		public String ports;
		public long created;
		/** TripActions.PLAN_FIELDS, as update_Trips last set them. */
		public final java.util.Map<String, String> plan = new java.util.HashMap<>();
	}

	private static class Seed {
		List<Airport> airports;
		List<Airline> airlines;
		List<Destination> destinations;
		List<Leg> legs;
		List<Route> routes;
	}

	static final RouteData SEED = load();

	public final List<Airport> airports;
	public final List<Airline> airlines;
	public final List<Destination> destinations;
	public final List<Leg> legs;
	public final List<Route> routes;

	private RouteData(Seed s) {
		airports = List.copyOf(s.airports);
		airlines = List.copyOf(s.airlines);
		destinations = List.copyOf(s.destinations);
		legs = List.copyOf(s.legs);
		routes = List.copyOf(s.routes);
	}

	private static RouteData load() {
		try (Reader r = new InputStreamReader(RouteData.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
			return new RouteData(new Gson().fromJson(r, Seed.class));
		} catch (Exception e) {
			throw new IllegalStateException("cannot read the routes of /seed.json", e);
		}
	}

	public Route route(String routeCode) {
		for (Route r : routes) {
			if (r.routeCode.equals(routeCode)) {
				return r;
			}
		}
		return null;
	}

	public Fare fare(Route route, String agencyCode) {
		for (Fare f : route.fares) {
			if (f.agencyCode.equals(agencyCode)) {
				return f;
			}
		}
		return null;
	}

	public Leg leg(String from, String to) {
		for (Leg l : legs) {
			if (l.from.equals(from) && l.to.equals(to)) {
				return l;
			}
		}
		throw new IllegalStateException("no leg " + from + "-" + to + " in the seed data");
	}

	public Airport airport(String code) {
		for (Airport a : airports) {
			if (a.code.equals(code)) {
				return a;
			}
		}
		throw new IllegalStateException("no airport " + code + " in the seed data");
	}

	public Airline airline(String flightNo) {
		for (Airline a : airlines) {
			if (flightNo.startsWith(a.code)) {
				return a;
			}
		}
		throw new IllegalStateException("no airline for " + flightNo + " in the seed data");
	}

	public Destination destination(String cityCode) {
		for (Destination d : destinations) {
			if (d.cityCode.equals(cityCode)) {
				return d;
			}
		}
		throw new IllegalStateException("no destination " + cityCode + " in the seed data");
	}

	public static Store.City city(Store store, String cityCode) {
		for (Store.City c : store.cities) {
			if (c.cityCode.equals(cityCode)) {
				return c;
			}
		}
		return null;
	}

	/** Whether the route leaves on that day. */
	public static boolean flies(Route route, LocalDate dep) {
		return route.flyDays.indexOf((char) ('0' + dep.getDayOfWeek().getValue())) >= 0;
	}

	/** The fare's price for these dates: dearer on Friday and Saturday departures and for long stays, and varying by day. */
	public static int farePrice(Route route, Fare fare, LocalDate dep, LocalDate ret) {
		long day = dep.toEpochDay();
		int price = fare.price + (int) ((day * 5 + Math.abs(route.routeCode.hashCode() % 7)) % 9) * 40;
		if (dep.getDayOfWeek().getValue() >= 5 && dep.getDayOfWeek().getValue() <= 6) {
			price += 150;
		}
		if (ret.toEpochDay() - day >= 10) {
			price += 100;
		}
		return price;
	}

	/** The fare's total price: its price for the dates plus its usual flight option each way. */
	public int price(Route route, Fare fare, LocalDate dep, LocalDate ret) {
		return farePrice(route, fare, dep, ret) + usual(leg(route.origin(), route.dest()), fare).extra
				+ usual(leg(route.lastDest(), route.origin()), fare).extra;
	}

	/** The options of a leg that a fare sells: the fare airline's direct flight and the connections. */
	public static List<Option> options(Leg leg, Fare fare) {
		List<Option> options = new ArrayList<>();
		for (Option o : leg.options) {
			if (o.flights.size() > 1 || o.flights.get(0).flightNo.startsWith(fare.airline)) {
				options.add(o);
			}
		}
		return options;
	}

	/** The option a fare is sold with: the fare airline's direct flight, else the cheapest connection. */
	public static Option usual(Leg leg, Fare fare) {
		Option usual = null;
		for (Option o : options(leg, fare)) {
			if (o.flights.size() == 1) {
				return o;
			}
			if (usual == null || o.extra < usual.extra) {
				usual = o;
			}
		}
		return usual;
	}

	/** Stable id of one fare of a route on its dates. */
	public static String routeUuid(Route route, Fare fare, String dates) {
		return UUID.nameUUIDFromBytes((route.routeCode + "|" + fare.agencyCode + "|" + dates).getBytes(StandardCharsets.UTF_8))
				.toString().replace("-", "");
	}

	public static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** "dep,ret" as the app carries a route's dates. */
	public static String dates(LocalDate dep, LocalDate ret) {
		return dep.format(DAY) + "," + ret.format(DAY);
	}

	public static LocalDate[] parseDates(String dates) {
		String[] parts = dates.split(",");
		if (parts.length != 2) {
			return null;
		}
		try {
			return new LocalDate[] {LocalDate.parse(parts[0], DAY), LocalDate.parse(parts[1], DAY)};
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The user's list in a per-user map, made on first use. */
	public static <T> List<T> of(java.util.Map<String, List<T>> byUser, String userId) {
		return byUser.computeIfAbsent(userId, k -> new ArrayList<>());
	}
}
