/*
 * Shows a line chart of one inverter parameter for one day and lets the user change the parameter
 * from a title popup, change the day by swiping the chart or picking a date, and reload with an
 * update button. Every change ends in getGraphData, which numbers the fetch, asks InvertorHttp for
 * the points on a worker thread and posts them to the UI handler. The handler drops replies from
 * superseded fetches, stores the list in graphList and calls the show method for the parameter's
 * unit, which appends a fresh chart view to chartLy. The fields flag (selected parameter), date
 * (selected day) and flagDirect (last navigation) are shared between the UI thread and worker
 * threads, and an empty reply makes the handler refetch a fallback day chosen by flagDirect. The
 * whole page, including the user, station and inverter read from DBManager, is rebuilt on each
 * onResume, and side-menu and more-popup rows start other activities and finish this one.
 */
package com.torviren.online.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.torviren.R;
import com.torviren.common.activity.SideModelSelectActivity;
import com.torviren.dbutil.DBManager;
import com.torviren.entity.EnergyGraph;
import com.torviren.entity.Invertor;
import com.torviren.entity.PowerStation;
import com.torviren.entity.PowerStationInfo;
import com.torviren.entity.User;
import com.torviren.httpclient.InvertorHttp;
import com.torviren.httpclient.LogoutHttp;
import com.torviren.scrollview.MenuHorizontalScrollView;
import com.torviren.scrollview.OffLineSizeCallBackForMenu;
import com.torviren.util.Chart;
import com.torviren.util.GestureSlideExt;
import com.torviren.util.SpliteStringByByteNum;
import com.torviren.util.TimeZoneFormat;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Acts as its own click and touch listener for the back button: onClick finishes the activity on
 * that button's id, and onTouch swaps its pressed and released images.
 */
