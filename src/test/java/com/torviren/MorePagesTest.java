/*
 * Checks the weather and alarm screens against the portal server with the demo login and its first
 * station already stored. Each test then swaps the stored current station for the first entry of
 * list page 2 and builds a fresh activity. That fresh activity reads the new current station when
 * it is created, so the same screen class is checked on a station with shorter or empty data.
 */
package com.torviren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.torviren.dbutil.DBManager;
import com.torviren.entity.User;
import com.torviren.httpclient.PowerStationListHttp;
import com.torviren.online.activity.AlarmActivity;
import com.torviren.online.activity.WeatherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The pages of the more popup: weather and alarms. */
public class MorePagesTest extends PortalTestBase {

	@Test
	public void weatherShowsTheStationsForecast() throws Exception {
		// Both screens read the current user and station from the database, so these must be
		// stored before the activity is built.
		loginDemoAndPickStation();
		WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
		// The root view lets every later lookup find any id on the page, not only ids under the
		// city text.
		final View page = weather.findViewById(R.id.weather_city_tv).getRootView();
		// The weather fetch finishes after setup returns, so the data layout only becomes visible
		// once the answer has been bound.
		waitFor(() -> page.findViewById(R.id.weather_data_ly).getVisibility() == View.VISIBLE);
		assertEquals("Shanghai,China", text(page, R.id.weather_city_tv));
		// 2026-06-15 is a Monday
		assertEquals("Monday", text(page, R.id.weather_first_week_tv));
		assertEquals("Tuesday", text(page, R.id.weather_second_week_tv));
		assertEquals("Wednesday", text(page, R.id.weather_third_week_tv));
		// Two whole temperatures, either of which may carry a minus sign, such as -3°/5°.
		assertTrue(text(page, R.id.weather_first_day_temp_tv).matches("-?\\d+°/-?\\d+°"));
		assertFalse(text(page, R.id.weather_current_desc_tv).isEmpty());
		// the icon replaces the placeholder once it is fetched
		final ImageView icon = (ImageView) page.findViewById(R.id.weather_first_day_iv);
		waitFor(() -> Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.load_image_default_img);
		// Reuses the weather activity once its page is filled, so the exit toast is checked on a
		// fully loaded screen.
		assertBackTwiceExits(weather);

		// the demo account's third station, in Atlanta, gets a one-day forecast
		DBManager db = new DBManager(app());
		// The stored user supplies the name and token the station list request needs.
		User user = db.querycurrentuserinfo();
		db.addCurrentPowerStation(new PowerStationListHttp()
				.getPowerStationListByUsernameAndToken(user.getUserName(), user.getToken(), 2).get(0));
		final View shortPage = Robolectric.buildActivity(WeatherActivity.class).setup().get()
				.findViewById(R.id.weather_city_tv).getRootView();
		waitFor(() -> shortPage.findViewById(R.id.weather_data_ly).getVisibility() == View.VISIBLE);
		// Only the first day is checked, because this station's forecast has a single day.
		assertTrue(text(shortPage, R.id.weather_first_day_temp_tv).matches("-?\\d+°/-?\\d+°"));
	}

	@Test
	public void alarmsListTheStationsAlarmsOrSayThereAreNone() throws Exception {
		loginDemoAndPickStation();
		AlarmActivity alarms = Robolectric.buildActivity(AlarmActivity.class).setup().get();
		final ListView list = (ListView) alarms.findViewById(R.id.alarm_lv);
		// The adapter is set only once the alarm answer has been parsed, so a null adapter means
		// still loading.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		// Time, two spaces, inverter serial, then on a second line the error code, two spaces and
		// the text.
		assertTrue(list.getAdapter().getItem(0).toString()
				.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d  TV5K2131A00\\d\nE\\d+  .+"));

		// the demo account's third station has no alarms
		DBManager db = new DBManager(app());
		User user = db.querycurrentuserinfo();
		db.addCurrentPowerStation(new PowerStationListHttp()
				.getPowerStationListByUsernameAndToken(user.getUserName(), user.getToken(), 2).get(0));
		final AlarmActivity none = Robolectric.buildActivity(AlarmActivity.class).setup().get();
		// With no alarms there is no adapter to wait for, so the hidden loading layout marks the
		// end of the request.
		waitFor(() -> none.findViewById(R.id.alarm_loading_ly).getVisibility() == View.GONE);
		assertEquals(none.getString(R.string.alarm_none_text), ShadowToast.getTextOfLatestToast());
	}
}
