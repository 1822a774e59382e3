package com.torviren;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.torviren.online.activity.LoginActivity;
import com.torviren.online.activity.PowerStationsListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends PortalTestBase {

	@Test
	public void goodAccountOpensStationList() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_ed_username)).setText(DEMO_USER);
		((EditText) login.findViewById(R.id.login_ed_password)).setText(DEMO_PASSWORD);
		login.findViewById(R.id.login_login_btn).performClick();
		assertEquals(PowerStationsListActivity.class.getName(), nextStarted());
	}
}
