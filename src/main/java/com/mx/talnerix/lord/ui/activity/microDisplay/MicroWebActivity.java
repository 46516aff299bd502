/*
 * Shows a screen with a fixed title and a right-hand add icon that opens MicroAddActivity; back
 * closes the screen.
 */
package com.mx.talnerix.lord.ui.activity.microDisplay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mx.zendefen.R;
import com.mx.talnerix.lord.ui.activity.BaseActivity;

public class MicroWebActivity extends BaseActivity {
	ImageView right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_micro_display);
		initview();
	}

	public void initview() {
		TextView title = ((TextView) findViewById(R.id.title));
		title.setText(getResources().getString(R.string.wdwzs));
		right = (ImageView) findViewById(R.id.right5);
		right.setVisibility(View.VISIBLE);
		right.setImageDrawable(getResources().getDrawable(R.drawable.mirco_add));
	}

	public void back(View v) {
		finish();
	}

	/**
	 * Starts MicroAddActivity on each call without closing this screen.
	 */
	public void right(View v) {
		startActivity(new Intent(this, MicroAddActivity.class));
	}
}
