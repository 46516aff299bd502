/*
 * Hub screen that links to finance, micro display, attendance, invoicing and a camera screen, and
 * shows two summary texts. onCreate first fills content1 and content2 from the cached "p_kandian"
 * and "p_kaoqin" preferences, then getMessage("LOOK") posts to HttpURL.HTTP_MANAG. A 1000 reply
 * replaces both texts and rewrites the cache, so the next visit shows the latest values before its
 * own request returns. initview has to run before those setText calls, since it is what assigns
 * the TextView fields.
 */
package com.mx.talnerix.lord.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jwkj.activity.MainActivity22;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.common.util.PreferenceHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.http.HttpURL;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.CommonTaskLSS;
import com.mx.talnerix.lord.ui.activity.invoicing.InvoicingHomeActivity;
import com.mx.talnerix.lord.ui.activity.microDisplay.MicroHomeActivity;
import com.mx.talnerix.lord.ui.view.ServiceDialog;

import java.util.HashMap;

public class ShopHomeActivity extends BaseActivity {
	private RelativeLayout  r1;
	private RelativeLayout  r2;
	private Button          back;
	TextView content1;
	TextView content2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_home);
		initview();
		// Shows cached values at once, or empty text if they were never stored.
		content1.setText(PreferenceHelper.getMyPreference().getSetting().getString("p_kandian", ""));
		content2.setText(PreferenceHelper.getMyPreference().getSetting().getString("p_kaoqin", ""));
		getMessage("LOOK");
	}
	
	public void initview(){
		content1        = (TextView)         findViewById(R.id.content1);
		content2        = (TextView)         findViewById(R.id.content2);
		r1              = (RelativeLayout)         findViewById(R.id.r1);
		r2   			= (RelativeLayout)         findViewById(R.id.r2);
		back 			= (Button)           findViewById(R.id.back);
	}

	public void gotoLink(View view){
		// The animation plays on every tap, but the screen opens only when the saved login name
		// equals "demo-user".
		ServiceDialog.ButtonClickZoomInAnimation(r1, 0.85f);
		if(PreferenceHelper.getMyPreference().getSetting().getString("login_name", "").equals("demo-user")){
			startActivity(new Intent(this,MainActivity22.class));
		}
	}
	
	public void caiwu(View view){
		startActivity(new Intent(this, FinanceActivity.class));
	} 
	
	public void micro(View view){
		startActivity(new Intent(this, MicroHomeActivity.class));
	}
	
	public void kaoqin(View view){
		ServiceDialog.ButtonClickZoomInAnimation(r2, 0.85f);
		startActivity(new Intent(this, AttenceActivity.class));
	}
	
	public void jinxiaocun(View view){
		startActivity(new Intent(this,InvoicingHomeActivity.class));
	}
	
	public void back(View view){
		ServiceDialog.ButtonClickZoomInAnimation(back, 0.85f);
		finish();
	}
	
	/**
	 * 请求看店和考勤信息
	 */
	public void getMessage(String request){
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uid", Database.uid_string);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("request", request);
		params.put("param", param);
		String jsonString = JsonHelper.toJson(params);

		// lss is read inside the callback for both the reply code and the returned strings.
		CommonTaskLSS lss = new CommonTaskLSS(null, this, null, jsonString);
		lss.URL = HttpURL.HTTP_MANAG;
		lss.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				// Other codes and failures leave the cached texts on screen unchanged.
				if (lss.code == 1000) {
					String lookText = lss.string_List.get("look");
					String attText = lss.string_List.get("att");
					content1.setText(lookText);
					content2.setText(attText);
					// The "look" and "att" values are stored under the same keys onCreate reads,
					// each committed on its own.
					PreferenceHelper.getMyPreference().getEditor().putString("p_kandian",lookText).commit();
					PreferenceHelper.getMyPreference().getEditor().putString("p_kaoqin",attText).commit();
				}
			}
			@Override
			public void onFailed() {
			}
		});
	}
}
