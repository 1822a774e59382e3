/*
 * Shows the current user's power stations in a pull-to-refresh list that is loaded from the server
 * one page at a time, and opens a detail screen when a row is tapped. onCreate reads the current
 * user's name and token from the local database, and every request sends them. onResume and both
 * pull gestures set pageIndex and then call getPowerStationsList, which fetches on a worker thread
 * and posts the result to the handler. On the UI thread the handler replaces the list for page 1
 * or appends to it otherwise, and then ends the refresh animation.
 */
package com.torviren.online.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torviren.R;
import com.torviren.dbutil.DBManager;
import com.torviren.entity.PowerStation;
import com.torviren.entity.User;
import com.torviren.entity.ViewHolder;
import com.torviren.httpclient.PowerStationListHttp;
import com.torviren.util.LoadImageUtil;
import com.torviren.util.TimeZoneFormat;

import java.util.ArrayList;
import java.util.List;

public class PowerStationsListActivity extends CommonActivity implements View.OnClickListener,View.OnTouchListener{
	private TextView pslTitle;
	private Button backBtn;
	private Button pslSearchBtn;
	private PullToRefreshListView pslListView;
	private MyAdapater myAdapater;
	private List<PowerStation> powerStationList = new ArrayList<PowerStation>();
	private DBManager dbManager;
	private User userinfo;
	private String username;
	private String token;
	/**
	 * One-based page number sent with each request; the handler also reads it to choose between
	 * replacing and appending.
	 */
	private int pageIndex = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.online_power_stations_list);
		pslListView = (PullToRefreshListView)super.findViewById(R.id.power_stations_lv);
		myAdapater = new MyAdapater();
		pslListView.setAdapter(myAdapater);
		pslListView.setOnItemClickListener(new PowerStationsListViewOnclickListener());
		pslListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Restarting at page 1 makes the handler clear the old rows before it adds the new
				// page.
				pageIndex =1;
				getPowerStationsList(username, token);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page number is raised before the request, so after page 1 is shown a pull-up
				// asks for page 2 and the handler appends its stations.
				pageIndex++;
				getPowerStationsList(username, token);
			}});
		backBtn = (Button)super.findViewById(R.id.common_back_btn);
		pslTitle = (TextView)super.findViewById(R.id.common_title_tv);
		pslSearchBtn =(Button)super.findViewById(R.id.psl_search_btn);
		pslTitle.setText(R.string.powerstationslist_title);
		backBtn.setOnClickListener(this);
		backBtn.setOnTouchListener(this);
		pslSearchBtn.setOnClickListener(new SearchBtnOnClickListener());
		dbManager = new DBManager(this);
		// The name and token are captured once here, and every later page request reuses them.
		userinfo = dbManager.querycurrentuserinfo();
		username = userinfo.getUserName();
		token = userinfo.getToken();
		MyApplication.getInstance().addActivity(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		pslListView.setRefreshing();
		// the library's setRefreshing() only shows the header: load the first page as a pull-down does
		pageIndex = 1;
		getPowerStationsList(username, token);
	}
	/**
	 * 获取电站列表方法
	 * @param username
	 * @param token
	 */
	private void getPowerStationsList(final String username,final String token){
		new Thread(){
			@Override
            public void run() {
				try {
					PowerStationListHttp plHttp = new PowerStationListHttp();
					// pageIndex is read when the thread runs, not when the pull happened.
					List<PowerStation> datas = plHttp.getPowerStationListByUsernameAndToken(username, token,pageIndex);
					// An empty page posts nothing, so the rows stay as they are; pulling up past
					// the last page only ends the refresh.
					if(datas.size()>0){
						// the list is changed on the UI thread, where the adapter reads it
						handler.obtainMessage(0, datas).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// the failed page is asked for again on the next pull
					pageIndex--;
				}finally{
					// This is in finally so the refresh header is hidden after a page is loaded,
					// after an empty page and after an exception.
					handler.sendEmptyMessage(1);
				}	 
            }}.start();
	}
	/**
	 * 初始化电站列表信息的适配器
	 *
	 */
	public class MyAdapater extends BaseAdapter {

		@Override
		public int getCount() {
			return powerStationList.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				// A row layout is inflated only when no recycled view is offered; otherwise the
				// recycled view is refilled.
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.online_power_stations_list_detail_lv, null);
			}
			 // 获取每个参数值
            ViewHolder vh = new ViewHolder();
            vh.iv = (ImageView) convertView.findViewById(R.id.power_station_image);
            vh.tv = (TextView) convertView.findViewById(R.id.power_station_info_text);
            vh.iv1 = (ImageView) convertView.findViewById(R.id.right_image);
			convertView.setTag(vh);
			// Each call copies the whole list into an array and then reads only the entry at
			// position.
			PowerStation[] powerstations = new PowerStation[powerStationList.size()];
			for(int i=0;i<powerStationList.size();i++){
				powerstations[i] = powerStationList.get(i);
			}
			// Builds five text lines: name, city and country, today's energy in kWh, current power
			// in kW, and last update time. Appending "000" multiplies the numeric string by 1000,
			// so 1500000000 becomes 1500000000000 before it is formatted in the station's time
			// area.
			vh.tv.setText(powerstations[position].getPowerStationName()+'\n'+
					powerstations[position].getCity()+" "+powerstations[position].getCountry()+'\n'+
					getResources().getString(R.string.powerstationslist_today_power_text)+
					powerstations[position].geteToday()+"kWh"+'\n'+
					getResources().getString(R.string.powerstationslist_current_power_text)+
					powerstations[position].getCurrentPower()+"kW"+'\n'+
					getResources().getString(R.string.powerstationslist_lastupdatetime_text)+
					new TimeZoneFormat().formatByTimeZoneAndZTime(powerstations[position].getTimeArea(), powerstations[position].getLastUpdateTime()+"000"));
			vh.iv1.setImageResource(R.drawable.common_item_can_select);
	        // Loads the station picture from its URL into the left image view.
	        LoadImageUtil.loadPicWithResId(powerstations[position].getPicUrl(), vh.iv);
			return convertView;
		}
	}
	private class PowerStationsListViewOnclickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> list, View view, int position,
				long id) {
			// position is offset by one for the pull-to-refresh header
			dbManager.addCurrentPowerStation(powerStationList.get(position-1));
			startActivity(new Intent(getApplicationContext(), PowerStationInfoActivity.class));
		}
	}
	private class SearchBtnOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
		}
		
	}
	//判断服务是否运行，参数mContext为上下文判断的组件，参数className为服务类名
	@Override
    public boolean isServiceRunning(Context mContext,String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
        		mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList 
        = activityManager.getRunningServices(30);
        if (!(serviceList.size()>0)) {
            return false;
        }
        for (int i=0; i<serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className) == true) {
            	System.out.println("trueeeeeeeeeee");
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Swaps the back button image on press and release. Returning false leaves the event
		// unconsumed, so the click still reaches onClick and finish().
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			backBtn.setBackgroundResource(R.drawable.common_title_back_btn_press_img);
		}else if(event.getAction() == MotionEvent.ACTION_UP){
			backBtn.setBackgroundResource(R.drawable.common_title_back_btn_unpress_img);
		}
		return false;
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.common_back_btn){
			finish();
		}
	}
	/**
	 * Created on the UI thread, so the adapter's list changes only here. Code 0 carries a page of
	 * stations and code 1 ends the refresh.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				// Clearing on page 1 means a resume or pull-down replaces the rows instead of
				// duplicating them.
				if(pageIndex == 1){
					powerStationList.clear();
				}
				powerStationList.addAll((List<PowerStation>) msg.obj);
				pslListView.setVisibility(View.VISIBLE);
				myAdapater.notifyDataSetChanged();
				break;
			case 1:
				pslListView.onRefreshComplete();
				break;
			}
		}
	};
}
