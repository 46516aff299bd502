/*
 * "My" tab of the supply section, with three rows that each open SupplyMyUploadActivity. The
 * activity is the click listener for all three rows and picks the int extra "id" from the clicked
 * row's view id: 0 for l2, 1 for l3 and 2 for l4. The bottom bar works as on the market screen,
 * and b4 gets the supply_my3 icon.
 */
package com.mx.talnerix.lord.ui.activity.supplyActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mx.zendefen.R;
import com.mx.talnerix.lord.ui.activity.BaseActivity;

public class SupplyMyActivity extends BaseActivity implements View.OnClickListener{
	
	
	/**
	 * Rows l2, l3 and l4, in that order.
	 */
	RelativeLayout uploadRow0, uploadRow1, uploadRow2;
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supply_my);
		initview();
		// Needs API 17, hence the NewApi suppression; supply_my3 goes in the top slot above b4's
		// text.
		Button button = (Button) findViewById(R.id.b4);
		button.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.supply_my3), null,
				null);
	}
	public void initview(){
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.my));
		uploadRow0 = (RelativeLayout) findViewById(R.id.l2);
		uploadRow1 = (RelativeLayout) findViewById(R.id.l3);
		uploadRow2 = (RelativeLayout) findViewById(R.id.l4);
		// All three rows share this activity's onClick, which tells them apart only by view id.
		uploadRow0.setOnClickListener(this);
		uploadRow1.setOnClickListener(this);
		uploadRow2.setOnClickListener(this);
	}
	public void back(View view){
		finish();
	}
	
	public void goMarket(View view){
		if(!getClass().equals(SupplyMarketActivity.class)){
			finish();
			startActivity(new Intent(this,SupplyMarketActivity.class));
		}
	}
	
	public void goCircle(View view){
		if(!getClass().equals(SupplyCircleActivity.class)){
			finish();
			startActivity(new Intent(this,SupplyCircleActivity.class));
		}
	}
	public void goMy(View view){
		// On this screen getClass() is SupplyMyActivity, so goMy does nothing.
		if(!getClass().equals(SupplyMyActivity.class)){
			finish();
			startActivity(new Intent(this,SupplyMyActivity.class));
		}
	}
	public void goBuy(View view){
		if(!getClass().equals(SupplyBuyActivity.class)){
			finish();
			startActivity(new Intent(this,SupplyBuyActivity.class));
		}
	}
	@Override
	public void onClick(View arg0) {
		// A view id outside the three cases falls through and starts nothing.
		switch (arg0.getId()) {
		case R.id.l2:
			// The extra is an int, so the receiving screen has to read it with getIntExtra.
			startActivity(new Intent(this,SupplyMyUploadActivity.class)
			.putExtra("id", 0));
			break;
		case R.id.l3:
			startActivity(new Intent(this,SupplyMyUploadActivity.class)
			.putExtra("id", 1));
			break;
		case R.id.l4:
			startActivity(new Intent(this,SupplyMyUploadActivity.class)
			.putExtra("id", 2));
			break;
		}
		
	}
}
