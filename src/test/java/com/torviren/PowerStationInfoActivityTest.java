/*
 * Opens the station info screen with the demo login and first station stored, waits for loading to
 * end, then checks the figures, the side menu, the bottom tabs, the more popup and the back key.
 * open() stores the login state and then builds the screen. build() is kept separate so a test can
 * change the stored data in between. Screens started from the page are read back in order with
 * nextStarted.
 */
package com.torviren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torviren.common.activity.SideModelSelectActivity;
import com.torviren.dbutil.DBManager;
import com.torviren.entity.Invertor;
import com.torviren.entity.PowerStationInfo;
import com.torviren.entity.User;
import com.torviren.httpclient.PowerStationInfoDataHttp;
import com.torviren.httpclient.PowerStationListHttp;
import com.torviren.online.activity.AlarmActivity;
import com.torviren.online.activity.EnergyActivity;
import com.torviren.online.activity.InvertorChartActivity;
import com.torviren.online.activity.PowerStationInfoActivity;
import com.torviren.online.activity.PowerStationsListActivity;
import com.torviren.online.activity.SideLoginActivity;
import com.torviren.online.activity.SideSettingActivity;
import com.torviren.scrollview.MenuHorizontalScrollView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

public class PowerStationInfoActivityTest extends PortalTestBase {

	private PowerStationInfoActivity open() throws Exception {
		loginDemoAndPickStation();
		return build();
	}

	private PowerStationInfoActivity build() throws Exception {
		final PowerStationInfoActivity info = Robolectric.buildActivity(PowerStationInfoActivity.class).setup().get();
		// The loading layout is hidden once the station data has been shown, so every assertion
		// after it sees a filled page.
		waitFor(() -> info.findViewById(R.id.psi_loading_ly).getVisibility() == View.GONE);
		return info;
	}

	@Test
	public void showsTheStationFiguresGaugeAndCurve() throws Exception {
		loginDemoAndPickStation();
		// Emptying the stored inverters first means the last assertion can only pass if the screen
		// stores them itself.
		new DBManager(app()).addInvertors(new ArrayList<Invertor>());
		PowerStationInfoActivity info = build();
		User user = new DBManager(app()).querycurrentuserinfo();
		// Fetches the same station data the screen shows, so the expected strings follow whatever
		// the server returns.
		PowerStationInfo data = new PowerStationInfoDataHttp().getPowerStationInfoByUsernameAndStationidAndToken(
				user.getUserName(), "10031", user.getToken());
		View page = info.findViewById(R.id.psi_cucurrent_power_value).getRootView();
		assertEquals("Pudong Rooftop", text(page, R.id.psi_power_station_name_tv));
		assertEquals("2026-06-15", text(page, R.id.psi_date_tv));
		// Power arrives in watts and is shown in kW with two decimals, for example 3200 becomes
		// "3.20kW". Total energy and income are not divided.
		assertEquals(new DecimalFormat("0.00").format(data.getCurrentPower() / 1000) + "kW",
				text(page, R.id.psi_cucurrent_power_value));
		assertEquals(new DecimalFormat("0.00").format(data.geteTotal()) + "KWh", text(page, R.id.psi_eTotal_value));
		assertEquals(new DecimalFormat("0.00").format(data.getIncome()) + "CNY", text(page, R.id.psi_income_value));
		// Power over capacity over 10, rounded: 3200 / 5.5 / 10 = 58.18 gives "58".
		assertEquals(String.valueOf(Math.round(data.getCurrentPower() / data.getCapacity() / 10)),
				text(page, R.id.psi_efficiency_tv));
		// The gauge is added as the one child of the clock layout.
		assertEquals(1, ((android.view.ViewGroup) page.findViewById(R.id.psi_clock_ly)).getChildCount());
		android.view.ViewGroup chart = (android.view.ViewGroup) page.findViewById(R.id.psi_chart_ly);
		// The curve is the last child, added after anything the layout already holds.
		assertTrue(chart.getChildAt(chart.getChildCount() - 1) instanceof GraphicalView);
		// the inverters are stored for the device page, the first one current
		assertEquals("TV5K2131A001", new DBManager(app()).querycurrentinvertor());
	}

	@Test
	public void menuButtonSlidesTheSideMenuOpenAndShut() throws Exception {
		PowerStationInfoActivity info = open();
		final MenuHorizontalScrollView scrollView = (MenuHorizontalScrollView) info.findViewById(R.id.scrollView);
		// The menu is shut at a positive scroll offset, and it is open at offset 0.
		final int shut = scrollView.getScrollX();
		assertTrue(shut > 0);
		info.findViewById(R.id.side_menu).performClick();
		// The slide is animated, so the test polls until it reaches the end position.
		waitFor(() -> scrollView.getScrollX() == 0);
		info.findViewById(R.id.side_menu).performClick();
		waitFor(() -> scrollView.getScrollX() == shut);
	}

	@Test
	public void sideMenuEntriesOpenTheirScreensAndLogoutEndsTheToken() throws Exception {
		PowerStationInfoActivity info = open();
		ListView common = (ListView) info.findViewById(R.id.common_use_list);
		ListView operate = (ListView) info.findViewById(R.id.operate_list);
		// Each item click starts one screen, and nextStarted consumes that start before the next
		// click.
		Shadows.shadowOf(common).performItemClick(0);
		assertEquals(PowerStationsListActivity.class.getName(), nextStarted());
		Shadows.shadowOf(common).performItemClick(1);
		assertEquals(SideModelSelectActivity.class.getName(), nextStarted());
		Shadows.shadowOf(operate).performItemClick(0);
		assertEquals(SideSettingActivity.class.getName(), nextStarted());
		Shadows.shadowOf(operate).performItemClick(1);
		assertEquals(SideLoginActivity.class.getName(), nextStarted());
		final User user = new DBManager(app()).querycurrentuserinfo();
		// Logout reaches the server after the screen has started, so the test polls until the old
		// token returns no stations.
		waitFor(() -> new PowerStationListHttp().getPowerStationListByUsernameAndToken(
				user.getUserName(), user.getToken(), 1).isEmpty());
	}

	@Test
	public void bottomTabsOpenTheirPages() throws Exception {
		PowerStationInfoActivity info = open();
		// tap sends a touch down and up rather than a click.
		tap(info.findViewById(R.id.energy_ly));
		assertEquals(EnergyActivity.class.getName(), nextStarted());
		tap(info.findViewById(R.id.device_info_ly));
		assertEquals(InvertorChartActivity.class.getName(), nextStarted());
		tap(info.findViewById(R.id.ps_info_ly));
		// The station info tab starts this same screen class again.
		assertEquals(PowerStationInfoActivity.class.getName(), nextStarted());
	}

	@Test
	public void morePopupClosesWhenTheScreenGoesOffAndOpensAlarms() throws Exception {
		PowerStationInfoActivity info = open();
		info.findViewById(R.id.more_ly).performClick();
		PopupWindow popup = Shadows.shadowOf(info.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The screen-off broadcast must close the open popup.
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		waitFor(() -> !popup.isShowing());

		info.findViewById(R.id.more_ly).performClick();
		// Reads the list from the popup captured before the second click.
		Shadows.shadowOf((ListView) popup.getContentView().findViewById(R.id.lv_popup_list)).performItemClick(1);
		assertEquals(AlarmActivity.class.getName(), nextStarted());
	}

	@Test
	public void backPressedTwiceExits() throws Exception {
		assertBackTwiceExits(open());
	}
}
