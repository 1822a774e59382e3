/*
 * Loads the demo stations into a pull-to-refresh list one page at a time. A pull-up with the
 * server stopped fails without losing rows, and the next pull-up adds page 2 below page 1.
 * Clicking a station starts its info screen and stores that station as current.
 */
package com.torviren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torviren.dbutil.DBManager;
import com.torviren.online.activity.PowerStationInfoActivity;
import com.torviren.online.activity.PowerStationsListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

public class PowerStationsListActivityTest extends PortalTestBase {

	@Test
	public void listsPagesAndOpensAStation() throws Exception {
		loginDemoAndPickStation();
		PowerStationsListActivity list = Robolectric.buildActivity(PowerStationsListActivity.class).setup().get();
		final PullToRefreshListView ptr = (PullToRefreshListView) list.findViewById(R.id.power_stations_lv);
		final ListView lv = ptr.getRefreshableView();
		// The two extra rows are the list's own header and footer, so position 1 holds the first
		// station.
		waitFor(() -> lv.getAdapter().getCount() == 2 + 2 && !ptr.isRefreshing());
		assertTrue(((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.power_station_info_text))
				.getText().toString().startsWith("Pudong Rooftop\nShanghai China\n"));

		// pull up with the server down fails; the next pull up still adds the second page below the first
		stopServer();
		try {
			// Dragging from y 300 up to 50 pulls from the bottom edge, which asks for the next
			// page.
			swipe(ptr, 100, 300, 100, 50);
			waitFor(() -> !ptr.isRefreshing());
		} finally {
			// Restarting in finally keeps the server up for the rest of the class, even when the
			// wait fails.
			startServer();
		}
		swipe(ptr, 100, 300, 100, 50);
		// Page 2 adds one station, making three.
		waitFor(() -> lv.getAdapter().getCount() == 3 + 2 && !ptr.isRefreshing());

		Shadows.shadowOf(lv).performItemClick(2);
		assertEquals(PowerStationInfoActivity.class.getName(), nextStarted());
		// Position 2 is the second station, and clicking it replaces the stored current station.
		assertEquals("10032", new DBManager(app()).querycurrentpowerstationinfo().getPowerStationId());
	}
}
