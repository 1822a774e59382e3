/*
 * Stand-in for the solar portal server, written for this project.
 * Holds the users, stations, inverters, alarms and city weather read from the data file, and the
 * deterministic daylight model every energy figure of the stand-in is computed from.
 */
package portalstub;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.*;
import java.util.*;

final class PortalData {
	static final String DEFAULT_PATH = "stubs/portal-server/portal-data.properties";
	/** Points per day: one every 15 minutes from local 00:00. */
	static final int SLOTS = 96;

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, Station> stations = new LinkedHashMap<String, Station>();
	final Map<String, Weather> weather = new HashMap<String, Weather>();

	static final class User {
		String name, password, status;
		final List<Station> stations = new ArrayList<Station>();
	}

	static final class Inverter {
		String sn, link; // link is "WiFi" or "GPRS"
	}

	static final class Alarm {
		long time;
		String sn, code, text;
	}

	static final class Weather {
		int max, min, days;
		String[] codes, descs;
	}

	static final class Station {
		String id, name, timezone, street, city, country, unit;
		double capacityKw, price;
		int startYear;
		ZoneOffset zone;
		final List<Inverter> inverters = new ArrayList<Inverter>();
		final List<Alarm> alarms = new ArrayList<Alarm>();

		ZonedDateTime now(Clock clock) {
			return ZonedDateTime.ofInstant(clock.instant(), zone);
		}

		/** Epoch seconds of the start of a 15-minute slot of a local date. */
		long slotTime(LocalDate date, int slot) {
			return date.atStartOfDay(zone).plusMinutes(15L * slot).toEpochSecond();
		}

		/** Epoch seconds of local noon of a date. */
		long noon(LocalDate date) {
			return date.atTime(12, 0).atZone(zone).toEpochSecond();
		}

		/**
		 * Slots of a date that have begun by now: all for past days, none for future ones or for
		 * days before the first year of production.
		 */
		int slots(LocalDate date, ZonedDateTime now) {
			LocalDate today = now.toLocalDate();
			if (date.getYear() < startYear) {
				return 0;
			}
			if (date.isBefore(today)) {
				return SLOTS;
			}
			if (date.isAfter(today)) {
				return 0;
			}
			return now.getHour() * 4 + now.getMinute() / 15 + 1;
		}

		/**
		 * Power in W during a slot: a sine from 06:00 to 18:00 local time reaching the capacity at
		 * noon, times a per-day factor of 0.6..1.0 derived from the station and the date.
		 */
		long slotPower(LocalDate date, int slot) {
			double h = slot / 4.0;
			if (date.getYear() < startYear || h <= 6 || h >= 18) {
				return 0;
			}
			double factor = 0.6 + 0.4 * unit(id, date.toEpochDay());
			return Math.round(capacityKw * 1000 * Math.sin(Math.PI * (h - 6) / 12) * factor);
		}

		/** Energy of a date up to now, in units of 0.01 kWh: sum of power * 0.25 h. */
		long dayCenti(LocalDate date, ZonedDateTime now) {
			int n = Math.min(slots(date, now), 72);
			long sumW = 0;
			for (int i = 25; i < n; i++) { // slots before 06:15 and from 18:00 are always 0
				sumW += slotPower(date, i);
			}
			return Math.round(sumW * 0.25 / 10);
		}

		long monthCenti(YearMonth month, ZonedDateTime now) {
			long sum = 0;
			for (int d = 1; d <= month.lengthOfMonth(); d++) {
				sum += dayCenti(month.atDay(d), now);
			}
			return sum;
		}

		long yearCenti(int year, ZonedDateTime now) {
			long sum = 0;
			for (int m = 1; m <= 12; m++) {
				sum += monthCenti(YearMonth.of(year, m), now);
			}
			return sum;
		}

		/** Energy from the start year up to (not including) a date, in 0.01 kWh. */
		long centiBefore(LocalDate date, ZonedDateTime now) {
			long sum = 0;
			for (LocalDate d = LocalDate.of(startYear, 1, 1); d.isBefore(date); d = d.plusDays(1)) {
				sum += dayCenti(d, now);
			}
			return sum;
		}

		long totalCenti(ZonedDateTime now) {
			return centiBefore(now.toLocalDate(), now) + dayCenti(now.toLocalDate(), now);
		}

