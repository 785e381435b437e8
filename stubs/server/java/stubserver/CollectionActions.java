// Replacement for the app's HTTP backend, which cannot be had: the "Collection" area (collect, uncollect and look up
// a route on its dates), kept per user in the Store.
package stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.RouteData.Collection;

class CollectionActions {

	static void register(Map<String, Action> actions) {
		actions.put("add_Collection", CollectionActions::add);
		actions.put("delete_Collection", CollectionActions::delete);
		actions.put("check_Collection", CollectionActions::check);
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
