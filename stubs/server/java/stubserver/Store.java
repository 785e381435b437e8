// Replacement for the app's HTTP backend, which cannot be had: its state, and the seed data from /seed.json.
package stubserver;

import com.google.gson.Gson;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** One per running server. Actions run one at a time on it, so plain collections do. */
public class Store {

	public static class Theme {
		public String themeCh;
		public String themeEn;
	}

	public static class Country {
		public String countryCode;
		public String countryName;
	}

	/** cityCode is the IATA city code; region as the app numbers it (0 日韩 ... 5 非洲, -1 none). */
	public static class City {
		public String cityName;
		public String cityCode;
		public String countryCode;
		public double latitude;
		public double longitude;
		public int region;
	}

	/** An account, known by userName: the DES hex of its phone number, e-mail or Weibo token (the app's userId).
	 * userType is "tel", "mail" or "microblog"; passWord is DES hex too ("" for Weibo accounts). */
	public static class Account {
		public String userName;
		public String userType;
		public String passWord;
		/** Profile (update_User, uploadPhoto_User): sex "M"/"F", preferences "a,b", budget "min,max", avatar URL. */
		public String sex;
		public String preference;
		public String budget;
		public String headPortrait;
	}

	/** A release of the app: its versionCode and the APK under /files/. */
	public static class Version {
		public int versionCode;
		public String file;
	}

	private static class Seed {
		List<Theme> themes;
		List<Country> countries;
		List<City> cities;
		List<Version> versions;
	}

	private static final Seed SEED = load();

	public final List<Theme> themes = SEED.themes;
	public final List<Country> countries = SEED.countries;
	public final List<City> cities = SEED.cities;
	public final List<Version> versions = SEED.versions;

	/** Accounts by userName; made by register_User and Weibo logins, kept while the server runs. */
	public final Map<String, Account> accounts = new HashMap<>();

	/** Files served under /files/NAME (uploads, downloads). */
	public final Map<String, byte[]> files = new ConcurrentHashMap<>();

	/** Routes, flights and fares (RouteData reads them from /seed.json). */
	public final RouteData routeData = RouteData.SEED;
	/** Per user, by the DES account string that the app sends as userId: collected routes, fare alerts, trips, reservations. */
	public final Map<String, List<RouteData.Collection>> collections = new HashMap<>();
	public final Map<String, List<RouteData.LowNotify>> lowNotifies = new HashMap<>();
	public final Map<String, List<RouteData.Trip>> trips = new HashMap<>();
	public final Map<String, List<ReservationActions.Reservation>> reservations = new HashMap<>();

	private static Seed load() {
		try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
			Seed s = new Gson().fromJson(r, Seed.class);
			s.themes = List.copyOf(s.themes);
			s.countries = List.copyOf(s.countries);
			s.cities = List.copyOf(s.cities);
			s.versions = List.copyOf(s.versions);
			return s;
		} catch (Exception e) {
			throw new IllegalStateException("cannot read /seed.json", e);
		}
	}
}
