/*
 * Stand-in for the main screen of a camera device SDK (com.jwkj.activity.MainActivity22, a P2P
 * IP-camera client), which is not served and needs a real camera. The app only starts it by class,
 * with no extras: CircleActivity.gotoLink (login_name "shop-demo") and ShopHomeActivity.gotoLink
 * (login_name "demo-user"). This plain Activity just says on its screen what it stands in for; it
 * connects to nothing.
 */
package com.jwkj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 看店(摄像头)主界面的替身: 只显示一行说明
 */
public class MainActivity22 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setPadding(24, 24, 24, 24);
		text.setText("摄像头看店 (com.jwkj 摄像头 SDK) 的替身: 此构建没有该 SDK, 也没有摄像头");
		setContentView(text);
	}
}
