/*
 * Market list screen that loads rows with a "MARKET" request, whose param map is empty, through
 * GetSupplyMarketListTask. When the reply carries code 1000, a new SupplyMarketAdapter over
 * staff_List replaces whatever the list showed before. Pulling the header repeats the request, and
 * tapping a row opens SupplyMarketDetailActivity with that row's "id". The marketListTask field is
 * shared by getList, its callback and the refresh listener, and always holds the task started
 * last. The bottom-bar methods finish this screen and start another one unless the target is this
 * class.
 */
package com.mx.talnerix.lord.ui.activity.supplyActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.adapter.supplyAdapter.SupplyMarketAdapter;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.supply.GetSupplyMarketListTask;
import com.mx.talnerix.lord.ui.activity.BaseActivity;
import com.mx.talnerix.lord.ui.view.NewPullToRefreshView;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SupplyMarketActivity extends BaseActivity {

	AtomicInteger atomicInteger = new AtomicInteger(0);
	boolean isContinue = false;
	ListView listView;
	SupplyMarketAdapter marketAdapter;
	NewPullToRefreshView PullToRefreshView;
	GetSupplyMarketListTask marketListTask;
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supply_market);
		initview();
		// The first load hands the task the lay container, while refreshes from the pull header
		// pass null.
		getList((ViewGroup) findViewById(R.id.lay));
		// setCompoundDrawablesRelativeWithIntrinsicBounds needs API 17, hence the NewApi
		// suppression. The second argument is the top slot, so supply_market3 sits above b1's
		// text.
		Button button = (Button) findViewById(R.id.b1);
		button.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.supply_market3), null,
				null);
	}
	
	public void initview(){
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.market));
		listView = (ListView) findViewById(R.id.listview1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The cast requires every adapter item to be a LinkedHashTreeMap; any other item type
			// throws ClassCastException here.
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position arg2 indexes the shown adapter's list, which a refresh still loading or
				// answered with another code keeps, so the "id" extra belongs to the tapped row.
				startActivity(new Intent(SupplyMarketActivity.this, SupplyMarketDetailActivity.class)
						.putExtra("id", ((LinkedHashTreeMap<String, String>) marketAdapter.getItem(arg2)).get("id")));
			}
		});
		PullToRefreshView = (NewPullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		PullToRefreshView
				.setOnHeaderRefreshListener(new NewPullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(NewPullToRefreshView view) {
						// marketListTask is null only before the first getList. Because initview
						// registers this listener before onCreate calls getList, such an early
						// pull just closes the header.
						if (marketListTask == null) {
							PullToRefreshView.onHeaderRefreshComplete();
						} else {
							// Assigns a new task to the field; the callback reads the field, so it
							// sees whichever task was assigned last.
							getList(null);
						}
					}
				});
	}
	public void back(View view){
		finish();
	}
	
	public void goMarket(View view){
		// getClass() here is SupplyMarketActivity, so goMarket does nothing on this screen. The
		// other three finish it first and still launch their target.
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
	public void getList(ViewGroup view) {
		HashMap<String, String> father = new HashMap<String, String>();
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("request", "MARKET");
		param.put("param", father);
		String json = JsonHelper.toJson(param);
		// The JSON carries only the request name; the task gets an empty string, this activity and
		// the optional container.
		marketListTask = new GetSupplyMarketListTask("", this, view, json);
		marketListTask.execute(new TaskCallback[] { new TaskCallback() {
			@Override
			public void onSucceed() {
				// Any code other than 1000 keeps the previous adapter and rows on screen.
				if (marketListTask.code == 1000) {

					marketAdapter = new SupplyMarketAdapter(marketListTask.staff_List, SupplyMarketActivity.this, null);
					listView.setAdapter(marketAdapter);
				} 
				// Both the success and failure paths close the header, so a refresh never stays
				// spinning.
				PullToRefreshView.onHeaderRefreshComplete();
			}

			@Override
			public void onFailed() {
				PullToRefreshView.onHeaderRefreshComplete();
			}
		} });
	}
}
