package com.torviren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.torviren.online.activity.InvertorChartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

public class InvertorChartActivityTest extends PortalTestBase {

	@Test
	public void showsTheCurrentInverterAndTheChosenParameter() throws Exception {
		loginDemoAndPickStation();
		InvertorChartActivity chart = Robolectric.buildActivity(InvertorChartActivity.class).setup().get();
		final View page = chart.findViewById(R.id.titleText).getRootView();
		waitFor(() -> "MWh".equals(text(page, R.id.danwei)));
		assertEquals("TV5K2131A001", text(page, R.id.sn));
		assertEquals("2026-06-15", text(page, R.id.date_tv));
		assertTrue(text(page, R.id.value).matches("\\d+\\.\\d\\d"));

		page.findViewById(R.id.titleClickArea).performClick();
		ListView params = (ListView) Shadows.shadowOf(chart.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_popup_list);
		Shadows.shadowOf(params).performItemClick(7);
		waitFor(() -> "℃".equals(text(page, R.id.danwei)));
		assertEquals("Temperature", text(page, R.id.titleText));
		assertEquals("Temperature", text(page, R.id.param_text));

		Shadows.shadowOf(params).performItemClick(1);
		waitFor(() -> "V".equals(text(page, R.id.danwei)));
		assertEquals("DC Input V...", text(page, R.id.titleText));
	}
}
