/*
 * Lists attendance records for one date from the starting intent, with two buttons that switch the
 * adapter between page 0 and page 1. onCreate reads the date and builds the views. getSheetList
 * then sends a CLOCK request as JSON through GetSheetListTask. Its callback creates the
 * SheetAdapter on the first data, shows the no-more-data text on code 1001 and hides the loading
 * footer on every outcome. star_task is true while a request is running.
 */
package com.mx.talnerix.lord.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.adapter.SheetAdapter;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.GetSheetListTask;

import java.util.ArrayList;
import java.util.HashMap;

public class AttendanceSheetActivity extends BaseActivity  {
	TextView title;
	ListView listView;
	GestureDetector detector;
	LayoutInflater inflater;
	LinearLayout upload_loading_lay;
	TextView old_noGoods;
	SheetAdapter adapter;
	TextView ac_title;
	Button sb,xb;
	View view_loading;// 底部加载项view
	/**
	 * Set false once the server answers 1001, that is, no records for this request.
	 */
	boolean have_goods = true;
	/**
	 * True from the start of getSheetList until either callback runs.
	 */
	boolean star_task=false;
	GetSheetListTask getSheetListTask ;
	/**
	 * Date shown in the header and sent as newtime.
	 */
	String titleDate="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_a_sheet);
		inflater = getLayoutInflater();
		try{
		titleDate = getIntent().getStringExtra("date");
		// The date extra wins; time is read only when date is absent, and an exception leaves an
		// empty string.
		if(titleDate==null){
			titleDate = getIntent().getStringExtra("time");
		}
		}catch(Exception e){
			titleDate = "";
		}
		// initview must run before getSheetList, because the callbacks use listView, old_noGoods
		// and upload_loading_lay.
		initview();
		getSheetList("", Database.uid_string, titleDate, getResources().getString(R.string.qsh), (ViewGroup) findViewById(R.id.a_sheet),false,null);
	}

	public void initview() {
		sb = (Button) findViewById(R.id.sb);
		xb = (Button) findViewById(R.id.xb);
		title  = (TextView)findViewById(R.id.title);
		title.setText(getResources().getString(R.string.kqjl));
		ac_title  = (TextView)findViewById(R.id.ac_title);
		ac_title.setText(titleDate);
		// One footer holds both the loading indicator and the no-more-data text, and it is added
		// before any adapter is set.
		view_loading = inflater.inflate(R.layout.loading_lay, null);
		upload_loading_lay = (LinearLayout) view_loading.findViewById(R.id.loading_lay);
		old_noGoods = (TextView)view_loading.findViewById(R.id.noGoods);
		old_noGoods.setText(getResources().getString(R.string.yjmygdsj));
		listView = (ListView) findViewById(R.id.listview1);
		listView.addFooterView(view_loading);
		listView.setLongClickable(true);
	}
	
	public void back(View view) {
		finish();
	}
	/**
	 * 获取考勤列表
	 * @param id
	 * @param uid
	 * @param time
	 * @param message
	 * @param lay
	 */
	public void getSheetList(String id ,String uid,String time ,String message,ViewGroup lay,boolean isrefresh,ArrayList<LinkedHashTreeMap<String, String>> staff_List){
		// The JSON sent has the form
		// {"request":"CLOCK","param":{"newtime":time,"id":id,"uid":uid}}; onCreate passes an empty
		// id, no refresh and a null list, and the adapter later takes the task's staff_List.
		star_task  = true ;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("newtime", time);
		map.put("id", id);
		map.put("uid", uid);
		HashMap<String, Object> Requestmap = new HashMap<String, Object>();
		Requestmap.put("request", "CLOCK");
		Requestmap.put("param", map);
		String str = JsonHelper.toJson(Requestmap);
		getSheetListTask = new GetSheetListTask(message,this,lay ,str ,isrefresh ,staff_List);
		getSheetListTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				// 1001 means no records and 1000 means data; any other code only hides the loader
				// and clears star_task.
				if(getSheetListTask.code==1001){
					have_goods = false;
					old_noGoods.setVisibility(View.VISIBLE);
					// A footer shows only in a list with an adapter; with none yet, the list gets just the footer.
					if(adapter==null) listView.setAdapter(null);
				}else if(getSheetListTask.code==1000){
					// The adapter is created once; later successes only notify it.
					if(adapter==null){
					 adapter = new SheetAdapter(getSheetListTask.staff_List ,AttendanceSheetActivity.this);
					 listView.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					};
				}
				// Hidden on success and failure alike, so the loader never stays after a request
				// ends.
				upload_loading_lay.setVisibility(View.GONE);
				star_task  = false ;
			}

			@Override
			public void onFailed() {
				Toast.makeText(AttendanceSheetActivity.this, getResources().getString(R.string.shibai), Toast.LENGTH_SHORT).show();
				upload_loading_lay.setVisibility(View.GONE);
				star_task  = false ;
			}
		});
	}
	@SuppressLint("NewApi")
	public void sb(View view){
		sb.setBackground(getResources().getDrawable(R.drawable.upload_btn_selected));
		sb.setTextColor(getResources().getColor(R.color.orange3));
		xb.setBackground(getResources().getDrawable(R.drawable.upload_btn_select));
		xb.setTextColor(getResources().getColor(R.color.black));
		// the adapter exists only after the list has loaded
		if(adapter!=null){
			adapter.setPage(0);
			adapter.notifyDataSetChanged();
		}
	}
	@SuppressLint("NewApi")
	public void xb(View view){
		xb.setBackground(getResources().getDrawable(R.drawable.upload_btn_selected));
		xb.setTextColor(getResources().getColor(R.color.orange3));
		sb.setBackground(getResources().getDrawable(R.drawable.upload_btn_select));
		sb.setTextColor(getResources().getColor(R.color.black));
		if(adapter!=null){
			adapter.setPage(1);
			adapter.notifyDataSetChanged();
		}
	}
}
