// Replacement for the app's HTTP backend, which cannot be had: the "Hotel" area (a city's attractions and hotels for
// a day of a trip, one attraction, one hotel), answered from the seed's places and hotels (/seed.json).
package stubserver;

import com.google.gson.Gson;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.RouteData.Trip;

class HotelActions {

	static class Comment {
		String name;
		String content;
		String time;
	}

	/** An attraction; rank is its place in the city's list. */
	static class Place {
		String placeId;
		String cityCode;
		String placeZhName;
		String placeTags;
		int rank;
		double sprite;
		double latitude;
		double longitude;
		List<Comment> comments;
	}

	/** A hotel; star "" for one without a star class, sprite the guests' score ("0.5" to "5.0"), price a night in yuan. */
	static class Hotel {
		String hotelId;
		String cityCode;
		String hotelZhName;
		String hotelEnName;
		String hotelArea;
		String hotelTags;
		String star;
		String sprite;
		int price;
		int photos;
		double latitude;
		double longitude;
		List<Comment> comments;
	}

	private static class Seed {
		List<Place> places;
		List<Hotel> hotels;
	}

	private static final Seed SEED = load();
	private static final String[] STAR_WORDS = {"", "一星级", "二星级", "三星级", "四星级", "五星级"};

	static void register(Map<String, Action> actions) {
		actions.put("placeList_Hotel", HotelActions::placeList);
		actions.put("placeView_Hotel", HotelActions::placeView);
		actions.put("hotelList_Hotel", HotelActions::hotelList);
		actions.put("hotelView_Hotel", HotelActions::hotelView);
	}

