// Replacement for the app's HTTP backend, which cannot be had: the "LowNotify" area (fare alerts on a route's dates:
// add, delete, look up), kept per user in the Store.
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.RouteData.LowNotify;

class NotifyActions {

	static void register(Map<String, Action> actions) {
		actions.put("add_LowNotify", NotifyActions::add);
		actions.put("delete_LowNotify", NotifyActions::delete);
		actions.put("check_LowNotify", NotifyActions::check);
		actions.put("index_LowNotify", NotifyActions::index);
	}

	/** The user's alerts, newest first, pageSize from offset pageIndex; sent as push notifications (no e-mail). */
	static Object index(Request req) {
		if (req.param("userId").isEmpty()) {
			return Action.reply(0, "请先登录", null);
		}
		List<LowNotify> mine = new ArrayList<>(RouteData.of(req.store().lowNotifies, req.param("userId")));
		mine.sort(Comparator.comparingLong((LowNotify n) -> n.created).reversed());
		List<Map<String, Object>> data = new ArrayList<>();
		for (LowNotify n : CollectionActions.page(req, mine)) {
			LocalDate dep = LocalDate.parse(n.depDate, RouteData.DAY);
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("uuid", n.id);
			item.put("origin", CollectionActions.cityName(req.store(), n.ori));
			item.put("dest", CollectionActions.cityName(req.store(), n.dest));
			item.put("overdue", CollectionActions.overdue(dep));
			item.put("depDateMin", dep.format(CollectionActions.MONTH_DAY));
			item.put("depDateMax", n.returnDate.isEmpty() ? "" : LocalDate.parse(n.returnDate, RouteData.DAY).format(CollectionActions.MONTH_DAY));
			item.put("airlinePrice", n.airlinePrice);
			item.put("relativeTime", CollectionActions.relativeTime(dep));
			item.put("email", "");
			data.add(item);
		}
		return Action.ok(CollectionActions.pageContent(mine.size(), data));
	}

	/** An alert for ori-dest on depDate/returnDate at airlinePrice; one already set keeps its id. */
	static Object add(Request req) {
		if (req.param("userId").isEmpty()) {
			return Action.reply(0, "请先登录", null);
		}
		if (req.param("ori").isEmpty() || req.param("dest").isEmpty() || req.param("depDate").isEmpty()) {
			return Action.reply(0, "提醒的航线不完整", null);
		}
		LowNotify notify = find(req);
		if (notify == null) {
			notify = new LowNotify();
			notify.id = RouteData.newId();
			notify.ori = req.param("ori");
			notify.dest = req.param("dest");
			notify.depDate = req.param("depDate");
			notify.returnDate = req.param("returnDate");
			notify.airlinePrice = req.param("airlinePrice");
			notify.created = System.currentTimeMillis();
			RouteData.of(req.store().lowNotifies, req.param("userId")).add(notify);
		}
		return Action.ok(CollectionActions.idContent(notify.id));
	}

	/** Deletes the alert param.uuid. */
	static Object delete(Request req) {
		List<LowNotify> mine = RouteData.of(req.store().lowNotifies, req.param("userId"));
		for (LowNotify n : mine) {
			if (n.id.equals(req.param("uuid"))) {
				mine.remove(n);
				return Action.ok(null);
			}
		}
		return Action.reply(0, "该提醒不存在", null);
	}

	/** The id of the user's alert for ori-dest on the dates, "" when there is none. */
	static Object check(Request req) {
		if (req.param("userId").isEmpty()) {
			return Action.reply(0, "请先登录", null);
		}
		LowNotify notify = find(req);
		return Action.ok(CollectionActions.idContent(notify == null ? "" : notify.id));
	}

	private static LowNotify find(Request req) {
		for (LowNotify n : RouteData.of(req.store().lowNotifies, req.param("userId"))) {
			if (n.ori.equals(req.param("ori")) && n.dest.equals(req.param("dest")) && n.depDate.equals(req.param("depDate"))
					&& n.returnDate.equals(req.param("returnDate"))) {
				return n;
			}
		}
		return null;
	}
}
