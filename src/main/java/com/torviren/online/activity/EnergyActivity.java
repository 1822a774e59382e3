/*
 * Shows a power station's energy output for a day, month, year or its whole lifetime as a chart,
 * with a headline total. The user moves between periods by swiping the chart, picking a date or
 * tapping the four period buttons. Each load runs an EnergyHttp request on a new thread, which
 * writes energyGraphList, energyMYT and often date, then sends a code to handler. The handler runs
 * on the main thread: it hides the progress view, re-enables the buttons through control and calls
 * a show method that builds a fresh achartengine view into chartLy. flagDMYT records the selected
 * period and decides which request a swipe, date pick or retry makes, and empty answers to swipes
 * and date picks lead to fallback messages that reload around the last update date or the date
 * still shown in dateTv. The user, token and station come from DBManager, and the layout, side
 * menu, bottom bar and more popup are rebuilt on each resume.
 */
package com.torviren.online.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.torviren.R;
import com.torviren.common.activity.SideModelSelectActivity;
import com.torviren.dbutil.DBManager;
import com.torviren.entity.EnergyGraph;
import com.torviren.entity.EnergyMYT;
import com.torviren.entity.PowerStation;
import com.torviren.entity.User;
import com.torviren.httpclient.EnergyHttp;
import com.torviren.httpclient.LogoutHttp;
import com.torviren.offline.service.SendTcpDataService;
import com.torviren.scrollview.MenuHorizontalScrollView;
import com.torviren.scrollview.OffLineSizeCallBackForMenu;
import com.torviren.util.Chart;
import com.torviren.util.GestureSlideExt;
import com.torviren.util.TimeZoneFormat;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart.Type;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Registered as the touch listener of the four period buttons, so the onTouch method near the end
 * of the class starts their loads; the inherited bottom bar fields and the getData lists are wired
 * up in InitView and parentControl.
 */
public class EnergyActivity extends CommonActivity implements OnTouchListener {
	private TextView sideUserNameTv;
	// 小屏上状态栏和内容部分的父布局
	private LinearLayout ly_menu;
	private View content_view;

	private ListView lvPopupList_more;// 按钮popupwindow
	private PopupWindow pwMyPopWindow_more;// popupwindow
	/**
	 * Rows for the more popup, one map each with a "share_key" title and an "img" drawable id kept
	 * as a string; a row's index is the position the popup's click listener switches on.
	 */
	private List<Map<String, String>> moreList_more;

	// 水平滚动布局
	private MenuHorizontalScrollView scrollView;
	private LayoutInflater layoutInflater;

	private ListView side_menu_list_common;
	private ListView side_menu_list_operate;

	private String userName;
	private TextView username_tv;
	private TextView stationNameTv;
	private TextView danweiTv;
	/**
	 * Holds the chart and the progress view; every load empties it and re-adds the progress view,
	 * and the show methods then add the new chart next to it.
	 */
	private LinearLayout chartLy;
	/**
	 * Progress view moved in and out of chartLy; whether it is shown is what control() reads to
	 * enable or disable the period buttons.
	 */
	private LinearLayout search_progressBarText;
	private TextView currentEnergyValueTv;
	private TextView dateTv;
	private Button dayBtn;
	private Button monthBtn;
	private Button yearBtn;
	private Button totalBtn;
	private TextView energyTitle;
	private User userinfo;
	private PowerStation powerStation;
	private DBManager dbManager;
	private String token;
	private String powerStationId;
	private String powerStationName;
	/**
	 * Date of the period on screen, as dash-separated year, month and day, shared by worker
	 * threads and the handler: threads write it before sending a show message, and the show
	 * methods and swipe steps read it. Its fields may or may not be zero-padded, since the date
	 * picker pads them and the step code does not; Integer.parseInt accepts both.
	 */
	private String date;
	private String timeZone;
	/**
	 * Station's last update time from the database; every reset to the last update date formats
	 * this value.
	 */
	private String lastTime;
	private EnergyMYT energyMYT;
	/**
	 * Selected period, one of "DAY", "MONTH", "YEAR" or "TOTAL"; onTouch sets it, and swipes and
	 * messages 10 and 11 branch on it to choose the request.
	 */
	private String flagDMYT = "DAY";
	/**
	 * Type code for the first day load; the code passes "1" with every day request, "2" with
	 * month, "3" with year and "4" with total requests.
	 */
	private String type = "1";
	/**
	 * Result of the latest request, written on a worker thread and read by the show methods after
	 * the matching message; month, year and total loads take it from energyMYT.getEgList().
	 */
	private List<EnergyGraph> energyGraphList;
	/**
	 * Chart currently in chartLy, or null before the first draw; the day and month show methods
	 * use its non-null state to decide whether to start a fresh dataset and renderer.
	 */
	private GraphicalView mChartView;
	/**
	 * Filled through Chart and drawn by ChartFactory; the show methods replace both objects before
	 * a redraw so the old series is not drawn again.
	 */
	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
	private GraphicalView mChartViewMonth;
	/**
	 * Label in front of the headline value; the day button and the month, year and total show
	 * methods set it to match the period.
	 */
	private TextView aheadTv;

