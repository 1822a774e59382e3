/*
 * Login screen that fills its fields from stored credentials, then signs in with typed or built-in
 * demo credentials over HTTP on a worker thread. Results return to the UI thread as Handler
 * message codes 0 to 4. Each login worker clears the shared volatile user field and starts a
 * CountTime watchdog. If user is still null after 4 seconds, the watchdog posts code 4. A status
 * of "true" saves the user and opens the station list. When onResume finds no active network, it
 * replaces the login and demo click listeners with ones that only prompt for network settings.
 */
package com.torviren.online.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torviren.R;
import com.torviren.dbutil.DBManager;
import com.torviren.entity.RememberUser;
import com.torviren.entity.User;
import com.torviren.httpclient.LoginHttp;

import java.util.List;

public class LoginActivity extends CommonActivity implements OnClickListener,OnTouchListener{
	
	private Button backBtn,bt_login,bt_demo;
	private TextView loginTitle;
	private EditText ed_username,ed_password;
	private CheckBox rememberCb;
	private LinearLayout cBLy;
	private ProgressDialog proDialog;
	/**
	 * Written by the login worker and read by the CountTime thread; volatile so the watchdog sees
	 * the worker's assignment.
	 */
	private volatile User user;
	private DBManager dbManager;
	/**
	 * rUser is the record kept by the remember checkbox; srUser holds the credentials of the last
	 * login attempt.
	 */
	private RememberUser rUser,srUser;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before any content view is set, which happens later in onResume.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}


	/**
	 * Created on the thread that builds the activity, so messages are handled on the UI thread.
	 * Codes: 0 empty username, 1 empty password, 2 success, 3 login failed, 4 watchdog timeout.
	 * The separate switches each match at most one code, so exactly one branch runs per message,
	 * and every branch dismisses the progress dialog.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				proDialog.dismiss();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.login_checkusername_text),Toast.LENGTH_SHORT).show();
				break;
			}
			switch (msg.what) {
			case 1:
				proDialog.dismiss();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.login_checkpassword_text),Toast.LENGTH_SHORT).show();
				break;
			}
			switch (msg.what) {
			case 2:
				proDialog.dismiss();
				Intent intent = new Intent(getApplication(),PowerStationsListActivity.class);
				startActivity(intent);
				break;
			}
			switch (msg.what) {
			case 3:
				proDialog.dismiss();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.login_check_usernamepassword_text),Toast.LENGTH_SHORT).show();
				break;
			case 4:
				proDialog.dismiss();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.login_connect_ap_msg_text),Toast.LENGTH_SHORT).show();
				break;
			}
			
			
		}
	};
	
	
	@Override
	public void onResume() {
		// The layout is rebuilt on every resume, so views and listeners are recreated and any
		// typed text is replaced by the stored values.
		super.setContentView(R.layout.online_login_page);
		
		backBtn = (Button) super.findViewById(R.id.common_back_btn);
		loginTitle = (TextView) super.findViewById(R.id.common_title_tv);
		ed_username = (EditText) super.findViewById(R.id.login_ed_username);
		ed_password = (EditText) super.findViewById(R.id.login_ed_password);
		bt_login = (Button) super.findViewById(R.id.login_login_btn);
		bt_demo = (Button) super.findViewById(R.id.login_demo_btn);
		rememberCb = (CheckBox) super.findViewById(R.id.login_cb);
		cBLy = (LinearLayout) super.findViewById(R.id.cb_ly);

		//密码输入框不可见
		ed_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		dbManager = new DBManager(this);
		rUser = dbManager.queryrememberuser();
		// A null username means nothing is remembered; the checkbox listener is not attached yet,
		// so checking it here does not write the record again.
		if(rUser.getUsername()!= null){
			//在登录界面显示记住的用户名和密码
			ed_username.setText(rUser.getUsername());
			ed_password.setText(rUser.getPassword());
			rememberCb.setChecked(true);
		}
		srUser = dbManager.querysaveuser();
		// Applied after the remembered record, so the last attempted login wins when both exist.
		if(srUser.getUsername()!= null){
			//在登录界面显示上次登录时保存的用户名和密码
			ed_username.setText(srUser.getUsername());
			ed_password.setText(srUser.getPassword());
		}
		
		loginTitle.setText(R.string.login_title);
		
		//返回按钮的单击事件
		backBtn.setOnClickListener(this);
		
		//返回按钮的触屏效果（按下和弹起的效果）
		backBtn.setOnTouchListener(this);
		
		//设置登录按钮和演示按钮的单机事件
		bt_login.setOnClickListener(new LoginBtnOnClickListener());
		// Both buttons share one listener class, which branches on the view id.
		bt_demo.setOnClickListener(new LoginBtnOnClickListener());
		
		//登录和演示的点击效果
		bt_login.setOnTouchListener(new BtnOnTouchListener());
		bt_demo.setOnTouchListener(new BtnOnTouchListener());
		
		//设置整行可点击
		cBLy.setOnClickListener(new CbLyOnClickListener());
		
		// Attached only after the restored checkbox state is set (see above).
		rememberCb.setOnCheckedChangeListener(new RememberOnCheckedChangeListener());
		
		
		
		// Connectivity is checked only here, so connecting while the screen is open leaves these
		// offline listeners in place until the next resume.
		if(!isConn(this)){
			setNetworkMethod(this);
			bt_login.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.login_not_connect_msg_text),Toast.LENGTH_SHORT).show();
					setNetworkMethod(LoginActivity.this);
				}
			});
			bt_demo.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.login_not_connect_msg_text),Toast.LENGTH_SHORT).show();
					setNetworkMethod(LoginActivity.this);
				}
			});
		}
		
		MyApplication.getInstance().addActivity(this);
		System.out.println("l on resume");
		super.onResume();
	}
	
	
	
		/**
		 * Scans at most 30 running services and returns true on the first whose class name equals
		 * className; an empty list returns false.
		 */
		@Override
		public boolean isServiceRunning(Context mContext,String className) {
			boolean isRunning = false;
			ActivityManager activityManager = (ActivityManager) mContext
					.getSystemService(Context.ACTIVITY_SERVICE);//得到ActivityManager对象
			List<ActivityManager.RunningServiceInfo> serviceList = activityManager
					.getRunningServices(30);
			if (!(serviceList.size() > 0)) {
				return false;
			}
			for (int i = 0; i < serviceList.size(); i++) {
				if (serviceList.get(i).service.getClassName().equals(className) == true) {
					isRunning = true;
					break;
				}
			}
			return isRunning;
		}

		/**
		 * Returns true only when there is an active network and it reports itself available; with
		 * no active network the result is false.
		 */
		public static boolean isConn(Context context){
			boolean bisConnFlag=false;
			ConnectivityManager conManager=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = conManager.getActiveNetworkInfo();
			if (network != null) {
				bisConnFlag = conManager.getActiveNetworkInfo().isAvailable();
			}
			return bisConnFlag;
		}
		
		
		/**
		 * Shows a dialog whose positive button opens system settings and whose negative button
		 * just dismisses it.
		 */
		public void setNetworkMethod(final Context context){
		    //提示对话框
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(R.string.login_network_setting_msg_text)).setMessage(context.getResources().getString(R.string.login_network_setting_content_msg_text))
		.setPositiveButton(context.getResources().getString(R.string.login_set_msg_text),
		 new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
		 Intent intent=null;
		     //判断手机系统的版本  即API大于10 就是3.0或以上版本
		if(Integer.valueOf(Build.VERSION.SDK)> Build.VERSION_CODES.GINGERBREAD_MR1){
		intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
		context.startActivity(intent);  
		}else{
		intent= new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
		context.startActivity(intent);
		}
		}
		}).setNegativeButton(context.getResources().getString(R.string.login_cancel_text),
		new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss(); 
		}
		}).show();
		}
		

	/**
	 * Only the back button uses this listener, so the id check always matches it.
	 */
	public void onClick(View v) {
		if(v.getId() == R.id.common_back_btn){
			finish();
		}
	}

	/**
	 * Swaps the back button's pressed and unpressed images. Returning false leaves the event
	 * unconsumed, so the click still reaches onClick.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			
			backBtn.setBackgroundResource(R.drawable.common_title_back_btn_press_img);
			
		}else if(event.getAction() == MotionEvent.ACTION_UP){
			
			backBtn.setBackgroundResource(R.drawable.common_title_back_btn_unpress_img);
			
		}
		return false;
	}
	
	/**
	 * Timeout watchdog. After 4000 ms it posts code 4 only if no login result has arrived. It does
	 * not stop the login thread, so a later code 2 or 3 can still follow the timeout toast.
	 */
	class CountTime extends Thread{
		@Override
		public void run() {
			try {
				sleep(4000);
				if(user == null){
					handler.sendEmptyMessage(4);
				}
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			super.run();
		}
	}
	
	//记住用户名和密码复选框 关联事件
	private class RememberOnCheckedChangeListener implements OnCheckedChangeListener{
		
		/**
		 * Checking stores whatever the fields hold at that moment, tagged "checked"; later edits
		 * are not stored in this record. Unchecking deletes it.
		 */
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked == true){	
				String username = ed_username.getText().toString();
				String password = ed_password.getText().toString();
				if((username!=null)&&(password!=null)){
					dbManager.addRememberUser(username,password,"checked");
				}
			}else{
				dbManager.deleterememberuser();
			}
		}
		
	}
	
	private class BtnOnTouchListener implements OnTouchListener{

		/**
		 * Same pressed and unpressed effect as the back button, for the login and demo buttons;
		 * returns false so clicks still fire.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				if(v.getId() == R.id.login_login_btn){
					bt_login.setBackgroundResource(R.drawable.login_btn_select_background);
				}else if(v.getId() == R.id.login_demo_btn){
					bt_demo.setBackgroundResource(R.drawable.login_btn_select_background);
				}
			}else if(event.getAction() == MotionEvent.ACTION_UP){
				if(v.getId() == R.id.login_login_btn){
					bt_login.setBackgroundResource(R.drawable.login_btn_unselect_background);
				}else if(v.getId() == R.id.login_demo_btn){
					bt_demo.setBackgroundResource(R.drawable.login_btn_unselect_background);
				}
			}
			return false;
		}
		
	}
	
	private class LoginBtnOnClickListener implements OnClickListener{

		public void onClick(View v) {
			// Shown before branching; every handler code dismisses it, and the login branch also
			// dismisses it in finally.
			proDialog = ProgressDialog.show(LoginActivity.this, "", getResources().getString(R.string.login_dialog_text));
			if(v.getId() == R.id.login_login_btn){
					new Thread(){
						public void run() {
							// Empty fields are reported before any network call: an empty username
							// posts code 0, and an empty password posts code 1.
							if("".equals(ed_username.getText().toString())){
								System.out.println("a");
								handler.sendEmptyMessage(0);
							}else if("".equals(ed_password.getText().toString())){
								System.out.println("b");
								handler.sendEmptyMessage(1);
							}else {
								try {
									// Saved as the last-used credentials before the request, so
									// they are prefilled on the next resume whatever the outcome.
									dbManager.addSaveUser(ed_username.getText().toString(), ed_password.getText().toString());
									System.out.println("a");
									// Cleared before the watchdog starts, so a result left from an
									// earlier attempt cannot suppress the timeout.
									user = null;
									new CountTime().start();
									user = new LoginHttp().loginByUsernameAndPwd(ed_username.getText().toString(), ed_password.getText().toString());
									System.out.println("b");
									System.out.println(user);
									if(user == null){
										System.out.println("1");
										handler.sendEmptyMessage(3);
									}else {
										// Only the exact string "true" counts as success; any
										// other status, a null user or an exception posts code 3.
										if("true".equals(user.getStatus())){
											dbManager.addUserInfo(user);
											handler.sendEmptyMessage(2);
										}else{
											System.out.println("222222222222");
											handler.sendEmptyMessage(3);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									handler.sendEmptyMessage(3);
								}finally{
									proDialog.dismiss();
								}
							}
						};
					}.start();
				}else if(v.getId() == R.id.login_demo_btn){
					new Thread(){
						public void run() {
							try {
								System.out.println("demoooo");
								user = null;
								new CountTime().start();
								// The demo credentials come from string resources; there are no
								// empty-field checks and they are not saved as last-used.
								user = new LoginHttp().loginByUsernameAndPwd(getResources().getString(R.string.login_demo_username_text), getResources().getString(R.string.login_demo_password_text));
								if(user != null && "true".equals(user.getStatus())){
									dbManager.addUserInfo(user);
									handler.sendEmptyMessage(2);
								}else{
									handler.sendEmptyMessage(3);
								}
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(3);
							}
							super.run();
						};
					}.start();
				}
			}
		
	}
	
	/**
	 * Makes the whole row toggle the checkbox, which fires RememberOnCheckedChangeListener, so a
	 * tap on the row also writes or deletes the remembered record.
	 */
	private class CbLyOnClickListener implements OnClickListener{

		public void onClick(View v) {
			if(rememberCb.isChecked()){
				rememberCb.setChecked(false);
			}else{
				rememberCb.setChecked(true);
			}
		}
		
	}
}
