/*
 * Shows the purchase-request list. onCreate builds the layout, calls getList with the layout root
 * and marks this screen's tab icon, and a pull on the header calls getList again with no view
 * group. getList sends a GETPURLIST request through GetSupplyBuyListTask and, on code 1000, puts
 * the task's rows into a new SupplyBuyAdapter; success and failure both close the refresh header.
 * A row tap opens SupplyBuyDetailActivity with that row's id, and the go methods replace this
 * screen with another supply screen by finishing it before starting the next.
 */
package com.mx.talnerix.lord.ui.activity.supplyActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gallery3d.app.GalleryAppImpl;
import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.adapter.supplyAdapter.SupplyBuyAdapter;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.supply.GetSupplyBuyListTask;
import com.mx.talnerix.lord.ui.activity.BaseActivity;
import com.mx.talnerix.lord.ui.view.NewPullToRefreshView;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SupplyBuyActivity extends BaseActivity{
	NewPullToRefreshView PullToRefreshView;
	ListView listView;
	SupplyBuyAdapter buyAdapter;
	GetSupplyBuyListTask buyListTask;
	AtomicInteger atomicInteger=new AtomicInteger(0);
	boolean isContinue=false;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supply_buy);
		// initview runs first so that listView and PullToRefreshView are set before getList's
		// callbacks can use them.
		initview();
		getList((ViewGroup)findViewById(R.id.lay));
		// Highlight the tab icon of this screen
		   Button b2 =(Button)findViewById(R.id.b2);
			// setCompoundDrawablesRelativeWithIntrinsicBounds needs API 17, which the
			// @SuppressLint("NewApi") on onCreate silences for lint; the drawable goes in the top
			// slot, above the button text.
			Drawable drawable = getResources().getDrawable(R.drawable.supply_buy3);
			b2.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);

	}
	    
	
	public void initview(){
		TextView title=(TextView)findViewById(R.id.title);
		title.setText(getResources().getString(R.string.buy));
		
		listView=(ListView)findViewById(R.id.listview1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row position indexes the shown adapter's list: a refresh still loading or
				// answered with another code keeps those rows. The row's "id" goes out as the
				// string extra "id", which SupplyBuyDetailActivity reads.
				startActivity(new Intent(SupplyBuyActivity.this, SupplyBuyDetailActivity.class).putExtra("id", ((LinkedHashTreeMap<String, String>) buyAdapter.getItem(arg2)).get("id")));
				
			}
		});
		
		PullToRefreshView=(NewPullToRefreshView)findViewById(R.id.main_pull_refresh_view);
		PullToRefreshView.setOnHeaderRefreshListener(new NewPullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(NewPullToRefreshView view) {

				// getList in onCreate sets buyListTask before any pull can happen, so this branch
				// only closes the header when no load was ever started.
				if(buyListTask==null){
					PullToRefreshView.onHeaderRefreshComplete();
				}else{
					getList(null);
				}
			}
		});
		
	}
	public void back(View v){
		finish();
	}
	public void goMarket(View v){
		if(!equals(SupplyMarketActivity.class)){
			finish();
			startActivity(new Intent(SupplyBuyActivity.this, SupplyMarketActivity.class));
		}	
	}
	public void goCircle(View v){
		if(!equals(SupplyCircleActivity.class)){
			finish();
			startActivity(new Intent(SupplyBuyActivity.this, SupplyCircleActivity.class));
		}
	}
	public void goMy(View v){
		if(!equals(SupplyMyActivity.class)){
			finish();
			startActivity(new Intent(SupplyBuyActivity.this, SupplyMyActivity.class));
		}
	}
	public void goBuy(View v){
		// getClass() is SupplyBuyActivity on this screen, so tapping this screen's own tab neither
		// finishes nor restarts it.
		if(!getClass().equals(SupplyBuyActivity.class)){
			finish();
			startActivity(new Intent(SupplyBuyActivity.this, SupplyBuyActivity.class));
		}
	}
	
	/**
	 * Sends {"request":"GETPURLIST","param":""} and replaces buyListTask. Row clicks read from
	 * the adapter, which only code 1000 replaces.
	 */
	public void getList(ViewGroup vg){
		HashMap<String, Object> maps2=new HashMap<>();
		
		maps2.put("request", "GETPURLIST");
		maps2.put("param", "");	
		String json =JsonHelper.toJson(maps2);
		buyListTask=new GetSupplyBuyListTask("", SupplyBuyActivity.this,vg, json);
		buyListTask.execute(new TaskCallback() {

			@Override
			public void onSucceed() {

				// The callbacks read code and staff_List through the buyListTask field rather than
				// a local, so they see whichever task getList stored last.
				if(buyListTask.code==1000){
			
					// A fresh adapter replaces the old one each time, so the list shows only the
					// latest rows and row taps index into them.
					buyAdapter=new SupplyBuyAdapter(buyListTask.staff_List, SupplyBuyActivity.this,null);
					listView.setAdapter(buyAdapter);
					PullToRefreshView.onHeaderRefreshComplete();
				}else{
					PullToRefreshView.onHeaderRefreshComplete();
					// A code other than 1000 shows the R.string.zwsj toast, while a failed request
					// shows R.string.shibai instead.
					GalleryAppImpl.Instance.toast(getResources().getString(R.string.zwsj), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailed() {
				PullToRefreshView.onHeaderRefreshComplete();
				GalleryAppImpl.Instance.toast(getResources().getString(R.string.shibai), Toast.LENGTH_SHORT);
			}
		});
		
		
	}
	
	
}
