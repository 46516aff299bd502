/*
 * Shows the circle's posts. onCreate builds the layout, calls getList with the layout root and
 * marks this screen's tab icon, and a pull on the header calls getList again with no view group.
 * getList sends GETCIRS with Database.uid_string through GetSupplyCircleListTask and, on code
 * 1000, fills a new SupplyCircleAdapter; success and failure both close the header without a
 * toast. A row tap opens SupplyCirlceDetailActivity with the row's fields as extras, right opens
 * SupplyCircleMemberActivity, and the go methods finish this screen before starting another supply
 * screen.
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

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.adapter.supplyAdapter.SupplyCircleAdapter;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.supply.GetSupplyCircleListTask;
import com.mx.talnerix.lord.ui.activity.BaseActivity;
import com.mx.talnerix.lord.ui.view.NewPullToRefreshView;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SupplyCircleActivity extends BaseActivity{
	NewPullToRefreshView PullToRefreshView;
	ListView listView;
	SupplyCircleAdapter circleAdapter;
	GetSupplyCircleListTask circleListTask;
	AtomicInteger atomicInteger=new AtomicInteger(0);
	boolean isContinue=false;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supply_circle);
		initview();
		// initview runs first so that listView and PullToRefreshView are set before getList's
		// callbacks use them.
		getList((ViewGroup)findViewById(R.id.lay));
		// Highlight the tab icon of this screen
		   Button b3 =(Button)findViewById(R.id.b3);
		    Drawable drawable = getResources().getDrawable(R.drawable.supply_circle3);
		    // The relative-bounds call needs API 17, which the @SuppressLint("NewApi") on onCreate
		    // silences; the icon takes the top slot.
		    b3.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
	}
	    
	
	public void initview(){
		TextView title=(TextView)findViewById(R.id.title);
		title.setText(getResources().getString(R.string.circle));
			// The right4 header button is made visible here and labelled with R.string.kcy.
			Button right4 =(Button)findViewById(R.id.right4);
			right4.setVisibility(View.VISIBLE);
			right4.setText(getResources().getString(R.string.kcy));
		
		listView=(ListView)findViewById(R.id.listview1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row's title, content, pic and addtime travel as extras, so the detail screen
				// shows them without fetching them again. The detail screen only requests the
				// replies. The row is read from the shown adapter, which a refresh still loading or
				// answered with another code keeps.
				LinkedHashTreeMap<String, String> row = (LinkedHashTreeMap<String, String>) circleAdapter.getItem(arg2);
				startActivity(new Intent(SupplyCircleActivity.this,SupplyCirlceDetailActivity.class).putExtra("id", row.get("id"))
						.putExtra("title", row.get("title"))
						.putExtra("content", row.get("content"))
						.putExtra("pic", row.get("pic"))
						.putExtra("addtime", row.get("addtime"))
						);
			}
		});
		
		PullToRefreshView=(NewPullToRefreshView)findViewById(R.id.main_pull_refresh_view);
		PullToRefreshView.setOnHeaderRefreshListener(new NewPullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(NewPullToRefreshView view) {

				// getList in onCreate sets circleListTask before any pull, so this branch only
				// closes the header when no load was started.
				if(circleListTask==null){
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
	public void right(View v){
		// This screen is not finished here, so it stays in the back stack under the member grid.
		startActivity(new Intent(SupplyCircleActivity.this,SupplyCircleMemberActivity.class));
	}
	public void goMarket(View v){
		if(!equals(SupplyMarketActivity.class)){
			finish();
			startActivity(new Intent(SupplyCircleActivity.this, SupplyMarketActivity.class));
		}	
	}
	public void goCircle(View v){
		// getClass() is SupplyCircleActivity on this screen, so tapping the own tab neither
		// finishes nor restarts it.
		if(!getClass().equals(SupplyCircleActivity.class)){
			finish();
			startActivity(new Intent(SupplyCircleActivity.this, SupplyCircleActivity.class));
		}
	}
	public void goMy(View v){
		if(!equals(SupplyMyActivity.class)){
			finish();
			startActivity(new Intent(SupplyCircleActivity.this, SupplyMyActivity.class));
		}
	}
	public void goBuy(View v){
		if(!equals(SupplyBuyActivity.class)){
			finish();
			startActivity(new Intent(SupplyCircleActivity.this, SupplyBuyActivity.class));
		}
	}
	
	/**
	 * Sends {"request":"GETCIRS","param":{"uid":…}}. It replaces circleListTask; row clicks read
	 * from the adapter, which only code 1000 replaces.
	 */
	public void getList(ViewGroup vg){
		HashMap<String, String> maps=new HashMap<>();
		maps.put("uid", Database.uid_string);
		
		HashMap<String, Object> maps2=new HashMap<>();
		
		maps2.put("request", "GETCIRS");
		maps2.put("param", maps);	
		String json =JsonHelper.toJson(maps2);
		circleListTask=new GetSupplyCircleListTask("", SupplyCircleActivity.this,vg, json);
		circleListTask.execute(new TaskCallback() {

			@Override
			public void onSucceed() {

				// The callback reads code and staff_List through the circleListTask field, so it
				// sees whichever task getList stored last.
				if(circleListTask.code==1000){
			
					circleAdapter=new SupplyCircleAdapter(circleListTask.staff_List, SupplyCircleActivity.this,null);
					listView.setAdapter(circleAdapter);
				}
				// The header closes for every code; unlike the purchase list, a code other than
				// 1000 shows no toast here.
				PullToRefreshView.onHeaderRefreshComplete();
			}

			@Override
			public void onFailed() {
				PullToRefreshView.onHeaderRefreshComplete();	
			}
		});
	}
	
}
