/*
 * Shows this year's ledger. getBlotter sends a MONTH request with the user's uid and an empty
 * time. On code 1000 it fills the list with a BlotterAdapter and shows totals of income, expense
 * and balance summed over all rows.
 */
package com.mx.talnerix.lord.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.zendefen.R;
import com.mx.talnerix.lord.adapter.BlotterAdapter;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.GetBlotterListTask;
import com.mx.talnerix.lord.ui.dialog.MyPicPopupWindow;

import java.util.Calendar;
import java.util.HashMap;

public class BlotterActivity extends BaseActivity  {
	TextView title;
	ListView listView;
	MyPicPopupWindow myPicPopupWindow;
	/**
	 * Totals of balance, income and expense, in the order of the names.
	 */
	TextView jieyu_money,shouru_money,zhichu_money;
	BlotterAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blotter);
		title = (TextView)findViewById(R.id.title);
		// 今年的流水账: MONTH 的 time 为空即今年
		title.setText(Calendar.getInstance().get(Calendar.YEAR)+getResources().getString(R.string.lsz));
		initview();
		getBlotter();
	}

	public void initview() {
		listView = (ListView)findViewById(R.id.listview1);
		jieyu_money = (TextView)findViewById(R.id.jieyu_money);
		shouru_money = (TextView)findViewById(R.id.shouru_money);
		zhichu_money = (TextView)findViewById(R.id.zhichu_money);
	}
	
	public void back(View view) {
		finish();
	}
	public void blotter(){
		
	}
	
	public void getBlotter(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", Database.uid_string);
		map.put("time", "");
		HashMap<String, Object> Requestmap = new HashMap<String, Object>();
		Requestmap.put("request", "MONTH");
		Requestmap.put("param", map);
		String str = JsonHelper.toJson(Requestmap);
		// The request JSON has the form {"request":"MONTH","param":{"uid":uid,"time":""}}.
		final GetBlotterListTask getBlotterListTask  = new GetBlotterListTask("", this, (ViewGroup) findViewById(R.id.lay) , str);
		getBlotterListTask.execute(new TaskCallback() {
			
			@Override
			public void onSucceed() {
				// Only code 1000 changes the screen; other codes and onFailed leave the list and
				// totals as laid out.
				if(getBlotterListTask.code==1000){
					adapter = new BlotterAdapter(getBlotterListTask.staff_List,BlotterActivity.this);
					listView.setAdapter(adapter);
					// Each row's income, expend and balance strings are parsed and added; two rows
					// with income "100.5" and "20" give 120.5.
					float shouru_money_float=0,zhichu_money_float=0,jieyu_money_float=0;
					for(int i = 0;i<getBlotterListTask.staff_List.size();i++){
						shouru_money_float = shouru_money_float + Float.parseFloat(getBlotterListTask.staff_List.get(i).get("income"));
						zhichu_money_float = zhichu_money_float + Float.parseFloat(getBlotterListTask.staff_List.get(i).get("expend"));
						jieyu_money_float = jieyu_money_float + Float.parseFloat(getBlotterListTask.staff_List.get(i).get("balance"));
					}
					// Float plus "" prints through Float.toString, so a total of 120 shows as
					// 120.0.
					jieyu_money.setText(jieyu_money_float+"");
					zhichu_money.setText(zhichu_money_float+"");
					shouru_money.setText(shouru_money_float+"");
				}
			}
			
			@Override
			public void onFailed() {
				
			}
		});
}
	
}
