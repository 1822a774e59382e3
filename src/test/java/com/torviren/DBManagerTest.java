/*
 * Checks DBManager under Robolectric, using a new instance for each test. It covers what reads
 * return from an empty store and shows that each add replaces the earlier record rather than
 * keeping both.
 */
package com.torviren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torviren.dbutil.DBManager;
import com.torviren.entity.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {
	private DBManager db;

	@Before
	public void setUp() {
		db = new DBManager(RuntimeEnvironment.getApplication());
	}

	@Test
	public void emptyStoreGivesObjectsWithNullFields() {
		// Most reads return an object with null fields, not null itself. The current inverter is
		// the exception: it is read as a bare serial and comes back null.
		assertNull(db.queryrememberuser().getUsername());
		assertNull(db.querysaveuser().getPassword());
		assertNull(db.querycurrentuserinfo().getToken());
		assertNull(db.querycurrentpowerstationinfo().getPowerStationId());
		assertNull(db.querycurrentinvertor());
		assertNull(db.queryinvertorBySn("SN1").getSn());
	}

	@Test
	public void rememberedLoginIsReplacedAndDeletedApartFromSavedLogin() {
		db.addRememberUser("a", "pa", "1");
		db.addSaveUser("s", "ps");
		// The second remembered login replaces the first, while the saved login in its own slot is
		// left alone. Deleting afterwards clears only the remembered slot.
		db.addRememberUser("b", "pb", "1");
		assertEquals(Arrays.asList("b", "pb", "s", "ps"), logins());
		db.deleterememberuser();
		assertEquals(Arrays.asList(null, null, "s", "ps"), logins());
	}

	/**
	 * Flattens both slots into one list, so a single assertion covers all four fields.
	 */
	private List<String> logins() {
		RememberUser r = db.queryrememberuser();
		RememberUser s = db.querysaveuser();
		return Arrays.asList(r.getUsername(), r.getPassword(), s.getUsername(), s.getPassword());
	}

	@Test
	public void nextUserInfoReplacesCurrentUser() {
		// Two users are added in turn, and the read must return the later one.
		for (String name : new String[] { "old", "new" }) {
			User u = new User();
			u.setStatus("true");
			u.setUserName(name);
			u.setToken("t-" + name);
			db.addUserInfo(u);
		}
		User u = db.querycurrentuserinfo();
		assertEquals(Arrays.asList("true", "new", "t-new"),
				Arrays.asList(u.getStatus(), u.getUserName(), u.getToken()));
	}

	@Test
	public void currentStationKeepsEveryField() {
		PowerStation ps = new PowerStation();
		ps.setPowerStationId("id1");
		ps.setPowerStationName("Roof");
		ps.setTimeArea("5.5");
		ps.setPicUrl("http://x/p.png");
		ps.setCurrentPower(3.2);
		ps.setTotalIncome(150.25);
		ps.seteToday(12.5);
		ps.seteTotal(3400.75);
		ps.setLastUpdateTime("1420056000");
		ps.setAddress("Street 1");
		ps.setCountry("CN");
		ps.setCity("Shanghai");
		ps.setMoneyType("RMB");
		// An empty station goes in first, so the test shows the second add overwrites every field,
		// including the decimals and the fractional time area.
		db.addCurrentPowerStation(new PowerStation());
		db.addCurrentPowerStation(ps);
		assertEquals(describe(ps), describe(db.querycurrentpowerstationinfo()));
	}

	private static String describe(PowerStation p) {
		// Joins every field with '|', so one string comparison shows which field was lost.
		return p.getPowerStationId() + "|" + p.getPowerStationName() + "|" + p.getTimeArea() + "|" + p.getPicUrl()
				+ "|" + p.getCurrentPower() + "|" + p.getTotalIncome() + "|" + p.geteToday() + "|" + p.geteTotal()
				+ "|" + p.getLastUpdateTime() + "|" + p.getAddress() + "|" + p.getCountry() + "|" + p.getCity()
				+ "|" + p.getMoneyType();
	}

	@Test
	public void addInvertorsReplacesListAndMakesFirstCurrent() {
		db.addInvertors(Arrays.asList(inv("OLD1"), inv("OLD2")));
		// The second list replaces the first. Old serials no longer resolve, and the current
		// inverter becomes the first of the new list.
		db.addInvertors(Arrays.asList(inv("SN1"), inv("SN2")));
		assertEquals("SN1", db.querycurrentinvertor());
		assertEquals("SN2", db.queryinvertorBySn("SN2").getSn());
		assertEquals("t-SN2", db.queryinvertorBySn("SN2").getLastUpdateTime());
		assertNull(db.queryinvertorBySn("OLD1").getSn());
	}

	/**
	 * The update time is built from the serial, so the lookup proves the matching record came
	 * back.
	 */
	private static Invertor inv(String sn) {
		Invertor i = new Invertor();
		i.setSn(sn);
		i.setLastUpdateTime("t-" + sn);
		return i;
	}
}