	/**
	 * Turns swipes on the day, month and year charts into calls of the callback built in InitView;
	 * the charts' touch listeners feed it their events.
	 */
	private GestureDetector gestureDetector;
	private String flagError;
	/**
	 * Date last computed by a swipe step, written on the worker thread and copied into date before
	 * the request.
	 */
	private String nowDate;
	private String nowErrorDate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The title feature has to be requested before any content view is set, which here only
		// happens in onResume.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Registered for the activity's whole life, up to onDestroy, so turning the screen off
		// dismisses the more popup even while the activity is paused.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenOffReceiver, filter);
	}

	@Override
	public void onResume() {
		// LayoutInflater转化layout
		layoutInflater = LayoutInflater.from(this);
		// xml布局文件转换为View对象
		setContentView(layoutInflater.inflate(R.layout.online_menu_scroll_view,
				null));
		// InitView looks views up in the layout just set and in content_view, which it inflates
		// with layoutInflater, so both must be ready first. Because this runs on every resume,
		// returning to the activity rebuilds the whole screen and starts a new first load.
		InitView();
		MyApplication.getInstance().addActivity(this);
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		// pairs with the registration in onCreate
		unregisterReceiver(screenOffReceiver);
		super.onDestroy();
	}

	/**
	 * 初始化控件 View
	 */
	@SuppressWarnings("deprecation")
	private void InitView() {
		scrollView = (MenuHorizontalScrollView) this
				.findViewById(R.id.scrollView);
		ly_menu = (LinearLayout) this.findViewById(R.id.ly_menu);
		// content_view is not in the activity's view tree yet; scrollView.initViews attaches it at
		// the end of InitView, so its child views are looked up on it directly, while the side
		// menu views come from the activity layout.
		content_view = layoutInflater.inflate(
				R.layout.online_energy_page, null);// 内容部分的page_one
		energyTitle = (TextView) content_view.findViewById(R.id.common_in_title_tv);
		username_tv = (TextView) super.findViewById(R.id.sidemenu_username);
		side_menu_list_common = (ListView) this.findViewById(R.id.common_use_list);
		side_menu_list_operate = (ListView) this.findViewById(R.id.operate_list);
		currentEnergyValueTv = (TextView) content_view
				.findViewById(R.id.energy_current_energy_value_tv);
		danweiTv = (TextView) content_view
				.findViewById(R.id.energy_current_energy_danwei_tv);
		dateTv = (TextView) content_view.findViewById(R.id.energy_date_tv);
		stationNameTv = (TextView) content_view
				.findViewById(R.id.energy_station_name_tv);
		chartLy = (LinearLayout) content_view
				.findViewById(R.id.energy_chart_ly);
		dayBtn = (Button) content_view.findViewById(R.id.energy_day_btn);
		monthBtn = (Button) content_view.findViewById(R.id.energy_month_btn);
		yearBtn = (Button) content_view.findViewById(R.id.energy_year_btn);
		totalBtn = (Button) content_view.findViewById(R.id.energy_total_btn);

		search_progressBarText = (LinearLayout) content_view
				.findViewById(R.id.search_progressBarText);
		sideUserNameTv = (TextView) this
				.findViewById(R.id.sidemenu_username);
		aheadTv = (TextView) content_view.findViewById(R.id.energy_ahead_tv);
		
		energyTitle.setText(R.string.energy_title);
		// 设置常用操作数据
		side_menu_list_common.setAdapter(new SimpleAdapter(this,
				getData(), R.layout.common_side_lv_item, new String[] { "img",
						"title" }, new int[] { R.id.lv_item, R.id.tv_item }));
		// 设置操作数据
		side_menu_list_operate.setAdapter(new SimpleAdapter(this,
				getData1(), R.layout.common_side_lv_item, new String[] { "img",
						"title" }, new int[] { R.id.lv_item, R.id.tv_item }));

		// Item positions in both lists are mapped to screens by the two listener classes near the
		// end of the class.
		side_menu_list_common
				.setOnItemClickListener(new SideMenuListOnItemClickListener());
		side_menu_list_operate
				.setOnItemClickListener(new SideMenuOperateListOnItemClickListener());
		// 更多按钮的popupwindow
		iniData_more();
		// Must follow iniData_more, whose list the popup's adapter wraps, and must come before
		// parentControl, which sets the popup's dismiss listener.
		iniPopupWindow_more();

		// querycurrentuserinfo and querycurrentpowerstationinfo are used without null checks, so a
		// current user and station must already be stored before this screen opens.
		dbManager = new DBManager(EnergyActivity.this);
		userinfo = dbManager.querycurrentuserinfo();
		powerStation = dbManager.querycurrentpowerstationinfo();

		userName = userinfo.getUserName();
		// The demo account's name is shown as "DEMO"; any other name is shown as stored.
		if(userName.equals(getResources().getString(R.string.login_demo_username_text))){
			sideUserNameTv.setText("DEMO");
		}else{
			sideUserNameTv.setText(userName);
		}
		token = userinfo.getToken();
		powerStationId = powerStation.getPowerStationId();
		powerStationName = powerStation.getPowerStationName();
		timeZone = powerStation.getTimeArea();
		lastTime = powerStation.getLastUpdateTime();
		// Three zeros are appended to the stored last update time before formatting. The result is
		// split on "-" everywhere as year, month and day, and this last update date is where the
		// first load, the period buttons and several fallback messages start.
		date = new TimeZoneFormat().formatByTimeZoneAndZTime(timeZone, lastTime
				+ "000");

		// Starts the first day load on a worker thread; a non-empty answer sends message 12.
		getInitDayEnergyGraphData(userName, powerStationId, token, date, type,
				timeZone);

		// The four buttons share onTouch, which starts a load on ACTION_DOWN rather than on click.
		dayBtn.setOnTouchListener(this);
		monthBtn.setOnTouchListener(this);
		yearBtn.setOnTouchListener(this);
		totalBtn.setOnTouchListener(this);
		// get the current date
		final Calendar cal = Calendar.getInstance();
		// Calendar months count from 0, as DatePickerDialog expects, so these seed the picker with
		// today: 9 May is stored as month 4.
		mDay = cal.get(Calendar.DAY_OF_MONTH);
		mMonth = cal.get(Calendar.MONTH);
		mYear = cal.get(Calendar.YEAR);
		// add a click listener to the button
		 dateTv.setOnClickListener(new View.OnClickListener() {
		 @Override
		 public void onClick(View v) {
		 showDialog(DATE_DIALOG_ID);
		 }
		 });

		// The callback gets a direction code from GestureSlideExt. Only 2, logged as right, and 4,
		// logged as left, are handled; both use flagDMYT to step the day, month or year shown and
		// load it on a new thread.
		gestureDetector = new GestureSlideExt(EnergyActivity.this,
				new GestureSlideExt.OnGestureResult() {
					@Override
					public void onGestureResult(int direction) {
						switch (direction) {
						case 2:
							System.out.println("right");
							// The old chart is removed and the progress view is put back in
							// chartLy, so the show method called later adds its chart next to the
							// hidden progress view.
							chartLy.removeAllViews();
							chartLy.addView(search_progressBarText);
							search_progressBarText.setVisibility(View.VISIBLE);
							if (flagDMYT.equals("DAY")) {

								new Thread() {
									public void run() {
										// Calendar steps one day forward, rolling into the next
										// month or year, without zero padding: "2014-05-09"
										// becomes "2014-5-10" and "2014-05-31" becomes
										// "2014-6-1". date is overwritten before the request, so
										// an empty answer leads to message 4, which sets date back
										// to the last update time.
										Calendar c = Calendar.getInstance();
										c.set(Integer.parseInt(date.split("-")[0]), Integer.parseInt(date.split("-")[1]) - 1, Integer.parseInt(date.split("-")[2]));
										c.add(Calendar.DAY_OF_MONTH, 1);
										nowDate = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
										date = nowDate;
										try {
											energyGraphList = new EnergyHttp()
											.getDayEnergyByUsernameAndStationidAndTokenAndDateAndType(
													userName, powerStationId,
													token, nowDate, "1",
													timeZone);
										} catch (Exception e) {
											e.printStackTrace();
											// the previous day's list is not shown under the new date
											energyGraphList = new ArrayList<EnergyGraph>();
										}

										if (energyGraphList.size() > 0) {
											handler.sendEmptyMessage(0);
										} else {
											flagError = "DAY_RIGHT_ERROR";
											handler.sendEmptyMessage(4);

										}
									};
								}.start();

							} else if (flagDMYT.equals("MONTH")) {

								new Thread() {
									public void run() {
										// Calendar steps one month forward, from December into
										// January of the next year, and keeps the day within the
										// month: "2014-05-09" becomes "2014-6-9", "2014-12-09"
										// becomes "2015-1-9" and "2014-05-31" becomes "2014-6-30".
										Calendar c = Calendar.getInstance();
										c.set(Integer.parseInt(date.split("-")[0]), Integer.parseInt(date.split("-")[1]) - 1, Integer.parseInt(date.split("-")[2]));
										c.add(Calendar.MONTH, 1);
										nowDate = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
										date = nowDate;
										try {

											energyMYT = new EnergyHttp()
											.getMonthEnergyByUsernameAndStationidAndTokenAndDateAndType(
													userName, powerStationId,
													token, nowDate, "2",
													timeZone);
											// A null result, an empty list and an exception all
											// end in message 5, which reloads the month of the
											// last update date.
											if (energyMYT != null) {
												energyGraphList = energyMYT
														.getEgList();
												if (energyGraphList.size() > 0) {
													System.out
															.println("22222222222222222222222222222222222222");

													handler.sendEmptyMessage(1);
												} else {
													System.out
															.println("11111111111111111111111111111111111111111111111");

													flagError = "MONTH_RIGHT_ERROR";
													handler.sendEmptyMessage(5);
												}
											} else {
												flagError = "MONTH_RIGHT_ERROR";
												handler.sendEmptyMessage(5);

											}
										} catch (Exception e) {
											e.printStackTrace();
											handler.sendEmptyMessage(5);
										}
									};
								}.start();

							} else if (flagDMYT.equals("YEAR")) {

								new Thread() {
									public void run() {
										// A year step only changes the year text and keeps month
										// and day as they were written: "2014-05-09" becomes
										// "2015-05-09".
										nowDate = (Integer.parseInt(date
												.split("-")[0]) + 1)
												+ "-" + date.split("-")[1] + "-"
												+ date.split("-")[2];
										date = nowDate;
										try {
											energyMYT = new EnergyHttp()
											.getYearEnergyByUsernameAndStationidAndTokenAndDateAndType(
													userName, powerStationId,
													token, nowDate, "3",
													timeZone);

											if (energyMYT != null) {
												energyGraphList = energyMYT
														.getEgList();
												if (energyGraphList.size() > 0) {
													handler.sendEmptyMessage(2);
												} else {
													flagError = "YEAR_RIGHT_ERROR";
													handler.sendEmptyMessage(6);
												}
											} else {
												flagError = "YEAR_RIGHT_ERROR";
												handler.sendEmptyMessage(6);
											}
										} catch (Exception e) {
											e.printStackTrace();
											handler.sendEmptyMessage(6);
										}
									};
								}.start();

							}

							break;

						// Direction 4 steps back one period in the same way as direction 2, but
						// its empty answers send 7, 8 or 9. Those return to the date still shown
						// in dateTv instead of the last update date.
						case 4:
							System.out.println("left");
							chartLy.removeAllViews();
							chartLy.addView(search_progressBarText);
							search_progressBarText.setVisibility(View.VISIBLE);
							if (flagDMYT.equals("DAY")) {
								new Thread() {
									public void run() {

										// The day is stepped back by hand rather than with
										// Calendar. parseInt drops zero padding, so "2014-05-09"
										// becomes "2014-5-8".
										int year = Integer.parseInt(date
												.split("-")[0]);
										int month = Integer.parseInt(date
												.split("-")[1]);
										int day = Integer.parseInt(date
												.split("-")[2]) - 1;
										int leap = 0;

										// Day 0 moves to the last day of the previous month,
										// wrapping to December of the previous year: "2014-01-01"
										// becomes "2013-12-31" and "2014-05-01" becomes
										// "2014-4-30".
										if (day < 1) {
											month--;
											if (month < 1) {
												month = 12;
												year--;
											}

											switch (month) {
											case 1:
											case 3:
											case 5:
											case 7:
											case 8:
											case 10:
											case 12:
												day = 31;
												break;
											case 2:
												// February gets 29 days when the year divides by 4
												// and 28 otherwise: "2012-03-01" becomes "2012-2-29"
												// and "2014-03-01" becomes "2014-2-28".
												leap = year % 4;// 闰年

												if (leap == 0) {
													day = 29;
												} else {
													day = 28;
												}
												break;
											case 4:
											case 6:
											case 9:
											case 11:
												day = 30;
												break;
											}

										}
										nowDate = String.valueOf(year) + "-"
												+ String.valueOf(month) + "-"
												+ String.valueOf(day);
										date = nowDate;
										try {
											energyGraphList = new EnergyHttp()
											.getDayEnergyByUsernameAndStationidAndTokenAndDateAndType(
													userName, powerStationId,
													token, nowDate, "1",
													timeZone);
										} catch (Exception e) {
											e.printStackTrace();
											// the previous day's list is not shown under the new date
											energyGraphList = new ArrayList<EnergyGraph>();
										}

										if (energyGraphList.size() > 0) {
											handler.sendEmptyMessage(0);
										} else {
											flagError = "DAY_LEFT_ERROR";
											handler.sendEmptyMessage(7);
										}

									};
								}.start();

							} else if (flagDMYT.equals("MONTH")) {

								new Thread() {
									public void run() {

										int year = Integer.parseInt(date.split("-")[0]);
										// Going back from January wraps to December of the
										// previous year, so "2014-01-15" becomes "2013-12-15". The
										// day is kept within the month: "2014-03-31" becomes
										// "2014-2-28".
										int month = Integer.parseInt(date.split("-")[1]) - 1;
										int day = Integer.parseInt(date.split("-")[2]);

										if (month < 1) {
											month = 12;
											year--;
										}
										// GregorianCalendar takes a 0-based month, hence month -
										// 1, and getActualMaximum gives that month's length, so in
										// a leap year "2012-03-31" steps back to "2012-2-29".
										day = Math.min(day, new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH));
										nowDate = String.valueOf(year) + "-" + String.valueOf(month) + "-" + String.valueOf(day);
										date = nowDate;
										try {
											energyMYT = new EnergyHttp()
											.getMonthEnergyByUsernameAndStationidAndTokenAndDateAndType(
													userName, powerStationId, token, nowDate, "2", timeZone);

											if (energyMYT != null) {
												energyGraphList = energyMYT.getEgList();
												if (energyGraphList.size() > 0) {
													handler.sendEmptyMessage(1);
												} else {
													flagError = "MONTH_LEFT_ERROR";
													handler.sendEmptyMessage(8);
												}
											} else {
												flagError = "MONTH_LEFT_ERROR";
												handler.sendEmptyMessage(8);
											}
										} catch (Exception e) {
											e.printStackTrace();
											handler.sendEmptyMessage(8);
										}

									};
								}.start();

							} else if (flagDMYT.equals("YEAR")) {

								new Thread() {
									public void run() {

										// Only the year moves back; parseInt drops the padding, so
										// "2014-05-09" becomes "2013-5-9".
										int year = Integer.parseInt(date
												.split("-")[0]) - 1;
										int month = Integer.parseInt(date
												.split("-")[1]);
										int day = Integer.parseInt(date
												.split("-")[2]);
										nowDate = String.valueOf(year) + "-"
												+ String.valueOf(month) + "-"
												+ String.valueOf(day);
										date = nowDate;
										try {
											energyMYT = new EnergyHttp()
											.getYearEnergyByUsernameAndStationidAndTokenAndDateAndType(
													userName, powerStationId,
													token, nowDate, "3",
													timeZone);
											if (energyMYT != null) {
												energyGraphList = energyMYT
														.getEgList();
												if (energyGraphList.size() > 0) {
													handler.sendEmptyMessage(2);
												} else {
													flagError = "YEAR_LEFT_ERROR";
													handler.sendEmptyMessage(9);
												}

											} else {
												flagError = "YEAR_LEFT_ERROR";
												handler.sendEmptyMessage(9);
											}
										} catch (Exception e) {
											e.printStackTrace();
											handler.sendEmptyMessage(9);
										}
									};
								}.start();

							}

							break;

						default:
							break;
						}
					}
				}).Buile();

		// parentControl assigns sideMenu, so it must run before the click listener below, which
		// replaces the empty one parentControl sets.
		parentControl();
		sideMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				scrollView.clickMenuBtn();
			}
		});
		// 初始化页面
		View leftView = new View(this);
		leftView.setBackgroundColor(Color.TRANSPARENT);
		View[] children = new View[] { leftView, content_view };
		// 实例化滚动布局
		scrollView.initViews(children, new OffLineSizeCallBackForMenu(sideMenu),
				ly_menu);
		// 设置的默认页面
		scrollView.setMenuBtn(sideMenu);
	}

	/**
	 * Loads the first day chart on a worker thread. A non-empty list sends 12, which labels the
	 * chart with the last update date. An empty list or an exception sends nothing, so no chart is
	 * drawn and the screen stays as the layout shows it.
	 */
	private void getInitDayEnergyGraphData(final String username,
			final String id, final String token, final String nowdate,
			final String type, final String timeZone) {

		new Thread() {
			public void run() {

				try {
					energyGraphList = new EnergyHttp()
							.getDayEnergyByUsernameAndStationidAndTokenAndDateAndType(
									username, id, token, nowdate, type,
									timeZone);
					if (energyGraphList.size() > 0) {
						handler.sendEmptyMessage(12);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			};
		}.start();

	}

	/**
	 * Same request as getInitDayEnergyGraphData, but success sends 0, which shows the date held in
	 * date.
	 */
	private void getDayEnergyGraphData(final String username,
			final String id, final String token, final String nowdate,
			final String type, final String timeZone) {

		new Thread() {
			public void run() {

				try {
					energyGraphList = new EnergyHttp()
							.getDayEnergyByUsernameAndStationidAndTokenAndDateAndType(
									username, id, token, nowdate, type,
									timeZone);
					if (energyGraphList.size() > 0) {
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			};
		}.start();

	}

	/**
	 * Created on the main thread, so all messages are handled there. It is the only caller of the
	 * show methods. Message codes: 0 to 3 show day, month, year and total data. 4 to 6 recover
	 * from an empty step forward, and 7 to 9 from an empty step back. 10 reloads after a date
	 * pick, 11 reloads at the last update time, 12 shows the first day chart, and 13 ends a load
	 * that found no data or failed.
	 */
	private Handler handler = new Handler() {
		// Cases that show data or end a load set the progress view to GONE before calling
		// control(), so the buttons are enabled again. Cases that start a load set it VISIBLE
		// first, so control() disables them.
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				search_progressBarText.setVisibility(View.GONE);
				control();
				showDayData();
				break;

			case 1:
				search_progressBarText.setVisibility(View.GONE);
				control();
				showMonthData();
				break;

			case 2:
				search_progressBarText.setVisibility(View.GONE);
				control();
				showYearData();
				break;

			case 3:
				search_progressBarText.setVisibility(View.GONE);
				control();
				showTotalData();
				break;

			// Message 4 follows an empty or failed forward day step. date goes back to the last
			// update date and getDayEnergyGraphData loads it, sending 0 on success: a step from
			// "2014-5-9" to "2014-5-10" that comes back empty reloads the last update day.
			case 4:
				search_progressBarText.setVisibility(View.GONE);

				control();
				Toast.makeText(
						getApplicationContext(),
						getResources()
								.getString(R.string.energy_error_data_text),
						Toast.LENGTH_SHORT).show();

				date = new TimeZoneFormat().formatByTimeZoneAndZTime(timeZone,
						lastTime + "000");
				getDayEnergyGraphData(userName, powerStationId, token, date,
						"1", timeZone);

				break;

			// Message 5 reloads the month of the last update date on a new thread, which also
			// writes date there. A null result throws inside the try and, like any exception, is
			// only printed; an empty list also sends nothing, so in those cases no chart is drawn
			// after the toast.
			case 5:
				search_progressBarText.setVisibility(View.GONE);
				control();
				Toast.makeText(
						getApplicationContext(),
						getResources()
								.getString(R.string.energy_error_data_text),
						Toast.LENGTH_SHORT).show();
				System.out
						.println("rrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
				
				new Thread() {
					public void run() {
						try {
							date = new TimeZoneFormat()
									.formatByTimeZoneAndZTime(timeZone, lastTime
											+ "000");
							energyMYT = new EnergyHttp()
									.getMonthEnergyByUsernameAndStationidAndTokenAndDateAndType(
											userName, powerStationId, token, date, "2",
											timeZone);
							energyGraphList = energyMYT.getEgList();
							if (energyGraphList.size() > 0) {
								handler.sendEmptyMessage(1);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				}.start();

				break;

			// Message 6 does the same for the year of the last update date, sending 2 on a
			// non-empty answer.
			case 6:
				search_progressBarText.setVisibility(View.GONE);
				control();
				Toast.makeText(
						getApplicationContext(),
						getResources()
								.getString(R.string.energy_error_data_text),
						Toast.LENGTH_SHORT).show();

				new Thread() {
					public void run() {
						try {
							date = new TimeZoneFormat()
									.formatByTimeZoneAndZTime(timeZone, lastTime
											+ "000");
							energyMYT = new EnergyHttp()
									.getYearEnergyByUsernameAndStationidAndTokenAndDateAndType(
											userName, powerStationId, token, date, "3",
											timeZone);
							energyGraphList = energyMYT.getEgList();

							if (energyGraphList.size() > 0) {
								handler.sendEmptyMessage(2);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				}.start();

				break;

			// Message 7 follows an empty backward day step. dateTv still holds the last day shown
			// as a full date, so that day is reloaded: shown "2014-5-1", stepped to "2014-4-30"
			// and found empty, the screen returns to "2014-5-1".
			case 7:
				search_progressBarText.setVisibility(View.GONE);
				control();
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.energy_error_left_data_text),
						Toast.LENGTH_SHORT).show();
				date = dateTv.getText().toString();
				getDayEnergyGraphData(userName, powerStationId, token, dateTv
						.getText().toString(), "1", timeZone);

				break;

			// showMonthData leaves only year and month in dateTv, so "-01" is added to make a full
			// date: "2014-05" becomes "2014-05-01", which is then reloaded as a month.
			case 8:
				search_progressBarText.setVisibility(View.GONE);
				control();
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.energy_error_left_data_text),
						Toast.LENGTH_SHORT).show();
				date = dateTv.getText().toString() + "-" + "01";
				new Thread() {
					public void run() {
						try {
							energyMYT = new EnergyHttp()
									.getMonthEnergyByUsernameAndStationidAndTokenAndDateAndType(
											userName, powerStationId, token, date, "2",
											timeZone);
							if (energyMYT != null) {
								energyGraphList = energyMYT.getEgList();
								if (energyGraphList.size() > 0) {
									handler.sendEmptyMessage(1);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				}.start();

				break;

			// showYearData and the year button leave only the year in dateTv, so "-01-01" is added
			// on the worker thread: "2014" becomes "2014-01-01".
			case 9:
				search_progressBarText.setVisibility(View.GONE);
				control();
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.energy_error_left_data_text),
						Toast.LENGTH_SHORT).show();
				new Thread() {
					public void run() {
						try {
							date = dateTv.getText().toString() + "-" + "01" + "-"
									+ "01";
							energyMYT = new EnergyHttp()
									.getYearEnergyByUsernameAndStationidAndTokenAndDateAndType(
											userName, powerStationId, token, date, "3",
											timeZone);
							energyGraphList = energyMYT.getEgList();
							if (energyGraphList.size() > 0) {
								handler.sendEmptyMessage(2);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				}.start();

				break;

			// Reloads the current period at date. An empty answer sends 11.
			case 10:
				// Each branch shows the progress view before control(), which therefore disables
				// the buttons until a show message or 13 hides it again. A request exception,
				// which includes a null month, year or total result, sends 13.
				if (flagDMYT.equals("DAY")) {
					chartLy.removeAllViews();
					chartLy.addView(search_progressBarText);
					search_progressBarText.setVisibility(View.VISIBLE);
					control();
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								energyGraphList = new EnergyHttp()
										.getDayEnergyByUsernameAndStationidAndTokenAndDateAndType(
												userName, powerStationId,
												token, date, "1", timeZone);
								if (energyGraphList.size() > 0) {
									handler.sendEmptyMessage(0);
								} else {
									// A Toast needs a looper thread, so it is shown from the handler.
									handler.post(new Runnable() {
										public void run() {
											Toast.makeText(
													getApplicationContext(),
													getResources()
															.getString(
																	R.string.energy_error_left_data_text),
													Toast.LENGTH_SHORT).show();
										}
									});
									handler.sendEmptyMessage(11);
								}
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(13);
							}
						}
					}).start();
				} else if (flagDMYT.equals("MONTH")) {
					chartLy.removeAllViews();
					chartLy.addView(search_progressBarText);
					search_progressBarText.setVisibility(View.VISIBLE);
					control();
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								energyMYT = new EnergyHttp()
										.getMonthEnergyByUsernameAndStationidAndTokenAndDateAndType(
												userName, powerStationId,
												token, date, "2", timeZone);
								energyGraphList = energyMYT.getEgList();
								if (energyGraphList.size() > 0) {
									System.out
											.println(energyGraphList.size()
													+ "monthsize");
									System.out
											.println(energyGraphList.get(0)
													.getPower()
													+ "montpowee");
									handler.sendEmptyMessage(1);
								} else {
									handler.post(new Runnable() {
										public void run() {
											Toast.makeText(
													getApplicationContext(),
													getResources()
															.getString(
																	R.string.energy_error_left_data_text),
													Toast.LENGTH_SHORT).show();
										}
									});
									handler.sendEmptyMessage(11);
								}
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(13);
							}
						}
					}).start();

				} else if (flagDMYT.equals("YEAR")) {
					chartLy.removeAllViews();
					chartLy.addView(search_progressBarText);
					search_progressBarText.setVisibility(View.VISIBLE);
					control();
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								energyMYT = new EnergyHttp()
										.getYearEnergyByUsernameAndStationidAndTokenAndDateAndType(
												userName, powerStationId,
												token, date, "3", timeZone);
								energyGraphList = energyMYT.getEgList();
								if (energyGraphList.size() > 0) {
									handler.sendEmptyMessage(2);
								} else {
									handler.post(new Runnable() {
										public void run() {
											Toast.makeText(
													getApplicationContext(),
													getResources()
															.getString(
																	R.string.energy_error_left_data_text),
													Toast.LENGTH_SHORT).show();
										}
									});
									handler.sendEmptyMessage(11);
								}
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(13);
							}
						}
					}).start();
				} else if (flagDMYT.equals("TOTAL")) {
					chartLy.removeAllViews();
					chartLy.addView(search_progressBarText);
					search_progressBarText.setVisibility(View.VISIBLE);
					control();
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								energyMYT = new EnergyHttp()
										.getTotalEnergyByUsernameAndStationidAndTokenAndDateAndType(
												userName, powerStationId,
												token, date, "4", timeZone);
								energyGraphList = energyMYT.getEgList();
								if (energyGraphList.size() > 0) {
									handler.sendEmptyMessage(3);
								} else {
									handler.post(new Runnable() {
										public void run() {
											Toast.makeText(
													getApplicationContext(),
													getResources()
															.getString(
																	R.string.energy_error_left_data_text),
													Toast.LENGTH_SHORT).show();
										}
									});
									handler.sendEmptyMessage(11);
								}

							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(13);
							}
						}
					}).start();
				}
				break;

			// Resets date to the last update time and loads the current period there. An empty
			// answer here sends nothing further, so the chain of retries ends.
			case 11:
				// errorDate is computed once here and captured by the worker thread below, so the
				// request uses this date even if date changes before the thread runs.
				String errorDate = new TimeZoneFormat()
						.formatByTimeZoneAndZTime(timeZone, lastTime + "000");
				date = errorDate;
				if (flagDMYT.equals("DAY")) {
					chartLy.removeAllViews();
					chartLy.addView(search_progressBarText);
					search_progressBarText.setVisibility(View.VISIBLE);
					control();
					new Thread() {
						public void run() {
							try {
								energyGraphList = new EnergyHttp()
										.getDayEnergyByUsernameAndStationidAndTokenAndDateAndType(
												userName, powerStationId, token,
												errorDate, "1", timeZone);
								if (energyGraphList.size() > 0) {
									handler.sendEmptyMessage(0);
								}
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(13);
							}
						};
					}.start();
				} else if (flagDMYT.equals("MONTH")) {
					chartLy.removeAllViews();
					chartLy.addView(search_progressBarText);
					search_progressBarText.setVisibility(View.VISIBLE);
					control();
					new Thread() {
						public void run() {
							try {
								energyMYT = new EnergyHttp()
										.getMonthEnergyByUsernameAndStationidAndTokenAndDateAndType(
												userName, powerStationId, token,
												errorDate, "2", timeZone);
								energyGraphList = energyMYT.getEgList();
								if (energyGraphList.size() > 0) {
									System.out.println(energyGraphList.size()
											+ "monthsize");
									System.out.println(energyGraphList.get(0).getPower()
											+ "montpowee");
									handler.sendEmptyMessage(1);
								}
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(13);
							}
						};
					}.start();

				} else if (flagDMYT.equals("YEAR")) {
					chartLy.removeAllViews();
					chartLy.addView(search_progressBarText);
					search_progressBarText.setVisibility(View.VISIBLE);
					control();
					new Thread() {
						public void run() {
							try {
								energyMYT = new EnergyHttp()
										.getYearEnergyByUsernameAndStationidAndTokenAndDateAndType(
												userName, powerStationId, token,
												errorDate, "3", timeZone);
								energyGraphList = energyMYT.getEgList();
								if (energyGraphList.size() > 0) {
									handler.sendEmptyMessage(2);
								}
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(13);
							}
						};
					}.start();

				} else if (flagDMYT.equals("TOTAL")) {
					chartLy.removeAllViews();
					chartLy.addView(search_progressBarText);
					search_progressBarText.setVisibility(View.VISIBLE);
					control();
					new Thread() {
						public void run() {
							try {
								energyMYT = new EnergyHttp()
										.getTotalEnergyByUsernameAndStationidAndTokenAndDateAndType(
												userName, powerStationId, token,
												errorDate, "4", timeZone);
								energyGraphList = energyMYT.getEgList();
								if (energyGraphList.size() > 0) {
									handler.sendEmptyMessage(3);
								}

							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(13);
							}
						};
					}.start();
				}

				break;

			// Message 12 comes from the first load and the day button. It draws through
			// showInitDayData, which labels the chart with the last update date, not with date.
			case 12:

				search_progressBarText.setVisibility(View.GONE);
				control();

				showInitDayData();
				break;

			// A period button found no data, or a load failed: the progress view goes and the
			// buttons come back.
			case 13:
				search_progressBarText.setVisibility(View.GONE);
				control();
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.energy_error_left_data_text),
						Toast.LENGTH_SHORT).show();
				break;
			}

		};
	};

	/**
	 * Builds the day line chart and its labels from energyGraphList. The total is taken from the
	 * first entry only when the list is non-empty; the unit, station name and last update date are
	 * always set.
	 */
	private void showInitDayData() {

		if (energyGraphList != null && energyGraphList.size() > 0) {

			currentEnergyValueTv.setText(energyGraphList.get(0).getTotalPower());
		}
		danweiTv.setText("kWh");
		dateTv.setText(new TimeZoneFormat().formatByTimeZoneAndZTime(timeZone,
				lastTime + "000"));
		stationNameTv.setText(powerStationName);

		// On a redraw the old dataset and renderer are replaced, so the new Chart starts from
		// empty objects; on the first draw the field initialisers are used.
		if (mChartView != null) {
			// 缓存不要忘了清理
			mChartView.invalidate();
			mDataset = new XYMultipleSeriesDataset();
			mRenderer = new XYMultipleSeriesRenderer();
		}
		Chart chart = new Chart(mDataset, mRenderer);
		// 设置图标各项属性
		chart.initDayEnergyChart(energyGraphList);

		// ChartFactory builds the view from the same dataset and renderer the Chart call was
		// given, so what that call put into them is what gets drawn. The view is added next to the
		// hidden progress view.
		mChartView = ChartFactory.getLineChartView(getApplicationContext(),
				mDataset, mRenderer);
		chartLy.addView(mChartView, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.FILL_PARENT));

		// Touches on the chart go to gestureDetector, and its result is returned, so swipes on the
		// chart step the day through the callback built in InitView.
		mChartView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

	}

	/**
	 * Same as showInitDayData, but labelled with date. get(0) is reached only after message 0, and
	 * each sender of 0 checks that the list is non-empty.
	 */
	private void showDayData() {
		currentEnergyValueTv.setText(energyGraphList.get(0).getTotalPower());
		danweiTv.setText("kWh");
		dateTv.setText(date);
		stationNameTv.setText(powerStationName);

		if (mChartView != null) {
			// 缓存不要忘了清理
			mChartView.invalidate();
			mDataset = new XYMultipleSeriesDataset();
			mRenderer = new XYMultipleSeriesRenderer();
		}
		Chart chart = new Chart(mDataset, mRenderer);
		// 设置图标各项属性
		chart.initDayEnergyChart(energyGraphList);

		mChartView = ChartFactory.getLineChartView(getApplicationContext(),
				mDataset, mRenderer);
		chartLy.addView(mChartView, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.FILL_PARENT));

		mChartView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				System.out.println("daydddddddd");
				System.out.println(gestureDetector.onTouchEvent(event));
				return gestureDetector.onTouchEvent(event);
			}
		});

	}

	/**
	 * Draws the month as a stacked bar chart. The headline is energyMYT.getTotal() with two
	 * decimals; each sender of message 1 has already checked that energyMYT's list is non-empty.
	 */
	private void showMonthData() {
		aheadTv.setText(getResources().getString(
				R.string.energy_current_month_energy_text));
		// DecimalFormat("0.00") rounds to two places and pads: 123.456 shows "123.46" and 7 shows
		// "7.00".
		currentEnergyValueTv.setText(String.valueOf(new DecimalFormat("0.00")
				.format(energyMYT.getTotal())));
		danweiTv.setText("KWh");
		System.out.println("RRRRRRRRRRRRR");
		// date keeps all three fields, but only the year and month are shown. Message 8 relies on
		// this form to rebuild a full date.
		dateTv.setText(date.split("-")[0] + "-" + date.split("-")[1]);
		stationNameTv.setText(powerStationName);

		if (mChartView != null) {
			// 缓存不要忘了清理
			mChartView.invalidate();
			mDataset = new XYMultipleSeriesDataset();
			mRenderer = new XYMultipleSeriesRenderer();
		}

		Chart chart = new Chart(mDataset, mRenderer);
		// 设置图标各项属性
		chart.initMonthBarChart(energyGraphList);

		mChartView = ChartFactory.getBarChartView(getApplicationContext(),
				mDataset, mRenderer, Type.STACKED);
		chartLy.addView(mChartView, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.FILL_PARENT));

		mChartView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

	}

	/**
	 * Draws the year as a bar chart, labelled with only the year of date: "2014-5-9" shows "2014".
	 */
	private void showYearData() {
		aheadTv.setText(getResources().getString(
				R.string.energy_current_year_energy_text));
		currentEnergyValueTv.setText(String.valueOf(new DecimalFormat("0.00")
				.format(energyMYT.getTotal())));
		danweiTv.setText("KWh");
		dateTv.setText(date.split("-")[0]);
		stationNameTv.setText(powerStationName);

		// mChartView is still null when no earlier load drew a chart.
		if (mChartView != null) {
			mChartView.invalidate();
		}

		// Unlike in the day and month methods, the dataset and renderer are replaced on every
		// call, including the first.
		mDataset = new XYMultipleSeriesDataset();
		mRenderer = new XYMultipleSeriesRenderer();

		Chart chart = new Chart(mDataset, mRenderer);
		// 设置图标各项属性
		chart.initYearBarChart(energyGraphList);
		ChartFactory.getBarChartIntent(EnergyActivity.this, mDataset,
				mRenderer, Type.DEFAULT);
		mChartView = ChartFactory.getBarChartView(getApplicationContext(),
				mDataset, mRenderer, Type.DEFAULT);
		chartLy.addView(mChartView, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.FILL_PARENT));

		mChartView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

	}

	/**
	 * Draws the whole lifetime as a bar chart with the total in MWh. No touch listener is set on
	 * this chart, so swipes on it do not reach gestureDetector.
	 */
	private void showTotalData() {
		aheadTv.setText(getResources().getString(
				R.string.energy_current_total_energy_text));
		// getTotal() is divided by 1000 before formatting: 12345.6 shows "12.35" next to the "MWh"
		// unit.
		currentEnergyValueTv.setText(String.valueOf(new DecimalFormat("0.00")
				.format(energyMYT.getTotal() / 1000d)));
		danweiTv.setText("MWh");
		// With one entry or none, the label becomes the year of date. With more entries, the total
		// button posts a range label after message 3, and that later post sets the final text.
		if (energyGraphList.size() <= 1) {
			dateTv.setText(date.split("-")[0]);
		}
		stationNameTv.setText(powerStationName);

		if (mChartView != null) {
			mChartView.invalidate();
		}

		mDataset = new XYMultipleSeriesDataset();
		mRenderer = new XYMultipleSeriesRenderer();

		Chart chart = new Chart(mDataset, mRenderer);
		// 设置图标各项属性
		chart.initTotalBarChart(energyGraphList);
		ChartFactory.getBarChartIntent(EnergyActivity.this, mDataset,
				mRenderer, Type.DEFAULT);
		mChartView = ChartFactory.getBarChartView(getApplicationContext(),
				mDataset, mRenderer, Type.DEFAULT);
		chartLy.addView(mChartView, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.FILL_PARENT));

	}

	// ------------------更多MoreMoreMoreMoreMoreMoreMoreMoreMore---------------------------------------------------------------------------------------------------------
	/*
	 * 更多按钮的PopupWindow
	 */
	private void iniData_more() {

		// Row 0 is the weather entry and row 1 the alarm entry; the popup's click listener opens
		// screens by these positions.
		moreList_more = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("share_key",
				getResources().getString(R.string.more_weather_text));
		map.put("img", String.valueOf(R.drawable.common_bottom_weather_img));
		moreList_more.add(map);

		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("share_key", getResources()
				.getString(R.string.more_alarm_text));
		map1.put("img", String.valueOf(R.drawable.common_bottom_alarm_img));
		moreList_more.add(map1);
	}

	/**
	 * Builds the more popup around a list backed by moreList_more, so iniData_more must run first.
	 * measure(0, 0) passes unspecified size limits, and the popup takes the list's measured width
	 * plus 60 and twice its measured height plus 60, so a 200 by 50 list gives a 260 by 160 popup.
	 */
	private void iniPopupWindow_more() {
		// 获取自定义布局文件的视图
		@SuppressWarnings("static-access")
		View customView_more = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.task_detail_popupwindow_more, null);

		lvPopupList_more = (ListView) customView_more
				.findViewById(R.id.lv_popup_list);
		lvPopupList_more.setCacheColorHint(Color.TRANSPARENT);
		pwMyPopWindow_more = new PopupWindow(customView_more);
		pwMyPopWindow_more.setFocusable(true);
		// 装入数据适配器
		lvPopupList_more.setAdapter(new SimpleAdapter(getApplicationContext(),
				moreList_more, R.layout.list_item_popupwindow_more, new String[] {
						"img", "share_key" }, new int[] {
						R.id.iv_list_item, R.id.tv_list_item }));
		lvPopupList_more
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// A click on a row first toggles the popup, which is showing at that moment,
					// so it is dismissed. Then row 0 opens weather and row 1 opens alarm, and this
					// activity finishes.
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (pwMyPopWindow_more.isShowing()) {
							pwMyPopWindow_more.dismiss();// 关闭
						} else {
							pwMyPopWindow_more.showAsDropDown(imageViewMore); // 显示
						}
						if (position == 0) {
							startActivity(new Intent(getApplicationContext(),
									WeatherActivity.class));
							finish();
						} else if (position == 1) {
							startActivity(new Intent(getApplicationContext(),
									AlarmActivity.class));
							finish();
						}

					}
				});
		lvPopupList_more.measure(0, 0);
		pwMyPopWindow_more.setWidth(lvPopupList_more.getMeasuredWidth() + 60);
		pwMyPopWindow_more
				.setHeight(lvPopupList_more.getMeasuredHeight() * 2 + 60);
		pwMyPopWindow_more.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.more_background_img));
		pwMyPopWindow_more.setOutsideTouchable(true);
	}

	// 底部控件的初始化
	// 父类的底部控件（共有的方法，私有实现）
	private void parentControl() {
		// Binds the inherited bottom bar fields to views in content_view. sideMenu gets an empty
		// click listener here, replaced in InitView, and a touch listener that shows the pressed
		// background while the finger is down.
		sideMenu = (LinearLayout) content_view.findViewById(R.id.side_menu);
		sideMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		sideMenu.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					sideMenu.setBackgroundResource(R.drawable.common_buttom_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					sideMenu.setBackgroundResource(0);
				}
				// Returning false leaves the event unconsumed, so the click listener still runs.
				return false;
			}
		});
		psInfo = (LinearLayout) content_view.findViewById(R.id.ps_info_ly);
		psInfo.setOnTouchListener(viewPowerStationsInfo);
		enery = (LinearLayout) content_view.findViewById(R.id.energy_ly);
		// The energy tab is highlighted as the current screen; the more popup moves the highlight
		// while it is open.
		enery.setBackgroundResource(R.drawable.common_buttom_press);
		enery.setOnTouchListener(viewenergy);

		deviceInfo = (LinearLayout) content_view
				.findViewById(R.id.device_info_ly);
		deviceInfo.setOnTouchListener(viewDeviceinfo);

		// The more tab toggles the popup below itself. While the popup is open, the highlight
		// moves from the energy tab to the more tab, and the dismiss listener below moves it back
		// however the popup closes.
		more = (LinearLayout) content_view.findViewById(R.id.more_ly);
		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 更多popupwindow
				if (pwMyPopWindow_more.isShowing()) {
					pwMyPopWindow_more.dismiss();// 关闭
				} else {
					pwMyPopWindow_more.showAsDropDown(more); // 显示
					enery.setBackgroundResource(0);
					more.setBackgroundResource(R.drawable.common_buttom_press);

				}
			}
		});
		pwMyPopWindow_more.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				enery.setBackgroundResource(R.drawable.common_buttom_press);
				more.setBackgroundResource(0);
			}
		});
	}

	// -------------------------------------------------------------------动态加载listview开始

	/**
	 * SideItemClickListener
	 */
	public class SideMenuListOnItemClickListener implements
			OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Row 0 opens the station list and row 1 the model select screen; both finish this
			// activity, and other positions do nothing.
			if (position == 0) {
				startActivity(new Intent(EnergyActivity.this,
						PowerStationsListActivity.class));
				finish();
			} else if (position == 1) {

				startActivity(new Intent(EnergyActivity.this,
						SideModelSelectActivity.class));
				finish();
			}
		}
	}

	/**
	 * SideItemClickListener
	 */
	public class SideMenuOperateListOnItemClickListener implements
			OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (position == 0) {
				startActivity(new Intent(EnergyActivity.this,
						SideSettingActivity.class));
				finish();
			} else if (position == 1) {
				// Logout runs on a worker thread whose errors are only printed, and the login
				// screen opens at once without waiting for it.
				new Thread() {
					@Override
					public void run() {
						try {
							new LogoutHttp().logoutByUsernameAndPwd(userName,
									token);

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}.start();
				startActivity(new Intent(getApplicationContext(),
						SideLoginActivity.class));
				finish();
			}
		}
	}

	/**
	 * Id passed to showDialog from the date text; onCreateDialog builds the date picker for it.
	 */
	static final int DATE_DIALOG_ID = 0;

	private int mYear;
	private int mMonth;
	private int mDay;

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog calls this only the first time an id is shown and reuses the dialog
		// afterwards, so the picker starts from the mYear, mMonth and mDay values current at that
		// first call. Unknown ids get null.
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		}
		return null;
	}

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			// DatePicker months run from 0 to 11, so one is added before formatting. Picking 9 May
			// 2014 gives monthOfYear 4 and date "2014-05-09". From here on mYear, mMonth and mDay
			// hold the picked date with a 1-based month.
			mMonth = monthOfYear + 1;
			mDay = dayOfMonth;
			String month = String.format("%02d", mMonth);
			String day = String.format("%02d", mDay);
			date = mYear + "-" + month + "-" + day;
			// date is set before message 10 is sent because the handler reads it to decide which
			// day, month or year to load.
			handler.sendEmptyMessage(10);

		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Only ACTION_DOWN starts a load, so one press makes one request. Each branch marks its
		// button as selected, shows the progress view and calls control(), which disables all four
		// buttons. Android does not pass touches to the listener of a disabled view, so no period
		// button can start another load until the handler enables them again.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (v.getId() == R.id.energy_day_btn) {
				flagDMYT = "DAY";
				aheadTv.setText(getResources().getString(
						R.string.energy_current_power_text));
				dayBtn.setBackgroundResource(R.drawable.energy_ymdt_select_background);
				monthBtn.setBackgroundResource(R.drawable.energy_ymdt_unselect_background);
				yearBtn.setBackgroundResource(R.drawable.energy_ymdt_unselect_background);
				totalBtn.setBackgroundResource(R.drawable.energy_ymdt_unselect_background);
				chartLy.removeAllViews();
				chartLy.addView(search_progressBarText);
				search_progressBarText.setVisibility(View.VISIBLE);
				control();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The day button always loads at the last update time and sends 12,
							// which shows that date, or 13 when that day is empty; date itself is
							// left as it was.
							energyGraphList = new EnergyHttp()
									.getDayEnergyByUsernameAndStationidAndTokenAndDateAndType(
											userName,
											powerStationId,
											token,
											new TimeZoneFormat()
													.formatByTimeZoneAndZTime(
															timeZone,
															lastTime + "000"),
											"1", timeZone);
							if (energyGraphList.size() > 0) {
								System.out.println(energyGraphList.size()
										+ "monthsize");
								System.out
										.println(energyGraphList.get(0)
												.getPower()
												+ "montpowee");
								handler.sendEmptyMessage(12);
							} else {
								handler.sendEmptyMessage(13);
							}

						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(13);
						}
					}
				}).start();
			} else if (v.getId() == R.id.energy_month_btn) {
				// The month loads at the last update date, whatever date held; an empty list or a
				// null result sends 13.
				flagDMYT = "MONTH";
				monthBtn.setBackgroundResource(R.drawable.energy_ymdt_select_background);
				dayBtn.setBackgroundResource(R.drawable.energy_ymdt_unselect_background);
				yearBtn.setBackgroundResource(R.drawable.energy_ymdt_unselect_background);
				totalBtn.setBackgroundResource(R.drawable.energy_ymdt_unselect_background);
				chartLy.removeAllViews();
				chartLy.addView(search_progressBarText);
				search_progressBarText.setVisibility(View.VISIBLE);
				control();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							energyMYT = new EnergyHttp()
									.getMonthEnergyByUsernameAndStationidAndTokenAndDateAndType(
											userName,
											powerStationId,
											token,
											new TimeZoneFormat()
													.formatByTimeZoneAndZTime(
															timeZone,
															lastTime + "000"),
											"2", timeZone);
							// date and the date text are reset to the last update time once the
							// month request returns, whatever it held: date before message 1,
							// whose showMonthData reads it, and the text on the main thread.
							date = new TimeZoneFormat()
							.formatByTimeZoneAndZTime(
									timeZone,
									lastTime + "000");
							if (energyMYT != null) {
								energyGraphList = energyMYT.getEgList();
								if (energyGraphList.size() > 0) {
									System.out.println(energyGraphList.size()
											+ "monthsize");
									System.out
											.println(energyGraphList.get(0)
													.getPower()
													+ "montpowee");
									handler.sendEmptyMessage(1);
								} else {
									handler.sendEmptyMessage(13);
								}
							} else {
								handler.sendEmptyMessage(13);
							}
							handler.post(new Runnable() {
								public void run() {
									dateTv.setText(new TimeZoneFormat()
									.formatByTimeZoneAndZTime(
											timeZone,
											lastTime + "000").split("-")[0]
											+ "-"
											+ new TimeZoneFormat()
											.formatByTimeZoneAndZTime(
													timeZone,
													lastTime + "000").split(
													"-")[1]);
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(13);
						}
					}
				}).start();

			} else if (v.getId() == R.id.energy_year_btn) {
				// The year loads at the last update date. Message 2 is queued before the posted
				// label, so showYearData runs first, and the label it sets is then rewritten with
				// the same year.
				flagDMYT = "YEAR";
				yearBtn.setBackgroundResource(R.drawable.energy_ymdt_select_background);
				dayBtn.setBackgroundResource(R.drawable.energy_ymdt_unselect_background);
				monthBtn.setBackgroundResource(R.drawable.energy_ymdt_unselect_background);
				totalBtn.setBackgroundResource(R.drawable.energy_ymdt_unselect_background);
				chartLy.removeAllViews();
				chartLy.addView(search_progressBarText);
				search_progressBarText.setVisibility(View.VISIBLE);
				control();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							energyMYT = new EnergyHttp()
									.getYearEnergyByUsernameAndStationidAndTokenAndDateAndType(
											userName,
											powerStationId,
											token,
											new TimeZoneFormat()
													.formatByTimeZoneAndZTime(
															timeZone,
															lastTime + "000"),
											"3", timeZone);
							if (energyMYT != null) {
								energyGraphList = energyMYT.getEgList();
								if (energyGraphList.size() > 0) {
									// Here date is reset only when the year list is non-empty,
									// before message 2, whose showYearData reads it.
									date = new TimeZoneFormat()
											.formatByTimeZoneAndZTime(
													timeZone,
													lastTime + "000");
									handler.sendEmptyMessage(2);
									handler.post(new Runnable() {
										public void run() {
											dateTv.setText(""
													+ new TimeZoneFormat()
															.formatByTimeZoneAndZTime(
																	timeZone,
																	lastTime + "000")
															.split("-")[0]);
										}
									});
								} else {
									handler.sendEmptyMessage(13);
								}
							} else {
								handler.sendEmptyMessage(13);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(13);
						}
					}
				}).start();
			} else if (v.getId() == R.id.energy_total_btn) {
				// The total loads at the last update date. date itself is not changed here, so the
				// one-entry label in showTotalData comes from whatever date held until the post
				// below replaces it.
				flagDMYT = "TOTAL";
				totalBtn.setBackgroundResource(R.drawable.energy_ymdt_select_background);
				dayBtn.setBackgroundResource(R.drawable.energy_ymdt_unselect_background);
				monthBtn.setBackgroundResource(R.drawable.energy_ymdt_unselect_background);
				yearBtn.setBackgroundResource(R.drawable.energy_ymdt_unselect_background);
				chartLy.removeAllViews();
				chartLy.addView(search_progressBarText);
				search_progressBarText.setVisibility(View.VISIBLE);
				control();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							energyMYT = new EnergyHttp()
									.getTotalEnergyByUsernameAndStationidAndTokenAndDateAndType(
											userName,
											powerStationId,
											token,
											new TimeZoneFormat()
													.formatByTimeZoneAndZTime(
															timeZone,
															lastTime + "000"),
											"4", timeZone);
							if (energyMYT != null) {
								energyGraphList = energyMYT.getEgList();
								if (energyGraphList.size() > 0) {
									// Message 3 is queued before the post, so showTotalData runs
									// first and the text set here is final: a first entry time A
									// and a last entry time B show "A-B".
									handler.sendEmptyMessage(3);
									// With more than one entry the date text shows a range from
									// the first to the last entry time. Otherwise it shows the
									// year of the last update. The text is set on the main thread.
									handler.post(new Runnable() {
										public void run() {
											if (energyGraphList.size() > 1) {
												dateTv.setText(energyGraphList.get(0)
														.getTime()
														+ "-"
														+ energyGraphList.get(
																energyGraphList.size() - 1)
																.getTime());
											} else {
												dateTv.setText(new TimeZoneFormat()
														.formatByTimeZoneAndZTime(
																timeZone,
																lastTime + "000")
														.split("-")[0]);
											}
										}
									});

								} else {
									handler.sendEmptyMessage(13);
								}
							} else {
								handler.sendEmptyMessage(13);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(13);
						}
					}
				}).start();
			}
		}

		// Returning false lets the buttons handle the event normally after the load has been
		// started.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press shows a toast the first time and exits only if it is pressed again within
		// waitTime; other keys go to the superclass.
		boolean flag = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			long currentTime = System.currentTimeMillis();
			// exitTime starts at 0, so the first press always shows the toast. Presses at 10000 ms
			// and 11500 ms differ by 1500, under 2000, so the second one exits; a press at 12500
			// ms instead would show the toast again and restart the wait.
			if ((currentTime - exitTime) >= waitTime) {
				Toast.makeText(
						this,
						getResources()
								.getString(R.string.info_exit_text), 0)
						.show();
				exitTime = currentTime;
			} else {
				// The send service is stopped first, but only if isServiceRunning reports it
				// running.
				if (isServiceRunning(getApplication(),
						SendTcpDataService.class.getName())) {
					stopService(new Intent(this, SendTcpDataService.class));
				}
				MyApplication.getInstance().exit();
			}

		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;

	}

	/**
	 * Time in milliseconds of the last back press that showed the exit toast; waitTime is the
	 * window in which a second press exits.
	 */
	private long exitTime = 0;
	private long waitTime = 2000;

	// dismiss the more popup when the screen turns off
	private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				if (pwMyPopWindow_more.isShowing()) {
					pwMyPopWindow_more.dismiss();
				}
				System.out.println("dianyuan");
			}
		}
	};

	/**
	 * Disables the four period buttons while the progress view is shown and enables them
	 * otherwise. isShown is true only when the view and all its ancestors are visible and it is
	 * attached to a window, so callers set the progress view's visibility first.
	 */
	public void control() {
		if (search_progressBarText.isShown()) {
			System.out.println("ssssss");
			setEnAble();
		} else if (!search_progressBarText.isShown()) {
			System.out.println("nnnnnnnn");
			setaAble();
		}
	}

	/**
	 * Disables all four period buttons; control calls it while the progress view is shown.
	 */
	public void setEnAble() {
		dayBtn.setEnabled(false);
		monthBtn.setEnabled(false);
		yearBtn.setEnabled(false);
		totalBtn.setEnabled(false);

	}

	/**
	 * Enables all four period buttons again; control calls it once the progress view is hidden.
	 */
	public void setaAble() {

		dayBtn.setEnabled(true);
		monthBtn.setEnabled(true);
		yearBtn.setEnabled(true);
		totalBtn.setEnabled(true);
	}

}
