/*
 * Settings screen with one checkbox that shows whether a remembered login exists. Checking it
 * copies the last typed login from save_user into remember_user with state "checked". Unchecking
 * it deletes the remembered login.
 */
package com.torviren.online.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.torviren.R;
import com.torviren.dbutil.DBManager;
import com.torviren.entity.RememberUser;

/**
 * Settings from the side menu: whether the saved login is remembered for the login screens.
 */
public class SideSettingActivity extends CommonActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		CheckBox rememberCb = (CheckBox) initMenuPage(R.layout.online_setting_page, R.string.setting_title)
				.findViewById(R.id.setting_remember_cb);
		final DBManager dbManager = new DBManager(this);
		// Set before the listener is attached, so the initial state triggers no write.
		rememberCb.setChecked(dbManager.queryrememberuser().getUsername() != null);
		rememberCb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					RememberUser saved = dbManager.querysaveuser();
					// If save_user is empty, this stores a null username. The checkbox then shows
					// unchecked the next time this screen opens.
					dbManager.addRememberUser(saved.getUsername(), saved.getPassword(), "checked");
				} else {
					dbManager.deleterememberuser();
				}
			}
		});
		// Registers the screen so MyApplication.exit can finish it.
		MyApplication.getInstance().addActivity(this);
	}
}
