// Replacement for the app's HTTP backend, which cannot be had: the "Deal" area (cheap and hot round trips from a
// departure city on the dates asked for), answered from the seed routes and the request.
package stubserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.RouteData.Route;

class DealActions {

	/** A route's price on the dates found is compared with departures up to this many days before and after. */
	private static final int NEAR_DAYS = 3;
	private static final DateTimeFormatter MONTH_DAY = DateTimeFormatter.ofPattern("MM.dd");

	static void register(Map<String, Action> actions) {
		actions.put("discount_trip", DealActions::discount);
		actions.put("hot_trip", DealActions::hot);
	}

	/** The deal: a route's bean on its cheapest dates, and how much dearer the dearest nearby departure is. */
	private static class Deal {
		Route route;
		Map<String, Object> bean;
		int reduction;
	}

	/** Round trips from param.ori that are cheaper on their dates than on a nearby departure, biggest reduction first. */
	static Object discount(Request req) {
		List<Deal> deals = deals(req);
		if (deals == null) {
			return Action.reply(0, "请选择出发城市", null);
		}
		deals.removeIf(d -> d.reduction == 0);
		deals.sort(Comparator.comparingInt((Deal d) -> -d.reduction).thenComparingInt(d -> RouteActions.price(d.bean)));
		return Action.ok(content(req, deals));
	}

	/** Round trips from param.ori on the dates asked for, most booked first. */
	static Object hot(Request req) {
		List<Deal> deals = deals(req);
		if (deals == null) {
			return Action.reply(0, "请选择出发城市", null);
		}
		deals.sort(Comparator.comparingInt((Deal d) -> -d.route.hot).thenComparingInt(d -> RouteActions.price(d.bean)));
		return Action.ok(content(req, deals));
	}

	/**
	 * Each round trip from param.ori on its cheapest dates among those asked for (exact dates, a month, or any date;
	 * stayDays long), with disDate and reduction when the same stay leaving up to NEAR_DAYS earlier or later costs
	 * more; null when the city is unknown.
	 */
	private static List<Deal> deals(Request req) {
		Store store = req.store();
		if (RouteData.city(store, req.param("ori")) == null) {
			return null;
		}
		List<LocalDate[]> candidates = RouteActions.candidateDates(req);
		List<Deal> deals = new ArrayList<>();
		for (Route route : store.routeData.routes) {
			if (!"RT".equals(route.routeType) || !route.origin().equals(req.param("ori"))) {
				continue;
			}
			Deal deal = new Deal();
			deal.route = route;
			deal.bean = RouteActions.cheapestBean(req, route, candidates, null);
			if (deal.bean == null) {
				continue;
			}
			LocalDate dep = LocalDate.parse((String) deal.bean.get("depDate"), RouteData.DAY);
			LocalDate ret = LocalDate.parse((String) deal.bean.get("arrDate"), RouteData.DAY);
			for (int d = -NEAR_DAYS; d <= NEAR_DAYS; d++) {
				Map<String, Object> near = RouteActions.bean(req, route, dep.plusDays(d), ret.plusDays(d), null);
				if (near != null && RouteActions.price(near) - RouteActions.price(deal.bean) > deal.reduction) {
					deal.reduction = RouteActions.price(near) - RouteActions.price(deal.bean);
					deal.bean.put("disDate", dep.plusDays(d).format(MONTH_DAY));
					deal.bean.put("reduction", deal.reduction + "元");
				}
			}
			deal.bean.put("hot", String.valueOf(route.hot));
			deals.add(deal);
		}
		return deals;
	}

	/** The first topCounts deals in their order, and their price range. */
	private static Map<String, Object> content(Request req, List<Deal> deals) {
		List<Map<String, Object>> beans = new ArrayList<>();
		for (Deal d : deals.subList(0, Math.min(deals.size(), req.intParam("topCounts", 20)))) {
			beans.add(d.bean);
		}
		Map<String, Object> content = RouteActions.searchContent(new ArrayList<>(beans));
		content.put("routes", beans); // searchContent orders by price: keep the deals' order
		return content;
	}
}
