package com.torviren.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torviren.R;
import com.torviren.online.activity.SideLoginActivity;

/**
 * Mode select from the side menu. The online mode is the one this program holds: it opens the
 * login.
 */
public class SideModelSelectActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_model_select_page);
		((TextView) findViewById(R.id.common_title_tv)).setText(R.string.model_select_title);
		findViewById(R.id.model_online_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SideModelSelectActivity.this, SideLoginActivity.class));
				finish();
			}
		});
	}
}
