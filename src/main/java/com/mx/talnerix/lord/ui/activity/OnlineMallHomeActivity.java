/*
 * Shows a mall home screen with four summary text fields, a new-order marker and click handlers
 * that open other screens or show a toast. onCreate first fills the fields from saved preference
 * values, then sends a "PRO" request for the current user. On result code 1000 the request
 * overwrites both the fields and the saved values with the new ones. The marker is shown when the
 * "haveOrder" preference is non-empty, and opening the order screen hides it and clears that
 * preference.
 */
package com.mx.talnerix.lord.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gallery3d.app.GalleryAppImpl;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.common.util.PreferenceHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.http.HttpURL;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.CommonTaskLSS;
import com.mx.talnerix.lord.ui.activity.cartogramAc.CartogramFirstActivity;

import java.util.HashMap;

public class OnlineMallHomeActivity extends BaseActivity{
	
	/**
	 * Bound in initview; onCreate and the request callback write into these four fields.
	 */
	TextView content1;
	TextView content2;
	TextView content3;
	TextView content4;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_home);
		
		// Must run before the setText calls below, because they use the fields it assigns.
		initview();
		// Any non-empty stored value shows the marker; the empty default leaves it as the layout
		// sets it.
		if(!PreferenceHelper.getMyPreference().getSetting().getString("haveOrder", "").equals("")){
			findViewById(R.id.new_order).setVisibility(View.VISIBLE);
		}
		
		
		
		// Shows the values saved by the last successful request while the new request runs; each
		// key defaults to "" on first launch.
		content1.setText(PreferenceHelper.getMyPreference().getSetting().getString("p_shangpin", ""));
		content2.setText(PreferenceHelper.getMyPreference().getSetting().getString("p_huodong", ""));
		content3.setText(PreferenceHelper.getMyPreference().getSetting().getString("p_dingdan", ""));
		content4.setText(PreferenceHelper.getMyPreference().getSetting().getString("p_shuju", ""));
		
		
		
		// Only a 1000 reply changes the fields, so on any other reply or on failure the cached
		// text stays.
		getMessage("PRO");
		
		
		
	}
	
	
	public void initview(){
		content1 = (TextView) findViewById(R.id.content1);
		content2 = (TextView) findViewById(R.id.content2);
		content3 = (TextView) findViewById(R.id.content3);
		content4 = (TextView) findViewById(R.id.content4);
	}
	
	public void gotoGoods(View v){
		startActivity(new Intent(this,GoodsActivity.class));
	}
	public void gotoEvent(View v){
		startActivity(new Intent(this,EventActivity.class));
	}
	
	public void gotoMessage(View v){
		// Shows the R.string.gnkfz text as a short toast and does not open a screen; gotoGG,
		// gotopeixun and gotokefu do the same.
		GalleryAppImpl.Instance.toast(OnlineMallHomeActivity.this.getResources().getString(R.string.gnkfz), Toast.LENGTH_SHORT);
		
	}
	public void gotoLink(View v){
		
	}
	public void gotoGG(View v){
		GalleryAppImpl.Instance.toast(OnlineMallHomeActivity.this.getResources().getString(R.string.gnkfz), Toast.LENGTH_SHORT);
	}
	public void gotopeixun(View v){
		GalleryAppImpl.Instance.toast(OnlineMallHomeActivity.this.getResources().getString(R.string.gnkfz), Toast.LENGTH_SHORT);
	}
	public void gotokefu(View v){
		GalleryAppImpl.Instance.toast(OnlineMallHomeActivity.this.getResources().getString(R.string.gnkfz), Toast.LENGTH_SHORT);
	}
	public void gotoOrder(View v){
		startActivity(new Intent(this,OrderActivity.class));
		// Hides the marker now and clears "haveOrder" so the check in onCreate keeps it hidden
		// next time.
		findViewById(R.id.new_order).setVisibility(View.INVISIBLE);
		PreferenceHelper.getMyPreference()
		.getEditor()
		.putString("haveOrder", "").commit();
		
	}
	public void gotoFL(View v){
		startActivity(new Intent(this,FenLeiActivity.class));
	}
	
	public void tongji(View v){
		startActivity(new Intent(OnlineMallHomeActivity.this,CartogramFirstActivity.class));
	}
	
	public void messagebox(View v){
		startActivity(new Intent(OnlineMallHomeActivity.this,MessageBoxActivity.class));
	}
	
	public void back(View v){
		this.finish();
	}
	
	//PRO
	public void getMessage(String request){
		
		// Builds the body {"request": request, "param": {"uid": Database.uid_string}} as JSON for
		// CommonTaskLSS.
		HashMap<String, String> param=new HashMap<String, String>();
		param.put("uid", Database.uid_string);
		final HashMap<String, Object> param1=new HashMap<String, Object>();
		param1.put("request", request);
		param1.put("param", param);
		String s = JsonHelper.toJson(param1);
		final CommonTaskLSS lss=new CommonTaskLSS(null, this, null, s);
		// The target URL is set on the task before execute is called.
		lss.URL = HttpURL.HTTP_MANAG;
		lss.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				
				// The reply keys "pro", "act", "order" and "data" go to content1 to content4 and
				// to p_shangpin, p_huodong, p_dingdan and p_shuju, the same keys onCreate reads
				// back.
				if(lss.code==1000){
					String c1 = lss.string_List.get("pro");
					String c2 = lss.string_List.get("act");
					String c3 = lss.string_List.get("order");
					String c4 = lss.string_List.get("data");
					content1.setText(c1);
					content2.setText(c2);
					content3.setText(c3);
					content4.setText(c4);
					
					// Each value is committed on its own, so all four keys are written in separate
					// commits.
					PreferenceHelper.getMyPreference()
					.getEditor()
					.putString("p_shangpin", c1).commit();
					
					PreferenceHelper.getMyPreference()
					.getEditor()
					.putString("p_huodong", c2).commit();
					
					PreferenceHelper.getMyPreference()
					.getEditor()
					.putString("p_dingdan", c3).commit();
					
					PreferenceHelper.getMyPreference()
					.getEditor()
					.putString("p_shuju", c4).commit();
					
				}
				
			}
			
			// Nothing is changed on failure; the screen keeps the cached values.
			@Override
			public void onFailed() {
				
			}
		});
		
	}

}
