/*
 * Shows one purchase request. onCreate reads the string extra id, then initview binds the views,
 * wires the call button and sends a GETPUR request with Database.uid_string and that id through
 * GetSupplyBuyDetailTask. On code 1000 the task's staff_List fills the views, and each value is
 * prefixed with its label resource. Another code or a failure leaves the layout's own text in
 * place.
 */
package com.mx.talnerix.lord.ui.activity.supplyActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mx.zendefen.R;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.supply.GetSupplyBuyDetailTask;
import com.mx.talnerix.lord.ui.activity.BaseActivity;

import java.util.HashMap;

public class SupplyBuyDetailActivity extends BaseActivity{
	TextView title;
	TextView phone;
	TextView addtime;
	TextView name;
	TextView content;
	TextView address;
	Button button;
	String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// id must be read before initview, because initview puts it into the request.
		id=getIntent().getStringExtra("id");	
		setContentView(R.layout.activity_supply_buy_detail);
		initview();
	}
	

	    
	
	public void initview(){
		// This local title is the header bar; the field this.title holds the request's title view,
		// R.id.t1.
		TextView title=(TextView)findViewById(R.id.title);
		title.setText(getResources().getString(R.string.xqxx));
		
		this.title=(TextView)findViewById(R.id.t1);
		content=(TextView)findViewById(R.id.t5);
		phone=(TextView)findViewById(R.id.t3);
		addtime=(TextView)findViewById(R.id.date);
		name=(TextView)findViewById(R.id.t2);
		address=(TextView)findViewById(R.id.t4);
		button=(Button)findViewById(R.id.btn);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			  
				   try {
					   Intent i= new Intent();
			           i.setAction(Intent.ACTION_CALL);
			           // The number is the phone view's text with the R.string.lxdh label removed,
			           // which is the same label the success callback puts in front; for a label
			           // L, the text L123 becomes tel:123. Any exception from startActivity, such
			           // as a SecurityException when call permission is missing, is caught, and
			           // the tap then does nothing.
			           i.setData(Uri.parse("tel:"+phone.getText().toString().replace(getResources().getString(R.string.lxdh), "")));
			           startActivity(i);
			       } catch (Exception e) {
			       }
			}
		});
		
		HashMap<String, String> maps=new HashMap<>();
		maps.put("uid", Database.uid_string);
		maps.put("id", id);
		HashMap<String, Object> maps2=new HashMap<>();		
		maps2.put("request", "GETPUR");
		maps2.put("param", maps);
		
		
		String json =JsonHelper.toJson(maps2);
		final GetSupplyBuyDetailTask detailTask=new GetSupplyBuyDetailTask("", SupplyBuyDetailActivity.this,(ViewGroup)findViewById(R.id.lay), json);
		detailTask.execute(new TaskCallback() {
			
			@Override
			public void onSucceed() {
				if(detailTask.code==1000){
					SupplyBuyDetailActivity.this.title.setText(getResources().getString(R.string.qg)+detailTask.staff_List.get("title"));
					phone.setText(getResources().getString(R.string.lxdh)+detailTask.staff_List.get("phone"));
					addtime.setText(detailTask.staff_List.get("addtime"));
					name.setText(getResources().getString(R.string.lxr)+detailTask.staff_List.get("name"));
					address.setText(getResources().getString(R.string.szqy)+detailTask.staff_List.get("address"));
					content.setText(getResources().getString(R.string.yq)+"\n"+detailTask.staff_List.get("content"));
				}
			}
			
			@Override
			public void onFailed() {
				
			}
		});
		
		
	}
	public void back(View v){
		finish();
	}
	
	
}
