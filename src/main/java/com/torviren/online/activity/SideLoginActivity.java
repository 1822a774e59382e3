/*
 * Login screen that checks a name and password against the server, or signs in with a demo account
 * taken from string resources, and opens the power station list on success. onCreate fills the
 * fields from the remembered user and then from the saved user, so the saved user wins when both
 * exist. A login click shows a progress dialog, runs the request on a worker thread and sends the
 * handler a code: 0 for an empty name, 1 for an empty password, 2 for success and 3 for failure. A
 * successful login stores the returned user in the database first. The exit menu item and a quick
 * second back press both stop SendTcpDataService if it is running and then call MyApplication's
 * exit.
 */
package com.torviren.online.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torviren.R;
import com.torviren.dbutil.DBManager;
import com.torviren.entity.RememberUser;
import com.torviren.entity.User;
import com.torviren.httpclient.LoginHttp;
import com.torviren.offline.service.SendTcpDataService;

import java.util.List;

public class SideLoginActivity extends Activity {
	private CheckBox rememberCb;
	private EditText ed_username;
	private EditText ed_password;
	private Button bt_login;
	private Button bt_demo;
	private RememberUser rUser;
	private RememberUser srUser;
	private LinearLayout cBLy;
	private DBManager dbManager;
	private ProgressDialog proDialog;
	private TextView loginTitle;
	private ImageButton backBtn;
	/**
	 * Time of the last back press that showed the exit hint; 0 makes the first press always show
	 * it.
	 */
	private long exitTime = 0;//退出程序时间
	
