/*
 * Shows one power station's live figures: current power, total energy, CO2, income, an efficiency
 * dial, and a line chart of graph points requested for one date. Each onResume inflates the
 * sliding-menu layout. InitView then reads the current user and station from the local database,
 * formats the station's last update time in the station's time zone, and starts a worker thread
 * that fetches station info and graph points over HTTP. That thread passes control back to the UI
 * thread through the handler, which hides the loading layout and then either calls showData or
 * shows a toast. Side-menu lists, a bottom bar and a "more" popup lead to other activities, and
 * two back presses within two seconds stop the TCP service if it is running and close the screen.
 */
package com.torviren.online.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.torviren.R;
import com.torviren.common.activity.SideModelSelectActivity;
import com.torviren.dbutil.DBManager;
import com.torviren.entity.PowerStation;
import com.torviren.entity.PowerStationInfo;
import com.torviren.entity.PowerStationInfoGraph;
import com.torviren.entity.User;
import com.torviren.httpclient.LogoutHttp;
import com.torviren.httpclient.PowerStationInfoDataHttp;
import com.torviren.httpclient.PowerStationInfoGraphHttp;
import com.torviren.offline.service.SendTcpDataService;
import com.torviren.scrollview.MenuHorizontalScrollView;
import com.torviren.scrollview.OffLineSizeCallBackForMenu;
import com.torviren.util.Chart;
import com.torviren.util.ClockGrapicsView;
import com.torviren.util.TimeZoneFormat;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class PowerStationInfoActivity extends CommonActivity {

	private MenuHorizontalScrollView scrollView;
	private ListView side_menu_list_common;// 左侧表头 第一个listview
	private ListView side_menu_list_operate;// 左侧表头 第二个listview
	private LinearLayout ly_menu;// view2 菜单栏
	private View content_view;// view1 内容

	private LayoutInflater layoutInflater;

	private TextView username_tv;// 表头的用户名

	private TextView pslTitle;// 电站信息标题头
	
	private LinearLayout loadingLy;

	private LinearLayout chartLy;

	private RelativeLayout clockLy;

	private User userinfo;
	private TextView sideUserNameTv;
	private DBManager dbManager;
	private String userName;
	private String token;
	private PowerStation powerStation;
	private String powerstationName;
	private String timeZone;
	private String lastTime;

	/**
	 * Holds the formatted last update time; it is both displayed and passed to the graph request
	 * as its date.
	 */
	private String nowDate;

	private String powerStationId;

	/**
	 * Written by the worker thread in getPowerStationInfoData and read by showData only after
	 * handler message 0 arrives.
	 */
	private PowerStationInfo powerStationInfo;

	private List<PowerStationInfoGraph> powerStationInfoGraphList;

	private TextView powerstationNameTv;

	private TextView dateTv;

	private TextView currentPower;

	private TextView eTotal;

	private TextView co2;

	private TextView income;

	private TextView efficiencyTv;

	private ClockGrapicsView clockView;

	/**
	 * Stays 0 until getDensity fills it from the display metrics; the clock view receives it as
	 * its scale factor.
	 */
	private float density = 0;

	private GraphicalView mChartView;

	/**
	 * The dataset and the renderer are created once per activity instance; Chart fills both in
	 * showData before the line chart view is built from them.
	 */
	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();

	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();

	/** 左下角菜单更多界面 */
	private ListView lvPopupList_more;// 左下角更多界面选项框里面的item
	private PopupWindow pwMyPopWindow_more;
	/**
	 * Each map holds a "share_key" label and an "img" drawable id stored as a string; these keys
	 * match the ones bound by the popup's SimpleAdapter.
	 */
	private List<Map<String, String>> moreList_more;

	/**
	 * Appended after the formatted income as its currency suffix.
	 */
	private String moneyType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the registration spans the activity's
		// whole life exactly once.
		registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(screenOffReceiver);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		layoutInflater = LayoutInflater.from(this);
		// The whole content view is rebuilt on every resume, so InitView rebinds every view and
		// starts a fresh data fetch each time.
		setContentView(layoutInflater.inflate(
				R.layout.online_menu_scroll_view, null));

		InitView();
		
		MyApplication.getInstance().exit();

		super.onResume();
	}

	private void InitView() {
		scrollView = (MenuHorizontalScrollView) findViewById(R.id.scrollView);
		ly_menu = (LinearLayout) findViewById(R.id.ly_menu);
		// 侧边栏设置
		content_view = layoutInflater.inflate(
				R.layout.online_power_station_info, null);

		// 获取标题头
		pslTitle = (TextView) content_view.findViewById(R.id.common_in_title_tv);

		username_tv = (TextView) super.findViewById(R.id.sidemenu_username);
		side_menu_list_common = (ListView) findViewById(R.id.common_use_list);
		side_menu_list_operate = (ListView) findViewById(R.id.operate_list);

		currentPower = (TextView) content_view
				.findViewById(R.id.psi_cucurrent_power_value);
		eTotal = (TextView) content_view.findViewById(R.id.psi_eTotal_value);
		co2 = (TextView) content_view.findViewById(R.id.psi_co2_value);
		income = (TextView) content_view.findViewById(R.id.psi_income_value);
		clockLy = (RelativeLayout) content_view.findViewById(R.id.psi_clock_ly);
		chartLy = (LinearLayout) content_view.findViewById(R.id.psi_chart_ly);
		sideUserNameTv=(TextView)findViewById(R.id.sidemenu_username);
		efficiencyTv = (TextView) content_view
				.findViewById(R.id.psi_efficiency_tv);
		powerstationNameTv = (TextView) content_view
				.findViewById(R.id.psi_power_station_name_tv);
		dateTv = (TextView) content_view.findViewById(R.id.psi_date_tv);
		loadingLy = (LinearLayout) content_view.findViewById(R.id.psi_loading_ly);
		// Reads the screen density here; the clock view uses it later in showData.
		getDensity();// 获取屏幕分辨率
		pslTitle.setText(R.string.powerstationsinfo_title);
		// 左侧菜单设置
		side_menu_list_common.setAdapter(new SimpleAdapter(this, getData(),
				R.layout.common_side_lv_item, new String[] { "img", "title" },
				new int[] { R.id.lv_item, R.id.tv_item }));
		side_menu_list_operate.setAdapter(new SimpleAdapter(this, getData1(),
				R.layout.common_side_lv_item, new String[] { "img", "title" },
				new int[] { R.id.lv_item, R.id.tv_item }));
		side_menu_list_common
				.setOnItemClickListener(new SideMenuListOnItemClickListener());
		side_menu_list_operate
				.setOnItemClickListener(new SideMenuOperateListOnItemClickListener());

		// Must run before iniPopupWindow_more, whose adapter binds moreList_more. The popup in
		// turn must exist before parentControl attaches its dismiss listener.
		iniData_more();// 更多按钮弹出框中需要的数据，放到集合中
		iniPopupWindow_more();

		// 获取数据库数据
		if (dbManager == null) {
			dbManager = new DBManager(this);
		}
		userinfo = dbManager.querycurrentuserinfo();
		powerStation = dbManager.querycurrentpowerstationinfo();

		userName = userinfo.getUserName();
		// 演示账号显示为 DEMO
		if(userName.equals(getResources().getString(R.string.login_demo_username_text))){
			sideUserNameTv.setText("DEMO");
		}else{
			sideUserNameTv.setText(userName);
		}
		token = userinfo.getToken();
		powerstationName = powerStation.getPowerStationName();

		powerStationId = powerStation.getPowerStationId();
		moneyType=powerStation.getMoneyType();
		// 当前电站所在的时区
		timeZone = powerStation.getTimeArea();
		// 当前电站最后一次更新时间
		lastTime = powerStation.getLastUpdateTime();
		// 按电站所在时区格式化最后更新时间
		nowDate = new TimeZoneFormat().formatByTimeZoneAndZTime(timeZone,
				lastTime + "000");
		// The last update time gets "000" appended to its digits, which multiplies it by 1000 (for
		// example, "12345" becomes "12345000"). The result is formatted in the station's time
		// zone.
		dateTv.setText(nowDate);
		// 获取当前电站信息
		getPowerStationInfoData(userName, powerStationId, token, nowDate,
				timeZone);

		// parentControl assigns sideMenu, so it must run before the click listener below is set on
		// it.
		parentControl();

		sideMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollView.clickMenuBtn();
			}
		});

		View leftView = new View(this);
		leftView.setBackgroundColor(Color.TRANSPARENT);
		View[] children = new View[] { leftView, content_view };
		// The scroll view is given a transparent placeholder followed by the content view, with
		// ly_menu as the menu. OffLineSizeCallBackForMenu receives sideMenu.
		scrollView.initViews(children, new OffLineSizeCallBackForMenu(
				sideMenu), ly_menu);
		// 进入程序时当前界面设置
		scrollView.setMenuBtn(sideMenu);
	}

	private void getPowerStationInfoData(final String username,
			final String id, final String token, final String nowdate,
			final String timeZone) {
		// The station info and graph are fetched off the UI thread. The UI is updated only through
		// handler message 0, and only when station info is non-null. If either request throws,
		// message 1 hides the loading layout and says the server is not responding.
		new Thread() {
			@Override
			public void run() {
				try {
					powerStationInfo = new PowerStationInfoDataHttp()
							.getPowerStationInfoByUsernameAndStationidAndToken(
									username, id, token);
					powerStationInfoGraphList = new PowerStationInfoGraphHttp()
							.getPowerStationInfoGraphByUsernameAndStationidAndTokenAndnowdate(
									username, id, token, nowdate, timeZone);
					if (!powerStationInfoGraphList.isEmpty()) {
						System.out.println(powerStationInfoGraphList.size()
								+ "@@@" + powerStationInfoGraphList.get(0).getPower());
					}
					// The station's SN list is saved through dbManager on this worker thread
					// before the UI is told to update.
					if (powerStationInfo != null) {
						dbManager.addInvertors(powerStationInfo.getSnList());
						handler.sendEmptyMessage(0);
					}

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	/**
	 * The handler is built while the activity is constructed on the main thread, so handleMessage
	 * runs there and may touch views that the worker thread must not.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 更新界面
			switch (msg.what) {
			case 0:
				loadingLy.setVisibility(View.GONE);
				showData();
				break;
			case 1:
				loadingLy.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), R.string.login_connect_ap_msg_text, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Runs only from handler message 0, which is sent only when powerStationInfo is non-null.
	 */
	private void showData() {

		powerstationNameTv.setText(powerstationName);
		// Current power is divided by 1000 before display. For example, 4567 becomes "4.57kW",
		// because "0.00" rounds half-even to two places.
		currentPower.setText(new DecimalFormat("0.00").format((powerStationInfo
				.getCurrentPower() / 1000.0))
				+ "kW");
		eTotal.setText(new DecimalFormat("0.00").format((powerStationInfo
				.geteTotal()))
				+ "KWh");
		co2.setText(new DecimalFormat("0.00").format((powerStationInfo.getCo2()))
				+ "t");
		System.out.println(powerStationInfo.getCapacity()+"zahngji");
		// Efficiency is current power as a percentage of capacity times 1000, rounded to a whole
		// number by DecimalFormat("0"). For example, power 4500 with capacity 10 gives 450000 /
		// 10000 = 45. The value is shown as an int and drawn by the clock view as a float.
		double value = Double
				.parseDouble(new DecimalFormat("0")
						.format((powerStationInfo.getCurrentPower() * 100.0 / (powerStationInfo
								.getCapacity() * 1000.0))));
		income.setText(new DecimalFormat("0.00").format((powerStationInfo
				.getIncome()))
				+ moneyType);
		efficiencyTv.setText(String.valueOf((int)value));
		// A new clock view is added to clockLy each time showData runs.
		clockView = new ClockGrapicsView(getApplicationContext(),
				(float) value, density);
		clockLy.addView(clockView);

		/* 绘制曲线图 */
		Chart chart = new Chart(mDataset, mRenderer);
		// Chart must fill mDataset and mRenderer before ChartFactory builds the line chart from
		// them below.
		chart.initChart(powerStationInfoGraphList);

		mChartView = ChartFactory.getLineChartView(getApplicationContext(),
				mDataset, mRenderer);
		chartLy.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT));

	}

	/**
	 * List order sets the popup positions: weather is position 0 and alarm is position 1. The item
	 * click listener relies on this order.
	 */
	private void iniData_more() {
		moreList_more = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("share_key", getResources().getString(R.string.more_weather_text));
		map.put("img",
				String.valueOf(R.drawable.common_bottom_weather_img));
		moreList_more.add(map);

		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("share_key", getResources().getString(R.string.more_alarm_text));
		map1.put("img",
				String.valueOf(R.drawable.common_bottom_alarm_img));
		moreList_more.add(map1);
	}

	private void iniPopupWindow_more() {

		// popupWindow视图容器
		LayoutInflater lay = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The popup's content is the list view from its own layout.
		View popupWindow_view = lay.inflate(
				R.layout.task_detail_popupwindow_more, null);

		// ListView
		lvPopupList_more = (ListView) popupWindow_view
				.findViewById(R.id.lv_popup_list);
		lvPopupList_more.setCacheColorHint(Color.TRANSPARENT);

		pwMyPopWindow_more = new PopupWindow(popupWindow_view);
		pwMyPopWindow_more.setFocusable(true);

		lvPopupList_more.setAdapter(new SimpleAdapter(getApplicationContext(),
				moreList_more, R.layout.list_item_popupwindow_more, new String[] {
						"img", "share_key" }, new int[] { R.id.iv_list_item,
						R.id.tv_list_item }));

		// ListView Item点击事件
		lvPopupList_more
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						if (pwMyPopWindow_more.isShowing()) {
							pwMyPopWindow_more.dismiss();
						} else {
							pwMyPopWindow_more.showAsDropDown(imageViewMore);
						}

						// 点击切换
						if (position == 0) {
							Intent intent = new Intent(getApplicationContext(),
									WeatherActivity.class);
							PowerStationInfoActivity.this.startActivity(intent);
							finish();
						} else if (position == 1) {
							Intent intent1 = new Intent(getApplicationContext(),
									AlarmActivity.class);
							PowerStationInfoActivity.this.startActivity(intent1);
							finish();
						}

					}

				});

		// The list must be measured before its measured size is read. Otherwise both sizes read 0
		// and the popup would be only the 60-pixel padding.
		lvPopupList_more.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);// 控制PopupWindow的弹出宽度和高度
		// The popup width is the list's measured width plus 60, and its height is twice the
		// measured height plus 60. For example, a 200×80 measurement gives a 260×220 popup.
		pwMyPopWindow_more.setWidth(lvPopupList_more.getMeasuredWidth() + 60);// 需要在 measure之后设置
		pwMyPopWindow_more
				.setHeight(lvPopupList_more.getMeasuredHeight() * 2 + 60);
		pwMyPopWindow_more.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.more_background_img));
		// With a background drawable set, an outside-touchable PopupWindow closes when the user
		// taps outside it. The dismiss listener set in parentControl then runs.
		pwMyPopWindow_more.setOutsideTouchable(true);
	}

	/**
	 * Wires the bottom-bar and side-menu fields inherited from CommonActivity to views in this
	 * content layout and attaches their handlers.
	 */
	private void parentControl() {
		sideMenu = (LinearLayout) content_view.findViewById(R.id.side_menu);
		sideMenu.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					sideMenu.setBackgroundResource(R.drawable.common_buttom_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					sideMenu.setBackgroundResource(0);
				}
				// Returning false leaves the event unconsumed, so the click listener set in
				// InitView still fires after the press highlight changes.
				return false;
			}
		});

		psInfo = (LinearLayout) content_view.findViewById(R.id.ps_info_ly);
		// The station-info tab starts highlighted because it is the current screen.
		psInfo.setBackgroundResource(R.drawable.common_buttom_press);
		psInfo.setOnTouchListener(viewPowerStationsInfo);

		enery = (LinearLayout) content_view.findViewById(R.id.energy_ly);
		enery.setOnTouchListener(viewenergy);

		deviceInfo = (LinearLayout) content_view.findViewById(R.id.device_info_ly);
		deviceInfo.setOnTouchListener(viewDeviceinfo);

		more = (LinearLayout) content_view.findViewById(R.id.more_ly);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pwMyPopWindow_more.isShowing()) {
					pwMyPopWindow_more.dismiss();
				} else {
					// Showing the popup moves the highlight from the info tab to "more"; the
					// dismiss listener below moves it back.
					pwMyPopWindow_more.showAsDropDown(more);
					psInfo.setBackgroundResource(0);
					more.setBackgroundResource(R.drawable.common_buttom_press);
				}
			}

		});
		pwMyPopWindow_more.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				psInfo.setBackgroundResource(R.drawable.common_buttom_press);
				more.setBackgroundResource(0);
			}

		});

	}

	/**
	 * Position 0 opens the station list with a push animation, position 1 opens model selection,
	 * and both close this screen.
	 */
	public class SideMenuListOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (position == 0) {
				Intent intent = new Intent(PowerStationInfoActivity.this,
						PowerStationsListActivity.class);
				PowerStationInfoActivity.this.startActivity(intent);
				PowerStationInfoActivity.this.overridePendingTransition(
						R.anim.push_in, R.anim.push_out);
				PowerStationInfoActivity.this.finish();
			} else if (position == 1) {
				Intent intent = new Intent(PowerStationInfoActivity.this,
						SideModelSelectActivity.class);
				PowerStationInfoActivity.this.startActivity(intent);
				PowerStationInfoActivity.this.finish();
			}
		}
	}

	public class SideMenuOperateListOnItemClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (position == 0) {

				Intent intent = new Intent(PowerStationInfoActivity.this,
						SideSettingActivity.class);
				startActivity(intent);
				finish();
			} else if (position == 1) {

				// Logout runs on its own thread and any failure is only printed. The login screen
				// opens at once without waiting for the request to finish.
				new Thread() {
					public void run() {
						try {
							new LogoutHttp().logoutByUsernameAndPwd(userName,
									token);
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				}.start();
				Intent intent = new Intent(getApplicationContext(),
						SideLoginActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * Closes the "more" popup when the screen turns off.
	 */
	private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {// 黑屏
				if (pwMyPopWindow_more.isShowing()) {
					pwMyPopWindow_more.dismiss();
				}
				System.out.println("dianyuan");
			}
		}
	};

	/* 记录上次点击返回键的时间 */
	private long exitTime = 0;

	/* 两次返回事件之间的最大时间间隔 */
	private long waitTime = 2000;

	/**
	 * exitTime starts at 0, so the first back press always gives curTime - 0 ≥ 2000, shows the
	 * toast and records the time. A press 1500 ms later falls under waitTime, stops
	 * SendTcpDataService if it is running, and finishes. The back key always returns true, so the
	 * default back handling never runs; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isExit = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			long curTime = System.currentTimeMillis();
			if (curTime - exitTime >= waitTime) {
				Toast.makeText(this, getResources().getString(R.string.info_exit_text),
						Toast.LENGTH_SHORT).show();
				exitTime = curTime;
			} else {
				if (isServiceRunning(getApplication(),
						SendTcpDataService.class.getName())) {
					Intent intent = new Intent(PowerStationInfoActivity.this,
							SendTcpDataService.class);
					stopService(intent);
				}
				finish();
			}
		} else {
			isExit = super.onKeyDown(keyCode, event);
		}
		return isExit;
	}

	/**
	 * Copies the default display's density into the density field for the clock view.
	 */
	private void getDensity() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
	}

}
