/*
 * Feeds hand-built XML into each parser and checks which elements are read, which values are
 * divided by 1000, and how epoch seconds become text in a station's UTC offset. xml() wraps each
 * body in one result root, point() builds a timed power element, and points() flattens a graph
 * list into strings so a whole result is compared in one assertion. Elements outside the parent a
 * parser expects are placed on purpose, to show that they are ignored.
 */
package com.torviren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torviren.entity.*;
import com.torviren.parsexml.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {
	/** Epoch seconds of 2014-12-31 20:00 UTC, which is 2015-01-01 04:00 at UTC+8. */
	private static final long T = 1420056000L;

	/**
	 * Every test supplies only the inner elements, and this adds the UTF-8 declaration and the
	 * single root.
	 */
	private static InputStream xml(String body) {
		return new ByteArrayInputStream(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>" + body
				+ "</result>").getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The datetime is written in seconds, for example point("graph", T, "2500") yields a graph
	 * element holding T and 2500.
	 */
	private static String point(String tag, long seconds, String power) {
		return "<" + tag + "><datetime>" + seconds + "</datetime><power>" + power + "</power></" + tag + ">";
	}

	/** "time power totalPower" of each point. */
	private static List<String> points(List<EnergyGraph> graphs) {
		List<String> out = new ArrayList<String>();
		for (EnergyGraph g : graphs) {
			// String concatenation prints a missing totalPower as null, which shows where the day
			// or period total is attached.
			out.add(g.getTime() + " " + g.getPower() + " " + g.getTotalPower());
		}
		return out;
	}

	@Test
	public void loginIsNullWithoutLoginElement() throws Exception {
		// A root-level status and token are not enough, because fields are read only inside a
		// login element.
		assertNull(new LoginParser().pullParseLogin(xml("<status>false</status><token>x</token>")));
		User u = new LoginParser().pullParseLogin(
				xml("<login><status>true</status><userName>ann</userName><token>t1</token></login>"));
		assertEquals(Arrays.asList("true", "ann", "t1"),
				Arrays.asList(u.getStatus(), u.getUserName(), u.getToken()));
	}

	@Test
	public void stationListScalesOnlyActualPowerAndReadsOnlyInsidePower() throws Exception {
		// The stray name and ActualPower elements sit outside any power element, so only two
		// stations come back.
		List<PowerStation> list = new PowerStationsListParser().pullParsePowerStationsList(xml(
				"<status>true</status><powerstations><name>stray0</name>"
				+ "<power><stationID>1</stationID><name>A</name><timezone>8</timezone>"
				+ "<ActualPower>3200</ActualPower><TotalIncome>150.5</TotalIncome><etoday>12</etoday>"
				+ "<etotal>3400</etotal><LastTime>" + T + "</LastTime><unit>RMB</unit></power>"
				+ "<name>stray1</name><ActualPower>9999</ActualPower>"
				+ "<power><stationID>2</stationID><name>B</name><ActualPower>500</ActualPower></power>"
				+ "<name>stray2</name></powerstations>"));
		List<String> got = new ArrayList<String>();
		for (PowerStation a : list) {
			got.add(a.getPowerStationId() + "|" + a.getPowerStationName() + "|" + a.getTimeArea() + "|"
					+ a.getCurrentPower() + "|" + a.getTotalIncome() + "|" + a.geteToday() + "|" + a.geteTotal()
					+ "|" + a.getLastUpdateTime() + "|" + a.getMoneyType());
		}
		// Only ActualPower is divided: 3200 becomes 3.2, while TotalIncome 150.5 stays as it is.
		// Missing numbers read 0.0 and missing strings read null.
		assertEquals(Arrays.asList("1|A|8|3.2|150.5|12.0|3400.0|" + T + "|RMB",
				"2|B|null|0.5|0.0|0.0|0.0|null|null"), got);
	}

	@Test
	public void stationInfoKeepsActualPowerAndJoinsWifiAndGprsInverters() throws Exception {
		// Unlike the station list, this parser keeps ActualPower as 3200.0.
		PowerStationInfo info = PowerStationInfoDataParser.pullParsePowerStationInfoData(xml(
				"<income><ActualPower>3200</ActualPower><etotal>3400</etotal><TotalIncome>150.5</TotalIncome></income>"
				+ "<Capacity>5.5</Capacity><saving><TotalSaveCo2>3.39</TotalSaveCo2></saving>"
				+ "<WiFi><inverter><SN>W1</SN><lastupdated>1</lastupdated></inverter>"
				+ "<inverter><SN>W2</SN><lastupdated>2</lastupdated></inverter></WiFi>"
				+ "<GPRS><inverter><SN>G1</SN><lastupdated>3</lastupdated></inverter></GPRS>"));
		assertEquals(Arrays.asList(3200.0, 3400.0, 150.5, 5.5, 3.39), Arrays.asList(info.getCurrentPower(),
				info.geteTotal(), info.getIncome(), info.getCapacity(), info.getCo2()));
		List<String> sns = new ArrayList<String>();
		for (Invertor inv : info.getSnList()) {
			sns.add(inv.getSn() + "@" + inv.getLastUpdateTime());
		}
		// Inverters from WiFi and from GPRS go into one list in document order.
		assertEquals(Arrays.asList("W1@1", "W2@2", "G1@3"), sns);
	}

	@Test
	public void dayGraphScalesPowerFormatsTimeInZoneAndPutsDayPowerOnFirstPoint() throws Exception {
		// The leading power element outside any graph adds no point. The daypower element comes
		// after the graphs but still lands on the first point.
		List<EnergyGraph> day = new EnergyGraphParser().pullParseEnergyGraphDay(xml(
				"<power>7</power>" + point("graph", T, "2500") + point("graph", T + 900, "3000")
				+ "<daypower>12.5</daypower>"), "8");
		// T is 20:00 UTC, so at +8 it reads 04:00, and 900 seconds later it reads 04:15. 2500
		// divided by 1000 gives 2.5.
		assertEquals(Arrays.asList("04:00 2.5 12.5", "04:15 3.0 null"), points(day));
	}

	@Test
	public void monthYearTotalNeedTheirTotalElementAndKeepValuesUnscaled() throws Exception {
		EnergyGraphParser p = new EnergyGraphParser();
		String graphs = point("graph", T, "250") + point("graph", T + 86400, "300");
		// graphs may only follow the total element, so the "no data" answers carry none
		assertNull(p.pullParseEnergyGraphMonth(xml("<status>false</status><msg>no data</msg>"), "8"));
		// The total of another period counts as missing too, so each parser needs its own total
		// element.
		assertNull(p.pullParseEnergyGraphYear(xml("<monthpower>1</monthpower>"), "8"));
		assertNull(p.pullParseEnergyGraphTotal(xml("<yearpower>1</yearpower>"), "8"));
		// In month mode a time is the day of the month at +8: T is day 1 and T plus 86400 seconds
		// is day 2.
		assertMYT(p.pullParseEnergyGraphMonth(xml("<monthpower>1200</monthpower>" + graphs), "8"), "1", "2");
		// In year mode both points are in month 1, since one day later is still the same month.
		assertMYT(p.pullParseEnergyGraphYear(xml("<yearpower>1200</yearpower>" + graphs), "8"), "1", "1");
		// In total mode a time is the year, which is the same for both points.
		assertMYT(p.pullParseEnergyGraphTotal(xml("<overall>1200</overall>" + graphs), "8"), "2015", "2015");
	}

	private static void assertMYT(EnergyMYT m, String time0, String time1) {
		// The period total 1200 is kept whole, and it is not copied onto any point.
		assertEquals(1200, m.getTotal(), 0);
		assertEquals(Arrays.asList(time0 + " 250.0 null", time1 + " 300.0 null"), points(m.getEgList()));
	}

	@Test
	public void inverterGraphKeepsPowerWhileStationGraphDividesIt() throws Exception {
		List<EnergyGraph> inv = new InvertorGraphParser().pullParseInvertorGraph(
				xml(point("inverter", T, "231.5") + point("inverter", T + 900, "2500")), "-5");
		assertEquals(Arrays.asList("15:00 231.5 null", "15:15 2500.0 null"), points(inv));
		// The station info graph divides instead, so 1500 becomes 1.5.
		assertEquals(1.5, new PowerStationInfoGraphDataParser().pullParsePowerStationInfoGraphData(
				xml(point("graph", T, "1500")), "8").get(0).getPower(), 0);
	}

	@Test
	public void alarmsAreOnePerErrorWithTimeInZone() throws Exception {
		// This parser takes the zone as its first argument, unlike the graph parsers.
		List<Alarm> alarms = new AlarmParser().pullParseAlarm("8", xml("<status>true</status><errors>"
				+ "<error><DateTime>" + T + "</DateTime><inverter>SN1</inverter><invErrCode>E01</invErrCode>"
				+ "<text>Grid fault</text></error>"
				+ "<error><DateTime>" + (T - 3600) + "</DateTime><inverter>SN2</inverter></error></errors>"));
		List<String> got = new ArrayList<String>();
		for (Alarm a : alarms) {
			got.add(a.getAlarmTime() + "|" + a.getInvertorSn() + "|" + a.getErrorCode() + "|" + a.getInfo());
		}
		// At +8, T reads 04:00:00, and T minus 3600 seconds reads 03:00:00. An error with no code
		// or text leaves both null.
		assertEquals(Arrays.asList("2015-01-01 04:00:00|SN1|E01|Grid fault", "2015-01-01 03:00:00|SN2|null|null"),
				got);
	}

	@Test
	public void weatherKeepsDocumentOrderWeekdayDescAndCutIconUrl() throws Exception {
		// The escaped CDATA arrives as text in weatherIconUrl, and the parser must strip its
		// wrapper.
		List<Weather> list = new WeatherParser().pullParseWeather(xml("<data>"
				+ "<weather><date>2014-07-06</date><tempMaxC>31</tempMaxC><tempMinC>24</tempMinC>"
				+ "<weatherCode>113</weatherCode><weatherDesc>Sunny</weatherDesc>"
				+ "<weatherIconUrl>&lt;![CDATA[http://x/y.png]]&gt;</weatherIconUrl></weather>"
				+ "<weather><date>2014-07-07</date><weatherDesc>Rain</weatherDesc></weather>"
				+ "<current_condition><temp_C>28</temp_C><weatherDesc>Cloudy</weatherDesc>"
				+ "<weatherCode>116</weatherCode></current_condition></data>"));
		List<String> got = new ArrayList<String>();
		for (Weather w : list) {
			got.add(w.getDate() + "|" + w.getMaxTemp() + "|" + w.getMinTemp() + "|" + w.getWeatherDesc() + "|"
					+ w.getUrlImage());
		}
		// The first date maps to 周日 and the next to 周一. current_condition becomes a last entry
		// with null date and temperatures, because temp_C does not fill maxTemp.
		assertEquals(Arrays.asList("周日|31|24|Sunny|http://x/y.png", "周一|null|null|Rain|null",
				"null|null|null|Cloudy|null"), got);
	}
}
