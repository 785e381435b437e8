// Replacement for the app's HTTP backend, which cannot be had: the "Collection" area (collect, uncollect and look up
// a route on its dates), kept per user in the Store.
package stubserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.RouteData.Collection;

class CollectionActions {

	static void register(Map<String, Action> actions) {
		actions.put("add_Collection", CollectionActions::add);
		actions.put("delete_Collection", CollectionActions::delete);
		actions.put("check_Collection", CollectionActions::check);
		actions.put("index_Collection", CollectionActions::index);
	}

	/** The user's followed routes, newest first, pageSize from offset pageIndex; the stops' names, the dates, the
	 * stay, and whether and when it leaves (from today) come from the route and its dates. */
	static Object index(Request req) {
		if (req.param("userId").isEmpty()) {
			return Action.reply(0, "请先登录", null);
		}
		List<Collection> mine = new ArrayList<>(RouteData.of(req.store().collections, req.param("userId")));
		mine.sort(Comparator.comparingLong((Collection c) -> c.created).reversed());
		List<Map<String, Object>> data = new ArrayList<>();
		for (Collection c : page(req, mine)) {
			LocalDate[] dates = RouteData.parseDates(c.dates);
			List<String> names = new ArrayList<>();
			for (String code : c.routeCode.split(",")) {
				names.add(cityName(req.store(), code));
			}
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("uuid", c.id);
			item.put("routeZh", String.join("-", names));
			item.put("days", dates[0].format(MONTH_DAY) + "-" + dates[1].format(MONTH_DAY));
			item.put("stayDays", (dates[1].toEpochDay() - dates[0].toEpochDay() + 1) + "天");
			item.put("price", c.price.matches("\\d+") ? Integer.parseInt(c.price) : 0);
			item.put("overdue", overdue(dates[0]));
			item.put("relativeTime", relativeTime(dates[0]));
			item.put("routeType", c.routeType);
			item.put("routeCode", c.routeCode);
			item.put("dates", c.dates);
			item.put("agencyCode", c.agencyCode);
			item.put("routeUuid", c.routeUuid);
			data.add(item);
		}
		return Action.ok(pageContent(mine.size(), data));
	}

	static final DateTimeFormatter MONTH_DAY = DateTimeFormatter.ofPattern("MM.dd");

	/** pageSize items from offset pageIndex. */
	static <T> List<T> page(Request req, List<T> all) {
		int from = Math.min(all.size(), Math.max(0, req.intParam("pageIndex", 0)));
		return all.subList(from, Math.min(all.size(), from + Math.max(1, req.intParam("pageSize", 10))));
	}

	static Map<String, Object> pageContent(int count, List<Map<String, Object>> data) {
		Map<String, Object> content = new LinkedHashMap<>();
		content.put("count", count);
		content.put("data", data);
		return content;
	}

	static String cityName(Store store, String code) {
		Store.City city = RouteData.city(store, code);
		return city == null ? code : city.cityName;
	}

	/** 0 once the departure day has passed. */
	static int overdue(LocalDate dep) {
		return dep.isBefore(LocalDate.now()) ? 0 : 1;
	}

	static String relativeTime(LocalDate dep) {
		long days = dep.toEpochDay() - LocalDate.now().toEpochDay();
		return days > 0 ? days + "天后出发" : days == 0 ? "今天出发" : "已过期";
	}

	/** Collects the route (routeCode) on its dates; a route already collected keeps its id. */
	static Object add(Request req) {
		if (req.param("userId").isEmpty()) {
			return Action.reply(0, "请先登录", null);
		}
		if (req.store().routeData.route(req.param("routeCode")) == null || RouteData.parseDates(req.param("dates")) == null) {
			return Action.reply(0, "没有这条航线", null);
		}
		String id = RouteActions.collectionId(req.store(), req.param("userId"), req.param("routeCode"), req.param("dates"));
		if (id.isEmpty()) {
			Collection c = new Collection();
			c.id = RouteData.newId();
			c.routeType = req.param("routeType");
			c.routeCode = req.param("routeCode");
			c.dates = req.param("dates");
			c.agencyCode = req.param("agencyCode");
			c.routeUuid = req.param("routeUuid");
			c.price = req.param("price");
			c.latitudes = req.param("latitudes");
			c.longitudes = req.param("longitudes");
			c.created = System.currentTimeMillis();
			RouteData.of(req.store().collections, req.param("userId")).add(c);
			id = c.id;
		}
		return Action.ok(idContent(id));
	}

	/** Uncollects param.uuid, the id that add_Collection gave. */
	static Object delete(Request req) {
		List<Collection> mine = RouteData.of(req.store().collections, req.param("userId"));
		for (Collection c : mine) {
			if (c.id.equals(req.param("uuid"))) {
				mine.remove(c);
				return Action.ok(null);
			}
		}
		return Action.reply(0, "该行程未被收藏", null);
	}

	/** The id of the user's collection of the route on its dates, "" when there is none. */
	static Object check(Request req) {
		if (req.param("userId").isEmpty()) {
			return Action.reply(0, "请先登录", null);
		}
		return Action.ok(idContent(RouteActions.collectionId(req.store(), req.param("userId"), req.param("routeCode"),
				req.param("dates"))));
	}

	static Map<String, Object> idContent(String id) {
		Map<String, Object> content = new LinkedHashMap<>();
		content.put("id", id);
		return content;
	}
}
