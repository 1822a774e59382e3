/*
 * Covers the three screens the side menu opens. Mode select starts the side login, and the
 * settings checkbox copies a saved login into the remembered one or clears it. The side login
 * stores the user and starts the station list, and it reports a refused account and a failed
 * connection with the same toast.
 */
package com.torviren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.CheckBox;
import android.widget.EditText;

import com.torviren.common.activity.SideModelSelectActivity;
import com.torviren.dbutil.DBManager;
import com.torviren.online.activity.PowerStationsListActivity;
import com.torviren.online.activity.SideLoginActivity;
import com.torviren.online.activity.SideSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** The screens the side menu opens: mode select, settings and the side login. */
public class SideScreensTest extends PortalTestBase {

	@Test
	public void modeSelectOpensTheOnlineLogin() throws Exception {
		// Needs no stored login, since choosing a mode only starts another screen.
		SideModelSelectActivity select = Robolectric.buildActivity(SideModelSelectActivity.class).setup().get();
		select.findViewById(R.id.model_online_btn).performClick();
		assertEquals(SideLoginActivity.class.getName(), nextStarted());
	}

	@Test
	public void settingsRememberOrForgetTheSavedLogin() throws Exception {
		loginDemoAndPickStation();
		DBManager db = new DBManager(app());
		db.addSaveUser("alice@mail.example", "sunshine42");
		SideSettingActivity settings = Robolectric.buildActivity(SideSettingActivity.class).setup().get();
		CheckBox remember = (CheckBox) settings.findViewById(R.id.setting_remember_cb);
		// The box starts unchecked even though a saved login exists.
		assertFalse(remember.isChecked());
		remember.performClick();
		assertEquals("alice@mail.example", db.queryrememberuser().getUsername());
		assertEquals("sunshine42", db.queryrememberuser().getPassword());
		remember.performClick();
		// Unchecking clears the remembered username.
		assertNull(db.queryrememberuser().getUsername());
	}

	@Test
	public void sideLoginOpensTheStationListAndBackTwiceExits() throws Exception {
		SideLoginActivity login = Robolectric.buildActivity(SideLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_ed_username)).setText(DEMO_USER);
		((EditText) login.findViewById(R.id.login_ed_password)).setText(DEMO_PASSWORD);
		login.findViewById(R.id.login_login_btn).performClick();
		assertEquals(PowerStationsListActivity.class.getName(), nextStarted());
		// The logged-in user is stored as current before the station list opens.
		assertEquals(DEMO_USER, new DBManager(app()).querycurrentuserinfo().getUserName());
		assertBackTwiceExits(login);
		// getNextStoppedService removes each stop it returns, so this passes only if the menu item
		// sends a second stop besides the one back caused.
		login.onOptionsItemSelected(new RoboMenuItem(1));
		assertDataServiceStopped();
	}

	@Test
	public void sideLoginFailuresSaySo() throws Exception {
		SideLoginActivity login = Robolectric.buildActivity(SideLoginActivity.class).setup().get();
		String message = login.getString(R.string.login_check_usernamepassword_text);
		// the server answers this account with a login whose status is not true
		((EditText) login.findViewById(R.id.login_ed_username)).setText("locked.user@mail.example");
		((EditText) login.findViewById(R.id.login_ed_password)).setText("locked2014");
		login.findViewById(R.id.login_login_btn).performClick();
		assertEquals(message, toastOnceDialogDismissed());
		// Clears the first toast, so the next check cannot pass on it.
		ShadowToast.reset();
		stopServer();
		try {
			// The demo button logs in too, and with no server the failure must show the same
			// message.
			login.findViewById(R.id.login_demo_btn).performClick();
			assertEquals(message, toastOnceDialogDismissed());
		} finally {
			startServer();
		}
	}
}
