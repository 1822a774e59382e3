/*
 * Plain JUnit tests of the utility classes: time zone formatting, the Chinese weekday, a
 * byte-limited string cut, MD5, the largest point of a graph list and the bar chart axis top. The
 * time zone cases all use one instant, chosen so that the offsets fall on different days and
 * years.
 */
package com.torviren;

import static org.junit.Assert.assertEquals;

import com.torviren.entity.*;
import com.torviren.util.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import org.junit.Test;

public class UtilTest {
	/** 2014-12-31 20:00:00 UTC: already 2015 east of UTC+4, still 2014 west of it. */
	private static final String MS = "1420056000000";

	@Test
	public void timeZoneFormatShiftsByStationOffsetInEveryFormat() {
		// 20:00 UTC plus 8 hours crosses midnight into the next day.
		assertFormats("8", "2015-01-01 04:00:00", "04:00", "1", "1", "2015");
		assertFormats("-5", "2014-12-31 15:00:00", "15:00", "31", "12", "2014");
		// A fractional offset is read as hours, so 5.5 adds 5 h 30 min: 20:00 becomes 01:30.
		assertFormats("5.5", "2015-01-01 01:30:00", "01:30", "1", "1", "2015");
		// a missing zone counts as UTC
		assertFormats("", "2014-12-31 20:00:00", "20:00", "31", "12", "2014");
	}

	private static void assertFormats(String zone, String all, String hm, String d, String m, String y) {
		TimeZoneFormat f = new TimeZoneFormat();
		assertEquals(all, f.formatAllByTimeZoneAndZTime(zone, MS));
		// The date-only format must match the first ten characters of the full one.
		assertEquals(all.substring(0, 10), f.formatByTimeZoneAndZTime(zone, MS));
		assertEquals(hm, f.formatToHmByTimeZoneAndZTime(zone, MS));
		// Day and month come without leading zeros, such as "1" rather than "01".
		assertEquals(d, f.formatToDByTimeZoneAndZTime(zone, MS));
		assertEquals(m, f.formatToMMByTimeZoneAndZTime(zone, MS));
		assertEquals(y, f.formatToYByTimeZoneAndZTime(zone, MS));
	}

	@Test
	public void weekDayIsChineseWithSundayLast() {
		DateFormatWeekDay w = new DateFormatWeekDay();
		assertEquals("周日", w.getWeekDay("2014-07-06"));
		assertEquals("周一", w.getWeekDay("2014-07-07"));
	}

	@Test
	public void splitKeepsWholeCharactersWithinByteCount() {
		// ASCII counts one byte each, so 4 bytes keep 4 characters.
		assertEquals("abcd", new SpliteStringByByteNum("abcdef", 4).splitIt());
		// CJK counts 2: a third character would need 6 bytes, and none is cut in half
		assertEquals("中文", new SpliteStringByByteNum("中文字", 5).splitIt());
		// "a" uses 1 byte, and the next CJK character would bring the count to 3, which is over 2,
		// so the cut stops after "a". With 4, the count is 1 + 2 + 1, which fits exactly.
		assertEquals("a", new SpliteStringByByteNum("a中b", 2).splitIt());
		assertEquals("a中b", new SpliteStringByByteNum("a中b", 4).splitIt());
	}

	@Test
	public void md5IsLowercaseHex() {
		// The result is the MD5 of "abc" as 32 lowercase hex digits.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getInstance().getMd5String("abc"));
	}

	@Test
	public void listMaxIsLargestNotLast() {
		List<PowerStationInfoGraph> info = new ArrayList<PowerStationInfoGraph>();
		List<EnergyGraph> energy = new ArrayList<EnergyGraph>();
		// The largest value sits in the middle, so taking the first or the last point would fail.
		for (double p : new double[] { 3, 9.5, 5 }) {
			PowerStationInfoGraph g = new PowerStationInfoGraph();
			g.setPower(p);
			info.add(g);
			EnergyGraph e = new EnergyGraph();
			e.setPower(p);
			energy.add(e);
		}
		assertEquals(9.5, new GetListMax().CalculationMax(info), 0);
		assertEquals(9.5, new GetListMax().CalculationMaxEnergy(energy), 0);
	}

	@Test
	public void chartsRoundTheMWhAxisTopInACommaLocaleToo() {
		Locale locale = Locale.getDefault();
		// A German default locale writes decimals with a comma, and the axis top must still be the
		// number 1.48.
		Locale.setDefault(Locale.GERMANY);
		try {
			List<EnergyGraph> list = new ArrayList<EnergyGraph>();
			EnergyGraph e = new EnergyGraph();
			e.setTime("1");
			// Power is in kWh, and the axis is drawn in MWh with 20% headroom.
			e.setPower(1234);
			list.add(e);
			XYMultipleSeriesRenderer month = new XYMultipleSeriesRenderer();
			XYMultipleSeriesRenderer year = new XYMultipleSeriesRenderer();
			XYMultipleSeriesRenderer total = new XYMultipleSeriesRenderer();
			new Chart(new XYMultipleSeriesDataset(), month).initMonthBarChart(list);
			new Chart(new XYMultipleSeriesDataset(), year).initYearBarChart(list);
			new Chart(new XYMultipleSeriesDataset(), total).initTotalBarChart(list);
			// 1234 * 1.2 / 1000 = 1.4808
			assertEquals(1.48, month.getYAxisMax(), 0);
			assertEquals(1.48, year.getYAxisMax(), 0);
			assertEquals(1.48, total.getYAxisMax(), 0);
		} finally {
			// Restoring the locale keeps the change from reaching other tests in the same JVM.
			Locale.setDefault(locale);
		}
	}
}
