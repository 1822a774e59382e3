/*
 * Shows the current station's alarms inside the shared menu page. onCreate reads the current user
 * and station from DBManager, then fetches alarms on a background thread. The thread posts an
 * empty message, so handleMessage runs on the main thread to hide the loading view and fill the
 * list. alarmList is the only state passed from the thread to the handler.
 */
package com.torviren.online.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.torviren.R;
import com.torviren.dbutil.DBManager;
import com.torviren.entity.Alarm;
import com.torviren.entity.PowerStation;
import com.torviren.entity.User;
import com.torviren.httpclient.AlarmHttp;

import java.util.ArrayList;
import java.util.List;

/**
 * The current station's alarms, from the more popup.
 */
public class AlarmActivity extends CommonActivity {
	private ListView alarmLv;
	private LinearLayout loadingLy;
	private List<Alarm> alarmList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		View page = initMenuPage(R.layout.online_alarm_page, R.string.alarm_title);
		alarmLv = (ListView) page.findViewById(R.id.alarm_lv);
		loadingLy = (LinearLayout) page.findViewById(R.id.alarm_loading_ly);
		DBManager dbManager = new DBManager(this);
		final User user = dbManager.querycurrentuserinfo();
		final PowerStation powerStation = dbManager.querycurrentpowerstationinfo();
		// The language code of the current locale, for example "en", is sent with the request.
		final String lan = getResources().getConfiguration().locale.getLanguage();
		new Thread() {
			public void run() {
				try {
					alarmList = new AlarmHttp().getAlarmByUsernameAndIdAndToken(user.getUserName(),
							powerStation.getPowerStationId(), user.getToken(), powerStation.getTimeArea(), lan);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent after the try/catch, so the loading view hides even when the request
				// throws. alarmList then stays null.
				handler.sendEmptyMessage(0);
			}
		}.start();
		// Registers the screen so MyApplication.exit can finish it.
		MyApplication.getInstance().addActivity(this);
	}

	/**
	 * Created in a field initializer, on the thread constructing the activity, so messages are
	 * handled on that thread's looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadingLy.setVisibility(View.GONE);
			// A failed request (null) and an empty result both show the same toast.
			if (alarmList == null || alarmList.isEmpty()) {
				Toast.makeText(getApplicationContext(), R.string.alarm_none_text, Toast.LENGTH_SHORT).show();
				return;
			}
			List<String> rows = new ArrayList<String>();
			for (Alarm alarm : alarmList) {
				// Each row reads, for example, "time  SN", a line break, then "code  info".
				rows.add(alarm.getAlarmTime() + "  " + alarm.getInvertorSn() + "\n" + alarm.getErrorCode() + "  "
						+ alarm.getInfo());
			}
			alarmLv.setAdapter(new ArrayAdapter<String>(AlarmActivity.this, android.R.layout.simple_list_item_1, rows));
		}
	};
}
