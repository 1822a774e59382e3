/*
 * Base for the online screens. Subclasses call initMenuPage from onCreate. It puts their page
 * beside the side menu in a MenuHorizontalScrollView, fills both menu lists, and wires the bottom
 * tabs and the more popup. Each navigation target it opens is started before the current screen is
 * finished. The view fields stay null until initMenuPage assigns them.
 */
package com.torviren.online.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.torviren.R;
import com.torviren.common.activity.SideModelSelectActivity;
import com.torviren.dbutil.DBManager;
import com.torviren.entity.User;
import com.torviren.httpclient.LogoutHttp;
import com.torviren.scrollview.MenuHorizontalScrollView;
import com.torviren.scrollview.OffLineSizeCallBackForMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the screens: the side menu's entries, the bottom tabs and the service check.
 */
public class CommonActivity extends Activity {
	/**
	 * Assigned by initMenuPage, so they are null before it runs.
	 */
	protected LinearLayout sideMenu, psInfo, enery, deviceInfo, more;
	protected ImageView imageViewMore;

	/**
	 * One listener per bottom tab, each bound to the page it opens.
	 */
	protected OnTouchListener viewPowerStationsInfo = new TabOnTouchListener(PowerStationInfoActivity.class);
	protected OnTouchListener viewenergy = new TabOnTouchListener(EnergyActivity.class);
	protected OnTouchListener viewDeviceinfo = new TabOnTouchListener(InvertorChartActivity.class);

	/** A bottom tab: pressed it highlights, released it opens its page in place of this one. */
	private class TabOnTouchListener implements OnTouchListener {
		private Class<?> page;

