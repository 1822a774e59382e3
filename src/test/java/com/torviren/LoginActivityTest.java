/*
 * Checks the login screen against the test server. A good login or the demo button opens the
 * station list and stores the user. An empty name, an empty password, a wrong password, a refused
 * account and a stopped server each give their own toast. The next screen fills in the remembered
 * login or, failing that, the last one typed.
 */
package com.torviren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.torviren.dbutil.DBManager;
import com.torviren.online.activity.LoginActivity;
import com.torviren.online.activity.PowerStationsListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends PortalTestBase {

	private static LoginActivity open() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private static void type(LoginActivity login, String username, String password) {
		((EditText) login.findViewById(R.id.login_ed_username)).setText(username);
		((EditText) login.findViewById(R.id.login_ed_password)).setText(password);
	}

	private static void loginAndWaitForToast(LoginActivity login, final int message) throws Exception {
		// Clearing toasts first keeps an equal message from an earlier attempt from ending the
		// wait at once.
		ShadowToast.reset();
		login.findViewById(R.id.login_login_btn).performClick();
		final String text = login.getString(message);
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void goodAccountOpensStationList() throws Exception {
		LoginActivity login = open();
		type(login, DEMO_USER, DEMO_PASSWORD);
		login.findViewById(R.id.login_login_btn).performClick();
		assertEquals(PowerStationsListActivity.class.getName(), nextStarted());
		// The stored current user shows the login reached the database, not only the next screen.
		assertEquals(DEMO_USER, new DBManager(app()).querycurrentuserinfo().getUserName());
	}

	@Test
	public void emptyUsernameWrongPasswordOrRefusedAccountGiveTheirMessage() throws Exception {
		LoginActivity login = open();
		// All attempts use the same screen; only the typed fields change between them.
		type(login, "", "x");
		loginAndWaitForToast(login, R.string.login_checkusername_text);
		type(login, DEMO_USER, "");
		loginAndWaitForToast(login, R.string.login_checkpassword_text);
		type(login, DEMO_USER, "wrong");
		loginAndWaitForToast(login, R.string.login_check_usernamepassword_text);
		// the server answers this account with a login whose status is not true
		type(login, "locked.user@mail.example", "locked2014");
		loginAndWaitForToast(login, R.string.login_check_usernamepassword_text);
	}

	@Test
	public void demoButtonLogsInTheDemoAccount() throws Exception {
		open().findViewById(R.id.login_demo_btn).performClick();
		assertEquals(PowerStationsListActivity.class.getName(), nextStarted());
		assertEquals(DEMO_USER, new DBManager(app()).querycurrentuserinfo().getUserName());
	}

	@Test
	public void demoLoginWithTheServerDownSaysSo() throws Exception {
		LoginActivity login = open();
		stopServer();
		try {
			login.findViewById(R.id.login_demo_btn).performClick();
			// A stopped server gives the same message as a wrong password.
			assertEquals(login.getString(R.string.login_check_usernamepassword_text), toastOnceDialogDismissed());
		} finally {
			startServer();
		}
	}

	@Test
	public void rememberedAndLastTypedLoginsAreFilledIn() throws Exception {
		LoginActivity login = open();
		type(login, "alice@mail.example", "sunshine42");
		// Clicking the checkbox row ticks it, so the new screen shows this login with the box
		// checked.
		login.findViewById(R.id.cb_ly).performClick();
		LoginActivity again = open();
		assertEquals("alice@mail.example", text(again.getWindow().getDecorView(), R.id.login_ed_username));
		assertEquals("sunshine42", text(again.getWindow().getDecorView(), R.id.login_ed_password));
		assertTrue(((CheckBox) again.findViewById(R.id.login_cb)).isChecked());

		// Unticking and then failing to log in still fills in what was typed last, but leaves the
		// box unchecked.
		again.findViewById(R.id.cb_ly).performClick();
		type(again, DEMO_USER, "wrong");
		loginAndWaitForToast(again, R.string.login_check_usernamepassword_text);
		LoginActivity third = open();
		assertEquals(DEMO_USER, text(third.getWindow().getDecorView(), R.id.login_ed_username));
		assertEquals("wrong", text(third.getWindow().getDecorView(), R.id.login_ed_password));
		assertFalse(((CheckBox) third.findViewById(R.id.login_cb)).isChecked());
	}
}
