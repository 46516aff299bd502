/*
 * Shows circle members in a grid. onCreate sets the header title and finds the grid, then getList
 * sends GETCIRLOGOS with Database.uid_string through GetSupplyCircleMemberListTask. On code 1000 a
 * new SupplyCircleMemberAdapter built from the task's staff_List fills the grid. Another code or a
 * failure leaves the grid as it was, and the screen has no pull-to-refresh to retry.
 */
package com.mx.talnerix.lord.ui.activity.supplyActivity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.mx.zendefen.R;
import com.mx.talnerix.lord.adapter.supplyAdapter.SupplyCircleMemberAdapter;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.supply.GetSupplyCircleMemberListTask;
import com.mx.talnerix.lord.ui.activity.BaseActivity;

import java.util.HashMap;

public class SupplyCircleMemberActivity extends BaseActivity{
	GridView gridView;
	SupplyCircleMemberAdapter adapter;
	GetSupplyCircleMemberListTask circleMemberListTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supply_circle_member);
		// initview must set gridView before getList's success callback calls setAdapter on it.
		initview();
		getList((ViewGroup)findViewById(R.id.lay));
	}

	public void initview(){
		TextView title=(TextView)findViewById(R.id.title);
		title.setText(getResources().getString(R.string.cy));
		
		gridView=(GridView)findViewById(R.id.gridview1);
	
	}
	public void back(View v){
		finish();
	}
	
	public void getList(ViewGroup vg){
		HashMap<String, String> maps=new HashMap<>();
		maps.put("uid", Database.uid_string);
		
		HashMap<String, Object> maps2=new HashMap<>();
		
		maps2.put("request", "GETCIRLOGOS");
		maps2.put("param", maps);	
		String json =JsonHelper.toJson(maps2);	
		circleMemberListTask=new GetSupplyCircleMemberListTask("", SupplyCircleMemberActivity.this,vg, json);
		circleMemberListTask.execute(new TaskCallback() {

			@Override
			public void onSucceed() {

				// The check reads the circleMemberListTask field, which getList set just before
				// calling execute.
				if(circleMemberListTask.code==1000){
					adapter=new SupplyCircleMemberAdapter(circleMemberListTask.staff_List, SupplyCircleMemberActivity.this);
					gridView.setAdapter(adapter);
				}
			}

			@Override
			public void onFailed() {
				
			}
		});
	}
	
}
