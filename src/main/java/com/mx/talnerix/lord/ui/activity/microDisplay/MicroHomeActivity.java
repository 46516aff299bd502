/*
 * Shows the user's list fetched with a GET_UWEI request and opens each entry's url in HtmlActivity
 * when tapped. getList runs once from onCreate, and again from onStart whenever Database.Micro_C
 * is set; the flag is then cleared, so a refresh happens only when something raises it. The
 * toolbar button opens MicroAddActivity.
 */
package com.mx.talnerix.lord.ui.activity.microDisplay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gallery3d.app.GalleryAppImpl;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.adapter.microAdapter.MicroHomeAdapter;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.http.HttpURL;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.CommonTaskALSS;
import com.mx.talnerix.lord.ui.activity.BaseActivity;

import java.util.HashMap;

public class MicroHomeActivity extends BaseActivity {

	ImageView right;
	
	ListView listView;
	MicroHomeAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_micro_display);
		
		initview();
		getList();
	}
	
	public void initview() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.wdwzs));
		right = (ImageView) findViewById(R.id.right5);
		right.setVisibility(View.VISIBLE);
		
		right.setImageDrawable(getResources().getDrawable(R.drawable.mirco_add));
		listView = (ListView) findViewById(R.id.listview);
	}
	
	public void back(View V) {
		finish();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// If the flag is already set on first launch, onCreate and this check each start a
		// request.
		if (Database.Micro_C) {
			getList();
			// Cleared after the request starts, not after it succeeds, so a failed refresh is not
			// retried on the next start.
			Database.Micro_C = false;
		}
	}
	
	public void right(View v) {
		startActivity(new Intent(this, MicroAddActivity.class));
	}
	
	public void getList() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uid", Database.uid_string);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("request", "GET_UWEI");
		map.put("param", param);
		final String str_json = JsonHelper.toJson(map);
		
		final CommonTaskALSS commonTaskALSS = new CommonTaskALSS("", MicroHomeActivity.this, (ViewGroup) findViewById(R.id.lay),str_json);
		commonTaskALSS.URL = HttpURL.HTTP_PAY;
		// 启动异步任务，并注册一个回调
		commonTaskALSS.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				// Adapter and click listener are replaced together on each success, so a tap's
				// position indexes the list this task returned. Other codes leave the previous
				// list on screen.
				if (commonTaskALSS.code == 1000) {
					adapter = new MicroHomeAdapter(commonTaskALSS.string_List, getApplicationContext());
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0,View arg1, int position, long arg3) {
							startActivity(new Intent(getApplicationContext(), HtmlActivity.class)
							.putExtra("url", commonTaskALSS.string_List.get(position).get("url")));
						}
					});
				}
			}
			@Override
			public void onFailed() {
				// A failure only shows a toast, and the list keeps whatever it showed before.
				GalleryAppImpl.Instance.toast(getResources().getString(R.string.shibai), Toast.LENGTH_SHORT);
			}
		});
	}
}
