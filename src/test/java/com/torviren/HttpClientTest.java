/*
 * Runs the portal calls in order against the test server, each fed from an earlier reply. The
 * login gives the name and token, the station list gives the id and time zone, and the station
 * info gives an inverter serial. The calls that follow must each return a non-empty result.
 */
package com.torviren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torviren.entity.PowerStation;
import com.torviren.entity.User;
import com.torviren.httpclient.*;

import org.junit.Test;

/** Every portal call made for an account whose name holds spaces and an ampersand. */
public class HttpClientTest extends PortalTestBase {
	@Test
	public void everyCallSendsAUserNameWithReservedCharacters() throws Exception {
		// Spaces and an ampersand break a query string unless they are encoded, and every later
		// call sends this name back.
		User user = new LoginHttp().loginByUsernameAndPwd("Sun Valley & Co", "valley2026");
		String name = user.getUserName();
		String token = user.getToken();
		PowerStation station = new PowerStationListHttp().getPowerStationListByUsernameAndToken(name, token, 1).get(0);
		String id = station.getPowerStationId();
		String zone = station.getTimeArea();
		String sn = new PowerStationInfoDataHttp().getPowerStationInfoByUsernameAndStationidAndToken(name, id, token)
				.getSnList().get(0).getSn();
		assertFalse(new PowerStationInfoGraphHttp()
				.getPowerStationInfoGraphByUsernameAndStationidAndTokenAndnowdate(name, id, token, "2026-06-15", zone)
				.isEmpty());
		EnergyHttp energy = new EnergyHttp();
		// Each energy call passes its own type code, from "1" for the day to "4" for the total;
		// all four calls use the same date.
		assertFalse(energy.getDayEnergyByUsernameAndStationidAndTokenAndDateAndType(name, id, token, "2026-6-15", "1", zone)
				.isEmpty());
		assertTrue(energy.getMonthEnergyByUsernameAndStationidAndTokenAndDateAndType(name, id, token, "2026-6-15", "2", zone)
				.getTotal() > 0);
		assertTrue(energy.getYearEnergyByUsernameAndStationidAndTokenAndDateAndType(name, id, token, "2026-6-15", "3", zone)
				.getTotal() > 0);
		assertTrue(energy.getTotalEnergyByUsernameAndStationidAndTokenAndDateAndType(name, id, token, "2026-6-15", "4", zone)
				.getTotal() > 0);
		assertFalse(new InvertorHttp().getInvertorGraphDataByUsernameAndStationidAndTokenAndDateAndTypeAndSn(
				name, id, token, "2026-6-15", "Pac1", sn, zone).isEmpty());
		// The weather call must return exactly four entries and the alarm call exactly two, using
		// the English language code.
		assertEquals(4, new WeatherHttp().weatherByCityAndCountry(name, token, id, "true").size());
		assertEquals(2, new AlarmHttp().getAlarmByUsernameAndIdAndToken(name, id, token, zone, "en").size());
		// The token stays in use after logout, so the list call below can show it is no longer
		// accepted.
		new LogoutHttp().logoutByUsernameAndPwd(name, token);
		// once logged out, the token no longer lists the stations
		assertTrue(new PowerStationListHttp().getPowerStationListByUsernameAndToken(name, token, 1).isEmpty());
	}
}
