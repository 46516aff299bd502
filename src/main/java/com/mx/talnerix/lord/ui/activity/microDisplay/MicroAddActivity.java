/*
 * Lets the user pick one entry from a server-supplied grid: getPic posts a GET_PLATE request and
 * fills the grid when the reply code is 1000. A tap stores the position in the static id, opens
 * MicroShowActivity and closes this screen. Leaving without a pick sets
 * MicroShowActivity.addview_done instead.
 */
package com.mx.talnerix.lord.ui.activity.microDisplay;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gallery3d.app.GalleryAppImpl;
import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.adapter.microAdapter.MicroAddPicAdapter;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.common.util.PreferenceHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.http.HttpURL;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.CommonTaskALSO;
import com.mx.talnerix.lord.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class MicroAddActivity extends BaseActivity {

	GridView gridView;
	MicroAddPicAdapter adapter;
	
	public static int id = 1000;
	/**
	 * Set only on success, to the same list the adapter shows, so grid positions index into it. It
	 * is null before the first success.
	 */
	public static ArrayList<LinkedHashTreeMap<String, Object>> ADDLIST;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_micro_add);
		initview();
		getPic();
	}
	
	public void initview() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.szmb));
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				// The pick travels through the static field rather than an Intent extra, so it is
				// written before the next screen starts. Until a tap it stays 1000.
				id = position;
				Intent intent = new Intent(getApplicationContext(), MicroShowActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	
	public void back(View v) {
		finish();
		// Both this button and the hardware back key raise the flag, so both ways out without a
		// pick report the same thing.
		MicroShowActivity.addview_done = true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			
			MicroShowActivity.addview_done = true;
		}
		// The flag is set on key-down only, and super still handles the key, so the screen closes
		// as usual.
		return super.onKeyDown(keyCode, event);
	}
	
	public void getPic() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uid", Database.uid_string);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("request", "GET_PLATE");
		map.put("param", param);
		final String str_json = JsonHelper.toJson(map);
		
		final CommonTaskALSO commonTask = new CommonTaskALSO("", MicroAddActivity.this, (ViewGroup) findViewById(R.id.lay),str_json);
		commonTask.URL = HttpURL.HTTP_PAY;
		// 启动异步任务，并注册一个回调
		commonTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				if (commonTask.code == 1000) {
					ADDLIST = commonTask.string_List;
					adapter = new MicroAddPicAdapter(commonTask.string_List,getApplicationContext());
					
					String micro_json = JsonHelper.toJson(commonTask.string_List);
					// The list is also cached as JSON under the micro_json preference, written
					// synchronously with commit.
					PreferenceHelper.getMyPreference().getEditor().putString("micro_json", micro_json).commit();
					
					gridView.setAdapter(adapter);
				}
			}
			@Override
			public void onFailed() {
				GalleryAppImpl.Instance.toast(getResources().getString(R.string.shibai), Toast.LENGTH_SHORT);
			}
		});
	}
	
}
