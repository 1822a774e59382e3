package com.torviren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.torviren.online.activity.EnergyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EnergyActivityTest extends PortalTestBase {

	private View open() throws Exception {
		loginDemoAndPickStation();
		EnergyActivity energy = Robolectric.buildActivity(EnergyActivity.class).setup().get();
		final View page = energy.findViewById(R.id.energy_date_tv).getRootView();
		waitFor(() -> chart(page) != null);
		return page;
	}

	/** The chart shown, or null while loading. */
	private static View chart(View page) {
		ViewGroup chartLy = (ViewGroup) page.findViewById(R.id.energy_chart_ly);
		View last = chartLy.getChildAt(chartLy.getChildCount() - 1);
		return last == null || last.getId() == R.id.search_progressBarText ? null : last;
	}

	private static void waitForDate(final View page, final String date) throws Exception {
		waitFor(() -> date.equals(text(page, R.id.energy_date_tv)) && chart(page) != null);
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
		waitForDate(page, "2021-2026");
		assertEquals("Total energy:", text(page, R.id.energy_ahead_tv));
		assertEquals("MWh", text(page, R.id.energy_current_energy_danwei_tv));
	}

	@Test
	public void swipesStepTheDayAndAPickedDateLoadsThatDay() throws Exception {
		View page = open();
		swipe(chart(page), 300, 100, 50, 100);
		waitForDate(page, "2026-6-14");
		swipe(chart(page), 50, 100, 300, 100);
		waitForDate(page, "2026-6-15");
		// no data after today: back to the latest day
		swipe(chart(page), 50, 100, 300, 100);
		waitForDate(page, "2026-06-15");
		assertEquals(page.getContext().getString(R.string.energy_error_data_text), ShadowToast.getTextOfLatestToast());

		page.findViewById(R.id.energy_date_tv).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(2026, 4, 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForDate(page, "2026-05-01");
	}
}
