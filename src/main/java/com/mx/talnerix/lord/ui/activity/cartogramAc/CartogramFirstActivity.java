/*
 * Shows the signed-in user's order summary. On create it sends an MGETO request with the uid to
 * the count URL. When the success callback returns code 1000, it stores the online, downline and
 * sum values in fields and calls cartogramInit, which fills three text views and rebuilds a pie
 * chart. The right2 action opens a popup that is given the handler.
 */
package com.mx.talnerix.lord.ui.activity.cartogramAc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mx.zendefen.R;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.http.HttpURL;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.CommonTask;
import com.mx.talnerix.lord.ui.activity.BaseActivity;
import com.mx.talnerix.lord.ui.dialog.TonjiPopuWindow;
import com.mx.talnerix.lord.ui.view.TodayEarnChart;

import java.util.HashMap;

/**
 * 统计图页面
 *
 */
public class CartogramFirstActivity extends BaseActivity {
	LinearLayout layout;
	TextView income,ol,dl;
	/**
	 * Set only by the success callback and read by cartogramInit, so cartogramInit must run after
	 * they are filled.
	 */
	String online,downline,sum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cartogram_first);
		// The views must be looked up before getIndex starts, because its callback writes into
		// them.
		initview();
		getIndex();
		
	}
	
	public void initview(){
		layout=(LinearLayout)findViewById(R.id.lay_l);
		income=(TextView)findViewById(R.id.income);
		ol=(TextView)findViewById(R.id.online);
		dl=(TextView)findViewById(R.id.downline);
		TextView title=(TextView)findViewById(R.id.title);
		title.setText(getResources().getString(R.string.shuju));
	}
	
	public void back(View v){
		finish();
	}
	
	/***
	 * 获取线上、货到付款订单数和收益
	 */
	public void getIndex() {
		HashMap<String, String>map=new HashMap<String, String>();
		map.put("uid", Database.uid_string);
		HashMap<String, Object>hashMap=new HashMap<String, Object>();
		hashMap.put("request", "MGETO");
		hashMap.put("param", map);
		String json=JsonHelper.toJson(hashMap);
		final CommonTask task=new CommonTask("",this, (ViewGroup) findViewById(R.id.lay), json);
		task.URL=HttpURL.HTTP_ICOUNT;
		task.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				if(task.code==1000){
					
					// Online and downline are truncated to whole numbers, so "2.0" becomes "2".
					// Sum keeps its double form, so 12 is shown as "12.0".
					online=String.valueOf(Double.valueOf(task.hashMap.get("online").toString()).intValue());
					downline=String.valueOf(Double.valueOf(task.hashMap.get("downline").toString()).intValue());
					sum=String.valueOf(Double.valueOf(task.hashMap.get("sum").toString()));
					cartogramInit();
				}
			}
			
			@Override
			public void onFailed() {
				
			}
		});
	}
	
	
	/***
	 * 初始化饼状图的控件
	 */
	public void cartogramInit(){
		income.setText(getResources().getString(R.string.drwcddsy)+":"+sum);
		ol.setText(getResources().getString(R.string.xsfkdds)+":"+online);
		dl.setText(getResources().getString(R.string.hdfkdds)+":"+downline);
		// Removes any earlier chart so a repeated call leaves only one chart in the layout.
		layout.removeAllViews();
		//创建饼状图
		if(online.equals("0") && downline.equals("0")){
			 float weight[] = {50,50};
			 TodayEarnChart view = new TodayEarnChart(CartogramFirstActivity.this,weight);
			 layout.addView(view);
		}else if(online.equals("0")){
			 float weight[] = {0,100};
			 TodayEarnChart view = new TodayEarnChart(CartogramFirstActivity.this,weight);
			 layout.addView(view);
		}else if(downline.equals("0")){
			 float weight[] = {100,0};
			 TodayEarnChart view = new TodayEarnChart(CartogramFirstActivity.this,weight);
			 layout.addView(view);
		}else{
			 // Share of online orders. For example, online 3 and downline 1 give a = 0.75 and
			 // weights {75, 25}.
			 float a=Float.parseFloat(online) / (Float.parseFloat(online)+Float.parseFloat(downline));
			 float weight[] = {a*100,100-(a*100)};
			 TodayEarnChart view = new TodayEarnChart(CartogramFirstActivity.this,weight);
			 layout.addView(view);
		}
	}
	
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message that reaches this handler opens the line-chart page, with msg.what
			// passed as the "id" extra that CartogramTwoActivity switches on.
			startActivity(new Intent(getApplicationContext(),CartogramTwoActivity.class).putExtra("id", msg.what));
		}
	};
	
	public void right2(View v){
		TonjiPopuWindow popupWindow = new TonjiPopuWindow(
				getApplicationContext(),handler);
		popupWindow.showAtLocation((View) findViewById(R.id.lay),
				Gravity.BOTTOM, 0, 0);
	}

}