		TabOnTouchListener(Class<?> page) {
			this.page = page;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true for DOWN keeps the tab receiving the rest of the gesture, including
			// the UP that navigates.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.common_buttom_press);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				startActivity(new Intent(getApplicationContext(), page));
				finish();
			}
			return true;
		}
	}

	/** Side menu, first list: 0 station list, 1 mode select. */
	public List<Map<String, Object>> getData() {
		return menuItems(R.drawable.side_menu_station_list_img, R.string.side_menu_station_list_text,
				R.drawable.side_menu_model_select_img, R.string.side_menu_model_select_text);
	}

	/** Side menu, second list: 0 settings, 1 logout. */
	public List<Map<String, Object>> getData1() {
		return menuItems(R.drawable.side_menu_setting_img, R.string.side_menu_setting_text,
				R.drawable.side_menu_logout_img, R.string.side_menu_logout_text);
	}

	/**
	 * Takes drawable and string ids in pairs. For example (imgA, titleA, imgB, titleB) gives two
	 * maps. An odd count throws at imgAndTitle[i + 1].
	 */
	private List<Map<String, Object>> menuItems(int... imgAndTitle) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < imgAndTitle.length; i += 2) {
			Map<String, Object> map = new HashMap<String, Object>();
			// The "img" and "title" keys must match the from-arrays given to each SimpleAdapter.
			map.put("img", imgAndTitle[i]);
			map.put("title", getResources().getString(imgAndTitle[i + 1]));
			list.add(map);
		}
		return list;
	}

	/**
	 * Checks at most 30 running services and compares full class names, so className must be fully
	 * qualified.
	 */
	public boolean isServiceRunning(Context mContext, String className) {
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : activityManager.getRunningServices(30)) {
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Shows a content page inside the sliding side menu with its title, the menu's entries and
	 * the bottom tabs, as the station pages set theirs up; returns the page.
	 */
	protected View initMenuPage(int pageLayout, int title) {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Replaces any previous content view, so call it once per screen.
		setContentView(inflater.inflate(R.layout.online_menu_scroll_view, null));
		final MenuHorizontalScrollView scrollView = (MenuHorizontalScrollView) findViewById(R.id.scrollView);
		View page = inflater.inflate(pageLayout, null);
		((TextView) page.findViewById(R.id.common_in_title_tv)).setText(title);

		// Read once here. The logout thread below uses this same snapshot. The menu label shows
		// "DEMO" when the stored name equals the demo user name string.
		final User user = new DBManager(this).querycurrentuserinfo();
		((TextView) findViewById(R.id.sidemenu_username)).setText(
				getResources().getString(R.string.login_demo_username_text).equals(user.getUserName()) ? "DEMO" : user.getUserName());
		ListView commonList = (ListView) findViewById(R.id.common_use_list);
		commonList.setAdapter(new SimpleAdapter(this, getData(), R.layout.common_side_lv_item,
				new String[] { "img", "title" }, new int[] { R.id.lv_item, R.id.tv_item }));
		commonList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 opens the station list, and any other position opens mode select.
				startActivity(new Intent(CommonActivity.this,
						position == 0 ? PowerStationsListActivity.class : SideModelSelectActivity.class));
				finish();
			}
		});
		ListView operateList = (ListView) findViewById(R.id.operate_list);
		operateList.setAdapter(new SimpleAdapter(this, getData1(), R.layout.common_side_lv_item,
				new String[] { "img", "title" }, new int[] { R.id.lv_item, R.id.tv_item }));
		operateList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 opens settings. Otherwise the logout request runs on its own thread
				// and is not awaited, so the login screen opens whatever its result.
				if (position == 0) {
					startActivity(new Intent(CommonActivity.this, SideSettingActivity.class));
				} else {
					new Thread() {
						public void run() {
							try {
								new LogoutHttp().logoutByUsernameAndPwd(user.getUserName(), user.getToken());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
					startActivity(new Intent(getApplicationContext(), SideLoginActivity.class));
				}
				// Runs after both branches, so settings and logout each replace this screen.
				finish();
			}
		});

		sideMenu = (LinearLayout) page.findViewById(R.id.side_menu);
		sideMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollView.clickMenuBtn();
			}
		});
		psInfo = (LinearLayout) page.findViewById(R.id.ps_info_ly);
		psInfo.setOnTouchListener(viewPowerStationsInfo);
		enery = (LinearLayout) page.findViewById(R.id.energy_ly);
		enery.setOnTouchListener(viewenergy);
		deviceInfo = (LinearLayout) page.findViewById(R.id.device_info_ly);
		deviceInfo.setOnTouchListener(viewDeviceinfo);
		more = (LinearLayout) page.findViewById(R.id.more_ly);
		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMorePopup();
			}
		});

		// The page and sideMenu must be set up before this call, since both are handed to the
		// scroll view here.
		scrollView.initViews(new View[] { new View(this), page }, new OffLineSizeCallBackForMenu(sideMenu),
				(LinearLayout) findViewById(R.id.ly_menu));
		scrollView.setMenuBtn(sideMenu);
		return page;
	}

	/** The more tab's popup: 0 weather, 1 alarm. */
	private void showMorePopup() {
		// The focusable popup lists weather at position 0 and alarm at position 1.
		View layout = LayoutInflater.from(this).inflate(R.layout.task_detail_popupwindow_more, null);
		ListView list = (ListView) layout.findViewById(R.id.lv_popup_list);
		list.setAdapter(new SimpleAdapter(this, menuItems(R.drawable.common_bottom_weather_img, R.string.more_weather_text,
				R.drawable.common_bottom_alarm_img, R.string.more_alarm_text), R.layout.list_item_popupwindow_more,
				new String[] { "img", "title" }, new int[] { R.id.iv_list_item, R.id.tv_list_item }));
		final PopupWindow popup = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.more_background_img));
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissed before the activity finishes, so the popup window does not outlive it.
				popup.dismiss();
				startActivity(new Intent(getApplicationContext(),
						position == 0 ? WeatherActivity.class : AlarmActivity.class));
				finish();
			}
		});
		// Anchors the popup below the more tab, which initMenuPage set before wiring this
		// listener.
		popup.showAsDropDown(more);
	}
}