	/**
	 * Window in milliseconds within which a second back press exits.
	 */
	private long waitTime = 2000;//记录等待退出提示的时间
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.online_side_login_page);
		loginTitle = (TextView)super.findViewById(R.id.common_in_title_tv);
		ed_username = (EditText) super.findViewById(R.id.login_ed_username);
		ed_password = (EditText) super.findViewById(R.id.login_ed_password);
		bt_login = (Button) super.findViewById(R.id.login_login_btn);
		bt_demo = (Button) super.findViewById(R.id.login_demo_btn);
		rememberCb = (CheckBox) super.findViewById(R.id.login_cb);
		cBLy = (LinearLayout) super.findViewById(R.id.cb_ly);
		// Combining the text class with the password variation masks the typed characters.
		ed_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		dbManager = new DBManager(this);
		rUser = dbManager.queryrememberuser();
		// A remembered user counts only when its name is not null, and only this case ticks the
		// checkbox.
		if(rUser.getUsername()!=null){
			ed_username.setText(rUser.getUsername());
			ed_password.setText(rUser.getPassword());
			rememberCb.setChecked(true);
		}
		srUser = dbManager.querysaveuser();
		// The saved user overwrites both fields but leaves the checkbox as it is.
		if(srUser.getUsername()!=null){
			ed_username.setText(srUser.getUsername());
			ed_password.setText(srUser.getPassword());
		}
		loginTitle.setText(R.string.login_title);
		bt_login.setOnClickListener(new LoginBtnOnClickListener());
		bt_demo.setOnClickListener(new LoginBtnOnClickListener());
		bt_login.setOnTouchListener(new BtnOnTouchListener());
		bt_demo.setOnTouchListener(new BtnOnTouchListener());
		cBLy.setOnClickListener(new CbLyOnClickListener());
		// The listener is attached after the checkbox may have been ticked at startup, so
		// restoring a remembered user does not save it again.
		rememberCb.setOnCheckedChangeListener(new RememberOnCheckedChangeListener());
		MyApplication.getInstance().addActivity(this);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the one onOptionsItemSelected treats as exit.
		menu.add(0, 1, 1, R.string.exit);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId()==1){
			if(isServiceRunning(getApplication(), SendTcpDataService.class.getName())){
				Intent stopSendDataServiceIntent = new Intent(SideLoginActivity.this,
						SendTcpDataService.class);
				stopService(stopSendDataServiceIntent);
			}
			MyApplication.getInstance().exit();
		}
		return super.onOptionsItemSelected(item);
	}
	//判断服务是否运行，参数mContext为上下文判断的组件，参数className为服务类名
	@SuppressWarnings("deprecation")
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default handling does not finish this
		// screen.
		boolean flag = true;
		if(event.getAction()==KeyEvent.ACTION_DOWN&&keyCode==KeyEvent.KEYCODE_BACK){
			long currentTime = System.currentTimeMillis();
			// With exitTime 0, a press at 10000 gives 10000 ≥ 2000, shows the hint and sets
			// exitTime to 10000; a press at 11500 gives 1500 and exits, while one at 12500 gives
			// 2500 and shows the hint again.
			if ((currentTime - exitTime) >= waitTime) {
				Toast.makeText(this, getResources().getString(R.string.info_exit_text), Toast.LENGTH_SHORT)
						.show();
				exitTime = currentTime;
			} else {
				if(isServiceRunning(getApplication(), SendTcpDataService.class.getName())){
					Intent stopSendDataServiceIntent = new Intent(SideLoginActivity.this,
							SendTcpDataService.class);
					stopService(stopSendDataServiceIntent);
				}
				MyApplication.getInstance().exit();
			}
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private class LoginBtnOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The dialog is shown for both buttons before branching, and every handler code
			// dismisses it.
			proDialog = ProgressDialog.show(SideLoginActivity.this, "", "正在检测账号,请稍后...");
			if (v.getId() == R.id.login_login_btn) {
				new Thread() {
					@Override
					public void run() {
						// The name is checked before the password, so when both are empty the
						// result is code 0.
						if ("".equals(ed_username.getText().toString())) {
							System.out.println("a");
							handler.sendEmptyMessage(0);
						} else if ("".equals(ed_password.getText().toString())) {
							System.out.println("b");
							handler.sendEmptyMessage(1);
						} else {
							try {
								LoginHttp loginHttp = new LoginHttp();
								User user = loginHttp.loginByUsernameAndPwd(ed_username.getText().toString(),
										ed_password.getText().toString());
								System.out.println(user);
								// A null user, a status other than "true", and an exception all
								// lead to the same code 3.
								if (user == null) {
									System.out.println("1");
									handler.sendEmptyMessage(3);
								} else if ("true".equals(user.getStatus())) {
									// The user is stored before code 2 is sent, so it is in the
									// database before the list screen starts.
									dbManager.addUserInfo(user);
									handler.sendEmptyMessage(2);
								} else {
									handler.sendEmptyMessage(3);
								}
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(3);
							}
						}
					}
				}.start();
			} else if (v.getId() == R.id.login_demo_btn) {
				new Thread() {
					@Override
					public void run() {
						try {
							System.out.println("demoooo");
							LoginHttp loginHttp = new LoginHttp();
							// Demo credentials come from string resources and skip the empty-field
							// checks.
							User user = loginHttp.loginByUsernameAndPwd(
									getResources().getString(R.string.login_demo_username_text),
									getResources().getString(R.string.login_demo_password_text));
							if (user != null && "true".equals(user.getStatus())) {
								dbManager.addUserInfo(user);
								handler.sendEmptyMessage(2);
							} else {
								handler.sendEmptyMessage(3);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(3);
						}
						super.run();
					}
				}.start();
			}
		}
	}

	private class CbLyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// A tap on the surrounding layout flips the checkbox, which in turn runs the
			// checked-change listener.
			if (rememberCb.isChecked()) {
				rememberCb.setChecked(false);
			} else {
				rememberCb.setChecked(true);
			}
		}
	}

	private class RememberOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Ticking saves the field text as it is at that moment, so later edits are not
			// remembered. Unticking deletes the remembered user.
			if (isChecked) {
				String username = ed_username.getText().toString();
				String password = ed_password.getText().toString();
				if (username != null && password != null) {
					dbManager.addRememberUser(username, password, "checked");
				}
			} else {
				dbManager.deleterememberuser();
			}
		}
	}

	private class BtnOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (v.getId() == R.id.login_login_btn) {
					bt_login.setBackgroundResource(R.drawable.login_btn_select_background);
				} else if (v.getId() == R.id.login_demo_btn) {
					bt_demo.setBackgroundResource(R.drawable.login_btn_select_background);
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (v.getId() == R.id.login_login_btn) {
					bt_login.setBackgroundResource(R.drawable.login_btn_unselect_background);
				} else if (v.getId() == R.id.login_demo_btn) {
					bt_demo.setBackgroundResource(R.drawable.login_btn_unselect_background);
				}
			}
			// Returning false lets the click listener still receive the tap.
			return false;
		}
	}

	/**
	 * Each code has its own switch; a message has one what value, so only one of them matches.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				proDialog.dismiss();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.login_checkusername_text),
						Toast.LENGTH_SHORT).show();
				break;
			}
			switch (msg.what) {
			case 1:
				proDialog.dismiss();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.login_checkpassword_text),
						Toast.LENGTH_SHORT).show();
				break;
			}
			switch (msg.what) {
			case 2:
				proDialog.dismiss();
				// This screen is not finished, so going back from the list returns here.
				startActivity(new Intent(getApplication(), PowerStationsListActivity.class));
				break;
			}
			switch (msg.what) {
			case 3:
				proDialog.dismiss();
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.login_check_usernamepassword_text), Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};
}