	private static Seed load() {
		try (Reader r = new InputStreamReader(HotelActions.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
			return new Gson().fromJson(r, Seed.class);
		} catch (Exception e) {
			throw new IllegalStateException("cannot read the places and hotels of /seed.json", e);
		}
	}

	/**
	 * A page (pageIndex counts pages of pageSize) of the city's attractions by rank, or by score with sort "1" (best
	 * first), and the places and hotels that the user's trip (param tripId) already has for its two cities.
	 */
	static Object placeList(Request req) {
		Trip trip = null;
		for (Trip t : RouteData.of(req.store().trips, req.param("userId"))) {
			if (t.id.equals(req.param("tripId"))) {
				trip = t;
			}
		}
		if (trip == null) {
			return Action.reply(0, "没有找到这个行程", null);
		}
		List<Place> places = new ArrayList<>();
		for (Place p : SEED.places) {
			if (p.cityCode.equals(req.param("cityCode"))) {
				places.add(p);
			}
		}
		Comparator<Place> order = "score".equals(req.param("sortContent"))
				? Comparator.comparingDouble((Place p) -> p.sprite) : Comparator.comparingInt((Place p) -> p.rank);
		places.sort("1".equals(req.param("sort")) ? order.reversed().thenComparingInt(p -> p.rank) : order);
		List<Map<String, Object>> items = new ArrayList<>();
		for (Place p : page(req, places)) {
			Map<String, Object> item = placeBean(req, p);
			item.put("placeCommentCount", p.comments.size());
			items.add(item);
		}
		Map<String, Object> tripInfo = new LinkedHashMap<>();
		for (String field : TripActions.PLAN_FIELDS) {
			tripInfo.put(field, trip.plan.getOrDefault(field, ""));
		}
		Map<String, Object> content = new LinkedHashMap<>();
		content.put("places", items);
		content.put("tripInfo", tripInfo);
		return Action.ok(content);
	}

	/** One attraction (param placeId) with its visitors' comments. */
	static Object placeView(Request req) {
		for (Place p : SEED.places) {
			if (p.placeId.equals(req.param("placeId"))) {
				Map<String, Object> content = placeBean(req, p);
				content.put("comments", p.comments);
				return Action.ok(content);
			}
		}
		return Action.reply(0, "没有找到这个景点", null);
	}

	private static Map<String, Object> placeBean(Request req, Place p) {
		Map<String, Object> bean = new LinkedHashMap<>();
		bean.put("placeId", p.placeId);
		bean.put("cityCode", p.cityCode);
		bean.put("placeZhName", p.placeZhName);
		bean.put("placeTags", p.placeTags);
		bean.put("placeRank", String.valueOf(p.rank));
		bean.put("placeSprite", p.sprite);
		bean.put("latitude", String.valueOf(p.latitude));
		bean.put("longitude", String.valueOf(p.longitude));
		bean.put("thumbImages", RouteActions.image(req, "place_" + p.placeId + ".png"));
		return bean;
	}

	/**
	 * A page of the city's hotels with one of the star classes of param hotelStar ("5,3"; all when empty) and a price
	 * within param hotelPrice ("min,max"; any when empty), by the seed's order (rank), score or star class, sort "1"
	 * descending. No content when no hotel matches; an empty page past the last one.
	 */
	static Object hotelList(Request req) {
		List<String> stars = Arrays.asList(req.param("hotelStar").split(","));
		String[] price = req.param("hotelPrice").split(",");
		List<Hotel> hotels = new ArrayList<>();
		for (Hotel h : SEED.hotels) {
			if (h.cityCode.equals(req.param("cityCode")) && (req.param("hotelStar").isEmpty() || stars.contains(h.star))
					&& (price.length != 2 || h.price >= Integer.parseInt(price[0]) && h.price <= Integer.parseInt(price[1]))) {
				hotels.add(h);
			}
		}
		if (hotels.isEmpty()) {
			return Action.ok(null);
		}
		Comparator<Hotel> order = "score".equals(req.param("sortContent")) ? Comparator.comparingDouble((Hotel h) -> Double.parseDouble(h.sprite))
				: "star".equals(req.param("sortContent")) ? Comparator.comparingInt((Hotel h) -> h.star.isEmpty() ? 0 : Integer.parseInt(h.star))
				: Comparator.comparingInt(SEED.hotels::indexOf);
		hotels.sort("1".equals(req.param("sort")) ? order.reversed() : order);
		List<Map<String, Object>> items = new ArrayList<>();
		for (Hotel h : page(req, hotels)) {
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("hotelId", h.hotelId);
			item.put("cityCode", h.cityCode);
			item.put("hotelZhName", h.hotelZhName);
			item.put("hotelEnName", h.hotelEnName);
			item.put("hotelArea", h.hotelArea);
			item.put("hotelTags", h.hotelTags);
			item.put("hotelStar", h.star);
			item.put("hotelSprite", h.sprite);
			item.put("hotelPrice", "¥" + h.price);
			item.put("latitude", String.valueOf(h.latitude));
			item.put("longitude", String.valueOf(h.longitude));
			item.put("thumbImages", photo(req, h, 1));
			items.add(item);
		}
		return Action.ok(items);
	}

	/** One hotel (param hotelId): its photos, position, star class in words, score and its guests' comments. */
	static Object hotelView(Request req) {
		for (Hotel h : SEED.hotels) {
			if (h.hotelId.equals(req.param("hotelId"))) {
				List<String> photos = new ArrayList<>();
				for (int i = 1; i <= h.photos; i++) {
					photos.add(photo(req, h, i));
				}
				Map<String, Object> content = new LinkedHashMap<>();
				content.put("hotelZhName", h.hotelZhName);
				content.put("hotelStar", STAR_WORDS[h.star.isEmpty() ? 0 : Integer.parseInt(h.star)]);
				content.put("hotelSprite", h.sprite);
				content.put("thumbImages", String.join(",", photos));
				content.put("latitude", String.valueOf(h.latitude));
				content.put("longitude", String.valueOf(h.longitude));
				content.put("comments", h.comments);
				return Action.ok(content);
			}
		}
		return Action.reply(0, "没有找到这家酒店", null);
	}

	private static String photo(Request req, Hotel h, int i) {
		return RouteActions.image(req, "hotel_" + h.hotelId + "_" + i + ".png");
	}

	private static <T> List<T> page(Request req, List<T> all) {
		int size = Math.max(1, req.intParam("pageSize", 10));
		int from = Math.max(0, req.intParam("pageIndex", 0)) * size;
		return from < all.size() ? all.subList(from, Math.min(all.size(), from + size)) : new ArrayList<T>();
	}
}
