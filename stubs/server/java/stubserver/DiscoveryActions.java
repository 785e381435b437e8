// Replacement for the app's HTTP backend, which cannot be had: the "Discovery" area (destinations recommended for a
// travel demand: theme, region, month or any date, stay, budget), answered from the seed routes and the request.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.RouteData.Route;

class DiscoveryActions {

	static void register(Map<String, Action> actions) {
		actions.put("index_Discovery", DiscoveryActions::discovery);
	}

	/**
	 * Round trips from param.ori to the destinations of param.region that have one of param.themes' words, each on
	 * its cheapest dates (a month, or any date; stayDays long), within budgetFrom-budgetTo, direct both ways when
	 * param.direct is "true"; the topCounts cheapest.
	 */
	static Object discovery(Request req) {
		Store store = req.store();
		if (RouteData.city(store, req.param("ori")) == null) {
			return Action.reply(0, "请选择出发城市", null);
		}
		List<String> themes = new ArrayList<>();
		for (String word : req.param("themes").split(",")) {
			themes.add(word.trim());
		}
		List<Map<String, Object>> found = new ArrayList<>();
		for (Route route : store.routeData.routes) {
			if (!"RT".equals(route.routeType) || !route.origin().equals(req.param("ori"))
					|| !req.param("region").equals(String.valueOf(RouteData.city(store, route.dest()).region))
					|| Collections.disjoint(themes, Arrays.asList(store.routeData.destination(route.dest()).theme.split(",")))) {
				continue;
			}
			Map<String, Object> bean = RouteActions.cheapestBean(req, route, RouteActions.candidateDates(req), null);
			if (bean != null && RouteActions.price(bean) >= req.intParam("budgetFrom", 0)
					&& RouteActions.price(bean) <= req.intParam("budgetTo", Integer.MAX_VALUE)
					&& (!"true".equals(req.param("direct")) || (Boolean) bean.get("isDirect"))) {
				found.add(bean);
			}
		}
		found.sort(Comparator.comparingInt(RouteActions::price));
		return Action.ok(RouteActions.searchContent(new ArrayList<>(found.subList(0, Math.min(found.size(), req.intParam("topCounts", 10))))));
	}
}
