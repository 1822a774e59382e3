/*
 * Shows a weather forecast for the current user's power station, placed inside a horizontally
 * scrolling side-menu layout. onResume rebuilds the whole view through InitView. InitView reads
 * the user and the station from DBManager and starts a background WeatherHttp request. That worker
 * stores the result in weatherList and posts message 0 (data) or 1 (failure) to the main-thread
 * handler, which switches from the loading layout to the data layouts and calls showWeatherData.
 * The side-menu lists and the "more" popup start other activities and finish this one. A
 * screen-off receiver, registered in onCreate and removed in onDestroy, closes the popup, and the
 * back key must be pressed twice within waitTime to exit.
 */
package com.torviren.online.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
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
import com.torviren.entity.PowerStation;
import com.torviren.entity.User;
import com.torviren.entity.Weather;
import com.torviren.httpclient.LogoutHttp;
import com.torviren.httpclient.WeatherHttp;
import com.torviren.offline.service.SendTcpDataService;
import com.torviren.scrollview.MenuHorizontalScrollView;
import com.torviren.scrollview.OffLineSizeCallBackForMenu;
import com.torviren.util.LoadImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeatherActivity extends CommonActivity {
	/**
	 * Written by the worker thread in getWeatherData and read on the main thread in
	 * showWeatherData after handler message 0; null means the request returned no list.
	 */
	private List<Weather> weatherList;
	/**
	 * Read from the station record in InitView; the value "China" selects isForeign "false" in
	 * getWeatherData, and any other value selects "true". It is also shown after the city name.
	 */
	private String country;
	private String city;
	/**
	 * Sent with the weather request, together with userName and token.
	 */
	private String powerStationId;
	private String userName;
	private String token;
	private User userinfo;
	private PowerStation powerStation;
	private LayoutInflater layoutInflater;
	/**
	 * The weather page, inflated on its own and handed to scrollView as the second child, so
	 * weather widgets are looked up through content_view rather than through the activity.
	 */
	private View content_view;
	private TextView username_tv;
	private DBManager dbManager;
	private TextView weatherTitle;
	private ListView side_menu_list_common;
	private ListView side_menu_list_operate;
	private MenuHorizontalScrollView scrollView;//scrollview对象
	private LinearLayout ly_menu;
	private TextView currentTempTv;
	private TextView currentMinTempTv;
	private TextView currentMaxTempTv;
	private ImageView currentTempIv;
	private ImageView firstIv;
	private ImageView secondIv;
	private ImageView thirdIv;
	private TextView firstWeekTv;
	private TextView secondWeekTv;
	private TextView thirdWeekTv;
	private TextView firstTempTv;
	private TextView secondTempTv;
	private TextView thirdTempTv;
	private TextView cityTv;
	private TextView descTv;
	private TextView sideUserNameTv;
	private LinearLayout loadingLy;
	private LinearLayout dataLy;
	private LinearLayout dataInLy;
	private LinearLayout dataCityInLy;
	/**
	 * Each entry maps "share_key" to a label and "img" to a drawable id, matching the keys the
	 * popup adapter binds.
	 */
	private List<Map<String,String>> moreList_more;//more列表项集合
	private ListView lvPopupList_more;//popupwindow对象
	private PopupWindow pwMyPopWindow_more;//popupwindow对象
	/**
	 * Time of the last back press that showed the exit hint. Starting at 0 means the first press
	 * always shows the hint, because currentTime minus 0 far exceeds waitTime.
	 */
	private long exitTime = 0L;
	/**
	 * Window in milliseconds in which a second back press exits.
	 */
	private long waitTime = 2000L;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before any content view is set, which happens later in onResume.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Registered once per activity instance and balanced by the unregister call in onDestroy.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenOffReceiver, filter);//注册Broadcast 
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(screenOffReceiver);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		layoutInflater = LayoutInflater.from(this);
	    // The layout is inflated and set on every resume, so all view references, listeners and
	    // the popup are rebuilt and a fresh weather request starts each time.
	    this.setContentView(layoutInflater.inflate(R.layout.online_menu_scroll_view, null));
	    InitView();
	    // Registers this activity with the application object, whose exit() is called from
	    // onKeyDown.
	    MyApplication.getInstance().addActivity(this); 
		super.onResume();
	}

	private void InitView() {
		//初始化
		scrollView = (MenuHorizontalScrollView) findViewById(R.id.scrollView);
		ly_menu = (LinearLayout) findViewById(R.id.ly_menu);
		//实例化布局对象
		content_view = layoutInflater.inflate(R.layout.online_weather_page, null);
		//实例化控件对象
		weatherTitle = (TextView)content_view.findViewById(R.id.common_in_title_tv);
		username_tv = (TextView) super.findViewById(R.id.sidemenu_username);
		side_menu_list_common = (ListView) findViewById(R.id.common_use_list);
		side_menu_list_operate = (ListView) findViewById(R.id.operate_list);
		currentTempTv = (TextView)content_view.findViewById(R.id.weather_current_temp_tv);
		currentMaxTempTv = (TextView)content_view.findViewById(R.id.weather_max_temp_tv);
		currentMinTempTv = (TextView)content_view.findViewById(R.id.weather_min_temp_tv);
		currentTempIv = (ImageView)content_view.findViewById(R.id.weather_current_img);
		firstIv = (ImageView)content_view.findViewById(R.id.weather_first_day_iv);
		secondIv = (ImageView)content_view.findViewById(R.id.weather_second_day_iv);
		thirdIv = (ImageView)content_view.findViewById(R.id.weather_third_day_iv);
		firstWeekTv = (TextView)content_view.findViewById(R.id.weather_first_week_tv);
		secondWeekTv = (TextView)content_view.findViewById(R.id.weather_second_week_tv);
		thirdWeekTv = (TextView)content_view.findViewById(R.id.weather_third_week_tv);
		firstTempTv = (TextView)content_view.findViewById(R.id.weather_first_day_temp_tv);
		secondTempTv = (TextView)content_view.findViewById(R.id.weather_second_day_temp_tv);
		thirdTempTv = (TextView)content_view.findViewById(R.id.weather_third_day_temp_tv);
		cityTv = (TextView)content_view.findViewById(R.id.weather_city_tv);
		descTv = (TextView)content_view.findViewById(R.id.weather_current_desc_tv);
		sideUserNameTv = (TextView)findViewById(R.id.sidemenu_username);
		loadingLy = (LinearLayout)content_view.findViewById(R.id.weather_loading_ly);
		dataLy = (LinearLayout)content_view.findViewById(R.id.weather_data_ly);
		dataInLy = (LinearLayout)content_view.findViewById(R.id.weather_data_in_ly);
		dataCityInLy = (LinearLayout)content_view.findViewById(R.id.weather_data_city_in_ly);
		//天气
		weatherTitle.setText(R.string.weather_title);
		//侧边栏菜单
		side_menu_list_common.setAdapter(new SimpleAdapter(this, getData(), R.layout.common_side_lv_item, new String[]{ "img", "title"}, new int[]{ R.id.lv_item, R.id.tv_item}));
		side_menu_list_operate.setAdapter(new SimpleAdapter(this, getData1(), R.layout.common_side_lv_item, new String[]{ "img", "title"}, new int[]{ R.id.lv_item, R.id.tv_item}));
		side_menu_list_common.setOnItemClickListener(new SideMenuListOnItemClickListener());
		side_menu_list_operate.setOnItemClickListener(new SideMenuOperateListOnItemClickListener());
		//获取用户的电站信息/可以修改，不用每次都去查询本地
	    dbManager = new DBManager(this);
	   	// The user and station records supply the name, token and station id sent with the weather
	   	// and logout requests.
	   	userinfo = dbManager.querycurrentuserinfo();
		powerStation = dbManager.querycurrentpowerstationinfo();
		powerStationId = powerStation.getPowerStationId();
		userName = userinfo.getUserName();
		// The demo account is recognised by comparing against a string resource; the side menu
		// then shows "DEMO" instead of the name.
		if(userName.equals(getResources().getString(R.string.login_demo_username_text))){
			sideUserNameTv.setText("DEMO");
		}
		else{
			sideUserNameTv.setText(userName);
		}
		token = userinfo.getToken();
		// Must run before iniPopupWindow_more, whose adapter is built on moreList_more.
		iniData_more();
		iniPopupWindow_more();
		powerStation = dbManager.querycurrentpowerstationinfo();
		city = powerStation.getCity();
		country = powerStation.getCountry();
		// Returns at once; the page shows loadingLy until the handler receives a message.
		getWeatherData(country);//获取天气数据
		// Must run after iniPopupWindow_more, because it installs the popup's dismiss listener,
		// and before the next line, because it assigns sideMenu. The next line then replaces the
		// empty click listener set there with one that toggles the menu.
		parentControl();//父控件点击事件
		sideMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollView.clickMenuBtn();
			}
		});
		// A transparent placeholder is the first child and content_view the second; scrollView
		// also receives the menu layout and the sideMenu button.
		View leftView = new View(this);
		leftView.setBackgroundColor(Color.TRANSPARENT);
		View[] children = new View[]{leftView, content_view};
		scrollView.initViews(children, new OffLineSizeCallBackForMenu(sideMenu), ly_menu);
		scrollView.setMenuBtn(sideMenu);
	
	}
	
	/**
	 * 获取天气数据
	 * @param country
	 */
	private void getWeatherData(final String country) {
		// The outer thread only starts an inner one; the network call and the sleep run on the
		// inner thread, off the UI thread.
		new Thread(){
			public void run() {
				new Thread(){
					public void run() {
						super.run();
						try {
							String isForeign = null;
							// A null country throws here and is caught below, which reports
							// failure through message 1.
							if(country.equals("China")){
								isForeign = "false";
							}
							else{
								isForeign = "true";
							}
							weatherList = new WeatherHttp().weatherByCityAndCountry(userName, token, powerStationId, isForeign);
							// Delays the result message by two seconds, so the loading layout
							// stays visible at least that long after the request returns.
							Thread.sleep(2000);
							// Any non-null list, even an empty one, sends message 0;
							// showWeatherData then shows a toast for the empty case.
							if (weatherList != null) {
								handler.sendEmptyMessage(0);
							} else {
								handler.sendEmptyMessage(1);
							}
						} catch (Exception e) {
							// Any exception from the request or the sleep only hides the loading
							// layout, through message 1.
							handler.sendEmptyMessage(1);
						}
					}
				}.start();
			}
		}.start();
	}
	/**
	 * 显示天气数据
	 */
	private void showWeatherData() {
		// Indexes 1 and 2 are read below only when the list has them.
		if(weatherList != null && weatherList.size() != 0){
			//将数据显示
			currentTempTv.setText(weatherList.get(0).getMaxTemp()+"℃");
			currentMaxTempTv.setText(getResources().getString(R.string.weather_max_temp_text)+weatherList.get(0).getMaxTemp()+"°");
			currentMinTempTv.setText(getResources().getString(R.string.weather_min_temp_text)+weatherList.get(0).getMinTemp()+"°");
			LoadImageUtil.loadPicWithResId(weatherList.get(0).getUrlImage(), currentTempIv);
			// Under an English locale, the three weekday labels are derived from day 0's date
			// string. For example, "周五" gives Friday, Saturday, Sunday. A date matching none of
			// the seven values leaves the labels with their layout text.
			if(getResources().getConfiguration().locale.getLanguage().equals("en")){
				if(weatherList.get(0).getDate().equals("周一")){
					firstWeekTv.setText(getResources().getString(R.string.weather_monday_text));
					secondWeekTv.setText(getResources().getString(R.string.weather_tuesday_text));
					thirdWeekTv.setText(getResources().getString(R.string.weather_wednesday_text));
				}
				else if(weatherList.get(0).getDate().equals("周二")){
					firstWeekTv.setText(getResources().getString(R.string.weather_tuesday_text));
					secondWeekTv.setText(getResources().getString(R.string.weather_wednesday_text));
					thirdWeekTv.setText(getResources().getString(R.string.weather_thursday_text));
				}
				else if(weatherList.get(0).getDate().equals("周三")){
					firstWeekTv.setText(getResources().getString(R.string.weather_wednesday_text));
					secondWeekTv.setText(getResources().getString(R.string.weather_thursday_text));
					thirdWeekTv.setText(getResources().getString(R.string.weather_friday_text));
				}
				else if(weatherList.get(0).getDate().equals("周四")){
					firstWeekTv.setText(getResources().getString(R.string.weather_thursday_text));
					secondWeekTv.setText(getResources().getString(R.string.weather_friday_text));
					thirdWeekTv.setText(getResources().getString(R.string.weather_saturday_text));
				}
				else if(weatherList.get(0).getDate().equals("周五")){
					firstWeekTv.setText(getResources().getString(R.string.weather_friday_text));
					secondWeekTv.setText(getResources().getString(R.string.weather_saturday_text));
					thirdWeekTv.setText(getResources().getString(R.string.weather_sunday_text));
				}
				else if(weatherList.get(0).getDate().equals("周六")){
					firstWeekTv.setText(getResources().getString(R.string.weather_saturday_text));
					secondWeekTv.setText(getResources().getString(R.string.weather_sunday_text));
					thirdWeekTv.setText(getResources().getString(R.string.weather_monday_text));
				}
				else if(weatherList.get(0).getDate().equals("周日")){
					firstWeekTv.setText(getResources().getString(R.string.weather_sunday_text));
					secondWeekTv.setText(getResources().getString(R.string.weather_monday_text));
					thirdWeekTv.setText(getResources().getString(R.string.weather_tuesday_text));
				}
			}
			else{
				// Other locales show the date strings from the response as they are.
				firstWeekTv.setText(weatherList.get(0).getDate());
				if(weatherList.size() > 1){
					secondWeekTv.setText(weatherList.get(1).getDate());
				}
				if(weatherList.size() > 2){
					thirdWeekTv.setText(weatherList.get(2).getDate());
				}
			}
			LoadImageUtil.loadPicWithResId(weatherList.get(0).getUrlImage(), firstIv);
			if(weatherList.size() > 1){
				LoadImageUtil.loadPicWithResId(weatherList.get(1).getUrlImage(), secondIv);
			}
			if(weatherList.size() > 2){
				LoadImageUtil.loadPicWithResId(weatherList.get(2).getUrlImage(), thirdIv);
			}
			// Each day is shown as "min°/max°"; for example, a minimum of 18 and a maximum of 26
			// give "18°/26°".
			firstTempTv.setText(weatherList.get(0).getMinTemp()+"°/"+weatherList.get(0).getMaxTemp()+"°");
			if(weatherList.size() > 1){
				secondTempTv.setText(weatherList.get(1).getMinTemp()+"°/"+weatherList.get(1).getMaxTemp()+"°");
			}
			if(weatherList.size() > 2){
				thirdTempTv.setText(weatherList.get(2).getMinTemp()+"°/"+weatherList.get(2).getMaxTemp()+"°");
			}
			// City and country come from the local station record, not from the weather response.
			cityTv.setText(city+","+country);
			descTv.setText(weatherList.get(0).getWeatherDesc());
		}
		else{
			// Reached when the request returned an empty list, since a null list is routed to
			// message 1 and never gets here.
			Toast.makeText(getApplicationContext(), R.string.energy_error_left_data_text,
					Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * power workList弹出列表初始化
	 */
	private void iniData_more() {
		// Two entries: index 0 is weather and index 1 is alarm, matching the positions checked in
		// the popup's click listener.
		moreList_more = new ArrayList<Map<String, String>>();
		
		Map<String, String> map_41 =  new HashMap<String, String>();
		map_41.put("share_key",  getResources().getString(R.string.more_weather_text));
		// The drawable id is stored as a string; SimpleAdapter parses a numeric string bound to an
		// ImageView as a resource id.
		map_41.put("img",  String.valueOf(R.drawable.common_bottom_weather_img));
		moreList_more.add(map_41);

		Map<String, String> map_42 =  new HashMap<String, String>();
		map_42.put("share_key",  getResources().getString(R.string.more_alarm_text));
		map_42.put("img",  String.valueOf(R.drawable.common_bottom_alarm_img));
		moreList_more.add(map_42);
	}
	/**
	 * powerworklist弹出列表初始化
	 */
	private void iniPopupWindow_more() {
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.task_detail_popupwindow_more, null);
		lvPopupList_more = (ListView) layout.findViewById(R.id.lv_popup_list);
		//消除listView框内的背景色   
		lvPopupList_more.setCacheColorHint(Color.TRANSPARENT);
		pwMyPopWindow_more = new PopupWindow(layout);
		// Focusable lets the popup take key and touch focus. Together with the background drawable
		// and outside-touchable set below, this lets a tap outside dismiss the popup.
		pwMyPopWindow_more.setFocusable(true);
		lvPopupList_more.setAdapter(new SimpleAdapter(getApplicationContext(), moreList_more, R.layout.list_item_popupwindow_more, new String[] { "img", "share_key" },
			new int[] { R.id.iv_list_item, R.id.tv_list_item }));
		
		lvPopupList_more.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//显示或隐藏popupWindow列表
				if(pwMyPopWindow_more.isShowing()) {
					pwMyPopWindow_more.dismiss();// 关闭
				} else {
					pwMyPopWindow_more.showAsDropDown(imageViewMore);
				}
				//执行操作
				if(position==0){//天气预测
					startActivity(new Intent(getApplicationContext(), WeatherActivity.class));
					WeatherActivity.this.finish();
				}else if(position==1){//报警
					startActivity(new Intent(getApplicationContext(), AlarmActivity.class));
					WeatherActivity.this.finish();
				}
			}
		});
		//求出宽高后在赋值，否则获取不到
		 lvPopupList_more.measure(0, 0);
		 pwMyPopWindow_more.setWidth(lvPopupList_more.getMeasuredWidth() + 60);
		 pwMyPopWindow_more.setHeight(lvPopupList_more.getMeasuredHeight() * 2 + 60);
		 pwMyPopWindow_more.setBackgroundDrawable(getResources().getDrawable(R.drawable.more_background_img));
		 pwMyPopWindow_more.setOutsideTouchable(true);
	}
	/**
	 * power work页面父控件
	 */
	private void parentControl() {
		//侧边栏
		sideMenu = (LinearLayout) content_view.findViewById(R.id.side_menu);
		sideMenu.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
			}
		});
		// Only swaps the pressed background; returning false lets the click listener still receive
		// the gesture.
		sideMenu.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					sideMenu.setBackgroundResource(R.drawable.common_buttom_press);
				}
				else if(event.getAction() == MotionEvent.ACTION_UP){
					sideMenu.setBackgroundResource(0);
				}
				return false;
			}
		});
		//电站信息
		psInfo = (LinearLayout) content_view.findViewById(R.id.ps_info_ly);
		psInfo.setOnTouchListener(viewPowerStationsInfo);
		//能量
		enery = (LinearLayout) content_view.findViewById(R.id.energy_ly);
		enery.setOnTouchListener(viewenergy);
		//设备
		deviceInfo = (LinearLayout) content_view.findViewById(R.id.device_info_ly);
		deviceInfo.setOnTouchListener(viewDeviceinfo);
		//更多
		more = (LinearLayout) content_view.findViewById(R.id.more_ly);
		// Toggles the popup below the "more" button and highlights the button while the popup is
		// shown.
		more.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//显示或隐藏popupWindow列表
				if(pwMyPopWindow_more.isShowing()) {
					pwMyPopWindow_more.dismiss();// 关闭
				} else {
					pwMyPopWindow_more.showAsDropDown(more);
					more.setBackgroundResource(R.drawable.common_buttom_press);
				}
			}
		});
		// Clears the highlight on every dismissal, whether by an outside tap, an item click, a
		// second tap on "more" or screen off.
		pwMyPopWindow_more.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				//使控件不被选中
				more.setBackgroundResource(0);
			}
		});
	}
	/**
	 * 双击退出键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A back press shows the hint and records its time; a second press within waitTime stops
		// SendTcpDataService if it is running, then exits. For example, presses at 10000 ms and
		// 11500 ms exit, since the 1500 ms gap is under 2000. A press at 12500 ms would show the
		// hint again.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			long currentTime = System.currentTimeMillis();
			if (currentTime - exitTime >= waitTime) {
				Toast.makeText(this,
						this.getResources().getString(R.string.info_exit_text),
						Toast.LENGTH_SHORT).show();
				exitTime = currentTime;
			} else {
				// 退出前停止后台服务
				if (isServiceRunning(
						this.getApplication(),
						SendTcpDataService.class.getName())) {
					stopService(new Intent(this, SendTcpDataService.class));
				}
				MyApplication.getInstance().exit();
			}
		} else {
			// Other keys and non-down events get default handling. Back presses return true, so
			// they never finish the activity directly.
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	/**
	 * 侧边栏列表项点击事件监听器
	 */
	public class SideMenuListOnItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 opens the station list and position 1 opens model selection; other
			// positions do nothing.
			if(position==0){
				startActivity(new Intent(WeatherActivity.this, PowerStationsListActivity.class));
				WeatherActivity.this.finish();
			}
			else if(position==1){
				startActivity(new Intent(WeatherActivity.this, SideModelSelectActivity.class));
				WeatherActivity.this.finish();
			}
		}
	}
	/**
	 * 侧边栏列表项点击事件监听器
	 */
	public class SideMenuOperateListOnItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(position==0){
				startActivity(new Intent(WeatherActivity.this, SideSettingActivity.class));
				WeatherActivity.this.finish();
			}
			else if(position==1){//注销
				// The logout request runs on its own thread and only prints its errors. The login
				// screen opens at once, without waiting for the request.
				new Thread(){
					public void run() {
						try {
							new LogoutHttp().logoutByUsernameAndPwd(userName, token);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
				startActivity(new Intent(getApplicationContext(), SideLoginActivity.class));
				WeatherActivity.this.finish();
			}
		}
	}
	/**
	 * 监听屏幕关闭，关闭弹出列表
	 */
	private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            String action = intent.getAction();  
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {  
                // Closes the popup on screen off, so it is not left open when the user returns.
                if(pwMyPopWindow_more.isShowing()){
					pwMyPopWindow_more.dismiss();// 关闭
                }
            }  
        }  
    }; 
    /**
     * 天气Handler
     */
	 private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// Hides the loading layout and reveals the three data layouts before
					// showWeatherData fills them.
					loadingLy.setVisibility(View.GONE);
					dataLy.setVisibility(View.VISIBLE);
					dataInLy.setVisibility(View.VISIBLE);
					dataCityInLy.setVisibility(View.VISIBLE);
					showWeatherData();//显示数据
					break;
				case 1:
					// Failure only hides the loading layout and leaves the data layouts untouched.
					loadingLy.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
	 };
	 
}