		Inverter inverter(String sn) {
			for (Inverter inv : inverters) {
				if (inv.sn.equals(sn)) {
					return inv;
				}
			}
			return null;
		}
	}

	/** A deterministic number in [0, 1) for a key and a number (a 64-bit mix of both). */
	static double unit(String key, long n) {
		long x = n * 0x9E3779B97F4A7C15L + key.hashCode();
		x ^= x >>> 33;
		x *= 0xFF51AFD7ED558CCDL;
		x ^= x >>> 33;
		x *= 0xC4CEB9FE1A85EC53L;
		x ^= x >>> 33;
		return (x >>> 11) / (double) (1L << 53);
	}

	static PortalData load(String path) throws IOException {
		Properties p = new Properties();
		InputStream in = Files.newInputStream(Paths.get(path));
		try {
			p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} finally {
			in.close();
		}
		try {
			return parse(p);
		} catch (RuntimeException e) {
			throw new IOException("bad portal data file " + path + ": " + e, e);
		}
	}

	private static PortalData parse(Properties p) {
		PortalData data = new PortalData();
		for (int i = 1; p.getProperty("user." + i + ".name") != null; i++) {
			User u = new User();
			u.name = p.getProperty("user." + i + ".name").trim();
			u.password = p.getProperty("user." + i + ".password", "");
			u.status = p.getProperty("user." + i + ".status", "true").trim();
			for (String id : p.getProperty("user." + i + ".stations", "").split(",")) {
				if (id.trim().length() > 0) {
					u.stations.add(data.station(p, id.trim()));
				}
			}
			data.users.put(u.name, u);
		}
		for (String key : p.stringPropertyNames()) {
			if (key.startsWith("weather.")) {
				String[] f = p.getProperty(key).split(",", 3);
				String[] choices = f[2].split(";");
				Weather w = new Weather();
				w.max = Integer.parseInt(f[0].trim());
				w.min = Integer.parseInt(f[1].trim());
				w.days = Integer.parseInt(p.getProperty("forecastdays." + key.substring("weather.".length()), "3").trim());
				w.codes = new String[choices.length];
				w.descs = new String[choices.length];
				for (int i = 0; i < choices.length; i++) {
					String[] c = choices[i].split(":", 2);
					w.codes[i] = c[0].trim();
					w.descs[i] = c[1].trim();
				}
				data.weather.put(key.substring("weather.".length()), w);
			}
		}
		return data;
	}

	private Station station(Properties p, String id) {
		Station s = stations.get(id);
		if (s != null) {
			return s;
		}
		String k = "station." + id + ".";
		if (p.getProperty(k + "name") == null) {
			throw new IllegalArgumentException("portal data: no station " + id);
		}
		s = new Station();
		s.id = id;
		s.name = p.getProperty(k + "name");
		s.timezone = p.getProperty(k + "timezone", "0").trim();
		s.zone = ZoneOffset.ofTotalSeconds((int) Math.round(Double.parseDouble(s.timezone) * 3600));
		s.capacityKw = Double.parseDouble(p.getProperty(k + "capacity", "1"));
		s.street = p.getProperty(k + "street", "");
		s.city = p.getProperty(k + "city", "");
		s.country = p.getProperty(k + "country", "");
		s.unit = p.getProperty(k + "unit", "");
		s.price = Double.parseDouble(p.getProperty(k + "price", "0"));
		s.startYear = Integer.parseInt(p.getProperty(k + "startYear", "2020").trim());
		for (String entry : p.getProperty(k + "inverters", "").split(",")) {
			String[] f = entry.split(":");
			if (f.length == 2) {
				Inverter inv = new Inverter();
				inv.sn = f[0].trim();
				inv.link = f[1].trim();
				s.inverters.add(inv);
			}
		}
		for (int i = 1; p.getProperty(k + "alarm." + i) != null; i++) {
			String[] f = p.getProperty(k + "alarm." + i).split("\\|", 4);
			Alarm a = new Alarm();
			a.time = Long.parseLong(f[0].trim());
			a.sn = f[1].trim();
			a.code = f[2].trim();
			a.text = f[3].trim();
			s.alarms.add(a);
		}
		stations.put(id, s);
		return s;
	}
}
