package com.mx.talnerix.lord.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mx.zendefen.R;

public class SettingActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initview();
	}
	public void initview(){
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.shezhi));
	}
	/**
	 * Finishes this screen and opens LoginActivity with FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
	 * (CLEAR_TASK only works together with NEW_TASK), so no earlier screen is left behind it.
	 */
	public void tcdl(View view){
		finish();
		startActivity(new Intent(getApplicationContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
	}
	/**
	 * Opens LoginLockActivity with extra "id" = 102, also with NEW_TASK | CLEAR_TASK.
	 */
	public void ssmm(View view){
		finish();
		startActivity(new Intent(getApplicationContext(), LoginLockActivity.class).putExtra("id", 102).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
	}
	public void gywm(View view){
		startActivity(new Intent(getApplicationContext(), AboutActivity.class));
	}
	public void back(View view){
		finish();
	}
	public void save_lc(View view){
		Intent intent = new Intent();
		intent.setClass(this, LocationActivity.class);
		startActivity(intent);
	}
}
