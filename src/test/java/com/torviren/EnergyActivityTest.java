/*
 * Drives EnergyActivity under Robolectric against the base class's test server. It covers the
 * period buttons, swipes on the chart, the date dialog, loads that fail and a station with no data
 * on its last day. The page fills in after setup, so each test waits for a chart, or for a date
 * together with a chart, before acting. The server is restarted in finally blocks, so later steps
 * always find it running.
 */
package com.torviren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.torviren.dbutil.DBManager;
import com.torviren.entity.PowerStation;
import com.torviren.online.activity.EnergyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EnergyActivityTest extends PortalTestBase {
	/**
	 * Kept so a test can take the activity through pause, stop and destroy after its checks.
	 */
	private ActivityController<EnergyActivity> controller;

	private View open() throws Exception {
		loginDemoAndPickStation();
		final View page = start();
		waitFor(() -> chart(page) != null);
		return page;
	}

	private View start() {
		controller = Robolectric.buildActivity(EnergyActivity.class).setup();
		// The root view of a known view is the whole page, so any id can be looked up from it.
		return controller.get().findViewById(R.id.energy_date_tv).getRootView();
	}

	/** The chart shown, or null while loading. */
	private static View chart(View page) {
		// A load leaves the progress text as the last child of the chart layout. Only another last
		// child counts as a chart, and an empty layout also gives null.
		ViewGroup chartLy = (ViewGroup) page.findViewById(R.id.energy_chart_ly);
		View last = chartLy.getChildAt(chartLy.getChildCount() - 1);
		return last == null || last.getId() == R.id.search_progressBarText ? null : last;
	}

	private static void waitForDate(final View page, final String date) throws Exception {
		// Waiting on both the date and the chart keeps a test from swiping a page whose new date
		// shows but whose chart is still loading.
		waitFor(() -> date.equals(text(page, R.id.energy_date_tv)) && chart(page) != null);
	}

	/** Picks a date in the date dialog; months count from 0. */
	private static void pick(View page, int year, int month, int day) {
		page.findViewById(R.id.energy_date_tv).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months here count from 0, so (2026, 4, 31) is May 31.
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void showsDayMonthYearAndTotal() throws Exception {
		View page = open();
		assertEquals("2026-06-15", text(page, R.id.energy_date_tv));
		assertEquals("Pudong Rooftop", text(page, R.id.energy_station_name_tv));
		assertTrue(text(page, R.id.energy_current_energy_value_tv).matches("\\d+\\.\\d\\d"));
		assertEquals("kWh", text(page, R.id.energy_current_energy_danwei_tv));

		tap(page.findViewById(R.id.energy_month_btn));
		waitForDate(page, "2026-06");
		assertEquals("Month energy:", text(page, R.id.energy_ahead_tv));
		double month = Double.parseDouble(text(page, R.id.energy_current_energy_value_tv));

		tap(page.findViewById(R.id.energy_year_btn));
		waitForDate(page, "2026");
		assertEquals("Year energy:", text(page, R.id.energy_ahead_tv));
		assertTrue(Double.parseDouble(text(page, R.id.energy_current_energy_value_tv)) > month);

		tap(page.findViewById(R.id.energy_total_btn));
		// The total period shows a span of years and switches the unit from kWh to MWh.
		waitForDate(page, "2021-2026");
		assertEquals("Total energy:", text(page, R.id.energy_ahead_tv));
		assertEquals("MWh", text(page, R.id.energy_current_energy_danwei_tv));
		assertBackTwiceExits(controller.get());

		// the screen-off receiver goes with the screen
		controller.pause().stop().destroy();
		assertFalse(Shadows.shadowOf((Application) app()).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
	}

	@Test
	public void swipesStepTheDayAndAPickedDateLoadsThatDay() throws Exception {
		View page = open();
		swipe(chart(page), 300, 100, 50, 100);
		// A swipe from x 300 to 50 steps back one day. Dates reached by swiping show no zero
		// padding, unlike the opening date and picked dates.
		waitForDate(page, "2026-6-14");
		swipe(chart(page), 50, 100, 300, 100);
		waitForDate(page, "2026-6-15");
		// no data after today: back to the latest day
		swipe(chart(page), 50, 100, 300, 100);
		waitForDate(page, "2026-06-15");
		// Stepping past the latest day gives this message; picking a day without data gives a
		// different one, checked below.
		assertEquals(page.getContext().getString(R.string.energy_error_data_text), ShadowToast.getTextOfLatestToast());

		pick(page, 2026, 4, 31);
		waitForDate(page, "2026-05-31");
		// from a month's last day into the next month
		swipe(chart(page), 50, 100, 300, 100);
		waitForDate(page, "2026-6-1");
		// a picked day without data: back to the latest day
		pick(page, 2026, 6, 1);
		waitForDate(page, "2026-06-15");
		assertEquals(page.getContext().getString(R.string.energy_error_left_data_text), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void monthSwipesCrossTheYearAndFailedLoadsEnd() throws Exception {
		final View page = open();
		tap(page.findViewById(R.id.energy_month_btn));
		waitForDate(page, "2026-06");
		// Month 11 is December, and the month view shows only the year and month.
		pick(page, 2025, 11, 15);
		waitForDate(page, "2025-12");
		swipe(chart(page), 50, 100, 300, 100);
		waitForDate(page, "2026-1");
		// back from a 31st into a shorter month
		pick(page, 2026, 2, 31);
		waitForDate(page, "2026-03");
		// A leftward swipe from March steps back to February.
		swipe(chart(page), 300, 100, 50, 100);
		waitForDate(page, "2026-2");

		stopServer();
		try {
			swipe(chart(page), 50, 100, 300, 100);
			// A failed load hides the progress text instead of leaving it up, so this wait ends.
			waitFor(() -> page.findViewById(R.id.search_progressBarText).getVisibility() == View.GONE);
			// a period button whose load fails gives the buttons back
			tap(page.findViewById(R.id.energy_day_btn));
			waitFor(() -> page.findViewById(R.id.energy_day_btn).isEnabled());
		} finally {
			// Restarted in finally, so the rest of the test has a server even when a wait fails.
			startServer();
		}
		tap(page.findViewById(R.id.energy_day_btn));
		waitForDate(page, "2026-06-15");
		stopServer();
		try {
			// a failed day step shows no chart under the new date
			swipe(chart(page), 300, 100, 50, 100);
			waitFor(() -> page.findViewById(R.id.search_progressBarText).getVisibility() == View.GONE);
			assertEquals("2026-06-15", text(page, R.id.energy_date_tv));
		} finally {
			startServer();
		}
	}

	@Test
	public void periodButtonsWorkForAStationWithoutDataOnItsLastDay() throws Exception {
		PowerStation station = loginDemoAndPickStation();
		// 2020-06-15, before the station's first year of production: that day has no data
		station.setLastUpdateTime("1592193600");
		// The station is written back before the activity starts, so the activity reads the
		// changed time.
		new DBManager(app()).addCurrentPowerStation(station);
		final View page = start();
		tap(page.findViewById(R.id.energy_year_btn));
		waitForDate(page, "2020");

		tap(page.findViewById(R.id.energy_day_btn));
		// The day button comes back enabled, and the toast is the picked-day message.
		waitFor(() -> page.findViewById(R.id.energy_day_btn).isEnabled());
		assertEquals(page.getContext().getString(R.string.energy_error_left_data_text), ShadowToast.getTextOfLatestToast());
	}
}