@SuppressLint("HandlerLeak")
public class InvertorChartActivity extends CommonActivity implements
		OnClickListener, OnTouchListener {
	/**
	 * Set in onResume just before InitView, which uses it to inflate the chart page.
	 */
	private LayoutInflater layoutInflater;
	/**
	 * The chart page, inflated apart from the activity layout and handed to scrollView as its
	 * second child only at the end of InitView. Until then its views can be found only through
	 * this view, which is why InitView and parentControl search it rather than the activity.
	 */
	private View content_view;
	private MenuHorizontalScrollView scrollView;
	private TextView t;
	private LinearLayout ly_menu;
	private Button backBtn;
	/**
	 * value shows the last point of the accepted reply, danwei its unit, sn the inverter serial
	 * and dateTextview the charted day; each show method rewrites all four.
	 */
	private TextView powerTitle, sn, sum, paramText, dateTextview, value, danwei;
	private ProgressBar progressBarTitle;
	/**
	 * chartLy holds the loading view, plus the chart views appended since it was last cleared;
	 * titleClickArea opens the parameter popup.
	 */
	private LinearLayout chartLy, titleClickArea;
	/**
	 * The view of the last chart drawn, or null before the first; the show methods test it to
	 * decide whether to start over with a new dataset and renderer.
	 */
	private GraphicalView mChartView;
	private TextView sideUserNameTv;
	/**
	 * Each fetch site clears chartLy and adds this layout back before fetching. A render only
	 * hides it with GONE and leaves it attached, so the new chart is appended after it.
	 */
	private LinearLayout loadingLy;
	private ListView side_menu_list_common, side_menu_list_operate, lvPopupList;
	private ListView lvPopupList_more;
	private PopupWindow pwMyPopWindow_more;

	/**
	 * Created on the first InitView and kept across resumes; it supplies the current user, station
	 * and inverter.
	 */
	private DBManager dBManager;
	private User userinfo;
	private PowerStation powerStation;
	private PowerStationInfo powerStationInfo;
	private Invertor inverter;
	/**
	 * Session values read in InitView. Every fetch passes them on, the logout request uses
	 * userName and token, and worker threads read the fields when they call getGraphData.
	 */
	private String token, userName, powerStationId, timeZone, inverterSn;

	/**
	 * Position of the chosen row in the parameter popup. MyTitlePopAdapter draws that row pressed,
	 * and it starts at the first row.
	 */
	int cur_pos = 0;
	private ImageButton updateIbtn;
	private ImageView titleInfo;
	/**
	 * Points of the latest accepted reply. Only the handler writes it, and showPData may replace
	 * it with a scaled copy.
	 */
	private List<EnergyGraph> graphList;
	/**
	 * The inverter's last update time as stored in the database. The first chart and the fallbacks
	 * of messages 7 and 10 both use the day derived from it.
	 */
	private String lastTime;
	/**
	 * The day being fetched or shown, as year-month-day. It is written on the UI thread and, for
	 * swipes, on worker threads. nextDay and the left swipe split it on dashes and parse each
	 * part, so every writer must keep three dash-separated numbers.
	 */
	private String date;
	/**
	 * The restore thread started by the last update press.
	 */
	public Thread thread;
	/**
	 * Handed to Chart together with the points and then drawn by ChartFactory. Once a chart
	 * exists, the show methods swap in new instances so that each new chart starts from empty
	 * objects.
	 */
	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
	/**
	 * Built by getGestureDetector. Every chart view passes its touches here, so swipes are
	 * recognised over the chart itself.
	 */
	private GestureDetector gestureDetector;
	/**
	 * Code of the selected parameter. Every fetch site maps it to the type sent to the server (te
	 * to Etotal, temp to Temperature, divp1 to Vpv1, aopt to Pac3 and so on), and getGraphData
	 * maps it to a render message. Only the popup click handler and InitView, which resets it to
	 * te, write it.
	 */
	private String flag = "te";
	/**
	 * Counts the fetches getGraphData starts, from the UI thread and from swipe threads.
	 */
	private final AtomicInteger fetches = new AtomicInteger();
	/**
	 * Type of the first fetch in InitView; later fetches pass their type as a literal.
	 */
	private String type = "Etotal";
	/**
	 * The target day of a swipe, computed before it is copied into date.
	 */
	private String nowDate;
	/**
	 * One of "RIGHT", "LEFT" or "DatePicker". It only chooses the fallback when a reply is empty.
	 * Messages 7, 8 and 10 clear it before their fallback fetch, so an empty fallback reply posts
	 * nothing more.
	 */
	private String flagDirect;
	/**
	 * Parameter popup shown under the title; built by iniPopupWindow.
	 */
	private PopupWindow pwMyPopWindow;
	/**
	 * Labels of the parameter popup, filled by iniData. The adapter reads rows by position, while
	 * the click handler chooses a parameter by the label's text.
	 */
	ArrayList<Map<String, String>> moreList;
	/**
	 * spinnerState is "b" while the update spinner shows and becomes "a" when message 6 restores
	 * the button. The restore thread loops while it is "b". updatePressed is "Y" from a press of
	 * the update button until message 6.
	 */
	String spinnerState = "b", updatePressed = "";
	private long exitTime = 0, waitTime = 2 * 1000;

	/**
	 * Only window settings and the receiver are set up here. The layout is built in onResume,
	 * which keeps requestWindowFeature ahead of setContentView, as the framework requires.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// no title bar, keep the screen on...
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// dismiss the more popup when the screen turns off...
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		// Registered once per creation and unregistered in onDestroy. The popup it dismisses is
		// built in onResume.
		registerReceiver(screenOffReceiver, filter);

	}

	@Override
	protected void onDestroy() {
		// Pairs with the single registerReceiver in onCreate. Unregistering a receiver that is not
		// registered throws, so the two calls must stay one to one.
		unregisterReceiver(screenOffReceiver);
		super.onDestroy();
	}

	/**
	 * Rebuilds the whole page on every resume: a fresh layout, a fresh InitView with flag back to
	 * te and date back to the last update day, and a new first fetch. addActivity is called on
	 * each resume as well.
	 */
	@Override
	public void onResume() {
		layoutInflater = LayoutInflater.from(this);
		setContentView(layoutInflater.inflate(R.layout.online_menu_scroll_view,
				null));
		InitView();
		// register the activity...
		MyApplication.getInstance().addActivity(this);
		super.onResume();
	}

	/**
	 * Wires the freshly inflated page and starts its first fetch. Order matters here. iniData and
	 * iniData_more fill the lists their popups' adapters read, and both popups must exist before
	 * dismiss listeners are set on them here and in parentControl. parentControl assigns sideMenu
	 * before the menu button's click listener and scrollView use it.
	 */
	private void InitView() {

		System.out.println("on resume-----");
		flag = "te";
		scrollView = (MenuHorizontalScrollView) findViewById(R.id.scrollView);
		ly_menu = (LinearLayout) findViewById(R.id.ly_menu);
		content_view = layoutInflater.inflate(R.layout.online_invertor_chart_page,
				null);

		powerTitle = (TextView) content_view.findViewById(R.id.titleText);
		titleInfo = (ImageView) content_view.findViewById(R.id.titleInfo);
		progressBarTitle = (ProgressBar) content_view
				.findViewById(R.id.invertor_chart_title_update_progressbar);
		updateIbtn = (ImageButton) content_view.findViewById(R.id.updateBtn);
		paramText = (TextView) content_view.findViewById(R.id.param_text);
		dateTextview = (TextView) content_view.findViewById(R.id.date_tv);
		titleClickArea = (LinearLayout) content_view
				.findViewById(R.id.titleClickArea);
		// Today's date, zero padded, until the first chart replaces it with date. Message 8 falls
		// back to whatever this view shows.
		dateTextview.setText(new SimpleDateFormat("yyyy-MM-dd")
				.format(new Date()));
		value = (TextView) content_view.findViewById(R.id.value);
		chartLy = (LinearLayout) content_view.findViewById(R.id.chart_ly);
		danwei = (TextView) content_view.findViewById(R.id.danwei);
		sn = (TextView) content_view.findViewById(R.id.sn);
		sum = (TextView) content_view.findViewById(R.id.sum);

		side_menu_list_common = (ListView) findViewById(R.id.common_use_list);
		side_menu_list_operate = (ListView) findViewById(R.id.operate_list);
		sideUserNameTv = (TextView) findViewById(R.id.sidemenu_username);

		backBtn = (Button) content_view.findViewById(R.id.invertor_back_btn);

		loadingLy = (LinearLayout) content_view
				.findViewById(R.id.invertor_chart_loading_ly);

		// Side lists bind by key: img goes to the row image and title to the row text.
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

		powerTitle.setText(R.string.chart_title);
		backBtn.setOnClickListener(this);
		backBtn.setOnTouchListener(this);
		iniData();
		iniData_more();
		iniPopupWindow();
		iniPopupWindow_more();
		// get the current date
        Calendar cal = Calendar.getInstance(); 
        // Calendar.MONTH is zero-based, the form DatePickerDialog takes, so a date in March gives
        // mMonth 2. These values only seed the dialog when onCreateDialog builds it.
        mDay = cal.get(Calendar.DAY_OF_MONTH);
        mMonth = cal.get(Calendar.MONTH); 
        mYear = cal.get(Calendar.YEAR); 
		
		// showDialog goes through onCreateDialog with DATE_DIALOG_ID. The activity keeps a managed
		// dialog after its first creation, so the seed values are read only that once.
		dateTextview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
				
			}
		});
		
		// Must exist before any chart view is touched, since each chart's touch listener calls
		// gestureDetector.
		getGestureDetector();

		// Restores the closed arrow however the popup closes: an item pick, an outside touch or
		// the title click below.
		pwMyPopWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				titleInfo.setImageDrawable(getResources().getDrawable(
						R.drawable.tubiao_titleinfo_img));
			}
		});
		// pop up window for chart title...
		titleClickArea.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				titleInfo.setImageDrawable(getResources().getDrawable(
						R.drawable.tubiao_titleinfo_img_up));
				// Any showing instance is closed before the popup is shown again below the title,
				// moved 36 pixels to the left.
				if (pwMyPopWindow != null)
					pwMyPopWindow.dismiss();

				pwMyPopWindow.showAsDropDown(powerTitle, -36, 0);
			}
		});

		// Returns false so the click listener above still receives the click after the pressed
		// background is set.
		titleClickArea.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					titleClickArea
							.setBackgroundResource(R.drawable.invertor_chart_title_select_area_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					titleClickArea
							.setBackgroundResource(R.drawable.invertor_chart_title_select_area_unpress);
				}
				return false;
			}
		});

		updateIbtn.setOnClickListener(new UpdateBtnOnClickListener());

		side_menu_list_common
				.setOnItemClickListener(new SideMenuListOnItemClickListener());
		side_menu_list_operate
				.setOnItemClickListener(new SideMenuOperateListOnItemClickListener());

		// Kept across resumes and created only on the first InitView.
		if (null == dBManager) {
			dBManager = new DBManager(this);
		}
		userinfo = dBManager.querycurrentuserinfo();
		powerStation = dBManager.querycurrentpowerstationinfo();
		userName = userinfo.getUserName();
		// The demo login name is shown as DEMO in the side menu instead of itself.
		if (userName.equals(getResources().getString(R.string.login_demo_username_text))) {
			sideUserNameTv.setText("DEMO");
		} else {
			sideUserNameTv.setText(userName);
		}
		// Token and station id come from the stored user and station; every fetch and the logout
		// request use them.
		token = userinfo.getToken();
		powerStationId = powerStation.getPowerStationId();
		// The current inverter serial is stored on its own, and its full record is then looked up
		// by that serial.
		inverterSn = dBManager.querycurrentinvertor();
		inverter = dBManager.queryinvertorBySn(inverterSn);
		timeZone = powerStation.getTimeArea();
		lastTime = inverter.getLastUpdateTime();
		System.out.println(lastTime + "$$$$$$$$$$$");
		// The first charted day: the station time zone applied to the last update time with three
		// zeros appended. Messages 7 and 10 compute the same day again when a reply is empty.
		date = new TimeZoneFormat().formatByTimeZoneAndZTime(timeZone,
				lastTime + "000");

		// On a first creation flagDirect is null, so an empty reply to this fetch posts nothing.
		// On later resumes it keeps the last navigation's value, so an empty reply here takes that
		// navigation's fallback.
		getGraphData(userName, powerStationId, token, date, type, inverterSn,
				timeZone);

		// Assigns sideMenu and the bottom tabs, so it must run before the menu button setup below.
		parentControl();
		// menu control
		sideMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				scrollView.clickMenuBtn();
			}
		});

		// A transparent placeholder becomes the first child and the chart page the second;
		// scrollView also receives ly_menu and a callback built on sideMenu.
		View leftView = new View(this);
		leftView.setBackgroundColor(Color.TRANSPARENT);
		View[] children = new View[] { leftView, content_view };
		scrollView.initViews(children, new OffLineSizeCallBackForMenu(
				sideMenu), ly_menu);
		scrollView.setMenuBtn(sideMenu);

	}

	/**
	 * The day after a year-month-day date, without zero padding. Calendar rolls the last day of a
	 * month into the next month or year: "2014-12-31" gives "2015-1-1".
	 */
	private String nextDay(String day) {
		Calendar c = Calendar.getInstance();
		// Month is stored minus one because Calendar months are zero-based. parseInt accepts
		// padded and unpadded parts alike, so "2014-03-05" and "2014-3-5" both work. Only the date
		// fields are read back, so the time of day that c keeps does not matter.
		c.set(Integer.parseInt(day.split("-")[0]), Integer.parseInt(day.split("-")[1]) - 1,
				Integer.parseInt(day.split("-")[2]));
		c.add(Calendar.DAY_OF_MONTH, 1);
		return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-"
				+ c.get(Calendar.DAY_OF_MONTH);
	}

	// gesture slide date...
	private void getGestureDetector() {

		// Buile returns the detector, which calls onGestureResult with a direction code. Code 2 is
		// a right swipe and 4 a left one; any other code does nothing.
		gestureDetector = new GestureSlideExt(
				InvertorChartActivity.this,
				new GestureSlideExt.OnGestureResult() {

					public void onGestureResult(int direction) {

						// left and right...
						switch (direction) {
						// Right swipe steps the date one day forward with nextDay, so
						// "2014-03-05" becomes "2014-3-6" and "2014-03-31" becomes "2014-4-1".
						case 2: // slide right
							System.out.println("right");
							// Both swipe cases set flagDirect first, so an empty reply to the
							// fetch below is answered by message 7 here, or by message 8 for the
							// left swipe.
							flagDirect = "RIGHT";
							// The old chart is removed and the loading view shown before any
							// network work. This runs on the UI thread, where the chart's touch
							// listener delivers the gesture.
							chartLy.removeAllViews();
							chartLy.addView(loadingLy);
							loadingLy.setVisibility(View.VISIBLE);
							// The branches differ only in the type string, following the same
							// flag-to-type table as every other fetch site. A flag that matches no
							// branch starts no fetch and leaves the loading view up.
							if (flag.equals("temp")) {
								new Thread() {

									public void run() {
										// date is read and advanced on this worker thread rather
										// than at swipe time. getGraphData touches no views, only
										// the atomic counter and a new thread, so it can be called
										// from here.
										nowDate = nextDay(date);
										date = nowDate;

										// The try covers only starting the fetch; network errors
										// are caught inside getGraphData's own thread.
										try {
											getGraphData(userName,
													powerStationId, token,
													date, "Temperature",
													inverterSn, timeZone);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();

							} else if (flag.equals("te")) {
								new Thread() {

									public void run() {
										nowDate = nextDay(date);
										date = nowDate;
										try {
											getGraphData(userName,
													powerStationId, token,
													date, "Etotal", inverterSn,
													timeZone);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();
							} else if (flag.equals("divp1")) {
								new Thread() {

									public void run() {
										nowDate = nextDay(date);
										date = nowDate;
										try {
											getGraphData(userName,
													powerStationId, token,
													date, "Vpv1", inverterSn,
													timeZone);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();

							} else if (flag.equals("dicp1")) {
								new Thread() {

									public void run() {
										nowDate = nextDay(date);
										date = nowDate;
										try {
											getGraphData(userName,
													powerStationId, token,
													date, "Ipv1", inverterSn,
													timeZone);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();
							} else if (flag.equals("aovr")) {
								new Thread() {

									public void run() {
										nowDate = nextDay(date);
										date = nowDate;
										try {
											getGraphData(userName,
													powerStationId, token,
													date, "Vac1", inverterSn,
													timeZone);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();

							} else if (flag.equals("aocr")) {
								new Thread() {

									public void run() {
										nowDate = nextDay(date);
										date = nowDate;
										try {
											getGraphData(userName,
													powerStationId, token,
													date, "Iac1", inverterSn,
													timeZone);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();

							} else if (flag.equals("aopr")) {
								new Thread() {

									public void run() {
										nowDate = nextDay(date);
										date = nowDate;
										try {
											getGraphData(userName,
													powerStationId, token,
													date, "Pac1", inverterSn,
													timeZone);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();

							} else if (flag.equals("aof")) {
								new Thread() {

									public void run() {
										nowDate = nextDay(date);
										date = nowDate;
										try {
											getGraphData(userName,
													powerStationId, token,
													date, "Fac", inverterSn,
													timeZone);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();
							} else if (flag.equals("divpv2")) {
								new Thread() {

									public void run() {
										nowDate = nextDay(date);
										date = nowDate;
										try {
											getGraphData(userName,
													powerStationId, token,
													date, "Vpv2", inverterSn,
													timeZone);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();

							} else if (flag.equals("dicpv2")) {
								new Thread() {

									public void run() {
										nowDate = nextDay(date);
										date = nowDate;
										try {
											getGraphData(userName,
													powerStationId, token,
													date, "Ipv2", inverterSn,
													timeZone);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();

							} else if (flag.equals("divpv3")) {
								new Thread() {

									public void run() {
										nowDate = nextDay(date);
										date = nowDate;
										try {
											getGraphData(userName,
													powerStationId, token,
													date, "Vpv3", inverterSn,
													timeZone);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();
							} else if (flag.equals("dicpv3")) {
								new Thread() {

									public void run() {
										nowDate = nextDay(date);
										date = nowDate;
										try {
											getGraphData(userName,
													powerStationId, token,
													date, "Ipv3", inverterSn,
													timeZone);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();

							} else if (flag.equals("aovs")) {
								new Thread() {

									public void run() {
										nowDate = nextDay(date);
										date = nowDate;
										try {
											getGraphData(userName,
													powerStationId, token,
													date, "Vac2", inverterSn,
													timeZone);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();

							} else if (flag.equals("aocs")) {
								new Thread() {

									public void run() {
										nowDate = nextDay(date);
										date = nowDate;
										try {
											getGraphData(userName,
													powerStationId, token,
													date, "Iac2", inverterSn,
													timeZone);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();

							} else if (flag.equals("aops")) {
								new Thread() {

									public void run() {
										nowDate = nextDay(date);
										date = nowDate;
										try {
											getGraphData(userName,
													powerStationId, token,
													date, "Pac2", inverterSn,
													timeZone);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();

							} else if (flag.equals("aovt")) {
								new Thread() {

									public void run() {
										nowDate = nextDay(date);
										date = nowDate;
										try {
											getGraphData(userName,
													powerStationId, token,
													date, "Vac3", inverterSn,
													timeZone);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();

							} else if (flag.equals("aoct")) {
								new Thread() {

									public void run() {
										nowDate = nextDay(date);
										date = nowDate;
										try {
											getGraphData(userName,
													powerStationId, token,
													date, "Iac3", inverterSn,
													timeZone);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();

							}else if (flag.equals("aopt")) {
								new Thread() {

									public void run() {
										nowDate = nextDay(date);
										date = nowDate;
										try {
											getGraphData(userName,
													powerStationId, token,
													date, "Pac3", inverterSn,
													timeZone);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();

							}

							break;
						case 4: // slide left
							System.out.println("left");
							flagDirect = "LEFT";
							chartLy.removeAllViews();
							chartLy.addView(loadingLy);
							loadingLy.setVisibility(View.VISIBLE);

							// The left swipe steps back one day by hand on the UI thread. It
							// parses the three parts of date, and parseInt throws
							// NumberFormatException on any part that is not a number.
							int year = Integer
									.parseInt(date.split("-")[0]);
							int month = Integer
									.parseInt(date.split("-")[1]);
							int day = Integer
									.parseInt(date.split("-")[2]) - 1;
							// Day 0 means the previous month. January rolls back to December of
							// the year before, and the day becomes that month's length. "2014-3-1"
							// gives "2014-2-28", "2016-3-1" gives "2016-2-29" because 2016 % 4 is
							// 0, and "2014-1-1" gives "2013-12-31".
							if (day < 1) {
								if (--month < 1) {
									month = 12;
									year--;
								}
								if (month == 1 || month == 3 || month == 5
										|| month == 7 || month == 8
										|| month == 10 || month == 12) {
									day = 31;
								} else if (month == 2) {
									if (year % 4 == 0) {
										day = 29;
									} else {
										day = 28;
									}
								} else if (month == 4 || month == 6
										|| month == 9 || month == 11) {
									day = 30;
								}
							}
							// The result is unpadded, like nextDay's, so "2014-03-10" becomes
							// "2014-3-9".
							nowDate = 
									String.valueOf(year)
											+ "-" + String.valueOf(month)
											+ "-" + String.valueOf(day);
							if (flag.equals("temp")) {
								new Thread() {

									public void run() {
										// Only the copy into date happens on the worker thread;
										// nowDate was fixed at swipe time.
										date = nowDate;
										try {
											getGraphData(userName,
													powerStationId, token,
													date, "Temperature",
													inverterSn, timeZone);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();

							} else if (flag.equals("te")) {
								new Thread() {

									public void run() {
										date = nowDate;
										try {
											getGraphData(userName,
													powerStationId, token,
													date, "Etotal", inverterSn,
													timeZone);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();

							} else if (flag.equals("divp1")) {
								new Thread() {

									public void run() {
										date = nowDate;
										try {
											getGraphData(userName,
													powerStationId, token,
													date, "Vpv1", inverterSn,
													timeZone);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();

							} else if (flag.equals("dicp1")) {
								new Thread() {

									public void run() {
										date = nowDate;
										try {
											getGraphData(userName,
													powerStationId, token,
													date, "Ipv1", inverterSn,
													timeZone);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();

							} else if (flag.equals("aovr")) {
								new Thread() {

									public void run() {
										date = nowDate;
										try {
											getGraphData(userName,
													powerStationId, token,
													date, "Vac1", inverterSn,
													timeZone);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();

							} else if (flag.equals("aocr")) {
								new Thread() {

									public void run() {
										date = nowDate;
										try {
											getGraphData(userName,
													powerStationId, token,
													date, "Iac1", inverterSn,
													timeZone);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();

							} else if (flag.equals("aopr")) {
								new Thread() {

									public void run() {
										date = nowDate;
										try {
											getGraphData(userName,
													powerStationId, token,
													date, "Pac1", inverterSn,
													timeZone);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();

							} else if (flag.equals("aof")) {
								new Thread() {

									public void run() {
										date = nowDate;
										try {
											getGraphData(userName,
													powerStationId, token,
													date, "Fac", inverterSn,
													timeZone);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();
							} else if (flag.equals("divpv2")) {
								new Thread() {

									public void run() {
										date = nowDate;
										try {
											getGraphData(userName,
													powerStationId, token,
													date, "Vpv2", inverterSn,
													timeZone);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();

							} else if (flag.equals("dicpv2")) {
								new Thread() {

									public void run() {
										date = nowDate;
										try {
											getGraphData(userName,
													powerStationId, token,
													date, "Ipv2", inverterSn,
													timeZone);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();

							} else if (flag.equals("divpv3")) {
								new Thread() {

									public void run() {
										date = nowDate;
										try {
											getGraphData(userName,
													powerStationId, token,
													date, "Vpv3", inverterSn,
													timeZone);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();
							} else if (flag.equals("dicpv3")) {
								new Thread() {

									public void run() {
										date = nowDate;
										try {
											getGraphData(userName,
													powerStationId, token,
													date, "Ipv3", inverterSn,
													timeZone);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();

							} else if (flag.equals("aovs")) {
								new Thread() {

									public void run() {
										date = nowDate;
										try {
											getGraphData(userName,
													powerStationId, token,
													date, "Vac2", inverterSn,
													timeZone);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();

							} else if (flag.equals("aocs")) {
								new Thread() {

									public void run() {
										date = nowDate;
										try {
											getGraphData(userName,
													powerStationId, token,
													date, "Iac2", inverterSn,
													timeZone);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();

							} else if (flag.equals("aops")) {
								new Thread() {

									public void run() {
										date = nowDate;
										try {
											getGraphData(userName,
													powerStationId, token,
													date, "Pac2", inverterSn,
													timeZone);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();

							} else if (flag.equals("aovt")) {
								new Thread() {

									public void run() {
										date = nowDate;
										try {
											getGraphData(userName,
													powerStationId, token,
													date, "Vac3", inverterSn,
													timeZone);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();

							} else if (flag.equals("aoct")) {
								new Thread() {

									public void run() {
										date = nowDate;
										try {
											getGraphData(userName,
													powerStationId, token,
													date, "Iac3", inverterSn,
													timeZone);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();

							}else if (flag.equals("aopt")) {
								new Thread() {

									public void run() {
										date = nowDate;
										try {
											getGraphData(userName,
													powerStationId, token,
													date, "Pac3", inverterSn,
													timeZone);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();

							}
							break;
						default:
							break;
						}

					}
				}).Buile();
	}

	/**
	 * The parameters shadow the fields of the same names, so the worker uses the values given at
	 * call time, while flag and flagDirect are read from the fields once the reply arrives.
	 * Callers clear chartLy and show the loading view themselves; the first fetch in InitView and
	 * the fallback fetches do not.
	 */
	private void getGraphData(final String userName, final String id,
			final String token, final String date, final String type,
			final String sn, final String timeZone) {
		// Numbered before the thread starts, so any fetch numbered later on any thread carries a
		// higher number and supersedes this one. The first fetch gets 1.
		final int fetch = fetches.incrementAndGet();
		new Thread() {

			@SuppressWarnings("static-access")
			public void run() {
				try {
					System.out
							.println("zzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzz");
					// The list goes to the handler with the message and this fetch's number. The
					// handler stores it in graphList for the show*Data methods only while this is
					// the latest fetch.
					List<EnergyGraph> list = new InvertorHttp()
							.getInvertorGraphDataByUsernameAndStationidAndTokenAndDateAndTypeAndSn(
									userName, id, token, date, type, sn,
									timeZone);

					// A non-empty list posts a render message 0 to 5, chosen by flag. An empty
					// list posts the fallback for the last navigation: 7 after a right swipe, 8
					// after a left swipe, 10 after a date pick. While flagDirect is null, as on
					// the first load or in a fallback fetch, an empty reply posts nothing, and a
					// thrown exception also posts nothing.
					if (list.size() > 0) {
						System.out.println(">>>>>>>>>>>>>>>>>>>>");
						// If the parameter changed while the request was running, flag names the
						// new one. That change also started a newer fetch, though, so the handler
						// drops this reply.
						if (flag.equals("te")) {
							handler.obtainMessage(0, fetch, 0, list).sendToTarget();
							System.out.println("handler0>>>>>>>>>>>>>>>>>>>>");
						} else if (flag.equals("temp")) {
							handler.obtainMessage(1, fetch, 0, list).sendToTarget();
						} else if (flag.equals("divp1") || flag.equals("aovr")
								|| flag.equals("divpv3")
								|| flag.equals("divpv2")
								|| flag.equals("aovs") || flag.equals("aovt")) {
							// One message serves all six voltage codes and one all six current
							// codes, while aopr, aops and aopt reach message 4.
							handler.obtainMessage(2, fetch, 0, list).sendToTarget();
						} else if (flag.equals("dicp1") || flag.equals("aocr")
								|| flag.equals("dicpv2")
								|| flag.equals("dicpv3")
								|| flag.equals("aocs") || flag.equals("aoct")) {
							handler.obtainMessage(3, fetch, 0, list).sendToTarget();
						} else if (flag.equals("aopr") || flag.equals("aocr")
								|| flag.equals("aops")|| flag.equals("aopt")) {
							handler.obtainMessage(4, fetch, 0, list).sendToTarget();
						} else if (flag.equals("aof")) {
							handler.obtainMessage(5, fetch, 0, list).sendToTarget();
						}
					} else {
						System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
						if ("RIGHT".equals(flagDirect)) {

							// The empty list is still sent as obj, so a superseded empty reply is
							// dropped too. An accepted one makes graphList empty, and no show
							// method reads it until a render message replaces it.
							handler.obtainMessage(7, fetch, 0, list).sendToTarget();
							System.out.println("bbbbbbbbbbbbbbbbb");
						} else if ("LEFT".equals(flagDirect)) {
							System.out.println("aaaaaaaaaaaaa");
							handler.obtainMessage(8, fetch, 0, list).sendToTarget();

						} else if ("DatePicker".equals(flagDirect)) {
							handler.obtainMessage(10, fetch, 0, list).sendToTarget();
						}
					}
				} catch (Exception e) {
					// A failing request posts nothing, so the loading view stays until another
					// fetch succeeds.
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so it binds to the main looper
	 * and every case runs on the UI thread, where views may be changed.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply carries its fetch's list and number. One whose fetch a later fetch replaced
			// is dropped, so it neither shows stale data or date nor adds a second chart.
			if (msg.obj != null) {
				if (msg.arg1 != fetches.get()) {
					return;
				}
				graphList = (List<EnergyGraph>) msg.obj;
			}
			// Messages 6 and 9 are sent empty, so they bypass the fetch check and leave graphList
			// unchanged. Cases 0 to 5 hide the loading view, which stays in chartLy, and the show
			// method appends the chart after it.
			switch (msg.what) {
			case 0:
				loadingLy.setVisibility(View.GONE);
				showEData();
				break;
			case 1:
				loadingLy.setVisibility(View.GONE);
				showTData();
				break;
			case 2:
				loadingLy.setVisibility(View.GONE);
				showVData();
				break;
			case 3:
				loadingLy.setVisibility(View.GONE);
				showIData();
				break;
			case 4:
				loadingLy.setVisibility(View.GONE);
				showPData();
				break;
			case 5:
				loadingLy.setVisibility(View.GONE);
				showFData();
				break;
			case 6:
				// Hides the spinner and sets spinnerState to "a", which ends the loop in
				// UpdateIbtnShowControlThread.
				updateIbtn.setVisibility(ProgressBar.VISIBLE);
				progressBarTitle.setVisibility(ProgressBar.INVISIBLE);
				spinnerState = "a";
				updatePressed = "";
				break;
			case 7:
				// Case 7 follows an empty reply after a right swipe and returns to the last update
				// day, computed as in InitView.
				loadingLy.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.energy_error_data_text),
						Toast.LENGTH_SHORT).show();
				// fall back to the date of the last update...
				date = new TimeZoneFormat().formatByTimeZoneAndZTime(timeZone,
						lastTime + "000");
				flagDirect = null;
				// This refetch does not clear chartLy. The right swipe already left only the
				// hidden loading view there, and the reply appends the chart.
				if (flag.equals("temp")) {
					getGraphData(userName, powerStationId, token, date,
							"Temperature", inverterSn, timeZone);
				} else if (flag.equals("te")) {
					getGraphData(userName, powerStationId, token, date,
							"Etotal", inverterSn, timeZone);
				} else if (flag.equals("divp1")) {
					getGraphData(userName, powerStationId, token, date, "Vpv1",
							inverterSn, timeZone);
				} else if (flag.equals("dicp1")) {
					getGraphData(userName, powerStationId, token, date, "Ipv1",
							inverterSn, timeZone);
				} else if (flag.equals("aovr")) {
					getGraphData(userName, powerStationId, token, date, "Vac1",
							inverterSn, timeZone);
				} else if (flag.equals("aocr")) {
					getGraphData(userName, powerStationId, token, date, "Iac1",
							inverterSn, timeZone);
				} else if (flag.equals("aopr")) {
					getGraphData(userName, powerStationId, token, date, "Pac1",
							inverterSn, timeZone);
				} else if (flag.equals("aof")) {
					getGraphData(userName, powerStationId, token, date, "Fac",
							inverterSn, timeZone);
				}else if (flag.equals("divpv2")) {
					getGraphData(userName, powerStationId, token, date, "Vpv2", inverterSn, timeZone);
				}else if (flag.equals("dicpv2")) {
					getGraphData(userName, powerStationId, token, date, "Ipv2", inverterSn, timeZone);
				}else if (flag.equals("divpv3")) {
					getGraphData(userName, powerStationId, token, date, "Vpv3", inverterSn, timeZone);
				}else if (flag.equals("dicpv3")) {
					getGraphData(userName, powerStationId, token, date, "Ipv3", inverterSn, timeZone);
				}else if (flag.equals("aovs")) {
					getGraphData(userName, powerStationId, token, date, "Vac2", inverterSn, timeZone);
				}else if (flag.equals("aocs")) {
					getGraphData(userName, powerStationId, token, date, "Iac2", inverterSn, timeZone);
				}else if (flag.equals("aops")) {
					getGraphData(userName, powerStationId, token, date, "Pac2", inverterSn, timeZone);
				}else if (flag.equals("aovt")) {
					getGraphData(userName, powerStationId, token, date, "Vac3", inverterSn, timeZone);
				}else if (flag.equals("aoct")) {
					getGraphData(userName, powerStationId, token, date, "Iac3", inverterSn, timeZone);
				}else if (flag.equals("aopt")) {
					getGraphData(userName, powerStationId, token, date, "Pac3", inverterSn, timeZone);
				}
				break;
			case 8:
				// Case 8 follows an empty reply after a left swipe and goes back to the day in
				// dateTextview: the last day charted, or today if nothing was. For example, while
				// "2014-3-5" is charted, a left swipe to "2014-3-4" that comes back empty
				// refetches "2014-3-5".
				loadingLy.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.energy_error_left_data_text),
						Toast.LENGTH_SHORT).show();
				// fall back to the date shown in the status bar...
				date = dateTextview.getText().toString();
				flagDirect = null;
				if (flag.equals("temp")) {
					getGraphData(userName, powerStationId, token, date,
							"Temperature", inverterSn, timeZone);
				} else if (flag.equals("te")) {
					  System.out.println("left@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
					getGraphData(userName, powerStationId, token, date,
							"Etotal", inverterSn, timeZone);
				} else if (flag.equals("divp1")) {
					getGraphData(userName, powerStationId, token, date, "Vpv1",
							inverterSn, timeZone);
				} else if (flag.equals("dicp1")) {
					getGraphData(userName, powerStationId, token, date, "Ipv1",
							inverterSn, timeZone);
				} else if (flag.equals("aovr")) {
					getGraphData(userName, powerStationId, token, date, "Vac1",
							inverterSn, timeZone);
				} else if (flag.equals("aocr")) {
					getGraphData(userName, powerStationId, token, date, "Iac1",
							inverterSn, timeZone);
				} else if (flag.equals("aopr")) {
					getGraphData(userName, powerStationId, token, date, "Pac1",
							inverterSn, timeZone);
				} else if (flag.equals("aof")) {
					getGraphData(userName, powerStationId, token, date, "Fac",
							inverterSn, timeZone);
				}  else if (flag.equals("divpv2")) {
					getGraphData(userName, powerStationId, token, date, "Vpv2", inverterSn, timeZone);
				}else if (flag.equals("dicpv2")) {
					getGraphData(userName, powerStationId, token, date, "Ipv2", inverterSn, timeZone);
				}else if (flag.equals("divpv3")) {
					getGraphData(userName, powerStationId, token, date, "Vpv3", inverterSn, timeZone);
				}else if (flag.equals("dicpv3")) {
					getGraphData(userName, powerStationId, token, date, "Ipv3", inverterSn, timeZone);
				}else if (flag.equals("aovs")) {
					getGraphData(userName, powerStationId, token, date, "Vac2", inverterSn, timeZone);
				}else if (flag.equals("aocs")) {
					getGraphData(userName, powerStationId, token, date, "Iac2", inverterSn, timeZone);
				}else if (flag.equals("aops")) {
					getGraphData(userName, powerStationId, token, date, "Pac2", inverterSn, timeZone);
				}else if (flag.equals("aovt")) {
					getGraphData(userName, powerStationId, token, date, "Vac3", inverterSn, timeZone);
				}else if (flag.equals("aoct")) {
					getGraphData(userName, powerStationId, token, date, "Iac3", inverterSn, timeZone);
				}else if (flag.equals("aopt")) {
					getGraphData(userName, powerStationId, token, date, "Pac3", inverterSn, timeZone);
				}
				break;
				
			case 9://for date picker
				// Case 9 comes from onDateSet, with date already set to the picked day and
				// flagDirect set to DatePicker. It clears the chart and fetches that day for the
				// current parameter.
				chartLy.removeAllViews();
				chartLy.addView(loadingLy);
				loadingLy.setVisibility(View.VISIBLE);
				if (flag.equals("temp")) {
					getGraphData(userName, powerStationId, token, date,
							"Temperature", inverterSn, timeZone);
				} else if (flag.equals("te")) {
					getGraphData(userName, powerStationId, token, date,
							"Etotal", inverterSn, timeZone);
				} else if (flag.equals("divp1")) {
					getGraphData(userName, powerStationId, token, date, "Vpv1",
							inverterSn, timeZone);
				} else if (flag.equals("dicp1")) {
					getGraphData(userName, powerStationId, token, date, "Ipv1",
							inverterSn, timeZone);
				} else if (flag.equals("aovr")) {
					getGraphData(userName, powerStationId, token, date, "Vac1",
							inverterSn, timeZone);
				} else if (flag.equals("aocr")) {
					getGraphData(userName, powerStationId, token, date, "Iac1",
							inverterSn, timeZone);
				} else if (flag.equals("aopr")) {
					getGraphData(userName, powerStationId, token, date, "Pac1",
							inverterSn, timeZone);
				} else if (flag.equals("aof")) {
					getGraphData(userName, powerStationId, token, date, "Fac",
							inverterSn, timeZone);
				} else if (flag.equals("divpv2")) {
					getGraphData(userName, powerStationId, token, date, "Vpv2", inverterSn, timeZone);
				}else if (flag.equals("dicpv2")) {
					getGraphData(userName, powerStationId, token, date, "Ipv2", inverterSn, timeZone);
				}else if (flag.equals("divpv3")) {
					getGraphData(userName, powerStationId, token, date, "Vpv3", inverterSn, timeZone);
				}else if (flag.equals("dicpv3")) {
					getGraphData(userName, powerStationId, token, date, "Ipv3", inverterSn, timeZone);
				}else if (flag.equals("aovs")) {
					getGraphData(userName, powerStationId, token, date, "Vac2", inverterSn, timeZone);
				}else if (flag.equals("aocs")) {
					getGraphData(userName, powerStationId, token, date, "Iac2", inverterSn, timeZone);
				}else if (flag.equals("aops")) {
					getGraphData(userName, powerStationId, token, date, "Pac2", inverterSn, timeZone);
				}else if (flag.equals("aovt")) {
					getGraphData(userName, powerStationId, token, date, "Vac3", inverterSn, timeZone);
				}else if (flag.equals("aoct")) {
					getGraphData(userName, powerStationId, token, date, "Iac3", inverterSn, timeZone);
				}else if (flag.equals("aopt")) {
					getGraphData(userName, powerStationId, token, date, "Pac3", inverterSn, timeZone);
				}
				break;
				
			case 10:
				// Case 10 follows an empty reply for a picked day. It shows the same text as case
				// 8, leaves the loading view visible until the fallback renders, and refetches the
				// last update day as case 7 does.
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.energy_error_left_data_text),
						Toast.LENGTH_SHORT).show();
				// fall back to the date of the last update...
				date = new TimeZoneFormat().formatByTimeZoneAndZTime(timeZone,
						lastTime + "000");
				flagDirect = null;
				if (flag.equals("temp")) {
					getGraphData(userName, powerStationId, token, date,
							"Temperature", inverterSn, timeZone);
				} else if (flag.equals("te")) {
					getGraphData(userName, powerStationId, token, date,
							"Etotal", inverterSn, timeZone);
				} else if (flag.equals("divp1")) {
					getGraphData(userName, powerStationId, token, date, "Vpv1",
							inverterSn, timeZone);
				} else if (flag.equals("dicp1")) {
					getGraphData(userName, powerStationId, token, date, "Ipv1",
							inverterSn, timeZone);
				} else if (flag.equals("aovr")) {
					getGraphData(userName, powerStationId, token, date, "Vac1",
							inverterSn, timeZone);
				} else if (flag.equals("aocr")) {
					getGraphData(userName, powerStationId, token, date, "Iac1",
							inverterSn, timeZone);
				} else if (flag.equals("aopr")) {
					getGraphData(userName, powerStationId, token, date, "Pac1",
							inverterSn, timeZone);
				} else if (flag.equals("aof")) {
					getGraphData(userName, powerStationId, token, date, "Fac",
							inverterSn, timeZone);
				}else if (flag.equals("divpv2")) {
					getGraphData(userName, powerStationId, token, date, "Vpv2", inverterSn, timeZone);
				}else if (flag.equals("dicpv2")) {
					getGraphData(userName, powerStationId, token, date, "Ipv2", inverterSn, timeZone);
				}else if (flag.equals("divpv3")) {
					getGraphData(userName, powerStationId, token, date, "Vpv3", inverterSn, timeZone);
				}else if (flag.equals("dicpv3")) {
					getGraphData(userName, powerStationId, token, date, "Ipv3", inverterSn, timeZone);
				}else if (flag.equals("aovs")) {
					getGraphData(userName, powerStationId, token, date, "Vac2", inverterSn, timeZone);
				}else if (flag.equals("aocs")) {
					getGraphData(userName, powerStationId, token, date, "Iac2", inverterSn, timeZone);
				}else if (flag.equals("aops")) {
					getGraphData(userName, powerStationId, token, date, "Pac2", inverterSn, timeZone);
				}else if (flag.equals("aovt")) {
					getGraphData(userName, powerStationId, token, date, "Vac3", inverterSn, timeZone);
				}else if (flag.equals("aoct")) {
					getGraphData(userName, powerStationId, token, date, "Iac3", inverterSn, timeZone);
				}else if (flag.equals("aopt")) {
					getGraphData(userName, powerStationId, token, date, "Pac3", inverterSn, timeZone);
				}
				break;
			default:
				break;

			}

		}

	};

	/**
	 * Total energy: the last point's power divided by 1000 is shown in MWh, so 12000 shows 12.00,
	 * then initEchart builds the line chart. graphList is not empty here, because only a non-empty
	 * reply posts message 0.
	 */
	private void showEData() {
		value.setText(String.valueOf(new DecimalFormat("0.00")
				.format((graphList.get(graphList.size() - 1)
						.getPower()) / 1000)));
		dateTextview.setText(date);
		sn.setText(inverterSn);
		danwei.setText("MWh");

		// Once a chart exists, a new dataset and renderer are made so Chart starts from empty
		// objects rather than the ones the previous view draws; the first chart uses the field
		// instances.
		if (mChartView != null) {
			mChartView.invalidate();
			mDataset = new XYMultipleSeriesDataset();
			mRenderer = new XYMultipleSeriesRenderer();
		}
		Chart chart = new Chart(mDataset, mRenderer);
		chart.initEchart(graphList);
		mChartView = ChartFactory.getLineChartView(getApplicationContext(),
				mDataset, mRenderer);
		// Appended, not replaced. Callers cleared chartLy before the fetch, so normally only the
		// hidden loading view precedes it.
		chartLy.addView(mChartView, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		// Touches on the chart feed the swipe detector, and its return value tells the view
		// whether the touch was used.
		mChartView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
	}

	/**
	 * Temperature: the last point's value is shown as it is, with no rounding, in ℃, and
	 * initTChart builds the chart.
	 */
	private void showTData() {
		value.setText(String.valueOf(graphList.get(graphList.size() - 1)
				.getPower()));
		dateTextview.setText(date);
		sn.setText(inverterSn);
		danwei.setText("℃");
		if (mChartView != null) {
			mChartView.invalidate();
			mDataset = new XYMultipleSeriesDataset();
			mRenderer = new XYMultipleSeriesRenderer();
		}
		Chart chart = new Chart(mDataset, mRenderer);
		chart.initTChart(graphList);
		mChartView = ChartFactory.getLineChartView(getApplicationContext(),
				mDataset, mRenderer);
		chartLy.addView(mChartView, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		mChartView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
	}

	/**
	 * Voltages: the last value is rounded to two places and shown in V; message 2 serves every DC
	 * and AC voltage parameter.
	 */
	private void showVData() {
		value.setText(String.valueOf(new DecimalFormat("0.00")
				.format(graphList.get(graphList.size() - 1).getPower())));
		dateTextview.setText(date);
		sn.setText(inverterSn);
		danwei.setText("V");
		if (mChartView != null) {
			mChartView.invalidate();
			mDataset = new XYMultipleSeriesDataset();
			mRenderer = new XYMultipleSeriesRenderer();
		}
		Chart chart = new Chart(mDataset, mRenderer);
		chart.initVChart(graphList);
		mChartView = ChartFactory.getLineChartView(getApplicationContext(),
				mDataset, mRenderer);
		chartLy.addView(mChartView, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		mChartView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
	}

	/**
	 * Currents: built like the voltage view, in A, for message 3.
	 */
	private void showIData() {
		value.setText(String.valueOf(new DecimalFormat("0.00")
				.format(graphList.get(graphList.size() - 1).getPower())));
		dateTextview.setText(date);
		sn.setText(inverterSn);
		danwei.setText("A");
		if (mChartView != null) {
			mChartView.invalidate();
			mDataset = new XYMultipleSeriesDataset();
			mRenderer = new XYMultipleSeriesRenderer();
		}
		Chart chart = new Chart(mDataset, mRenderer);
		chart.initIChart(graphList);
		mChartView = ChartFactory.getLineChartView(getApplicationContext(),
				mDataset, mRenderer);
		chartLy.addView(mChartView, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		mChartView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
	}

	/**
	 * Power in kW: the value is the last point divided by 1000, taken before any scaling below, so
	 * 3000 shows 3.00.
	 */
	private void showPData() {
		value.setText(String.valueOf(new DecimalFormat("0.00")
				.format((graphList.get(graphList.size() - 1)
						.getPower()) /1000)));
		dateTextview.setText(date);
		sn.setText(inverterSn);
		danwei.setText("kW");
		if (mChartView != null) {
			mChartView.invalidate();
			mDataset = new XYMultipleSeriesDataset();
			mRenderer = new XYMultipleSeriesRenderer();
		}
		Chart chart = new Chart(mDataset, mRenderer);
		// For aopr only, the points are copied with power divided by 1000.0 before charting, so
		// 2500 becomes 2.5; aops and aopt are charted as received. graphList then holds the scaled
		// copy.
		if(flag.equals("aopr")){
			List<EnergyGraph> glist = new ArrayList<EnergyGraph>();
			for(int i=0;i<graphList.size();i++){
				EnergyGraph e =new EnergyGraph();
				e.setTime(graphList.get(i).getTime());
				e.setPower(graphList.get(i).getPower()/1000.0);
				glist.add(e);
			}
			graphList = glist;
		}
		chart.initPChart(graphList);
		mChartView = ChartFactory.getLineChartView(getApplicationContext(),
				mDataset, mRenderer);
		chartLy.addView(mChartView, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		mChartView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
	}

	/**
	 * Frequency: the last value is rounded to two places and shown with unit HZ, for message 5.
	 */
	private void showFData() {
		value.setText(String.valueOf(new DecimalFormat("0.00")
				.format(graphList.get(graphList.size() - 1).getPower())));
		dateTextview.setText(date);
		sn.setText(inverterSn);
		danwei.setText("HZ");
		if (mChartView != null) {
			mChartView.invalidate();
			mDataset = new XYMultipleSeriesDataset();
			mRenderer = new XYMultipleSeriesRenderer();
		}
		Chart chart = new Chart(mDataset, mRenderer);
		chart.initFChart(graphList);
		mChartView = ChartFactory.getLineChartView(getApplicationContext(),
				mDataset, mRenderer);
		chartLy.addView(mChartView, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		mChartView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
	}

	/**
	 * Rows of the more popup. The item handler maps positions 0 and 1, so the order here decides
	 * which activity each row opens.
	 */
	List<Map<String, String>> moreList_more;

	private void iniData_more() {
		moreList_more = new ArrayList<Map<String, String>>();

		Map<String, String> map = new HashMap<String, String>();
		map.put("share_key", getResources().getString(R.string.more_weather_text));
		// The image is stored as the resource id's string. SimpleAdapter treats a string bound to
		// an ImageView as a resource id when it parses as an integer.
		map.put("img", String.valueOf(R.drawable.common_bottom_weather_img));
		moreList_more.add(map);

		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("share_key", getResources().getString(R.string.more_alarm_text));
		map1.put("img", String.valueOf(R.drawable.common_bottom_alarm_img));
		moreList_more.add(map1);

	}

	/**
	 * Builds the more popup: a list of the two rows, sized from the list's measured size plus
	 * fixed margins, that closes on an outside touch.
	 */
	private void iniPopupWindow_more() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.task_detail_popupwindow_more,
				null);
		lvPopupList_more = (ListView) layout.findViewById(R.id.lv_popup_list);
		// A transparent cache colour hint keeps the list from painting a solid colour behind its
		// rows while it scrolls over the popup background.
		lvPopupList_more.setCacheColorHint(Color.TRANSPARENT);
		pwMyPopWindow_more = new PopupWindow(layout);
		pwMyPopWindow_more.setFocusable(true);

		final SimpleAdapter adapter_more = new SimpleAdapter(
				getApplicationContext(), moreList_more,
				R.layout.list_item_popupwindow_more, new String[] { "img",
						"share_key" },
				new int[] { R.id.iv_list_item, R.id.tv_list_item });
		lvPopupList_more.setAdapter(adapter_more);

		// A pick toggles the popup, then position 0 opens WeatherActivity and 1 opens
		// AlarmActivity, each finishing this activity.
		lvPopupList_more.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (pwMyPopWindow_more.isShowing()) {
					pwMyPopWindow_more.dismiss();
				} else {
					pwMyPopWindow_more.showAsDropDown(imageViewMore);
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
		// Measured with UNSPECIFIED so the list reports its natural size before it has a parent;
		// the height is doubled and both sides get fixed extra room.
		lvPopupList_more.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		pwMyPopWindow_more
				.setWidth(lvPopupList_more.getMeasuredWidth() + 60);
		pwMyPopWindow_more.setHeight(lvPopupList_more
				.getMeasuredHeight() * 2 + 60);
		pwMyPopWindow_more
				.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.more_background_img));
		pwMyPopWindow_more.setOutsideTouchable(true);
	}

	// parent menu control
	private void parentControl() {
		// The click listener set here does nothing; InitView replaces it with the menu toggle
		// right after this method returns.
		sideMenu = (LinearLayout) content_view.findViewById(R.id.side_menu);
		sideMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		// Returns false so the click still fires; the pressed background is cleared on release.
		sideMenu.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					sideMenu.setBackgroundResource(R.drawable.common_buttom_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					sideMenu.setBackgroundResource(0);
				}
				return false;
			}
		});

		psInfo = (LinearLayout) content_view.findViewById(R.id.ps_info_ly);
		psInfo.setOnTouchListener(viewPowerStationsInfo);
		enery = (LinearLayout) content_view.findViewById(R.id.energy_ly);
		enery.setOnTouchListener(viewenergy);

		deviceInfo = (LinearLayout) content_view
				.findViewById(R.id.device_info_ly);
		// The device tab starts highlighted as the current page.
		deviceInfo.setBackgroundResource(R.drawable.common_buttom_press);
		deviceInfo.setOnTouchListener(viewDeviceinfo);

		more = (LinearLayout) content_view.findViewById(R.id.more_ly);
		// Opening the more popup moves the highlight from the device tab to more. The dismiss
		// listener below moves it back however the popup closes, including the screen-off
		// receiver's dismiss.
		more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pwMyPopWindow_more.isShowing()) {
					pwMyPopWindow_more.dismiss();
				} else {
					pwMyPopWindow_more.showAsDropDown(more);
					deviceInfo.setBackgroundResource(0);
					more.setBackgroundResource(R.drawable.common_buttom_press);

				}
			}
		});

		pwMyPopWindow_more.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				deviceInfo.setBackgroundResource(R.drawable.common_buttom_press);
				more.setBackgroundResource(0);
			}
		});

	}

	/**
	 * Fills the parameter labels in popup order. The click handler matches label text, so a label
	 * selects a parameter only if it equals one of the spellings tested there; cur_pos 0
	 * highlights the first entry.
	 */
	private void iniData() {
		moreList = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("share_key", getResources().getString(R.string.t_e));
		moreList.add(map);

		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("share_key", getResources().getString(R.string.chart_first_title));
		moreList.add(map1);

		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("share_key", getResources().getString(R.string.d_i_c_p_1));
		moreList.add(map2);

		Map<String, String> map3 = new HashMap<String, String>();
		map3.put("share_key", getResources().getString(R.string.a_o_v_r));
		moreList.add(map3);

		Map<String, String> map4 = new HashMap<String, String>();
		map4.put("share_key", getResources().getString(R.string.a_o_c_r));
		moreList.add(map4);

		Map<String, String> map5 = new HashMap<String, String>();
		map5.put("share_key", getResources().getString(R.string.a_o_p_r));
		moreList.add(map5);
		
		Map<String, String> map15 = new HashMap<String, String>();
		map15.put("share_key", getResources().getString(R.string.a_o_f));
		moreList.add(map15);
		
		Map<String, String> map16 = new HashMap<String, String>();
		map16.put("share_key", getResources().getString(R.string.t));
		moreList.add(map16);
		
		Map<String, String> map17 = new HashMap<String, String>();
		map17.put("share_key", getResources().getString(R.string.d_i_v_pv2));
		moreList.add(map17);
		
		Map<String, String> map18 = new HashMap<String, String>();
		map18.put("share_key", getResources().getString(R.string.d_i_c_pv2));
		moreList.add(map18);
		
		Map<String, String> map19 = new HashMap<String, String>();
		map19.put("share_key", getResources().getString(R.string.d_i_v_pv3));
		moreList.add(map19);
		
		Map<String, String> map20 = new HashMap<String, String>();
		map20.put("share_key", getResources().getString(R.string.d_i_c_pv3));
		moreList.add(map20);
		
		Map<String, String> map21 = new HashMap<String, String>();
		map21.put("share_key", getResources().getString(R.string.a_o_v_s));
		moreList.add(map21);
		
		Map<String, String> map22 = new HashMap<String, String>();
		map22.put("share_key", getResources().getString(R.string.a_o_c_s));
		moreList.add(map22);
		
		Map<String, String> map23 = new HashMap<String, String>();
		map23.put("share_key", getResources().getString(R.string.a_o_v_t));
		moreList.add(map23);
		
		Map<String, String> map24 = new HashMap<String, String>();
		map24.put("share_key", getResources().getString(R.string.a_o_c_t));
		moreList.add(map24);
	}

	/**
	 * Builds the focusable parameter popup around MyTitlePopAdapter. A pick sets flag and the
	 * title, then fetches the same date for the new parameter.
	 */
	private void iniPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View layout = inflater
				.inflate(R.layout.task_detail_popupwindow, null);
		lvPopupList = (ListView) layout.findViewById(R.id.lv_popup_list);
		lvPopupList.setCacheColorHint(Color.TRANSPARENT);
		pwMyPopWindow = new PopupWindow(layout);

		pwMyPopWindow.setFocusable(true);
		final MyTitlePopAdapter myPopAdapter = new MyTitlePopAdapter(
				getApplicationContext());
		lvPopupList.setAdapter(myPopAdapter);
		// Single choice mode; the highlight itself comes from cur_pos in the adapter.
		lvPopupList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lvPopupList
		.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> list, View view,
					int position, long id) {

				pwMyPopWindow.dismiss();
				// cur_pos is saved before the label match, so the adapter highlights this row the
				// next time the list is drawn.
				cur_pos = position;
				// get the param name and change the dropdown list
				paramText.setText(moreList.get(position)
						.get("share_key"));
				// Each branch matches the label in two spellings and sets the flag code that the
				// fetch sites map to a type. flagDirect is left as it is, so an empty reply takes
				// the fallback of the last navigation, or none while it is null.
				if ("温度".equals(moreList.get(position).get("share_key")) || "Temperature".equals(moreList.get(position).get("share_key"))) {
					flag = "temp";
					chartLy.removeAllViews();
					chartLy.addView(loadingLy);
					loadingLy.setVisibility(View.VISIBLE);
					if (mChartView != null) mChartView.invalidate();
					getGraphData(userName, powerStationId, token, date,
							"Temperature", inverterSn, timeZone);
					// Temperature shows its full label as the title. The other branches shorten
					// the label with SpliteStringByByteNum at 10 and add three dots.
					powerTitle.setText(moreList.get(position)
						.get("share_key"));
				}
				else if("累计能量".equals(moreList.get(position).get("share_key")) || "Total Energy".equals(moreList.get(position).get("share_key"))){
					flag = "te";
					chartLy.removeAllViews();
					chartLy.addView(loadingLy);
					loadingLy.setVisibility(View.VISIBLE);
					if (mChartView != null) mChartView.invalidate();
					getGraphData(userName, powerStationId, token, date,
							"Etotal", inverterSn, timeZone);
					SpliteStringByByteNum s1 = new SpliteStringByByteNum(
							moreList.get(position).get("share_key"), 10);
					powerTitle.setText(s1.splitIt() + "...");
				}else if("直流输入电压PV1".equals(moreList.get(position).get("share_key")) || "DC Input Voltage PV1".equals(moreList.get(position).get("share_key"))){
					flag = "divp1";
					chartLy.removeAllViews();
					chartLy.addView(loadingLy);
					loadingLy.setVisibility(View.VISIBLE);
					if (mChartView != null) mChartView.invalidate();
					getGraphData(userName, powerStationId, token, date,
							"Vpv1", inverterSn, timeZone);
					SpliteStringByByteNum s1 = new SpliteStringByByteNum(
							moreList.get(position).get("share_key"), 10);
					powerTitle.setText(s1.splitIt() + "...");
				}else if("直流输入电流PV1".equals(moreList.get(position).get("share_key")) || "DC Input Current PV1".equals(moreList.get(position).get("share_key"))){
					flag = "dicp1";
					chartLy.removeAllViews();
					chartLy.addView(loadingLy);
					loadingLy.setVisibility(View.VISIBLE);
					if (mChartView != null) mChartView.invalidate();
					getGraphData(userName, powerStationId, token, date,
							"Ipv1", inverterSn, timeZone);
					SpliteStringByByteNum s1 = new SpliteStringByByteNum(
							moreList.get(position).get("share_key"), 10);
					powerTitle.setText(s1.splitIt() + "...");
				}else if("交流输出电压R".equals(moreList.get(position).get("share_key")) || "AC Output Voltage R".equals(moreList.get(position).get("share_key"))){
					flag = "aovr";
					chartLy.removeAllViews();
					chartLy.addView(loadingLy);
					loadingLy.setVisibility(View.VISIBLE);
					if (mChartView != null) mChartView.invalidate();
					getGraphData(userName, powerStationId, token, date,
							"Vac1", inverterSn, timeZone);
					SpliteStringByByteNum s1 = new SpliteStringByByteNum(
							moreList.get(position).get("share_key"), 10);
					powerTitle.setText(s1.splitIt() + "...");
				}else if("交流输出电流R".equals(moreList.get(position).get("share_key")) || "AC Output Current R".equals(moreList.get(position).get("share_key"))){
					flag = "aocr";
					chartLy.removeAllViews();
					chartLy.addView(loadingLy);
					loadingLy.setVisibility(View.VISIBLE);
					if (mChartView != null) mChartView.invalidate();
					getGraphData(userName, powerStationId, token, date,
							"Iac1", inverterSn, timeZone);
					SpliteStringByByteNum s1 = new SpliteStringByByteNum(
							moreList.get(position).get("share_key"), 10);
					powerTitle.setText(s1.splitIt() + "...");
				}else if("交流输出总功率".equals(moreList.get(position).get("share_key")) || "Total AC Output Power".equals(moreList.get(position).get("share_key"))){
					flag = "aopr";
					chartLy.removeAllViews();
					chartLy.addView(loadingLy);
					loadingLy.setVisibility(View.VISIBLE);
					if (mChartView != null) mChartView.invalidate();
					getGraphData(userName, powerStationId, token, date,
							"Pac1", inverterSn, timeZone);
					SpliteStringByByteNum s1 = new SpliteStringByByteNum(
							moreList.get(position).get("share_key"), 10);
					powerTitle.setText(s1.splitIt() + "...");
				}else if("交流输出频率".equals(moreList.get(position).get("share_key")) || "AC Output Frequency".equals(moreList.get(position).get("share_key"))){
					flag = "aof";
					chartLy.removeAllViews();
					chartLy.addView(loadingLy);
					loadingLy.setVisibility(View.VISIBLE);
					if (mChartView != null) mChartView.invalidate();
					getGraphData(userName, powerStationId, token, date,
							"Fac", inverterSn, timeZone);
					SpliteStringByByteNum s1 = new SpliteStringByByteNum(
							moreList.get(position).get("share_key"), 10);
					powerTitle.setText(s1.splitIt() + "...");
				}else if("直流输入电压PV2".equals(moreList.get(position).get("share_key")) || "DC Input Voltage PV2".equals(moreList.get(position).get("share_key"))){
					flag = "divpv2";
					chartLy.removeAllViews();
					chartLy.addView(loadingLy);
					loadingLy.setVisibility(View.VISIBLE);
					if (mChartView != null) mChartView.invalidate();
					getGraphData(userName, powerStationId, token, date,
							"Vpv2", inverterSn, timeZone);
					SpliteStringByByteNum s1 = new SpliteStringByByteNum(
							moreList.get(position).get("share_key"), 10);
					powerTitle.setText(s1.splitIt() + "...");
				}else if("直流输入电流PV2".equals(moreList.get(position).get("share_key")) || "DC Input Current PV2".equals(moreList.get(position).get("share_key"))){
					flag = "dicpv2";
					chartLy.removeAllViews();
					chartLy.addView(loadingLy);
					loadingLy.setVisibility(View.VISIBLE);
					if (mChartView != null) mChartView.invalidate();
					getGraphData(userName, powerStationId, token, date,
							"Ipv2", inverterSn, timeZone);
					SpliteStringByByteNum s1 = new SpliteStringByByteNum(
							moreList.get(position).get("share_key"), 10);
					powerTitle.setText(s1.splitIt() + "...");
				}else if("直流输入电压PV3".equals(moreList.get(position).get("share_key")) || "DC Input Voltage PV3".equals(moreList.get(position).get("share_key"))){
					flag = "divpv3";
					chartLy.removeAllViews();
					chartLy.addView(loadingLy);
					loadingLy.setVisibility(View.VISIBLE);
					if (mChartView != null) mChartView.invalidate();
					getGraphData(userName, powerStationId, token, date,
							"Vpv3", inverterSn, timeZone);
					SpliteStringByByteNum s1 = new SpliteStringByByteNum(
							moreList.get(position).get("share_key"), 10);
					powerTitle.setText(s1.splitIt() + "...");
				}else if("直流输入电流PV3".equals(moreList.get(position).get("share_key")) || "DC Input Current PV3".equals(moreList.get(position).get("share_key"))){
					flag = "dicpv3";
					chartLy.removeAllViews();
					chartLy.addView(loadingLy);
					loadingLy.setVisibility(View.VISIBLE);
					if (mChartView != null) mChartView.invalidate();
					getGraphData(userName, powerStationId, token, date,
							"Ipv3", inverterSn, timeZone);
					SpliteStringByByteNum s1 = new SpliteStringByByteNum(
							moreList.get(position).get("share_key"), 10);
					powerTitle.setText(s1.splitIt() + "...");
				}else if("交流输出电压S".equals(moreList.get(position).get("share_key")) || "AC Output Voltage S".equals(moreList.get(position).get("share_key"))){
					flag = "aovs";
					chartLy.removeAllViews();
					chartLy.addView(loadingLy);
					loadingLy.setVisibility(View.VISIBLE);
					if (mChartView != null) mChartView.invalidate();
					getGraphData(userName, powerStationId, token, date,
							"Vac2", inverterSn, timeZone);
					SpliteStringByByteNum s1 = new SpliteStringByByteNum(
							moreList.get(position).get("share_key"), 10);
					powerTitle.setText(s1.splitIt() + "...");
				}else if("交流输出电流S".equals(moreList.get(position).get("share_key")) || "AC Output Current S".equals(moreList.get(position).get("share_key"))){
					flag = "aocs";
					chartLy.removeAllViews();
					chartLy.addView(loadingLy);
					loadingLy.setVisibility(View.VISIBLE);
					if (mChartView != null) mChartView.invalidate();
					getGraphData(userName, powerStationId, token, date,
							"Iac2", inverterSn, timeZone);
					SpliteStringByByteNum s1 = new SpliteStringByByteNum(
							moreList.get(position).get("share_key"), 10);
					powerTitle.setText(s1.splitIt() + "...");
				}else if("交流输出功率S".equals(moreList.get(position).get("share_key")) || "AC Output Power S".equals(moreList.get(position).get("share_key"))){
					flag = "aops";
					chartLy.removeAllViews();
					chartLy.addView(loadingLy);
					loadingLy.setVisibility(View.VISIBLE);
					if (mChartView != null) mChartView.invalidate();
					getGraphData(userName, powerStationId, token, date,
							"Pac2", inverterSn, timeZone);
					SpliteStringByByteNum s1 = new SpliteStringByByteNum(
							moreList.get(position).get("share_key"), 10);
					powerTitle.setText(s1.splitIt() + "...");
				}else if("交流输出电压T".equals(moreList.get(position).get("share_key")) || "AC Output Voltage T".equals(moreList.get(position).get("share_key"))){
					flag = "aovt";
					chartLy.removeAllViews();
					chartLy.addView(loadingLy);
					loadingLy.setVisibility(View.VISIBLE);
					if (mChartView != null) mChartView.invalidate();
					getGraphData(userName, powerStationId, token, date,
							"Vac3", inverterSn, timeZone);
					SpliteStringByByteNum s1 = new SpliteStringByByteNum(
							moreList.get(position).get("share_key"), 10);
					powerTitle.setText(s1.splitIt() + "...");
				}else if("交流输出电流T".equals(moreList.get(position).get("share_key")) || "AC Output Current T".equals(moreList.get(position).get("share_key"))){
					flag = "aoct";
					chartLy.removeAllViews();
					chartLy.addView(loadingLy);
					loadingLy.setVisibility(View.VISIBLE);
					if (mChartView != null) mChartView.invalidate();
					getGraphData(userName, powerStationId, token, date,
							"Iac3", inverterSn, timeZone);
					SpliteStringByByteNum s1 = new SpliteStringByByteNum(
							moreList.get(position).get("share_key"), 10);
					powerTitle.setText(s1.splitIt() + "...");
				}else if("交流输出功率T".equals(moreList.get(position).get("share_key")) || "AC Output Power T".equals(moreList.get(position).get("share_key"))){
					flag = "aopt";
					chartLy.removeAllViews();
					chartLy.addView(loadingLy);
					loadingLy.setVisibility(View.VISIBLE);
					if (mChartView != null) mChartView.invalidate();
					getGraphData(userName, powerStationId, token, date,
							"Pac3", inverterSn, timeZone);
					SpliteStringByByteNum s1 = new SpliteStringByByteNum(
							moreList.get(position).get("share_key"), 10);
					powerTitle.setText(s1.splitIt() + "...");
				}
			}
		});

		lvPopupList.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		// Sized from the list's unconstrained measure plus fixed margins. Outside touches close
		// it, which fires the arrow-restoring dismiss listener set in InitView.
		pwMyPopWindow.setWidth(lvPopupList.getMeasuredWidth() + 67);
		pwMyPopWindow.setHeight(lvPopupList.getMeasuredHeight() * 2 + 95);
		pwMyPopWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.invertor_chart_title_pop_up_window_background));
		pwMyPopWindow.setOutsideTouchable(true);
	}

	/**
	 * Serves moreList to the parameter popup; rows and labels correspond by position, and
	 * getItemId is the position itself.
	 */
	private class MyTitlePopAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MyTitlePopAdapter(Context context) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return moreList.size();
		}

		@Override
		public Object getItem(int position) {
			return moreList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call instead of reusing convertView, so a recycled
			// row never carries the pressed background of cur_pos to another position.
			View view = null;

			view = inflater.inflate(R.layout.detail_chart_title_pop_list, null,
					false);
			TextView tv = (TextView) view
					.findViewById(R.id.chart_title_poplist_text);
			tv.setText(moreList.get(position).get("share_key"));

			if (position == cur_pos) {
				view.setBackgroundResource(R.drawable.popupwindow_list_press);
			}
			return view;
		}

	}

	/**
	 * Swaps the back button image on press and release, and returns false so onClick still runs.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			backBtn.setBackgroundResource(R.drawable.common_title_back_btn_press_img);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			backBtn.setBackgroundResource(R.drawable.common_title_back_btn_unpress_img);
		}
		return false;
	}

	/**
	 * Only the back button's id is handled; finish closes this screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invertor_back_btn:
			// change to previous page...
			finish();
			break;
		}

	}

	/**
	 * Reloads the current parameter for the current date, while the button is replaced by a
	 * spinner for about two seconds.
	 */
	private class UpdateBtnOnClickListener implements OnClickListener {
		public void onClick(View v) {
			// updatePressed is set just before the test below, so each press starts a new
			// UpdateIbtnShowControlThread.
			updatePressed = "Y";
			spinnerState = "b";
			updateIbtn.setVisibility(ProgressBar.INVISIBLE);
			progressBarTitle.setVisibility(ProgressBar.VISIBLE);

			// start the thread that restores the update button
			if (updatePressed.equals("Y")) {

				thread = new Thread(new UpdateIbtnShowControlThread());
				thread.start();
			} else if ("a".equals(spinnerState)) {
				synchronized (this) {
					thread.notify();
				}
			}
			// reload the chart of the current parameter
			if (flag.equals("temp")) {
				// Each branch clears the chart and fetches the same date again. flagDirect is not
				// changed, so an empty reply takes the last navigation's fallback.
				chartLy.removeAllViews();
				chartLy.addView(loadingLy);
				loadingLy.setVisibility(View.VISIBLE);
				if (mChartView != null) mChartView.invalidate();
				getGraphData(userName, powerStationId, token, date,
						"Temperature", inverterSn, timeZone);
			} else if (flag.equals("te")) {
				chartLy.removeAllViews();
				chartLy.addView(loadingLy);
				loadingLy.setVisibility(View.VISIBLE);
				if (mChartView != null) mChartView.invalidate();
				getGraphData(userName, powerStationId, token, date, "Etotal",
						inverterSn, timeZone);
			} else if (flag.equals("divp1")) {
				chartLy.removeAllViews();
				chartLy.addView(loadingLy);
				loadingLy.setVisibility(View.VISIBLE);
				if (mChartView != null) mChartView.invalidate();
				getGraphData(userName, powerStationId, token, date, "Vpv1",
						inverterSn, timeZone);
			} else if (flag.equals("dicp1")) {
				chartLy.removeAllViews();
				chartLy.addView(loadingLy);
				loadingLy.setVisibility(View.VISIBLE);
				if (mChartView != null) mChartView.invalidate();
				getGraphData(userName, powerStationId, token, date, "Ipv1",
						inverterSn, timeZone);
			} else if (flag.equals("aovr")) {
				chartLy.removeAllViews();
				chartLy.addView(loadingLy);
				loadingLy.setVisibility(View.VISIBLE);
				if (mChartView != null) mChartView.invalidate();
				getGraphData(userName, powerStationId, token, date, "Vac1",
						inverterSn, timeZone);
			} else if (flag.equals("aocr")) {
				chartLy.removeAllViews();
				chartLy.addView(loadingLy);
				loadingLy.setVisibility(View.VISIBLE);
				if (mChartView != null) mChartView.invalidate();
				getGraphData(userName, powerStationId, token, date, "Iac1",
						inverterSn, timeZone);
			} else if (flag.equals("aopr")) {
				chartLy.removeAllViews();
				chartLy.addView(loadingLy);
				loadingLy.setVisibility(View.VISIBLE);
				if (mChartView != null) mChartView.invalidate();
				getGraphData(userName, powerStationId, token, date, "Pac1",
						inverterSn, timeZone);
			} else if (flag.equals("aof")) {
				chartLy.removeAllViews();
				chartLy.addView(loadingLy);
				loadingLy.setVisibility(View.VISIBLE);
				if (mChartView != null) mChartView.invalidate();
				getGraphData(userName, powerStationId, token, date, "Fac",
						inverterSn, timeZone);
			}else if (flag.equals("divpv2")) {
				chartLy.removeAllViews();
				chartLy.addView(loadingLy);
				loadingLy.setVisibility(View.VISIBLE);
				if (mChartView != null) mChartView.invalidate();
				getGraphData(userName, powerStationId, token, date, "Vpv2", inverterSn, timeZone);
			}else if (flag.equals("dicpv2")) {
				chartLy.removeAllViews();
				chartLy.addView(loadingLy);
				loadingLy.setVisibility(View.VISIBLE);
				if (mChartView != null) mChartView.invalidate();
				getGraphData(userName, powerStationId, token, date, "Ipv2", inverterSn, timeZone);
			}else if (flag.equals("divpv3")) {
				chartLy.removeAllViews();
				chartLy.addView(loadingLy);
				loadingLy.setVisibility(View.VISIBLE);
				if (mChartView != null) mChartView.invalidate();
				getGraphData(userName, powerStationId, token, date, "Vpv3", inverterSn, timeZone);
			}else if (flag.equals("dicpv3")) {
				chartLy.removeAllViews();
				chartLy.addView(loadingLy);
				loadingLy.setVisibility(View.VISIBLE);
				if (mChartView != null) mChartView.invalidate();
				getGraphData(userName, powerStationId, token, date, "Ipv3", inverterSn, timeZone);
			}else if (flag.equals("aovs")) {
				chartLy.removeAllViews();
				chartLy.addView(loadingLy);
				loadingLy.setVisibility(View.VISIBLE);
				if (mChartView != null) mChartView.invalidate();
				getGraphData(userName, powerStationId, token, date, "Vac2", inverterSn, timeZone);
			}else if (flag.equals("aocs")) {
				chartLy.removeAllViews();
				chartLy.addView(loadingLy);
				loadingLy.setVisibility(View.VISIBLE);
				if (mChartView != null) mChartView.invalidate();
				getGraphData(userName, powerStationId, token, date, "Iac2", inverterSn, timeZone);
			}else if (flag.equals("aops")) {
				chartLy.removeAllViews();
				chartLy.addView(loadingLy);
				loadingLy.setVisibility(View.VISIBLE);
				if (mChartView != null) mChartView.invalidate();
				getGraphData(userName, powerStationId, token, date, "Pac2", inverterSn, timeZone);
			}else if (flag.equals("aovt")) {
				chartLy.removeAllViews();
				chartLy.addView(loadingLy);
				loadingLy.setVisibility(View.VISIBLE);
				if (mChartView != null) mChartView.invalidate();
				getGraphData(userName, powerStationId, token, date, "Vac3", inverterSn, timeZone);
			}else if (flag.equals("aoct")) {
				chartLy.removeAllViews();
				chartLy.addView(loadingLy);
				loadingLy.setVisibility(View.VISIBLE);
				if (mChartView != null) mChartView.invalidate();
				getGraphData(userName, powerStationId, token, date, "Iac3", inverterSn, timeZone);
			}else if (flag.equals("aopt")) {
				chartLy.removeAllViews();
				chartLy.addView(loadingLy);
				loadingLy.setVisibility(View.VISIBLE);
				if (mChartView != null) mChartView.invalidate();
				getGraphData(userName, powerStationId, token, date, "Pac3", inverterSn, timeZone);
			}
		}
	}

	private class BackImageButtonOnClickListener implements OnClickListener {
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * Restores the update button about two seconds after a press, whether or not the fetch has
	 * finished. Message 6 sets spinnerState to a on the UI thread; if that has not happened by the
	 * next check, or a new press set b again, the loop sleeps and sends 6 once more.
	 */
	private class UpdateIbtnShowControlThread implements Runnable {
		public void run() {
			while ("b".equals(spinnerState)) {

				try {
					// wait before restoring the update button
					Thread.sleep(2000);

				} catch (InterruptedException e) {
					// An interrupt only ends the sleep early; message 6 is still sent.
					e.printStackTrace();
				}

				handler.sendEmptyMessage(6);
			}
		}
	}

	/**
	 * Common side menu: row 0 opens the station list and row 1 the model selection, each closing
	 * this activity; other rows do nothing.
	 */
	public class SideMenuListOnItemClickListener implements
			OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (position == 0) {
				startActivity(new Intent(InvertorChartActivity.this,
						PowerStationsListActivity.class));
				finish();
			} else if (position == 1) {

				startActivity(new Intent(InvertorChartActivity.this,
						SideModelSelectActivity.class));
				finish();
			}

		}

	}

	/**
	 * Operate side menu: row 0 opens settings and row 1 logs out; other rows do nothing.
	 */
	public class SideMenuOperateListOnItemClickListener implements
			OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (position == 0) {
				startActivity(new Intent(InvertorChartActivity.this,
						SideSettingActivity.class));
				finish();
			} else if (position == 1) {
				// The logout request runs on its own thread and is not waited for. A failure is
				// only printed, and the login screen opens at once.
				new Thread() {

					@SuppressWarnings("static-access")
					public void run() {
						try {
							new LogoutHttp()
									.logoutByUsernameAndPwd(userName, token);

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
	 * Id of the date dialog, passed to showDialog and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;
	/**
	 * Date that seeds the picker dialog. InitView fills it with today, month zero-based, and
	 * onDateSet overwrites it with the picked day, month one-based.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	
	
	/**
	 * Builds the date dialog for DATE_DIALOG_ID and returns null for any other id.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog = null;
	    
	    switch (id) {
	    case DATE_DIALOG_ID:
	        dialog = new DatePickerDialog(this,
	                    mDateSetListener,
	                    mYear, mMonth, mDay);
	        break;
	    }
	    return dialog;
	}
	
	private DatePickerDialog.OnDateSetListener mDateSetListener =
    new DatePickerDialog.OnDateSetListener() {

        // Turns the picked day into date without padding: 5 March 2014 arrives as monthOfYear 2
        // and gives "2014-3-5". flagDirect is set first so an empty reply is answered by message
        // 10, then message 9 starts the fetch.
        public void onDateSet(DatePicker view, int year, 
                              int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear+1;
            mDay = dayOfMonth;
            flagDirect = "DatePicker";
            date = mYear + "-" + mMonth
                    + "-" + mDay;
            handler.sendEmptyMessage(9);
           
        }
    };

    /**
     * Created with the activity, before onCreate registers it. On screen off it closes the more
     * popup, whose dismiss listener restores the device tab highlight.
     */
    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		String action = intent.getAction();
    		if(Intent.ACTION_SCREEN_OFF.equals(action)){    			
    			if(pwMyPopWindow_more.isShowing()){    				
    				pwMyPopWindow_more.dismiss();
    			}
    		}

    	}
    };

}
