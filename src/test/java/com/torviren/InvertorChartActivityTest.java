/*
 * Drives InvertorChartActivity under Robolectric. It covers the parameter popup, the date dialog,
 * a swipe across a month end, two parameter choices made at once, and an inverter whose last day
 * has no data. Unit and date texts show when a load is done.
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
import android.widget.ListView;

import com.torviren.dbutil.DBManager;
import com.torviren.entity.Invertor;
import com.torviren.online.activity.InvertorChartActivity;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class InvertorChartActivityTest extends PortalTestBase {

	private static ListView params(View page) {
		// The popup is found as the latest popup window the shadow application saw, so the title
		// click must come first.
		page.findViewById(R.id.titleClickArea).performClick();
		return (ListView) Shadows.shadowOf((Application) app()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_popup_list);
	}

	/** Picks a date in the date dialog; months count from 0. */
	private static void pick(View page, int year, int month, int day) {
		page.findViewById(R.id.date_tv).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Runs the main looper once more after the replies still on their way have come. */
	private static void settle() throws Exception {
		// Sleeping first lets a late reply to an earlier choice arrive, so that the checks after
		// this would see anything it drew.
		Thread.sleep(500);
		ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
	}

	@Test
	public void showsTheCurrentInverterAndTheChosenParameter() throws Exception {
		loginDemoAndPickStation();
		ActivityController<InvertorChartActivity> controller = Robolectric.buildActivity(InvertorChartActivity.class).setup();
		final View page = controller.get().findViewById(R.id.titleText).getRootView();
		// MWh marks the first load of the default parameter as done.
		waitFor(() -> "MWh".equals(text(page, R.id.danwei)));
		assertEquals("TV5K2131A001", text(page, R.id.sn));
		assertEquals("2026-06-15", text(page, R.id.date_tv));
		assertTrue(text(page, R.id.value).matches("\\d+\\.\\d\\d"));

		ListView params = params(page);
		// Item 7 is the temperature and item 1 a DC input voltage, whose title is cut short to "DC
		// Input V...".
		Shadows.shadowOf(params).performItemClick(7);
		waitFor(() -> "℃".equals(text(page, R.id.danwei)));
		assertEquals("Temperature", text(page, R.id.titleText));
		assertEquals("Temperature", text(page, R.id.param_text));

		Shadows.shadowOf(params).performItemClick(1);
		waitFor(() -> "V".equals(text(page, R.id.danwei)));
		assertEquals("DC Input V...", text(page, R.id.titleText));

		// two choices at once: only the reply to the last one is drawn, in a single chart
		Shadows.shadowOf(params).performItemClick(0);
		Shadows.shadowOf(params).performItemClick(7);
		waitFor(() -> "℃".equals(text(page, R.id.danwei)));
		settle();
		// Two children means one chart. A drawn reply to the earlier choice would add another.
		assertEquals(2, ((ViewGroup) page.findViewById(R.id.chart_ly)).getChildCount());

		// the screen-off receiver goes with the screen
		controller.pause().stop().destroy();
		assertFalse(Shadows.shadowOf((Application) app()).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
	}

	@Test
	public void aRightSwipeOnAMonthsLastDayShowsTheNextMonthsFirst() throws Exception {
		loginDemoAndPickStation();
		final View page = Robolectric.buildActivity(InvertorChartActivity.class).setup().get()
				.findViewById(R.id.titleText).getRootView();
		waitFor(() -> "MWh".equals(text(page, R.id.danwei)));
		pick(page, 2026, 4, 31);
		waitFor(() -> "2026-5-31".equals(text(page, R.id.date_tv)));
		ViewGroup chartLy = (ViewGroup) page.findViewById(R.id.chart_ly);
		// The chart is the layout's last child and takes the swipe. Moving from x 50 to 300 steps
		// one day forward.
		swipe(chartLy.getChildAt(chartLy.getChildCount() - 1), 50, 100, 300, 100);
		waitFor(() -> "2026-6-1".equals(text(page, R.id.date_tv)));
	}

	@Test
	public void anInverterWithoutDataOnItsLastDayTakesRefreshParametersAndDates() throws Exception {
		loginDemoAndPickStation();
		DBManager db = new DBManager(app());
		// The record of the current serial is changed and written back through addInvertors, which
		// makes it current again.
		Invertor inverter = db.queryinvertorBySn(db.querycurrentinvertor());
		// 2020-06-15, before the station's first year of production: that day has no data
		inverter.setLastUpdateTime("1592193600");
		db.addInvertors(Collections.singletonList(inverter));
		final View page = Robolectric.buildActivity(InvertorChartActivity.class).setup().get()
				.findViewById(R.id.titleText).getRootView();

		// no chart drawn yet
		page.findViewById(R.id.updateBtn).performClick();
		Shadows.shadowOf(params(page)).performItemClick(7);
		// a picked day without data falls back to the last day, which has none either
		pick(page, 2026, 6, 1);
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		settle();
		// Exactly one toast: the fallback to a last day that also has no data must not show a
		// second.
		assertEquals(1, ShadowToast.shownToastCount());
		// Without a chart, the update button comes back into view.
		waitFor(() -> page.findViewById(R.id.updateBtn).getVisibility() == View.VISIBLE);
	}
}
