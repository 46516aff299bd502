/*
 * Base activity that, on every create and resume, records itself as Database.currentActivity and
 * reloads Database.uid_string from the saved preference. uid_string becomes null when no uid is
 * stored.
 */
package com.mx.talnerix.lord.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.mx.talnerix.lord.common.util.PreferenceHelper;
import com.mx.talnerix.lord.constant.Database;

/**
 * 所有界面的基类: 记录当前界面, 并从登录时保存的设置取出 uid
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		remember();
	}

	@Override
	protected void onResume() {
		super.onResume();
		remember();
	}

	private void remember() {
		Database.currentActivity = this;
		Database.uid_string = PreferenceHelper.getMyPreference().getSetting().getString("uid_string", null);
	}
}
