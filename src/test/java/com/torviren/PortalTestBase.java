package com.torviren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torviren.dbutil.DBManager;
import com.torviren.entity.PowerStation;
import com.torviren.entity.User;
import com.torviren.httpclient.LoginHttp;
import com.torviren.httpclient.PowerStationInfoDataHttp;
import com.torviren.httpclient.PowerStationListHttp;
import com.torviren.offline.service.SendTcpDataService;

import java.net.URI;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import portalstub.PortalServer;

/**
 * Runs the portal stand-in at a fixed time for the app under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTestBase {
	/** 14:00 at the demo account's first station, Shanghai (UTC+8). */
	static final Instant NOW = Instant.parse("2026-06-15T06:00:00Z");
	static final String DEMO_USER = "demo.user@mail.example";
	static final String DEMO_PASSWORD = "demo2014";
	private static PortalServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = PortalServer.start(URI.create(System.getProperty("portal.url")).getPort(),
				Clock.fixed(NOW, ZoneOffset.UTC));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper, with its delayed tasks, until the condition holds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(20);
		}
	}

	/** Waits for the next activity started and returns its class name. */
	static String nextStarted() throws Exception {
		waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return intent.getComponent().getClassName();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A finger down and up on the view. */
	static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/** A finger moving quickly across the view, from one point to another. */
	static void swipe(View view, float fromX, float fromY, float toX, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	/** Back once shows the hint; back again at once stops the running data service and closes the screen. */
	static void assertBackTwiceExits(Activity activity) {
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app(), SendTcpDataService.class);
		Shadows.shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(running));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(activity.getString(R.string.info_exit_text), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
		assertDataServiceStopped();
	}

	static void assertDataServiceStopped() {
		Intent stopped = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(SendTcpDataService.class.getName(), stopped == null ? null : stopped.getComponent().getClassName());
	}

	/** Waits until the latest dialog, the login's progress dialog, is dismissed, then returns the latest toast. */
	static String toastOnceDialogDismissed() throws Exception {
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Stores what login and the station list store: the demo user, its first station and that
	 * station's inverters.
	 */
	static PowerStation loginDemoAndPickStation() throws Exception {
		DBManager db = new DBManager(app());
		User user = new LoginHttp().loginByUsernameAndPwd(DEMO_USER, DEMO_PASSWORD);
		db.addUserInfo(user);
		PowerStation station = new PowerStationListHttp()
				.getPowerStationListByUsernameAndToken(user.getUserName(), user.getToken(), 1).get(0);
		db.addCurrentPowerStation(station);
		db.addInvertors(new PowerStationInfoDataHttp().getPowerStationInfoByUsernameAndStationidAndToken(
				user.getUserName(), station.getPowerStationId(), user.getToken()).getSnList());
		return station;
	}
}
